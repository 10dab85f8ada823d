/*
 * Tests of the first-run path and of login. The welcome screen leads to the guide and then the
 * host configuration dialog, where port input is validated. Committing the config opens the main
 * screen, whose HTTP base address now points at the local test server. The port and ok helpers
 * reach into whichever MaterialDialog was shown last, so they must run after the port row is
 * clicked.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTestBase {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstRunGoesThroughGuideAndHostConfigToMain() {
        // Empty host settings make the launch behave as a first install.
        pointAt("", "");
        Activity welcome = host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        GuideActivity guide = host.waitFor(GuideActivity.class);
        click(guide, R.id.btn_through);
        HostConfigActivity config = host.waitFor(HostConfigActivity.class);
        assertEquals("127.0.0.1", text(config, R.id.tv_ip));
        click(config, R.id.ll_port);
        // Six digits disable the OK button outright.
        port().setText("123456");
        assertFalse(ok().isEnabled());
        // 70000 fits the length limit but is above 65535, so OK shows the error toast and tv_port
        // keeps 8080.
        port().setText("70000");
        ok().performClick();
        host.pump();
        assertEquals(config.getString(R.string.please_enter_the_correct_port), toast());
        assertEquals("8080", text(config, R.id.tv_port));
        click(config, R.id.ll_port);
        port().setText(String.valueOf(server.httpPort()));
        ok().performClick();
        click(config, R.id.btn_commit);

        MainActivity main = host.waitFor(MainActivity.class);
        // The committed host and port rewrite the global base address with the "/sksys" path.
        assertEquals("http://127.0.0.1:" + server.httpPort() + "/sksys", Constant.HTTP_PROTOCOL_ADDRESS);
        host.until("the stand-in's notice", () -> text(main, R.id.tv_noticeContent).startsWith("系统将于本周日"));
        assertEquals("未登录", text(main, R.id.tv_userName));
    }

    private static EditText port() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText();
    }

    private static View ok() {
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE);
    }

    @Test
    public void loginShowsTheAccountsDevices() {
        MainActivity main = loginAs("user01", "123456");
        // The main screen's device list matches user01's three devices in this order once loaded.
        host.until("user01's device rows", () -> deviceRows(main).equals(java.util.Arrays.asList("仓库主机", "客厅主机", "车库摄像头")));
    }
}
