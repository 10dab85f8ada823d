/*
 * Checks how the live and remote-play screens react to camera callbacks fed in through sdk and
 * onNotify, and how they react to launch data they cannot use. The live tests open S-838001 from
 * the device list, inject callbacks by code and subtype, and read back status texts, button labels
 * and channel 0's state. The remote-play tests launch the activity directly, with a JVDevice extra
 * or none. The last test only checks that the listed views have click listeners.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dratelor.CameraTestBase;
import com.dratelor.bean.MediaListModel;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

@Config(qualifiers = "zh-rCN")
public class CameraRulesTest extends CameraTestBase {

    @Test
    public void theLiveScreenHandlesEachCallbackCode() {
        JVVideoMainActivity live = openCamera("S-838001");
        // Code 161 with subtype 4 reads a msg from JSON: each of the two known messages gets its
        // own status text, and a payload that is not JSON falls back to the disconnected text. The
        // first also resets the play button and leaves channel 0 unconnected.
        sdk(161, 4, "{\"msg\":\"Password is wrong!\"}");
        assertEquals(app.getString(R.string.username_or_password_error), text(live, R.id.tv_connect_status));
        assertEquals("播放", text(live, R.id.tv_play));
        assertFalse(live.getChannels().get(0).isConnected());
        sdk(161, 4, "{\"msg\":\"client count limit!\"}");
        assertEquals(app.getString(R.string.exceed_max_connect_limit), text(live, R.id.tv_connect_status));
        sdk(161, 4, "no JSON");
        assertEquals(app.getString(R.string.Has_been_disconnected), text(live, R.id.tv_connect_status));

        // Subtype 1 shows the buffering hint.
        sdk(161, 1, null);
        assertEquals(app.getString(R.string.video_buffer_hint), text(live, R.id.tv_connect_status));
        // Code 162 flips the button to 停止 and takes the device's JFH flag from is_jfh.
        sdk(162, 0, "{\"device_type\":4,\"is_jfh\":false}");
        assertEquals("停止", text(live, R.id.tv_play));
        assertFalse(live.getDevice().isJFH());
        // Two 165/81 payloads with different flags and quality values both leave the definition
        // label at 流畅.
        sdk(165, 81, "{\"flag\":3,\"msg\":\"MobileCH=2;MainStreamQos=2;MobileQuality=3;\"}");
        assertEquals("流畅", text(live, R.id.tv_definition));
        sdk(165, 81, "{\"flag\":1,\"msg\":\"MobileQuality=1;\"}");
        assertEquals("流畅", text(live, R.id.tv_definition));

        // Code 164 with subtype 67 raises the voice-calling dialog, which is confirmed before the
        // next callback.
        sdk(164, 67, null);
        assertNotNull(text(dialog().getWindow().getDecorView(), app.getString(R.string.device_voice_calling)));
        press(DialogAction.POSITIVE);
        // Subtype 6 of code 161 shows the abnormal-disconnect text and drops channel 0's
        // connection.
        sdk(161, 6, null);
        assertEquals(app.getString(R.string.connect_exception_disconnected), text(live, R.id.tv_connect_status));
        assertFalse(live.getChannels().get(0).isConnected());
    }

    @Test
    public void aRecordingStopsAtThirtyMinutesAndCanGoOn() {
        JVVideoMainActivity live = openCamera("S-838001");
        click(live, R.id.ll_record_video);
        // Callback 1001 carries the recording timer text; at 29:59 recording keeps running.
        live.onNotify(1001, 0, 0, "29:59");
        host.pump();
        assertTrue(live.getChannels().get(0).isRecordVideoing());
        // At 30:00 the recording stops, exactly one mp4 is saved, and a dialog asks whether to go
        // on.
        live.onNotify(1001, 0, 0, "30:00");
        host.until("stopped and saved", () -> files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4").length == 1);
        assertFalse(live.getChannels().get(0).isRecordVideoing());
        assertNotNull(text(dialog().getWindow().getDecorView(), app.getString(R.string.record_time_hint)));
        // The negative button of that dialog starts recording again.
        press(DialogAction.NEGATIVE);
        assertTrue(live.getChannels().get(0).isRecordVideoing());
    }

    @Test
    public void theRemoteListTellsAFailureFromAnEmptyDay() {
        loginAs("user01", "123456");
        RemotePlayActivity play = host.launch(new Intent(app, RemotePlayActivity.class)
                .putExtra("JVDevice", new JVDevice("S", 838001, 1, "门口摄像头")));
        String failed = app.getString(R.string.remote_data_get_failed);
        // Without a connection the remote screen shows the fetch-failed status and the try-again
        // text.
        host.until("no connection, no list", () -> failed.equals(text(play, R.id.tv_connect_status)));
        assertEquals(app.getString(R.string.get_failed_please_try_again), text(play, R.id.tv_no_content));
        // An empty byte array on code 163 counts as a day with no files, which has its own two
        // texts, distinct from the failure texts.
        sdk(163, 0, new byte[0]);
        assertEquals(app.getString(R.string.no_remote_video_files), text(play, R.id.tv_connect_status));
        assertEquals(app.getString(R.string.no_data), text(play, R.id.tv_no_content));
    }

    @Test
    public void aCameraWithoutAUsableNumberOrChannelClosesItsScreenWithAHint() {
        // The serial has no dash, unlike the S-838001 form used elsewhere, and the live screen
        // finishes at once with the init-failure toast.
        DeviceVo noDash = new DeviceVo();
        noDash.setDeviceType("SK838");
        noDash.setSn("S838001");
        noDash.setAlias("门口摄像头");
        SPService.setSelectedDevice(app, noDash);
        JVVideoMainActivity live = host.launch(new Intent(app, JVVideoMainActivity.class));
        assertTrue(live.isFinishing());
        assertEquals(app.getString(R.string.data_init_fail), toast());

        // Launched without a JVDevice extra, the remote screen finishes with the channel-exception
        // toast.
        RemotePlayActivity play = host.launch(new Intent(app, RemotePlayActivity.class));
        assertTrue(play.isFinishing());
        assertEquals(app.getString(R.string.video_channel_exception), toast());
        host.pump();
    }

    @Test
    public void theClicksBoundByNumberReachTheirViews() {
        RemotePlayActivity play = host.launch(new Intent(app, RemotePlayActivity.class)
                .putExtra("JVDevice", new JVDevice("S", 838001, 1, "门口摄像头")));
        for (int id : new int[] {R.id.rl_video_window, R.id.ll_play_full, R.id.ll_listen_full, R.id.ll_screenshots_full,
                R.id.ll_record_video_full, R.id.iv_enable_sensor, R.id.ll_play, R.id.ll_listen, R.id.ll_screenshots,
                R.id.ll_record_video, R.id.ll_time}) {
            // The assertion message is the view's resource name, so a failure names the view
            // without a listener.
            assertTrue(app.getResources().getResourceEntryName(id), play.findViewById(id).hasOnClickListeners());
        }
        MediaListModel mp4 = new MediaListModel();
        mp4.setAbsolutePath("/sdcard/a.mp4");
        ArrayList<MediaListModel> list = new ArrayList<>();
        list.add(mp4);
        // A one-item media list is passed as the player's launch extra.
        MP4PlayActivity player = host.launch(new Intent(app, MP4PlayActivity.class).putParcelableArrayListExtra("mediaListModels", list));
        for (int id : new int[] {R.id.rl_root, R.id.iv_play, R.id.iv_back, R.id.iv_top, R.id.iv_next}) {
            assertTrue(app.getResources().getResourceEntryName(id), player.findViewById(id).hasOnClickListeners());
        }
    }
}
