/*
 * Shows a loading screen for about one second and then opens JVVideoMainActivity in its place. The
 * first onResume shows the progress dialog and posts a task on mHandler that dismisses it, starts
 * the video activity and finishes this one. isFirst keeps that task from being posted again on
 * later resumes. The back key is consumed so the user cannot leave during the wait.
 */
package com.dratelor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.BaseActivity;
import com.veldetra.utils.GlobalUtil;

/**
 * 空进度界面
 */
public class EmptyProgressActivity extends BaseActivity {
    @ViewInject(R.id.rl_root)
    private RelativeLayout rl_root;
    /**
     * Cleared on the first resume so the delayed launch is scheduled only once.
     */
    private boolean isFirst = true;

    @Override
    protected void init() {
        GlobalUtil.setStatusBarTranslucent(context);
        // Passing false clears the fullscreen and no-limits flags, keeping the status bar visible.
        hideStatusBar(false);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_pending_device_add;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rl_root.setBackgroundResource(R.drawable.ic_video_bg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            mProgressDialog.showProgressDialog(context,
                    GlobalUtil.getString(context, R.string.video_loading_hint), false);
            // After 1000 ms the dialog is dismissed before the next activity starts and this one
            // finishes.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mProgressDialog.dismiss();
                    Intent intent = new Intent(context, JVVideoMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    context.startActivity(intent);
                    context.finish();
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes back so it does nothing here; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }

    /**
     * 隐藏状态栏
     * true : hide  false : show
     */
    private void hideStatusBar(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Fullscreen hides the status bar, and the no-limits flag lets the window extend past
            // the screen's decorated area.
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(lp);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            // Only the fullscreen bit is cleared, and the other window flags keep their values.
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }
}
