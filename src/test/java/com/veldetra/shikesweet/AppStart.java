/*
 * start walks the first-run flow, enters the server's HTTP port through the host-config port
 * dialog, logs in and waits for three device rows, calling show at each screen. The try/finally
 * shuts the Host down and stops the server even when a wait fails. show pumps pending work, draws
 * the decor view into a bitmap, and numbers each PNG with the shots counter, so that file names
 * keep the order in which screens were reached.
 */
package com.veldetra.shikesweet;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.veldetra.shikesweet.activity.GuideActivity;
import com.veldetra.shikesweet.activity.HostConfigActivity;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start: runs the app as its host does, from the launcher activity of the manifest, against the
 * stand-in server on this machine: first run (welcome, guide, host config pointed at 127.0.0.1 and
 * the stand-in's port), the main screen, log-in as the seed's user01, and the device list. Prints
 * each screen it reaches and saves a PNG of it under target/screens. Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "zh-rCN-w360dp-h640dp")
public class AppStart {
    private Host host;
    /**
     * shots counts the saved screens and prefixes their file names.
     */
    private int shots;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(0, 9966);
        Application app = RuntimeEnvironment.getApplication();
        host = new Host(app);
        try {
            show(host.launch());
            show(host.waitFor(GuideActivity.class));
            // Tapping btn_through on the guide leads on to HostConfigActivity.
            host.top().findViewById(R.id.btn_through).performClick();
            HostConfigActivity config = host.waitFor(HostConfigActivity.class);
            config.findViewById(R.id.ll_port).performClick();
            host.pump();
            // ll_port opens a MaterialDialog with an input field; the port is typed in and
            // confirmed with the positive button, and the pump then applies it.
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            dialog.getInputEditText().setText(String.valueOf(server.httpPort()));
            dialog.getActionButton(DialogAction.POSITIVE).performClick();
            host.pump();
            show(config);
            config.findViewById(R.id.btn_commit).performClick();
            show(host.waitFor(MainActivity.class));
            // Log-in is opened directly with the ENTER_LOGIN_KEY extra, as the Mine tab does.
            LoginActivity login = host.launch(new Intent(app, LoginActivity.class).putExtra("ENTER_LOGIN_KEY", "LOGIN_NARMAL"));
            ((EditText) login.findViewById(R.id.et_content1)).setText("user01");
            ((EditText) login.findViewById(R.id.et_content2)).setText("123456");
            show(login);
            login.findViewById(R.id.btn_login).performClick();
            // Log-in counts as done when SPService reports success and the main screen is back on
            // top, after which user01's list must show three rows.
            host.until("log-in", () -> SPService.isLoginSuccess(app) && host.top() instanceof MainActivity);
            host.until("user01's device rows", () -> AppTestBase.deviceRows((MainActivity) host.top()).size() == 3);
            show(host.top());
        } finally {
            host.shutdown();
            server.stop();
        }
    }

    private void show(Activity a) throws Exception {
        host.pump();
        View decor = a.getWindow().getDecorView();
        // Before layout, the decor view can be 0 wide or high; 720 by 1280 is used then, so that
        // createBitmap gets a positive size.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 720, h = decor.getHeight() > 0 ? decor.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // %02d pads the counter, so the third screen, a MainActivity, becomes 03-MainActivity.png.
        File png = new File(dir, String.format("%02d-%s.png", ++shots, a.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + shots + ": " + a.getClass().getName() + " -> " + png.getPath());
    }
}
