/*
 * Drives the worker side of the app through Robolectric on the setup shared from AppTest. Each
 * test logs in as the worker, or enters as a guest, and opens a screen through AppRunner. It then
 * waits for the asynchronous data to show and checks the texts, visibilities, toasts, dialogs and
 * started intents that follow. The helpers open a job's detail by id, read the job rows out of a
 * pull-to-refresh list, and bring the main screen to the worker's own jobs. drainStarted is called
 * on a screen just before each click whose started intent is then followed or read.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.worker.MyWorkListActivity;
import cn.com.tordavia.hourw.biz.ui.worker.SearchWorkInMapActivity;
import cn.com.tordavia.hourw.biz.ui.worker.WorkApplyActivity;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.maps.MapView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The worker's jobs: the job detail, applying, rating, sharing, the job map and the worker's list. */
public class WorkerJobsTest extends AppTest {

    /**
     * Opens the job detail straight from an intent carrying the job id and the share flag. It then
     * waits up to 5 seconds for the name field to have text, which marks the job as loaded, so a
     * load that times out fails here and not in a later assert.
     */
    private static WorkApplyActivity detail(int jobId, boolean share) {
        WorkApplyActivity detail = (WorkApplyActivity) AppRunner.open(new Intent(AppContext.getInstance(), WorkApplyActivity.class)
                .putExtra("id", jobId).putExtra("isShare", share));
        assertTrue(AppRunner.waitFor(() -> text(detail, R.id.text_work_apply_name).length() > 0, 5000));
        return detail;
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false. An id missing from the layout
     * makes findViewById return null and this throws.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the adapter behind the list from position skip onward. Each item must be a
     * WrapDataEntity whose data is a WorkEntity, or the casts throw. A null adapter gives an empty
     * list. The main screen's list is read with skip 1 and the worker's own list with skip 0.
     */
    private static List<WorkEntity> rows(PullToRefreshListView list, int skip) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<WorkEntity> rows = new ArrayList<WorkEntity>();
        for (int i = skip; adapter != null && i < adapter.getCount(); i++) {
            rows.add((WorkEntity) ((WrapDataEntity) adapter.getItem(i)).getData());
        }
        return rows;
    }

