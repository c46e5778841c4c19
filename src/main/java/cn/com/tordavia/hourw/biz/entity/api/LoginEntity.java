/*
 * Immutable login outcome. One constructor records a failure code and message; the other sets
 * result 0 and holds the user, token, session AES helper and login code.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseApiEntity;
import cn.com.tordavia.hourw.biz.entity.UserBean;
import cn.com.tordavia.hourw.utils.AESEncrypt;

/**
 * 登录结果：用户信息、会话token、会话密钥与登录账号
 */
public class LoginEntity extends BaseApiEntity {

	private UserBean userinfo;
	private String token;
	/**
	 * Read by BaseApi.getAesEncryptParams to encrypt request parameters; null when built with the
	 * failure constructor.
	 */
	private AESEncrypt encrypt;
	private String loginCode;

	public LoginEntity(int result, String message) {
		super(result, message);
	}

	public LoginEntity(UserBean userinfo, String token, AESEncrypt encrypt, String loginCode) {
		super(0, "");
		this.userinfo = userinfo;
		this.token = token;
		this.encrypt = encrypt;
		this.loginCode = loginCode;
	}

	public UserBean getUserinfo() {
		return userinfo;
	}

	public String getToken() {
		return token;
	}

	public AESEncrypt getEncrypt() {
		return encrypt;
	}

	public String getLoginCode() {
		return loginCode;
	}
}
