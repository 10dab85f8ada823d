/*
 * Robolectric tests of remote playback of a camera's recordings, with zh-CN resources.
 * openPlayback reaches RemotePlayActivity from the first item of the live view's tab 4 grid, picks
 * a day three days back in the date wheels, and waits until four recordings are listed and the
 * first plays; both tests start there. One test drives play, pause, a seek, the move to the next
 * recording, and snapshot and recording; the other downloads one recording, cancels another, then
 * checks the network receivers and the gallery's download page. row scrolls the list so that a
 * row's view exists before its children are used.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.CameraTestBase;
import com.dratelor.bean.MediaListModel;
import com.dratelor.bean.RemoteVideo;
import com.dratelor.fragment.DownloadFragment;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.selector.wheelcity.WheelViewCity;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

@Config(qualifiers = "zh-rCN")
public class RemotePlayTest extends CameraTestBase {

    /** From the live view, "remote playback" in tab 4, then a day three days back (four recordings). */
    private RemotePlayActivity openPlayback() {
        JVVideoMainActivity live = openCamera("S-838001");
        click(live, R.id.ll_tab4);
        GridView menu = live.findViewById(R.id.mGridView);
        menu.performItemClick(null, 0, 0);
        RemotePlayActivity play = host.waitFor(RemotePlayActivity.class);
        // Today's list has loaded once the latest dialog stops showing.
        host.until("today's list", () -> !ShadowDialog.getLatestDialog().isShowing());
        click(play, R.id.ll_time);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3);
        // The three wheels share one parent (year, month, day). Their indexes are year minus 2010,
        // Calendar's 0-based month, and day minus 1; for example, the 5th of the month selects
        // item 4.
        ViewGroup wheels = (ViewGroup) firstIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelViewCity.class).getParent();
        ((WheelViewCity) wheels.getChildAt(0)).setCurrentItem(day.get(Calendar.YEAR) - 2010);
        ((WheelViewCity) wheels.getChildAt(1)).setCurrentItem(day.get(Calendar.MONTH));
        ((WheelViewCity) wheels.getChildAt(2)).setCurrentItem(day.get(Calendar.DATE) - 1);
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        host.pump();
        // tv_time must show the chosen day as yyyy-MM-dd, formatted with Locale.US.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()), text(play, R.id.tv_time));
        ListView rows = play.findViewById(R.id.mListView);
        // Four rows together with a hidden ll_initHint mean the list has loaded and the first
        // recording has started.
        host.until("the day's four recordings, the first playing", () -> rows.getCount() == 4 && !play.findViewById(R.id.ll_initHint).isShown());
        return play;
    }

    @Test
    public void playbackPlaysPausesSeeksAndMovesOnAtTheEnd() {
        RemotePlayActivity play = openPlayback();
        ListView rows = play.findViewById(R.id.mListView);
        // The playing row is the checked one, and titles are a start time plus a recording-type
        // label.
        assertTrue(((RemoteVideo) rows.getItemAtPosition(0)).isCheck);
        String[] titles = {"00:00:00-全天录像", "08:30:00-定时录像", "12:15:20-移动检测", "19:42:05-报警录像"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], ((TextView) row(rows, i).findViewById(R.id.tv_title)).getText().toString());
        SeekBar bar = play.findViewById(R.id.sk_bar);
        // A max of 300 is the first recording's length, and progress above 3 shows that playback
        // is moving.
        assertEquals(300, bar.getMax());
        host.until("playing", () -> bar.getProgress() > 3);

        click(play, R.id.ll_play);
        host.until("paused", () -> "播放".equals(text(play, R.id.tv_play)));
        int at = bar.getProgress();
        // While paused, five pumps must leave the progress where it was; after resuming it must
        // pass that value.
        for (int i = 0; i < 5; i++) host.pump();
        assertEquals(at, bar.getProgress());
        click(play, R.id.ll_play);
        host.until("going on", () -> bar.getProgress() > at);

        // The seek goes through the bar's own listener as a drag would: start, set 295 of 300,
        // stop. So near the end, playback moves on to row 1, whose length makes the max 200.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(295);
        seek.onStopTrackingTouch(bar);
        host.until("next recording", () -> ((RemoteVideo) rows.getItemAtPosition(1)).isCheck);
        host.until("its length", () -> bar.getMax() == 200);

        click(play, R.id.ll_listen);
        assertEquals("关闭声音", text(play, R.id.tv_listen));
        click(play, R.id.ll_screenshots);
        assertEquals(app.getString(R.string.screen_capture_success), toast());
        click(play, R.id.ll_record_video);
        host.until("timer", () -> "00:01".equals(text(play, R.id.tv_record_video)));
        click(play, R.id.ll_record_video);
        assertEquals("录像", text(play, R.id.tv_record_video));
        // Each gallery folder ends up with exactly one file from this playback.
        assertEquals(1, files(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, ".jpg").length);
        assertEquals(1, files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4").length);
    }

    @Test
    public void downloadARecordingAndCancelAnother() throws Exception {
        RemotePlayActivity play = openPlayback();
        ListView rows = play.findViewById(R.id.mListView);
        row(rows, 2).findViewById(R.id.iv_download).performClick();
        host.pump();
        Dialog download = ShadowDialog.getLatestDialog();
        ProgressBar progress = firstIn(download.getWindow().getDecorView(), ProgressBar.class);
        // The download is done when the dialog's bar has reached max 75 with some progress and the
        // dialog has then closed.
        host.until("progress", () -> progress.getProgress() > 0 && progress.getMax() == 75);
        host.until("finished", () -> !download.isShowing());
        assertEquals(app.getString(R.string.download_finish_hint), toast());
        // The saved name is the day, a space, the row's start time, a dash, the motion_detecting
        // label, then .mp4.
        File file = new File(Constant.VIDEO_DOWNLOAD_SAVE_PATH, text(play, R.id.tv_time) + " 12:15:20-" + app.getString(R.string.motion_detecting) + ".mp4");
        assertTrue(file.getPath(), file.exists());

        row(rows, 3).findViewById(R.id.iv_download).performClick();
        host.pump();
        press(DialogAction.POSITIVE);
        assertEquals(app.getString(R.string.cancel_download), toast());
        // Twenty pumps after the cancel, the folder still holds only the first .mp4.
        for (int i = 0; i < 20; i++) host.pump();
        assertEquals(1, files(Constant.VIDEO_DOWNLOAD_SAVE_PATH, ".mp4").length);

        mediaScan(file);
        play.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        JVVideoMainActivity live = host.waitFor(JVVideoMainActivity.class);
        int listeners = 0;
        // Receivers are counted by class-name suffix; back on the live view, exactly one must
        // listen to connectivity changes.
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            if (r.getClass().getName().endsWith("NetChangedReceiver")) listeners++;
        }
        assertEquals("only the live view listens to the network", 1, listeners);
        View downloads = page(gallery(live, 2), DownloadFragment.class);
        GridView grid = downloads.findViewById(R.id.mGridView);
        // The DownloadFragment page's grid must list exactly the downloaded file, compared by
        // path.
        host.until("the download in the gallery", () -> grid.getCount() == 1);
        assertEquals(file.getPath(), ((MediaListModel) grid.getItemAtPosition(0)).getAbsolutePath());
    }

    /** The row on screen, scrolled to. */
    private View row(ListView rows, int position) {
        rows.setSelection(position);
        host.pump();
        // A ListView holds child views only for visible rows, so the child index is the position
        // minus the first visible position; for example, position 3 with row 1 first is child 2.
        return rows.getChildAt(position - rows.getFirstVisiblePosition());
    }
}
