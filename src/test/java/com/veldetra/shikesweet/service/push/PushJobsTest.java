/*
 * Tests the push path end to end. The server raises alarms, pushes state changes and ends
 * attention grants, and the tests check the app's overlay windows, notification, dialogs and
 * lists. loggedInWithPush waits for the push connection before anything is pushed. post acts as a
 * second phone by calling the HTTP API directly. overlayWith, statusOf and hasText search windows,
 * list rows and view trees for the result. The last test covers heartbeats, reconnection and
 * stopping at logout.
 */
package com.veldetra.shikesweet.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.activity.JVVideoMainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity.MineInfoActivity;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceDetailsActivity;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.JoystickView;
import com.veldetra.shikesweet.view.expandable_listview.ActionSlideExpandableListView;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.SPUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.Devices;
import standin.State;

/**
 * Chinese resources make the asserted Chinese strings match what the app shows.
 */
@Config(qualifiers = "zh-rCN")
public class PushJobsTest extends AppTestBase {

    /** Logs in and waits until the push client has identified itself to the server. */
    private MainActivity loggedInWithPush(String account) {
        MainActivity main = loginAs(account, "123456");
        // Without this wait, a push could be sent before the client is connected and never arrive.
        host.until("push client connected", () -> server.pushServer().connections(account) > 0);
        return main;
    }

    /** A request of another phone: POST with a JSON body (or none) and the token (or none). */
    private JsonObject post(String path, String token, String json) throws Exception {
        // Calls the API the app uses without going through the app, so the server sees a second
        // client.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.httpPort()
                + "/sksys/api-v1/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The Access-Token header is sent only when a token is given, as for a login call.
        if (token != null) c.setRequestProperty("Access-Token", token);
        c.setRequestProperty("Content-Type", "application/json");
        // Opening the output stream sends a POST body even when json is null.
        try (OutputStream out = c.getOutputStream()) {
            if (json != null) out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private View overlayWith(int id) {
        WindowManager wm = ((MyApplication) app).getWindowManager();
        // Overlays are added to the application's WindowManager, so they are found among the views
        // that the Robolectric shadow keeps. Only a shown view counts, and null means no such
        // overlay is up.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (v.findViewById(id) != null && v.isShown()) return v;
        }
        return null;
    }

    @Test
    public void alarmAtTheHostShowsTheOverlayAndItsAnswerReachesTheServer() {
        loggedInWithPush("user01");
        // raiseAlarm returns the alarm log id, which the answer is checked against.
        long logId = server.devices().raiseAlarm("0001E242", 0);
        host.until("alarm overlay", () -> overlayWith(R.id.btn_1) != null);
        View overlay = overlayWith(R.id.btn_1);
        assertEquals("设备名称：仓库主机", ((TextView) overlay.findViewById(R.id.txt_name)).getText().toString());
        // the video joystick shown meanwhile keeps its own window parameters
        JoystickView.getInstance(app).showWindow(50, 50, 1);
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);

        // The overlay's answer is sent to the server, which records it as op 2, clears the alarm
        // and disarms the host.
        overlay.findViewById(R.id.btn_1).performClick(); // receive and disarm
        host.until("answer at the server", () -> {
            synchronized (server.state()) {
                return Devices.alarmLogs(server.state()).get(logId).answeredBy != null;
            }
        });
        State.Device d = server.state().device("0001E242");
        assertEquals(Integer.valueOf(2), Devices.alarmLogs(server.state()).get(logId).answerOp);
        assertFalse(d.alarming);
        assertEquals(0, d.armStatus);
        // The overlay is removed after the answer.
        assertTrue(overlayWith(R.id.btn_1) == null);
    }

    @Test
    public void overlayOpensTheVideoAndEntrustsAManagedAlarm() {
        synchronized (server.state()) {
            server.state().device("0001E241").managed = true;
        }
        loggedInWithPush("user01");
        // The first alarm covers the video button, the second the entrust button.
        server.devices().raiseAlarm("0001E241", 0);
        host.until("alarm overlay", () -> overlayWith(R.id.btn_4) != null);
        overlayWith(R.id.btn_4).findViewById(R.id.btn_4).performClick(); // view video
        host.waitFor(JVVideoMainActivity.class);
        assertEquals("0001E241", SPService.getSelectedDevice(app).getSn());

        long logId = server.devices().raiseAlarm("0001E241", 0);
        host.until("alarm overlay", () -> overlayWith(R.id.btn_5) != null);
        View entrust = overlayWith(R.id.btn_5).findViewById(R.id.btn_5);
        // Entrust is enabled because 0001E241 was marked managed before login.
        assertTrue(entrust.isEnabled());
        entrust.performClick();
        host.until("entrusted", () -> {
            synchronized (server.state()) {
                return Devices.alarmLogs(server.state()).get(logId).entrusted;
            }
        });
    }

