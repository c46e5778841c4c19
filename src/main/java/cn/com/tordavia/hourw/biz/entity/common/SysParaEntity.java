/*
 * Serializable holder for system parameters: two durations in minutes and a contact phone number,
 * with plain accessors.
 */
package cn.com.tordavia.hourw.biz.entity.common;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import java.io.Serializable;

public class SysParaEntity extends BaseEntity implements Serializable{

	private static final long serialVersionUID = -1215952231922577352L;
	
	/**
	 * Whole minutes as int, so an unset value reads as 0 rather than missing.
	 */
	private int publishJobAfterMinutes;
	private int meetTimeBeforeMinutes;
	/**
	 * Stored as a String, so leading zeros and separators are kept as given.
	 */
	private String contactPhone;
	
	public int getPublishJobAfterMinutes() {
		return publishJobAfterMinutes;
	}
	public void setPublishJobAfterMinutes(int publishJobAfterMinutes) {
		this.publishJobAfterMinutes = publishJobAfterMinutes;
	}
	public int getMeetTimeBeforeMinutes() {
		return meetTimeBeforeMinutes;
	}
	public void setMeetTimeBeforeMinutes(int meetTimeBeforeMinutes) {
		this.meetTimeBeforeMinutes = meetTimeBeforeMinutes;
	}
	public String getContactPhone() {
		return contactPhone;
	}
	public void setContactPhone(String contactPhone) {
		this.contactPhone = contactPhone;
	}
	
	
}
