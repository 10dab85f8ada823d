/*
 * Plays a list of local video files passed in through the launching Intent, one at a time, with
 * top and bottom control bars that slide in and out. initSettings reads the list and start index,
 * and initViews waits for the first layout pass to measure the bars before it sets the video path.
 * MyPreparedListener then starts playback, seeks to the saved progress and starts a ticker thread.
 * The ticker posts message 0 on mHandler every 100 ms, and case 0 of onHandleMessage reads the
 * player position and refreshes the labels and seek bar through fillValue. Previous, next and
 * completion reset progress to 0 and load a new path; push messages become expiry toasts or
 * reminder dialogs.
 */
package com.dratelor.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dratelor.bean.MediaListModel;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.shikesweet.observer.PushObserver;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Admin;
import com.veldetra.shikesweet.service.AttentionDeviceExpireService_Auth;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.HandleItem;
import com.veldetra.utils.HandleUtil;
import com.veldetra.utils.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * 视频回访，mp4格式
 *
 */
public class MP4PlayActivity extends BaseActivity implements PushObserver.IPushObserver {

    @ViewInject(R.id.mVideoView)
    private VideoView mVideoView;
    @ViewInject(R.id.rl_top)
    private RelativeLayout rl_top;
    /**
     * Slide distance for the top bar, measured after layout; above API 19 it also includes the
     * status bar height, because the bar is stretched by that amount.
     */
    private int tHeight;
    @ViewInject(R.id.rl_bottom)
    private RelativeLayout rl_bottom;
    /**
     * Slide distance for the bottom bar, measured in the same layout pass as tHeight.
     */
    private int bHeight;
    @ViewInject(R.id.iv_play)
    private ImageView iv_play;
    @ViewInject(R.id.iv_top)
    private ImageView iv_top;
    @ViewInject(R.id.iv_next)
    private ImageView iv_next;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    /**
     * Formats millisecond values as minutes:seconds, so 65000 gives "01:05"; hours are dropped,
     * which is why fillValue compares hours separately. The GMT zone set in initViews keeps 0 at
     * "00:00" instead of shifting it by the local offset.
     */
    private SimpleDateFormat hms = new SimpleDateFormat("mm:ss");
    @ViewInject(R.id.tv_time_start)
    private TextView tv_time_start;
    @ViewInject(R.id.tv_time_end)
    private TextView tv_time_end;
    @ViewInject(R.id.sk_bar)
    private SeekBar sk_bar;

    /**
     * Volatile because the worker loop compares itself to this field; once stopTimeThread clears
     * it or a new thread replaces it, the old loop ends.
     */
    private volatile Thread timeThread;// 时间进度线程
    private volatile boolean isStopTimeTask;// 是否停止线程
    private boolean isPlaying;// 是否正在播放
    private boolean isSeeking;// 是否正在拖动
    /**
     * Playback position in milliseconds, shared by ticker updates, seek bar drags and the seek
     * after preparation; set to 0 on every track change so the new file starts at the beginning.
     */
    private int progress;// 当前进度

    private ArrayList<MediaListModel> mediaListModels;
    /**
     * Index into mediaListModels of the file now playing; stays 0 when the Intent has no
     * "position" extra.
     */
    private int position;
    /**
     * Always the element at position; reassigned whenever position moves.
     */
    private MediaListModel model;

    /**
     * Time of the last back press that showed the exit hint; a second press within 2000 ms
     * finishes the activity.
     */
    private long exitTime = 0;// 双击退出

    private static final long ANIMATE_DURATION = 300;// 动作执行时间，单位毫秒

