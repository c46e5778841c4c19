/*
 * Base for SimpleAdapter view binders whose row data is a WrapDataEntity. setViewValue casts the
 * data and hands it to the subclass's renderEntity, logging any AppException instead of rethrowing
 * it. Most static helpers first check the view for null, then set an image, text, background,
 * visibility, listener or capped count. Instance helpers build Universal Image Loader display
 * options and load an image from a URI. Each background helper branches on the SDK level because
 * View.setBackground only exists from Jelly Bean.
 */
package cn.com.tordavia.hourw.biz.task.viewbinder;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.com.tordavia.hourw.AppConfig;
import cn.com.tordavia.hourw.AppException;
import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.entity.BaseEntity;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.utils.LogUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 所有 entity 的视图绑定类<br/>
 * setViewValue() 参数 data 为 entity 对象
 * 
 */
public abstract class EntityViewBinder implements SimpleAdapter.ViewBinder {

    /**
     * Computed from this class, so every subclass logs under the same "EntityViewBinder" tag.
     */
    protected final static String TAG = EntityViewBinder.class.getSimpleName();

    @Override
    public boolean setViewValue(View v, Object data, String textRepresentation) {

        // Null views or data are skipped, yet true is still returned, so SimpleAdapter never
        // applies its own default binding to this view.
        if (v != null && data != null) {

            // Data must be a WrapDataEntity; any other type fails this cast with
            // ClassCastException, which the catch below does not cover.
            WrapDataEntity entity = (WrapDataEntity) data;

            try {

                renderEntity(v, entity);
            } catch (AppException e) {

                LogUtils.e(TAG, e);
            }
        }

        return true;
    }

    /**
     * Set gender icon value for the ImageView according gender value.
     * 
     * @param imageView
     * @param sex
     */
    public static void setSexImg(ImageView imageView, int sex) {

        if (null != imageView) {

            // Only 1 and 2 map to icons; any other value leaves the current image unchanged.
            if (sex == 1) {

                imageView.setImageResource(R.drawable.male);
            } else if (sex == 2) {

                imageView.setImageResource(R.drawable.female);
            }
        }
    }

    /**
     * Set point value for the TextView.
     * 
     * @param view
     * @param points 积分数量
     */
    public static void setPointValue(TextView view, int points) {

        // Negative points leave the text untouched.
        if (null != view && points > -1) {

            // Keeps at most one decimal and rounds down. 123456 gives 12.3 with 万, 250000000 gives
            // 2.5 with 亿, and 10000 gives 1 with 万. Values up to 9999 are printed as plain
            // integers.
            DecimalFormat formatter = new DecimalFormat();
            formatter.setMaximumFractionDigits(1);
            formatter.setGroupingSize(0);
            formatter.setRoundingMode(RoundingMode.FLOOR);

            if (points >= 100000000) {
                double point = (double) points / 100000000;
                view.setText(formatter.format(point) + "亿");
            } else if (points >= 10000) {
                double point = (double) points / 10000;
                view.setText(formatter.format(point) + "万");
            } else {
                view.setText(String.valueOf(points));
            }
        }
    }

    /**
     * 设置背景，兼容不同系统版本
     * 
     * @param view
     * @param resource
     */

