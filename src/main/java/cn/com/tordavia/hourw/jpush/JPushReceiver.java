/*
 * Broadcast receiver that hands the text of custom push messages to MessageHelper.receiveMessage.
 */
package cn.com.tordavia.hourw.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.tordavia.hourw.biz.MessageHelper;
import cn.jpush.android.api.JPushInterface;

/**
 * 接收推送的自定义消息，交给MessageHelper保存并提示
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MessageHelper.receiveMessage(intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
		}
	}
}
