/*
 * Drives each programming screen of an alarm host the way a user would: log in, open the host from
 * the device list, open the programming menu and then one screen from it. Most tests run two legs
 * against the fake server. The host side pushes values with `SettingsApi.hostSets`, and the screen
 * must reload to show them. The user side then edits fields through pick/input dialogs and saves
 * with `fab1`, and the test reads the stored blob back with `blob`. Zone screens instead learn,
 * rename, set and delete list rows through popups and confirmation dialogs.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.http.protocol.dev.ZoneCode;

import org.junit.Test;

import standin.RollDoorApi;
import standin.SettingsApi;

/** Job 5 (programming) and 6 (roller door), then the settings round trip of each screen family. */
public class ProgrammeTest extends HostTestBase {

    /**
     * The default host, used by every test except the wired-zone and server tests.
     */
    private static final String SN = "0001E241";
    /** An SK236G Plus: wired zones, and editable servers. */
    private static final String PLUS = "0001E242";

    /**
     * Builds the label the ring-count row shows, so tests can compare it with `text(...)` without
     * hard-coding the localized suffix.
     */
    private String times(int n) {
        // For example, `times(6)` yields "6" followed by the `R.string.times` format filled with
        // an empty argument.
        return n + String.format(s(R.string.times), "");
    }

    /**
     * Reads a switch or checkbox state; it throws a ClassCastException if the id names a view that
     * is not a CompoundButton.
     */
    private static boolean checked(android.app.Activity a, int id) {
        return ((CompoundButton) a.findViewById(id)).isChecked();
    }

    /**
     * Zone screens back their list with `ZoneCode` items, so the cast holds only for those lists.
     */
    private static ZoneCode zone(ListView list, int position) {
        return (ZoneCode) list.getAdapter().getItem(position);
    }

    /**
     * Covers changing two fields, confirming the host stored them, the clock-sync screen's toast
     * and server flag, then a host-side push of `hostNo` that must reach a reopened screen.
     */
    @Test
    public void telephoneAlarmParametersAreSavedAndReadBackAndTheClockSynced() {
        ProgrammeBaseActivity base = programme(openHost("user01", SN));
        ProgrammeActivity1 p1 = open(base, ProgrammeActivity1.class);
        // Editing starts only once the fields show the host's stored values, so the later checks
        // start from a known base.
        host.until("the host's values", () -> text(p1, R.id.tv_1).equals("1234") && text(p1, R.id.tv_7).equals(times(6)));
        click(p1, R.id.ll_7);
        // Picking list index 8 is expected to store a ring count of 9, which the wait below and
        // the later `times(9)` read-back both check.
        pick(8);
        click(p1, R.id.ll_8);
        input("前门");
        click(p1, R.id.fab1);
        host.until("applied and reported", () -> blob(SN, "tel").get("callWaitTimes").getAsInt() == 9
                && s(R.string.dev_msg_type_param_gsm_alarm_success).equals(toast()));
        assertEquals("前门", blob(SN, "tel").get("installLocation").getAsString());
        ProgrammeActivity4 p4 = open(base, ProgrammeActivity4.class);
        click(p4, R.id.btn_commit);
        host.until("clock synced", () -> s(R.string.sync_time_success).equals(toast()) && device(SN).ext.containsKey("clockSyncedAt"));
        // The screen is reopened rather than reused, so the nine rings must come from the host and
        // not from the earlier form state.
        ProgrammeActivity1 again = open(base, ProgrammeActivity1.class);
        host.until("nine rings read back", () -> text(again, R.id.tv_7).equals(times(9)));
        // Pushes a host-side change with result code 16; the open screen is expected to reload and
        // show the new host number.
        SettingsApi.hostSets(server, SN, "tel", json("{hostNo:'0042'}"), 16);
        host.until("reloaded on result 16", () -> text(again, R.id.tv_2).equals("0042"));
    }

    @Test
    public void theRollerDoorGetsTheDoorAndActionPicked() {
        ProgrammeActivity11 door = open(programme(openHost("user01", SN)), ProgrammeActivity11.class);
        click(door, R.id.ll_door_no);
        // List index 2 picks door 3, the key the assertion below reads, and `rb_stop` is expected
        // to store action value 2.
        pick(2);
        click(door, R.id.rb_stop);
        click(door, R.id.fab1);
        host.until("door 3 stopped", () -> Integer.valueOf(2).equals(RollDoorApi.doors(device(SN)).get(3))
                && s(R.string.send_success).equals(toast()));
        // The host's state is set to false here; the next send must then fail with the no-device
        // toast instead of reaching the door.
        server.devices().stateChanged(SN, false, null, null);
        click(door, R.id.fab1);
        host.until("host offline reported", () -> s(R.string.roll_door_op_no_device).equals(toast()));
    }

