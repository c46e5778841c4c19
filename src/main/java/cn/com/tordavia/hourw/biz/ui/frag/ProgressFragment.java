/*
 * Fragment base whose root holds a progress area and a content container; showLoading and
 * showContent keep one of the two visible. onCreateView starts in the loading state, and
 * subclasses supply their layout through setContentView.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseFragment;

/**
 * 先显示加载提示，内容就绪后显示内容的Fragment
 */
public abstract class ProgressFragment extends BaseFragment {

	private View progressContainer;
	private ViewGroup contentContainer;
	private TextView progressText;
	private View contentView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_progress, container, false);
		progressContainer = root.findViewById(R.id.progress_container);
		progressText = (TextView) root.findViewById(R.id.progress_text);
		contentContainer = (ViewGroup) root.findViewById(R.id.content_container);
		showLoading();
		return root;
	}

	/**
	 * Needs onCreateView to have run, since contentContainer is set there; any earlier content is
	 * removed first, so there is only one content view.
	 */
	public void setContentView(int layoutResId) {
		contentContainer.removeAllViews();
		contentView = LayoutInflater.from(getActivity()).inflate(layoutResId, contentContainer, false);
		contentContainer.addView(contentView);
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * The text goes into the progress area, so it is seen only while showLoading is in effect.
	 */
	public void setEmptyText(int resId) {
		progressText.setText(resId);
	}

	public void showLoading() {
		progressContainer.setVisibility(View.VISIBLE);
		contentContainer.setVisibility(View.GONE);
	}

	public void showContent() {
		progressContainer.setVisibility(View.GONE);
		contentContainer.setVisibility(View.VISIBLE);
	}
}
