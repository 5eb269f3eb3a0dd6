/*
 * Turns the photo in the static originalBitmap into a mosaic and lets the user save it. onCreate
 * shows the photo in the EffectsView and starts BackgroundTask. The task crops the mosaic drawable
 * to the photo's aspect ratio and scales the photo to the same size. It then groups the crop's
 * pixels by exact colour and paints each group's pixels in the scaled photo with their average
 * photo colour. The result replaces the view's bitmap, and the Done button writes it, laid over
 * the view's texture when one is set, as a timestamped PNG. originalBitmap must be assigned before
 * this activity starts.
 */
package com.km.photos.mosaic;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class EffectsActivity extends FragmentActivity implements
		View.OnClickListener {

	public static final String TAG = "KM";
	private Point point;
    ProgressDialog pd = null;
    AdView adView = null;
	
	private EffectsView view;

	/**
	 * Read in onCreate and again by BackgroundTask on its worker thread; when null the view draws
	 * nothing and the task returns null.
	 */
	public static Bitmap originalBitmap;
	private int paddingLeft = 0;
	private int paddingRight = 0;
	private int paddingTop = 0;
	private int paddingBottom = 0;

	/**
	 * 18 degrees is half the angle of a star tip and 72 degrees the turn between tips; both
	 * integer divisions are exact.
	 */
	private static final int STAR_ANGLE_HALF = 180 / 10;
	private static final int STAR_OPP_ANGLE = 360 / 5;
	
	/**
	 * A ten-vertex star outline within the box (0,2)-(40,38); the last entry repeats the first so
	 * the traced path ends where it began.
	 */
	private int[][] points = new int[][]{
		    {0, 17},
		    {15, 15},
		    {20, 2},
		    {25, 15},
		    {40, 17},
		    {30, 25},
		    {32, 38},
		    {20, 30},
		    {8, 38},
		    {10, 25},
		    {0, 17}
		};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_effects);
		view = (EffectsView) findViewById(R.id.sticker);
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		point = getDisplaySize(display);
		
		view.setBitmap(originalBitmap);
		view.invalidate();
		Log.e("Sticker", "onCreate");
        pd = new ProgressDialog(this);
        pd.setTitle("Please Wait!");
        pd.setMessage("Applying effect!");
        // The task's onPreExecute shows the dialog and onPostExecute dismisses it and swaps the
        // result into the view.
        new BackgroundTask().execute();
	}

	@Deprecated
	@SuppressLint("NewApi")
	private static Point getDisplaySize(final Display display) {
		final Point point = new Point();
		try {
			display.getSize(point);
		} catch (NoSuchMethodError ignore) {
			point.x = display.getWidth();
			point.y = display.getHeight();
		}
		return point;
	}

	/**
	 * Writes one intermediate stage as a JPEG at quality 100 into Constant.TEMP, named by the
	 * current milliseconds. An IOException is only logged, so the mosaic task keeps running after
	 * a failed write.
	 */
	private void saveOutput(Bitmap croppedImage) {
		File dir = new File(Constant.TEMP);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		Uri tempSaveUri = Uri.fromFile(file);
		if (tempSaveUri != null) {
			OutputStream outputStream = null;
			try {
				outputStream = getContentResolver().openOutputStream(
						tempSaveUri);
				if (outputStream != null) {
					croppedImage.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream);
				}
			} catch (IOException ex) {
				Log.e(TAG, "Cannot open file: " + tempSaveUri, ex);
			} finally {
				try {
					outputStream.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Only the Done button is handled. With a texture, the bitmap is drawn onto a mutable copy of
	 * it at the origin of view.gapRect, which EffectsView.onDraw sets. It is scaled to the screen
	 * width with its aspect kept, so a 600×450 bitmap on a 1080-pixel-wide screen covers 1080×810.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonActivityEffectsDone:
			
			Bitmap bitmap = view.getBitmap();
			Bitmap texture = view.getTexture();
			
			if (texture != null) {
				Bitmap bg = texture.copy(Bitmap.Config.ARGB_8888, true);

				Canvas canvas = new Canvas(bg);
				canvas.drawBitmap(bg, 0, 0, null);

				float ratiobitmap = 1.0f * bitmap.getWidth()
						/ bitmap.getHeight();
				float newHeight = 1.0f * point.x / ratiobitmap;
				float newWidth = point.x;

				RectF gapRect = new RectF(
						view.gapRect.left,
						view.gapRect.top,
						view.gapRect.left + newWidth,
						view.gapRect.top
								+ newHeight);

				canvas.drawBitmap(bitmap, null, gapRect, null);

				try {
					saveOutputDone(bg);
					Toast.makeText(
							this,
							"Mosaic Photo saved. Can be viewed anytime from \"Your Creations\" and shared with friends.",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					finish();
					return;
				}
			}
			else {
				try {
					saveOutputDone(bitmap);
					Toast.makeText(
							this,
							"Mosaic Photo saved. Can be viewed anytime from \"Your Creations\" and shared with friends.",
							Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					finish();
					return;
				}
			}
			
			// Reached only when saving succeeded; a failed save finishes with RESULT_CANCELED.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}

    /**
     * The path joins external storage, the image_path string and a timestamped name, and missing
     * parent folders are created first. A recycled bitmap is not compressed and null is returned;
     * IOExceptions propagate to onClick, which then finishes the activity.
     */
    private File saveOutputDone(Bitmap display ) throws IOException {
        Log.v(TAG,"SAving bitmap :" +display);
        File file = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path) + getCurrentImageName());
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
	    Log.v(TAG,"SAving bitmap 2:");
        if(display.isRecycled())file = null;
        else{
            Log.v(TAG,"SAving bitmap compress :");
            display.compress(Bitmap.CompressFormat.PNG,90,out);
	    }
        out.close();
        return file;
    }

    /**
     * GalleryActivity parses this same yyyyMMddHHmmss pattern back out of saved file names to
     * label its grid.
     */
    public static String getCurrentImageName(){
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        return df.format(new Date()) + ".png";
    }

	
	/**
	 * Reuses one Path: reset clears the previous contour, then the star table is traced with every
	 * point shifted by (x, y).
	 */
	protected void updatePath(Path star, int x, int y) {
		
		star.reset();
		
		star.moveTo(points[0][0]+x, points[0][1]+y);
		for (int i = 1; i < points.length; i++) {
			star.lineTo(points[i][0]+x, points[i][1]+y);
		}
		star.close();
	}

	protected Path getStarShapeSimple(int x, int y) {

		Path star = new Path();
		
		star.reset();
		
		star.moveTo(points[0][0], points[0][1]);
		for (int i = 1; i < points.length; i++) {
			star.lineTo(points[i][0], points[i][1]);
		}
		star.close();

		return star;
	}

	/**
	 * Traces a pentagram in one stroke: top, bottom-right, left, right, bottom-left, top. For a
	 * 200×100 rect with no padding, starRadius is 100 and the tip is (100,0). The bottom points
	 * sit 32 either side (tan 18° × 100) at y 100. With h = 105.1 / (2 + 2·cos 72°) ≈ 40.2, the
	 * side points sit about 50 either side at y 38.
	 */
	protected Path getStarShape(Rect canvasRect) {
		Path path = new Path();

		// smaller side of the padded area
		int starRadius = Math.min(canvasRect.width() - this.paddingLeft
				- this.paddingRight, canvasRect.height() - this.paddingTop
				- this.paddingBottom);
		
		double hypot = starRadius / Math.cos(Math.toRadians(STAR_ANGLE_HALF));
		double b = starRadius;
		double a = Math.tan(Math.toRadians(STAR_ANGLE_HALF)) * b;

		double h = hypot / (2 + Math.cos(Math.toRadians(STAR_OPP_ANGLE)) + Math
				.cos(Math.toRadians(STAR_OPP_ANGLE)));
		double a2 = Math.cos(Math.toRadians(STAR_OPP_ANGLE)) * h;
		double b2 = Math.sin(Math.toRadians(STAR_OPP_ANGLE)) * h;

		// starting coordinates:
		int x = (canvasRect.width() - this.paddingLeft - this.paddingRight) / 2;
		int y = this.paddingTop;

		// start drawing star path:
		path.moveTo(x, y); // top-center

		// bottom-right
		path.lineTo((int) (x + a), (int) (y + b));

		// left
		path.lineTo((int) (x - a2 - b2), (int) (y + b2));

		// right
		path.lineTo((int) (x + a2 + b2), (int) (y + b2));

		// bottom-left
		path.lineTo((int) (x - a), (int) (y + b));

		// back to top-center
		path.lineTo(x, y);

		path.close();
		return path;
	}

	/**
	 * Ensures a consistent way to create bitmaps.
	 * 
	 * @param resourceID
	 * @param scaled
	 * @return The Bitmap
	 */
	private Bitmap getBitmap(final int resourceID, boolean scaled) {
		// Decodes a resource as RGB_565, two bytes per pixel instead of four, with dithering to
		// soften colour banding. inScaled controls density scaling. On any exception it logs and
		// returns null.
		Bitmap bmp = null;

		try {

			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inDither = true; // important
			opts.inPreferredConfig = Bitmap.Config.RGB_565; // smaller size

			if (scaled) {
				opts.inScaled = true;
			} else
				opts.inScaled = false;

			bmp = BitmapFactory.decodeResource(getResources(), resourceID, opts);
		} catch (Exception e) {
			Log.v("ERROR", e.toString());
		}

		return bmp;
	}
	
	
	@Override
	public void onPause() {
	  // Null checks let these lifecycle calls pass when no ad view is set.
	  if (adView != null) {
	    adView.pause();
	  }
	  super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
	  super.onResume();
	  if (adView != null) {
	    adView.resume();
	  }
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
	  if (adView != null) {
	    adView.destroy();
	  }
	  super.onDestroy();
	}
	
	/**
	 * As an inner class it uses the activity's pd, view and originalBitmap; only doInBackground
	 * runs off the UI thread.
	 */
	class BackgroundTask extends AsyncTask<Integer, Void, Bitmap> {
		
		@Override
        protected void onPreExecute() {
            pd.show();
        }

        @SuppressLint("NewApi")
		@Override
        protected Bitmap doInBackground(final Integer... params) {
            Bitmap bitmap = originalBitmap;
            
    		// Resources decode immutable, so a mutable ARGB_8888 copy is taken.
    		Bitmap mosaic = getBitmap(R.drawable.mosaic,false).copy(Bitmap.Config.ARGB_8888, true);
            int w = mosaic.getWidth();
			int h = mosaic.getHeight();
    		
    		RectF gapRect = new RectF();
    		Bitmap bitmapfinal = null;
    		
    		if (bitmap != null) {
    			// Fit the photo's ratio inside the mosaic, full width first, else full height,
    			// centred on the other axis. For a 600×800 mosaic, a 1200×900 photo gives 600×450
    			// at top 175. A 900×1600 photo would need height 1067 > 800, so it becomes 450×800
    			// at left 75.
    			float ratiobitmap = 1.0f * bitmap.getWidth() / bitmap.getHeight();

    			float newHeight = 1.0f * w / ratiobitmap;
    			float newWidth  = w;

    				gapRect.top = (h-newHeight) / 2;
    				gapRect.bottom = (h-newHeight) / 2;
    				
    				if (newHeight > h) {
    					newHeight = h;
    					newWidth = h * ratiobitmap;

    					gapRect.left = (w-newWidth) / 2;
    					gapRect.right = (w-newWidth) / 2;

    					gapRect.top = 0f;
    					gapRect.bottom = 0f;
    					Log.e(TAG, h + " height : newHeight"+ newHeight);
    				}

    			// dest matches src in size, so the crop is copied unscaled; the photo is later
    			// stretched uniformly into the same dest.
    			Rect src = new Rect((int)gapRect.left,(int)gapRect.top,(int)(gapRect.left+newWidth),(int)(gapRect.top+newHeight));
    			Rect dest = new Rect(0,0,(int)newWidth,(int)newHeight);
    			
    			Bitmap bitmap2 = Bitmap.createBitmap(dest.width(),dest.height(), Bitmap.Config.ARGB_8888);
    			Canvas canvas2 = new Canvas(bitmap2);
    			canvas2.drawBitmap(mosaic, src, dest, null);
    			saveOutput(bitmap2);
    			
    			bitmapfinal = Bitmap.createBitmap(dest.width(),dest.height(), Bitmap.Config.ARGB_8888);
    			Canvas canvasfinal = new Canvas(bitmapfinal);
    			canvasfinal.drawBitmap(bitmap, null, dest, null);
    			saveOutput(bitmapfinal);
    			
    			
    			// getPixels fills row by row, so index i equals y·W + x, matching the loops below.
    			int[] allpixels = new int [bitmap2.getWidth()*bitmap2.getHeight()];
    			bitmap2.getPixels(allpixels, 0, bitmap2.getWidth(), 0, 0,
    					bitmap2.getWidth(), bitmap2.getHeight());
    			
    			// group the pixel positions of the mosaic by colour
    			HashMap<Integer, Entry> colorMapCount = new HashMap<Integer, Entry>();
    			// One Entry per distinct colour, in first-seen order; later pixels of that colour
    			// join the mapped Entry, and the per-pixel Entry is discarded.
    			ArrayList<Entry> mBlocks = new ArrayList<Entry>();
    			int i = 0;
        		int W = bitmap2.getWidth();
        		int H = bitmap2.getHeight();
    			for(int y = 0; y < H; y++){
    	        	for (int x = 0; x < W; x++) {	
    			
    	        		Entry entry = new Entry();
    					entry.getPixel().add(new Point(x, y));
    					entry.setColor(allpixels[i]);
    					
    					if (!colorMapCount.containsKey(allpixels[i])) {
    						mBlocks.add(entry );
    						colorMapCount.put(allpixels[i], entry);
    					} else {
    						colorMapCount.get(allpixels[i]).getPixel().add(new Point(x, y));
    					}
    					
    					i++;
    	        	}
    			}
    					
    			Bitmap mosaicfinal = Bitmap.createBitmap((int)newWidth,(int)newHeight, Bitmap.Config.ARGB_8888);
    	        mosaicfinal.setPixels(allpixels, 0, mosaicfinal.getWidth(), 0,
    	        		0, mosaicfinal.getWidth(),mosaicfinal.getHeight());
    	        saveOutput(mosaicfinal);
    	        
    	        Bitmap mosaicfinal2 = Bitmap.createBitmap((int)newWidth,(int)newHeight, Bitmap.Config.ARGB_8888);
    	        for(Entry entry: mBlocks){					
				 	
					for(Point p : entry.getPixel()) {
						mosaicfinal2.setPixel(p.x,p.y, entry.getColor());
				 	}
             
				}
				saveOutput(mosaicfinal2);
				
    			// fill every colour block with the average colour of the photo beneath it
    			for(Entry entry: mBlocks){					
    				
                    // Each Entry holds at least the point that created it, so pixelCount is never
                    // zero.
                    ArrayList<Point> listPoint = entry.getPixel();
                    
                    int pixel = 0;
                    
                    int redColors = 0;
			        int greenColors = 0;
			        int blueColors = 0;
			        int pixelCount = 0;	
			        for (Point p : listPoint) {
			        	pixel = bitmapfinal.getPixel(p.x, p.y);
			        	pixelCount++;
			        	redColors = redColors + Color.red(pixel);
			        	greenColors = greenColors + Color.green(pixel);
			        	blueColors = blueColors + Color.blue(pixel);
			        }	    			       

			        // Integer division truncates, so reds of 10 and 13 average to 11; Color.rgb
			        // sets alpha to 255.
			        int red = redColors/pixelCount;
			        int green = greenColors/pixelCount;
			        int blue = blueColors/pixelCount;
			        int averagecolor = Color.rgb(red, green, blue);
    			
			        for (Point p : listPoint) {
			        	// Groups share no pixels, so overwriting bitmapfinal here never alters
			        	// values another group still has to read.
			        	bitmapfinal.setPixel(p.x, p.y, averagecolor);
			        }
            
    			}
            }
            
    		return bitmapfinal;
        }

        @SuppressWarnings("deprecation")
		@SuppressLint("NewApi")
		@Override
        protected void onPostExecute(Bitmap result) {
        	// A null result leaves the original photo showing.
        	if(pd != null){
        		pd.dismiss();
            }
        	
        	if(result != null){
        		
        		view.setBitmap(result);
        		view.invalidate();
        		
        	}
        }
	}

}
