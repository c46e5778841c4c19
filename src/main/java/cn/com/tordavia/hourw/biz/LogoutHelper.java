/*
 * Logout closes every tracked activity and stops push, then starts the login screen.
 */
package cn.com.tordavia.hourw.biz;

import android.app.Activity;
import android.content.Intent;

import cn.com.tordavia.hourw.AppManager;
import cn.com.tordavia.hourw.biz.ui.LoginActivity;
import cn.com.tordavia.hourw.jpush.JPushHelper;

/**
 * 退出登录
 */
public abstract class LogoutHelper {

	/**
	 * 
	 * Description: 退出登录，关闭所有界面并停止推送，然后跳转到登录界面
	 * @param context
	 */
	public static void doLogout(Activity context){
		//退出
		AppManager.getAppManager().finishAllActivity();
		JPushHelper.stopPush();
		// Uses the passed activity as context even after it has been finished.
		Intent intent=new Intent(context,LoginActivity.class);
		context.startActivity(intent);
	}
}
