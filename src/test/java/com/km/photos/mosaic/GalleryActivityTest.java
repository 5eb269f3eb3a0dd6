/*
 * Robolectric tests of the creations gallery and of the image screen it opens, fed by PNGs written
 * directly into the MosaicPhotos folder under external storage. They check that decodable files
 * become grid cells labelled from the timestamp in the file name, and that an empty or unlistable
 * folder shows the warning instead of the grid. They also check that a tap passes the file's path
 * as imgPath and that Share sends that file.
 */
package com.km.photos.mosaic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

	/** Saves a PNG as Done names it, in the folder that image_path names. */
	private static File savePng(String timestamp, int width) throws IOException {
		File folder = new File(Environment.getExternalStorageDirectory(), "MosaicPhotos");
		folder.mkdirs();
		// The height is fixed at 40, and only the width varies, so the cells can be told apart
		// after scaling.
		Bitmap image = Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.MAGENTA);
		File file = new File(folder, "mosaic" + timestamp + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	private static int width(ImageView image) {
		// Reads back the width of the bitmap an image view shows; the cast needs the view to hold
		// a BitmapDrawable.
		return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void listsEachCreationWithItsImageAndDate() throws IOException {
		savePng("20261216101500", 80);
		savePng("20261215213000", 120);
		// Opening a FileOutputStream truncates the file to zero bytes, so it still matches the
		// name pattern but must be left out of the grid, leaving two cells.
		new FileOutputStream(savePng("20261214090000", 40)).close(); // emptied: it no longer decodes
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);

		assertEquals(View.GONE, gallery.findViewById(R.id.textWarn).getVisibility());
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		assertEquals(2, grid.getChildCount()); // laid out, so the cells show
		Map<String, Integer> cells = new HashMap<String, Integer>(); // date label to image width
		for (int i = 0; i < 2; i++) {
			View cell = grid.getChildAt(i);
			cells.put(((TextView) cell.findViewById(R.id.text)).getText().toString(),
					width((ImageView) cell.findViewById(R.id.image)));
		}
		// decoded at a quarter of the size
		assertEquals(20, (int) cells.get("Dec 16 10:15 AM"));
		assertEquals(30, (int) cells.get("Dec 15 09:30 PM"));
	}

	@Test
	public void withNoCreationsTheGridHidesAndTheWarningShows() {
		// This test writes no files before the gallery starts.
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);

		assertEquals(View.GONE, gallery.findViewById(R.id.gridView).getVisibility());
		TextView warn = (TextView) gallery.findViewById(R.id.textWarn);
		assertEquals(View.VISIBLE, warn.getVisibility());
		assertEquals(gallery.getString(R.string.no_creations), warn.getText().toString());
	}

	@Test
	public void aFolderThatCannotBeListedShowsTheWarning() throws IOException {
		// Creates the storage folder so that createNewFile has a parent to create the file in.
		Environment.getExternalStorageDirectory().mkdirs();
		// a plain file in the folder's place: it exists, but lists nothing
		new File(Environment.getExternalStorageDirectory(), "MosaicPhotos").createNewFile();
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);

		assertEquals(View.VISIBLE, gallery.findViewById(R.id.textWarn).getVisibility());
	}

	@Test
	public void tappingACellOpensThatCreation() throws IOException {
		File file = savePng("20261216101500", 80);
		GalleryActivity gallery = Robolectric.setupActivity(GalleryActivity.class);
		GridView grid = (GridView) gallery.findViewById(R.id.gridView);
		// performItemClick runs the grid's item click listener for position 0, as a tap would.
		grid.performItemClick(grid.getChildAt(0), 0, 0);

		Intent open = shadowOf(gallery).getNextStartedActivity();
		assertEquals(ImageDisplayScreen.class.getName(), open.getComponent().getClassName());
		assertEquals(file.getAbsolutePath(), open.getStringExtra("imgPath"));
		// Starting a real screen from the captured intent checks the path end to end: the screen
		// shows the full 80-pixel image, not the quarter-size cell image.
		ImageDisplayScreen screen = Robolectric.buildActivity(ImageDisplayScreen.class, open).setup().get();
		assertEquals(80, width((ImageView) screen.findViewById(R.id.imageViewDisplay)));
	}

	@Test
	public void shareSendsTheShownFile() throws IOException {
		File file = savePng("20261216101500", 80);
		// The screen needs only the imgPath extra to start.
		Intent open = new Intent().putExtra("imgPath", file.getAbsolutePath());
		ImageDisplayScreen screen = Robolectric.buildActivity(ImageDisplayScreen.class, open).setup().get();
		screen.findViewById(R.id.buttonShare).performClick();

		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// createChooser wraps the send intent in EXTRA_INTENT, so it is unwrapped before the
		// checks.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		// The stream must be the file Uri of the very file that was shown.
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
