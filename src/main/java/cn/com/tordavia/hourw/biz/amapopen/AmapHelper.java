/*
 * Declares a class whose only member is a main method with an empty body.
 */
package cn.com.tordavia.hourw.biz.amapopen;

/**
 * @Description:高德open地图操作辅助类
 */
public class AmapHelper {

	public static void main(String[] args) {
	}

}
