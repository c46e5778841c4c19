/*
 * Extends the WorkEntity job summary with the detail of one job: publisher contacts, worker
 * requirements, meeting time and place, lock time, the applicant list, evaluation values, payment
 * figures, contract and invite codes, and coordinates. Most fields are boxed and stay null until
 * set. applyId, commissionPayment and serviceRate are primitives that default to 0. Only
 * getBillingHour turns a missing value into 0. The class is Serializable, so writing an instance
 * also writes its applicants list, and each element of that list must then be serializable.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import java.io.Serializable;
import java.util.List;

public class WorkDetailEntity extends WorkEntity implements Serializable {
	/**
	 * Keep this fixed id when fields change compatibly. A different value makes previously
	 * serialized objects fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = -991854744574516415L;

	/**
	 * 发布方名称
	 */
	private String publisherName;

	/**
	 * 免费电话（暂时隐藏）
	 */
	private String publisherPhone;

	/**
	 * 普通电话
	 */
	private String publisherPhone2;

	/**
	 * 要求性别(1:不限,2:男,3:女)
	 */
	private Integer reqSex;

	/**
	 * 要求年龄
	 */
	private String reqAge;

	/**
	 * 要求身高
	 */
	private String reqHeight;

	/**
	 * 要求着装<br/>
	 * 1:统一着装(要求详细选项)<br/>
	 * 2:无要求
	 */
	private Integer reqClothing;

	/**
	 * 要求角色
	 */
	private String reqMeter;

	/**
	 * 要求技能
	 */
	private String reqSkill;

	/**
	 * 要求资质等级<br/>
	 * 1 1星以上<br/>
	 * 2 2星以上<br/>
	 * 3 3星以上<br/>
	 * 4 4星以上<br/>
	 * 5 5星<br/>
	 */
	private Integer reqLevel;

	/**
	 * 要求上岗证
	 */
	private Boolean reqHealthCertFlag;

	/**
	 * 工作描述
	 */
	private String descp;

	/**
	 * 集合时间（空未施工的不显示，这样判断空）
	 */
	private String meetTime;

	/**
	 * 集合地点
	 */
	private String meetPlace;

	/**
	 * 锁工人时间（空未施工的不显示，这样判断空）
	 */
	private String lockTime;

	/**
	 * 工人名单
	 */
	private List<WorkerEntity> applicants;

	/**
	 * 是否评价
	 */
	private Integer evalEnviroment;
	/**
	 * These are boxed like evalEnviroment, so null means no value was set, which is distinct from
	 * 0.
	 */
	private Integer evalHonesty;
	private Integer evalWorker;

	/**
	 * 雇主应付总额
	 */
	private Float shouldPay;

	/**
	 * 是否已经支付工作报酬
	 */
	private int commissionPayment;

	/**
	 * 服务费
	 */
	private float serviceRate;

	/**
	 * 计时工资
	 */
	private Float billingHour;

	/**
	 * 招聘的合同编号
	 */
	private String contractNo;

	/**
	 * 邀请码
	 */
	private String inviteCode;

	/**
	 * 经度
	 */
	private Double longitude;

	/**
	 * 纬度
	 */
	private Double latitude;

	/**
	 * Primitive, so a detail without an apply id reads back as 0 rather than null, and that 0
	 * cannot be told apart from a real id of 0.
	 */
	private int applyId;

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public Integer getEvalEnviroment() {
		return evalEnviroment;
	}

	public void setEvalEnviroment(Integer evalEnviroment) {
		this.evalEnviroment = evalEnviroment;
	}

	public Integer getEvalHonesty() {
		return evalHonesty;
	}

	public void setEvalHonesty(Integer evalHonesty) {
		this.evalHonesty = evalHonesty;
	}

	public Integer getEvalWorker() {
		return evalWorker;
	}

	public void setEvalWorker(Integer evalWorker) {
		this.evalWorker = evalWorker;
	}

	/**
	 * Unlike getBillingHour, this returns null when unset, so unboxing the result at the caller
	 * can throw.
	 */
	public Float getShouldPay() {
		return shouldPay;
	}

	public void setShouldPay(Float shouldPay) {
		this.shouldPay = shouldPay;
	}

	public String getPublisherName() {
		return publisherName;
	}

	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}

	public String getPublisherPhone() {
		return publisherPhone;
	}

	public void setPublisherPhone(String publisherPhone) {
		this.publisherPhone = publisherPhone;
	}

	public String getPublisherPhone2() {
		return publisherPhone2;
	}

	public void setPublisherPhone2(String publisherPhone2) {
		this.publisherPhone2 = publisherPhone2;
	}

	public Integer getReqSex() {
		return reqSex;
	}

	public void setReqSex(Integer reqSex) {
		this.reqSex = reqSex;
	}

	public String getReqAge() {
		return reqAge;
	}

	public void setReqAge(String reqAge) {
		this.reqAge = reqAge;
	}

	public String getReqHeight() {
		return reqHeight;
	}

	public void setReqHeight(String reqHeight) {
		this.reqHeight = reqHeight;
	}

	public Integer getReqClothing() {
		return reqClothing;
	}

	public void setReqClothing(Integer reqClothing) {
		this.reqClothing = reqClothing;
	}

	public String getReqMeter() {
		return reqMeter;
	}

	public void setReqMeter(String reqMeter) {
		this.reqMeter = reqMeter;
	}

	public String getReqSkill() {
		return reqSkill;
	}

	public void setReqSkill(String reqSkill) {
		this.reqSkill = reqSkill;
	}

	public Integer getReqLevel() {
		return reqLevel;
	}

	public void setReqLevel(Integer reqLevel) {
		this.reqLevel = reqLevel;
	}

	/**
	 * This can be null as well as true or false. Boolean.TRUE.equals treats null as not required
	 * without unboxing.
	 */
	public Boolean getReqHealthCertFlag() {
		return reqHealthCertFlag;
	}

	public void setReqHealthCertFlag(Boolean reqHealthCertFlag) {
		this.reqHealthCertFlag = reqHealthCertFlag;
	}

	public String getDescp() {
		return descp;
	}

	public void setDescp(String descp) {
		this.descp = descp;
	}

	public String getMeetTime() {
		return meetTime;
	}

	public void setMeetTime(String meetTime) {
		this.meetTime = meetTime;
	}

	public String getMeetPlace() {
		return meetPlace;
	}

	public void setMeetPlace(String meetPlace) {
		this.meetPlace = meetPlace;
	}

	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this entity.
	 */
	public List<WorkerEntity> getApplicants() {
		return applicants;
	}

	public void setApplicants(List<WorkerEntity> applicants) {
		this.applicants = applicants;
	}

	public String getContractNo() {
		return contractNo;
	}

	public void setContractNo(String contractNo) {
		this.contractNo = contractNo;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public int getCommissionPayment(int commissionPayment) {
		return this.commissionPayment;
	}

	public void setCommissionPayment(int commissionPayment) {
		this.commissionPayment = commissionPayment;
	}

	public float getServiceRate(float serviceRate) {
		return this.serviceRate;
	}

	public void setServiceRate(float serviceRate) {
		this.serviceRate = serviceRate;
	}

	/**
	 * Accepts null, and getBillingHour then reports it as 0. For example, setting null reads back
	 * 0, and setting 12.5f reads back 12.5.
	 */
	public void setBillingHour(Float billingHour) {
		this.billingHour = billingHour;
	}

	/**
	 * 0 when the response has no billing hours, as in WorkEntity.
	 */
	public float getBillingHour() {
		return billingHour == null ? 0 : billingHour;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Coordinates have no default. Both getters return null when unset, so check them before using
	 * them as a position.
	 */
	public Double getLongitude() {
		return longitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLatitude() {
		return latitude;
	}
}
