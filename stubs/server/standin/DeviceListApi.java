// Stand-in backend (written for this app's tests and start, not the real backend): the device list
// (dev-list v3 and v2) and the DeviceVo JSON other families reuse.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DeviceListApi implements Api {

    @Override
    public void register(StandInServer s) {
        StandInServer.Handler list = req -> {
            String account = req.account();
            JsonArray devs = new JsonArray();
            for (State.Device d : req.state.devices.values()) {
                int own = req.state.ownership(d, account);
                if (own >= 0) devs.add(deviceVo(req.state, d, account, own, true));
            }
            JsonObject r = new JsonObject();
            r.add("devList", devs);
            return r;
        };
        s.post(StandInServer.API + "acct-op-dev/9120/dev-list-v3", req -> {
            // counted, and refused once with 3102 (version not supported) while State.ext holds
            // "devListV3Refuse", as an older server would answer: the app then asks v2
            req.state.ext.merge("devListV3Requests", 1, (a, b) -> (Integer) a + (Integer) b);
            if (req.state.ext.remove("devListV3Refuse") != null) throw new Fail(3102);
            return list.handle(req);
        });
        s.post(StandInServer.API + "acct-op-dev/9120/dev-list-v2", list);
    }

    /**
     * A DeviceVo as the account sees it. With subs: subDev9120s = a host's bound SK838 cameras, or an
     * SK838's host (one entry); entries carry the viewer's own relation, else the parent's.
     */
    public static JsonObject deviceVo(State st, State.Device d, String account, int ownership, boolean subs) {
        JsonObject o = new JsonObject();
        o.addProperty("sn", d.sn);
        o.addProperty("isOnline", d.online);
        o.addProperty("armStatus", d.armStatus);
        o.addProperty("acStatus", d.acStatus);
        o.addProperty("netSignalStatus", d.netSignalStatus);
        o.addProperty("alias", d.aliasFor(account));
        o.addProperty("deviceType", d.deviceType);
        o.addProperty("versionName", d.versionName);
        o.addProperty("version", d.version);
        o.addProperty("cameraSn", d.cameraSn);
        o.addProperty("ownership", ownership);
        o.addProperty("isManaged", d.managed);
        o.addProperty("typeCode", d.typeCode);
        o.addProperty("isAlarming", d.alarming);
        if (subs) {
            JsonArray arr = new JsonArray();
            if (d.isCamera()) {
                State.Device h = st.device(d.host);
                if (h != null) arr.add(sub(st, h, account, ownership));
            } else {
                for (State.Device c : st.camerasOf(d.sn)) arr.add(sub(st, c, account, ownership));
            }
            o.add("subDev9120s", arr);
        }
        return o;
    }

    private static JsonObject sub(State st, State.Device d, String account, int parentOwnership) {
        int own = st.ownership(d, account);
        return deviceVo(st, d, account, own >= 0 ? own : parentOwnership, false);
    }
}