    @Override
    protected void init() {
        // Keeps the screen on for as long as this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        GlobalUtil.setStatusBarTranslucent(context);
        // The bars start out visible, so above API 19 the status bar is kept showing to match
        // them.
        if (Build.VERSION.SDK_INT > 19) {
            hideStatusBar(false);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_mp4_play;
    }

    @Override
    protected void initSettings() {
        super.initSettings();
        Intent intent = this.getIntent();
        if (intent.hasExtra("mediaListModels")) {
            mediaListModels = intent.getExtras().getParcelableArrayList("mediaListModels");
        }
        if (intent.hasExtra("position")) {
            position = intent.getExtras().getInt("position");
        }

        // Without a list there is nothing to play, so the activity closes before any view setup
        // uses model.
        if (mediaListModels == null) {
            ToastUtil.show(context, R.string.data_init_fail);
            finish();
        } else {
            model = mediaListModels.get(position);
            if (model == null) {
                ToastUtil.show(context, R.string.data_init_fail);
                finish();
            }
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Registers for push messages; onDestroy removes the registration.
        PushObserver.getInstance().addObserver(this);
        // 隐藏上一步,下一步
        judgeIsExistTopVideo();
        judgeIsExistNextVideo();
        // Must be set before the first format call, or times would be shifted by the device's zone
        // offset.
        hms.setTimeZone(TimeZone.getTimeZone("GMT"));

        mVideoView.setOnPreparedListener(new MyPreparedListener());
        mVideoView.setOnCompletionListener(new MyCompletionListener());
        mVideoView.setOnErrorListener(new MyErrorListener());
        sk_bar.setOnSeekBarChangeListener(new MySeekBarChangeListener());

        // Bar heights read 0 until layout has run, so they are measured here. The path is set only
        // after that, so the animations already have their distances when playback begins.
        mVideoView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                // API 16 renamed the removal method; removing the listener straight away makes
                // this block run only once.
                if (Build.VERSION.SDK_INT >= 16) {
                    mVideoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mVideoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                if (Build.VERSION.SDK_INT > 19) {// 上方往下多移动一个状态栏高度
                    // The translucent status bar overlaps the top bar, so the bar is made taller
                    // by the status bar height to keep its content below it.
                    tHeight = rl_top.getHeight() + SPService.getStatusBarHeigth(context);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rl_top.getLayoutParams();
                    params.height = tHeight;
                    rl_top.setLayoutParams(params);
                } else {
                    tHeight = rl_top.getHeight();
                }
                bHeight = rl_bottom.getHeight();
                // Starts preparing the file; MyPreparedListener runs when it is ready.
                mVideoView.setVideoPath(model.getAbsolutePath());
            }
        });
    }

