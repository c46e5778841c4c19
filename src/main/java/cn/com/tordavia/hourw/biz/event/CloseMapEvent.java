package cn.com.tordavia.hourw.biz.event;

/**
 * 关闭地图页面.
 */
public class CloseMapEvent {
}
