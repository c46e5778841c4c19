/*
 * An API result whose payload is a single object of type T in data, beside the inherited result
 * code and message.
 */
package cn.com.tordavia.hourw.base.entity;

/**
 * 带单个数据对象(data)的API结果
 */
public class BaseApiDataEntity<T> extends BaseApiEntity {

	private T data;

	public BaseApiDataEntity() {
	}

	public BaseApiDataEntity(Integer result, String message) {
		super(result, message);
	}

	public T getData() {
		return data;
	}

	public void setData(T data) {
		this.data = data;
	}
}
