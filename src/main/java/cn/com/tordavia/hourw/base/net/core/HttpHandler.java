/*
 * Process-wide HTTP helper built on HttpURLConnection. request sends a GET or a form POST and
 * reads the whole UTF-8 body into a string. download streams a URL into a file under the app's
 * files directory and reports progress to an optional listener.
 */
package cn.com.tordavia.hourw.base.net.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP请求与文件下载
 */
public class HttpHandler {

	private static HttpHandler instance;

	private HttpHandler() {
	}

	public static synchronized HttpHandler initialize(Context context) {
		if (instance == null) {
			instance = new HttpHandler();
		}
		return instance;
	}

	/**
	 * 发送请求，返回响应文本；GET的参数拼在地址上，POST的参数以表单提交
	 */
	public String request(String method, String url, Map<String, ?> params) throws IOException {
		// For example {a="x y", b=null} encodes as a=x+y&b=; a GET appends it with ?, or with &
		// when the URL already has a query.
		String query = encode(params);
		boolean post = "POST".equalsIgnoreCase(method);
		if (!post && query.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + query;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take 10 s, and each read 20 s, before a timeout IOException.
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		if (post) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(query.getBytes("UTF-8"));
			out.close();
		}
		// HttpURLConnection throws an IOException here for status codes of 400 and above, so only
		// successful bodies are returned.
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bytes.write(buf, 0, len);
			}
			return bytes.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	/**
	 * Null values become empty strings and a null map gives an empty query; pair order follows the
	 * map's iteration order.
	 */
	private static String encode(Map<String, ?> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : String.valueOf(e.getValue()), "UTF-8"));
			}
		}
		return sb.toString();
	}

	/**
	 * 下载文件到应用的files目录，失败返回null
	 */
	public File download(String url, String fileName, Context context, HttpDownloadListener listener) {
		File file = new File(context.getFilesDir(), fileName);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status but 200 returns null without calling the listener.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return null;
			}
			// getContentLength gives -1 when the length is unknown, and then no progress is
			// reported.
			long total = conn.getContentLength();
			if (listener != null) {
				listener.onStart(file);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[4096];
			long done = 0;
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				done += len;
				// For example, after reads totalling 8192 bytes of a 10000-byte file, the listener
				// receives 8192 of 10000.
				if (listener != null && total > 0) {
					listener.onDownLoading(done, total);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			if (listener != null) {
				listener.onSuccess(file);
			}
			return file;
		} catch (IOException e) {
			// Removes any partly written file before reporting the failure.
			file.delete();
			if (listener != null) {
				listener.onFailure(e);
			}
			return null;
		}
	}
}
