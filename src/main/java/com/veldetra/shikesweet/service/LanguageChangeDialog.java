/*
 * Shows a non-cancelable dialog that, once confirmed, logs the user out after a language change
 * and sends them to the login screen. Confirming shows a progress dialog and runs the teardown on
 * a background thread. The teardown cancels requests, closes tracked dialogs, clears badges, login
 * state, token and stored user, and restarts the push service. It then returns to the main thread
 * to dismiss the progress dialog and open LoginActivity.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.Intent;

import com.veldetra.db.model.SaveAccountDB;
import com.veldetra.db.service.DBService;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.LoginActivity;
import com.veldetra.shikesweet.http.litehttp.LiteHttpUtils;
import com.veldetra.shikesweet.model.UserInfo;
import com.veldetra.shikesweet.observer.ViewObserver;
import com.veldetra.shikesweet.service.push.DDClientService;
import com.veldetra.shikesweet.view.NewProgressDialog;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.QrAppUtil;

public class LanguageChangeDialog {
    public static void showLanguageChangeHintDialog(final Activity activity, final NewProgressDialog mProgressDialog) {
        // cancelable(false) with a single positive button leaves confirming as the only exit the
        // dialog offers.
        new MaterialDialog.Builder(activity)
                .title(R.string.language_change_dialog_title)
                .content(R.string.language_change_dialog_content)
                .cancelable(false)
                .positiveText(R.string.language_change_dialog_positive)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        mProgressDialog.showProgressDialog(activity, GlobalUtil.getString(activity, R.string
                                .account_log_out), false);
                        // The teardown runs off the main thread, and the final UI steps are posted
                        // back through runOnUiThread below.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取当前的用户信息
                                UserInfo uInfo = SPService.getUserInfo(activity);
                                // 中止网络请求
                                LiteHttpUtils.cancel();
                                // 发送消息：通知界面刷新
                                ViewObserver.getInstance().notifyObserver(16, null);
                                // 关闭所有通过 DialogManager 弹出的 Dialog
                                DialogManager.getInstance().closeAll();
                                // 清除红点
                                Constant.isShowRedDot = false;
                                // Clears the shared badge map as well as the global flag, so later
                                // reads find no badges.
                                Constant.redDotMaps.clear();
                                // 设置退出登录状态
                                SPService.setLoginSuccess(activity, false);
                                // 设置退出后台状态
                                ((MyApplication) activity.getApplicationContext()).resetBackgroundStatus();
                                // 清除token
                                SPService.setAccessToken(activity, null);
                                // 停止服务
                                Constant.serviceIsRunning = false;
                                // serviceIsRunning stays false while DDClientService is stopped
                                // and is set back to true only after the restart below, so
                                // NotificationBarService sends no broadcasts in between.
                                QrAppUtil.stopRunningService(activity, DDClientService.class.getName());
                                // 发送消息：通知界面刷新
                                ViewObserver.getInstance().notifyObserver(2, null);
                                // uInfo was read before the stored user is cleared, so the
                                // account, password and avatar URL can still be saved locally;
                                // with no stored user nothing is saved.
                                if (uInfo != null) {
                                    // 只存本地信息
                                    DBService.getInstance(activity.getApplicationContext()).
                                            saveLoginParams(new SaveAccountDB(GlobalUtil.getValidString(uInfo.getHeadUrl()), uInfo.getAccount(), uInfo.getPassword(), true, false, true));
                                    // 清除存储的用户信息
                                    SPService.setUserInfo(activity, null);
                                }
                                // 取消所有通知
                                if (DDClientService.notificationManager != null) {
                                    // notificationManager is a static field on DDClientService and
                                    // is null-checked because it can be unset.
                                    DDClientService.notificationManager.cancelAll();
                                }
                                // 退出登录后，重新打开服务
                                Intent intent = new Intent(activity, DDClientService.class);
                                // The push service is started again so that it keeps running in
                                // the logged-out state.
                                activity.startService(intent);
                                Constant.serviceIsRunning = true;
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // These steps run on the main thread. NEW_TASK with
                                        // SINGLE_TOP opens LoginActivity with LOGIN_FORCED under
                                        // ENTER_LOGIN_KEY and reuses a LoginActivity already on
                                        // top instead of stacking another.
                                        mProgressDialog.dismiss();
                                        Intent it = new Intent(activity, LoginActivity.class);
                                        it.putExtra("ENTER_LOGIN_KEY", "LOGIN_FORCED");
                                        activity.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                    }
                                });
                            }
                        }).start();
                    }
                })
                .show();
    }
}
