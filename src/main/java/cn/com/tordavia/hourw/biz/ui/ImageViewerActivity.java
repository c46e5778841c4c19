/*
 * Displays a single image passed as a path or URL through imageView. onCreate stores the string
 * from the extras. initContentView then picks the source. A string without "http" is treated as a
 * local file via ImageLoaderHelper.getSdcardUrl, and the spinner is hidden at once. Anything else
 * is loaded remotely with a listener that hides the spinner when loading completes, fails or is
 * cancelled.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageViewerActivity extends ProgressActivity {
	public static final String KEY_URL = "url";
	// 图片路径
	private String url;
	private ImageView imgContent;
	private ProgressBar pbLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// A missing key yields an empty string, which contains no "http" and therefore takes the
		// local-file branch in initContentView.
		url = extras.getString(KEY_URL, "");
		setContentView(R.layout.activity_image_viewer);
	}

	public static void imageView(BaseActivity context, String url) {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URL, url);
		// The URL travels in a Bundle under KEY_URL, the same key onCreate reads back.
		context.startActivity(ImageViewerActivity.class, bundle);
	}

	@Override
	protected void renderPage() {

	}

	@Override
	protected int getMenuTitleResId() {
		return R.string.pageMenu_view_img;
	}

	@Override
	protected void initContentView(View centerContent) {
		imgContent = (ImageView) centerContent
				.findViewById(R.id.image_viewer_img);
		pbLoading = (ProgressBar) centerContent
				.findViewById(R.id.image_viewer_img_loading_pb);
		if(!url.contains("http")){
		  ImageLoaderHelper.displayImage(imgContent,ImageLoaderHelper.getSdcardUrl(url));
		  pbLoading.setVisibility(View.GONE);
		}else{
		  // The spinner stays visible until one of the three ending callbacks below fires.
		  ImageLoaderHelper.displayImage(imgContent, url, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				pbLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				pbLoading.setVisibility(View.GONE);
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				pbLoading.setVisibility(View.GONE);
			}
		});
		}
	}
}
