/*
 * Drives the About screen from a logged-in main screen and checks it against the test server. It
 * covers the app info listed, the update check with and without a newer release, and the way on to
 * help. It also checks feedback validation and what the server stores from it.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** About (app info, update check, help) and feedback, reached from the "Mine" tab. */
public class AboutTest extends AppTestBase {

    @Before
    public void noCachedAppInfo() {
        // Both are static caches that survive from test to test in one JVM; clearing them makes
        // each test fetch the app info from the server again.
        Constant.appInfo = null;
        Constant.aboutInfoModes.clear();
    }

    @Test
    public void aboutShowsTheServersAppInfoTheLatestVersionAndHelp() {
        View row = tapMineMenu(loginAs("user01", "123456"), R.string.tab3_list_menus_about);
        // The menu row's new-version badge starts hidden because no newer release has been
        // published.
        assertEquals("no update at start", View.GONE, row.findViewById(R.id.tv_new).getVisibility());
        AboutActivity about = host.waitFor(AboutActivity.class);
        host.until("app info", () -> about.findViewById(R.id.tv_companyName).getVisibility() == View.VISIBLE);
        assertEquals("示例安防服务公司", text(about, R.id.tv_companyName));
        ViewGroup rows = view(about, R.id.ll_about_info_layout);
        // The server's app info yields six rows, the first of them the telephone entry.
        assertEquals(6, rows.getChildCount());
        assertEquals(app.getString(R.string.about_tel), ((TextView) rows.getChildAt(0).findViewById(R.id.tv_type)).getText().toString());
        assertEquals("010-5550100", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());

        click(about, R.id.btn_soft_update);
        // With no newer release, the check ends in the latest-version toast and the screen's own
        // badge stays hidden.
        host.until("update check", () -> app.getString(R.string.is_the_latest_version).equals(toast()));
        assertEquals(View.GONE, about.findViewById(R.id.tv_new).getVisibility());
        click(about, R.id.btn_help);
        host.waitFor(HelpActivity.class);
    }

    @Test
    public void aNewerReleaseIsOfferedWithItsNoteAndUpdateNowDownloadsIt() {
        MainActivity main = loginAs("user01", "123456");
        // Publishing a release before About opens lets the screen's own check show the badge.
        server.devices().release("1.1", "修复了设备列表的刷新。");
        tapMineMenu(main, R.string.tab3_list_menus_about);
        AboutActivity about = host.waitFor(AboutActivity.class);
        host.until("badge", () -> about.findViewById(R.id.tv_new).getVisibility() == View.VISIBLE);
        click(about, R.id.btn_soft_update);
        host.until("new version dialog", () -> offered() != null);
        Dialog d = offered();
        assertEquals(app.getString(R.string.app_name) + " 1.1", ((TextView) d.findViewById(R.id.tv_version_name)).getText().toString());
        assertEquals("修复了设备列表的刷新。", ((TextView) d.findViewById(R.id.tv_version_note)).getText().toString());
        d.findViewById(R.id.btn_pos).performClick();
        // This is read straight from the recorder before any pump, because Host.pump() would take
        // this view intent off the queue and drop it, since it is not aimed at the app's package.
        Intent download = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download address is built from the server's HTTP port and the release version.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/files/release/app-1.1.apk", download.getDataString());
    }

    /** About's new-version dialog (a WheelDialog), once shown. */
    private static Dialog offered() {
        // The offer is the first shown dialog that is still showing and has a positive button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) return d;
        }
        return null;
    }

    @Test
    public void feedbackChecksContentAndPhoneThenTheServerKeepsIt() {
        tapMineMenu(loginAs("user01", "123456"), R.string.tab3_list_menus_about);
        click(host.waitFor(AboutActivity.class), R.id.btn_feedback);
        FeedbackActivity fb = host.waitFor(FeedbackActivity.class);
        EditText content = view(fb, R.id.et_content);
        EditText phone = view(fb, R.id.et_phone);
        content.setText("太短了");
        click(fb, R.id.fab1);
        // Content of three characters fails the at-least-ten rule before any request is made, so
        // the toast is already there without pumping.
        assertEquals(app.getString(R.string.feedback_error_feedback_content_at_least_10_character), toast());
        content.setText("设备列表刷新很快，希望增加夜间模式。");
        phone.setText("12345");
        click(fb, R.id.fab1);
        // With the content now long enough, a five-digit number fails the phone format check.
        assertEquals(app.getString(R.string.feedback_error_please_enter_correct_phone_number_format), toast());

        phone.setText("13800138000");
        click(fb, R.id.fab1);
        host.until("sent", () -> app.getString(R.string.feedback_toast_submit_success).equals(toast()));
        // The first advice the server kept is compared field by field with the form.
        JsonObject kept = server.state().advices.get(0);
        assertEquals("user01", kept.get("account").getAsString());
        assertEquals("设备列表刷新很快，希望增加夜间模式。", kept.get("advice").getAsString());
        assertEquals("13800138000", kept.get("tel").getAsString());
        // A successful submit empties the content field.
        assertEquals("", content.getText().toString());
    }
}
