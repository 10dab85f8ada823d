/*
 * Base callback for LiteHttp string requests that parses the JSON body into a RespBaseInfo subtype
 * and routes the outcome to subclasses. onStart can show a cancellable progress dialog. onSuccess
 * parses with QrJsonUtil, sends any error code other than 3000 through failCode, then hands the
 * parsed object to onResult. onFailure goes through LiteHttpExceptHandler into onFail. Cancel,
 * end, success and failure all lead to complete, whose isFinish flag makes onFinish, which
 * dismisses the dialog, run at most once per listener.
 */
package com.veldetra.shikesweet.http.litehttp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.StatusCode;
import com.veldetra.shikesweet.http.protocol.RespBaseInfo;
import com.veldetra.shikesweet.service.DialogManager;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrJsonUtil;
import com.veldetra.utils.ToastUtil;

public abstract class LiteHttpListener<T extends RespBaseInfo> extends HttpListener<String> {
    /**
     * 上下文
     */
    private Context context;

    /**
     * 是否显示对话框 默认显示
     */
    private boolean isShowDialog = true;

    /**
     * Set by the first call to complete and never cleared, so one listener instance serves one
     * request's finish.
     */
    private boolean isFinish;


    /**
     * Shown in onStart and dismissed in onFinish; its cancel action goes through
     * LiteHttpUtils.cancel.
     */
    NewProgressDialog mProgressDialog = new NewProgressDialog();

    /**
     * 解析类
     */
    public Class<T> clazz;

    /**
     * initData runs first, so every field is reset to its default before the arguments overwrite
     * it.
     */
    public LiteHttpListener(Context context, Class<T> clazz, boolean isShowDialog) {
        initData();
        this.context = context;
        this.clazz = clazz;
        this.isShowDialog = isShowDialog;
    }

    public LiteHttpListener(Context context, Class<T> clazz) {
        initData();
        this.context = context;
        this.clazz = clazz;
    }

    private void initData() {
        this.context = null;
        this.isShowDialog = true;
        this.clazz = null;
    }

    /**
     * 当http 请求所属的 context（Activity）被finish 后，停止http 回调以及回调保护。
     *
     * @return Activity 是否被销毁
     */
    @Override
    public boolean disableListener() {

        // A non-Activity context makes the cast throw, and the catch keeps callbacks enabled. A
        // null context passes the cast, skips the check and reaches return true.
        try {
            Activity activity = (Activity) context;
            if (activity != null && !activity.isFinishing()) {
                return false;
            }
        } catch (Exception ex) {
            // context 不是 Activity 时不禁用回调
            return false;
        }
        return true;
    }


    /**
     * Cancellation still goes through complete, so the dialog is dismissed.
     */
    @Override
    public void onCancel(String data, Response<String> response) {
        super.onCancel(data, response);
        complete();
    }

    /**
     * 请求结束
     */
    @Override
    public void onEnd(Response<String> response) {
        super.onEnd(response);
        complete();
    }

    /**
     * 请求出现异常
     *
     * @param e
     */
    @Override
    public void onFailure(HttpException e, Response<String> response) {
        // A fresh handler per failure converts the exception into a code and message; its callback
        // then runs onFail followed by complete.
        LiteHttpExceptHandler liteHttpExceptHandler = new LiteHttpExceptHandler(context);
        liteHttpExceptHandler.setOnHttpExceptionListener(new LiteHttpExceptHandler.
                OnHttpExceptionListener() {
            @Override
            public void onHttpException(int errorCode, String errorMessage) {
                onFail(errorCode, errorMessage);
                complete();
            }
        });
        liteHttpExceptHandler.handleException(e);
    }

    /**
     * 请求开始
     */
    @Override
    public void onStart(AbstractRequest<String> request) {
        super.onStart(request);

        try {
            // For a non-Activity context the cast throws, and the empty catch skips the dialog.
            Activity activity = (Activity) context;
            // 是否显示对话框
            if (isShowDialog && !activity.isFinishing()) {
                mProgressDialog.showProgressDialog(activity, GlobalUtil.getString(context,
                        R.string.request_waiting_hint), new NewProgressDialog
                        .OnCancelDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancels the request most recently passed to LiteHttpUtils.executeAsync,
                        // which is this one only if no other request has started since.
                        LiteHttpUtils.cancel();
                    }
                });
            }

        } catch (Exception ex) {

        }

    }


    /**
     * 请求完成返回数据
     */
    @Override
    public void onSuccess(String str, Response<String> response) {
        // If parsing yields null, the t.getErrCode call below throws inside the try, and the
        // parsing hint is reported through onFail with code -1.
        T t = (T) QrJsonUtil.fromJson(str, clazz);
        try {
            // onResult is still called after failCode, so it also receives error responses.
            if (t.getErrCode() != 3000) {
                // 逻辑错误
                String error = StatusCode.getMsg(t.getErrCode());
                if (null == error || error.isEmpty()) {
                    error = t.getErrMsg();
                }
                failCode(t.getErrCode(), error);
            }
            onResult(t, str);
        } catch (Exception ex) {
            // This also catches exceptions thrown from a subclass's onResult, which are reported
            // with the same parsing hint.
            onFail(-1, GlobalUtil.getString(context, R.string.request_data_parsing_exceptions_hint));
        }
        complete();
    }

    /**
     * Code 3100 leads to logout instead of onFail, so no toast is shown for it.
     */
    private void failCode(int errCode, String errMsg) {
        if (errCode == 3100) {
            //登录异常，跳MainActivity 登陆界面
            logout();
        } else {
            onFail(errCode, errMsg);
        }
    }

    private void logout() {
        //要先关闭之前弹出的框
        DialogManager.getInstance().closeAll();
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("ENTER_MAIN_KEY", "FORCED_LOGOUT_HINT");

        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * 请求结束
     */
    private void complete() {
        // onSuccess or onFailure and then onEnd can each call complete; this guard lets onFinish
        // run only on the first call.
        if (!isFinish) {
            isFinish = true;
            onFinish();
        }
    }


    /**
     * 请求结束
     */
    public void onFinish() {
        try {

            Activity activity = (Activity) context;
            // 是否显示对话框
            if (isShowDialog && !activity.isFinishing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 请求返回失败数据
     *
     * @param errCode         错误code
     * @param errMsg          错误内容
     */
    public void onFail(int errCode, String errMsg) {
        // Codes 3101 and 3100 produce no toast; every other failure shows errMsg.
        if (errCode != 3101 && errCode != 3100) {
            ToastUtil.show(context, errMsg);
        }
    }

    /**
     * 请求成功
     *
     * @param result 返回数据
     * @param json   json数据
     */
    public abstract void onResult(T result, String json);


}
