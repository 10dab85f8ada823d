/*
 * Drives the host programme screens for backups and online upgrade against the server's per-device
 * state. The backup test creates a backup through two input dialogs and changes a setting on the
 * server. It then restores the backup, sees the old value return and deletes the backup from its
 * details screen. The upgrade test waits for a programme menu entry flagged as an update and
 * starts the download. It expects the app to land on the main screen with the device's version
 * name changed.
 */
package com.veldetra.shikesweet.activity_sk9120;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.activity.MainActivity;
import com.veldetra.shikesweet.http.protocol.backup.BackupInfo;
import com.veldetra.shikesweet.model.ProgrammeMenuMode;

import org.junit.Test;

import standin.SettingsApi;

/** Jobs 7 (backups) and 8 (online upgrade). */
public class BackupUpgradeTest extends HostTestBase {

    private static final String SN = "0001E241";

    @Test
    public void aBackupIsMadeRestoredAndDeleted() {
        BackupAllActivity all = open(programme(openHost("user01", SN)), BackupAllActivity.class);
        ListView list = all.findViewById(R.id.mListView);
        host.until("no backups yet", () -> text(all, R.id.tv_no_content).equals(app.getString(R.string.empty_none_backup_hint_text)));
        click(all, R.id.fab1);
        // The two input dialogs take the backup name and then its remark, as the list item and the
        // details screen confirm below.
        input("出厂设置");
        input("首次备份");
        host.until("backup listed", () -> list.getAdapter().getCount() == 1);
        BackupInfo b = (BackupInfo) list.getAdapter().getItem(0);
        assertEquals("出厂设置", b.getBackupName());
        assertEquals("张三", b.getName());
        // The stored GSM password is changed to a value different from the one the backup holds,
        // so the later restore shows up in the host's tel settings.
        SettingsApi.hostSets(server, SN, "tel", json("{gsmPwd:'4321'}"), 16);
        host.until("changed after the backup", () -> blob(SN, "tel").get("gsmPwd").getAsString().equals("4321"));
        action(list, 0, R.id.ll_recovery);
        positive();
        host.until("restored (37)", () -> blob(SN, "tel").get("gsmPwd").getAsString().equals("1234")
                && app.getString(R.string.recovery_send_success).equals(toast()));
        list.performItemClick(list, 0, 0);
        BackupDetailsActivity details = host.waitFor(BackupDetailsActivity.class);
        assertEquals("首次备份", text(details, R.id.tv_backup_remark));
        click(details, R.id.btn_delete);
        positive();
        host.waitFor(BackupAllActivity.class);
        assertTrue(((java.util.List<?>) device(SN).ext.get("backups")).isEmpty());
    }

    @Test
    public void anOnlineUpgradeShowsItsProgressAndEndsOnTheMainScreen() {
        ProgrammeBaseActivity base = programme(openHost("user01", SN));
        host.until("upgrade row marked new", () -> {
            // Every fragment of the programme screen is scanned, because the update flag may sit
            // on an entry of any page.
            for (android.support.v4.app.Fragment f : base.getSupportFragmentManager().getFragments()) {
                ListView l = f.getView().findViewById(R.id.mListView);
                for (int i = 0; i < l.getAdapter().getCount(); i++) {
                    if (((ProgrammeMenuMode) l.getAdapter().getItem(i)).isUpdate()) return true;
                }
            }
            return false;
        });
        UpgradeDetailsActivity up = open(base, UpgradeDetailsActivity.class);
        host.until("package shown", () -> text(up, R.id.tv_name).equals("SK9120W_V2.2.bin"));
        click(up, R.id.mAnimDownloadProgressButton);
        // While downloading, the button text ends with the percentage; the test waits for the 50%
        // mark.
        host.until("progress shown", () -> text(up, R.id.mAnimDownloadProgressButton).endsWith(" 50%"));
        host.until("done: the main screen", () -> host.top() instanceof MainActivity
                && "UPGRADE_COMPLETE".equals(host.top().getIntent().getStringExtra("ENTER_MAIN_KEY")));
        assertEquals("2.2-W", device(SN).versionName);
    }
}
