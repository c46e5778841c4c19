/*
 * Common shape of API results: a result code and a message. A missing code reads as -100, only
 * code 0 counts as success, and ERROR_DESCS maps codes to user-facing text.
 */
package cn.com.tordavia.hourw.base.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.HashMap;
import java.util.Map;

/**
 * API返回结果的公共类型：result为0表示成功
 */
public class BaseApiEntity extends BaseEntity {

	/**
	 * 结果码对应的说明
	 */
	public static final Map<Integer, String> ERROR_DESCS = new HashMap<Integer, String>();

	static {
		// Negative codes are local failures: -103, -102 and -101 match AppException's io, run and
		// encrypt factories, and -100 matches a missing result.
		ERROR_DESCS.put(-103, "网络连接失败，请检查网络");
		ERROR_DESCS.put(-102, "数据解析失败");
		ERROR_DESCS.put(-101, "数据加密失败");
		ERROR_DESCS.put(-100, "服务器无响应，请稍后再试");
		ERROR_DESCS.put(1, "操作失败");
		ERROR_DESCS.put(12, "该号码已被使用，请输入其他号码！");
		ERROR_DESCS.put(14, "该号码未绑定。");
		ERROR_DESCS.put(121, "您还有未结算的工作，暂时不能发布新工作");
		ERROR_DESCS.put(131, "报名已满，下次请赶早哦！");
		ERROR_DESCS.put(132, "邀请码不正确，请向雇主确认。");
		ERROR_DESCS.put(133, "您已经申请过该工作。");
		ERROR_DESCS.put(134, "该工作已停止报名。");
		ERROR_DESCS.put(150, "请输入正确的邀请码.");
		ERROR_DESCS.put(1001, "您的账号已在其他设备上登录，请重新登录");
		ERROR_DESCS.put(1101, "登录已失效，请重新登录");
	}

	private Integer result;
	private String message;

	public BaseApiEntity() {
	}

	public BaseApiEntity(Integer result, String message) {
		this.result = result;
		this.message = message;
	}

	/**
	 * 没有结果码时视为无响应
	 */
	public int getResult() {
		return result == null ? -100 : result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Ignored by Jackson so it is not written as an extra JSON property; a null result gives -100
	 * here and so false.
	 */
	@JsonIgnore
	public boolean isOk() {
		return getResult() == 0;
	}
}
