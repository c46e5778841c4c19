/*
 * Overlays a view at the top of an activity's content and removes it after the configured
 * duration. A static main-thread Handler schedules the removal. A static list tracks every Crouton
 * on screen, which cancelAllCroutons uses to remove them all. The LifecycleCallback, if set, hears
 * onDisplayed after the view is added and onRemoved after it is taken away.
 */
package cn.com.tordavia.hourw.widget.crouton;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示在界面顶部、定时消失的提示条
 */
public class Crouton {

	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final List<Crouton> showing = new ArrayList<Crouton>();

	private final Activity activity;
	private final View view;
	private Configuration configuration = new Configuration.Builder().build();
	private LifecycleCallback lifecycleCallback;
	private final Runnable removeRunnable = new Runnable() {
		@Override
		public void run() {
			remove();
		}
	};

	private Crouton(Activity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	public static Crouton make(Activity activity, View customView) {
		return new Crouton(activity, customView);
	}

	public Crouton setConfiguration(Configuration configuration) {
		this.configuration = configuration;
		return this;
	}

	public Crouton setLifecycleCallback(LifecycleCallback lifecycleCallback) {
		this.lifecycleCallback = lifecycleCallback;
		return this;
	}

	public View getView() {
		return view;
	}

	public void show() {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		// Does nothing when the content root is missing or the activity is finishing, so nothing
		// is added or scheduled.
		if (root == null || activity.isFinishing()) {
			return;
		}
		root.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		showing.add(this);
		if (lifecycleCallback != null) {
			lifecycleCallback.onDisplayed();
		}
		handler.postDelayed(removeRunnable, configuration.durationInMilliseconds);
	}

	private void remove() {
		handler.removeCallbacks(removeRunnable);
		// Acts only while this Crouton is still listed, so a second removal does nothing and
		// onRemoved fires once.
		if (showing.remove(this)) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			if (lifecycleCallback != null) {
				lifecycleCallback.onRemoved();
			}
		}
	}

	public static void cancelAllCroutons() {
		// Iterates a copy because remove changes the shared list.
		for (Crouton crouton : new ArrayList<Crouton>(showing)) {
			crouton.remove();
		}
	}
}
