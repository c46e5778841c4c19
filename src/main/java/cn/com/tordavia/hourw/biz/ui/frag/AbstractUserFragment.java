/*
 * Builds the user page. After the activity is created it sets the frag_main_user layout, sends
 * clicks on five row views to this fragment and shows the app version text before revealing the
 * content. The base onClick handles only the account-settings row, by starting
 * UserAccountActivity. Subclasses extend init and onClick to hide rows or handle the others. The
 * page and item click callbacks do nothing.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.ui.user.UserAccountActivity;
import cn.com.tordavia.hourw.biz.util.SystemUtils;
import cn.com.tordavia.hourw.widget.ImageNavigationBar;

public abstract class AbstractUserFragment extends ProgressFragment implements
        AdapterView.OnItemClickListener, ImageNavigationBar.OnPageClickListener, View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout has to be set before getContentView, because init looks up every view inside
        // it.
        super.setContentView(R.layout.frag_main_user);

        View view = super.getContentView();
        this.init(view);

        super.showContent();
    }

    /**
     * Subclasses should call this first, so that every row has its listener before they hide or
     * change any row.
     */
    protected void init(View view) {
        view.findViewById(R.id.layout_frag_main_user_2).setOnClickListener(this);

        view.findViewById(R.id.layout_frag_main_user_3).setOnClickListener(this);

        view.findViewById(R.id.layout_frag_main_user_4).setOnClickListener(this);

        view.findViewById(R.id.layout_frag_main_user_1).setOnClickListener(this);

        view.findViewById(R.id.layout_frag_main_user_5).setOnClickListener(this);

        TextView versionText = (TextView) view.findViewById(R.id.text_main_more_version);
        versionText.setText(SystemUtils.getApkVersion(mContext));
    }

    @Override
    public void onPageClicked(int position, ImageView imgView) {

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void onClick(View v) {
        // The clicked view's own context is used to start the activity.
        Context context = v.getContext();

        switch (v.getId()) {
            case R.id.layout_frag_main_user_2:
                // 账户设置
                Intent intent = new Intent(context, UserAccountActivity.class);
                context.startActivity(intent);
                break;

            default:break;
        }

    }

}
