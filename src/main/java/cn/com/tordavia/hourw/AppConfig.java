/*
 * Builds one shared configuration on first use. That first call fixes the image cache directory
 * under the app cache directory, creates it, and records whether the device reports any 64-bit
 * ABI.
 */
package cn.com.tordavia.hourw;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * 应用配置：图片缓存目录与设备能力
 */
public class AppConfig {

	public static String PATH_IMAGE_CACHE;

	/**
	 * 64位处理器时以高质量解码图片
	 */
	public static boolean isBigARM;

	private static AppConfig appConfig;

	private AppConfig() {
	}

	public static AppConfig getAppConfig(Context context) {
		if (appConfig == null) {
			appConfig = new AppConfig();
			// Set only on the first call; later calls ignore their context.
			PATH_IMAGE_CACHE = context.getCacheDir().getAbsolutePath() + File.separator + "imagecache";
			new File(PATH_IMAGE_CACHE).mkdirs();
			isBigARM = Build.SUPPORTED_64_BIT_ABIS.length > 0;
		}
		return appConfig;
	}
}
