/*
 * Base for API clients. initialize loads server addresses from a bundled properties file and takes
 * the shared HttpHandler; subclasses then call the get, post and request helpers, which send
 * through that handler and bind the JSON reply with Jackson types. An IOException during sending
 * becomes a null reply, so entity helpers return null and requestBase returns the -100 result
 * text. initialize must run first, because the handler is static.
 */
package cn.com.tordavia.hourw.base.net;

import android.content.Context;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.base.entity.BaseApiDataEntity;
import cn.com.tordavia.hourw.base.entity.BaseApiListEntity;
import cn.com.tordavia.hourw.base.net.core.HttpHandler;
import cn.com.tordavia.hourw.biz.entity.api.LoginEntity;
import cn.com.tordavia.hourw.utils.JsonUtils;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.type.TypeFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * 接口调用的基类。服务器地址来自 assets/server.properties 的 hostUrl 与 httpsHostUrl（均以"/"结尾），
 * 图片上传地址为其中的 uploadUrl。
 * 没有响应时，实体请求返回null，文本请求返回 {"result":-100}。
 */
public class BaseApi {

	private static final String TAG = BaseApi.class.getSimpleName();
	/**
	 * Matches BaseApiEntity's -100 no-response code, so callers that parse this text see a failed
	 * result.
	 */
	private static final String NO_RESPONSE = "{\"result\":-100}";

	protected static String hostUrl;
	protected static String httpsHostUrl;
	private static String uploadUrl;
	private static HttpHandler httpHandler;

	protected BaseApi() {
	}

	public static void initialize(Context context) {
		httpHandler = HttpHandler.initialize(context);
		Properties server = new Properties();
		// A missing or unreadable file is only logged; the getProperty calls below then find no
		// keys, so every address is null.
		try {
			InputStream in = context.getAssets().open("server.properties");
			server.load(in);
			in.close();
		} catch (IOException e) {
			LogUtils.e(TAG, e);
		}
		hostUrl = server.getProperty("hostUrl");
		// httpsHostUrl and uploadUrl fall back to hostUrl when their own keys are absent.
		httpsHostUrl = server.getProperty("httpsHostUrl", hostUrl);
		uploadUrl = server.getProperty("uploadUrl", hostUrl);
	}

	public static String getHostUrl() {
		return hostUrl;
	}

	public static String getUploadUrl() {
		return uploadUrl;
	}

	/**
	 * Turns an IOException into null after logging the URL, so callers treat a network failure the
	 * same as no response.
	 */
	private String send(String method, String url, Map<String, ?> pars) {
		try {
			return httpHandler.request(method, url, pars);
		} catch (IOException e) {
			LogUtils.e(TAG, url + " " + e);
			return null;
		}
	}

	private <T> T parse(String text, JavaType type) {
		// A null reply stays null instead of reaching the JSON parser.
		return text == null ? null : JsonUtils.<T>parseObject(text, type);
	}

	protected <T> T get(Context context, Class<T> cls, String url) {
		return get(context, cls, url, null, null);
	}

	protected <T> T get(Context context, Class<T> cls, String url, Map<String, ?> pars, Object unused) {
		return parse(send("GET", url, pars), TypeFactory.defaultInstance().constructType(cls));
	}

	protected <T> T post(Context context, Class<T> cls, String url, Map<String, ?> pars, Object unused) {
		return parse(send("POST", url, pars), TypeFactory.defaultInstance().constructType(cls));
	}

	/**
	 * Same transport as get; the scheme comes from the URL the caller passes.
	 */
	protected <T> T httpsGet(Context context, Class<T> cls, String url, Map<String, ?> pars) {
		return get(context, cls, url, pars, null);
	}

	protected <T> T httpsPost(Context context, Class<T> cls, String url, Map<String, ?> pars) {
		return post(context, cls, url, pars, null);
	}

	/**
	 * 返回响应原文；https为true时地址已是httpsHostUrl
	 */
	protected String requestBase(Context context, String method, String url, Map<String, ?> pars, Object unused,
			boolean https) {
		String text = send(method, url, pars);
		return text == null ? NO_RESPONSE : text;
	}

	/**
	 * Builds BaseApiDataEntity of cls as a Jackson type so the data field binds to cls rather than
	 * to a generic map; the request is always a GET.
	 */
	protected <T> BaseApiDataEntity<T> requestApiData(Context context, String url, Class<T> cls, Map<String, ?> pars) {
		return parse(send("GET", url, pars),
				TypeFactory.defaultInstance().constructParametricType(BaseApiDataEntity.class, cls));
	}

	protected <T> BaseApiListEntity<T> requestApiList(Context context, String url, Class<T> cls, Map<String, ?> pars) {
		return parse(send("GET", url, pars),
				TypeFactory.defaultInstance().constructParametricType(BaseApiListEntity.class, cls));
	}

	/**
	 * 以登录时的会话密钥加密参数的JSON
	 */
	protected String getAesEncryptParams(Map<String, ?> pars) {
		LoginEntity login = AppContext.getInstance().getLoginContext();
		try {
			// Any exception while serializing or encrypting is logged and turns into an empty
			// string.
			return login.getEncrypt().encryptorAsString(JsonUtils.toJSONString(pars).getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtils.e(TAG, e);
			return "";
		}
	}
}
