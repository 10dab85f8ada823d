/*
 * Shows and tracks reminder dialogs about a device's attention period for authorised users, one
 * per device sn, and handles the final expiry. show displays an informational reminder with a
 * single confirm button, stores it in maps and DialogManager, and removes the map entry again when
 * it is dismissed. dismiss and showToast drop one reminder by sn, or all of them when the sn is
 * null. exitOperate checks the expired sn against the home screen's selected device. It then
 * either clears all reminders and shows a blocking expiry dialog leading back to MainActivity, or
 * shows a toast and removes only that sn's reminder.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.service.push.protocol.TempAtteExpiredMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.GlobalUtil;
import com.veldetra.utils.ToastUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 授权用户注意力过期提醒弹框
 */

public class AttentionDeviceExpireService_Auth {
    /**
     * Maps sn to the reminder on screen for it. The presence of a key stops show from opening a
     * duplicate, and a null sn uses the null key.
     */
    private static Map<String, MaterialDialog> maps = new WeakHashMap<>();

    /**
     * 显示单个弹框
     *
     * @param data
     */
    public static void showRemindDialog(final Activity activity, final TempAtteExpiredMsg data) {
        // Goes through the synchronized show, so the duplicate check and the map insert for two
        // concurrent calls cannot interleave.
        show(activity, data);
    }

