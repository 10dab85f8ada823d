/*
 * Robolectric tests of the camera live-view screen, run with zh-CN resources so the label checks
 * compare Chinese strings. Each test opens camera S-838001 with openCamera, taps views with click,
 * and waits with host.until for the label or channel state that the camera's replies should
 * produce. It then checks views, toasts, saved files or the sdk.log under Constant.LOG_SAVE_PATH.
 * Private helpers build rotated configurations and plain touch events, read that log, test for a
 * showing dialog and find the joystick overlay among the windows that Robolectric's window manager
 * holds.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dratelor.CameraTestBase;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.nio.file.Files;

@Config(qualifiers = "zh-rCN")
public class LiveViewTest extends CameraTestBase {

    @Test
    public void liveViewConnectsPausesResumesAndGoesFullScreen() {
        JVVideoMainActivity live = openCamera("S-838001");
        // Once opened, the action bar carries the camera's name, and the play toggle already shows
        // its stop label because video starts at once.
        assertEquals("门口摄像头", live.getSupportActionBar().getTitle());
        assertEquals("停止", text(live, R.id.tv_play));

        // The same ll_play view toggles both ways: the first tap pauses and the second resumes,
        // and resuming counts as done only when the ll_initHint overlay is hidden again.
        click(live, R.id.ll_play);
        host.until("paused", () -> "播放".equals(text(live, R.id.tv_play)));
        click(live, R.id.ll_play);
        host.until("picture again", () -> !live.findViewById(R.id.ll_initHint).isShown());
        assertEquals("停止", text(live, R.id.tv_play));

        // After iv_enable_sensor is tapped, the landscape configuration shows the full-screen bar
        // ll_op_bar_full and hides the bottom panel rl_bottom.
        click(live, R.id.iv_enable_sensor);
        live.onConfigurationChanged(orientation(live, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_op_bar_full).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.rl_bottom).getVisibility());
        // In landscape, Back does not finish the activity; after the return to portrait the
        // full-screen bar is gone, and only a second Back finishes it.
        live.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        live.onConfigurationChanged(orientation(live, Configuration.ORIENTATION_PORTRAIT));
        assertEquals(View.GONE, live.findViewById(R.id.ll_op_bar_full).getVisibility());
        assertFalse(live.isFinishing());
        live.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(live.isFinishing());
    }

    @Test
    public void listenAndTalk() throws Exception {
        JVVideoMainActivity live = openCamera("S-838001");
        // ll_listen toggles sound, and tv_listen then offers to turn it off.
        click(live, R.id.ll_listen);
        host.until("sound on", () -> "关闭声音".equals(text(live, R.id.tv_listen)));

        // Tab 2 opens talk, which is up when channel 0 reports voice calling; while talking, a tap
        // on listen only gives the voice_calling_hint toast.
        click(live, R.id.ll_tab2);
        host.until("talk open", () -> live.getChannels().get(0).isVoiceCalling());
        click(live, R.id.ll_listen);
        assertEquals(app.getString(R.string.voice_calling_hint), toast());
        View talk = live.findViewById(R.id.iv_talkback);
        int[] at = new int[2];
        talk.getLocationOnScreen(at);
        // The touches land 5 px inside the talk button's top-left screen corner so that they hit
        // it; the down and the up must log "audio start" and "audio stop".
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5));
        assertTrue(sdkLog().contains("audio start") && sdkLog().contains("audio stop"));

        click(live, R.id.iv_close);
        assertFalse(live.getChannels().get(0).isVoiceCalling());
        assertFalse(dialogShowing());
        // With the talk closed, a press still starts sending, so its release must stop it.
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5));
        talk.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5));
        String log = sdkLog();
        // Comparing last indexes checks that the final stop follows the final start; the log is
        // the assertion message if it fails.
        assertTrue(log, log.lastIndexOf("audio stop") > log.lastIndexOf("audio start"));
        // Sound was on since the first tap, so this tap turns it off.
        click(live, R.id.ll_listen);
        host.until("sound off", () -> "打开声音".equals(text(live, R.id.tv_listen)));
    }

    @Test
    public void snapshotAndRecordingLandInTheGalleryFolders() {
        JVVideoMainActivity live = openCamera("S-838001");
        // A snapshot gives the success toast and exactly one .jpg in the screenshot folder.
        click(live, R.id.ll_screenshots);
        assertEquals(app.getString(R.string.screen_capture_success), toast());
        assertEquals(1, files(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, ".jpg").length);

        click(live, R.id.ll_record_video);
        // Waiting for the 00:01 timer makes the recording last at least a second before the second
        // tap stops it and the label returns, leaving one .mp4.
        host.until("timer", () -> "00:01".equals(text(live, R.id.tv_record_video)));
        click(live, R.id.ll_record_video);
        host.until("stopped", () -> "录像".equals(text(live, R.id.tv_record_video)));
        assertEquals(1, files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4").length);
    }

    @Test
    public void qualityAndFlipFollowTheCamerasReply() {
        JVVideoMainActivity live = openCamera("S-838001");
        assertEquals("高清", text(live, R.id.tv_definition));
        // The label changes only on the camera's reply, after which channel 0 uses stream index 2.
        click(live, R.id.ll_definition);
        pick("标清");
        host.until("camera's reply", () -> "标清".equals(text(live, R.id.tv_definition)));
        assertEquals(2, live.getChannels().get(0).getStreamIndex());

        // Each rotate tap waits for the camera's reply: the screen tag goes to 4, then back to 0.
        click(live, R.id.ll_rotate);
        host.until("flipped", () -> live.getChannels().get(0).getScreenTag() == 4);
        click(live, R.id.ll_rotate);
        host.until("flipped back", () -> live.getChannels().get(0).getScreenTag() == 0);
        assertFalse(dialogShowing());
    }

    @Test
    public void panAndTiltByDragAndByTheWheel() throws Exception {
        JVVideoMainActivity live = openCamera("S-838001");
        View video = live.findViewById(R.id.rl_video_window);
        // A drag from (300,300) to (420,310) on the video window adds the joystick overlay after
        // one pump, and lifting the finger removes it.
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300, 300));
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 420, 310));
        host.pump();
        assertNotNull(joystick());
        video.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 420, 310));
        host.until("joystick removed", () -> joystick() == null);

        click(live, R.id.ll_tab3);
        View wheel = live.findViewById(R.id.mCircleView);
        // The wheel is drawn once into an off-screen bitmap of its own size before it is touched.
        wheel.draw(new Canvas(Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888)));
        // The touch lands at half the width and a tenth of the height, near the wheel's top; the
        // log must then show start and stop of both command 3 and command 1.
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, wheel.getHeight() / 10f));
        wheel.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, wheel.getWidth() / 2f, wheel.getHeight() / 10f));
        String log = sdkLog();
        assertTrue(log, log.contains("cmd 3 start") && log.contains("cmd 3 stop"));
        assertTrue(log, log.contains("cmd 1 start") && log.contains("cmd 1 stop"));
    }

    private static String sdkLog() throws java.io.IOException {
        // Reads the whole log with the platform charset and throws IOException if the file is
        // absent.
        return new String(Files.readAllBytes(new File(Constant.LOG_SAVE_PATH, "sdk.log").toPath()));
    }

    private static Configuration orientation(JVVideoMainActivity a, int o) {
        // Copies the current configuration so that locale and the other fields stay as they are,
        // and changes only the orientation.
        Configuration c = new Configuration(a.getResources().getConfiguration());
        c.orientation = o;
        return c;
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are 0 and the meta state is 0.
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    private static boolean dialogShowing() {
        return org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing();
    }

    /** The joystick overlay, while it is in a window. */
    private View joystick() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Returns the first attached view whose window type is TYPE_SYSTEM_ERROR, or null when
        // none is attached.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR) return v;
        }
        return null;
    }
}
