/*
 * A serializable data holder for one job, kept under three separate integer state codes: work
 * state, execute state and apply state. It is the cacheable type here: key() returns id and
 * needCache() returns true. When autoupdate receives another instance with the same id, it copies
 * only the sign-up count. Every other member is a plain getter or setter, and nothing checks that
 * a state value is one of the declared codes.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;
import cn.com.tordavia.hourw.biz.entity.AutoupdateFromCache;

import java.io.Serializable;

public class WorkEntity extends BaseEntity implements Serializable, AutoupdateFromCache<WorkEntity> {
	
	/**
	 * Codes for the state field. Cancel is 100, well outside the 1 to 10 range of the others, so a
	 * test such as state <= WORK_STATE_DONE leaves out cancelled jobs.
	 */
	public static final int WORK_STATE_CANCEL = 100;
	public static final int WORK_STATE_WAIT = 1;
	public static final int WORK_STATE_PUB = 2;
	public static final int WORK_STATE_LOCK = 3;
	public static final int WORK_STATE_DOING = 4;
	public static final int WORK_STATE_DONE = 10;
	
	
	/**
	 * Codes for executeState. Cancel is again 100, while the other codes are 1, 9, 10 and 11.
	 */
	public static final int EXE_STATE_CANCEL = 100;
	public static final int EXE_STATE_DOING = 1;
	/** 工资待发放 */
	public static final int EXE_STATE_PAYING = 9;
	/** 工资已发放 */
	public static final int EXE_STATE_PAIED = 10;
	/** 未支付 */
	public static final int EXE_STATE_NOTPAY = 11;
	
	/**
	 * Codes for applyState. APPLY_STATE_NO is 0, the default of an int field, so a new instance
	 * reads as not applied until applyState is set.
	 */
	public static final int APPLY_STATE_CANCEL = 100;
	
	public static final int APPLY_STATE_NO = 0;
	public static final int APPLY_STATE_WAIT = 1;
	public static final int APPLY_STATE_DONE = 2;
	public static final int APPLY_STATE_REJECT = 3;
	
	/**
	 * A fixed serialVersionUID keeps Java deserialization working after compatible field changes.
	 * Changing the value makes previously serialized instances fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -656884346781953317L;
	
	/**
	 * Serves as both the cache key returned by key() and the match test in autoupdate.
	 */
	private int id;
	private float serviceRate;
	
	/** 公司名称 */
	private String companyName;
	
	/** 公司头像 */
	private String companyImageUrl;
	
	/** 公司地址 */
	private String address;
	
	/** 工种等级 */
	private int level;
	
	/** 工作申请状态 @see APPLY_STATE_* */
	private int applyState;
	
	/** 工作执行状态 @see EXE_STATE_* */
	private int executeState;
	
	/** 工作人数*/
	private int number;
	
	/** 已报名的人数*/
	private int signNumber;
	
	/** 工资*/
	private int salary;
	
	/** 工作时间-开始*/
	private String timeBegin;
	
	/** 工作时间-结束*/
	private String timeEnd;
	
	/** 工作日期 */
	private String workingDate;
	
	/** 工作状态 @see WORK_STATE_* */
	private int state;
	
	/** 间隔天数 */
	private int dayInterval;
	
	/** 工作时长 */
	private float billingHour;
	
	/**待评价*/
	private Integer evalWorker;
	
	/** 雇主评价 */
	private Boolean isWorkerEval;
	
	/** 总计支付金额 */
	private Double totalPay;
	/**
	 * These totals are boxed Doubles and stay null when unset, unlike the primitive fields, which
	 * default to 0. Check for null before unboxing.
	 */
	private Double totalSalary;
	private Double totalCommission;
	private Double totalServiceCharge;
	
	/**
	 * 实际工作时间
	 */
	private Float actualHoursNumber;
	
	/**是否可以关闭此工作*/
	private Boolean canClose;
	
	public float getServiceRate() {
		return serviceRate;
	}

	public void setServiceRate(float serviceRate) {
		this.serviceRate = serviceRate;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyImageUrl() {
		return companyImageUrl;
	}

	public void setCompanyImageUrl(String companyImageUrl) {
		this.companyImageUrl = companyImageUrl;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getApplyState() {
		return applyState;
	}

	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	public int getExecuteState() {
		return executeState;
	}

	public void setExecuteState(int executeState) {
		this.executeState = executeState;
	}
	
	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public int getSignNumber() {
		return signNumber;
	}

	public void setSignNumber(int signNumber) {
		this.signNumber = signNumber;
	}

	public int getSalary() {
		return salary;
	}

	public void setSalary(int salary) {
		this.salary = salary;
	}

	public String getTimeBegin() {
		return timeBegin;
	}

	public void setTimeBegin(String timeBegin) {
		this.timeBegin = timeBegin;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public void setTimeEnd(String timeEnd) {
		this.timeEnd = timeEnd;
	}

	public String getWorkingDate() {
		return workingDate;
	}

	public void setWorkingDate(String workingDate) {
		this.workingDate = workingDate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.dayInterval = dayInterval;
	}

	public float getBillingHour() {
		return billingHour;
	}

	public void setBillingHour(float billingHour) {
		this.billingHour = billingHour;
	}

	public Integer getEvalWorker() {
		return evalWorker;
	}

	public void setEvalWorker(Integer evalWorker) {
		this.evalWorker = evalWorker;
	}

	public Boolean getIsWorkerEval() {
		return isWorkerEval;
	}

	public void setIsWorkerEval(Boolean isWorkerEval) {
		this.isWorkerEval = isWorkerEval;
	}

	public Double getTotalPay() {
		return totalPay;
	}

	public void setTotalPay(Double totalPay) {
		this.totalPay = totalPay;
	}

	public Double getTotalSalary() {
		return totalSalary;
	}

	public void setTotalSalary(Double totalSalary) {
		this.totalSalary = totalSalary;
	}

	public Double getTotalCommission() {
		return totalCommission;
	}

	public void setTotalCommission(Double totalCommission) {
		this.totalCommission = totalCommission;
	}

	public Double getTotalServiceCharge() {
		return totalServiceCharge;
	}

	public void setTotalServiceCharge(Double totalServiceCharge) {
		this.totalServiceCharge = totalServiceCharge;
	}

	/**
	 * Returns null until setActualHoursNumber has been called. The setter takes a primitive float,
	 * so once the value is set it cannot be put back to null.
	 */
	public Float getActualHoursNumber() {
		return actualHoursNumber;
	}

	public void setActualHoursNumber(float actualHoursNumber) {
		this.actualHoursNumber = actualHoursNumber;
	}

	public Boolean getCanClose() {
		return canClose;
	}

	public void setCanClose(Boolean canClose) {
		this.canClose = canClose;
	}

	@Override
	public void autoupdate(WorkEntity t) {
		if(null != t) {
			if(t.getId() == getId()) {
				this.setSignNumber(t.getSignNumber());
			}
		}
		
	}

	@Override
	public int key() {
		return id;
	}

	@Override
	public boolean needCache() {
		return true;
	}
	
	
}
