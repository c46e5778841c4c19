/*
 * Data holder for a verification code string; it is null until set, as nothing here fills it.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 短信验证码
 */
public class VerificationCodeEntity extends BaseEntity {

	private String verifyCode;

	public String getVerifyCode() {
		return verifyCode;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
