package cn.com.tordavia.hourw.biz.event;

/**
 * 工资确认成功
 */
public class SalaryConfirmSuccessEvent {
}
