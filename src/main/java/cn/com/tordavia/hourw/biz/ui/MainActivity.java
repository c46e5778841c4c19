/*
 * Hosts a three-page ViewPager whose first two fragments depend on the login role. It keeps the
 * tab icons, the pager position and each fragment's onChoose/onUnchoose callbacks in step. Tab
 * clicks, swipes and the selectIndex extra from onCreate or onNewIntent all end in choose, which
 * tracks the current index. A MessageRecvEvent from EventBus and every onResume recount unread
 * messages to toggle the badge on the message tab, and the back key goes through
 * DoubleClickExitHelper.
 */
package cn.com.tordavia.hourw.biz.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.com.tordavia.hourw.R;
import cn.com.tordavia.hourw.base.BaseActivity;
import cn.com.tordavia.hourw.base.BaseFragment;
import cn.com.tordavia.hourw.biz.event.MessageRecvEvent;
import cn.com.tordavia.hourw.biz.ui.frag.BossUserFragment;
import cn.com.tordavia.hourw.biz.ui.frag.BossWorkFragment;
import cn.com.tordavia.hourw.biz.ui.frag.MainMsgFragment;
import cn.com.tordavia.hourw.biz.ui.frag.WorkerUserFragment;
import cn.com.tordavia.hourw.biz.ui.frag.WorkerWorkFragment;
import cn.com.tordavia.hourw.biz.user.task.LoadUserAccountBalanceTask;
import cn.com.tordavia.hourw.jpush.JPushHelper;
import cn.com.tordavia.hourw.utils.DoubleClickExitHelper;
import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

/**
 * 主界面：用户(0)、工作(1)、消息(2)三个标签。雇主看到雇主的工作与用户页，小时工与游客看到小时工的。
 * 附加参数selectIndex选择标签。
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

	private static final int[] TAB_IDS = { R.id.main_tab_user, R.id.main_tab_work, R.id.main_tab_msg };
	private static final int[] TAB_ICONS = { R.drawable.main_tab_user, R.drawable.main_tab_work, R.drawable.main_tab_msg };
	private static final int[] TAB_ICONS_P = { R.drawable.main_tab_user_p, R.drawable.main_tab_work_p,
			R.drawable.main_tab_msg_p };

	private ViewPager pager;
	private BaseFragment[] fragments;
	private ImageView[] tabIcons = new ImageView[TAB_IDS.length];
	private View msgUnread;
	/**
	 * -1 means no tab has been chosen yet, so the first choose call always proceeds and skips
	 * onUnchoose.
	 */
	private int current = -1;
	private DoubleClickExitHelper mExitHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		EventBus.getDefault().register(this);

		// Not being logged in counts as not boss, so guests get the worker pages.
		boolean boss = mApp.isLogin() && !mApp.getLoginContext().getUserinfo().isWorker();
		fragments = new BaseFragment[] { boss ? new BossUserFragment() : new WorkerUserFragment(),
				boss ? new BossWorkFragment() : new WorkerWorkFragment(), new MainMsgFragment() };

		// Every tab's own unread badge starts hidden; only the message tab's badge is kept in
		// msgUnread for later toggling.
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = findViewById(TAB_IDS[i]);
			tab.setOnClickListener(this);
			tabIcons[i] = (ImageView) tab.findViewById(R.id.item_main_tab_img);
			tab.findViewById(R.id.main_tab_unread).setVisibility(View.GONE);
		}
		msgUnread = findViewById(R.id.main_tab_msg).findViewById(R.id.main_tab_unread);

		pager = (ViewPager) findViewById(R.id.main_container_vp);
		// 三个页面都保留，避免重建时重复注册EventBus
		pager.setOffscreenPageLimit(fragments.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}
		});
		pager.setOnPageChangeListener(this);
		// Defaults to 1, the work tab, when the extra is absent.
		select(getIntent().getIntExtra("selectIndex", 1));

		if (mApp.isLogin()) {
			JPushHelper.resumePush();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Falling back to current keeps the shown tab when the new intent has no selectIndex;
		// setIntent makes later getIntent calls see this intent.
		select(intent.getIntExtra("selectIndex", current));
	}

	/**
	 * Moving the pager to a different page fires onPageSelected, which calls choose first. The
	 * direct call covers setting the page the pager already shows, which need not fire that
	 * callback. The index == current guard turns the second call into a no-op. Example: at startup
	 * current is -1 and page 0 may already be shown, so select(0) relies on the direct call.
	 */
	private void select(int index) {
		pager.setCurrentItem(index, false);
		choose(index);
	}

	private void choose(int index) {
		// Out-of-range indexes, such as a bad selectIndex extra, are ignored, leaving icons and
		// fragments untouched.
		if (index == current || index < 0 || index >= fragments.length) {
			return;
		}
		int old = current;
		current = index;
		for (int i = 0; i < tabIcons.length; i++) {
			tabIcons[i].setImageResource(i == index ? TAB_ICONS_P[i] : TAB_ICONS[i]);
		}
		// The previous fragment is told it lost the tab before the new one is told it gained it.
		if (old >= 0) {
			fragments[old].onUnchoose();
		}
		fragments[index].onChoose();
		// 小时工的用户页显示累计收入
		if (index == 0 && fragments[0] instanceof WorkerUserFragment && mApp.isLogin()) {
			// Runs on every choice of the worker user tab while logged in, so the balance is
			// reloaded each time that tab is shown.
			new LoadUserAccountBalanceTask(this).execute();
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks on views other than the three tabs match nothing and are ignored.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				select(i);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		choose(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 消息标签的未读标记
	 */
	public void checkAllUnread() {
		// Any unread message among these codes, as counted by the message DAO, shows the badge; a
		// count of zero hides it.
		int count = getDbHelper().getMessageDao().countUnread(new int[] { 1, 2, 3, 4, 42 });
		msgUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * EventBus delivers this on the main thread, so the view update needs no posting.
	 */
	public void onEventMainThread(MessageRecvEvent event) {
		checkAllUnread();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		checkAllUnread();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Created lazily on the first key press.
		if (mExitHelper == null) {
			mExitHelper = new DoubleClickExitHelper(this);
		}
		// The helper returns true for every back press, so super only handles other keys.
		return mExitHelper.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
	}
}
