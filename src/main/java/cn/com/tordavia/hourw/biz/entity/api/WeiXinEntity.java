/*
 * Data holder for a WeChat user's openId, nickname and avatar URL, exposed as getter and setter
 * pairs; all three fields are strings and stay null until set.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 微信用户：openId、昵称、头像
 */
public class WeiXinEntity extends BaseEntity {

	private String openId;
	private String nickName;
	private String imgUrl;

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
}
