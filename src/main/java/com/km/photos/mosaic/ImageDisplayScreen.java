/*
 * Decodes the file at the path in the imgPath extra into the image view and, on Share, puts that
 * same path as a file Uri into a send intent shown through a chooser.
 */
package com.km.photos.mosaic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows the saved PNG named by the extra imgPath; Share sends that file.
 */
public class ImageDisplayScreen extends Activity implements View.OnClickListener {

	/**
	 * Kept from onCreate so that Share sends the very file on screen.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_display);
		imgPath = getIntent().getStringExtra("imgPath");
		ImageView image = (ImageView) findViewById(R.id.imageViewDisplay);
		// An unreadable file makes decodeFile return null, and the view then shows nothing.
		image.setImageBitmap(BitmapFactory.decodeFile(imgPath));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonShare:
			// The type image/png limits the chooser to apps that accept PNG images.
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("image/png");
			share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imgPath)));
			startActivity(Intent.createChooser(share, getString(R.string.share)));
			break;
		}
	}
}
