/*
 * Checks that MainActivity builds the pages for the logged-in user's role and that its tab buttons
 * move the ViewPager and change which page is marked chosen. It also checks that a worker's login
 * sends the push registration id and loads the income, and which screen each row of the user tab
 * opens. Pages are looked up by type in the pager's adapter. The chosen flag is read by reflection
 * from BaseFragment.
 */
package cn.com.tordavia.hourw;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.frag.BossUserFragment;
import cn.com.tordavia.hourw.biz.ui.frag.BossWorkFragment;
import cn.com.tordavia.hourw.biz.ui.frag.MainMsgFragment;
import cn.com.tordavia.hourw.biz.ui.frag.WorkerUserFragment;
import cn.com.tordavia.hourw.biz.ui.frag.WorkerWorkFragment;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, their pages and what it starts for a logged-in user. */
public class MainScreenTest extends AppTest {

    /**
     * Scans the pager's adapter and returns the first page that is an instance of type, or null if
     * no page matches. The tests use null to prove that a role lacks a page.
     */
    private static Fragment page(MainActivity main, Class<?> type) {
        FragmentPagerAdapter pages = (FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.main_container_vp)).getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (type.isInstance(pages.getItem(i))) {
                return pages.getItem(i);
            }
        }
        return null;
    }

    private static boolean chosen(Fragment f) throws Exception {
        // isChoosed is read by reflection. If that field of BaseFragment is renamed, this throws
        // NoSuchFieldException and every test that calls chosen fails.
        java.lang.reflect.Field field = cn.com.tordavia.hourw.base.BaseFragment.class.getDeclaredField("isChoosed");
        field.setAccessible(true);
        return field.getBoolean(f);
    }

    @Test
    public void workerGetsTheWorkerPagesAndTabsSwitchThem() throws Exception {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        ViewPager pager = main.findViewById(R.id.main_container_vp);
        // A worker starts on index 1, the work page, not on the first page.
        assertEquals(1, pager.getCurrentItem());
        Fragment work = page(main, WorkerWorkFragment.class);
        Fragment user = page(main, WorkerUserFragment.class);
        Fragment msg = page(main, MainMsgFragment.class);
        assertTrue(chosen(work));

        click(main, R.id.main_tab_user);
        // The user tab is index 0. Clicking it must move the chosen flag from the work page to the
        // user page, so only one page is chosen at a time.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(chosen(user));
        assertFalse(chosen(work));

        click(main, R.id.main_tab_msg);
        // Moving on to the messages tab clears the flag of the page left behind.
        assertTrue(chosen(msg));
        assertFalse(chosen(user));
    }

    @Test
    public void bossGetsTheBossPages() {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        assertTrue(page(main, BossWorkFragment.class) != null);
        assertTrue(page(main, BossUserFragment.class) != null);
        assertTrue(page(main, WorkerWorkFragment.class) == null);
    }

    @Test
    public void loggedInWorkerSendsThePushIdAndLoadsTheIncome() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        String regId = JPushInterface.getRegistrationID(main);
        // The id reaches AppContext asynchronously, so it is polled. Once it has arrived, the
        // store's record for the worker must hold the same id under channelId.
        assertTrue(AppRunner.waitFor(() -> regId.equals(AppContext.getInstance().getJPushRegId()), 5000));
        assertEquals(regId, store.userByMobile(WORKER).get("channelId"));

        click(main, R.id.main_tab_user);
        TextView income = main.findViewById(R.id.text_worker_total_income);
        // The income text is filled only when its data arrives, so the test polls until it reads
        // 108.0.
        assertTrue(AppRunner.waitFor(() -> "108.0".equals(income.getText().toString()), 5000));
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fg_main_worker_getmoney).getVisibility());
    }

    /**
     * Clicks a row and returns the short class name of the activity it started. The name is
     * relative to the app package, which is why the expected names begin with a dot.
     */
    private static String opened(MainActivity main, int row) {
        click(main, row);
        // getNextStartedActivity removes the intent it returns, so each call sees the activity
        // started by its own click and not an earlier one.
        return shadowOf(main).getNextStartedActivity().getComponent().getShortClassName();
    }

    @Test
    public void userTabShowsTheVersionAndOpensTheWorkersScreens() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        click(main, R.id.main_tab_user);
        assertEquals("V1.0", text(main, R.id.text_main_more_version));
        assertEquals(".biz.ui.user.WorkerUserInfoActivity", opened(main, R.id.layout_frag_main_user_1));
        assertEquals(".biz.ui.user.UserAccountActivity", opened(main, R.id.layout_frag_main_user_2));
        assertEquals(".biz.ui.worker.MyWorkListActivity", opened(main, R.id.layout_frag_main_user_3));
    }

    @Test
    public void userTabOpensTheEmployersScreens() {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        click(main, R.id.main_tab_user);
        // The layout that is visible on a worker's user tab is GONE for an employer.
        assertEquals(View.GONE, main.findViewById(R.id.layout_fg_main_worker_getmoney).getVisibility());
        assertEquals(".biz.ui.user.BossUserInfoActivity", opened(main, R.id.layout_frag_main_user_1));
        assertEquals(".biz.ui.boss.MyWorkListActivity", opened(main, R.id.layout_frag_main_user_3));
    }
}
