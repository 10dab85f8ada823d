/*
 * Runs a HandleItem's Get callback on a new background thread, then its Update callback on the
 * main thread through a Handler that receives one message once Get returns. One shared instance
 * holds its Context only weakly, so it never keeps an activity alive; once that Context is
 * collected, executeHandleItem does nothing.
 */
package com.veldetra.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class HandleUtil {

    private static final int UPDATE_UI_MSG = 0; // 更新UI的消息
    private static HandleUtil handleUtil;
    // 防止内存溢出
    private final WeakReference<Context> mContext;

    private HandleUtil(Context context) {
        mContext = new WeakReference<Context>(context);
    }

    /**
     * Only the first context is kept, and later arguments are ignored while it is alive. Once
     * that context is collected, the next call keeps the context it is given instead.
     */
    public static HandleUtil getInstance(Context context) {
        if (handleUtil == null || handleUtil.mContext.get() == null) {
            handleUtil = new HandleUtil(context);
        }
        return handleUtil;
    }

    @SuppressLint("HandlerLeak")
    public void executeHandleItem(final HandleItem handleItem) {
        if (null == handleItem) {
            return;
        }
        final Context context = mContext.get();
        if (context == null) {
            return;
        }

        // Bound to the main Looper so Update runs on the UI thread whatever thread calls
        // executeHandleItem.
        final Handler handler = new Handler(context.getMainLooper()) {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case UPDATE_UI_MSG:
                        handleItem.handleCallBack.Update();
                        break;
                    default:
                        break;
                }
            }

        };

        class GetThread extends Thread {
            public void run() {
                super.run();
                handleItem.handleCallBack.Get();
                // Sent only after Get returns, so Update sees Get's results; an exception thrown
                // by Get ends the thread and Update never runs.
                handler.sendMessage(handler.obtainMessage(UPDATE_UI_MSG));
            }

        }
        new GetThread().start();
    }
}
