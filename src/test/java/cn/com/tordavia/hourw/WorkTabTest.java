package cn.com.tordavia.hourw;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkPublishActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The work tab of the main screen, for workers, guests and employers. */
public class WorkTabTest extends AppTest {

    private static PullToRefreshListView list(Activity main) {
        return main.findViewById(R.id.list_view_work);
    }

    /** The jobs the list shows, below its header row. */
    private static List<WorkEntity> rows(Activity main) {
        // Each data row wraps its WorkEntity in a WrapDataEntity; index 0 is skipped as the
        // header.
        ListAdapter adapter = list(main).getRefreshableView().getAdapter();
        List<WorkEntity> rows = new ArrayList<WorkEntity>();
        for (int i = 1; i < adapter.getCount(); i++) {
            rows.add((WorkEntity) ((WrapDataEntity) adapter.getItem(i)).getData());
        }
        return rows;
    }

    private static List<Integer> salaries(Activity main) {
        List<Integer> salaries = new ArrayList<Integer>();
        for (WorkEntity e : rows(main)) {
            salaries.add(e.getSalary());
        }
        return salaries;
    }

    /** Drags the list by dy pixels and lets go. */
    static void pull(PullToRefreshListView view, int dy) {
        // All four touch events share one down time and step 50 ms apart, as one continuous
        // gesture.
        long t = SystemClock.uptimeMillis();
        // A downward pull starts 10 px from the top and an upward one 10 px from the bottom; for
        // dy 300 the finger goes 10, 160, 310, and for dy -300 on height h it goes h-10, h-160,
        // h-310.
        int y0 = dy > 0 ? 10 : view.getHeight() - 10;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y0 + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, y0 + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, y0 + dy, 0));
        AppRunner.run(0);
    }

    private void addJobs(int count) {
        // The id is read as text and parsed back, so the stored employer id must be numeric.
        String boss = String.valueOf(store.userByMobile(BOSS).get("id"));
        for (int i = 0; i < count; i++) {
            Map<String, Object> job = new HashMap<String, Object>();
            job.put("employerId", Integer.valueOf(boss));
            job.put("companyName", "加开" + i);
            job.put("address", "滨海路1号");
            job.put("level", 4);
            job.put("number", 3);
            // Salaries cycle through 20 to 26: i 0 gives 20, i 6 gives 26, i 7 gives 20 again.
            job.put("salary", 20 + i % 7);
            job.put("billingHour", 4);
            // Working dates fall one to five days after today, from i % 5.
            job.put("workingDate", java.time.LocalDate.now().plusDays(1 + i % 5).toString());
            job.put("timeBegin", "10:00");
            job.put("timeEnd", "14:00");
            store.addJob(job);
        }
    }

    @Test
    public void workerSeesNewJobsSortedByTheChosenButton() {
        addJobs(1);
        MainActivity main = startApp(WORKER, WORKER_PWD);
        assertTrue(AppRunner.waitFor(() -> salaries(main).equals(List.of(30, 25, 20)), 5000));
        assertEquals(2, rows(main).get(0).getApplyState());

        click(main, R.id.text_main_worker_order1);
        assertTrue(AppRunner.waitFor(() -> salaries(main).equals(List.of(20, 25, 30)), 5000));
        // the list asks for its header row anew, as after scrolling back to the top
        View header = row(list(main).getRefreshableView(), 0);
        // A second of running shows that asking for the header anew does not reload or reorder the
        // list.
        AppRunner.run(1000);
        assertEquals(List.of(20, 25, 30), salaries(main));
        // Tapping the same button again in the fresh header changes the order, so the header must
        // keep the list's current sort.
        click(header.findViewById(R.id.text_main_worker_order1));
        assertTrue(AppRunner.waitFor(() -> salaries(main).equals(List.of(20, 30, 25)), 5000));
    }

    @Test
    public void guestSeesNewJobsAndIsAskedToLogInOnATap() {
        Activity login = startApp(null, null);
        // The guest button opens the main screen without any login.
        click(login, R.id.yk_login_btn);
        MainActivity guest = AppRunner.follow(login, 1000);
        assertTrue(AppRunner.waitFor(() -> rows(guest).size() == 2, 5000));
        assertEquals(0, rows(guest).get(0).getApplyState());

        click(guest, R.id.layout_main_worker_mywork);
        // A tap that needs an account shows this message instead of opening the screen.
        assertEquals("请先注册或登录", dialogMessage());
        assertEquals(View.VISIBLE, guest.findViewById(R.id.img_main_worker_location).getVisibility());
    }

    @Test
    public void pullDownReloadsAndPullUpPagesOnWithoutSkipping() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 2, 5000));
        // With the first two, 23 more make 25 jobs, more than one page of 20.
        addJobs(23);
        pull(list(main), 300);
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 20, 5000));

        ListView listView = list(main).getRefreshableView();
        // Scrolling to the last row lets the upward pull reach the end of the list and load the
        // next page.
        listView.setSelection(listView.getCount() - 1);
        AppRunner.run(200);
        pull(list(main), -300);
        // The second page adds the remaining 5, and the loop checks that no job id repeats across
        // the pages.
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 25, 5000));
        List<Integer> ids = new ArrayList<Integer>();
        for (WorkEntity e : rows(main)) {
            assertTrue(!ids.contains(e.getId()));
            ids.add(e.getId());
        }
    }

    @Test
    public void bossSeesMyJobsFilteredByFullness() {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 3, 5000));
        click(main, R.id.layout_main_boss_mywork_isfull);
        // The full filter leaves one job, and its header button turns blue while it is chosen.
        assertTrue(AppRunner.waitFor(() -> salaries(main).equals(List.of(30)), 5000));
        View header = row(list(main).getRefreshableView(), 0);
        assertEquals(main.getResources().getColor(R.color.blue),
                ((android.widget.TextView) header.findViewById(R.id.text_main_boss_mywork_isfull)).getCurrentTextColor());
        click(main, R.id.layout_main_boss_mywork_notfull);
        assertTrue(AppRunner.waitFor(() -> salaries(main).equals(List.of(24, 25)), 5000));
    }

    @Test
    public void publishIsRefusedUntilTheEmployerIsApproved() {
        // An employer in state 1 is refused on the client with a toast, and no screen is started.
        store.reviewEmployer(BOSS, 1);
        MainActivity main = startApp(BOSS, BOSS_PWD);
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 3, 5000));
        click(main, R.id.text_main_work_send);
        assertEquals("您还没有通过审核，暂时不能发布工作", toast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void approvedEmployerIsCheckedByTheBackendBeforePublishing() {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        assertTrue(AppRunner.waitFor(() -> rows(main).size() == 3, 5000));
        click(main, R.id.text_main_work_send);
        Intent[] next = new Intent[1];
        // The publish screen opens only after the backend answers, so the started activity is
        // polled.
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        assertEquals(WorkPublishActivity.class.getName(), next[0].getComponent().getClassName());

        // A true canClose on the first stored job makes the backend refuse, and the ERROR_DESCS
        // text for code 121 shows in a crouton.
        store.jobs().get(0).put("canClose", true);
        click(main, R.id.text_main_work_send);
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.text_custom_crouton) != null, 5000));
        assertEquals(cn.com.tordavia.hourw.base.entity.BaseApiEntity.ERROR_DESCS.get(121), text(main, R.id.text_custom_crouton));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
