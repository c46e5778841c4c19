/*
 * Carries one evaluation result: two ids and two integer scores. All four are settable after
 * construction.
 */
package cn.com.tordavia.hourw.biz.event;

public class EvalWorkSuccessEvent {
	
	private int applyId;
	private int workId;
	private int eval1;
	private int eval2;
	
	/**
	 * The arguments run applyId, eval1, eval2, workId, an order that differs from the fields.
	 * Because all four are ints, swapping workId and applyId still compiles without error.
	 */
	public EvalWorkSuccessEvent(int applyId,int eval1,int eval2,int workId) {
		super();
		this.applyId = applyId;
		this.eval1 = eval1;
		this.eval2 = eval2;
		this.workId = workId;
	}

	public int getApplyId() {
		return applyId;
	}

	public void setApplyId(int applyId) {
		this.applyId = applyId;
	}

	public int getWorkId() {
		return workId;
	}

	public void setWorkId(int workId) {
		this.workId = workId;
	}

	public int getEval1() {
		return eval1;
	}

	public void setEval1(int eval1) {
		this.eval1 = eval1;
	}

	public int getEval2() {
		return eval2;
	}

	public void setEval2(int eval2) {
		this.eval2 = eval2;
	}
}
