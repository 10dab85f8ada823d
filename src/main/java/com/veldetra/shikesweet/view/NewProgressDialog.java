/*
 * Keeps at most one waiting Dialog, showing a spinning image and a message. Every show overload
 * goes through initProgress, which closes the previous dialog before building a new one owned by
 * the given activity. A cancel dismisses the dialog and then calls the optional listener. dismiss
 * always drops the reference, even when it skips closing the window.
 */
package com.veldetra.shikesweet.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldetra.shikesweet.R;

/**
 * 等待进度Dialog
 */
public class NewProgressDialog {
    /**
     * Null whenever no dialog has been built since the last dismiss.
     */
    private Dialog dialog;

    /**
     * 显示等待进度对话框（默认可以取消）
     */
    public void showProgressDialog(final Activity activity, String message) {
        initProgress(activity, message, true, null);
    }

    /**
     * 显示等待进度对话框
     */
    public void showProgressDialog(final Activity activity, String message, boolean isCancelable) {
        initProgress(activity, message, isCancelable, null);
    }

    /**
     * 显示等待进度对话框
     */
    public void showProgressDialog(final Activity activity, String message,
                                   OnCancelDialogListener mCancelDialogListener) {
        initProgress(activity, message, true, mCancelDialogListener);
    }

    private void initProgress(final Activity activity, String message, boolean isCancelable,
                              final OnCancelDialogListener mCancelDialogListener) {
        // Closing first means a second show replaces the previous dialog instead of leaving it on
        // screen without a reference.
        dismiss();

        dialog = new Dialog(activity, R.style.ProgressDialogStyle); // 设置对话框样式
        // dismiss reads the owner back from the dialog to check whether that activity is
        // finishing.
        dialog.setOwnerActivity(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_waiting, null);
        final ImageView iv_progress = (ImageView) view.findViewById(R.id.iv_progress);
        TextView tv_hint = (TextView) view.findViewById(R.id.tv_hint);
        iv_progress.setImageResource(R.drawable.ic_loading_waiting);
        // A first %s is filled with an empty string, so "Loading%s" shows "Loading". A specifier
        // that cannot take a string throws, and a literal percent sign needs %%.
        tv_hint.setText(String.format(message, ""));

        // Posted to the view so the animation starts on the UI thread once the view is attached.
        iv_progress.post(new Runnable() {
            @Override
            public void run() {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.rotating);
                animation.setInterpolator(new LinearInterpolator());
                iv_progress.startAnimation(animation);
            }
        });
        dialog.setCancelable(isCancelable);
        // A touch outside never cancels; only a cancel such as the back key does, and only when
        // isCancelable is true.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view, new RelativeLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
        // 取消回调监听
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Clears the field before calling the listener, so isShowing returns false inside
                // onCancel.
                NewProgressDialog.this.dismiss();
                if (mCancelDialogListener != null) {
                    mCancelDialogListener.onCancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * 对话框是否显示
     */
    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (dialog != null) {
            Activity activity = dialog.getOwnerActivity();
            // The dialog is not closed when its owner activity is finishing, but the reference
            // below is cleared either way.
            if (activity != null && !activity.isFinishing()) {
                dialog.dismiss();
            }
        }
        dialog = null;
    }

    /**
     * 取消回调
     */
    public interface OnCancelDialogListener {
        public void onCancel();
    }
}
