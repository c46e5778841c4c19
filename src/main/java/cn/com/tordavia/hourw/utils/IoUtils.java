/*
 * Resolves app storage directories and lists, clears and names files in them.
 */
package cn.com.tordavia.hourw.utils;

import android.content.Context;

import cn.com.tordavia.hourw.AppContext;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件与目录工具；目录路径均以"/"结尾
 */
public abstract class IoUtils {

	public static String getApkDir(Context context) {
		return getAppCache(context, "apk");
	}

	public static String getApkFileName(String version, String updateTime) {
		// Example: version "1.0" and updateTime "t" give APK_NAME followed by "_1.0_t.apk".
		return AppContext.APK_NAME + "_" + version + "_" + updateTime + ".apk";
	}

	public static String getAppCache(Context context, String dir) {
		// Prefers the external app files directory and falls back to internal storage when it is
		// unavailable.
		File file = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null)
				: context.getFilesDir(), dir);
		file.mkdirs();
		// The trailing separator lets callers append a file name directly.
		return file.getAbsolutePath() + File.separator;
	}

	/**
	 * 目录下的文件（按名称排序），目录不存在时为空列表
	 */
	public static List<File> listPathFiles(String path) {
		List<File> files = new ArrayList<File>();
		File[] list = new File(path).listFiles();
		if (list != null) {
			for (File f : list) {
				if (f.isFile()) {
					files.add(f);
				}
			}
		}
		// Files sort by abstract pathname, so names compare lexicographically.
		java.util.Collections.sort(files);
		return files;
	}

	public static void clearFileWithPath(String path) {
		for (File f : listPathFiles(path)) {
			// Only regular files are deleted; subdirectories stay, and delete results are not
			// checked.
			f.delete();
		}
	}

	/**
	 * 文件扩展名（不含"."），没有时为""
	 */
	public static String getFileFormat(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return "";
		}
		int point = fileName.lastIndexOf('.');
		// Only the text after the last dot counts: "a.tar.gz" gives "gz", and "readme" gives "".
		return point < 0 ? "" : fileName.substring(point + 1);
	}
}
