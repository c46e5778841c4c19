/*
 * One evaluation entry, holding the employer's image URL, a name, the evaluation time as text, a
 * day interval and an integer score. It has only getters and setters.
 */
package cn.com.tordavia.hourw.biz.entity.api;

import cn.com.tordavia.hourw.base.entity.BaseEntity;

/**
 * 雇员评价
 */
public class WorkerEvalEntity extends BaseEntity {

	private String employerImgUrl;
	private String name;
	/**
	 * Kept as a plain string and never parsed here, so its format is whatever the source supplied.
	 */
	private String evalTime;
	private int dayInterval;
	/**
	 * Defaults to 0 when unset.
	 */
	private int eval;

	public String getEmployerImgUrl() {
		return employerImgUrl;
	}

	public void setEmployerImgUrl(String employerImgUrl) {
		this.employerImgUrl = employerImgUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEvalTime() {
		return evalTime;
	}

	public void setEvalTime(String evalTime) {
		this.evalTime = evalTime;
	}

	public int getDayInterval() {
		return dayInterval;
	}

	public void setDayInterval(int dayInterval) {
		this.dayInterval = dayInterval;
	}

	public int getEval() {
		return eval;
	}

	public void setEval(int eval) {
		this.eval = eval;
	}
}
