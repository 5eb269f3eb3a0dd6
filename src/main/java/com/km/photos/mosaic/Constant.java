/*
 * Holds one fixed path, built once from external storage when the class loads.
 */
package com.km.photos.mosaic;

import android.os.Environment;

public class Constant {

	/** Folder for the intermediate JPEGs that the mosaic task writes. */
	public static final String TEMP = Environment.getExternalStorageDirectory().toString() + "/MosaicPhotos/temp";
}
