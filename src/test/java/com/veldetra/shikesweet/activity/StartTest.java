package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class StartTest extends AppTestBase {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstRunGoesThroughGuideAndHostConfigToMain() {
        pointAt("", "");
        Activity welcome = host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        GuideActivity guide = host.waitFor(GuideActivity.class);
        click(guide, R.id.btn_through);
        HostConfigActivity config = host.waitFor(HostConfigActivity.class);
        assertEquals("127.0.0.1", text(config, R.id.tv_ip));
        click(config, R.id.btn_commit);
        host.waitFor(MainActivity.class);
        assertEquals("http://127.0.0.1:8080/sksys", Constant.HTTP_PROTOCOL_ADDRESS);
    }

    @Test
    public void loginShowsTheAccountsDevices() {
        loginAs("user01", "123456");
        host.until("push client connected", () -> server.pushServer().connections("user01") > 0);
    }
}