    private static synchronized void show(final Activity activity,final TempAtteExpiredMsg data) {
        // Skipped when the sn already has a reminder or the given activity's class is not the
        // foreground activity's class. A null currentActivity() compares against an empty string,
        // so nothing is shown then.
        if (!maps.containsKey(data.getSn())&&activity.getClass().getName().equals(MyApplication.currentActivity() != null ? MyApplication.currentActivity().getClass().getName() : "")) {
            String msg = data.getMessage();
            String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.remind);
            // Without a message the auth template takes deviceName and sn. With message "x" the
            // longer template takes deviceName, sn and "x".
            if (msg != null && !msg.isEmpty()) {
                builder.content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_dialog_with_msg), deviceName, data.getSn(), msg));
            } else {
                builder.content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_dialog_without_msg), deviceName, data.getSn()));
            }
            builder.positiveText(R.string.positive);
            builder.cancelable(false); //不可点取消
            // The confirm callback does nothing itself; removing the map entry is left to the
            // dismiss listener.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            });
            // Removes this sn's entry from maps on any dismissal, so the next push for the device
            // can show a new reminder.
            builder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Iterator<Map.Entry<String, MaterialDialog>> it = maps.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, MaterialDialog> pair = it.next();
                        // Null sn matches the null key only. The loop stops after the first match.
                        if (pair != null && (data.getSn() == null ? pair.getKey() == null : data.getSn().equals(pair.getKey()))) {
                            MaterialDialog dlg = maps.get(pair.getKey());
                            if (dlg != null && dlg.isShowing()) {
                                Activity act = dlg.getOwnerActivity();
                                if (act != null && !act.isFinishing()) {
                                    dlg.dismiss();
                                }
                            }
                            it.remove();
                            break;
                        }
                    }
                }
            });
            // The map entry is written after the dialog is shown and registered with DialogManager
            // for closeAll.
            MaterialDialog dialog = builder.show();
            DialogManager.getInstance().add(dialog);
            maps.put(data.getSn(), dialog);
        }
    }

    /**
     * 关闭单个或全部弹框
     *
     * @param sn 关闭对应sn的弹框
     */
    private static synchronized void dismiss(String sn) {
        // A null sn takes the else branch and removes every reminder, not a single null-keyed one.
        if (sn != null) {
            if (maps != null && !maps.isEmpty()) {
                MaterialDialog dlg = maps.get(sn);
                if (dlg != null) {
                    if (dlg.isShowing()) {
                        Activity activity = dlg.getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            dlg.dismiss();
                        }
                    }
                    // Removed whether or not the dialog could be dismissed, so the sn is freed for
                    // a new reminder.
                    maps.remove(sn);
                }
            }
        } else {
            Iterator<Map.Entry<String, MaterialDialog>> it = maps.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, MaterialDialog> pair = it.next();
                if (pair != null) {
                    MaterialDialog dlg = maps.get(pair.getKey());
                    if (dlg != null && dlg.isShowing()) {
                        Activity activity = dlg.getOwnerActivity();
                        if (activity != null && !activity.isFinishing()) {
                            dlg.dismiss();
                        }
                    }
                }
                it.remove();
            }
        }
    }

    /**
     * 当前注意力绑定设备过期的提醒与处理情况
     *
     * @param data
     */
    public static synchronized void exitOperate(final Activity activity, TempAtteExpiredMsg data) {
        String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
        DeviceVo deviceVo = GlobalUtil.getSelectedDeviceVo(activity);
        if (deviceVo != null) {
            // Example: selected "A", expired "A" clears all reminders and blocks with the expiry
            // dialog. Selected "A", expired "B" shows a toast and removes only B's reminder, and a
            // null expired sn also lands in the toast branch.
            if (deviceVo.getSn().equals(data.getSn())) {
                if (maps != null && !maps.isEmpty()) {
                    Iterator<Map.Entry<String, MaterialDialog>> it = maps.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, MaterialDialog> pair = it.next();
                        if (pair != null) {
                            MaterialDialog dlg = maps.get(pair.getKey());
                            if (dlg != null && dlg.isShowing()) {
                                Activity act = dlg.getOwnerActivity();
                                if (act != null && !act.isFinishing()) {
                                    dlg.dismiss();
                                }
                            }
                        }
                        it.remove();
                    }
                }
                // Not cancelable and kept only in DialogManager, not in maps.
                MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .title(R.string.remind)
                        .content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_dialog_expired), deviceName))
                        .positiveText(R.string.push_auth_dialog_positive_expired)
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // Closes every dialog registered with DialogManager whose owner
                                // activity is alive, then opens MainActivity with ENTER_MAIN_KEY =
                                // ATTENTION_EXPIRE.
                                DialogManager.getInstance().closeAll();
                                Intent intent = new Intent(activity, MainActivity.class);
                                intent.putExtra("ENTER_MAIN_KEY", "ATTENTION_EXPIRE");
                                activity.startActivity(intent);
                            }
                        })
                        .show();
                DialogManager.getInstance().add(dialog);
            } else {
                if (data.getSn() != null) {
                    ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_atte_toast_with_sn), deviceName, data.getSn()));
                } else {
                    ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_atte_toast_without_sn), deviceName));
                }
                // Other devices' reminders are left open.
                if (maps != null && !maps.isEmpty()) {
                    MaterialDialog dlg = maps.get(data.getSn());
                    if (dlg != null) {
                        if (dlg.isShowing()) {
                            Activity act = dlg.getOwnerActivity();
                            if (act != null && !act.isFinishing()) {
                                dlg.dismiss();
                            }
                        }
                        maps.remove(data.getSn());
                    }
                }
            }
        } else {
            // No selected device: every reminder is cleared before the expiry dialog.
            if (maps != null && !maps.isEmpty()) {
                Iterator<Map.Entry<String, MaterialDialog>> it = maps.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, MaterialDialog> pair = it.next();
                    if (pair != null) {
                        MaterialDialog dlg = maps.get(pair.getKey());
                        if (dlg != null && dlg.isShowing()) {
                            Activity act = dlg.getOwnerActivity();
                            if (act != null && !act.isFinishing()) {
                                dlg.dismiss();
                            }
                        }
                    }
                    it.remove();
                }
            }
            // Here the navigation runs from the dismiss listener, so it happens on any dismissal
            // rather than only on the positive button.
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.remind)
                    .content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_dialog_expired), deviceName))
                    .positiveText(R.string.push_auth_dialog_positive_expired)
                    .cancelable(false)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            DialogManager.getInstance().closeAll();
                            Intent intent = new Intent(activity, MainActivity.class);
                            intent.putExtra("ENTER_MAIN_KEY", "ATTENTION_EXPIRE");
                            activity.startActivity(intent);
                        }
                    })
                    .show();
            DialogManager.getInstance().add(dialog);
        }
    }

    /**
     * 提示
     *
     * @param activity
     * @param object   TempAtteExpiredMsg
     */
    public static synchronized void showToast(Activity activity, Object object) {
        // The unchecked cast requires a TempAtteExpiredMsg; any other object throws
        // ClassCastException.
        String sn = ((TempAtteExpiredMsg) object).getSn();
        String deviceName = GlobalUtil.getValidString(((TempAtteExpiredMsg) object).getDeviceName(), ((TempAtteExpiredMsg) object).getSn(), false);
        if (activity.getClass().getName().equals(MyApplication.currentActivity() != null ? MyApplication.currentActivity().getClass().getName() : "")) {
            if (sn != null) {
                ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_atte_toast_with_sn), deviceName, sn));
            } else {
                ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_auth_atte_toast_without_sn), deviceName));
            }
        }
        // Runs even when the toast was skipped, so the reminder is removed regardless of which
        // activity is in front.
        dismiss(sn);
    }
}
