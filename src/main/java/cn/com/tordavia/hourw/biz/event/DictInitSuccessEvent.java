package cn.com.tordavia.hourw.biz.event;

/** 字典服务初始化成功 */
public class DictInitSuccessEvent {
}
