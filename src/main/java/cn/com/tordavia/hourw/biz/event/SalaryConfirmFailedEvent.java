package cn.com.tordavia.hourw.biz.event;

/**
 * 提交工资单-异常
 */
public class SalaryConfirmFailedEvent {
}
