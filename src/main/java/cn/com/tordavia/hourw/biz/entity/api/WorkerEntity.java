/*
 * A worker's profile, with name, sex, level, age, skills, contact and identity details, together
 * with that worker's apply state, execute state, evaluation values and actual hours. It has only
 * getters and setters, with no logic. The check flag carries Jackson's @JsonIgnore, so it stays on
 * the client side and is never sent or received. Several int and String fields hold codes or free
 * text whose meaning is set by the referenced constants.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class WorkerEntity extends BaseEntity {
	
	private int id;
	/**
	 * A primitive float here, so it reads 0 when unset, unlike the nullable Float of the same name
	 * in WorkEntity.
	 */
	private float actualHoursNumber;
	/**
	 * Boxed, so it stays null when no apply id has been set. Check for null before unboxing.
	 */
	private Integer applyId;
	/** 名字 */
	private String name;
	/**性别 @see Api.Constants.SEX_* */
	private int sex;
	/** 工种等级 */
	private int level;
	/** 头像 */
	private String avatarUrl;
	/** 从业年日描述 */
	private String workingLifeDescp;
	/** 年龄 */
	private int age;
	/** 技能描述 */
	private String skillDescp;
	/** @see Api.Constants.APPLY_STATE_* */
	private int applyState;
	/** 从业年数 */
	private int workingLife;
	/**手机号*/
	private String mobile;
	/**预约状态@see WorkEntity.EXE_STATE_**/
	private int executeState;
	/**是否为刚工作者评价*/
	private Integer evalWorker;
	
	/**
	 * A plain int that defaults to 0, so an unset evaluation cannot be told apart from a score of
	 * 0.
	 */
	private int eval;
	
	/** 是否选择该工作者 */
	@JsonIgnore
	private boolean check = false;
	/** 推荐人 */
	private String recommanded;
	/** 身份证号 */
	private String idCard;
	/** 身高 */
	private String height;
	
	/** 主要技能 */
	private int skill;
	/** 常住地址 */
	private String address;
	/**
	 * Free text with no format checks, like idCard and height.
	 */
	private String healthCertificate;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getActualHoursNumber() {
		return actualHoursNumber;
	}

	public void setActualHoursNumber(float actualHoursNumber) {
		this.actualHoursNumber = actualHoursNumber;
	}

	public Integer getApplyId() {
		return applyId;
	}

	public void setApplyId(Integer applyId) {
		this.applyId = applyId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getWorkingLifeDescp() {
		return workingLifeDescp;
	}

	public void setWorkingLifeDescp(String workingLifeDescp) {
		this.workingLifeDescp = workingLifeDescp;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSkillDescp() {
		return skillDescp;
	}

	public void setSkillDescp(String skillDescp) {
		this.skillDescp = skillDescp;
	}

	public int getApplyState() {
		return applyState;
	}

	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public String getRecommanded() {
		return recommanded;
	}

	public void setRecommanded(String recommanded) {
		this.recommanded = recommanded;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	/**
	 * Height is kept as text, so any numeric comparison must parse it first.
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public int getSkill() {
		return skill;
	}

	public void setSkill(int skill) {
		this.skill = skill;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getWorkingLife() {
		return workingLife;
	}

	public void setWorkingLife(int workingLife) {
		this.workingLife = workingLife;
	}

	public String getHealthCertificate() {
		return healthCertificate;
	}

	public void setHealthCertificate(String healthCertificate) {
		this.healthCertificate = healthCertificate;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public Integer getEvalWorker() {
		return evalWorker;
	}

	public void setEvalWorker(Integer evalWorker) {
		this.evalWorker = evalWorker;
	}

	public int getExecuteState() {
		return executeState;
	}

	public void setExecuteState(int executeState) {
		this.executeState = executeState;
	}

	/**
	 * Returns 0 when no evaluation has been set.
	 */
	public int getEval() {
		return eval;
	}

	public void setEval(int eval) {
		this.eval = eval;
	}

}
