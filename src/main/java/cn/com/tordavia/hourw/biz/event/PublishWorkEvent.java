package cn.com.tordavia.hourw.biz.event;

/**
 * 发布工作事件
 */
public class PublishWorkEvent {
}
