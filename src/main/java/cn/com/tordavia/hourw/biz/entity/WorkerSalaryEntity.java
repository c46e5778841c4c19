/*
 * Data holder for one worker's line in a settlement, pairing the apply record with name, rating,
 * money, hours and salary.
 */
package cn.com.tordavia.hourw.biz.entity;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 结算单中的一名小时工：eval为评价类别（0不予结算，1好，2中，3差）
 */
public class WorkerSalaryEntity extends BaseEntity {

	/**
	 * Boxed, so it stays null when no apply id was given.
	 */
	private Integer applyId;
	private String name;
	/**
	 * Defaults to 0, which per the class comment means not settled.
	 */
	private int eval;
	private float money;
	private float hoursNumber;
	private int salary;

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

	public int getEval() {
		return eval;
	}

	public void setEval(int eval) {
		this.eval = eval;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public float getHoursNumber() {
		return hoursNumber;
	}

	public void setHoursNumber(float hoursNumber) {
		this.hoursNumber = hoursNumber;
	}

	public int getSalary() {
		return salary;
	}

	public void setSalary(int salary) {
		this.salary = salary;
	}
}
