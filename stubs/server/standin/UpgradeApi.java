// Stand-in backend (written for this app's tests and start, not the real backend): online firmware
// upgrade of an alarm host from the packages listed under "firmware" in seed.json. The host reports
// the upgrade by push type 4: 30 started, 35 progress (percent in operator), 33 done (its version is
// then the package's), 31 same version.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class UpgradeApi implements Api {

    /** A firmware package: DevSoftInfo's fields plus the host type and version it brings. */
    static final class Package {
        int id;
        String fileName;
        long time;
        String description;
        transient int typeCode;
        transient String version;
    }

    private final List<Package> packages = new ArrayList<>();

    /** "2.10" > "2.9": compares the dot-separated numbers. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** The newest package for the host type that is newer than version, or null. */
    private Package newest(int typeCode, String version) {
        Package best = null;
        for (Package p : packages) {
            if (p.typeCode == typeCode && compare(p.version, version) > 0 && (best == null || compare(p.version, best.version) > 0)) {
                best = p;
            }
        }
        return best;
    }

    @Override
    public void register(StandInServer s) {
        try {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(State.seedPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
            long now = System.currentTimeMillis();
            if (seed.has("firmware")) {
                for (JsonElement e : seed.getAsJsonArray("firmware")) {
                    JsonObject o = e.getAsJsonObject();
                    Package p = StandInServer.GSON.fromJson(o, Package.class);
                    p.typeCode = o.get("typeCode").getAsInt();
                    p.version = o.get("version").getAsString();
                    p.time = now - o.get("daysAgo").getAsLong() * 86400000L;
                    packages.add(p);
                }
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String p = StandInServer.API + "device/9120/settings/dev/";

        s.post(p + "dev-soft-update-v1", req -> {
            State.Device d = DeviceOpsApi.visible(req);
            JsonObject r = new JsonObject();
            Package pkg = newest(req.needInt("typeCode"), req.need("version"));
            if (pkg != null) r.add("devSoftInfo", StandInServer.GSON.toJsonTree(pkg));
            Integer progress = (Integer) d.ext.get("upgradeProgress");
            r.addProperty("status", progress == null ? 0 : 1);
            r.addProperty("progress", progress == null ? 0 : progress);
            return r;
        });

        s.post(p + "recovery-dev-soft-v1", req -> {
            State.Device d = SettingsApi.online(req);
            int id = req.needInt("id");
            Package pkg = null;
            for (Package k : packages) {
                if (k.id == id && k.typeCode == d.typeCode) pkg = k;
            }
            if (pkg == null) throw new Fail(3105);
            if (d.ext.get("upgradeProgress") != null) throw new Fail(3104);
            String who = s.devices().nameOf(req.account());
            String[] current = d.versionName.split("-", 2);
            if (compare(pkg.version, current[0]) == 0) {
                SettingsApi.later(() -> SettingsApi.report(s, d, 31, who));
                return null;
            }
            d.ext.put("upgradeProgress", 0);
            Package target = pkg;
            SettingsApi.later(() -> {
                SettingsApi.report(s, d, 30, who);
                step(s, d, target, 25);
            });
            return null;
        });
    }

    /** The host writes the package: progress pushes, then it runs the new version. */
    private void step(StandInServer s, State.Device d, Package pkg, int percent) {
        SettingsApi.later(() -> {
            synchronized (s.state()) {
                d.ext.put("upgradeProgress", percent);
            }
            SettingsApi.report(s, d, 35, String.valueOf(percent));
            if (percent < 100) {
                step(s, d, pkg, percent + 25);
                return;
            }
            synchronized (s.state()) {
                String[] current = d.versionName.split("-", 2);
                d.versionName = pkg.version + (current.length > 1 ? "-" + current[1] : "");
                d.version = Integer.parseInt(pkg.version.replace(".", ""));
                d.ext.remove("upgradeProgress");
            }
            SettingsApi.report(s, d, 33, "主机");
        });
    }
}