    /** The worker's main screen once its new jobs are in, switched to the worker's own jobs. */
    private MainActivity myJobs() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        PullToRefreshListView list = main.findViewById(R.id.list_view_work);
        // The new-jobs tab is ready when the salaries read 30 then 25. After the click, the same
        // list view object shows 30 then 24 for the worker's own jobs.
        assertTrue(AppRunner.waitFor(() -> salaries(rows(list, 1)).equals(List.of(30, 25)), 5000));
        click(main, R.id.layout_main_worker_mywork);
        assertTrue(AppRunner.waitFor(() -> salaries(rows(list, 1)).equals(List.of(30, 24)), 5000));
        return main;
    }

    /**
     * Keeps row order, so the comparisons in myJobs check both which jobs are shown and their
     * order.
     */
    private static List<Integer> salaries(List<WorkEntity> rows) {
        List<Integer> salaries = new ArrayList<Integer>();
        for (WorkEntity e : rows) {
            salaries.add(e.getSalary());
        }
        return salaries;
    }

    /**
     * Applies through the apply button of a new-jobs row. It checks the detail's fields and the
     * success toast, then that the detail finishes and that the main list grows from two rows to
     * three, with row 1 marked as pending review.
     */
    @Test
    public void workerAppliesFromANewJobRowAndSeesItInMyJobs() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        PullToRefreshListView list = main.findViewById(R.id.list_view_work);
        // The two rows past position 0 must be loaded before row 2 and its apply button exist to
        // be clicked.
        assertTrue(AppRunner.waitFor(() -> rows(list, 1).size() == 2, 5000));
        drainStarted(main);
        click(row(list.getRefreshableView(), 2).findViewById(R.id.text_adapter_main_work_btn3));
        WorkApplyActivity detail = AppRunner.follow(main, 2000);
        assertTrue(AppRunner.waitFor(() -> "确认申请该项工作吗？".equals(text(detail, R.id.text_work_apply_tips)), 5000));
        assertEquals("海景酒店", text(detail, R.id.text_work_apply_name));
        assertEquals("18:00~22:00", text(detail, R.id.text_work_apply_time3));
        assertEquals("酒店大堂", text(detail, R.id.text_work_apply_gaddress));
        assertEquals("4008001234", text(detail, R.id.text_work_apply_phone));

        click(detail, R.id.text_work_apply_submit);
        assertTrue(AppRunner.waitFor(() -> "申请成功！".equals(toast()), 5000));
        assertTrue(detail.isFinishing());
        // The list refreshes asynchronously after the apply, hence the wait for a third row. The
        // map button on the main screen is then expected to be GONE.
        assertTrue(AppRunner.waitFor(() -> rows(list, 1).size() == 3, 5000));
        assertEquals(View.GONE, main.findViewById(R.id.img_main_worker_location).getVisibility());
        assertEquals("待审核", ((android.widget.TextView) row(list.getRefreshableView(), 1)
                .findViewById(R.id.text_adapter_main_work_applysuccess)).getText().toString());
    }

    /**
     * The guest button leads on from the login screen. The detail still shows the apply prompt,
     * but submitting only brings a dialog asking to register or log in.
     */
    @Test
    public void guestSeesTheDetailAndIsAskedToLogInToApply() {
        Activity login = startApp(null, null);
        click(login, R.id.yk_login_btn);
        AppRunner.follow(login, 1000);
        WorkApplyActivity detail = detail(jobId(25), false);
        assertEquals("确认申请该项工作吗？", text(detail, R.id.text_work_apply_tips));
        click(detail, R.id.text_work_apply_submit);
        assertEquals("请先注册或登录", dialogMessage());
    }

    @Test
    public void applyRules() throws Exception {
        // The store's job map is changed in place before the app starts, so the detail loads with
        // an invite code and shows the invite field. This entry is changed again below to cap the
        // number of places.
        Map<String, Object> open = store.jobs().get(0);
        open.put("inviteCode", "135790");
        startApp(WORKER, WORKER_PWD);

        WorkApplyActivity invite = detail(jobId(25), false);
        assertTrue(shown(invite, R.id.layout_work_apply_0));
        // The order matters: an empty code gives a dialog, a wrong code ("135791") gives a toast
        // and leaves the screen open, and only the matching code closes it. Reopening the detail
        // then shows the application as under review.
        click(invite, R.id.text_work_apply_submit);
        assertEquals("该工作是内部工作，必须填写邀请码.", lastDialog());
        type(invite, R.id.edit_work_apply_invite_code, "135791");
        click(invite, R.id.text_work_apply_submit);
        assertTrue(AppRunner.waitFor(() -> "邀请码不正确，请向雇主确认。".equals(toast()), 5000));
        assertFalse(invite.isFinishing());
        type(invite, R.id.edit_work_apply_invite_code, "135790");
        click(invite, R.id.text_work_apply_submit);
        assertTrue(AppRunner.waitFor(invite::isFinishing, 5000));
        assertEquals("正在审核中，请耐心等待...", text(detail(jobId(25), false), R.id.text_work_apply_tips));

        // After switching to another account, with one application already made and number set to
        // 1, the detail says enrolment is full and hides the button row.
        assertTrue(AppContext.getInstance().loginVerify("13900000002", "work456"));
        open.put("number", 1);
        WorkApplyActivity full = detail(jobId(25), false);
        assertEquals("报名已满，下次请赶早哦！", text(full, R.id.text_work_apply_tips));
        assertFalse(shown(full, R.id.layout_work_apply_btn));
    }

    /**
     * The detail tips follow the application's state: an accepted job before and after
     * store.closeJob, then a settled job that shows the rating panel and relabels the submit
     * button as a rating button.
     */
    @Test
    public void detailFollowsTheApplicationThroughAcceptanceAndSettlement() {
        startApp(WORKER, WORKER_PWD);
        WorkApplyActivity accepted = detail(jobId(30), false);
        assertEquals("请按时间要求按时报到，240.0元等着。", text(accepted, R.id.text_work_apply_tips));
        store.closeJob(jobId(30));
        assertEquals("请完成你的工作，240.0元等着。", text(detail(jobId(30), false), R.id.text_work_apply_tips));

        WorkApplyActivity settled = detail(jobId(24), false);
        // 108.0 is 24 yuan an hour times 4.5 hours, as the list row in
        // workerRatesASettledJobAndTheTipGoes reads it.
        assertEquals("恭喜你赚了108.0元，请评价酒店！", text(settled, R.id.text_work_apply_tips));
        assertTrue(shown(settled, R.id.layout_worker_work_eval));
        assertEquals("评价", text(settled, R.id.text_work_apply_submit));
    }

    @Test
    public void workerRatesASettledJobAndTheTipGoes() {
        MainActivity main = myJobs();
        PullToRefreshListView list = main.findViewById(R.id.list_view_work);
        assertEquals(View.VISIBLE, row(list.getRefreshableView(), 2).findViewById(R.id.text_adapter_main_work_evaltip).getVisibility());
        assertEquals("24元x4.5小时=108.0元", ((android.widget.TextView) row(list.getRefreshableView(), 2)
                .findViewById(R.id.text_adapter_user_myaccount_actual_salary)).getText().toString());

        WorkApplyActivity settled = detail(jobId(24), false);
        // Two rating buttons are picked before submitting. The reopened detail then shows them as
        // the grades 中 and 差, and the tips drop the request to rate.
        click(settled, R.id.text_worker_work_evel_btn2);
        click(settled, R.id.text_worker_work_evel_btn6);
        click(settled, R.id.text_work_apply_submit);
        assertTrue(AppRunner.waitFor(() -> "评价成功！".equals(toast()), 5000));
        assertTrue(settled.isFinishing());
        // Read right after the detail finishes, with no wait, so the row's rating tip must already
        // be GONE.
        assertEquals(View.GONE, row(list.getRefreshableView(), 2).findViewById(R.id.text_adapter_main_work_evaltip).getVisibility());

        WorkApplyActivity rated = detail(jobId(24), false);
        assertEquals("恭喜你赚了108.0元！", text(rated, R.id.text_work_apply_tips));
        assertEquals("中", text(rated, R.id.text_worker_work_done_eval1));
        assertEquals("差", text(rated, R.id.text_worker_work_done_eval2));
    }

    /**
     * The share button on the accepted row starts the detail with isShare true. That opens a
     * confirm dialog, and its positive button hands a WeChat Moments share to OnekeyShare, whose
     * last share holds the platform, the share_msg text and a screenshot.
     */
    @Test
    public void acceptedJobIsSharedToWeChatMoments() {
        MainActivity main = myJobs();
        PullToRefreshListView list = main.findViewById(R.id.list_view_work);
        View accepted = row(list.getRefreshableView(), 1);
        assertEquals("申请成功", ((android.widget.TextView) accepted.findViewById(R.id.text_adapter_main_work_applysuccess)).getText().toString());
        assertEquals(View.VISIBLE, accepted.findViewById(R.id.text_adapter_main_work_sharebtn).getVisibility());
        drainStarted(main);
        click(accepted.findViewById(R.id.text_adapter_main_work_sharebtn));
        Intent share = shadowOf(main).getNextStartedActivity();
        assertTrue(share.getBooleanExtra("isShare", false));
        WorkApplyActivity detail = (WorkApplyActivity) AppRunner.open(share);
        assertTrue(AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && "是否将该工作的晒到您的微信朋友圈？".equals(lastDialog()), 5000));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        OnekeyShare shared = OnekeyShare.getLastShared();
        assertEquals(WechatMoments.NAME, shared.getPlatform());
        assertEquals(detail.getString(R.string.share_msg), shared.getText());
        // The stub sets the image only when the shared view has width and is taller than its top
        // offset, so a non-null image means the screen had been laid out.
        assertNotNull(shared.getImage());
    }

    @Test
    public void mapFromTheWorkTabShowsNearbyJobsAndClosesOnApplying() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        shadowOf(AppContext.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(AppRunner.waitFor(() -> main.findViewById(R.id.img_main_worker_location) != null, 5000));
        drainStarted(main);
        click(main, R.id.img_main_worker_location);
        SearchWorkInMapActivity map = AppRunner.follow(main, 2000);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.22);
        fix.setLongitude(121.46);
        fix.setTime(System.currentTimeMillis());
        // The simulated GPS fix reaches the map screen through AMapLocationClient, which listens
        // on the platform GPS provider. Each marker there is one child view, so a count of 2 means
        // two markers were placed.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        MapView mapView = map.findViewById(R.id.map);
        assertTrue(AppRunner.waitFor(() -> mapView.getChildCount() == 2, 5000));

        // The info window is added as a further child. A marker tap therefore takes the count to
        // 3, and a tap on the map itself takes it back to 2.
        click(mapView.getChildAt(1));
        assertEquals(3, mapView.getChildCount());
        click(mapView);
        assertEquals(2, mapView.getChildCount());

        click(mapView.getChildAt(0));
        // The window opened by tapping the first marker is child 2, after the two markers.
        View window = mapView.getChildAt(2);
        assertEquals("25元/小时", ((android.widget.TextView) window.findViewById(R.id.text_map_work_salary)).getText().toString());
        drainStarted(map);
        click(window.findViewById(R.id.text_map_work_btn2));
        WorkApplyActivity apply = AppRunner.follow(map, 2000);
        assertTrue(AppRunner.waitFor(() -> "确认申请该项工作吗？".equals(text(apply, R.id.text_work_apply_tips)), 5000));
        click(apply, R.id.text_work_apply_submit);
        assertTrue(AppRunner.waitFor(() -> "申请成功！".equals(toast()), 5000));
        // Applying from the map's info window closes the map screen as well.
        assertTrue(map.isFinishing());

        // a closed map stops locating and takes no more events
        ShadowLocationManager locations = shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE));
        // A second map screen is built and taken through pause, stop and destroy. The GPS request
        // count must match the count before it, and the destroyed screen must not stay registered
        // on the default EventBus.
        int requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER).size();
        ActivityController<SearchWorkInMapActivity> other = Robolectric.buildActivity(SearchWorkInMapActivity.class).setup();
        other.pause().stop().destroy();
        assertEquals(requests, locations.getLocationRequests(LocationManager.GPS_PROVIDER).size());
        assertFalse(EventBus.getDefault().isRegistered(other.get()));
    }

    @Test
    public void myJobsListShowsTheStatesAndOpensTheDetail() {
        startApp(WORKER, WORKER_PWD);
        MyWorkListActivity jobs = (MyWorkListActivity) AppRunner.open(new Intent(AppContext.getInstance(), MyWorkListActivity.class));
        PullToRefreshListView list = jobs.findViewById(R.id.list_view_my_worklist);
        // The worker's own list is read from position 0: row 0 is the accepted job and row 1 the
        // settled job awaiting a rating. Row 1's state text holds a CRLF line break, and its
        // layout4 is shown.
        assertTrue(AppRunner.waitFor(() -> rows(list, 0).size() == 2, 5000));
        assertEquals("申请成功", ((android.widget.TextView) row(list.getRefreshableView(), 0).findViewById(R.id.img_adapter_worker_worklist_state)).getText().toString());
        assertEquals("已结算\r\n待评价", ((android.widget.TextView) row(list.getRefreshableView(), 1).findViewById(R.id.img_adapter_worker_worklist_state)).getText().toString());
        assertEquals(View.VISIBLE, row(list.getRefreshableView(), 1).findViewById(R.id.layout4).getVisibility());
        drainStarted(jobs);
        // Clicking the settled row must start the detail for the same job id that the other tests
        // use for the 24-yuan job.
        click(row(list.getRefreshableView(), 1));
        assertEquals(jobId(24), shadowOf(jobs).getNextStartedActivity().getIntExtra("id", 0));
    }
}
