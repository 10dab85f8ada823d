// Stand-in backend (written for this app's tests and start, not the real backend): the account's
// devices at organisations: my organisations, unmanaged devices, applying, managed devices and their
// details, moving and cancelling them; and the organisation's review (a hook that passes or rejects
// an application and pushes type 108).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashSet;
import java.util.Set;

public class ManagedDeviceApi implements Api {

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "user-device-org/";

        // type 0: organisations managing my devices; 1: organisations reviewing my applications
        s.post(p + "list-v1", req -> {
            String account = req.account();
            int type = req.needInt("type");
            Managed m = Managed.of(req.state);
            Set<Integer> ids = new LinkedHashSet<>();
            for (Managed.Hosting h : m.hostings) {
                if (h.account.equals(account) && h.type == type && h.status == 0) ids.add(h.orgId);
            }
            JsonArray list = new JsonArray();
            for (int id : ids) list.add(OrgApi.orgVo(m.org(id)));
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        // my own devices neither managed nor under review
        s.post(p + "unmanaged-device/", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            JsonArray list = new JsonArray();
            for (State.Device d : req.state.devices.values()) {
                if (!account.equals(d.owner) || taken(m, account, d.sn)) continue;
                JsonObject v = new JsonObject();
                v.addProperty("sn", d.sn);
                v.addProperty("name", d.aliasFor(account));
                v.addProperty("deviceType", d.deviceType);
                list.add(v);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        // JSON ReqApplyInfo {orgNo, tel, address, note, protocolId, list:[ApplyDevice]}
        s.post(p + "apply-managed-v1", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            Managed.Org o = m.orgByNo(req.need("orgNo"));
            if (o == null || o.protocolId == 0) throw new Fail(3105);
            long protocolId = req.param("protocolId") == null ? 0 : req.needLong("protocolId");
            if (protocolId != 0 && protocolId != o.protocolId) throw new Fail(3103);
            String tel = req.need("tel");
            JsonArray devices = req.json.has("list") && req.json.get("list").isJsonArray() ? req.json.getAsJsonArray("list") : null;
            if (devices == null || devices.size() == 0) throw new Fail(3103);
            for (JsonElement e : devices) {
                String sn = e.getAsJsonObject().get("sn").getAsString();
                State.Device d = req.state.device(sn);
                if (d == null || !account.equals(d.owner)) throw new Fail(3105);
                if (taken(m, account, sn)) throw new Fail(3106);
            }
            for (JsonElement e : devices) {
                JsonObject a = e.getAsJsonObject();
                Managed.Hosting h = new Managed.Hosting();
                h.id = req.state.nextId();
                h.account = account;
                h.sn = a.get("sn").getAsString();
                h.orgId = o.id;
                h.type = 1;
                h.applyTime = req.state.uniqueMillis();
                h.protocolId = o.protocolId;
                h.tel = tel;
                h.home = req.param("address");
                h.note = req.param("note");
                place(h, a);
                m.hostings.add(h);
            }
            return null;
        });

        s.post(p + "managed-device-by-orgno", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            Managed.Org o = m.orgByNo(req.need("orgNo"));
            if (o == null) throw new Fail(3105);
            int type = req.needInt("type");
            JsonArray list = new JsonArray();
            for (Managed.Hosting h : m.hostings) {
                if (h.account.equals(account) && h.orgId == o.id && h.type == type) list.add(deviceVo(req.state, h));
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        // the devices in service, for a manual alarm
        s.post(p + "get-managed-devices", req -> {
            String account = req.account();
            JsonArray list = new JsonArray();
            for (Managed.Hosting h : Managed.of(req.state).hostings) {
                if (h.account.equals(account) && Managed.active(h)) list.add(deviceVo(req.state, h));
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        // type 0: as managed; 1: as applied for
        s.post(p + "managed-device-detail", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            Managed.Hosting h = m.hosting(account, req.need("sn"), req.needInt("type") == 0 ? 0 : 1);
            if (h == null) throw new Fail(3105);
            Managed.Org o = m.org(h.orgId);
            State.Device d = req.state.device(h.sn);
            JsonObject r = new JsonObject();
            r.addProperty("sn", h.sn);
            r.addProperty("devName", d == null ? h.sn : d.aliasFor(account));
            r.addProperty("orgName", o.fullName);
            r.addProperty("orgNo", o.orgNo);
            r.addProperty("protocolId", h.protocolId);
            r.addProperty("status", Managed.status(h));
            if (h.type == 0) {
                r.addProperty("managedTime", String.valueOf(h.managedTime));
                r.addProperty("lastChargeTime", String.valueOf(h.lastChargeTime));
                r.addProperty("expiredTime", String.valueOf(h.expiredTime));
            }
            placeOut(h, r);
            r.addProperty("latitude", h.latitude);
            r.addProperty("longitude", h.longitude);
            return r;
        });

        // JSON ReqDeviceAddress: the device's place at its organisation (in service or under review)
        s.post(p + "modify-address", req -> {
            String account = req.account();
            String sn = req.need("sn");
            boolean found = false;
            for (Managed.Hosting h : Managed.of(req.state).hostings) {
                if (h.account.equals(account) && h.sn.equals(sn) && h.status == 0) {
                    place(h, req.json);
                    found = true;
                }
            }
            if (!found) throw new Fail(3105);
            return null;
        });

        // not while an alarm of the device is pending or in progress (3106)
        s.post(p + "cancel-managed", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            String sn = req.need("sn");
            Managed.Hosting h = m.hosting(account, sn, 0);
            if (h == null || !Managed.active(h)) throw new Fail(3105);
            if (m.openTasks(sn)) throw new Fail(3106);
            h.status = 1;
            State.Device d = req.state.device(sn);
            if (d != null) d.managed = false;
            return null;
        });

        // the organisation's side, on loopback: curl -X POST 'http://127.0.0.1:8080/standin/review?sn=S-838002&pass=1'
        s.post("/standin/review", req -> {
            review(s, req.need("sn"), !"0".equals(req.param("pass")));
            return null;
        });
    }

    /**
     * The organisation reviews the device's pending application: passed ⇒ managed for a year (the
     * device becomes managed), else rejected; pushes type 108 (state 1 passed, 2 rejected).
     */
    public static void review(StandInServer s, String sn, boolean pass) {
        State st = s.state();
        synchronized (st) {
            Managed m = Managed.of(st);
            Managed.Hosting app = null;
            for (Managed.Hosting h : m.hostings) if (h.sn.equals(sn) && h.type == 1 && h.status == 0) app = h;
            if (app == null) throw new Fail(3105);
            app.status = pass ? 1 : 2;
            if (pass) {
                Managed.Hosting h = new Managed.Hosting();
                h.id = st.nextId();
                h.sn = sn;
                h.account = app.account;
                h.orgId = app.orgId;
                h.type = 0;
                h.applyTime = app.applyTime;
                h.managedTime = st.uniqueMillis();
                h.lastChargeTime = h.managedTime;
                h.expiredTime = h.managedTime + 365L * 24 * 3600 * 1000;
                h.protocolId = app.protocolId;
                h.tel = app.tel;
                h.home = app.home;
                h.province = app.province;
                h.city = app.city;
                h.district = app.district;
                h.street = app.street;
                h.address = app.address;
                h.latitude = app.latitude;
                h.longitude = app.longitude;
                m.hostings.add(h);
                State.Device d = st.device(sn);
                if (d != null) d.managed = true;
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("sn", sn);
            msg.addProperty("state", pass ? 1 : 2);
            msg.addProperty("taskId", st.uniqueMillis()); // a fresh number: the app drops repeats
            s.push(app.account, 108, msg);
        }
    }

    /** In service or under review (so not offered again). */
    private static boolean taken(Managed m, String account, String sn) {
        for (Managed.Hosting h : m.hostings) {
            if (h.account.equals(account) && h.sn.equals(sn) && h.status == 0) return true;
        }
        return false;
    }

    private static void place(Managed.Hosting h, JsonObject a) {
        h.province = str(a, "province");
        h.city = str(a, "city");
        h.district = str(a, "district");
        h.street = str(a, "street");
        h.address = str(a, "address");
        h.latitude = a.has("latitude") ? a.get("latitude").getAsDouble() : 0;
        h.longitude = a.has("longitude") ? a.get("longitude").getAsDouble() : 0;
    }

    private static String str(JsonObject a, String key) {
        JsonElement e = a.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void placeOut(Managed.Hosting h, JsonObject r) {
        r.addProperty("province", h.province);
        r.addProperty("city", h.city);
        r.addProperty("district", h.district);
        r.addProperty("street", h.street);
        r.addProperty("address", h.address);
    }

    private static JsonObject deviceVo(State st, Managed.Hosting h) {
        State.Device d = st.device(h.sn);
        JsonObject v = new JsonObject();
        v.addProperty("sn", h.sn);
        v.addProperty("name", d == null ? h.sn : d.aliasFor(h.account));
        v.addProperty("deviceType", d == null ? null : d.deviceType);
        placeOut(h, v);
        v.addProperty("status", Managed.status(h));
        if (h.type == 0) v.addProperty("expiredTime", String.valueOf(h.expiredTime));
        return v;
    }
}
