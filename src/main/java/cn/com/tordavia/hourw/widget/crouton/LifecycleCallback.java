/*
 * Declares two no-argument hooks, one for display and one for removal.
 */
package cn.com.tordavia.hourw.widget.crouton;

/**
 * 提示条显示与移除的回调
 */
public interface LifecycleCallback {

	void onDisplayed();

	void onRemoved();
}
