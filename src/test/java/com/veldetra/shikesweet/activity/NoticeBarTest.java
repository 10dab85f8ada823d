/*
 * Checks the main screen's announcement bar against notices published on the test server. With
 * none published, the bar shows the placeholder. A tap then fetches the notice, fills the bar with
 * its content and time, shows it once in a dialog and stores its id. The more icon shows it again,
 * and the next start fills the bar without a new dialog. allText() gathers a dialog's texts for
 * these checks.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.SPService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The announcement bar on the main screen. */
public class NoticeBarTest extends AppTestBase {

    @Test
    public void noticeBarFetchesOnTapShowsTheDialogOncePerNoticeAndAgainOnTap() {
        // The server state is shared with its request threads, so every change is made under its
        // lock.
        synchronized (server.state()) {
            server.state().notice = new JsonObject(); // nothing published when the app starts
        }
        MainActivity main = loginAs("user01", "123456");
        assertEquals(app.getString(R.string.main_no_announcement_information), text(main, R.id.tv_noticeContent));

        String content = "今晚 22:00 起系统升级，期间推送可能延迟。";
        synchronized (server.state()) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "7");
            n.addProperty("content", content);
            n.addProperty("username", "管理员");
            n.addProperty("time", "2024-06-01 09:00");
            server.state().notice = n;
        }
        click(main, R.id.rl_notice); // no notice loaded yet: the tap fetches it
        // The bar's text joins the content and the time with one space.
        host.until("notice", () -> text(main, R.id.tv_noticeContent).equals(content + " 2024-06-01 09:00"));
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing() && allText(shown.getWindow().getDecorView()).contains(content));
        // The notice's id is saved once the dialog has shown it.
        assertEquals("7", SPService.getNoticeId(app));
        shown.dismiss();

        click(main, R.id.iv_more);
        Dialog again = ShadowDialog.getLatestDialog();
        // The more icon opens a new dialog instead of reshowing the dismissed one.
        assertNotSame(shown, again);
        assertTrue(again.isShowing() && allText(again.getWindow().getDecorView()).contains("管理员"));
        again.dismiss();

        // the next start shows the same notice in the bar, without the dialog
        host.launch();
        MainActivity next = host.waitFor(MainActivity.class);
        host.until("notice on next start", () -> text(next, R.id.tv_noticeContent).startsWith(content));
        // The latest dialog is still the one from the more icon, so this start showed none.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    private static String allText(View v) {
        // Depth first; each text is followed by a newline, and views that are neither text views
        // nor groups add nothing.
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
