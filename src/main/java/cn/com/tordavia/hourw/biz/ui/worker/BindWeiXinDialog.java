/*
 * Concrete binding-complete dialog: a fixed string resource is the heading, and the "nickName" and
 * "ImgUrl" extras of the launch intent fill the second line and the face image, each hidden when
 * absent or empty.
 */
package cn.com.tordavia.hourw.biz.ui.worker;

import android.app.Activity;
import android.content.Intent;

import cn.com.tordavia.hourw.R;

/**
 * 绑定微信完成后，现实提示消息框
 */
public class BindWeiXinDialog extends AbstractBingWeiXinDialog {

    @Override
    protected void doSubmit(Intent intent) {
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }

    @Override
    protected String getAlertText2() {
        String nickName = super.getIntent().getExtras().getString("nickName");
        
        return nickName;
    }

    @Override
    protected int getAlertText1() {
        return R.string.binding_weixin_final;
    }

    @Override
    protected String getAlertImgUrl() {
        return super.getIntent().getExtras().getString("ImgUrl");
    }

}
