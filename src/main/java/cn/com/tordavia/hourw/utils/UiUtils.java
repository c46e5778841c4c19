/*
 * Converts dp values to pixels.
 */
package cn.com.tordavia.hourw.utils;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public abstract class UiUtils {

	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 rounds: 3dp at density 1.5 gives 4.5 + 0.5, which casts to 5.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
