/*
 * Drives the employer's screens against the backend's seeded data and checks both what the screens
 * show and what the store holds afterwards. Each test logs in as BOSS through bossMain and then
 * follows started screens with AppRunner. Screens started for a result are opened by hand, and
 * their result is passed back with receiveResult. The settlement tests share the salary,
 * confirmStart and confirmScreen fields. These are set by assignAll and assignRest, so one of
 * those must run before finalConfirm or any receiveResult on the salary screen.
 */
package cn.com.tordavia.hourw;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;

import cn.com.tordavia.hourw.biz.DialogCallback;
import cn.com.tordavia.hourw.biz.WorkHelper;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkEntity;
import cn.com.tordavia.hourw.biz.entity.api.WorkerEntity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.com.tordavia.hourw.biz.ui.boss.FinalSalaryConfirmDialog;
import cn.com.tordavia.hourw.biz.ui.boss.MyWorkListActivity;
import cn.com.tordavia.hourw.biz.ui.boss.NoMoneySalaryConfirmDialog;
import cn.com.tordavia.hourw.biz.ui.boss.PayFailedDialog;
import cn.com.tordavia.hourw.biz.ui.boss.PoiKeywordSearchActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkDetailActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkPublishActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkPublishPreviewActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkSalaryActivity;
import cn.com.tordavia.hourw.biz.ui.boss.WorkSalaryConfirmActivity;
import cn.com.tordavia.hourw.biz.ui.worker.WorkerDetailActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The employer's jobs: publishing, the job detail with its applicants, settlement and payment. */
public class BossJobsTest extends AppTest {

