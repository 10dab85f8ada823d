/*
 * An admin follows one host from the attention list, then works on its details screen: the
 * remaining time counts down, the delay dialog extends it, and the host is finally unfollowed.
 * Each step is checked on screen and in the server's attention map, which is keyed by user and
 * holds the follow end time in milliseconds.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;

import org.junit.Test;

import standin.State;

public class AttentionDeviceTest extends DevicesTestBase {

    @Test
    public void anAdminFollowsAHostWatchesTheTimeLeftExtendsItAndUnfollows() {
        State.Device d = device("0001E241");
        MainActivity main = login("admin01");
        mine(main, R.string.tab3_list_menus_attention_device);
        AttentionDeviceListActivity list = host.waitFor(AttentionDeviceListActivity.class);
        ListView rows = list.findViewById(R.id.mListView);
        host.until("hosts listed", () -> position(rows, "0001E241") >= 0);
        View row = row(rows, "0001E241");
        ((SwitchCompat) row.findViewById(R.id.mSwitchCompat)).setChecked(true);
        host.until("followed", () -> d.attention.containsKey("admin01"));

        row.findViewById(R.id.item).performClick();
        AttentionDeviceDetailsActivity details = host.waitFor(AttentionDeviceDetailsActivity.class);
        // Right after following, the time left reads just under two hours; the text is stored next
        // so the test can see it change.
        host.until("time left shown", () -> text(details, R.id.tv_surplusTime).startsWith("01:59:"));
        String shown = text(details, R.id.tv_surplusTime);
        host.until("counting down", () -> !text(details, R.id.tv_surplusTime).equals(shown));

        long until = d.attention.get("admin01");
        click(details, R.id.btn_delayed);
        dialogWith(s(R.string.device_details_atte_dialog_title_delayed_time));
        // Picking item 2 must move the stored end time by 3 × 3 600 000 ms, and the shown time
        // jumps from 01:59:.. to 04:59:...
        pick(2);
        host.until("extended by 3 h", () -> d.attention.get("admin01") == until + 3 * 3600_000L
                && text(details, R.id.tv_surplusTime).startsWith("04:59:"));

        click(details, R.id.btn_att);
        confirm(s(R.string.device_details_atte_dialog_title_cancel_attention));
        host.until("unfollowed", () -> !d.attention.containsKey("admin01")
                && s(R.string.device_details_atte_button_add_attention).equals(text(details, R.id.btn_att)));
        // After unfollowing, the delay button is GONE, so it is hidden and takes no space rather
        // than only being disabled.
        assertEquals(View.GONE, details.findViewById(R.id.btn_delayed).getVisibility());
    }
}
