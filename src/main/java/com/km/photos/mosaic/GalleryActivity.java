/*
 * Lists the saved creations in a grid. getData collects the .png files of the creations folder,
 * decodes each at a quarter of its width and height, and labels it with the time taken from its
 * name. With no items the grid is hidden and the warning stays visible. Otherwise a tap opens
 * ImageDisplayScreen with the file's absolute path in the imgPath extra. A banner ad is loaded in
 * onCreate and follows the activity's pause, resume and destroy.
 */
package com.km.photos.mosaic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class GalleryActivity extends Activity {

	private GridView gridView;
	private GridViewAdapter customGridAdapter;
	/**
	 * Grid positions index this list, which getData replaces before the adapter is built.
	 */
	private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
	private static final String TAG = "KM";
	AdView adView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layoutgrid);

		 // onPause, onResume and onDestroy call adView unchecked, relying on this lookup.
		 adView = (AdView) this.findViewById(R.id.adView);
			   AdRequest adRequest = new AdRequest.Builder().build();
			    adView.loadAd(adRequest);
		getData();
		gridView = (GridView) findViewById(R.id.gridView);
		TextView warn = (TextView) findViewById(R.id.textWarn);
		if (imageItems.size() > 0) {
			warn.setVisibility(View.GONE);
			customGridAdapter = new GridViewAdapter(this, R.layout.row_grid, imageItems);
			gridView.setAdapter(customGridAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
					Log.v(TAG, "selected :" + position);
					Intent i = new Intent(GalleryActivity.this, ImageDisplayScreen.class);
					i.putExtra("imgPath", imageItems.get(position).getImagePath());
					startActivity(i);
				}
			});
		} else {

			gridView.setVisibility(View.GONE);
		}

	}

	private void getData() {

		imageItems = new ArrayList<ImageItem>();
		String filePath = Environment.getExternalStorageDirectory().toString() + getString(R.string.image_path);
		// strip the 6-character file name prefix to get the folder
		filePath = filePath.substring(0, filePath.length() - 6);
		Log.v(TAG, "filePath :" + filePath);
		File creationsFolder = new File(filePath);
		Log.v(TAG, "exist :" + creationsFolder.exists());
		if (creationsFolder.exists()) {

			FilenameFilter filter = new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".png");
				}
			};

			File list[] = creationsFolder.listFiles(filter);

			// listFiles returns null when the folder cannot be listed, which the loop condition
			// covers.
			for (int i = 0; list != null && i < list.length; i++) {

				BitmapFactory.Options options = new BitmapFactory.Options();
				// Each dimension is divided by 4, so a 1080×1920 PNG decodes to 270×480.
				options.inSampleSize = 4;
				Bitmap smallBitmap = null;
				try {
					InputStream in = getContentResolver().openInputStream(Uri.fromFile(list[i]));
					smallBitmap = BitmapFactory.decodeStream(in, null, options);
					// A file that fails to open or decode leaves smallBitmap null and is skipped.
					in.close();
				} catch (Exception e1) {

				}

				if (smallBitmap != null) {
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM dd hh:mm aaa");
					DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					// The text from the seventh character up to the extension is parsed as the
					// yyyyMMddHHmmss stamp and shown as month, day and 12-hour time; if parsing
					// fails, the raw text becomes the label.
					String dateStr = list[i].getName().substring(6, list[i].getName().lastIndexOf("."));
					try {
						dateStr = simpleDateFormat.format(df.parse(dateStr));
					} catch (ParseException e) {

					}
					imageItems.add(new ImageItem(smallBitmap, dateStr, list[i].getAbsolutePath()));
				}
			}

		}

	}

	@Override
	public void onPause() {
	  adView.pause();
	  super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
	  super.onResume();
	  adView.resume();
	}

	/** Called before the activity is destroyed */
	@Override
	public void onDestroy() {
	  adView.destroy();
	  super.onDestroy();
	}
}
