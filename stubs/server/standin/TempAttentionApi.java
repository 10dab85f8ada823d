// Stand-in backend (written for this app's tests and start, not the real backend): temporary
// attention of admin accounts (userType 1): the list of all bound devices, follow, unfollow, the
// detail with the time left, and extending it. Each attention's expiry (ms) is kept in
// Device.attention; the extension is read in ms, as the app sends it.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class TempAttentionApi implements Api {

    /** How long a new attention lasts. */
    static final long ATTENTION_MS = 2 * 3600 * 1000L;

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "device/temp-atte/9120/";

        s.post(p + "dev-list-v1", req -> {
            String account = admin(req);
            int page = Math.max(1, intParam(req, "page", 1));
            int size = Math.max(1, intParam(req, "size", 20));
            String sn = req.param("sn");
            List<State.Device> all = new ArrayList<>();
            for (State.Device d : req.state.devices.values()) {
                if (d.owner != null && (sn == null || sn.isEmpty() || d.sn.contains(sn))) all.add(d);
            }
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                State.Device d = all.get(i);
                int own = req.state.ownership(d, account);
                JsonObject o = new JsonObject();
                o.addProperty("sn", d.sn);
                o.addProperty("name", d.aliasFor(account));
                o.addProperty("type", d.deviceType);
                o.addProperty("versionName", d.versionName);
                o.addProperty("cameraSn", d.cameraSn);
                o.addProperty("ownership", own == 0 || own == 1 ? own : 2);
                o.addProperty("online", d.online);
                o.addProperty("attention", own == 2);
                rows.add(o);
            }
            JsonObject pg = new JsonObject();
            pg.addProperty("total", all.size());
            pg.add("rows", rows);
            JsonObject r = new JsonObject();
            r.add("page", pg);
            return r;
        });

        s.post(p + "temp-atte-v1", req -> {
            String account = admin(req);
            State.Device d = bound(req);
            int own = req.state.ownership(d, account);
            if (own == 2) throw new Fail(3106);
            if (own == 0 || own == 1) throw new Fail(3101);
            d.attention.put(account, System.currentTimeMillis() + ATTENTION_MS);
            return null;
        });

        s.post(p + "cancel-atte-v1", req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            if (req.state.ownership(d, account) != 2) throw new Fail(3105);
            d.attention.remove(account);
            return null;
        });

        s.post(p + "dev-detail-v1", req -> {
            String account = req.account();
            State.Device d = bound(req);
            int own = req.state.ownership(d, account);
            JsonObject o = new JsonObject();
            o.addProperty("belong", own == 0 || own == 1 ? own : 2);
            o.addProperty("sn", d.sn);
            o.addProperty("name", d.aliasFor(account));
            o.addProperty("type", d.deviceType);
            o.addProperty("versionName", d.versionName);
            o.addProperty("cameraSn", d.cameraSn);
            o.addProperty("online", d.online);
            o.addProperty("withCamera", !req.state.camerasOf(d.sn).isEmpty());
            o.addProperty("attention", own == 2);
            if (own == 2) o.addProperty("surplusTime", d.attention.get(account) - System.currentTimeMillis());
            return o;
        });

        s.post(p + "time-expand-v1", req -> {
            String account = req.account();
            State.Device d = req.device("sn");
            if (req.state.ownership(d, account) != 2) throw new Fail(3105);
            long ms = req.needLong("sec");
            if (ms <= 0) throw new Fail(3103);
            d.attention.put(account, d.attention.get(account) + ms);
            return null;
        });
    }

    /** The caller, who must be an admin (userType 1; else 3101). */
    private static String admin(Req req) {
        State.Account a = req.user();
        if (a.userType != 1) throw new Fail(3101);
        return a.account;
    }

    /** The device named by sn, which must be bound to somebody (else 3105). */
    private static State.Device bound(Req req) {
        State.Device d = req.device("sn");
        if (d.owner == null) throw new Fail(3105);
        return d;
    }

    private static int intParam(Req req, String name, int dflt) {
        String v = req.param(name);
        try {
            return v == null ? dflt : Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(3103);
        }
    }
}
