// Stand-in backend (written for this app's tests and start, not the real backend): alarm disposal:
// the account's tasks by state, details, cancelling a pending one, manual alarms for managed devices,
// alarms entrusted to the organisation (user-device-org/leave) becoming tasks, and the
// organisation's side (a hook that moves a task on; every change pushes type 6).
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class AlarmLogApi implements Api {

    /** A manual alarm of the same device again within this time is refused (3104). */
    static final long MANUAL_INTERVAL_MS = 60000;

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "alarm-log/";

        // type 0 pending, 1 in progress, 2 done (and cancelled); newest first
        s.post(p + "get-alarm-log", req -> {
            String account = req.account();
            int type = req.needInt("type");
            Managed m = Managed.of(req.state);
            entrusted(s, m);
            List<Managed.Task> list = new ArrayList<>();
            for (Managed.Task t : m.tasks.values()) {
                if (t.account.equals(account) && Math.min(t.processState, 2) == type) list.add(t);
            }
            list.sort((a, b) -> Long.compare(b.startTime, a.startTime));
            JsonArray rows = new JsonArray();
            for (Managed.Task t : list) rows.add(taskVo(req.state, m, t));
            JsonObject r = new JsonObject();
            r.add("list", rows);
            return r;
        });

        s.post(p + "get-alarm-log-detail", req -> {
            Managed m = Managed.of(req.state);
            Managed.Task t = task(req, m, "alarmLogId");
            String order = req.param("taskOrder");
            if (order != null && !order.equals(t.taskOrder)) throw new Fail(3105);
            JsonObject r = taskVo(req.state, m, t);
            if (t.allotTime > 0) r.addProperty("allotTime", String.valueOf(t.allotTime));
            if (t.acceptTime > 0) r.addProperty("acceptTime", String.valueOf(t.acceptTime));
            if (t.completeTime > 0) r.addProperty("completeTime", String.valueOf(t.completeTime));
            r.add("picUrl", StandInServer.GSON.toJsonTree(t.pics));
            return r;
        });

        // only while pending
        s.post(p + "cancel-alarm", req -> {
            Managed.Task t = task(req, Managed.of(req.state), "id");
            if (t.processState != 0) throw new Fail(3101);
            t.processState = 3;
            return null;
        });

        s.post(StandInServer.API + "user-device-org/manual-alarm", req -> {
            String account = req.account();
            Managed m = Managed.of(req.state);
            String sn = req.need("sn");
            Managed.Hosting h = m.hosting(account, sn, 0);
            if (h == null || !Managed.active(h)) throw new Fail(3105);
            long now = System.currentTimeMillis();
            for (Managed.Task t : m.tasks.values()) {
                if (t.manual && t.sn.equals(sn) && now - t.startTime < MANUAL_INTERVAL_MS) throw new Fail(3104);
            }
            m.newTask(s, h, "手动报警", "用户手动触发报警，请派员巡查", true, 0);
            return null;
        });

        // the organisation's side, on loopback: curl -X POST 'http://127.0.0.1:8080/standin/dispose?id=1010'
        s.post("/standin/dispose", req -> {
            advance(s, req.needInt("id"));
            return null;
        });
    }

    /** The organisation moves the task on (pending → in progress → done); pushes type 6. */
    public static void advance(StandInServer s, int taskId) {
        synchronized (s.state()) {
            Managed m = Managed.of(s.state());
            Managed.Task t = m.tasks.get(taskId);
            if (t == null) throw new Fail(3105);
            m.advance(s, t);
        }
    }

    /** Alarms entrusted to the organisation of a device in service become pending tasks. */
    private static void entrusted(StandInServer s, Managed m) {
        for (Devices.AlarmLog log : Devices.alarmLogs(s.state()).values()) {
            if (!log.entrusted) continue;
            boolean known = false;
            for (Managed.Task t : m.tasks.values()) known |= t.alarmLogId == log.id;
            if (known) continue;
            for (Managed.Hosting h : m.hostings) {
                if (h.sn.equals(log.sn) && Managed.active(h)) {
                    m.newTask(s, h, "设备报警", log.content, false, log.id);
                    break;
                }
            }
        }
    }

    private static Managed.Task task(Req req, Managed m, String param) {
        Managed.Task t = m.tasks.get(req.needInt(param));
        if (t == null || !t.account.equals(req.account())) throw new Fail(3105);
        return t;
    }

    private static JsonObject taskVo(State st, Managed m, Managed.Task t) {
        Managed.Org o = m.org(t.orgId);
        State.Device d = st.device(t.sn);
        JsonObject v = new JsonObject();
        v.addProperty("id", t.id);
        v.addProperty("sn", t.sn);
        v.addProperty("deviceName", d == null ? t.sn : d.aliasFor(t.account));
        v.addProperty("orgName", o.fullName);
        v.addProperty("orgNo", o.orgNo);
        v.addProperty("alarmType", t.alarmType);
        v.addProperty("alarmInfo", t.alarmInfo);
        v.addProperty("processState", t.processState);
        v.addProperty("processStartTime", String.valueOf(t.startTime));
        v.addProperty("fedback", t.fedback);
        v.addProperty("taskOrder", t.taskOrder);
        v.addProperty("hadCommented", t.hadCommented);
        return v;
    }
}
