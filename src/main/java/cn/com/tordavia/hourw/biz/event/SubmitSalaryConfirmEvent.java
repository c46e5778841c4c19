/*
 * Carries a job id and a JSON text that are fixed at construction. The isPay flag starts false and
 * changes only through setPay.
 */
package cn.com.tordavia.hourw.biz.event;

/** 工资单提交 */
public class SubmitSalaryConfirmEvent {

	private int jobId;

	private String jsonInfo;
	/**
	 * A primitive boolean, so it is false unless setPay(true) is called.
	 */
	private boolean isPay;

	public SubmitSalaryConfirmEvent(int jobId, String jsonInfo) {

		this.jobId = jobId;
		this.jsonInfo = jsonInfo;
	}

	public int getJobId() {
		return jobId;
	}

	public String getJsonInfo() {
		return jsonInfo;
	}

	public boolean isPay() {
		return isPay;
	}

	public void setPay(boolean isPay) {
		this.isPay = isPay;
	}
}
