/*
 * An API result that carries one token string beside the inherited result code and message.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseApiEntity;

/**
 * 服务端发放的token
 */
public class TokenEntity extends BaseApiEntity {

	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
