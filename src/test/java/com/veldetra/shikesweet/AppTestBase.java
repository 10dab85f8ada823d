package com.veldetra.shikesweet;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;


import com.veldetra.global.Constant;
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
