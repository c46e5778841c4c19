/*
 * A RelativeLayout banner that inflates a ViewPager and a row of dot indicators. The bar is the
 * pager's own page-change listener: it forwards every event to an optional outer listener and
 * moves the highlighted dot when a page is selected. Pages come from the built-in DefaultAdapter,
 * fed image URLs through setDefaultAdapterData, or from a caller adapter set through
 * setImageViewPagerAdapter. Either path rebuilds the dots via initNavigationBarPoints. Clicks on
 * default pages report the position and the ImageView to OnPageClickListener.
 */
package cn.com.tordavia.hourw.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.utils.UiUtils;

import java.util.ArrayList;

public class ImageNavigationBar extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private Context mContext;

	private DefaultAdapter mImageAdapter;
	/**
	 * Null until setImageViewPagerAdapter is called; while null, getAdapter returns mImageAdapter.
	 */
	private PagerAdapter mUserDefAdapter;
	private ViewPager mViewPager;
	private LinearLayout mPoints;
	/**
	 * Receives every pager event that the bar forwards; the dots keep working without it.
	 */
	private ViewPager.OnPageChangeListener mOuterPageChangeListener;
	private ViewPager.OnPageChangeListener mDefaultPageChangeListener;
	private Drawable mSelectDrawable;
	private Drawable mUnselectDrawable;

	private OnPageClickListener onPageClickListener;

	public ImageNavigationBar(Context context) {
		super(context);
		init(context);
	}

	public ImageNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ImageNavigationBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	@SuppressLint("InflateParams")
	private void init(Context context) {
		mContext = context;

		// Inflated with no parent and attached by addView at the end of init.
		View child = LayoutInflater.from(context).inflate(R.layout.lib_layout_image_navigation_bar, null);
		mViewPager = (ViewPager) child.findViewById(R.id.lib_img_navigation_bar_viewpager);
		mDefaultPageChangeListener = this;
		// The bar stays the pager's listener; outer listeners are held separately and called from
		// the three callbacks below.
		mViewPager.setOnPageChangeListener(this);

		mImageAdapter = new DefaultAdapter();
		// The default adapter starts with no URLs, so no dots exist until data or another adapter
		// arrives.
		mViewPager.setAdapter(mImageAdapter);

		mPoints = (LinearLayout) child.findViewById(R.id.lib_img_navigation_bar_points);
		mSelectDrawable = mContext.getResources().getDrawable(R.drawable.lib_image_navigation_point_select);
		mUnselectDrawable = mContext.getResources().getDrawable(R.drawable.lib_image_navigation_point_unselect);
		addView(child);
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public ViewPager.OnPageChangeListener getDefaultPageChangeListener() {
		return mDefaultPageChangeListener;
	}

	public void setViewPagerPadding(int dpValue) {
		// The dp value is converted to pixels and applied to all four sides.
		int pxValue = UiUtils.dip2px(mContext, dpValue);
		mViewPager.setPadding(pxValue, pxValue, pxValue, pxValue);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener l) {
		// Only stores the listener, leaving the pager's own listener in place, so dot updates
		// continue.
		mOuterPageChangeListener = l;
	}

	/**
	 * 设置图片ViewPager Adapter,若不设置则使用默认的Adapter，
	 * 
	 * @param adapter
	 */
	public void setImageViewPagerAdapter(PagerAdapter adapter) {
		mUserDefAdapter = adapter;
		mViewPager.setAdapter(adapter);
		// Dots are counted from this adapter's getCount at this moment; later changes to its size
		// need another call here.
		initNavigationBarPoints();
	}

	public PagerAdapter getAdapter() {
		return mUserDefAdapter == null ? mImageAdapter : mUserDefAdapter;
	}

	/**
	 * 在使用默认Adapter是，通过次方法设置Adpter的数据源
	 * 
	 * @param data
	 */
	public void setDefaultAdapterData(ArrayList<String> data) {
		// Null or empty lists are ignored and the current URLs are kept.
		mImageAdapter.setAdverUrls(data);
	}

	private void initNavigationBarPoints() {
		if (mViewPager.getAdapter() == null)
			return;
		mPoints.removeAllViews();
		int count = mViewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			View point = new View(mContext);
			// Each dot is 8dp square with 3dp margins on both sides.
			LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(UiUtils.dip2px(mContext, 8.0F), UiUtils.dip2px(mContext, 8.0F));
			llParams.leftMargin = UiUtils.dip2px(mContext, 3.0F);
			llParams.rightMargin = UiUtils.dip2px(mContext, 3.0F);
			point.setLayoutParams(llParams);
			mPoints.addView(point);
		}
		// A single page hides the row, while zero pages leave it visible but empty.
		mPoints.setVisibility(1 == count ? GONE : VISIBLE);
		changePoints(0);
	}

	private void changePoints(int selectIndex) {
		int count = mPoints.getChildCount();
		// Indexes past the last dot are ignored, for example selectIndex 3 with three dots.
		if (selectIndex <= count - 1) {
			for (int i = 0; i < count; i++) {
				mPoints.getChildAt(i).setBackground(i == selectIndex ? mSelectDrawable : mUnselectDrawable);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mOuterPageChangeListener != null) {
			mOuterPageChangeListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mOuterPageChangeListener != null) {
			mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		if (mOuterPageChangeListener != null) {
			mOuterPageChangeListener.onPageSelected(position);
		}

		// The outer listener runs first, then the highlight moves to the new page.
		changePoints(position);
	}

	class DefaultAdapter extends PagerAdapter {
		/**
		 * Caches each position's ImageView so it is built and loaded only once; the cache is reset
		 * when the URLs change.
		 */
		private SparseArray<ImageView> mIntroImgs;
		private ArrayList<String> mAdverUrls;

		public DefaultAdapter() {
			// 缓存的图片及其地址
			mIntroImgs = new SparseArray<ImageView>();
			mAdverUrls = new ArrayList<String>();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The key object for each page is the ImageView itself, as returned by
			// instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return mAdverUrls.size();
		}

		public void setAdverUrls(ArrayList<String> data) {
			if (data != null && !data.isEmpty()) {
				mAdverUrls.clear();
				mAdverUrls.addAll(data);
				// The old views are dropped so positions do not show images from the previous URL
				// list; the pager is then notified and the dots are rebuilt for the new count.
				mIntroImgs.clear();
				notifyDataSetChanged();
				initNavigationBarPoints();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView img = (ImageView) mIntroImgs.get(position);
			if (img == null) {
				img = new ImageView(getContext());
				// The position stored here is read back as an Integer by mLocalPageClickListener.
				img.setTag(position);
				img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				img.setScaleType(ImageView.ScaleType.FIT_XY);
				img.setOnClickListener(mLocalPageClickListener);
				ImageLoaderHelper.displayImage(img, mAdverUrls.get(position));
				mIntroImgs.put(position, img);
			}
			// A cached view removed by destroyItem is re-added here without loading it again.
			container.addView(img);
			return img;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the cached view for this position but keeps it in mIntroImgs for reuse.
			container.removeView(mIntroImgs.get(position));
		}

	}

	// 图片点击回调
	private View.OnClickListener mLocalPageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only ImageViews built by DefaultAdapter carry this listener and a position tag; the
			// call is skipped when no page-click listener is set.
			if (v instanceof ImageView && onPageClickListener != null) {
				onPageClickListener.onPageClicked((Integer) v.getTag(), (ImageView) v);
			}
		}
	};

	public void setOnPageClickListener(OnPageClickListener onPageClickListener) {
		this.onPageClickListener = onPageClickListener;
	}

	public interface OnPageClickListener {
		public void onPageClicked(int page, ImageView imgView);
	}
}
