/*
 * Gives every screen a fixed creation order and shared helpers. onCreate sets context, runs init,
 * initSettings and restoreData, sets the layout from getLayout, then injects annotated views
 * before calling initViews. A handler that holds the activity only weakly forwards messages and
 * runnables to onHandleMessage and onHandlerRunnable, and a delayed runnable posted after focus
 * changes records the status bar height. On resume the activity registers as the application's
 * current notifier and compares the stored language with app_name.
 */
package com.veldetra.shikesweet.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;

import com.dratelor.base.IHandlerLikeNotify;
import com.lidroid.xutils.ViewUtils;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.LanguageChangeDialog;
import com.veldetra.shikesweet.service.SPService;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.SystemBar;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity implements IHandlerLikeNotify {
    /**
     * Set to this at the start of onCreate, so it is null before that and usable by init and
     * everything after it.
     */
    protected Activity context;
    /**
     * The handler keeps only a weak reference to the activity, and onDestroy clears its queue.
     */
    protected final MyHandler mHandler = new MyHandler(this);
    protected NewProgressDialog mProgressDialog = new NewProgressDialog();

    protected abstract int getLayout();

    protected abstract void initViews(Bundle bundle);

    @Override
    public void onLowMemory() {
        System.gc();
        super.onLowMemory();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Every focus change posts its own 200 ms delayed runnable carrying the marker value; a
        // later focus change does not cancel the earlier one.
        this.mHandler.postDelayed(new MyRunnable(this.mHandler, -3289943, null), 200L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((MyApplication) getApplication()).setCurrentNotifyer(this);
        String appName = GlobalUtil.getString(this.context, R.string.app_name);
        String currentLanguage = SPService.getCurrentLanguage(this.context);
        // An empty stored language means nothing was saved yet, so the current one is stored. A
        // non-empty value that differs from app_name is replaced and shows the language change
        // dialog only to logged-in users; an equal value does nothing.
        if (!currentLanguage.trim().isEmpty()) {
            if (!currentLanguage.equals(appName)) {
                SPService.setCurrentLanguage(this.context);
                if (SPService.isLoginSuccess(this.context)) {
                    LanguageChangeDialog.showLanguageChangeHintDialog(this.context, this.mProgressDialog);
                    return;
                }
                return;
            }
            return;
        }
        SPService.setCurrentLanguage(this.context);
    }

    @Override
    protected void onDestroy() {
        this.mProgressDialog.dismiss();
        // Drops every pending message and runnable, including a delayed status bar measurement, so
        // none of them runs after destruction.
        this.mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate and init so that overrides of init can use context.
        this.context = this;
        super.onCreate(savedInstanceState);
        init();
        initSettings();
        if (savedInstanceState != null) {
            restoreData(savedInstanceState);
        }
        // setContentView must come before ViewUtils.inject, which finds the annotated views in the
        // set layout; initViews runs last so the injected fields are already filled.
        setContentView(getLayout());
        setKeepScreenOn();
        ViewUtils.inject(this);
        initViews(savedInstanceState);
    }

    protected void init() {
        SystemBar.systemBarColorChanged(this.context, R.color.theme_color);
    }

    protected void initSettings() {
    }

    protected void setKeepScreenOn() {
    }

    /**
     * Subclasses overriding this must call super to keep the default state saving, because
     * onSaveInstanceState delegates here without calling super itself.
     */
    protected void saveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected void restoreData(Bundle savedInstanceState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        saveInstanceState(outState);
    }

    public static class MyHandler extends Handler {
        private final WeakReference<BaseActivity> mActivity;

        public MyHandler(BaseActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseActivity activity = this.mActivity.get();
            // A cleared reference means the activity is gone, so the message is dropped.
            if (activity != null) {
                activity.onHandleMessage(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        }
    }

    protected void onHandleMessage(int msgType, int arg1, int arg2, Object obj) {
    }

    protected void onHandlerRunnable(int msgType, Object obj) {
    }

    public static final class MyRunnable implements Runnable {
        private final MyHandler mHandler;
        private Object obj;
        private final int what;

        public MyRunnable(MyHandler myHandler, int what, Object obj) {
            this.mHandler = myHandler;
            this.what = what;
            this.obj = obj;
        }

        @Override
        public void run() {
            BaseActivity activity = this.mHandler.mActivity.get();
            if (activity != null) {
                // Every runnable reaches onHandlerRunnable first; the marker value also triggers
                // the status bar measurement.
                activity.onHandlerRunnable(this.what, this.obj);
                // Stores the status bar height taken from the visible window frame
                if (this.what == -3289943) {
                    Rect r = new Rect();
                    activity.context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    SPService.setStatusBarHeigth(activity.context, r.top);
                }
            }
        }
    }
}
