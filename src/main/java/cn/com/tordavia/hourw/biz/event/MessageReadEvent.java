/*
 * One shared instance carrying no data; the private constructor prevents creating others.
 */
package cn.com.tordavia.hourw.biz.event;

/**
 * 消息已被阅读
 */
public class MessageReadEvent {
	
	public static final MessageReadEvent instance = new MessageReadEvent();
	
	private MessageReadEvent(){}
}
