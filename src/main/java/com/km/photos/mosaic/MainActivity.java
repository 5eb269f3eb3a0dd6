/*
 * Hands a picked photo to EffectsActivity through that class's static originalBitmap field rather
 * than through the intent, so the field must be set before the editor starts. Create Mosaic asks
 * any content app for an image, and the result is decoded here; only a successful decode opens the
 * editor. On Android 6 and later it also asks at start for the storage write permission.
 */
package com.km.photos.mosaic;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * The start: Create Mosaic picks a photo and opens it in EffectsActivity, Your Creations opens the
 * gallery.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "KM";
	/**
	 * Matched in onActivityResult to tell the photo pick apart from other results.
	 */
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Done saves to external storage, which is granted at run time from Android 6 on.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonCreateMosaic:
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
			break;
		case R.id.buttonYourCreations:
			startActivity(new Intent(this, GalleryActivity.class));
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A different request, a cancelled pick or missing data returns early, leaving
		// originalBitmap as it was.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null) {
			return;
		}
		// The try-with-resources block closes the stream even when decoding fails.
		try (InputStream in = getContentResolver().openInputStream(data.getData())) {
			Bitmap picked = BitmapFactory.decodeStream(in);
			// decodeStream gives null for data that is not an image; in that case nothing opens
			// and no message shows.
			if (picked != null) {
				EffectsActivity.originalBitmap = picked;
				startActivity(new Intent(this, EffectsActivity.class));
			}
		} catch (IOException e) {
			// A Uri that cannot be opened throws FileNotFoundException, which is an IOException;
			// it is only logged, and the user stays on this screen.
			Log.e(TAG, "Cannot open image: " + data.getData(), e);
		}
	}
}
