// Stand-in backend (written for this app's tests and start, not the real backend): an alarm host's
// settings ("programme") and zones. Each host keeps one settings blob (factory values at first use);
// a set-* is applied by the host a moment later, which reports it by push type 4 (DevSetResultMsg),
// and from then on the get-*, get-dev-info and backups read what was set.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SettingsApi implements Api {

    /** How long a host takes to apply a command and report it (ms). */
    static final long HOST_DELAY = 300;
    /** The hosts' side: applies commands and reports, off the HTTP threads. */
    static final ScheduledExecutorService HOSTS = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-hosts");
        t.setDaemon(true);
        return t;
    });

    /** Settings families: blob key, get path, set path, success code of push type 4. */
    private static final String[][] FAMILIES = {
            {"tel", "gsm/get-tel-alarm-v1", "gsm/set-tel-alarm-v1", "16"},
            {"alarm", "net/get-alarm-cfg-v1", "net/set-alarm-cfg-v1", "18"},
            {"voice", "net/get-voice-cfg-v1", "net/set-voice-cfg-v1", "10"},
            {"timeArm", "net/get-time-arm-v1", "net/set-time-arm-v1", "12"},
            {"net", "gsm/get-net-cfg-v1", "gsm/set-net-cfg-v1", "20"},
            {"phones", "dev/alarm-phone-group-v1", "dev/set-alarm-phone-group-v1", "14"},
    };

    private static final String SEG = "{cStartHour:0,cStartMinute:0,cStopHour:0,cStopMinute:0,bMonday:false,bTuesday:false,"
            + "bWednesday:false,bThursday:false,bFriday:false,bSaturday:false,bSunday:false,armType:0,validate:false}";
    /** A host as it leaves the factory (255 = mute period off). */
    private static final String FACTORY = "{"
            + "tel:{gsmPwd:'1234',hostNo:'0001',groupNo:'1',centerPwd:'8888',autoListenMode:0,repeatCall:5,callWaitTimes:6,"
            + "installLocation:'',language:0},"
            + "alarm:{alarmDelaytime:30,armDelaytime:30,audioTimeDelaytime:3,doorbellReport:0,cReportInterval:0,cReportTimes:0,"
            + "timeZone:8,remember:false},"
            + "voice:{cAlarm:100,cArm:66,cArmDelay:66,cGSMFault:66,cOperate:66,cDoorbell:66,"
            + "doorbellMuteStartHour:255,doorbellMuteStartMinute:255,doorbellMuteStopHour:255,doorbellMuteStopMinute:255,"
            + "alarmMuteStartHour:255,alarmMuteStartMinute:255,alarmMuteStopHour:255,alarmMuteStopMinute:255,"
            + "otherMuteStartHour:255,otherMuteStartMinute:255,otherMuteStopHour:255,otherMuteStopMinute:255},"
            + "timeArm:{timeArm1:" + SEG + ",timeArm2:" + SEG + ",timeArm3:" + SEG + ",timeArm4:" + SEG + "},"
            + "net:{ip1:'127.0.0.1',ip2:'',port1:30015,port2:0,way:0},"
            + "phones:{pPhoneNo1:'',pPhoneNo2:'',pPhoneNo3:'',pPhoneNo4:'',pPhoneNo5:'',cType1:1,cType2:1,cType3:1,cType4:1,cType5:1},"
            + "zones:{'0':[],'1':[],'2':[]}}";

    /** get-dev-info key = family.key of the blob (all that is not the host's state). */
    private static final String INFO = "centerPwd=tel.centerPwd autoListenMode=tel.autoListenMode repeatCallTimes=tel.repeatCall "
            + "callWaitTimes=tel.callWaitTimes installLocation=tel.installLocation language=tel.language gsmPwd=tel.gsmPwd "
            + "hostNo=tel.hostNo timeZone=alarm.timeZone alarmDelayTime=alarm.alarmDelaytime armDelayTime=alarm.armDelaytime "
            + "alarmVoiceOutTime=alarm.audioTimeDelaytime doorbellReport=alarm.doorbellReport zoneReportTimes=alarm.cReportTimes "
            + "zoneReportInterval=alarm.cReportInterval alarmVolume=voice.cAlarm armVolume=voice.cArm armDelayVolume=voice.cArmDelay "
            + "gsmFaultVolume=voice.cGSMFault operateVolume=voice.cOperate doorbellVolume=voice.cDoorbell "
            + "seg1=timeArm.timeArm1 seg2=timeArm.timeArm2 seg3=timeArm.timeArm3 seg4=timeArm.timeArm4 ip1=net.ip1 ip2=net.ip2 "
            + "port1=net.port1 port2=net.port2 way=net.way remoteZones=zones.1 wirelessZones=zones.0";

    /** The host's settings blob, made from the factory values at first use (kept in Device.ext). */
    public static JsonObject settings(State.Device d) {
        JsonObject s = (JsonObject) d.ext.get("settings");
        if (s == null) {
            s = JsonParser.parseString(FACTORY).getAsJsonObject();
            if (d.deviceType != null && d.deviceType.startsWith("SK236")) {
                // the SK236 Plus models have 8 wired zones on board
                for (int i = 1; i <= 8; i++) s.getAsJsonObject("zones").getAsJsonArray("2").add(zone(i, 0));
            }
            d.ext.put("settings", s);
        }
        return s;
    }

    static void replaceSettings(State.Device d, JsonObject s) {
        d.ext.put("settings", s);
    }

    /** The zone list of a kind: 0 wireless detectors, 1 remote controls, 2 wired zones. */
    public static JsonArray zones(State.Device d, int kind) {
        JsonArray a = settings(d).getAsJsonObject("zones").getAsJsonArray(String.valueOf(kind));
        if (a == null) throw new Fail(3103);
        return a;
    }

    /** A learnt zone; type 0 all-arm, 1 half-arm, 2 24-hour. */
    static JsonObject zone(int index, int type) {
        JsonObject z = new JsonObject();
        z.addProperty("zoneIndex", index);
        z.addProperty("zoneNetCode", 0);
        z.addProperty("allArm", type == 0);
        z.addProperty("halfArm", type == 1);
        z.addProperty("twentyFourHourArm", type == 2);
        z.addProperty("codeData", 0x5A0000 + index);
        for (String k : new String[]{"isFault", "isNeglected", "isDelayAlarmValidate", "isAlarmSoundOut", "isDoorbellZone",
                "isIntelligentZone"}) {
            z.addProperty(k, false);
        }
        return z;
    }

    private static JsonObject find(JsonArray zones, int index) {
        for (JsonElement e : zones) {
            if (e.getAsJsonObject().get("zoneIndex").getAsInt() == index) return e.getAsJsonObject();
        }
        return null;
    }

    /** A host the caller may program: visible to the caller and online (else 3201). */
    static State.Device online(Req req) {
        State.Device d = DeviceOpsApi.visible(req);
        if (!d.online) throw new Fail(3201, "设备不在线");
        return d;
    }

    /** The host does this a moment later (off the request's thread). */
    static void later(Runnable r) {
        HOSTS.schedule(() -> {
            try {
                r.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, HOST_DELAY, TimeUnit.MILLISECONDS);
    }

    /** The host reports a setting result (push type 4, DevSetResultMsg) to everyone who sees it. */
    static void report(StandInServer s, State.Device d, int result, String operator) {
        JsonObject m = new JsonObject();
        m.addProperty("sn", d.sn);
        m.addProperty("result", result);
        m.addProperty("operator", operator);
        m.addProperty("timestamp", s.state().uniqueMillis());
        s.pushDevice(d, 4, m, null);
    }

    /** Device-side hook: the host applies a change of one family (e.g. made at its keypad) and reports it. */
    public static void hostSets(StandInServer s, String sn, String family, JsonObject values, int result) {
        apply(s, sn, family, values, result, "主机");
    }

    /** The host applies the values given for the family's keys (others are ignored) and reports result. */
    static void apply(StandInServer s, String sn, String family, JsonObject values, int result, String operator) {
        State.Device d;
        synchronized (s.state()) {
            d = s.state().device(sn);
            JsonObject f = settings(d).getAsJsonObject(family);
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                if (f.has(e.getKey()) && !e.getValue().isJsonNull()) f.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        report(s, d, result, operator);
    }

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "device/9120/settings/";
        for (String[] f : FAMILIES) {
            s.post(p + f[1], req -> {
                JsonObject r = settings(DeviceOpsApi.visible(req)).getAsJsonObject(f[0]).deepCopy();
                r.addProperty("sn", req.need("sn"));
                return r;
            });
            s.post(p + f[2], req -> {
                State.Device d = online(req);
                if (req.json == null) throw new Fail(3103);
                String who = s.devices().nameOf(req.account());
                JsonObject values = req.json.deepCopy();
                later(() -> apply(s, d.sn, f[0], values, Integer.parseInt(f[3]), who));
                return null;
            });
        }

        s.post(p + "net/sync-time-v1", req -> {
            State.Device d = online(req);
            d.ext.put("clockSyncedAt", System.currentTimeMillis());
            return null;
        });

        s.post(p + "get-dev-info-v1", req -> {
            State.Device d = DeviceOpsApi.visible(req);
            JsonObject blob = settings(d), r = new JsonObject();
            for (String m : INFO.split(" ")) {
                String[] kv = m.split("[=.]");
                r.add(kv[0], blob.getAsJsonObject(kv[1]).get(kv[2]).deepCopy());
            }
            for (Map.Entry<String, JsonElement> e : blob.getAsJsonObject("voice").entrySet()) {
                if (e.getKey().contains("Mute")) r.add(e.getKey(), e.getValue());
            }
            try {
                r.addProperty("groupNo", Integer.parseInt(blob.getAsJsonObject("tel").get("groupNo").getAsString()));
            } catch (NumberFormatException e) {
                // not a number: left out
            }
            r.addProperty("remeber", blob.getAsJsonObject("alarm").get("remember").getAsBoolean() ? 1 : 0);
            JsonObject phones = blob.getAsJsonObject("phones");
            for (int i = 1; i <= 5; i++) {
                r.add("alarmTel" + i, phones.get("pPhoneNo" + i));
                r.add("alarmTelType" + i, phones.get("cType" + i));
            }
            r.addProperty("powerStatus", d.acStatus);
            r.addProperty("netStatus", d.netSignalStatus);
            r.addProperty("armStatus", d.armStatus);
            r.addProperty("isOnline", d.online);
            return r;
        });

        // ---- zones: list (op 0 wireless, 1 remote, 2 wired), learn, delete, properties, names

        s.post(p + "dev/zone-code-list-v1", req -> {
            JsonObject r = new JsonObject();
            r.add("zones", zones(DeviceOpsApi.visible(req), req.needInt("op")).deepCopy());
            return r;
        });

        // learning: the host enters code mode (22), then a detector or remote control is triggered (23)
        s.post(p + "dev/zone-code-v1", req -> {
            State.Device d = online(req);
            int op = req.needInt("op");
            if (op < 0 || op > 3) throw new Fail(3103);
            String who = s.devices().nameOf(req.account());
            later(() -> {
                report(s, d, 22, who);
                later(() -> {
                    synchronized (s.state()) {
                        JsonArray list = zones(d, op == 3 ? 1 : 0);
                        int next = 1;
                        for (int kind : op == 3 ? new int[]{1} : new int[]{0, 2}) {
                            for (JsonElement e : zones(d, kind)) {
                                next = Math.max(next, e.getAsJsonObject().get("zoneIndex").getAsInt() + 1);
                            }
                        }
                        list.add(zone(next, op == 3 ? 0 : op));
                    }
                    report(s, d, 23, who);
                });
            });
            return null;
        });

        // op: 0 remote controls, 1 wireless detectors (the app sends the kind, see DelCodeZonePameraVo)
        s.post(p + "dev/del-zone-code-v1", req -> {
            State.Device d = online(req);
            int op = req.needInt("op");
            if (op != 0 && op != 1 || req.json == null || !req.json.has("indexGroups")) throw new Fail(3103);
            JsonArray indexes = req.json.getAsJsonArray("indexGroups");
            String who = s.devices().nameOf(req.account());
            later(() -> {
                synchronized (s.state()) {
                    JsonArray list = zones(d, op == 0 ? 1 : 0);
                    for (JsonElement i : indexes) list.remove(find(list, i.getAsInt()));
                }
                report(s, d, 25, who);
            });
            return null;
        });

        // type: 0 remote controls, 1 wireless detectors
        s.post(p + "dev/del-zone-code-list-v1", req -> {
            State.Device d = online(req);
            int type = req.needInt("type");
            if (type != 0 && type != 1) throw new Fail(3103);
            String who = s.devices().nameOf(req.account());
            later(() -> {
                synchronized (s.state()) {
                    JsonArray list = zones(d, type == 0 ? 1 : 0);
                    while (list.size() > 0) list.remove(0);
                }
                report(s, d, 25, who);
            });
            return null;
        });

        s.post(p + "dev/set-zone-code-info-v2", req -> {
            State.Device d = online(req);
            JsonObject b = req.json;
            if (b == null) throw new Fail(3103);
            int kind = b.has("isWireless") && b.get("isWireless").getAsBoolean() ? 0 : 2, index = req.needInt("zoneIndex");
            if (find(zones(d, kind), index) == null) throw new Fail(3105);
            String who = s.devices().nameOf(req.account());
            later(() -> {
                synchronized (s.state()) {
                    JsonObject z = find(zones(d, kind), index);
                    if (z == null) return;
                    int type = b.has("zoneType") ? b.get("zoneType").getAsInt() : 0;
                    z.addProperty("allArm", type == 0);
                    z.addProperty("halfArm", type == 1);
                    z.addProperty("twentyFourHourArm", type == 2);
                    if (b.has("netCode")) z.add("zoneNetCode", b.get("netCode"));
                    for (String k : new String[]{"alarmSoundOut", "delayAlarmValidate", "doorbellZone", "intelligentZone", "neglected"}) {
                        if (b.has(k)) z.add("is" + Character.toUpperCase(k.charAt(0)) + k.substring(1), b.get(k));
                    }
                }
                report(s, d, 26, who);
            });
            return null;
        });

        // type: 0 remote controls, 1 detectors (wireless or wired; their indexes don't overlap)
        s.post(p + "dev/set-zone-name-v1", req -> {
            State.Device d = DeviceOpsApi.visible(req);
            int type = req.needInt("type"), index = req.needInt("zoneIndex");
            JsonObject z = type == 0 ? find(zones(d, 1), index) : find(zones(d, 0), index);
            if (z == null && type == 1) z = find(zones(d, 2), index);
            if (z == null) throw new Fail(3105);
            z.addProperty("zoneName", req.need("name"));
            return null;
        });

        // the host's side, on loopback: a change made at the host (JSON body = the family's keys), e.g.
        // curl -X POST 'http://127.0.0.1:8080/standin/settings?sn=0001E241&family=tel&result=16' \
        //      -H 'Content-Type: application/json' -d '{"hostNo":"0042"}'
        s.post("/standin/settings", req -> {
            String family = req.need("family");
            if (!settings(req.device("sn")).has(family) || req.json == null) throw new Fail(3103);
            hostSets(s, req.need("sn"), family, req.json, req.needInt("result"));
            return null;
        });
    }
}