    @Override
    protected void onPause() {
        // Stops the ticker before pausing; false keeps the bars from sliding in while the activity
        // leaves the screen.
        stopTimeThread();
        pauseVideo(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The ticker is stopped before the player is released, and the push observer is removed so
        // no callback reaches a finished activity.
        stopTimeThread();
        mVideoView.stopPlayback();
        PushObserver.getInstance().removeObserver(this);
        DialogManager.getInstance().closeAll();
        super.onDestroy();
    }

    /**
     * 给控件填值
     */
    private void fillValue() {
        // Runs on every tick and every user drag. It sets the seek bar maximum from the current
        // duration before the progress, so the progress value falls within range.
        tv_title.setText(GlobalUtil.getValidString(model.getFileName(), false));
        tv_time_start.setText(hms.format(progress));
        tv_time_end.setText(hms.format(mVideoView.getDuration()));
        sk_bar.setMax(mVideoView.getDuration());
        sk_bar.setProgress(progress);

        // A file counts as finished when start and end are in the same hour and show the same
        // mm:ss text. For example,
        // 65000 ms against a duration of 65400 ms both show "01:05", so playback moves on. This is
        // skipped while dragging and at position 0.
        if (progress > 0 && !isSeeking && progress / 3600000 == mVideoView.getDuration() / 3600000
                && tv_time_end.getText().toString().equals(tv_time_start.getText().toString())) {
            // At the last file there is nothing to advance to, so the activity closes.
            if (position < mediaListModels.size() - 1) {
                playNextVideo();
            } else {
                ToastUtil.show(context, R.string.no_more_video);
                finish();
            }
        }
    }

    @OnClick({2131493397, 2131493329, 2131493398, 2131493333, 2131493404, 2131493405, 2131493086})
    public void onClick(View v) {
        // Dispatches by view id; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.rl_root:
                // Tapping the root toggles the bars; hideTitleLayout does nothing while paused, so
                // a tap then leaves them showing.
                if (rl_top.getVisibility() == View.VISIBLE) {
                    hideTitleLayout();
                } else {
                    showTitleLayout(true);
                }
                break;
            case R.id.iv_play:
                // Pausing passes true so the bars slide in and the play button stays reachable.
                if (isPlaying) {
                    pauseVideo(true);
                } else {
                    playVideo();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_top:
                playTopVideo();
                break;
            case R.id.iv_next:
                playNextVideo();
                break;
        }
    }

    private void playVideo() {
        // isPlaying gates the ticker posts and whether the bars may be hidden.
        isPlaying = true;
        mVideoView.start();
        iv_play.setImageResource(R.drawable.btn_video_pause_selector);
    }

    /**
     * isShowLayout decides whether the bars are brought back; onPause passes false, the play
     * button passes true.
     */
    private void pauseVideo(boolean isShowLayout) {
        isPlaying = false;
        mVideoView.pause();
        iv_play.setImageResource(R.drawable.btn_video_play_selector);
        showTitleLayout(isShowLayout);
    }

    /**
     * Does nothing at the last index. The ticker is stopped before stopPlayback so no tick reads
     * the position of a released player, and progress is reset so the prepared listener seeks to
     * 0. The new setVideoPath leads to MyPreparedListener, which restarts playback and the ticker.
     */
    private void playNextVideo() {
        if (position < mediaListModels.size() - 1) {
            stopTimeThread();
            isPlaying = false;
            mVideoView.stopPlayback();
            iv_play.setImageResource(R.drawable.btn_video_play_selector);
            progress = 0;
            position++;
            model = mediaListModels.get(position);
            mVideoView.setVideoPath(model.getAbsolutePath());
            judgeIsExistTopVideo();
            judgeIsExistNextVideo();
        }
    }

    /**
     * Same sequence as playNextVideo, moving one index back and doing nothing at index 0.
     */
    private void playTopVideo() {
        if (position > 0) {
            stopTimeThread();
            isPlaying = false;
            mVideoView.stopPlayback();
            iv_play.setImageResource(R.drawable.btn_video_play_selector);
            progress = 0;
            position--;
            model = mediaListModels.get(position);
            mVideoView.setVideoPath(model.getAbsolutePath());
            judgeIsExistTopVideo();
            judgeIsExistNextVideo();
        }
    }

    // 判断是否存在上一个视频
    private void judgeIsExistTopVideo() {
        // At index 0 the previous button is disabled and shows its inactive icon.
        if (position > 0) {
            iv_top.setEnabled(true);
            iv_top.setImageResource(R.drawable.btn_video_top_selector);
        } else {
            iv_top.setEnabled(false);
            iv_top.setImageResource(R.drawable.ic_video_top_p);
        }
    }

    // 判断是否存在下一个视频
    private void judgeIsExistNextVideo() {
        // At the last index the next button is disabled and shows its inactive icon.
        if (position < mediaListModels.size() - 1) {
            iv_next.setEnabled(true);
            iv_next.setImageResource(R.drawable.btn_video_next_selector);
        } else {
            iv_next.setEnabled(false);
            iv_next.setImageResource(R.drawable.ic_video_next_p);
        }
    }

    // 开启时间进度线程
    public void startTimeThread() {
        // Stops any earlier ticker first, so only one thread posts updates at a time.
        stopTimeThread();
        timeThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // The flag is cleared inside the new thread. An older thread that reads false
                // still exits on the identity check, because timeThread no longer refers to it.
                isStopTimeTask = false;
                while (!isStopTimeTask && timeThread == Thread.currentThread()) {
                    try {
                        // No posts while paused or while the user drags, so a tick cannot
                        // overwrite the position being dragged to.
                        if (isPlaying && !isSeeking) {
                            mHandler.sendMessage(mHandler.obtainMessage(0));
                        }
                        // A 100 ms sleep gives about ten refreshes per second.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // stopTimeThread interrupts the sleep and lands here; the loop then
                        // re-checks the flag and identity and ends.
                        e.printStackTrace();
                    }
                }
            }
        });
        timeThread.start();
    }

    // 关闭时间进度线程
    private void stopTimeThread() {
        // Setting the flag, waking the sleeping thread and dropping the reference together make
        // the loop stop at its next check.
        isStopTimeTask = true;
        if (timeThread != null) {
            timeThread.interrupt();
            timeThread = null;
        }
    }

    // 显示标题栏
    private void showTitleLayout(boolean isShowLayout) {
        // Only animates when the bars are GONE, so repeated calls do not restart the slide; each
        // bar moves from off-screen (-tHeight or +bHeight) back to offset 0.
        if (isShowLayout && rl_top.getVisibility() == View.GONE) {
            if (Build.VERSION.SDK_INT > 19) {
                hideStatusBar(false);
            }
            TranslateAnimation showTopAnimate = new TranslateAnimation(0, 0, -tHeight, 0);
            showTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showTopAnimate.setDuration(ANIMATE_DURATION);
            rl_top.setAnimation(showTopAnimate);
            rl_top.setVisibility(View.VISIBLE);

            TranslateAnimation showBottomAnimate = new TranslateAnimation(0, 0, bHeight, 0);
            showBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            showBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_bottom.setAnimation(showBottomAnimate);
            rl_bottom.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏标题栏
    private void hideTitleLayout() {
        // Hides only while playing, so the controls stay on screen while paused.
        if (rl_top.getVisibility() == View.VISIBLE && isPlaying) {
            if (Build.VERSION.SDK_INT > 19) {
                hideStatusBar(true);
            }
            TranslateAnimation hideTopAnimate = new TranslateAnimation(0, 0, 0, -tHeight);
            hideTopAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            hideTopAnimate.setDuration(ANIMATE_DURATION);
            rl_top.setAnimation(hideTopAnimate);
            rl_top.setVisibility(View.GONE);

            TranslateAnimation hideBottomAnimate = new TranslateAnimation(0, 0, 0, bHeight);
            hideBottomAnimate.setInterpolator(new AccelerateDecelerateInterpolator());
            hideBottomAnimate.setDuration(ANIMATE_DURATION);
            rl_bottom.setAnimation(hideBottomAnimate);
            rl_bottom.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏状态栏(4.4以上生效)
     */
    private void hideStatusBar(boolean enable) {
        // true sets fullscreen and lets the window draw past the screen limits; false clears both
        // flags so the status bar returns.
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    @Override
    public void onHandleMessage(int what, int arg1, int arg2, Object obj) {
        super.onHandleMessage(what, arg1, arg2, obj);

        switch (what) {
            case 0:
                // Message 0 comes from the ticker thread.
                progress = mVideoView.getCurrentPosition();
                fillValue();
                break;
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back needs two presses. A press at 10000 ms shows the hint; a press at 11500 (1500 ms
        // later) finishes; a press at 12500 (2500 ms later) only shows the hint again. Other keys
        // go to the default handling.
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.show(context, R.string.double_click_exit_play);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // 播放器监听
    private class MyPreparedListener implements MediaPlayer.OnPreparedListener {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Fills the labels and seek bar maximum from the new duration, then starts playback
            // and seeks to progress, which is 0 after a track change.
            fillValue();
            playVideo();
            mVideoView.seekTo(progress);
            startTimeThread();
        }
    }

    private class MyCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Advances to the next file, or closes at the end of the list.
            if (position < mediaListModels.size() - 1) {
                playNextVideo();
            } else {
                ToastUtil.show(context, R.string.no_more_video);
                finish();
            }

        }

    }

    private class MyErrorListener implements MediaPlayer.OnErrorListener {

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Branches on the extra code: MEDIA_ERROR_IO gets the file-not-found text, and
            // anything else shows what:extra. Every path closes the activity, and returning true
            // marks the error as handled, so MediaPlayer does not also call the completion
            // listener.
            switch (extra) {
                case MediaPlayer.MEDIA_ERROR_IO:
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.play_file_no_found) + extra);
                    break;
                default:
                    ToastUtil.show(context, GlobalUtil.getString(context, R.string.play_error) + what + ":" + extra);
            }
            finish();
            return true;
        }
    }

    // 进度条监听
    private class MySeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Acts only during a user drag. fillValue calls setProgress while isSeeking is false,
            // so its own updates never trigger a seek.
            if (isSeeking) {
                // The parameter shadows the outer field, so the field is named through the outer
                // class.
                MP4PlayActivity.this.progress = progress;
                fillValue();
                mVideoView.seekTo(MP4PlayActivity.this.progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Set when a drag starts; pauses ticker posts and the end-of-file check in fillValue.
            isSeeking = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
        }

    }

    @Override
    public void updatePush(final int pushType, final Object data) {
        HandleItem item = new HandleItem();
        item.handleCallBack = new HandleItem.HandleCallBack() {
            @Override
            public void Update() {
                if (pushType == 103) {
                    AttentionDeviceExpireService_Admin.showToast(context, data);
                } else if (pushType == 102) {
                    AttentionDeviceExpireService_Admin.showRemindDialog(context, (TempAtteExpiredMsg) data, false);
                } else if (pushType == 105) {
                    AttentionDeviceExpireService_Auth.showToast(context, data);
                } else if (pushType == 104) {
                    AttentionDeviceExpireService_Auth.showRemindDialog(context, (TempAtteExpiredMsg) data);
                }
            }

            @Override
            public void Get() {

            }
        };
        HandleUtil.getInstance(context).executeHandleItem(item);
    }

}
