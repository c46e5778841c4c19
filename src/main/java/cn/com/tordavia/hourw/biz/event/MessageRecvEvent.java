/*
 * Carries one received MessageBean, and the setter can replace it.
 */
package cn.com.tordavia.hourw.biz.event;

import cn.com.tordavia.hourw.biz.db.MessageBean;

public class MessageRecvEvent {

	private MessageBean bean;
	
	public MessageRecvEvent(MessageBean bean) {
		this.bean = bean;
	}
	
	public MessageBean getBean() {
		return bean;
	}
	
	public void setBean(MessageBean bean) {
		this.bean = bean;
	}
}
