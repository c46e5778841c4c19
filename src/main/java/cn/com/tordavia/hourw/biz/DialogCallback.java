/*
 * Confirm callback that takes any arguments, with an optional no-op cancel.
 */
package cn.com.tordavia.hourw.biz;

public abstract class DialogCallback {

	public abstract void confirm(Object... params);
	
	public void cancel(){}
	
}
