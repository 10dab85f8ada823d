/*
 * Shows and tracks admin reminder dialogs about a device's attention period, keyed by device sn,
 * and handles the moment that period ends. show builds at most one reminder per sn, records it in
 * maps and in DialogManager, and the reminder's dismiss listener removes the map entry again.
 * dismiss and showToast remove one reminder, or all of them when the sn is null. exitOperate
 * compares the expired sn with the device selected on the home screen. It either replaces every
 * reminder with a blocking expiry dialog that reopens MainActivity, or shows a toast and drops
 * only that device's reminder.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.activity_sk9120.AttentionDeviceDetailsActivity;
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
 * Description 管理员注意力过期提醒弹框
 * 显示弹框/关闭弹框
 */

public class AttentionDeviceExpireService_Admin {
    /**
     * Reminders currently tracked, by sn. A key is present from the moment show displays a dialog
     * until the dismiss listener, dismiss or exitOperate removes it, and show refuses a second
     * reminder while the key exists. A null sn is stored under the null key.
     */
    private static Map<String, MaterialDialog> maps = new WeakHashMap<>();

    /**
     * 显示单个弹框
     *
     * @param data
     * @param isDetailPages 是否在详情界面
     */
    public static void showRemindDialog(final Activity activity, final TempAtteExpiredMsg data, boolean isDetailPages) {
        show(activity, data, isDetailPages);
    }

    /**
     * Does nothing when a reminder for this sn is already tracked, so a repeated push for the same
     * device leaves the first dialog in place.
     */
    private static synchronized void show(final Activity activity,final TempAtteExpiredMsg data, final boolean isDetailPages) {
        // The foreground test compares class names. When MyApplication.currentActivity() is null
        // it compares against an empty string, which no class name equals, so no dialog is shown.
        if (!maps.containsKey(data.getSn())&&activity.getClass().getName().equals(MyApplication.currentActivity() != null ? MyApplication.currentActivity().getClass().getName() : "")) {
            String msg = data.getMessage();
            String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
            builder.title(R.string.remind);
            // A null or empty message selects the two-argument template (deviceName, sn).
            // Otherwise, for example with message "x", the three-argument template is formatted
            // with deviceName, sn and "x".
            if (msg != null && !msg.isEmpty()) {
                builder.content(String.format(GlobalUtil.getString(activity, R.string.push_admin_dialog_with_msg), deviceName, data.getSn(), msg));
            } else {
                builder.content(String.format(GlobalUtil.getString(activity, R.string.push_admin_dialog_without_msg), deviceName, data.getSn()));
            }
            builder.positiveText(R.string.positive);
            // The negative button carries the extend-time label, and its callback below opens the
            // details screen instead of cancelling.
            builder.negativeText(R.string.device_details_atte_dialog_title_delayed_time);
            builder.cancelable(false); //不可点取消
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() { //延长时效(单独修改注意力时效)
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    Intent intent = new Intent(activity, AttentionDeviceDetailsActivity.class);
                    intent.putExtra("ATTE_KEY_SN", data.getSn());
                    intent.putExtra("ATTE_KEY_DELAYED", "ATTE_KEY_DELAYED");
                    activity.startActivity(intent);
                    // On a details page the current page is finished after the new one is
                    // launched, so two details screens are not left stacked.
                    if (isDetailPages) {
                        activity.finish();
                    }
                }
            });
            // Any dismissal of this reminder removes its sn from maps, so a later push for the
            // same sn can show a reminder again.
            builder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Iterator<Map.Entry<String, MaterialDialog>> it = maps.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry<String, MaterialDialog> pair = it.next();
                        // A null sn matches only the null key; other keys are compared with
                        // String.equals. Only the first match is handled before the loop breaks.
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
            // The dialog is also registered with DialogManager, so DialogManager.closeAll can
            // close it together with the app's other dialogs.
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
        // A non-null sn removes just that reminder. A null sn clears every tracked reminder
        // instead of only a null-keyed one.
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
                    // The entry is removed even when the dialog was not showing or its activity
                    // was finishing, so a stale entry cannot block the next reminder for this sn.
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
     * 当前注意力绑定设备时效过期对首页的处理情况
     *
     * @param data
     */
    public static synchronized void exitOperate(final Activity activity, TempAtteExpiredMsg data) {
        String deviceName = GlobalUtil.getValidString(data.getDeviceName(), data.getSn(), false);
        DeviceVo deviceVo = GlobalUtil.getSelectedDeviceVo(activity);//当前大管家首页选中的设备实例
        if (deviceVo != null) {
            // With selected sn "A" and expired sn "A", all reminders close and the expiry dialog
            // appears. With expired sn "B", a toast is shown and only B's reminder goes. A message
            // with no sn makes equals false, so it takes the toast branch.
            if (deviceVo.getSn().equals(data.getSn())) { //关闭首页上已弹出的框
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
                // The expiry dialog is registered only with DialogManager, not in maps, so show
                // and dismiss in this class never see it.
                MaterialDialog dialog = new MaterialDialog.Builder(activity)
                        .title(R.string.remind)
                        .content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_admin_dialog_expired), deviceName))
                        .positiveText(R.string.push_admin_dialog_positive_expired)
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                // closeAll runs before MainActivity starts, so every registered
                                // dialog whose owner activity is alive is dismissed and the list
                                // is emptied. MainActivity receives ENTER_MAIN_KEY =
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
                    ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_atte_toast_with_sn), deviceName, data.getSn()));
                } else {
                    ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_atte_toast_without_sn), deviceName));
                }
                // Only the expired device's reminder is removed; reminders for other devices stay
                // open.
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
        } else { //首页上没有大管家
            // With no device selected, every reminder is cleared the same way before the expiry
            // dialog is shown.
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
            // In this case the return to MainActivity is tied to the dismiss listener rather than
            // the positive button, so any dismissal of this dialog leads there.
            MaterialDialog dialog = new MaterialDialog.Builder(activity)
                    .title(R.string.remind)
                    .content(String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_admin_dialog_expired), deviceName))
                    .positiveText(R.string.push_admin_dialog_positive_expired)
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
    public static void showToast(Activity activity, Object object) {
        // The object is cast without a check, so any type other than TempAtteExpiredMsg throws
        // ClassCastException.
        String sn = ((TempAtteExpiredMsg) object).getSn();
        String deviceName = GlobalUtil.getValidString(((TempAtteExpiredMsg) object).getDeviceName(), ((TempAtteExpiredMsg) object).getSn(), false);
        if (activity.getClass().getName().equals(MyApplication.currentActivity() != null ? MyApplication.currentActivity().getClass().getName() : "")) {
            if (sn != null) {
                ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_atte_toast_with_sn), deviceName, sn));
            } else {
                ToastUtil.show(activity, String.format(GlobalUtil.getString(activity.getApplicationContext(), R.string.push_atte_toast_without_sn), deviceName));
            }
        }
        // The reminder is removed even when no toast was shown because the activity is not in the
        // foreground.
        dismiss(sn);
    }
}
