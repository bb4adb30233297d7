// Stands in for the windwolf library's com.windwolf.common.utils.ImageUtils (written from the app's callers).
package com.windwolf.common.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

public class ImageUtils {

	/** File path behind a gallery Uri (a file: Uri gives its own path). */
	public static String getBitmapPath(Context c, Uri uri) {
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = c.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	/** Decodes the image at path scaled down to fit within w x h (aspect ratio kept). */
	public static Bitmap getImageThumbnail(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		return fit(BitmapFactory.decodeFile(path, opts), w, h);
	}

	/** Same as getImageThumbnail(String, int, int), read from a content or file Uri. */
	public static Bitmap getImageThumbnail(Uri uri, int w, int h, Context c) throws IOException {
		ContentResolver resolver = c.getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		InputStream in = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
		opts.inSampleSize = sampleSize(opts, w, h);
		opts.inJustDecodeBounds = false;
		in = resolver.openInputStream(uri);
		try {
			Bitmap b = BitmapFactory.decodeStream(in, null, opts);
			if (b == null) {
				throw new FileNotFoundException("not an image: " + uri);
			}
			return fit(b, w, h);
		} finally {
			in.close();
		}
	}

	/** EXIF rotation of a JPEG: 0, 90, 180 or 270. */
	public static int readPictureDegree(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** A copy of b rotated clockwise by degrees. */
	public static Bitmap rotaingImageView(Bitmap b, int degrees) {
		Matrix m = new Matrix();
		m.postRotate(degrees);
		return Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
	}

	/** Writes b to path as JPEG. */
	public static void saveFile(Bitmap b, String path) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Shifts the brightness of the view's image by delta (negative darkens); 0 restores it. */
	public static void changeLight(ImageView v, int delta) {
		if (delta == 0) {
			v.clearColorFilter();
			return;
		}
		ColorMatrix cm = new ColorMatrix(new float[] {
				1, 0, 0, 0, delta,
				0, 1, 0, 0, delta,
				0, 0, 1, 0, delta,
				0, 0, 0, 1, 0 });
		v.setColorFilter(new ColorMatrixColorFilter(cm));
	}

	private static int sampleSize(BitmapFactory.Options opts, int w, int h) {
		int sample = 1;
		if (w > 0 && h > 0) {
			while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
				sample *= 2;
			}
		}
		return sample;
	}

	private static Bitmap fit(Bitmap b, int w, int h) {
		if (b == null || w <= 0 || h <= 0 || (b.getWidth() <= w && b.getHeight() <= h)) {
			return b;
		}
		float scale = Math.min((float) w / b.getWidth(), (float) h / b.getHeight());
		int nw = Math.max(1, Math.round(b.getWidth() * scale));
		int nh = Math.max(1, Math.round(b.getHeight() * scale));
		return Bitmap.createScaledBitmap(b, nw, nh, true);
	}
}
