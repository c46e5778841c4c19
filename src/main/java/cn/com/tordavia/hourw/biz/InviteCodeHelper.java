/*
 * Stores and reads an invite code per logged-in user id in preferences.
 */
package cn.com.tordavia.hourw.biz;

import android.content.Context;
import android.text.TextUtils;

import cn.com.tordavia.hourw.AppContext;
import cn.com.tordavia.hourw.utils.SpfUtil;

public abstract class InviteCodeHelper {

	public static String getInviteCode(Context context){
		return SpfUtil.getString(context, "inviteCode_"+AppContext.getLoginUserInfo().getId());
	}
	
	public static void saveInviteCode(Context context, String inviteCode) {
		// Empty or null codes are ignored, so an earlier saved value survives.
		if(!TextUtils.isEmpty(inviteCode)){
			SpfUtil.keepPreference(context, "inviteCode_"+AppContext.getLoginUserInfo().getId(), inviteCode);
		}
	}
}