    /**
     * skip drops that many leading adapter positions. The main job list is read with 1, so its
     * first position is not counted as a job. A null adapter gives an empty list, so waitFor keeps
     * polling instead of failing.
     */
    private static List<Object> rows(PullToRefreshListView list, int skip) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<Object> rows = new ArrayList<Object>();
        for (int i = skip; adapter != null && i < adapter.getCount(); i++) {
            // Every counted item must be a WrapDataEntity; anything else throws
            // ClassCastException.
            rows.add(((WrapDataEntity) adapter.getItem(i)).getData());
        }
        return rows;
    }

    private MainActivity bossMain(int jobs) {
        MainActivity main = startApp(BOSS, BOSS_PWD);
        // The seeded account has 3 jobs. If the count is not reached in 5 seconds, waitFor returns
        // false and the assertion fails.
        assertTrue(AppRunner.waitFor(() -> rows(main.findViewById(R.id.list_view_work), 1).size() == jobs, 5000));
        return main;
    }

    /** The list row (a view of the list) showing the job of the given salary, scrolled into view. */
    private static android.view.View rowOf(Activity screen, int listId, int salary) {
        ListView list = ((PullToRefreshListView) screen.findViewById(listId)).getRefreshableView();
        // Positions come from the ListView itself, so they may include non-job items, which the
        // instanceof checks skip.
        for (int position = 0; position < list.getCount(); position++) {
            Object item = list.getItemAtPosition(position);
            if (item instanceof WrapDataEntity && ((WrapDataEntity) item).getData() instanceof WorkEntity
                    && ((WorkEntity) ((WrapDataEntity) item).getData()).getSalary() == salary) {
                // Scrolls the row into view and lets layout run, because getChildAt only covers
                // attached rows. For example, position 3 with first visible position 2 is child 1.
                list.setSelection(position);
                AppRunner.run(100);
                return list.getChildAt(position - list.getFirstVisiblePosition());
            }
        }
        throw new AssertionError("no row with salary " + salary);
    }

    private static void confirmPicker(int value) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((NumberPicker) dialog.findViewById(R.id.number_picker)).setValue(value);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void employerPublishesAJobThatTheListThenShows() throws Exception {
        MainActivity main = bossMain(3);
        click(main, R.id.text_main_work_send);
        WorkPublishActivity pub = AppRunner.follow(main, 5000);
        // Waits for the profile to fill the manager field. That is why "联系人" is absent from the
        // missing-items toast checked below.
        assertTrue(AppRunner.waitFor(() -> "王经理".equals(text(pub, R.id.edit_work_pub_manager)), 5000));

        click(pub, R.id.text_work_pub_submit);
        String missing = toast();
        assertTrue(missing, missing.startsWith("请正确填写或设置以下项目："));
        for (String item : new String[] {"工作单位", "工作地点", "单位图片", "集合地点"}) {
            assertTrue(missing, missing.contains(item));
        }
        assertFalse(missing.contains("联系人"));

        type(pub, R.id.edit_work_pub_bossname, "海景酒店");
        // Clears earlier starts so the next started-for-result intent is the address search with
        // request code 54.
        drainStarted(pub);
        click(pub, R.id.layout_work_pub_2);
        ShadowActivity.IntentForResult search = shadowOf(pub).getNextStartedActivityForResult();
        assertEquals(54, search.requestCode);
        PoiKeywordSearchActivity poi = (PoiKeywordSearchActivity) AppRunner.open(search.intent);
        // Submitting before a place is picked is refused with a toast, and no result is set.
        click(poi, R.id.text_work_publish_address_submit);
        assertEquals("请先搜索并选择工作地点", toast());
        AutoCompleteTextView keyWord = poi.findViewById(R.id.keyWord);
        keyWord.setText("会展");
        // The keyword must produce exactly one suggestion before the popup row is clicked.
        assertTrue(AppRunner.waitFor(() -> keyWord.isPopupShowing() && keyWord.getAdapter().getCount() == 1, 5000));
        assertTrue(shadowOf(poi.getApplication()).getLatestListPopupWindow().performItemClick(0));
        AppRunner.run(0);
        assertEquals("滨海国际会展中心", keyWord.getText().toString());
        assertFalse(keyWord.isPopupShowing());
        assertEquals("滨海国际会展中心", text(poi, R.id.text_detail_address));
        click(poi, R.id.text_work_publish_address_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(poi).getResultCode());
        // The search's result intent is handed back to the form, which then shows the picked
        // address.
        shadowOf(pub).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(poi).getResultIntent());
        assertEquals("滨海国际会展中心", text(pub, R.id.text_work_pub_bossaddress));

        click(pub, R.id.layout_work_pub_3);
        // The placeholder drawable is kept so the wait below detects the uploaded image by
        // identity.
        Object placeholder = ((android.widget.ImageView) pub.findViewById(R.id.img_work_pub_photo)).getDrawable();
        pickAndCropImage(pub);
        assertTrue(AppRunner.waitFor(() -> ((android.widget.ImageView) pub.findViewById(R.id.img_work_pub_photo)).getDrawable() != placeholder, 10000));

        click(pub, R.id.layout_work_pub_41);
        // Sets 3 people, which is stored as "number" 3 in the new job.
        confirmPicker(3);
        assertEquals("3", text(pub, R.id.text_work_pub_pnumber));
        click(pub, R.id.layout_work_pub_5);
        ListView days = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list_datecheck);
        // The date list holds 4 rows. Row 3 becomes a workingDate of today plus three days,
        // checked below.
        AppRunner.waitFor(() -> days.getChildCount() == 4, 2000);
        click(days.getChildAt(3));
        type(pub, R.id.edit_work_pub_gaddress, "会展中心北门");
        // card_btn2 sets the health-certificate requirement, shown as "需要" in the preview and
        // stored as reqHealthCertFlag true.
        click(pub, R.id.text_work_pub_card_btn2);

        click(pub, R.id.text_work_pub_submit);
        WorkPublishPreviewActivity preview = AppRunner.follow(pub, 2000);
        assertEquals("需要", text(preview, R.id.text_work_pub_preview_card));
        click(preview, R.id.text_work_pub_preview_submit);
        assertTrue(AppRunner.waitFor(() -> "发布成功".equals(toast()), 5000));
        // Both the form and the preview close after a successful publish, and the main list grows
        // from 3 to 4 jobs.
        assertTrue(pub.isFinishing() && preview.isFinishing());
        assertTrue(AppRunner.waitFor(() -> rows(main.findViewById(R.id.list_view_work), 1).size() == 4, 5000));

        // The newly published job is the last one in the store.
        Map<String, Object> job = store.jobs().get(store.jobs().size() - 1);
        assertEquals("滨海国际会展中心", job.get("address"));
        assertEquals(121.4862, ((Number) job.get("longitude")).doubleValue(), 0.0001);
        assertEquals(3, job.get("number"));
        assertEquals(LocalDate.now().plusDays(3).toString(), job.get("workingDate"));
        assertEquals(true, job.get("reqHealthCertFlag"));
        assertTrue(((String) job.get("companyImageUrl")).startsWith("http://127.0.0.1:8088/files/"));
    }

    @Test
    public void republishFillsTheFormFromTheJobAndMakesANewOne() {
        // The seeded job is changed before the app starts, so the list and the republish form read
        // these values.
        Map<String, Object> old = store.jobs().get(0);
        old.put("reqHealthCertFlag", false);
        old.put("companyImageUrl", "http://127.0.0.1:8088/files/loading.png");
        old.put("publisherName", "王经理");
        old.put("publisherPhone", BOSS);
        old.put("inviteCode", "135790");
        MainActivity main = bossMain(3);
        drainStarted(main);
        click(rowOf(main, R.id.list_view_work, 25).findViewById(R.id.text_adapter_main_work_repub));
        Intent[] next = new Intent[1];
        // The started intent is fetched directly and then opened, instead of calling follow.
        assertTrue(AppRunner.waitFor(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 5000));
        WorkPublishActivity pub = (WorkPublishActivity) AppRunner.open(next[0]);
        assertTrue(AppRunner.waitFor(() -> "海景酒店".equals(text(pub, R.id.edit_work_pub_bossname)), 5000));
        assertEquals("滨海路1号", text(pub, R.id.text_work_pub_bossaddress));
        // The health-certificate choice follows the false flag set above: card_btn3 shows white
        // text here, and the copy stores false.
        assertEquals(pub.getResources().getColor(R.color.white),
                ((android.widget.TextView) pub.findViewById(R.id.text_work_pub_card_btn3)).getCurrentTextColor());

        click(pub, R.id.layout_work_pub_5);
        ListView days = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_list_datecheck);
        AppRunner.waitFor(() -> days.getChildCount() == 4, 2000);
        // Picks a different date row so the copy passes the form's checks.
        click(days.getChildAt(2));
        click(pub, R.id.text_work_pub_submit);
        WorkPublishPreviewActivity preview = AppRunner.follow(pub, 2000);
        click(preview, R.id.text_work_pub_preview_submit);
        assertTrue(AppRunner.waitFor(() -> store.jobs().size() == 4, 5000));
        // The copy is appended as the fourth job and carries the old job's salary, meeting place
        // and invite code.
        Map<String, Object> copy = store.jobs().get(3);
        assertEquals(false, copy.get("reqHealthCertFlag"));
        assertEquals(25, copy.get("salary"));
        assertEquals("酒店大堂", copy.get("meetPlace"));
        assertEquals("135790", copy.get("inviteCode"));
    }

    @Test
    public void publishChecksTheInviteCodeAndThePhone() {
        MainActivity main = bossMain(3);
        click(main, R.id.text_main_work_send);
        WorkPublishActivity pub = AppRunner.follow(main, 5000);
        click(pub, R.id.work_pub_invite_btn);
        type(pub, R.id.edit_work_pub_invite_code, "123");
        type(pub, R.id.edit_work_pub_phone1, "12345");
        click(pub, R.id.text_work_pub_submit);
        // A 3-digit invite code and a 5-digit phone each add their own format message to a single
        // toast.
        assertTrue(toast().contains("内部邀请码必须是6位数字"));
        assertTrue(toast().contains("首选电话格式有误"));
        type(pub, R.id.edit_work_pub_invite_code, "");
        type(pub, R.id.edit_work_pub_phone1, "");
        type(pub, R.id.edit_work_pub_phone2, "");
        click(pub, R.id.text_work_pub_submit);
        // The trailing newline separates the empty-code entry from the format message, which
        // begins with the same words.
        assertTrue(toast().contains("内部邀请码\n"));
        assertTrue(toast().contains("联系人电话"));
    }

    @Test
    public void jobDetailShowsTheApplicantsSortedAndOpensAWorker() {
        MainActivity main = bossMain(3);
        drainStarted(main);
        click(rowOf(main, R.id.list_view_work, 30).findViewById(R.id.layout_adapter_main_work_root));
        WorkDetailActivity detail = AppRunner.follow(main, 2000);
        PullToRefreshListView applicants = detail.findViewById(R.id.list_view_work_detail);
        // The job with hourly salary 30 has two applicants in the seeded data.
        assertTrue(AppRunner.waitFor(() -> rows(applicants, 0).size() == 2, 5000));
        assertEquals("海景酒店", text(detail, R.id.text_work_detail_name));
        assertEquals("2", text(detail, R.id.text_work_detail_number));
        assertEquals("未结算", text(detail, R.id.text_work_detail_total_pay));
        assertEquals("4008001234", text(detail, R.id.text_work_detail_phone));

        click(detail, R.id.text_work_detail_order3);
        // Both sort buttons put 李明 first, so each wait checks that the list reloaded into that
        // order.
        assertTrue(AppRunner.waitFor(() -> "李明".equals(((WorkerEntity) rows(applicants, 0).get(0)).getName()), 5000));
        click(detail, R.id.text_work_detail_order2);
        assertTrue(AppRunner.waitFor(() -> "李明".equals(((WorkerEntity) rows(applicants, 0).get(0)).getName()), 5000));
        ListView list = applicants.getRefreshableView();
        // row builds views from the adapter. The first applicant is approved ("通过") and the second
        // is pending ("待审").
        assertEquals("通过", ((android.widget.TextView) row(list, 0).findViewById(R.id.text_adapter_worker_state)).getText().toString());
        assertEquals("待审", ((android.widget.TextView) row(list, 1).findViewById(R.id.text_adapter_worker_state)).getText().toString());

        drainStarted(detail);
        click(row(list, 0));
        WorkerDetailActivity worker = AppRunner.follow(detail, 2000);
        assertTrue(AppRunner.waitFor(() -> "李明".equals(text(worker, R.id.text_worker_detail_chinaname)), 5000));
        assertEquals("175 cm", text(worker, R.id.text_worker_detail_height));
        PullToRefreshListView evals = worker.findViewById(R.id.list_view_worker_pingjia);
        // The opened worker has one evaluation.
        assertTrue(AppRunner.waitFor(() -> rows(evals, 0).size() == 1, 5000));
    }

    /**
     * Settlement state shared across helpers: the salary screen, the intent that started the
     * confirmation, and that confirmation's controller.
     */
    private WorkSalaryActivity salary;
    private Intent confirmStart;
    private ActivityController<WorkSalaryConfirmActivity> confirmScreen;

    /** The employer opens settlement from the job's row; every accepted worker is rated in one category. */
    private WorkSalaryConfirmActivity assignAll(int category, int workers) {
        // Closes job 30 in the store before the app loads the list, so its row leads into
        // settlement.
        store.closeJob(jobId(30));
        MainActivity main = bossMain(3);
        drainStarted(main);
        click(rowOf(main, R.id.list_view_work, 30).findViewById(R.id.text_adapter_main_work_btn3));
        salary = AppRunner.follow(main, 2000);
        // Waits until the salary screen shows the expected worker count.
        assertTrue(AppRunner.waitFor(() -> String.valueOf(workers).equals(text(salary, R.id.text_work_salary_number)), 5000));
        return assignRest(category);
    }

    /** Rates every worker left on the salary screen in one category and opens the confirmation. */
    private WorkSalaryConfirmActivity assignRest(int category) {
        // category is the id of a rating button. text_work_salary_btn1 takes the no-pay path and
        // first asks for a NoMoneySalaryConfirmDialog answer.
        click(salary, category);
        ((android.widget.CheckBox) salary.findViewById(R.id.cbx_work_salary_all)).setChecked(true);
        drainStarted(salary);
        click(salary, R.id.text_work_salary_confirm);
        if (category == R.id.text_work_salary_btn1) {
            assertTrue(answerDialog(salary, R.id.text_dialog_salary_confirm_submit) instanceof NoMoneySalaryConfirmDialog);
        }
        ShadowActivity.IntentForResult next = shadowOf(salary).getNextStartedActivityForResult();
        // The salary screen stays open while the confirmation runs, so it can receive the
        // confirmation's result later.
        assertFalse(salary.isFinishing());
        confirmStart = next.intent;
        // Built through a controller, not AppRunner.open, so a test can pause, stop and destroy
        // it.
        confirmScreen = Robolectric.buildActivity(WorkSalaryConfirmActivity.class, next.intent).setup();
        AppRunner.run(0);
        return confirmScreen.get();
    }

    /** Confirms in the final dialog, as the employer would. */
    private static void finalConfirm(WorkSalaryConfirmActivity confirm) {
        // Draining before the tap makes the final dialog the next started screen. Draining after
        // leaves only what follows the answer.
        drainStarted(confirm);
        click(confirm, R.id.text_work_salary_confirm_submit);
        assertTrue(answerDialog(confirm, R.id.text_dialog_salary_confirm_submit) instanceof FinalSalaryConfirmDialog);
        drainStarted(confirm);
    }

    @Test
    public void settlementWithPayIsUnpaidUntilWeChatPaysThenTheNoticeSettlesTheJob() throws Exception {
        // Approves the second applicant so that two workers are settled.
        store.reviewApplication(jobId(30), "13900000002", 2);
        WorkSalaryConfirmActivity confirm = assignAll(R.id.text_work_salary_btn2, 2);
        ListView list = confirm.findViewById(R.id.widget_work_salary_confirm_list);
        // Two workers at 8 hours each and 30 per hour give 30 × 8 × 2 = 480.
        assertEquals("480.0", text(confirm, R.id.text_work_salary_confirm_salarymoney).replace("元", ""));
        click(row(list, 1).findViewById(R.id.img_work_salary_conform_add));
        // The add button raises the second worker's time by half an hour, from 8 to 8.5. That
        // makes the total 30 × 16.5 = 495, checked at the end.
        assertEquals("8.5", ((android.widget.TextView) row(list, 1).findViewById(R.id.text_adapter_work_salary_confirm_time)).getText().toString());

        finalConfirm(confirm);
        Intent[] weChat = new Intent[1];
        assertTrue(AppRunner.waitFor(() -> (weChat[0] = shadowOf(confirm).getNextStartedActivity()) != null, 5000));
        Activity result = AppRunner.open(weChat[0]);
        // The opened payment screen finishes at once. With no successful payment set up, the
        // confirmation then starts PayFailedDialog.
        assertTrue(result.isFinishing());
        ShadowActivity.IntentForResult failed = shadowOf(confirm).getNextStartedActivityForResult();
        assertEquals(PayFailedDialog.class.getName(), failed.intent.getComponent().getClassName());
        Activity failedDialog = AppRunner.open(failed.intent);
        assertEquals("支付失败", text(failedDialog, R.id.text_dialog_salary_confirm_content2));
        tapShown(failedDialog.findViewById(R.id.text_dialog_salary_confirm_submit));
        assertTrue(failedDialog.isFinishing());
        // The failed payment leaves the job at state 4.
        assertEquals(4, store.jobs().get(1).get("state"));
        // nothing is paid yet: the workers are not being settled
        WorkDetailActivity detail = (WorkDetailActivity) AppRunner.open(
                new Intent(confirm, WorkDetailActivity.class).putExtras(confirm.getIntent()));
        // Opened with the confirmation's extras. The applicants still read "通过", so no worker has
        // been settled.
        ListView applicants = ((PullToRefreshListView) detail.findViewById(R.id.list_view_work_detail)).getRefreshableView();
        assertTrue(AppRunner.waitFor(() -> applicants.getCount() == 2, 5000));
        assertEquals("通过", ((android.widget.TextView) row(applicants, 0).findViewById(R.id.text_adapter_worker_state)).getText().toString());

        // Unlike the first attempt, this one ends in the settled job asserted below.
        WXAPIFactory.answerNextPayment(true);
        finalConfirm(confirm);
        assertTrue(AppRunner.waitFor(() -> (weChat[0] = shadowOf(confirm).getNextStartedActivity()) != null, 5000));
        // The backend is told about the last payment's prepay id before the payment screen is
        // opened, so the job is already paid when the app checks.
        StandInHttp.get("http://127.0.0.1:8088/pay/notify?prepayId=" + WXAPIFactory.lastPayment().prepayId);
        AppRunner.open(weChat[0]);
        assertTrue(confirm.isFinishing());
        assertEquals(MyWorkListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());

        Map<String, Object> job = store.jobs().get(1);
        // State 10 with 495 in wages, a 10% service charge of 49.5 and a total of 544.5.
        assertEquals(10, job.get("state"));
        assertEquals(495.0, ((Number) job.get("totalSalary")).doubleValue(), 0.001);
        assertEquals(49.5, ((Number) job.get("totalServiceCharge")).doubleValue(), 0.001);
        assertEquals(544.5, ((Number) job.get("totalPay")).doubleValue(), 0.001);
    }

    @Test
    public void settlementWithoutPayClosesTheJob() {
        assignAll(R.id.text_work_salary_btn1, 1);
        // Destroying the confirmation and returning RESULT_CANCELED resets the salary screen to
        // its one unrated worker.
        confirmScreen.pause().stop().destroy();
        // back from the confirmation: the rating starts over
        shadowOf(salary).receiveResult(confirmStart, Activity.RESULT_CANCELED, null);
        assertTrue(AppRunner.waitFor(() -> "1".equals(text(salary, R.id.text_work_salary_number)), 5000));
        WorkSalaryConfirmActivity confirm = assignRest(R.id.text_work_salary_btn1);
        finalConfirm(confirm);
        // The toast text ends with a space.
        assertTrue(AppRunner.waitFor(() -> "结算完成 ".equals(toast()), 5000));
        assertTrue(confirm.isFinishing());
        // Passing the confirmation's result code back makes the salary screen finish as well.
        shadowOf(salary).receiveResult(confirmStart, shadowOf(confirm).getResultCode(), null);
        assertTrue(salary.isFinishing());
        assertEquals(MyWorkListActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // MyWorkListActivity is the only screen the confirmation started.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
        Map<String, Object> job = store.jobs().get(1);
        assertEquals(10, job.get("state"));
        // No payment is made, so the settled job's total pay is 0.
        assertEquals(0.0, ((Number) job.get("totalPay")).doubleValue(), 0.001);
    }

    @Test
    public void myJobsShowCurrentAndDoneJobs() {
        MyWorkListActivity jobs = (MyWorkListActivity) startAppAndOpen(MyWorkListActivity.class);
        PullToRefreshListView list = jobs.findViewById(R.id.list_view_my_worklist);
        // Two current jobs are shown; after the done tab is chosen, one job remains, with hourly
        // salary 24.
        assertTrue(AppRunner.waitFor(() -> rows(list, 0).size() == 2, 5000));
        click(jobs, R.id.text_worklist_btn_done);
        assertTrue(AppRunner.waitFor(() -> rows(list, 0).size() == 1, 5000));
        assertEquals(24, ((WorkEntity) rows(list, 0).get(0)).getSalary());
    }

    private Activity startAppAndOpen(Class<? extends Activity> screen) {
        // Logs in and waits for the main list, then opens the screen directly.
        bossMain(3);
        return AppRunner.open(new Intent(AppContext.getInstance(), screen));
    }

    @Test
    public void billingHoursPickerReturnsOnlyAHalfHourItOffers() {
        Object[] picked = new Object[2];
        // The picker is called with 8.0, and the callback receives whole hours and half hours as
        // its two parameters.
        WorkHelper.showSalaryWhoursPickerDialog((cn.com.tordavia.hourw.base.BaseActivity) bossMain(3), 8.0, new DialogCallback() {
            @Override
            public void confirm(Object... params) {
                picked[0] = params[0];
                picked[1] = params[1];
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        NumberPicker hours = dialog.findViewById(R.id.whourlong_number_picker1);
        NumberPicker halves = dialog.findViewById(R.id.whourlong_number_picker2);
        hours.setValue(7);
        // setValue does not notify the listener, so the test calls it with the old and new values.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 8, 7);
        halves.setValue(1);
        hours.setValue(8);
        // Choosing a half at 7 hours and then moving back to 8 yields 8 and 0, so no half hour is
        // returned above 8.0.
        shadowOf(hours).getOnValueChangeListener().onValueChange(hours, 7, 8);
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(8, picked[0]);
        assertEquals(0, picked[1]);
    }
}
