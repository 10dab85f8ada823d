/*
 * Tests of the SMS programming screen opened from the Mine tab. Each test fills the phone, number,
 * password and port fields, and sometimes one address octet, then presses the send button. The
 * tests then read what Robolectric's SmsManager shadow recorded: the destination and exact text,
 * or nothing when validation rejects the input. The first test also fires the sent and delivery
 * PendingIntents to drive the screen's broadcast receivers and their toasts.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;

/** SMS programming of an alarm host, reached from the "Mine" tab. */
public class SmsProgrammeTest extends AppTestBase {

    @Test
    public void smsProgrammeSendsTheCommandAndReportsSentAndDelivered() throws Exception {
        SMSProgrammeActivity sms = open();
        // Only the fourth octet is overridden below; the other three keep the values the screen
        // already holds.
        fill(sms, "13800138000", "0001", "1234", "9966");
        ((EditText) sms.findViewById(R.id.et_ip4)).setText("66"); // 203.0.113.66
        click(sms, R.id.fab1);
        assertEquals(app.getString(R.string.sms_program_toase_send_sms_success), toast());
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000", sent.getDestinationAddress());
        // The text carries the number, the password, then each octet zero-padded to three digits
        // (203, 000, 113, 066) and finally port 9966.
        assertEquals("编号0001密码1234用户61编程2030001130669966", sent.getText());

        sent.getSentIntent().send(app, Activity.RESULT_OK, null); // the radio reports it sent
        host.until("sent report", () -> app.getString(R.string.sms_broadcast_send_success).equals(toast()));
        sent.getDeliveryIntent().send(app, Activity.RESULT_OK, null); // and the host's delivery receipt
        host.until("delivery report", () -> app.getString(R.string.sms_broadcast_receive_success).equals(toast()));
    }

    @Test
    public void smsProgrammeRefusesAWrongPhoneNumberPasswordOrAddress() {
        SMSProgrammeActivity sms = open();
        // A five-digit phone number trips the first check; the later calls fix one field at a time
        // so each error toast comes from a single fault.
        fill(sms, "12345", "0001", "1234", "9966");
        click(sms, R.id.fab1);
        assertEquals(app.getString(R.string.sms_program_error_phone_number_format_wrong), toast());
        // A three-digit password fails while 1234 passes.
        fill(sms, "13800138000", "0001", "123", "9966");
        click(sms, R.id.fab1);
        assertEquals(app.getString(R.string.sms_program_error_password_not_correct), toast());
        fill(sms, "13800138000", "0001", "1234", "9966");
        ((EditText) sms.findViewById(R.id.et_ip1)).setText("300");
        click(sms, R.id.fab1);
        assertEquals(app.getString(R.string.sms_program_error_ip_address_not_valid), toast());
        // No SMS was ever recorded, so none of the three rejected attempts reached SmsManager.
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
    }

    @Test
    public void smsProgrammeSendsWithNoFieldFocusedAndAZeroInTheAddress() {
        // Fields are set directly, without the focus that fill gives, to show sending does not
        // depend on a focused field.
        SMSProgrammeActivity sms = open();
        ((EditText) sms.findViewById(R.id.et_tel)).setText("13800138000");
        ((EditText) sms.findViewById(R.id.et_no)).setText("0001");
        ((EditText) sms.findViewById(R.id.et_password)).setText("1234");
        ((EditText) sms.findViewById(R.id.et_port)).setText("9966");
        ((EditText) sms.findViewById(R.id.et_ip3)).setText("0"); // 203.0.0.10
        click(sms, R.id.fab1);
        // The zero octet is padded to 000 and the untouched fourth octet to 010, per the inline
        // address comment.
        assertEquals("编号0001密码1234用户61编程2030000000109966",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    private SMSProgrammeActivity open() {
        tapMineMenu(loginAs("user01", "123456"), R.string.tab3_list_menus_sms_programme);
        return host.waitFor(SMSProgrammeActivity.class);
    }

    /**
     * Focuses the phone field and then overwrites the four text fields; the address octets are
     * left as they were.
     */
    private static void fill(Activity a, String tel, String no, String password, String port) {
        View first = a.findViewById(R.id.et_tel);
        first.requestFocus(); // the user taps the first field (Robolectric's activity is told its focus)
        shadowOf(a).setCurrentFocus(first);
        ((EditText) a.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) a.findViewById(R.id.et_no)).setText(no);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        ((EditText) a.findViewById(R.id.et_port)).setText(port);
    }
}
