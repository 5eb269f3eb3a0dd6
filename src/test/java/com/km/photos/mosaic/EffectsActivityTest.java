/*
 * Robolectric tests of the mosaic editor, run with native graphics so bitmap pixels are real. Each
 * test seeds the static EffectsActivity.originalBitmap with a photo that is red on its left half
 * and blue on its right, starts the activity, and waits until the view's bitmap is replaced. The
 * tests then check the block averages, the saved PNG, saving over a texture, and redrawing after a
 * bitmap change.
 */
package com.km.photos.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectsActivityTest {

	private EffectsActivity effects;
	private EffectsView view;

	/** Starts on a photo, red on its left half and blue on its right, and waits for the mosaic. */
	@Before
	public void setUp() throws InterruptedException {
		Bitmap photo = Bitmap.createBitmap(150, 75, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 150; x++) {
			for (int y = 0; y < 75; y++) {
				photo.setPixel(x, y, x < 75 ? Color.RED : Color.BLUE);
			}
		}
		EffectsActivity.originalBitmap = photo;
		effects = Robolectric.setupActivity(EffectsActivity.class);
		view = (EffectsView) effects.findViewById(R.id.sticker);
		// The mosaic arrives later, so the loop sleeps and drains the main looper until the view
		// no longer holds the photo object, giving up after 3000 tries of 20 ms, about a minute.
		for (int i = 0; i < 3000 && view.getBitmap() == photo; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void mosaicFillsEachBlockWithTheAverageOfThePhotoBeneath() {
		// The progress dialog pd must be closed once the result is shown.
		assertFalse(effects.pd.isShowing());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inScaled = false;
		Bitmap pattern = BitmapFactory.decodeResource(effects.getResources(), R.drawable.mosaic, opts);
		// the photo is twice as wide as high: the pattern's middle rows, each photo pixel doubled
		int w = pattern.getWidth();
		// Example: a pattern 200 pixels wide gives h = 100; if it is 300 high, top = 100, so
		// pattern rows 100 to 199 are compared.
		int h = w / 2;
		int top = (pattern.getHeight() - h) / 2;
		Bitmap result = view.getBitmap();
		assertEquals(w, result.getWidth());
		assertEquals(h, result.getHeight());

		Map<Integer, int[]> blocks = new HashMap<Integer, int[]>(); // red sum, blue sum, pixels
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] sums = blocks.computeIfAbsent(pattern.getPixel(x, top + y), c -> new int[3]);
				// Each photo pixel covers two result pixels across, so columns below w / 2 lie
				// over red (255 in the red channel) and the rest over blue.
				sums[x < w / 2 ? 0 : 1] += 255;
				sums[2]++;
			}
		}
		// The band must hold exactly two block colours, so that one block is checked on each side
		// of the boundary.
		assertEquals(2, blocks.size());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int[] sums = blocks.get(pattern.getPixel(x, top + y));
				// Worked example: a block of 100 pixels with 60 over red and 40 over blue must
				// come out as rgb(153, 0, 102), with integer division rounding down.
				assertEquals(Color.rgb(sums[0] / sums[2], 0, sums[1] / sums[2]), result.getPixel(x, y));
			}
		}
		// Making the mosaic must also have written at least one JPEG into Constant.TEMP.
		assertTrue(new File(Constant.TEMP).list((dir, name) -> name.endsWith(".jpg")).length > 0);
	}

	@Test
	public void doneSavesTheShownMosaicAsPng() {
		Bitmap shown = view.getBitmap();
		effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();

		Bitmap saved = BitmapFactory.decodeFile(savedPng().getPath());
		// sameAs compares size, config and every pixel; a lossless PNG of the shown bitmap
		// therefore matches exactly.
		assertTrue(saved.sameAs(shown));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Mosaic Photo saved."));
		// Done reports success to its caller and closes the editor.
		assertEquals(Activity.RESULT_OK, shadowOf(effects).getResultCode());
		assertTrue(effects.isFinishing());
	}

	@Test
	public void doneWithATextureSavesThePhotoOverIt() {
		Bitmap texture = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		texture.eraseColor(Color.GREEN);
		view.setTexture(texture);
		Bitmap shown = view.getBitmap();
		effects.findViewById(R.id.imageButtonActivityEffectsDone).performClick();

		Bitmap saved = BitmapFactory.decodeFile(savedPng().getPath());
		// The saved image takes the texture's size, 400 by 600, not the mosaic's.
		assertEquals(400, saved.getWidth());
		assertEquals(600, saved.getHeight());
		// the photo spans the display's width from the view's offset; the texture shows below it
		assertEquals(shown.getPixel(0, 0), saved.getPixel((int) view.gapRect.left, (int) view.gapRect.top));
		assertEquals(Color.GREEN, saved.getPixel(399, 599));
	}

	@Test
	public void aWideBitmapAfterATallOneStartsAtTheViewsLeftEdge() {
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		// A tall bitmap is drawn first so that the view works out a horizontal offset; the wide
		// one drawn next must not keep that offset.
		view.setBitmap(Bitmap.createBitmap(10, 1000, Bitmap.Config.ARGB_8888)); // centred, with side gaps
		view.draw(canvas);
		Bitmap wide = Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888);
		wide.eraseColor(Color.YELLOW);
		view.setBitmap(wide);
		view.draw(canvas);

		// A leftover offset would leave column 0 uncovered at mid-height.
		assertEquals(Color.YELLOW, screen.getPixel(0, view.getHeight() / 2));
	}

	private static File savedPng() {
		File[] saved = new File(Environment.getExternalStorageDirectory(), "MosaicPhotos")
				.listFiles((dir, name) -> name.matches("mosaic\\d{14}\\.png"));
		assertEquals(1, saved.length);
		return saved[0];
	}
}
