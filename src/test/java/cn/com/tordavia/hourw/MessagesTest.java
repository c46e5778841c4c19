/*
 * Feeds messages to the app the way the push library's receiver gets them, as a package-scoped
 * broadcast. Tests then check what was stored through MessageDao, the unread mark on the messages
 * tab, the notification and the intent it opens. They also check the list's order, type labels and
 * paging, and single and full deletion. Messages carry an owner, so clearing one user's list must
 * leave another user's rows alone.
 */
package cn.com.tordavia.hourw;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.tordavia.hourw.biz.db.MessageBean;
import cn.com.tordavia.hourw.biz.db.MessageDao;
import cn.com.tordavia.hourw.biz.entity.WrapDataEntity;
import cn.com.tordavia.hourw.biz.ui.MainActivity;
import cn.jpush.android.api.JPushInterface;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages: received, notified, listed, read, deleted. */
public class MessagesTest extends AppTest {

    /**
     * Added to each message's time, so successive pushes get strictly increasing times and
     * newest-first order is fully determined. The field is static, so the count carries on across
     * tests in the same run.
     */
    private static int nextTime = 1;

    /** Delivers a message as the push service does. */
    private static void push(String title, int type) {
        // The JSON gets the title, the type, a fixed jobId of 5, content equal to the title plus a
        // suffix, and a time one minute in the past plus the counter. The title is inserted
        // unescaped, so it must not contain quotes.
        String json = "{\"title\":\"" + title + "\",\"type\":" + type + ",\"jobId\":5,\"content\":\"" + title + "的内容\",\"time\":"
                + (System.currentTimeMillis() - 60000 + nextTime++) + "}";
        // Both the package and the category are set to the app's package name, so only the app's
        // own receiver gets the broadcast.
        AppContext.getInstance().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .setPackage(AppContext.getInstance().getPackageName())
                .addCategory(AppContext.getInstance().getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, json));
        // Runs the tasks already queued without advancing the clock, so the receiver has handled
        // the message before push returns.
        AppRunner.run(0);
    }

    private static List<String> titles(PullToRefreshListView list) {
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        List<String> titles = new ArrayList<String>();
        // A list without an adapter yet yields an empty list, so pollers can wait on its size
        // without a null check.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each adapter item is a WrapDataEntity whose data is the MessageBean.
            titles.add(((MessageBean) ((WrapDataEntity) adapter.getItem(i)).getData()).getTitle());
        }
        return titles;
    }

    private static MessageDao dao(MainActivity main) {
        return main.getDbHelper().getMessageDao();
    }

    @Test
    public void pushedMessageIsStoredNotifiedAndOpensTheMessagesTab() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        View unread = main.findViewById(R.id.main_tab_msg).findViewById(R.id.main_tab_unread);
        push("申请已通过", 2);
        assertTrue(AppRunner.waitFor(() -> unread.getVisibility() == View.VISIBLE, 5000));
        // countUnread filters by the types passed in. These five are the kinds the list shows, and
        // the one type 2 message counts once.
        assertEquals(1, dao(main).countUnread(new int[] {1, 2, 3, 4, 42}));

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification follows the unread mark on the push thread.
        assertTrue(AppRunner.waitFor(() -> shadowOf(notifications).getAllNotifications().size() == 1, 5000));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals("申请已通过", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        // The notification's intent asks for index 2, the messages tab, as the opened activity
        // confirms below.
        assertEquals(2, open.getIntExtra("selectIndex", 0));

        MainActivity tapped = (MainActivity) AppRunner.open(open);
        assertEquals(2, ((ViewPager) tapped.findViewById(R.id.main_container_vp)).getCurrentItem());
        PullToRefreshListView list = tapped.findViewById(R.id.list_msg_notice);
        assertTrue(AppRunner.waitFor(() -> titles(list).equals(List.of("申请已通过")), 5000));
        ListView rows = list.getRefreshableView();
        // Row 0 is built as it would be when shown before checkAllUnread runs, and after that the
        // tab's unread mark must be gone.
        rows.getAdapter().getView(0, null, rows);
        tapped.checkAllUnread();
        assertEquals(View.GONE, tapped.findViewById(R.id.main_tab_msg).findViewById(R.id.main_tab_unread).getVisibility());
    }

    @Test
    public void listShowsTheKindsNewestFirstAndPages() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        // Pushes 21 reminders, then one message each of types 1, 42 and 9, so 24 are stored. The
        // newest is type 42, then type 1, then reminder 20.
        for (int i = 0; i < 21; i++) {
            push("提醒" + i, 4);
        }
        push("系统维护", 1);
        push("工作变更", 42);
        push("不列出", 9);
        // A null type filter counts all 24, including type 9.
        assertTrue(AppRunner.waitFor(() -> dao(main).countUnread(null) == 24, 5000));
        click(main, R.id.main_tab_msg);
        PullToRefreshListView list = main.findViewById(R.id.list_msg_notice);
        // Only 23 of the messages are of listed types, and the first page shows 20 of them.
        assertTrue(AppRunner.waitFor(() -> titles(list).size() == 20, 5000));
        assertEquals(List.of("工作变更", "系统维护", "提醒20"), titles(list).subList(0, 3));
        ListView rows = list.getRefreshableView();
        View work = rows.getAdapter().getView(0, null, rows);
        // Type 42 is shown with its own label rather than as a reminder.
        assertEquals("工作报告", ((android.widget.TextView) work.findViewById(R.id.text_adapter_msg_notice_type)).getText().toString());
        View system = rows.getAdapter().getView(1, null, rows);
        assertEquals("系统维护的内容", ((android.widget.TextView) system.findViewById(R.id.text_adapter_msg_notice_content)).getText().toString());

        // After scrolling to the last loaded row and pulling up by 300, the next page adds the
        // remaining 3 rows. The oldest, reminder 0, ends up last, at index 22.
        rows.setSelection(19);
        AppRunner.run(200);
        WorkTabTest.pull(list, -300);
        assertTrue(AppRunner.waitFor(() -> titles(list).size() == 23, 5000));
        assertEquals("提醒0", titles(list).get(22));
    }

    @Test
    public void deleteOneAndClearAllLeaveOtherUsersMessages() {
        MainActivity main = startApp(WORKER, WORKER_PWD);
        // another user's messages first, so that the pushed ones have ids past the small Integers Java keeps
        for (int i = 0; i < 128; i++) {
            // 128 rows owned by BOSS give the worker's messages ids of 129 and above, outside the
            // Integer values Java caches. Comparing such ids with == instead of equals would then
            // fail.
            MessageBean other = new MessageBean();
            other.setTitle("别人的");
            other.setType(4);
            other.setOwner(BOSS);
            dao(main).save(other);
        }
        push("第一条", 4);
        push("第二条", 4);
        click(main, R.id.main_tab_msg);
        PullToRefreshListView list = main.findViewById(R.id.list_msg_notice);
        assertTrue(AppRunner.waitFor(() -> titles(list).size() == 2, 5000));

        ListView rows = list.getRefreshableView();
        // This view is built while the second message is in row 0, and it is kept after a third
        // push reloads the list. Its long click must still delete the second message, not whatever
        // now sits in row 0.
        View second = rows.getAdapter().getView(0, null, rows);
        push("第三条", 4); // the open list reloads its messages
        assertTrue(AppRunner.waitFor(() -> titles(list).size() == 3, 5000));
        second.performLongClick();
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the long-click dialog deletes the row, as the remaining titles show.
        shadowOf(choose).clickOnItem(0);
        AppRunner.run(0);
        assertEquals(List.of("第三条", "第一条"), titles(list));

        click(main, R.id.text_remove_all);
        assertEquals("你确认要删除所有的消息吗？", dialogMessage());
        // Confirms the clear-all dialog with its positive button.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals("所有系统消息已被删除", toast());
        assertEquals(0, titles(list).size());
        // Only the worker's messages are removed: all 128 rows of the other owner remain. The
        // first of them is still unread, so clearing did not mark them read either.
        assertEquals(128, dao(main).getDbDao().queryForAll().size());
        assertFalse(dao(main).getDbDao().queryForAll().get(0).isRead());
    }
}
