/*
 * Shows the result of a device upgrade push on screen through a lazily created shared instance.
 * finishUI acts only on a DevSetResultMsg whose result is 33. If its serial matches the given
 * device and the current activity is the named one, it opens a modal dialog whose button closes
 * every dialog tracked by DialogManager and restarts MainActivity. If the serial differs, it shows
 * a toast instead.
 */
package com.veldetra.shikesweet.service;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.protocol.other.DeviceVo;
import com.veldetra.shikesweet.service.push.protocol.DevSetResultMsg;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;
import com.veldetra.utils.ToastUtil;

public class UpgradeService {

    private static UpgradeService upgradeService;

    public static UpgradeService getInstance() {
        // Created on the first call and reused for every later call.
        if (upgradeService == null) {
            upgradeService = new UpgradeService();
        }
        return upgradeService;
    }

    /**
     * 设备升级结果
     */
    public void finishUI(final Activity context, String activtyName, DeviceVo deviceVo, Object data) {
        // The caller must pass a DevSetResultMsg or null here, because any other type makes this
        // cast throw.
        final DevSetResultMsg devSetResultMsg = (DevSetResultMsg) data;
        if (devSetResultMsg != null && devSetResultMsg.getResult().intValue() == 33) {
            // deviceVo and its serial must be non-null, since equals is called on the serial.
            if (data != null && deviceVo.getSn().equals(devSetResultMsg.getSn())) {
                // Compares fully qualified class names, so a matching serial on a different screen
                // shows nothing at all.
                if (activtyName.equals(context.getClass().getName())) {
                    MaterialDialog exitDialog = new MaterialDialog.Builder(context)
                            .title(R.string.remind)
                            .content(R.string.dialog_content_upgrade_success)
                            .cancelable(false)
                            .positiveText(R.string.push_admin_dialog_positive_expired)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    DialogManager.getInstance().closeAll();
                                    Intent intent = new Intent(context, MainActivity.class);
                                    intent.putExtra("ENTER_MAIN_KEY", "UPGRADE_COMPLETE");
                                    context.startActivity(intent);
                                    context.finish();
                                }
                            }).show();
                    // Registering the dialog lets a later closeAll dismiss it, including the
                    // closeAll in its own button handler.
                    DialogManager.getInstance().add(exitDialog);
                }
            } else {
                ToastUtil.show(context, R.string.dev_msg_type_upgrade_success);
            }
        }
    }
}
