/*
 * Drives the single-host main screen against the server's device state and its pushes. It covers
 * the status texts, arm, half-arm and disarm with confirmation, refusal while offline, alarm
 * entrust and answer, the event drawer's paging, and the all-parameters screen. Server-side fields
 * are changed inside blocks synchronized on the server state, and pushes are sent with
 * stateChanged, raiseAlarm and keyboard.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.other.HistoryRecordVo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Devices;
import standin.State;

public class DeviceMainTest extends HostTestBase {

    private static final String SN = "0001E241";

    @Test
    public void hostScreenShowsTheHostsStateAndFollowsItsPushes() {
        DeviceMainActivity main = openHost("user01", SN);
        host.until("state shown", () -> text(main, R.id.tv_isOnline).equals(s(R.string.device_online)));
        assertEquals(s(R.string.arm_status_disarm), text(main, R.id.tv_defenceState));
        assertEquals(s(R.string.device_power_normal), text(main, R.id.tv_powerState));
        assertEquals(s(R.string.device_net_signal_4), text(main, R.id.tv_netSignal));
        // Only power and signal are given here, 1 and 2, which the screen shows as a power fault
        // and signal level 2.
        server.devices().stateChanged(SN, null, 1, 2);
        host.until("state push shown", () -> text(main, R.id.tv_netSignal).equals(s(R.string.device_net_signal_2)));
        assertEquals(s(R.string.device_power_fault), text(main, R.id.tv_powerState));
    }

    @Test
    public void armHalfArmAndDisarmAreConfirmedFirstAndRefusedOffline() {
        DeviceMainActivity main = openHost("user01", SN);
        State.Device d = device(SN);
        // Each row holds the button id, the arm status the server must reach, its label, a signal
        // level set on the server before the click, and the label that level should produce.
        int[][] steps = {{R.id.ll_bf, 1, R.string.arm_status_arm, 2, R.string.device_net_signal_2},
                {R.id.ll_bbf, 2, R.string.arm_status_half_arm, 3, R.string.device_net_signal_3},
                {R.id.ll_cf, 0, R.string.arm_status_disarm, 5, R.string.device_net_signal_5}};
        for (int[] step : steps) {
            host.until("online", () -> text(main, R.id.tv_isOnline).equals(s(R.string.device_online)));
            // every click also asks the state: its answer (marked by a new signal level, with no
            // push) must be shown before the command's push and the offline push land
            synchronized (server.state()) {
                d.netSignalStatus = step[3];
            }
            click(main, step[0]);
            host.until("state asked on click shown", () -> text(main, R.id.tv_netSignal).equals(s(step[4])));
            // The toast count is taken before confirming, so the wait below can require a new
            // toast from the command's reply.
            int toasts = ShadowToast.shownToastCount();
            positive();
            // the command's own answer (a toast) must not land after the offline click below
            host.until("host in state " + step[1], () -> d.armStatus == step[1]
                    && text(main, R.id.tv_defenceState).equals(s(step[2])) && ShadowToast.shownToastCount() > toasts);
        }
        server.devices().stateChanged(SN, false, null, null);
        host.until("offline shown", () -> text(main, R.id.tv_isOnline).equals(s(R.string.device_offline)));
        // Keeping the latest dialog lets the test prove that no confirm dialog opens while the
        // host is offline.
        Dialog before = ShadowDialog.getLatestDialog();
        click(main, R.id.ll_bf);
        assertEquals(s(R.string.device_offline), toast());
        assertSame(before, ShadowDialog.getLatestDialog());
        // armStatus stays at 0 from the last step, the disarm, because the offline click sent
        // nothing.
        assertEquals(0, d.armStatus);
    }

    @Test
    public void anAlarmIsEntrustedOnceAndThenAnsweredWithDisarm() {
        State.Device d = device(SN);
        synchronized (server.state()) {
            d.managed = true;
            d.armStatus = 1;
        }
        // raiseAlarm returns the id of the alarm log entry that the later asserts read.
        long log = server.devices().raiseAlarm(SN, 0);
        DeviceMainActivity main = openHost("user01", SN);
        host.until("alarm button", () -> main.findViewById(R.id.btn_rec).getVisibility() == View.VISIBLE);
        click(main, R.id.btn_rec);
        // Item 3 of the alarm menu entrusts the alarm; when the same item is picked a second time,
        // it is refused with the repeat hint.
        pick(3);
        host.until("entrusted", () -> Devices.alarmLogs(server.state()).get(log).entrusted
                && s(R.string.operation_success).equals(toast()));
        click(main, R.id.btn_rec);
        pick(3);
        host.until("already entrusted", () -> s(R.string.repeat_entrust_hint).equals(toast()));
        click(main, R.id.btn_rec);
        // Item 0 answers the alarm, which also disarms the host and records who answered.
        pick(0);
        host.until("answered and disarmed", () -> !d.alarming && d.armStatus == 0
                && text(main, R.id.tv_defenceState).equals(s(R.string.arm_status_disarm)));
        assertEquals("user01", Devices.alarmLogs(server.state()).get(log).answeredBy);
    }

    @Test
    public void theArmStateNumberingShown() {
        State.Device d = device(SN);
        synchronized (server.state()) {
            d.armStatus = 2;
        }
        DeviceMainActivity main = openHost("user01", SN);
        host.until("half-armed shown", () -> text(main, R.id.tv_defenceState).equals(s(R.string.arm_status_half_arm)));
        server.devices().stateChanged(SN, false, null, null);
        // While offline, the arm text reads unknown even though the stored arm status is still 2.
        host.until("offline reads unknown", () -> text(main, R.id.tv_defenceState).equals(s(R.string.arm_status_unknow)));
        assertEquals(2, d.armStatus);
    }

    @Test
    public void theEventDrawerPagesThroughTheHostsHistory() {
        synchronized (server.state()) {
            // Twelve entries are added here; together with the host's existing history, the drawer
            // is expected to hold 26 rows across two pages.
            for (int i = 0; i < 12; i++) server.state().addHistory(SN, "张三", "布防" + i, 1);
        }
        DeviceMainActivity main = openHost("user01", SN);
        click(main, R.id.btn_record);
        DrawerLayout drawer = main.findViewById(R.id.main_drawer_layout);
        untilDrawn(main, "drawer open", () -> drawer.isDrawerOpen(main.findViewById(R.id.main_left_layout)));
        ListView list = main.findViewById(R.id.mListView);
        // The footer is the adapter's last view; its load-state text changes once no more pages
        // remain.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // the rows all fit on the screen here, so scrolling to the end asks for page 2 at once
        host.until("both pages", () -> rows(list) == 26 && text(footer, R.id.tv_loadstate).equals(s(R.string.no_more_data)));
        assertEquals("布防11", ((HistoryRecordVo) list.getAdapter().getItem(0)).getContent());
        server.devices().keyboard(SN, 0);
        // The keyboard push makes the drawer reload, and the new entry then heads the list.
        host.until("reloaded on the arm push", () -> rows(list) >= 20
                && "键盘布防".equals(((HistoryRecordVo) list.getAdapter().getItem(0)).getContent()));
    }

    /**
     * Counts data rows only, leaving out the load-more footer.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void tenTapsOnTheToolbarShowAllParameters() {
        DeviceMainActivity main = openHost("user01", SN);
        host.until("online", () -> text(main, R.id.tv_isOnline).equals(s(R.string.device_online)));
        // Ten taps on the toolbar are what opens the all-parameters screen here.
        for (int i = 0; i < 10; i++) click(main, R.id.mToolbar);
        ShowAllParameterActivity all = host.waitFor(ShowAllParameterActivity.class);
        host.until("parameters shown", () -> text(all, R.id.tv_smsProgrammePassword).equals("1234"));
        assertEquals("撤防", text(all, R.id.tv_armStatus));
        assertEquals("市电正常", text(all, R.id.tv_powerStatus));
        assertEquals("3 分钟", text(all, R.id.tv_voiceOutTime));
        assertEquals("0 秒", text(all, R.id.tv_currentZoneReportInterval));
        assertEquals("适中", text(all, R.id.tv_armVolume));
        assertEquals("最大", text(all, R.id.tv_alarmVolume));
        // Power status 1 pushed while the parameters screen is open changes its power text too, so
        // that screen follows pushes as the main screen does.
        server.devices().stateChanged(SN, null, 1, null);
        host.until("state push shown", () -> text(all, R.id.tv_powerStatus).equals("市电断电"));
    }
}
