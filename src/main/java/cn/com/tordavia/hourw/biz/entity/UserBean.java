/*
 * Serializable holder for the logged-in user's profile and credentials, exposed through getter and
 * setter pairs. The two-argument constructor fills only mobile and password and leaves every other
 * field at its default.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 登录用户信息。type：1雇主，2小时工；state为雇主审核状态：1审核中，2已通过，3未通过
 */
public class UserBean extends BaseEntity implements Serializable {

	/**
	 * Pinned so Java serialization does not derive the id from the class shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private int type;
	/**
	 * Primitive ints read 0 when absent, which matches none of the listed state values.
	 */
	private int state;
	private int sex;
	private String mobile;
	private String password;
	private String name;
	private String curAvatar;
	private String weixin;
	private String licenseImgUrl;
	private String contentToken;
	private String phone2;
	private String phone3;

	public UserBean() {
	}

	/**
	 * Leaves id, type, state and sex at 0 and the other strings null.
	 */
	public UserBean(String mobile, String password) {
		this.mobile = mobile;
		this.password = password;
	}

	@JsonIgnore
	public boolean isWorker() {
		return type == 2;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurAvatar() {
		return curAvatar;
	}

	public void setCurAvatar(String curAvatar) {
		this.curAvatar = curAvatar;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public String getLicenseImgUrl() {
		return licenseImgUrl;
	}

	public void setLicenseImgUrl(String licenseImgUrl) {
		this.licenseImgUrl = licenseImgUrl;
	}

	public String getContentToken() {
		return contentToken;
	}

	public void setContentToken(String contentToken) {
		this.contentToken = contentToken;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}
}