    @Test
    public void alarmParametersRoundTrip() {
        ProgrammeActivity2 p2 = open(programme(openHost("user01", SN)), ProgrammeActivity2.class);
        host.until("factory time zone", () -> text(p2, R.id.tv_8).equals("8"));
        // The push sets two fields at once, and the wait below needs both: the time zone text and
        // the `remember` switch.
        SettingsApi.hostSets(server, SN, "alarm", json("{timeZone:9,remember:true}"), 18);
        host.until("reloaded on result 18", () -> text(p2, R.id.tv_8).equals("9") && checked(p2, R.id.mSwitchCompat_remember));
        click(p2, R.id.ll_7);
        // Index 1 of the interval list is expected to be stored as 30; the time zone pushed
        // earlier must survive this save unchanged.
        pick(1);
        click(p2, R.id.fab1);
        host.until("held by the host", () -> blob(SN, "alarm").get("cReportInterval").getAsInt() == 30);
        assertEquals(9, blob(SN, "alarm").get("timeZone").getAsInt());
    }

    @Test
    public void voiceSettingsRoundTrip() {
        ProgrammeActivity3 p3 = open(programme(openHost("user01", SN)), ProgrammeActivity3.class);
        host.until("factory volume", () -> text(p3, R.id.tv_1).equals(s(R.string.speech_settings_volume_level_4)));
        SettingsApi.hostSets(server, SN, "voice", json("{cAlarm:33,alarmMuteStartHour:22,alarmMuteStartMinute:0,"
                + "alarmMuteStopHour:6,alarmMuteStopMinute:30}"), 10);
        host.until("reloaded on result 10", () -> text(p3, R.id.tv_1).equals(s(R.string.speech_settings_volume_level_2))
                && text(p3, R.id.tv_endTime2).equals("06:30") && checked(p3, R.id.mSwitchCompat_time2));
        click(p3, R.id.ll_2);
        pick(0);
        click(p3, R.id.fab1);
        host.until("held by the host", () -> blob(SN, "voice").get("cArm").getAsInt() == 0);
        assertEquals(22, blob(SN, "voice").get("alarmMuteStartHour").getAsInt());
        // A field that neither the push nor the edit touched is expected to keep 255 after the
        // save.
        assertEquals(255, blob(SN, "voice").get("doorbellMuteStartHour").getAsInt());
    }

    @Test
    public void timedArmingRoundTrip() {
        ProgrammeActivity5 p5 = open(programme(openHost("user01", SN)), ProgrammeActivity5.class);
        SettingsApi.hostSets(server, SN, "timeArm", json("{timeArm1:{cStartHour:22,cStartMinute:0,cStopHour:6,"
                + "cStopMinute:30,bMonday:true,bTuesday:false,bWednesday:false,bThursday:false,bFriday:false,"
                + "bSaturday:false,bSunday:false,armType:1,validate:true}}"), 12);
        // The label joins start and stop times with a dash, so 22:00 to 06:30 shows as
        // "22:00-06:30".
        host.until("reloaded on result 12", () -> text(p5, R.id.tv_time1).equals("22:00-06:30")
                && checked(p5, R.id.mSwitchCompat_active1) && checked(p5, R.id.time_1_checkbox_1));
        // Ticking Tuesday must save only that day; the wait and the two asserts check the new day
        // and two untouched fields.
        click(p5, R.id.time_1_checkbox_2);
        click(p5, R.id.fab1);
        host.until("held by the host", () -> blob(SN, "timeArm").getAsJsonObject("timeArm1").get("bTuesday").getAsBoolean());
        assertEquals(1, blob(SN, "timeArm").getAsJsonObject("timeArm1").get("armType").getAsInt());
        assertEquals(22, blob(SN, "timeArm").getAsJsonObject("timeArm1").get("cStartHour").getAsInt());
    }

    @Test
    public void networkSettingsRoundTrip() {
        // Uses the PLUS host because its server fields can be edited.
        ProgrammeActivity8 p8 = open(programme(openHost("user01", PLUS)), ProgrammeActivity8.class);
        host.until("factory server", () -> text(p8, R.id.tv_ip1).equals("127.0.0.1"));
        SettingsApi.hostSets(server, PLUS, "net", json("{port1:30016}"), 20);
        host.until("reloaded on result 20", () -> text(p8, R.id.tv_port1).equals("30016"));
        click(p8, R.id.ll_1);
        input("alarm.example.com");
        click(p8, R.id.ll_5);
        pick(1);
        click(p8, R.id.fab1);
        host.until("held by the host", () -> blob(PLUS, "net").get("way").getAsInt() == 1);
        assertEquals("alarm.example.com", blob(PLUS, "net").get("ip1").getAsString());
        // The port pushed from the host side must survive the user's save.
        assertEquals(30016, blob(PLUS, "net").get("port1").getAsInt());
    }

