package com.veldetra.shikesweet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.SPUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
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
        freshProcess();
    }

    /**
     * Each test's app is a new process: the singletons that keep the first test's Context (push
     * reactions, UI hand-over, alarm overlay, saved accounts) start afresh, as they would.
     */
    private void freshProcess() throws Exception {
        for (String[] f : new String[][]{{"com.veldetra.shikesweet.service.NotifyService", "notifyService"},
                {"com.veldetra.utils.HandleUtil", "handleUtil"}, {"com.veldetra.shikesweet.view.AlarmDialog", "alarmDialog"},
                {"com.veldetra.db.service.DBService", "dbService"}}) {
            java.lang.reflect.Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        com.veldetra.shikesweet.view.AlarmDialog.isInit = false;
        com.veldetra.utils.HandleUtil.getInstance(app);
    }

    @After
    public void stopStandIn() throws Exception {
        host.shutdown();
        server.stop();
        // the process ends with its test: its run-state timer must not tick into the next test's
        // log-in, report to its server or reset its gesture lock
        java.lang.reflect.Field timer = MyApplication.class.getDeclaredField("backgroundTimer");
        timer.setAccessible(true);
        ((java.util.Timer) timer.get(app)).cancel();
    }

    /** What HostConfigActivity's save does: the stored setting and the addresses built from it. */
    protected void pointAt(String ip, String port) {
        SPUtil.setParam(app, "host_config", "hostAddress", ip);
        SPUtil.setParam(app, "host_config", "hostPort", port);
        Constant.HTTP_IP_ADDRESS = ip;
        Constant.HTTP_PORT = port;
        Constant.PUSH_ADDRESS = ip;
        Constant.IP_ADDRESS_COMMON = ip;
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

    /** Opens the "Mine" tab and taps its list menu row labelled with the string; returns that row. */
    protected View tapMineMenu(MainActivity main, int labelRes) {
        ((android.view.ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(2).performClick();
        host.pump();
        android.view.ViewGroup menus = main.findViewById(R.id.menu_root_layout);
        for (int i = 0; i < menus.getChildCount(); i++) {
            View row = menus.getChildAt(i);
            if (app.getString(labelRes).equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                row.findViewById(R.id.btn_enter).performClick();
                host.pump();
                return row;
            }
        }
        throw new AssertionError("no menu row " + app.getString(labelRes));
    }

    /** Taps item `index` of the list a dialog shows (a MaterialDialog's items). */
    protected void pickItem(android.app.Dialog d, int index) {
        android.widget.ListView list = firstIn(d.getWindow().getDecorView(), android.widget.ListView.class);
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        host.pump();
    }

    /** The first view of the class in the tree under v (v included), or null. */
    protected static <V extends View> V firstIn(View v, Class<V> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                V found = firstIn(g.getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the Devices tab; the names that its device rows show, sorted. */
    protected static java.util.List<String> deviceRows(MainActivity main) {
        ((android.view.ViewGroup) main.findViewById(R.id.mCommonTabLayout)).getChildAt(1).performClick();
        java.util.List<String> names = new java.util.ArrayList<>();
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            android.widget.ListView list = f instanceof com.veldetra.shikesweet.fragment.HomeFragmentTab2 && f.getView() != null ? f.getView().findViewById(R.id.mListView) : null;
            for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
            }
        }
        java.util.Collections.sort(names);
        return names;
    }

    /** The newest dialog if it is a MaterialDialog, else null (no such dialog yet). */
    protected MaterialDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof MaterialDialog d ? d : null;
    }

    /** Every text the view shows (a dialog's title, content, items, buttons). */
    protected static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The text of a view of the row as the list shows it. */
    protected static String rowText(android.widget.AdapterView<?> list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
