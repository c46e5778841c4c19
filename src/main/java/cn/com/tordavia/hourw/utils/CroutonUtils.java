/*
 * Shows a short in-app notice over an activity. show inflates crouton_custom_view, puts the text
 * into its TextView and wraps the view in a Crouton bound to the activity. It then attaches a
 * callback that only logs display and removal, applies one shared configuration and shows the
 * result. The showError overloads both pass through show, and cancelAll drops every crouton.
 */
package cn.com.tordavia.hourw.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.widget.crouton.Configuration;
import cn.com.tordavia.hourw.widget.crouton.Crouton;
import cn.com.tordavia.hourw.widget.crouton.LifecycleCallback;

public abstract class CroutonUtils {
	private static final String ALERTS = "alerts";
	private static final String ERRORS = "errors";
	private static final String TAG = CroutonUtils.class.getSimpleName();
	/**
	 * Built once and reused for every crouton, with a duration of 3000.
	 */
	private static final Configuration config = new Configuration.Builder().setDuration(3000).build();

	public static void show(Activity context, String type, String content) {

		// Inflated with no parent; Crouton.make takes the bare view.
		View view = LayoutInflater.from(context).inflate(R.layout.crouton_custom_view, null);
		TextView textView = (TextView) view.findViewById(R.id.text_custom_crouton);
		textView.setText(content);

		Crouton crouton = Crouton.make(context, view);

		crouton.setLifecycleCallback(new LifecycleCallback() {

			@Override
			public void onRemoved() {
				LogUtils.d(TAG, "crouton removed");
			}

			@Override
			public void onDisplayed() {
				LogUtils.d(TAG, "crouton displayed");
			}
		});

		crouton.setConfiguration(config);
		crouton.show();
	}

	public static void showError(Activity context, String content) {
		show(context, ERRORS, content);
	}

	public static void showError(Activity context, Integer content) {
		// content is a string resource id; a null Integer throws NullPointerException when
		// unboxed.
		String message = context.getResources().getString(content).toString();
		show(context, ERRORS, message);
	}

	public static void cancelAll() {
		Crouton.cancelAllCroutons();
	}
}
