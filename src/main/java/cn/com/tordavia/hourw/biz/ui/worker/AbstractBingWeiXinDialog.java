/*
 * Base for a dialog-style activity shown once a binding finishes. It sizes its window relative to
 * the display and fills a heading, an optional second line and an optional round face image from
 * three hooks that subclasses supply. The close button finishes without setting a result. The
 * submit button passes the activity's own launch intent to doSubmit, which by default returns it
 * with RESULT_OK.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.biz.util.ImageLoaderHelper;
import cn.com.tordavia.hourw.widget.CircleImageView;

/**
 * 绑定微信完成后，现实提示消息框
 */
public abstract class AbstractBingWeiXinDialog extends BaseActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_bind_weixin_succ);

        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Window is 75% of the display width and 40% of its height, truncated to int; a 1080×1920
        // display gives 810×768 px.
        lp.width = (int) (display.getWidth() * 0.75); // 设置宽度
        lp.height = (int) (display.getHeight() * 0.4); // 设置高度
        getWindow().setAttributes(lp);

        super.findViewById(R.id.layout_dialog_close).setOnClickListener(this);
        super.findViewById(R.id.text_dialog_bind_submit).setOnClickListener(this);

        TextView text1 = (TextView) super.findViewById(R.id.text_dialog_bind_content1);
        CircleImageView faceImg = (CircleImageView) super.findViewById(R.id.dialog_bind_user_face_img);
        TextView text2 = (TextView) super.findViewById(R.id.text_dialog_bind_2);
        text1.setText(this.getAlertText1());
        String content2 = this.getAlertText2();
        // Null or empty text hides the second line entirely rather than leaving a blank row.
        if (!TextUtils.isEmpty(content2)) {
            text2.setText(content2);
            text2.setVisibility(View.VISIBLE);
        } else {
            text2.setVisibility(View.GONE);
        }

        String imgUrl = this.getAlertImgUrl();
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoaderHelper.displayImage(faceImg , imgUrl);
            faceImg.setVisibility(View.VISIBLE);
        } else {
            faceImg.setVisibility(View.GONE);
        }
    }

    /**
     * Must return a string resource id, because the value goes to setText(int).
     */
    protected abstract int getAlertText1();

    protected abstract String getAlertText2();
    
    protected abstract String getAlertImgUrl();

    @Override
    public void onClick(View view) {
        // Closing without setResult leaves the caller with RESULT_CANCELED.
        if (view.getId() == R.id.layout_dialog_close) {
            finish();
        } else if (view.getId() == R.id.text_dialog_bind_submit) {
            doSubmit(super.getIntent());
        }
    }

    protected void doSubmit(Intent intent) {
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

}