    @Test
    public void armBySecondClientShowsAsNotificationAndInTheList() throws Exception {
        SPUtil.setParam(app, "guide_params", "isShowDeviceListHints", false);
        MainActivity main = loggedInWithPush("user01");
        String token;
        synchronized (server.state()) {
            token = server.state().issueToken(server.state().account("user02"), null);
        }
        // 3000 is the errCode returned when the server accepts a request. Here user02 arms
        // 0001E241 with op 0, which only the push can tell user01's phone about.
        assertEquals(3000, post("device/9120/op-v1?sn=0001E241&op=0", token, null).get("errCode").getAsInt());

        host.until("notification", () -> DDClientService.notificationManager != null
                && shadowOf(DDClientService.notificationManager).getNotification(DDClientService.PUSH_NOTIFICATION_ID) != null);
        Notification n = shadowOf(DDClientService.notificationManager).getNotification(DDClientService.PUSH_NOTIFICATION_ID);
        // Inflating the notification's RemoteViews gives real TextViews whose text can be read.
        View shown = n.contentView.apply(app, new FrameLayout(app));
        // The title combines the device name with the operator of the second client.
        assertEquals("客厅主机（操作人：李四）", ((TextView) shown.findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) shown.findViewById(R.id.text)).getText().toString().startsWith("布防 "));

        ListView list = firstIn(main.getWindow().getDecorView(), ActionSlideExpandableListView.class);
        host.until("list row armed", () -> "布防".equals(statusOf(list, "客厅主机")));
    }

    private static String statusOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView rowName = list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
            if (rowName != null && name.equals(rowName.getText().toString())) {
                // The row is the root of the matched name view, so its status is read from the
                // same row.
                View row = rowName.getRootView();
                return ((TextView) row.findViewById(R.id.tv_status)).getText().toString();
            }
        }
        // Null when no row has that name, which keeps host.until polling.
        return null;
    }

    @Test
    public void secondLoginElsewhereForcesTheFirstOut() throws Exception {
        loggedInWithPush("user01");
        // A login for the same account under another appKey acts as a second phone.
        JsonObject other = post("account/login-v2", null,
                "{\"account\":\"user01\",\"password\":\"e14fcd72fc01736928c70c08a0328de5\",\"appKey\":\"another-phone-1\"}");
        assertEquals(3000, other.get("errCode").getAsInt());

        // The session must end and a MaterialDialog must be shown; the next line checks its title.
        host.until("logged out", () -> !SPService.isLoginSuccess(app) && ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(hasText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "下线通知"));
    }

    private static boolean hasText(View v, String text) {
        // Searches depth first and returns on the first TextView whose text equals text exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void attentionEndingSoonOffersToExtendIt() {
        synchronized (server.state()) {
            // The grant ends in 3,600,000 ms, one hour from now.
            server.state().device("0001E241").attention.put("admin01", System.currentTimeMillis() + 3600000L);
        }
        loggedInWithPush("admin01");
        // Push code 102 is the reminder that the grant is about to end.
        server.devices().attentionEnding("admin01", "0001E241", 102);
        host.until("reminder", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog reminder = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(hasText(reminder.getWindow().getDecorView(), "提示"));
        // The negative action is the one that extends the grant, and it opens the details screen
        // for the device.
        reminder.getActionButton(DialogAction.NEGATIVE).performClick(); // extend
        host.pump();
        AttentionDeviceDetailsActivity details = host.waitFor(AttentionDeviceDetailsActivity.class);
        assertEquals("0001E241", details.getIntent().getStringExtra("ATTE_KEY_SN"));
    }

    @Test
    public void pushClientHeartbeatsReconnectsAndStopsAtLogout() {
        MainActivity main = loggedInWithPush("user01");
        // A heartbeat time above 0 shows the client has sent at least one heartbeat over HTTP.
        host.until("HTTP heartbeat", () -> server.state().account("user01").lastHeartbeat > 0);
        // Dropping every connection makes the client reconnect without any action in the app.
        server.pushServer().dropAll();
        assertEquals(0, server.pushServer().connections("user01"));
        host.until("reconnected", () -> server.pushServer().connections("user01") > 0);

        click(main, R.id.rl_header);
        ViewGroup menus = host.waitFor(MineInfoActivity.class).findViewById(R.id.menu_root_layout);
        for (int i = 0; i < menus.getChildCount(); i++) {
            // Every row with the switch-account text is clicked, with no break after the first
            // match.
            if (hasText(menus.getChildAt(i), "切换账号")) menus.getChildAt(i).findViewById(R.id.btn_enter).performClick();
        }
        host.pump();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the switch must close the push connection, leaving none for user01.
        host.until("push client stopped", () -> server.pushServer().connections("user01") == 0);
    }
}
