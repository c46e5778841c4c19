/*
 * Wraps the shared Universal Image Loader singleton. initialize builds two sets of display options
 * and configures the loader, and the displayImage overloads, the list scroll helper and the URI
 * builders then all go through ImageLoader.getInstance(). initialize has to run first: the short
 * overloads pass mDefaultOptions, which stays null until then, and the loader must be initialised
 * before it displays anything. The overloads chain down to the five-argument form, filling in the
 * default options and null listeners. displayImageWrapHeight loads an image twice so that it is
 * decoded at the view's width with its height kept in proportion.
 */
package cn.com.tordavia.hourw.biz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import cn.com.tordavia.hourw.AppConfig;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;

public final class ImageLoaderHelper {

	public static DisplayImageOptions mDefaultOptions;
	public static DisplayImageOptions mBigImageOptions;
	public static void initialize(Context context) {

		// The default set keeps images in both the memory cache and the disk cache and decodes
		// them as RGB_565, which uses two bytes per pixel.
		mDefaultOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		
		// The big-image set skips the memory cache but keeps images on disk, decodes them as
		// ARGB_8888 at four bytes per pixel and subsamples by powers of two.
		mBigImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(false)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();

		// The thread pool is twice the processor count, for example eight threads on four cores.
		// The disk cache under AppConfig.PATH_IMAGE_CACHE has no size limit.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(Runtime.getRuntime().availableProcessors() * 2)
				.diskCache(new UnlimitedDiscCache(new File(AppConfig.PATH_IMAGE_CACHE)))
				.defaultDisplayImageOptions(mDefaultOptions).build();
		
		ImageLoader.getInstance().init(config);
	}
	
	public static void displayImage(final ImageView imageView, String imageUri){
		displayImage(imageView, imageUri, mDefaultOptions);
	}
	
	public static void displayImage(final ImageView imageView, String imageUri, DisplayImageOptions options){
		displayImage(imageView, imageUri, options, null);
	}
	
	public static void displayImage(final ImageView imageView, String imageUri,ImageLoadingListener listener){
		displayImage(imageView, imageUri, mDefaultOptions, listener);
	}
	
	public static void displayImage(final ImageView imageView, String imageUri, DisplayImageOptions options, ImageLoadingListener listener){
		displayImage(imageView, imageUri, options, listener, null);
	}
	
	public static void displayImage(final ImageView imageView, String imageUri, DisplayImageOptions options,
			ImageLoadingListener listener, ImageLoadingProgressListener progressListener){
		ImageLoader.getInstance().displayImage(imageUri, imageView,options,listener,progressListener);
	}
	
	public static void displayImageWrapHeight(final ImageView imageView,String imageUrl){
		ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadingListener() {
			
			// Both load passes share this flag, because the same listener instance is passed to
			// the second loadImage call.
			boolean isLoaded = false;
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				LogUtils.d("==========", "--->onLoadingComplete()");
				// first pass: reload scaled to the view width keeping the aspect ratio
				if(!isLoaded){
					isLoaded = true;
					// The height follows the view width and keeps the aspect ratio, using integer
					// division. A 1200x800 image in a 600-wide view gives 600 * 800 / 1200 = 400.
					ImageSize ivSize = new ImageSize(imageView.getWidth(), imageView.getWidth() * loadedImage.getHeight() / loadedImage.getWidth());
					LogUtils.d("==========", "--->"+ivSize.getWidth() +" : "+ivSize.getHeight());
					ImageLoader.getInstance().loadImage(imageUri,ivSize, this);
				}else{
					LogUtils.d("==========", "--->"+loadedImage.getWidth() +" : "+loadedImage.getHeight());
					imageView.setImageBitmap(loadedImage);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
			}
		});
		
	}
	
	/**
	 * An AbsListView holds a single scroll listener, so this replaces any scroll listener already
	 * set on the list.
	 */
	public static void setAbsListViewScrollingImageLoadMode(AbsListView alv,boolean pauseOnScrolling,boolean pauseOnFling){
		alv.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), pauseOnScrolling, pauseOnFling));
	}
	
	public static String getDrawableUri(Context context,int resid){
		return ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(resid));
	}
	
	public static String getAssetsUri(String subPath){
		
		return ImageDownloader.Scheme.ASSETS.wrap(subPath);
	}
	
	/**
	 * 訪問SD卡的文件
	 */
	public static String getSdcardUrl(String path)
	{
		return ImageDownloader.Scheme.FILE.wrap(path);
	}
	
	public static String getSdcardDefaultImgUrl(String name){
		return ImageLoaderHelper.getSdcardUrl(AppConfig.PATH_IMAGE_CACHE + File.separator + name);
	}
}
