/*
 * Static helpers that resolve image file paths from Uris, read downscaled bitmaps, and recycle and
 * write bitmaps, plus an instance method that passes display to ImageLoaderHelper.
 */
package cn.com.tordavia.hourw.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public abstract class ImageUtils {

	/**
	 * file:// 形式的Uri直接取路径，其他返回null
	 */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		return uri != null && "file".equals(uri.getScheme()) ? uri.getPath() : null;
	}

	/**
	 * 通过ContentProvider取图片路径
	 */
	public static String getAbsoluteImagePath(Activity context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
		// A null cursor and an empty cursor both yield null, and the finally block closes the
		// cursor on every other path.
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 按不超过给定宽高的比例缩小读取
	 */
	public static Bitmap loadImgThumbnail(String filePath, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(filePath, opts);
		int sample = 1;
		// The sample doubles while both halved dimensions still reach the target. For a 4000x3000
		// file and a 500x500 target, sample goes 1, 2, 4 and stops because 3000/8 is below 500, so
		// the result is 1000x750.
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(filePath, opts);
	}

	public static void releaseBitmap(Bitmap bitmap) {
		// Null or already recycled bitmaps are skipped, so repeated calls do nothing more.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void saveImage(Context context, String filePath, Bitmap bitmap) throws IOException {
		saveImageToSD(context, filePath, bitmap, 100);
	}

	public static void saveImageToSD(Context context, String filePath, Bitmap bitmap, int quality) throws IOException {
		if (bitmap == null) {
			return;
		}
		File file = new File(filePath);
		// Creates missing parent directories; the mkdirs result is not checked, so a failure shows
		// up as an exception from FileOutputStream.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			// The extension picks the format, case-insensitively; quality affects JPEG, while PNG
			// is lossless and ignores it.
			bitmap.compress(filePath.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, quality, out);
		} finally {
			out.close();
		}
	}

	public void displayUriImage(ImageView imageView, String uri) {
		ImageLoaderHelper.displayImage(imageView, uri);
	}
}
