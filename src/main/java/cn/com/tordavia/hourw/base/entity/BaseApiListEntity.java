/*
 * An API result whose payload is a list of T in dataList, beside the inherited result code and
 * message; the list stays null until set.
 */
package cn.com.tordavia.hourw.base.entity;

import java.util.List;

/**
 * 带数据列表(dataList)的API结果
 */
public class BaseApiListEntity<T> extends BaseApiEntity {

	private List<T> dataList;

	public BaseApiListEntity() {
	}

	public BaseApiListEntity(Integer result, String message) {
		super(result, message);
	}

	public List<T> getDataList() {
		return dataList;
	}

	public void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}
}
