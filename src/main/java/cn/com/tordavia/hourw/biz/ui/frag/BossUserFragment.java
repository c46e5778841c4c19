/*
 * The boss variant of the user page. After the base wiring it hides row 4 and the withdrawal row.
 * It adds row 1, which opens BossUserInfoActivity, and row 3, which opens MyWorkListActivity. The
 * base onClick runs first, so row 2 still opens account settings.
 */
package cn.com.tordavia.hourw.biz.ui.frag;

import android.content.Intent;
import android.view.View;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.biz.ui.boss.MyWorkListActivity;
import cn.com.tordavia.hourw.biz.ui.user.BossUserInfoActivity;

public class BossUserFragment extends AbstractUserFragment {

    @Override
    protected void init(View rootView) {
        super.init(rootView);

        // Hidden after super.init, so the row keeps its click listener but cannot be tapped while
        // it is gone.
        rootView.findViewById(R.id.layout_frag_main_user_4).setVisibility(View.GONE);
        // 提现
        rootView.findViewById(R.id.layout_fg_main_worker_getmoney).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_frag_main_user_1:
                Intent intent = new Intent(mContext, BossUserInfoActivity.class);
                mContext.startActivity(intent);
                break;

            case R.id.layout_frag_main_user_3:
                intent = new Intent(mContext, MyWorkListActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }
}
