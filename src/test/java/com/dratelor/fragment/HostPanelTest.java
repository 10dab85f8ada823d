/*
 * Robolectric tests of the alarm-host panel on a camera's live view, with zh-CN resources. The
 * first opens S-838001, which shows host 0001E241, then arms, half-arms and disarms it, each
 * through a confirm dialog. It checks both the status label and the armStatus the server records.
 * The second opens S-838002, shown as unbound, binds it to that host through JVDeviceAddActivity,
 * and checks the server's record and the panel.
 */
package com.dratelor.fragment;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.dratelor.CameraTestBase;
import com.dratelor.activity.JVDeviceAddActivity;
import com.dratelor.activity.JVVideoMainActivity;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.view.materialdialoglibrary1.DialogAction;

import org.junit.Test;
import org.robolectric.annotation.Config;

@Config(qualifiers = "zh-rCN")
public class HostPanelTest extends CameraTestBase {

    @Test
    public void hostPanelShowsTheHostAndArmsHalfArmsDisarms() {
        JVVideoMainActivity live = openCamera("S-838001");
        assertEquals("客厅主机", text(live, R.id.tv_name));
        assertEquals("在线", text(live, R.id.tv_online_status));
        assertEquals("撤防", text(live, R.id.tv_arm_status));

        // Each button needs the dialog's positive action, and the label changes only on the reply;
        // after arming, the server holds armStatus 1.
        click(live, R.id.iv_bf);
        press(DialogAction.POSITIVE);
        host.until("armed", () -> "布防".equals(text(live, R.id.tv_arm_status)));
        assertEquals(app.getString(R.string.send_success), toast());
        assertEquals(1, server.state().devices.get("0001E241").armStatus);
        click(live, R.id.iv_bbf);
        press(DialogAction.POSITIVE);
        host.until("half-armed", () -> "半布防".equals(text(live, R.id.tv_arm_status)));
        click(live, R.id.iv_cf);
        press(DialogAction.POSITIVE);
        host.until("disarmed", () -> "撤防".equals(text(live, R.id.tv_arm_status)));
        // Disarming brings the stored armStatus back to 0.
        assertEquals(0, server.state().devices.get("0001E241").armStatus);
    }

    @Test
    public void bindTheCameraToAHost() {
        JVVideoMainActivity live = openCamera("S-838002");
        // S-838002 starts with no host, so the unbind hint is visible.
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_unbind_hint).getVisibility());
        click(live, R.id.tv_bind);
        JVDeviceAddActivity bind = host.waitFor(JVDeviceAddActivity.class);
        click(bind, R.id.rl_select_device);
        // The host list arrives as a dialog, and picking the host by name fills in its SN.
        host.until("host list", () -> dialog() != null && dialog().isShowing());
        pick("客厅主机");
        assertEquals("0001E241", text(bind, R.id.tv_sn_bind));
        click(bind, R.id.btn_commit);
        host.waitFor(JVVideoMainActivity.class);
        assertEquals(app.getString(R.string.binding_device_successfully), toast());
        // After commit, the server links S-838002 to 0001E241, and the live view's panel shows
        // that host's name.
        assertEquals("0001E241", server.state().devices.get("S-838002").host);
        host.until("panel shows the host", () -> "客厅主机".equals(text(live, R.id.tv_name)));
    }
}
