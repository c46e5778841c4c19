/*
 * Carries a single int state code, which can be changed after construction.
 */
package cn.com.tordavia.hourw.biz.event;

public class ReapplyStateEvent {
	
	private int state;
	
	public ReapplyStateEvent(int state) {
		this.state = state;
	}

	public void setState(int State) {
		this.state = State;
	}
	
	public int getState() {
		return state;
	}
	
}
