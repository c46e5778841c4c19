/*
 * Uploads files through the Qiniu Android SDK using one UploadManager built in a static block. Its
 * chunk sizes, timeouts and the upload address from BaseApi are therefore fixed when the class is
 * first used. The token-less overload fetches the logged-in user's content token and forwards to
 * the main overload, which checks the file and params before calling put.
 */
package cn.com.tordavia.hourw.biz.util;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.base.net.BaseApi;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.Map;

public abstract class QiniuHelper {

	private static final String TAG =QiniuHelper.class.getSimpleName();
	
	private static final Configuration config;

	/**
	 * 上传管理
	 */
	private static final UploadManager uploadManager;

	static {

		config= new Configuration.Builder()
		 .chunkSize(256 * 1024) // 分片上传时，每片的大小 256K
		 .putThreshhold(512 * 1024) // 启用分片上传阀值 512K
		 .connectTimeout(10) // 链接超时 10秒
		 .responseTimeout(60) // 服务器响应超时 60秒
		 .retryMax(5) // 最大重试次数 5次
		 .zone(new Zone(new ServiceAddress(BaseApi.getUploadUrl()), new ServiceAddress(BaseApi.getUploadUrl()))) // 上传到服务器设置的上传地址
		 .build();

		uploadManager= new UploadManager(config);
	}

	public final static void upload(String token, File file, UpCompletionHandler completionHandler, Map params) {
		// A missing path, a directory or null params ends the call with no upload and no call to
		// completionHandler.
		if (file != null && file.exists() && file.isFile() && params != null) {
			// Passes a null key, no MIME type and no CRC check. Progress is only logged.
			uploadManager.put(file, null, token, completionHandler, new UploadOptions(params, null, false, new UpProgressHandler() {
				
				@Override
				public void progress(String key, double percent) {
					LogUtils.d(TAG, "qiniu upload progress "+key+ ";  percent="+ percent);
				}
			}, null));
		}
	}
	
	public final static void upload(File file, UpCompletionHandler completionHandler, Map params) {
		upload(AppContext.getInstance().getLoginContext().getUserinfo().getContentToken(), file, completionHandler, params);
	}
}
