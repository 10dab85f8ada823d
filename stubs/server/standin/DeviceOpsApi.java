// Stand-in backend (written for this app's tests and start, not the real backend): the device
// operations that change a host's state and push (arm/disarm, state, answering and entrusting an
// alarm), and the loopback commands that play the hosts' side (POST /standin/...).
package standin;

import com.google.gson.JsonObject;

public class DeviceOpsApi implements Api {

    /** The device with the sn parameter, seen by the caller; unknown ⇒ 3105, not the caller's ⇒ 3101. */
    static State.Device visible(Req req) {
        State.Device d = req.device("sn");
        if (req.state.ownership(d, req.account()) < 0) throw new Fail(3101);
        return d;
    }

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "device/9120/";

        s.post(p + "op-v1", req -> {
            State.Device d = visible(req);
            int op = req.needInt("op");
            if (op < 0 || op > 2) throw new Fail(3103);
            if (!d.online) throw new Fail(3201, "设备不在线");
            s.devices().armChanged(d.sn, op == 0 ? 1 : op == 1 ? 2 : 0, s.devices().nameOf(req.account()), false);
            return null;
        });

        s.post(p + "get-dev-state-v1", req -> {
            State.Device d = visible(req);
            JsonObject r = new JsonObject();
            r.addProperty("sn", d.sn);
            r.addProperty("isOnline", d.online);
            r.addProperty("armStatus", d.armStatus);
            r.addProperty("acStatus", d.acStatus);
            r.addProperty("netSignalStatus", d.netSignalStatus);
            r.addProperty("isAlarming", d.alarming);
            if (d.alarmLogId != null) r.addProperty("alarmLogId", d.alarmLogId);
            return r;
        });

        s.post(p + "answer-alarm-v2", req -> {
            State.Device d = visible(req);
            int op = req.needInt("op");
            if (op < 0 || op > 2) throw new Fail(3103);
            s.devices().answer(d.sn, req.account(), op, req.needLong("logDevId"));
            return null;
        });

        // "leave" is what the app calls to entrust an alarm (id = the alarm log id) to the organisation
        s.post(StandInServer.API + "user-device-org/leave", req -> {
            State.Device d = visible(req);
            s.devices().entrust(d.sn, req.account(), req.needLong("id"));
            return null;
        });

        // ---- the hosts' side, on loopback: e.g. curl -X POST 'http://127.0.0.1:8080/standin/alarm?sn=0001E241'
        s.post("/standin/alarm", req -> {
            String type = req.param("type");
            long id = s.devices().raiseAlarm(req.need("sn"), type == null ? 0 : req.needInt("type"), req.param("content"));
            JsonObject r = new JsonObject();
            r.addProperty("alarmLogId", id);
            return r;
        });
        s.post("/standin/doorbell", req -> {
            s.devices().doorbell(req.need("sn"));
            return null;
        });
        s.post("/standin/keyboard", req -> {
            s.devices().keyboard(req.need("sn"), req.needInt("op"));
            return null;
        });
        s.post("/standin/state", req -> {
            String online = req.param("online");
            String ac = req.param("ac");
            String signal = req.param("signal");
            s.devices().stateChanged(req.need("sn"), online == null ? null : Boolean.valueOf(online),
                    ac == null ? null : req.needInt("ac"), signal == null ? null : req.needInt("signal"));
            return null;
        });
        s.post("/standin/attention", req -> {
            s.devices().attentionEnding(req.need("account"), req.need("sn"), req.needInt("type"));
            return null;
        });
        s.post("/standin/task", req -> {
            String type = req.param("type");
            s.devices().taskChanged(req.need("account"), req.need("sn"), type == null ? 6 : req.needInt("type"),
                    req.needInt("state"), req.needLong("taskId"));
            return null;
        });
    }
}
