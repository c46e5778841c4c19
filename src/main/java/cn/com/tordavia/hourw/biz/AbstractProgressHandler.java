/*
 * Abstract sink that receives a progress value with a display message.
 */
package cn.com.tordavia.hourw.biz;

public abstract class AbstractProgressHandler {

	public abstract void setProgress(int progress, String message);
	
}
