package cn.com.tordavia.hourw.biz.event;

/**
 * 申请事件
 */
public class WorkApplyEvent {
}
