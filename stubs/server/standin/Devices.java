// Stand-in backend (written for this app's tests and start, not the real backend): the devices' side
// of the stand-in hosts (arm state changes, alarms, doorbell, state reports) and the server-side
// events that push (alarm logs, attention ending, task changes), and the app's new releases. Reached
// by server.devices() and by the loopback commands POST /standin/... (DeviceOpsApi, AppApi).
package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Devices {

    /** One alarm log: raised by a host, answered and/or entrusted by an account. */
    public static final class AlarmLog {
        public long id;
        public String sn;
        /** The AlarmMsg type (0 alarm, 1 doorbell, 2/3/4/43/44 device state, 38/50/51 alarms). */
        public int type;
        public String content;
        /** ms */
        public long time;
        /** Who answered it (account) and how (answer-alarm op), null while unanswered. */
        public String answeredBy;
        public Integer answerOp;
        /** Entrusted to the device's organisation (user-device-org/leave), by whom. */
        public boolean entrusted;
        public String entrustedBy;
    }

    private final StandInServer server;
    private final State state;

    Devices(StandInServer server) {
        this.server = server;
        this.state = server.state();
    }

    /** The alarm logs by id (oldest first), kept in State.ext. */
    @SuppressWarnings("unchecked")
    public static Map<Long, AlarmLog> alarmLogs(State st) {
        synchronized (st) {
            return (Map<Long, AlarmLog>) st.ext.computeIfAbsent("alarmLogs", k -> new LinkedHashMap<Long, AlarmLog>());
        }
    }

    /** The display name of an account (its name, else the account). */
    String nameOf(String account) {
        State.Account a = state.account(account);
        return a == null ? account : a.name != null && !a.name.isEmpty() ? a.name : a.account;
    }

    private State.Device need(String sn) {
        State.Device d = state.device(sn);
        if (d == null) throw new Fail(3105);
        return d;
    }

    // ---- arm state

    /**
     * The host's arm state became armStatus (0 disarmed, 1 armed, 2 half; pushed as is, or as 47/48/49
     * when keyboard): a history row (op 1/2/3) and push type 2 (ArmStateMsg) to every viewer, each
     * with the device's alias as that account sees it.
     */
    public void armChanged(String sn, int armStatus, String operator, boolean keyboard) {
        synchronized (state) {
            State.Device d = need(sn);
            d.armStatus = armStatus;
            String content = armStatus == 1 ? "布防" : armStatus == 2 ? "半布防" : "撤防";
            if (keyboard) content = "键盘" + content;
            state.addHistory(sn, operator, content, armStatus == 1 ? 1 : armStatus == 2 ? 3 : 2);
            long ts = state.uniqueSeconds();
            int pushed = keyboard ? (armStatus == 1 ? 47 : armStatus == 2 ? 49 : 48) : armStatus;
            for (String a : state.viewers(d)) {
                JsonObject m = new JsonObject();
                m.addProperty("sn", d.sn);
                m.addProperty("deviceName", d.aliasFor(a));
                m.addProperty("armStatus", pushed);
                m.addProperty("content", content);
                m.addProperty("operator", operator);
                m.addProperty("timestamp", ts);
                server.push(a, 2, m);
            }
        }
    }

    /** Someone at the host's keypad armed (op 0), half-armed (1) or disarmed (2) it. */
    public void keyboard(String sn, int op) {
        armChanged(sn, op == 0 ? 1 : op == 1 ? 2 : 0, "键盘", true);
    }

    // ---- alarms

    /** Default alarm text per AlarmMsg type. */
    static String alarmText(int type) {
        switch (type) {
            case 0: return "防区1报警";
            case 1: return "门铃";
            case 2: return "市电断开";
            case 3: return "主机电压低";
            case 4: return "防区故障";
            case 38: return "紧急求助报警";
            case 43: return "有线防区故障";
            case 44: return "无线防区故障";
            case 50: return "防拆报警";
            case 51: return "胁迫报警";
            default: return "设备事件";
        }
    }

    static boolean isAlarm(int type) {
        return type == 0 || type == 38 || type == 50 || type == 51;
    }

    /**
     * The host raises an alarm of the AlarmMsg type (1 = doorbell, 2/3/4/43/44 = device-state
     * alarms): a new alarm log, the host alarming (real alarm types), a history row (op 4 alarm,
     * 5 doorbell, 7 state) and push type 3 (AlarmMsg) to every viewer. Returns the alarm log id.
     */
    public long raiseAlarm(String sn, int type, String content) {
        synchronized (state) {
            State.Device d = need(sn);
            AlarmLog log = new AlarmLog();
            log.id = state.nextId();
            log.sn = sn;
            log.type = type;
            log.content = content != null && !content.isEmpty() ? content : alarmText(type);
            log.time = System.currentTimeMillis();
            alarmLogs(state).put(log.id, log);
            if (isAlarm(type)) {
                d.alarming = true;
                d.alarmLogId = log.id;
            }
            state.addHistory(sn, "主机", log.content, type == 1 ? 5 : isAlarm(type) ? 4 : 7);
            long time = state.uniqueSeconds();
            for (String a : state.viewers(d)) {
                JsonObject m = new JsonObject();
                m.addProperty("sn", d.sn);
                m.addProperty("deviceName", d.aliasFor(a));
                m.addProperty("type", type);
                m.addProperty("content", log.content);
                m.addProperty("time", time);
                m.addProperty("alarmLogId", log.id);
                m.addProperty("isManaged", d.managed);
                server.push(a, 3, m);
            }
            return log.id;
        }
    }

    public long raiseAlarm(String sn, int type) {
        return raiseAlarm(sn, type, null);
    }

    /** Someone rang the doorbell at the host (AlarmMsg type 1). */
    public long doorbell(String sn) {
        return raiseAlarm(sn, 1, null);
    }

    /**
     * An account answered the host's alarm (answer-alarm-v2 op: 2 receive and disarm, 0 receive,
     * 1 mute): the log is marked, the host stops alarming, op 2 also disarms (push 2), and the other
     * viewers get push type 5 (RecAlarmMsg).
     */
    public void answer(String sn, String account, int op, long logId) {
        synchronized (state) {
            State.Device d = need(sn);
            AlarmLog log = alarmLogs(state).get(logId);
            if (log == null || !log.sn.equals(sn)) throw new Fail(3105);
            if (log.answeredBy == null) {
                log.answeredBy = account;
                log.answerOp = op;
            }
            if (d.alarmLogId != null && d.alarmLogId == logId) {
                d.alarming = false;
                d.alarmLogId = null;
            }
            if (op == 2) armChanged(sn, 0, nameOf(account), false);
            long ts = state.uniqueSeconds();
            for (String a : state.viewers(d)) {
                if (a.equals(account)) continue;
                JsonObject m = new JsonObject();
                m.addProperty("sn", d.sn);
                m.addProperty("deviceName", d.aliasFor(a));
                m.addProperty("operator", nameOf(account));
                m.addProperty("timestamp", ts);
                m.addProperty("type", op);
                server.push(a, 5, m);
            }
        }
    }

    /** An account entrusts the alarm to the device's organisation (user-device-org/leave); 3104 on repeat. */
    public void entrust(String sn, String account, long logId) {
        synchronized (state) {
            State.Device d = need(sn);
            AlarmLog log = alarmLogs(state).get(logId);
            if (log == null || !log.sn.equals(sn)) throw new Fail(3105);
            if (!d.managed) throw new Fail(3101);
            if (log.entrusted) throw new Fail(3104);
            log.entrusted = true;
            log.entrustedBy = account;
            state.addHistory(sn, nameOf(account), "委托企业处理：" + log.content, 8);
        }
    }

    // ---- state reports and other events

    /** The host reports its state (null = unchanged): push type 1 (DevStateMsg) to the viewers. */
    public void stateChanged(String sn, Boolean online, Integer acStatus, Integer signal) {
        synchronized (state) {
            State.Device d = need(sn);
            if (online != null) d.online = online;
            if (acStatus != null) d.acStatus = acStatus;
            if (signal != null) d.netSignalStatus = signal;
        }
        server.deviceStateChanged(sn);
    }

    /**
     * The account's attention to the device is ending: 102 admin attention ends soon, 103 it ended
     * (the attention is dropped), 104 temporary authorisation ends soon, 105 it ended (dropped).
     */
    public void attentionEnding(String account, String sn, int type) {
        synchronized (state) {
            State.Device d = need(sn);
            if (type < 102 || type > 105) throw new Fail(3103);
            String message = type == 102 || type == 104 ? "对设备的关注即将到期" : "对设备的关注已到期";
            if (type == 103) d.attention.remove(account);
            if (type == 105) d.tempAuth.remove(account);
            JsonObject m = new JsonObject();
            m.addProperty("sn", d.sn);
            m.addProperty("deviceName", d.aliasFor(account));
            m.addProperty("message", message);
            m.addProperty("timestamp", state.uniqueSeconds());
            server.push(account, type, m);
        }
    }

    /** A release of the app is published: the release service answers it from now on. */
    public void release(String versionName, String releaseNote) {
        synchronized (state) {
            state.publish(versionName, releaseNote);
        }
    }

    /** An alarm task changed state (type 6: 0 waiting, 1 processing, 2 done) or a hosting audit ended (108: 1 passed, 2 rejected). */
    public void taskChanged(String account, String sn, int type, int taskState, long taskId) {
        if (type != 6 && type != 108) throw new Fail(3103);
        JsonObject m = new JsonObject();
        m.addProperty("sn", sn);
        m.addProperty("state", taskState);
        m.addProperty("taskId", taskId);
        server.push(account, type, m);
    }
}