    @SuppressLint("NewApi")
    public static void setBackground(View view, int resource) {
        // View.setBackground was added in API 16; older levels fall back to setBackgroundDrawable,
        // which sets the same background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(view.getResources().getDrawable(resource));
        } else {
            view.setBackgroundDrawable(view.getResources().getDrawable(resource));
        }
    }

    /**
     * 设置背景，兼容不同系统版本
     * 
     * @param view
     * @param drawable
     */
    @SuppressLint("NewApi")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 显示本地的图片
     * 
     * @param v
     * @param imageFile 本地图片文件
     * @param defaultResId 默认图标 Drawable 的资源 Id，为 null 则隐藏该图标
     * @throws AppException
     */
    public static final void displayLocalImage(ImageView v, File imageFile, Integer defaultResId) throws AppException {

        if (v != null) {

            // An existing regular file takes priority. Otherwise the fallback resource is shown,
            // and without a fallback the view is hidden with GONE.
            if (imageFile != null && imageFile.exists() && imageFile.isFile()) {

                // try-with-resources closes the stream after decoding, and an IOException from
                // opening or closing becomes AppException.io. decodeStream returns null for
                // undecodable data, which clears the image but still makes the view visible.
                try (FileInputStream in = new FileInputStream(imageFile)) {
                    v.setImageBitmap(BitmapFactory.decodeStream(in));
                    v.setVisibility(View.VISIBLE);
                } catch (IOException e) {
                    throw AppException.io(e);
                }

            } else if (defaultResId != null) {

                v.setImageResource(defaultResId.intValue());
                v.setVisibility(View.VISIBLE);

            } else {

                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示本地的图片
     * 
     * @param v
     * @param imageFile 本地图片文件
     * @throws AppException
     */
    public static final void displayLocalImage(ImageView v, File imageFile) throws AppException {

        // With no fallback, a missing file hides the view.
        displayLocalImage(v, imageFile, null);
    }

    public static final void viewVisibility(View view, int v) {
        if (view != null) {
            view.setVisibility(v);
        }
    }

    public static final void imageResourceId(ImageView imageView, int resId) {
        // A resource id of 0 or below is ignored, so the previous image stays.
        if (imageView != null && resId > 0) {
            imageView.setImageResource(resId);
        }
    }

    public static final void imageBackgroundResId(ImageView imageView, int backgroundResId) {
        if (imageView != null) {
            // Unlike imageResourceId, no id check is made, so passing 0 removes the background.
            imageView.setBackgroundResource(backgroundResId);
        }
    }

    public static final void viewOnClickListener(View view, View.OnClickListener onClickListener) {

        // Passes no entity, so any tag already on the view is kept.
        viewOnClickListener(view, null, onClickListener);
    }

    public static final void viewOnClickListener(View view, BaseEntity entity,
            View.OnClickListener onClickListener) {

        if (view != null) {

            // The entity is stored as the view tag so a listener can read it back through getTag.
            // A null entity leaves any earlier tag in place.
            if (null != entity)
                view.setTag(entity);

            view.setOnClickListener(onClickListener);
        }
    }

    public static final void viewOnLongClickListener(View view, BaseEntity entity,
            View.OnLongClickListener onLongClickListener) {

        if (view != null) {

            if (null != entity)
                view.setTag(entity);

            view.setOnLongClickListener(onLongClickListener);
        }
    }

    public static final void textValue(TextView textView, String textValue) {
        // Null text is ignored rather than clearing the view, so a recycled row keeps its previous
        // text.
        if (textView != null && textValue != null) {
            textView.setText(textValue);
        }
    }

    @SuppressLint("NewApi")
    public static final void textBackgroundColor(TextView textView, Drawable color) {
        if (textView != null && color != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                textView.setBackground(color);
            } else {
                textView.setBackgroundDrawable(color);
            }
        }
    }

    // -------------------------------------------------
    // abstract methods
    // -------------------------------------------------

    /**
     * 绑定实体
     * 
     * @param view
     * @param entity
     * @throws AppException
     */
    protected abstract void renderEntity(View view, WrapDataEntity entity) throws AppException;

    protected void displayUriImage(ImageView view, String imageUri) {
        if (null != view) {

            // Passing null for all three placeholders makes each one resource id 0.
            DisplayImageOptions options = getDisplayImageOptions(null, null, null);

            ImageLoaderHelper.displayImage(view, imageUri, options);
        }
    }

    protected DisplayImageOptions getDisplayImageOptions(Integer onLoading, Integer emptyUri,
            Integer onFail) {

        Integer loadingRes = null == onLoading ? 0 : onLoading;
        Integer emptyUriRes = null == emptyUri ? 0 : emptyUri;
        Integer failRes = null == onFail ? 0 : onFail;

        // Images are cached in memory and on disk, and EXIF orientation is ignored.
        // AppConfig.isBigARM selects ARGB_8888 with power-of-two sampling; otherwise RGB_565 with
        // integer sampling is used. new Handler() binds to the calling thread's Looper, so this
        // method must run on a thread that has one, such as the UI thread.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(loadingRes) // 在图片正在加载时显示该图片
                .showImageForEmptyUri(emptyUriRes) // 在加载图片为空(即url为空)时显示的图片
                .showImageOnFail(failRes) // 加载失败(包括网络故障或者宽高太大,内存不足等等)显示的图片
                .resetViewBeforeLoading(false)
                // 在加载图片前是否会重置ImageView. true: 这会导致在listview 中reused views会加载其他图片. 默认值为false
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(false) // 图片解码是通知图片方向时需要考虑  
                .bitmapConfig(AppConfig.isBigARM ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565)
                .imageScaleType(AppConfig.isBigARM ? ImageScaleType.IN_SAMPLE_POWER_OF_2 : ImageScaleType.IN_SAMPLE_INT)
                .displayer(new SimpleBitmapDisplayer()) 
                .handler(new Handler()) 
                .build();
    }

    public Boolean getWrapEntityFlag(BaseActivity context, BaseEntity entity) {
        // Returns null for every input in this base class.
        return null;
    }
    
    public static void setPraiseCountValue(TextView view, int count){
        
        if(null!=view){
            
            // Counts above 999 show as "999+"; all other values, including negatives, are printed
            // as they are.
            if(count>999){
                
                view.setText("999+");
            }else{
                
                view.setText(String.valueOf(count));
            }
        }
    }
    
    public static void setMsgCountValue(TextView view, int count){
        
        if(null!=view){
            
            // Same capping at 99: 100 shows "99+" and 99 shows "99".
            if(count>99){
                
                view.setText("99+");
            }else{
                
                view.setText(String.valueOf(count));
            }
        }
    }

}
