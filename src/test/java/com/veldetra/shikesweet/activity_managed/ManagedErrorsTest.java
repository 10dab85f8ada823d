/*
 * Checks three refusals the server sends back and how the app shows each. Applying to an
 * organisation without an agreement gives a toast. Cancelling a device with open alarms gives a
 * hint dialog after the confirmation. A manual alarm raised twice in a row gives a toast. Each
 * test takes the normal path to the request and asserts on the message shown, plus the server's
 * managed flag where there is one.
 */
package com.veldetra.shikesweet.activity_managed;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.fragment_managed.ManagedDeviceLeftFragment;
import com.veldetra.shikesweet.view.materialdialoglibrary1.MaterialDialog;

import org.junit.Test;

/** What the server refuses: applying where there is no agreement, cancelling with open alarms, alarming too often. */
public class ManagedErrorsTest extends ManagedTestBase {

    @Test
    public void anOrganisationWithoutAgreementCannotBeAppliedTo() {
        MyOrgBaseActivity my = openFromGrid(R.string.tab3_grid_menus_my_trusteeship, MyOrgBaseActivity.class);
        menu(my, "添加托管");
        FindOrgActivity find = host.waitFor(FindOrgActivity.class);
        // Waits for at least 20 organisations, then opens the second row; its name is awaited to
        // be sure of the target.
        host.until("orgs", () -> count(view(find, R.id.mListView)) >= 20);
        tap(view(find, R.id.mListView), 1);
        OrgDetailsActivity org = host.waitFor(OrgDetailsActivity.class);
        waitText(org, R.id.tv_name, "杭州城东报警服务中心");
        click(org, R.id.btn_apply);
        ApplyManagedActivity apply = host.waitFor(ApplyManagedActivity.class);
        menu(apply, "添加托管设备");
        MaterialDialog d = dialog();
        pick(d, "门口摄像头");
        positive(d);
        click(host.waitFor(EditDeviceLocationMainActivity.class), R.id.mFloatingActionButton);
        host.waitFor(ApplyManagedActivity.class);
        type(apply, R.id.et_tel, "13900000002");
        click(apply, R.id.btn_commit);
        // The refusal comes only at submit, after the whole application has been filled in.
        waitToast("该机构未创建服务协议，无法进行托管操作");
    }

    @Test
    public void aDeviceWithOpenAlarmsStaysManaged() {
        ManagedDeviceBaseActivity base = openOrgDevices();
        ListView devices = rows(list(base, ManagedDeviceLeftFragment.class), 2);
        tap(devices, 0);
        ManagedDeviceDetailsActivity details = host.waitFor(ManagedDeviceDetailsActivity.class);
        // Row 0 is the device with open alarms; waiting for its serial makes sure the details have
        // loaded.
        waitText(details, R.id.tv_sn, "0001E241");
        click(details, R.id.btn_cancel);
        MaterialDialog confirm = dialog();
        positive(confirm);
        // The refusal arrives as a new dialog, so the wait is for any dialog other than the
        // confirmation.
        host.until("hint", () -> dialog() != confirm);
        // One of the dialog's texts must contain the refusal wording.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("暂不允许取消托管"));
        // The device stays managed on the server.
        assertTrue(server.state().device("0001E241").managed);
    }

    @Test
    public void aSecondManualAlarmAtOnceIsRefused() {
        AlarmDisposeBaseActivity base = openFromGrid(R.string.tab3_grid_menus_alarm_processing_progress, AlarmDisposeBaseActivity.class);
        // Raises two manual alarms on the same device back to back: the first succeeds and the
        // second gets the too-frequent toast.
        for (int n = 0; n < 2; n++) {
            menu(base, "手动产生警情");
            MaterialDialog d = dialog();
            pick(d, "客厅主机");
            positive(d);
            waitToast(n == 0 ? "已触发设备报警" : "操作过于频繁，休息一下再试吧");
        }
    }
}
