/*
 * Covers child accounts from both sides. An owner adds and deletes a child account and switches
 * which of its hosts a child may use; a child sees only the hosts granted to it and hands one
 * back. Rows are found by their text through position and row, and every change is checked against
 * the server's child and shared lists.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.SwitchCompat;
import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;

import org.junit.Test;

public class ChildAccountTest extends DevicesTestBase {

    @Test
    public void anOwnerAddsAndDeletesChildrenAndGrantsAndRevokesHosts() {
        mine(login("user01"), R.string.tab3_grid_menus_account_authorization);
        ChildAccountActivity accounts = host.waitFor(ChildAccountActivity.class);
        ListView rows = accounts.findViewById(R.id.mListView);
        host.until("child listed", () -> position(rows, "user02") >= 0);

        menuItem(accounts);
        answer(s(R.string.account_auth_dialog_title_add_child_account), "admin01");
        host.until("child added", () -> position(rows, "admin01") >= 0);
        row(rows, "admin01").findViewById(R.id.ll_delete).performClick();
        confirm(s(R.string.account_auth_dialog_title_delete_child_account));
        host.until("child deleted", () -> position(rows, "admin01") < 0);
        // After the add and the delete, the server's child list for user01 is back to its single
        // starting entry.
        assertEquals("[user02]", standin.ChildAccountApi.children(server.state(), "user01").toString());

        int p = position(rows, "user02");
        // Tapping the child's row opens the screen where each host has a switch granting it to
        // that child.
        rows.performItemClick(rows, p, p);
        ChildAccountDeviceActivity grants = host.waitFor(ChildAccountDeviceActivity.class);
        ListView devices = grants.findViewById(R.id.mListView);
        host.until("hosts listed", () -> position(devices, "0001E242") >= 0);
        ((SwitchCompat) row(devices, "0001E242").findViewById(R.id.mSwitchCompat)).setChecked(true);
        host.until("granted", () -> device("0001E242").shared.contains("user02"));
        ((SwitchCompat) row(devices, "0001E241").findViewById(R.id.mSwitchCompat)).setChecked(false);
        // 0001E241 starts out shared with user02, so unchecking its switch above revokes an
        // existing grant.
        host.until("revoked", () -> !device("0001E241").shared.contains("user02"));
    }

    @Test
    public void aChildSeesWhatItWasGrantedAndCanGiveItBack() {
        MainActivity main = login("user02");
        ListView list = deviceList(main, "0001E241");
        // 0001E242 must be absent for the child, which holds a grant only for 0001E241.
        assertEquals(-1, position(list, "0001E242"));
        details(main, "0001E241");
        DeviceDetailsActivity d = host.waitFor(DeviceDetailsActivity.class);
        assertEquals(s(R.string.device_details_normal_button_remove_auth), text(d, R.id.btn_commit));
        click(d, R.id.btn_commit);
        confirm(s(R.string.device_details_normal_dialog_title_remove_auth));
        host.until("authorisation given back", () -> d.isDestroyed() && !device("0001E241").shared.contains("user02"));
    }
}
