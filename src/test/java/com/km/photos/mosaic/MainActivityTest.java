/*
 * Robolectric tests of the home screen's two buttons. setUp grants the storage permission so that
 * no permission request runs at start. It also clears the static EffectsActivity.originalBitmap,
 * so a value left by another test cannot satisfy the checks.
 */
package com.km.photos.mosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private Activity main;

	@Before
	public void setUp() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		EffectsActivity.originalBitmap = null;
		main = Robolectric.setupActivity(MainActivity.class);
	}

	@Test
	public void createMosaicPicksAnImageAndOpensIt() throws Exception {
		Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		// The picked photo is a real 40 by 20 PNG in the cache folder, so MainActivity decodes it
		// through the content resolver from a file Uri.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		main.findViewById(R.id.buttonCreateMosaic).performClick();
		ShadowActivity shadow = shadowOf(main);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// receiveResult passes the picker's answer to onActivityResult, as if the user had chosen
		// this file.
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The width of 40 and a red pixel show that the decoded file, and not some other bitmap,
		// reached EffectsActivity.
		assertEquals(40, EffectsActivity.originalBitmap.getWidth());
		assertEquals(Color.RED, EffectsActivity.originalBitmap.getPixel(5, 5));
		assertEquals(EffectsActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cancelledPickStaysHome() {
		main.findViewById(R.id.buttonCreateMosaic).performClick();
		ShadowActivity shadow = shadowOf(main);
		// A cancelled result with null data must return before any decode takes place.
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(EffectsActivity.originalBitmap);
		// Nothing else was started, so the editor did not open.
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void yourCreationsOpensTheGallery() {
		main.findViewById(R.id.buttonYourCreations).performClick();
		// The gallery opens directly, with no result expected back.
		assertEquals(GalleryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
