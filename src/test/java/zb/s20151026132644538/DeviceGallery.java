package zb.s20151026132644538;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;

/**
 * The device's media library (tests): the photos on its SD card, by album, as MediaStore answers
 * for images; it has no thumbnails.
 */
public class DeviceGallery extends ContentProvider {

	private static final List<String[]> PHOTOS = new ArrayList<String[]>();

	/** Takes a photo (a small JPEG) into an album on the SD card; returns its file. */
	public static File photo(String album, String name) throws IOException {
		File file = new File("/sdcard/DCIM/" + album, name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "jpg", file);
		synchronized (PHOTOS) {
			// The id is the list size before adding plus one, so photos get ids 1, 2, 3 in the
			// order taken; the third one sits at index 0 with id "3".
			PHOTOS.add(0, new String[] { String.valueOf(PHOTOS.size() + 1), file.getPath(), album });
		}
		Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
		return file;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The projection must be non-null, since its length sizes each row.
		MatrixCursor c = new MatrixCursor(projection);
		if (!uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
			return c;
		}
		synchronized (PHOTOS) {
			for (String[] p : PHOTOS) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// Any column other than _ID and DATA gets the album name.
					row[i] = MediaStore.Images.Media._ID.equals(projection[i]) ? p[0]
							: MediaStore.Images.Media.DATA.equals(projection[i]) ? p[1] : p[2];
				}
				c.addRow(row);
			}
		}
		return c;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
