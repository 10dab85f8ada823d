package com.veldetra.shikesweet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.veldetra.global.Constant;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Starts the stand-in server for each test, points the app's host config at it (as the Host
 * Config screen does) and gives the test a Host to drive the app.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Host host;
    protected android.app.Application app;

    @Before
    public void startStandIn() throws Exception {
        server = StandInServer.start(0, 9966);
        app = RuntimeEnvironment.getApplication();
        host = new Host(app);
        pointAt("127.0.0.1", String.valueOf(server.httpPort()));
    }

    @After
    public void stopStandIn() {
        host.shutdown();
        server.stop();
    }

    /** What HostConfigActivity's save does: the stored setting and the addresses built from it. */
    protected void pointAt(String ip, String port) {
        SPUtil.setParam(app, "host_config", "hostAddress", ip);
        SPUtil.setParam(app, "host_config", "hostPort", port);
        Constant.HTTP_IP_ADDRESS = ip;
        Constant.HTTP_PORT = port;
        Constant.PUSH_ADDRESS = ip;
        Constant.HEADER_DOWNLOAD_ADDRESS = Constant.HTTP_KEY + ip + ":" + port;
        Constant.HTTP_PROTOCOL_ADDRESS = Constant.HTTP_KEY + ip + ":" + port + Constant.HTTP_SHIKE_SKSYS;
    }

    /**
     * Starts the app (guide already seen) and logs in through the Login screen, as a user opening
     * it from the "Mine" tab does. Returns the main screen, logged in, with its push client started.
     */
    protected MainActivity loginAs(String account, String password) {
        SPService.setGuideTag(app, false);
        host.launch();
        host.waitFor(MainActivity.class);
        LoginActivity login = host.launch(new Intent(app, LoginActivity.class).putExtra("ENTER_LOGIN_KEY", "LOGIN_NARMAL"));
        ((EditText) login.findViewById(R.id.et_content1)).setText(account);
        ((EditText) login.findViewById(R.id.et_content2)).setText(password);
        click(login, R.id.btn_login);
        host.until("login of " + account, () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);
        return (MainActivity) host.top();
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Activity a, int id) {
        return (V) a.findViewById(id);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected void click(Activity a, int id) {
        a.findViewById(id).performClick();
        host.pump();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
