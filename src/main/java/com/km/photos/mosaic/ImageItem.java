/*
 * The fields are set only by the constructor and have no setters; GridViewAdapter reads the image
 * and title, and the path identifies the file to open.
 */
package com.km.photos.mosaic;

import android.graphics.Bitmap;

/**
 * A saved creation in the gallery: its small image, its date label and the file's path.
 */
public class ImageItem {
	private Bitmap image;
	private String title;
	private String imagePath;

	public ImageItem(Bitmap image, String title, String imagePath) {
		this.image = image;
		this.title = title;
		this.imagePath = imagePath;
	}

	public Bitmap getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getImagePath() {
		return imagePath;
	}
}