    @Test
    public void alarmPhoneNumbersRoundTrip() {
        ProgrammeActivity9 p9 = open(programme(openHost("user01", SN)), ProgrammeActivity9.class);
        SettingsApi.hostSets(server, SN, "phones", json("{pPhoneNo1:'13800000001',cType1:5}"), 14);
        // A pushed type of 5 is expected to show the type-4 label.
        host.until("reloaded on result 14", () -> text(p9, R.id.tv_1).equals("13800000001")
                && text(p9, R.id.tv_type1).equals(s(R.string.receiving_alarm_number_receiving_alarm_type_4)));
        click(p9, R.id.ll_2);
        input("13900000002");
        click(p9, R.id.ll_type2);
        // Index 5 of the type list is expected to be stored as type 7; the first number's type 5
        // must stay as it was.
        pick(5);
        click(p9, R.id.fab1);
        host.until("held by the host", () -> blob(SN, "phones").get("cType2").getAsInt() == 7);
        assertEquals("13900000002", blob(SN, "phones").get("pPhoneNo2").getAsString());
        assertEquals(5, blob(SN, "phones").get("cType1").getAsInt());
    }

    @Test
    public void remoteControlsAreLearntRenamedAndDeleted() {
        ProgrammeActivity6 p6 = open(programme(openHost("user01", SN)), ProgrammeActivity6.class);
        ListView list = p6.findViewById(R.id.mListView);
        click(p6, R.id.fab1);
        // Starting learning opens a confirmation dialog, and the remote is listed only after it is
        // accepted.
        positive();
        host.until("learnt (22, 23) and listed", () -> list.getAdapter().getCount() == 1);
        action(list, 0, R.id.ll_edit);
        ((EditText) popup().findViewById(R.id.et_content1)).setText("老人遥控器");
        popup().findViewById(R.id.btn_save).performClick();
        host.until("renamed", () -> list.getAdapter().getCount() == 1 && "老人遥控器".equals(zone(list, 0).getZoneName()));
        action(list, 0, R.id.ll_delete);
        positive();
        host.until("deleted (25)", () -> list.getAdapter().getCount() == 0);
        // The list on screen and the server's own zone store (family 1 here) must both be empty
        // after the delete.
        assertEquals(0, SettingsApi.zones(device(SN), 1).size());
    }

    @Test
    public void wirelessDetectorsAreLearntSetAndDeleted() {
        ProgrammeActivity7 p7 = open(programme(openHost("user01", SN)), ProgrammeActivity7.class);
        ListView list = p7.findViewById(R.id.mListView);
        click(p7, R.id.fab2);
        // `fab2` learns a detector that the test expects to come back flagged half-arm.
        host.until("half-arm detector learnt", () -> list.getAdapter().getCount() == 1 && zone(list, 0).isHalfArm());
        action(list, 0, R.id.ll_edit);
        ((EditText) popup().findViewById(R.id.et_content1)).setText("客厅红外");
        popup().findViewById(R.id.btn_save).performClick();
        host.until("renamed", () -> list.getAdapter().getCount() == 1 && "客厅红外".equals(zone(list, 0).getZoneName()));
        action(list, 0, R.id.ll_set);
        // `mSwitchCompat2` in the settings popup is expected to bypass the zone (`isNeglected`).
        popup().findViewById(R.id.mSwitchCompat2).performClick();
        popup().findViewById(R.id.btn_commit).performClick();
        host.until("bypassed (26)", () -> list.getAdapter().getCount() == 1 && zone(list, 0).isNeglected());
        click(p7, R.id.fab2);
        host.until("a second detector learnt", () -> list.getAdapter().getCount() == 2);
        int other = "客厅红外".equals(zone(list, 0).getZoneName()) ? 1 : 0; // not the one whose settings were open
        action(list, other, R.id.ll_delete);
        // The confirmation text is checked before `positive()`, because pressing it closes the
        // dialog.
        assertTrue(find(dialog().getWindow().getDecorView(), zone(list, other).getZoneName()));
        positive();
        host.until("deleted (25)", () -> list.getAdapter().getCount() == 1 && "客厅红外".equals(zone(list, 0).getZoneName()));
    }

    @Test
    public void wiredZonesAreSetAndRenamed() {
        ProgrammeActivity10 p10 = open(programme(openHost("user01", PLUS)), ProgrammeActivity10.class);
        ListView list = p10.findViewById(R.id.mListView);
        // The wired list shows a fixed set of 8 zones as soon as it loads.
        host.until("the 8 wired zones", () -> list.getAdapter().getCount() == 8);
        assertFalse(zone(list, 2).isDoorbellZone());
        action(list, 2, R.id.ll_set);
        popup().findViewById(R.id.mSwitchCompat1).performClick();
        popup().findViewById(R.id.btn_commit).performClick();
        // `mSwitchCompat1` in the wired settings popup turns row 2 into a doorbell zone, and the
        // list size must stay 8.
        host.until("doorbell zone (26)", () -> list.getAdapter().getCount() == 8 && zone(list, 2).isDoorbellZone());
        action(list, 2, R.id.ll_edit);
        ((EditText) popup().findViewById(R.id.et_content1)).setText("大门门铃");
        popup().findViewById(R.id.btn_save).performClick();
        host.until("renamed", () -> list.getAdapter().getCount() == 8 && "大门门铃".equals(zone(list, 2).getZoneName()));
    }
}
