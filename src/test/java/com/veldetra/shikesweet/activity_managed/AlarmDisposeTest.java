/*
 * Drives the alarm-handling screen, whose three fragments list alarms by state, and checks each
 * list against the server's task records after user actions and server-side changes. Each test
 * opens the screen through open() and waits for exact row counts with rows(). It then acts through
 * row taps, dialogs, the toolbar menu or server calls, and waits for a toast or a new activity
 * before asserting on managed().tasks. Tests that rely on server pushes first wait for user01's
 * push connection, so the change made next happens while that connection exists.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.ImagesBrowserActivity;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment1;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment2;
import com.veldetra.shikesweet.fragment_managed.AlarmDisposeFragment3;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;

import standin.AlarmLogApi;
import standin.Managed;

public class AlarmDisposeTest extends ManagedTestBase {

    /**
     * Every test here starts this way: openFromGrid places the phone in Hangzhou, logs in as
     * user01 and taps the alarm-progress grid entry.
     */
    private AlarmDisposeBaseActivity open() {
        return openFromGrid(R.string.tab3_grid_menus_alarm_processing_progress, AlarmDisposeBaseActivity.class);
    }

    @Test
    public void listsAlarmsByStateAndCancelsAPendingOne() {
        AlarmDisposeBaseActivity base = open();
        // rows() waits for exactly one row, not just for the first list to fill.
        ListView pending = rows(list(base, AlarmDisposeFragment1.class), 1);
        assertTrue(rowText(pending, 0, R.id.tv_alarmContent).startsWith("客厅防区1报警"));
        // Only the second list's count is checked here, which also makes sure it has loaded before
        // the cancel.
        rows(list(base, AlarmDisposeFragment2.class), 1);
        ListView done = rows(list(base, AlarmDisposeFragment3.class), 3);
        // tapInRow builds the row through the adapter and clicks its cancel view, so the listener
        // the adapter binds is the one exercised.
        tapInRow(pending, 0, R.id.ll_cancel);
        positive(dialog());
        waitToast("警情取消成功");
        // After the success toast the pending list empties and the finished list grows from 3 to
        // 4, so the cancel reloads both lists.
        rows(pending, 0);
        rows(done, 4); // the cancelled one is among the finished
        // Only the server record of the cancelled alarm is checked, and it must show processState
        // 3.
        for (Managed.Task t : managed().tasks.values()) {
            if (t.alarmInfo.equals("客厅防区1报警")) assertEquals(3, t.processState);
        }
    }

    @Test
    public void aNewAlarmArrivingWhileCancelIsAskedLeavesItAndCancelsTheTappedOne() {
        AlarmDisposeBaseActivity base = open();
        host.until("push client", () -> server.pushServer().connections("user01") > 0);
        ListView pending = rows(list(base, AlarmDisposeFragment1.class), 1);
        tapInRow(pending, 0, R.id.ll_cancel);
        MaterialDialog confirm = dialog();
        Managed.Task tapped, arrived;
        // The lookup and the insert both run under the server state's monitor, so they do not
        // interleave with other code synchronised on that object.
        synchronized (server.state()) {
            // The task with processState 0 is the one behind the single pending row that was
            // tapped.
            tapped = managed().tasks.values().stream().filter(t -> t.processState == 0).findFirst().get();
            // Adds a second alarm for the same device serial while the confirm dialog is still
            // open.
            arrived = managed().newTask(server, managed().hosting("user01", tapped.sn, 0), "手动报警", "新的报警", true, 0);
        }
        // The pending list shows two rows before the confirm, so the arrival is already visible
        // when the cancel goes out.
        rows(pending, 2);
        positive(confirm);
        waitToast("警情取消成功");
        // Only the tapped task moves to 3 and the new one keeps 0, so the cancel follows the row
        // tapped, not what the list holds at confirm time.
        assertEquals(3, tapped.processState);
        assertEquals(0, arrived.processState);
    }

    @Test
    public void raisesAManualAlarmForAManagedDevice() {
        AlarmDisposeBaseActivity base = open();
        ListView pending = rows(list(base, AlarmDisposeFragment1.class), 1);
        menu(base, "手动产生警情");
        MaterialDialog d = dialog();
        pick(d, "仓库主机");
        positive(d);
        waitToast("已触发设备报警");
        rows(pending, 2);
        assertEquals("报警设备：仓库主机", rowText(pending, 0, R.id.tv_device_name));
        assertTrue(managed().tasks.values().stream().anyMatch(t -> t.sn.equals("0001E242") && t.processState == 0));
    }

    /** The organisation takes the pending alarm on: push 6 reloads the lists; its notification opens "in progress". */
    @Test
    public void aTaskChangeReloadsTheListsAndItsNotificationOpensTheTabOfTheNewState() {
        AlarmDisposeBaseActivity base = open();
        host.until("push client", () -> server.pushServer().connections("user01") > 0);
        ListView pending = rows(list(base, AlarmDisposeFragment1.class), 1);
        // Advances each task with processState 0 on the server; with one such task the pending
        // list goes from 1 to 0 rows and the second list from 1 to 2.
        for (Managed.Task t : managed().tasks.values()) {
            if (t.processState == 0) AlarmLogApi.advance(server, t.id);
        }
        rows(pending, 0);
        rows(list(base, AlarmDisposeFragment2.class), 2);
        // Polls the posted notifications until one has a content intent aimed at the alarm screen;
        // the array lets the lambda hand that intent out.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent[] open = new Intent[1];
        host.until("task notification", () -> {
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Notifications without a content intent, or whose intent names no component, are
                // skipped.
                Intent i = n.contentIntent == null ? null : shadowOf(n.contentIntent).getSavedIntent();
                if (i != null && i.getComponent() != null
                        && i.getComponent().getClassName().equals(AlarmDisposeBaseActivity.class.getName())) open[0] = i;
            }
            return open[0] != null;
        });
        // Launching the saved intent stands for tapping the notification.
        host.launch(open[0]);
        AlarmDisposeBaseActivity fromNotice = host.waitFor(AlarmDisposeBaseActivity.class);
        // Pager item 1 is the second tab, the in-progress list the task moved to.
        assertEquals(1, ((ViewPager) view(fromNotice, R.id.mViewPager)).getCurrentItem());
    }

    @Test
    public void showsTheDetailsOfAHandledAlarmWithItsPhotos() {
        AlarmDisposeBaseActivity base = open();
        ListView done = rows(list(base, AlarmDisposeFragment3.class), 3);
        assertTrue(rowText(done, 0, R.id.tv_alarmContent).startsWith("阳台防区2报警"));
        // The details screen fills in asynchronously, so its status text is awaited before the
        // other fields are read.
        tap(done, 0);
        AlarmDisposeDetailsActivity details = host.waitFor(AlarmDisposeDetailsActivity.class);
        waitText(details, R.id.tv_status, "已处理");
        assertEquals("现场巡查完毕，未发现异常", text(details, R.id.tv_feedback));
        assertEquals(View.VISIBLE, view(details, R.id.ll_bottom).getVisibility()); // not commented yet
        GridView photos = view(details, R.id.mGridView);
        // The grid holds two photos; tapping the second must open the browser on the second image
        // file.
        assertEquals(2, photos.getAdapter().getCount());
        tap(photos, 1);
        ImagesBrowserActivity photo = host.waitFor(ImagesBrowserActivity.class);
        // Only the end of the path is compared, so the server's host part does not matter.
        assertTrue(photo.getIntent().getStringExtra("IMAGES_URL").endsWith("/files/managed/seed-2.png"));
    }
}
