/*
 * Covers two system calls. One fetches the server's app version record as an UpdateInfoEntity. The
 * other downloads an APK through HttpHandler and returns it as a File, or null when no usable file
 * results.
 */
package cn.com.tordavia.hourw.biz.api;

import android.content.Context;

import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.base.net.core.HttpDownloadListener;
import cn.com.tordavia.hourw.base.net.core.HttpHandler;
import cn.com.tordavia.hourw.biz.entity.UpdateInfoEntity;
import cn.com.tordavia.hourw.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class SystemApi extends BaseApi {
	private final static String TAG = SystemApi.class.getSimpleName();


	/**
	 * 获取服务器端app升级信息
	 * @param context
	 * @return
	 */
	public UpdateInfoEntity getServerInfo(Context context) {
		String url = hostUrl + "user/getMobileVersion.action";
		Map<String, Object> pars = new HashMap<String, Object>();
		// No token is sent; type is fixed at 1.
		pars.put("type", 1);
		return get(context, UpdateInfoEntity.class, url, pars, null);
	}
	/**
	 * 下载apk文件
	 * @param context
	 * @param apkUrl
	 * @param listener:下载进度监听器(实现此接口来监听下载进度)
	 * @return
	 */
	public File downloadApkFile(Context context, String apkUrl, HttpDownloadListener listener) {
		HttpHandler handler = HttpHandler.initialize(context);
		LogUtils.d(TAG,"apkUrl=\n"+apkUrl);
		// A random UUID name gives each download its own file name, so it does not reuse the name
		// of an earlier download.
		File file = handler.download(apkUrl, (UUID.randomUUID().toString() + ".apk"), context, listener);
		LogUtils.d(TAG,"file=\n"+file);
		if (file != null) {
			LogUtils.d(TAG,"file.exists=\n"+file.exists());
			// The file is returned only when it exists and is a regular file. A null from
			// download, or a missing file, falls through to null, so callers must check for null.
			if (file.exists() && file.isFile()) {
				return file;
			}
		}
		return null;
	}

}
