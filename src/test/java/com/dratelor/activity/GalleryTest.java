/*
 * Fills the gallery from the live screen with two screenshots or two short recordings, opens it
 * from the mine tab on the matching page, and works its grid: browsing, multi-select and deletion,
 * and for recordings the player's next, previous, seek and pause. ShadowVideoView plays nothing,
 * so the test sets the duration and fires the prepared callback itself. mediaScan registers each
 * mp4's duration before the gallery reads the files.
 */
package com.dratelor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.dratelor.CameraTestBase;
import com.dratelor.fragment.PictureFragment;
import com.dratelor.fragment.VideoFragment;
import com.veldetra.global.Constant;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.Arrays;

@Config(qualifiers = "zh-rCN")
public class GalleryTest extends CameraTestBase {

    @Test
    public void picturesBrowseSelectAllAndDelete() {
        JVVideoMainActivity live = openCamera("S-838001");
        // Two screenshot taps give the two pictures the grid waits for.
        click(live, R.id.ll_screenshots);
        click(live, R.id.ll_screenshots);
        View pictures = page(gallery(live, 0), PictureFragment.class);
        GridView grid = pictures.findViewById(R.id.mGridView);
        host.until("two pictures", () -> grid.getCount() == 2);

        grid.performItemClick(null, 0, 0);
        PictureBrowseActivity browse = host.waitFor(PictureBrowseActivity.class);
        // The title shows the 1-based page over the total, so paging to index 1 gives (2/2).
        assertEquals("查看图片(1/2)", browse.getSupportActionBar().getTitle());
        ((ViewPager) browse.findViewById(R.id.mViewPager)).setCurrentItem(1);
        assertEquals("查看图片(2/2)", browse.getSupportActionBar().getTitle());
        browse.finish();
        host.waitFor(MediaBaseActivity.class);

        // A long click on item 0 selects it, so the counter reads 1 of 2; select-all then raises
        // it to 2 of 2.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
        assertEquals("已选择 1/2", ((android.widget.TextView) pictures.findViewById(R.id.tv_count)).getText().toString());
        pictures.findViewById(R.id.tv_all).performClick();
        assertEquals("已选择 2/2", ((android.widget.TextView) pictures.findViewById(R.id.tv_count)).getText().toString());
        pictures.findViewById(R.id.iv_delete).performClick();
        press(DialogAction.POSITIVE);
        // Deleting everything leaves an empty grid with its hint shown, and no jpg stays on disk.
        host.until("deleted", () -> grid.getCount() == 0 && pictures.findViewById(R.id.tv_hint).isShown());
        assertEquals(0, files(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, ".jpg").length);
    }

    @Test
    public void recordingsPlayWithPreviousNextSeekAndDelete() throws Exception {
        JVVideoMainActivity live = openCamera("S-838001");
        for (int i = 0; i < 2; i++) {
            click(live, R.id.ll_record_video);
            // Each recording runs until the timer reads 00:01 and stops once the label is back to
            // 录像, so two passes save two mp4 files.
            host.until("timer", () -> "00:01".equals(text(live, R.id.tv_record_video)));
            click(live, R.id.ll_record_video);
            host.until("stopped", () -> "录像".equals(text(live, R.id.tv_record_video)));
        }
        File[] mp4 = files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4");
        // Sorting fixes the order in which the files are scanned.
        Arrays.sort(mp4);
        for (File f : mp4) mediaScan(f);
        View videos = page(gallery(live, 1), VideoFragment.class);
        GridView grid = videos.findViewById(R.id.mGridView);
        host.until("two recordings", () -> grid.getCount() == 2);

        grid.performItemClick(null, 0, 0);
        MP4PlayActivity player = host.waitFor(MP4PlayActivity.class);
        VideoView view = player.findViewById(R.id.mVideoView);
        ShadowVideoView video = shadowOf(view);
        String a = video.getVideoPath();
        // A 2000 ms duration is shown as 00:02 once the prepared callback runs.
        video.setDuration(2000);
        video.getOnPreparedListener().onPrepared(null);
        assertEquals("00:02", text(player, R.id.tv_time_end));
        click(player, R.id.iv_next);
        String b = video.getVideoPath();
        assertFalse(a.equals(b));
        // After moving to the second of two files the next button is disabled, and the previous
        // button goes back to the first path.
        assertFalse(player.findViewById(R.id.iv_next).isEnabled());
        click(player, R.id.iv_top);
        assertEquals(a, video.getVideoPath());

        // Preparing again after the switch sets up the seek bar for the first file.
        video.getOnPreparedListener().onPrepared(null);
        SeekBar bar = player.findViewById(R.id.sk_bar);
        shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
        // Progress is set between start and stop of tracking, so the stop handler seeks to 1500
        // ms, which the start label shows as 00:01.
        bar.setProgress(1500);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        assertEquals(1500, view.getCurrentPosition());
        assertEquals("00:01", text(player, R.id.tv_time_start));
        click(player, R.id.iv_play);
        // With playback running, the play button pauses it.
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        player.finish();
        host.waitFor(MediaBaseActivity.class);

        // Long-clicking item 1 selects only the second recording, so one mp4 remains after the
        // delete.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        videos.findViewById(R.id.iv_delete).performClick();
        press(DialogAction.POSITIVE);
        host.until("one left", () -> grid.getCount() == 1);
        assertEquals(1, files(Constant.VIDEO_RECORD_SAVE_PATH, ".mp4").length);
    }
}
