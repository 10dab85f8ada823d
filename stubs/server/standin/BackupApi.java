// Stand-in backend (written for this app's tests and start, not the real backend): backups of an
// alarm host's whole settings blob (SettingsApi, zones included); a restore is applied by the host
// a moment later and reported by push type 4 with result 37.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class BackupApi implements Api {

    /** One backup: the reply fields of BackupInfo plus the settings it holds. */
    static final class Backup {
        long backupId;
        String backupName;
        String name;
        String remark;
        long time;
        transient JsonObject settings;
    }

    /** The host's backups, oldest first (kept in Device.ext). */
    @SuppressWarnings("unchecked")
    static List<Backup> backups(State.Device d) {
        return (List<Backup>) d.ext.computeIfAbsent("backups", k -> new ArrayList<Backup>());
    }

    private static Backup find(State.Device d, long id) {
        for (Backup b : backups(d)) {
            if (b.backupId == id) return b;
        }
        throw new Fail(3105);
    }

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "device/9120/settings/backup/";

        s.post(p + "backup-all-list-v1", req -> {
            JsonObject r = new JsonObject();
            JsonArray list = new JsonArray();
            for (Backup b : backups(DeviceOpsApi.visible(req))) list.add(StandInServer.GSON.toJsonTree(b));
            r.add("list", list);
            return r;
        });

        s.post(p + "backup-all-v1", req -> {
            State.Device d = DeviceOpsApi.visible(req);
            Backup b = new Backup();
            b.backupId = req.state.nextId();
            b.backupName = req.need("backupName");
            b.remark = req.param("remark");
            b.name = s.devices().nameOf(req.account());
            b.time = req.state.uniqueMillis();
            b.settings = SettingsApi.settings(d).deepCopy();
            backups(d).add(b);
            return b;
        });

        s.post(p + "recovery-all-v1", req -> {
            State.Device d = SettingsApi.online(req);
            JsonObject settings = find(d, req.needLong("id")).settings.deepCopy();
            String who = s.devices().nameOf(req.account());
            SettingsApi.later(() -> {
                synchronized (s.state()) {
                    SettingsApi.replaceSettings(d, settings);
                }
                SettingsApi.report(s, d, 37, who);
            });
            return null;
        });

        // by id alone: any backup of a host the caller sees
        s.post(p + "delete-backup-all-v1", req -> {
            long id = req.needLong("id");
            String account = req.account();
            for (State.Device d : req.state.devices.values()) {
                if (req.state.ownership(d, account) < 0) continue;
                for (Backup b : backups(d)) {
                    if (b.backupId == id) {
                        backups(d).remove(b);
                        return null;
                    }
                }
            }
            throw new Fail(3105);
        });
    }
}
