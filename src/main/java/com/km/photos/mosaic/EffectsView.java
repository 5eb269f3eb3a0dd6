/*
 * Draws a bitmap fitted inside the view with its aspect ratio kept and centred on the free axis,
 * over an optional texture drawn unscaled at the top-left. Each draw stores the bitmap's offset in
 * gapRect, which EffectsActivity reads when saving. setBitmap redraws at once; setTexture shows on
 * the next draw.
 */
package com.km.photos.mosaic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

@SuppressLint("DrawAllocation")
public class EffectsView extends View {
	private Bitmap mbitmap;
	private Bitmap textureBitmap;
	/**
	 * Only left and top hold positions; right and bottom receive the same offsets, not the far
	 * edges.
	 */
	public RectF gapRect = new RectF();

	public EffectsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public EffectsView(Context context) {
		this(context, null);
	}

	public EffectsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mbitmap != null) {

			// In a 1080×1920 view, a 600×450 bitmap becomes 1080×810 at top 555. In a 1080×1200
			// view, a 450×800 bitmap would need height 1920, so it becomes 675×1200 at left 202.5.
			float ratiobitmap = 1.0f * mbitmap.getWidth() / mbitmap.getHeight();

			float newHeight = 1.0f * getWidth() / ratiobitmap;
			float newWidth  = getWidth();

			gapRect.top = (getHeight()-newHeight) / 2;
            gapRect.bottom = (getHeight()-newHeight) / 2;
			gapRect.left = 0f;
			gapRect.right = 0f;

			if (newHeight > getHeight()) {
				newHeight = getHeight();
				newWidth = getHeight() * ratiobitmap;

				gapRect.left = (getWidth()-newWidth) / 2;
	            gapRect.right = (getWidth()-newWidth) / 2;

	            gapRect.top = 0f;
	            gapRect.bottom = 0f;
				Log.e("View", getHeight() + " height : newHeight"+ newHeight);
			}

			Rect dest = new Rect((int) gapRect.left, (int) gapRect.top, (int) (gapRect.left + newWidth),
					(int) (gapRect.top + newHeight));
			
			if(textureBitmap != null){
				canvas.drawBitmap(textureBitmap, 0, 0, null);
			}
			
			canvas.drawBitmap(mbitmap, null, dest, null);

		}

	}

	public Bitmap getBitmap() {
		return this.mbitmap;
	}

	public int setBitmap(Bitmap mbitmap) {
		this.mbitmap = mbitmap;
		invalidate();
		return 0;
	}

	public void setTexture(Bitmap bitmap) {
		textureBitmap = bitmap;
	}
	
	public Bitmap getTexture() {
		return textureBitmap;
	}
	
}
