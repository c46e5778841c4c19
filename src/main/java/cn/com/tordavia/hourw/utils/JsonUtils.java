/*
 * Serializes and parses JSON through one shared Jackson ObjectMapper, logging failures and
 * returning null instead of throwing.
 */
package cn.com.tordavia.hourw.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON与对象互转（Jackson），忽略未知字段；解析失败返回null
 */
public abstract class JsonUtils {

	/**
	 * Configured once at class load; after that, Jackson's mapper can be shared across threads.
	 */
	private static final ObjectMapper mapper = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

	public static String toJSONString(Object obj) {
		try {
			return mapper.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			LogUtils.e("JsonUtils", e);
			return null;
		}
	}

	public static <T> T parseObject(String json, Class<T> cls) {
		// Builds a JavaType so that both overloads share one parsing path.
		return parseObject(json, mapper.constructType(cls));
	}

	public static <T> T parseObject(String json, JavaType type) {
		try {
			return mapper.readValue(json, type);
		} catch (Exception e) {
			LogUtils.e("JsonUtils", e);
			return null;
		}
	}
}
