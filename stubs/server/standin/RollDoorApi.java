// Stand-in backend (written for this app's tests and start, not the real backend): a roller door
// wired to an alarm host (roll-door-v1, body ReqCtrlRollDoor {sn, doorNo 1-4, codeKey 0 up, 1 down,
// 2 stop, 3 other}); the host reports the result by push type 7 (RollDoorMsg state: 0 done, 3 host
// offline) to the account that sent it.
package standin;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

public class RollDoorApi implements Api {

    /** The last action done per door (kept in Device.ext). */
    @SuppressWarnings("unchecked")
    public static Map<Integer, Integer> doors(State.Device d) {
        return (Map<Integer, Integer>) d.ext.computeIfAbsent("doors", k -> new HashMap<Integer, Integer>());
    }

    @Override
    public void register(StandInServer s) {
        s.post(StandInServer.API + "device/9120/roll-door-v1", req -> {
            State.Device d = DeviceOpsApi.visible(req);
            int door = req.needInt("doorNo"), action = req.needInt("codeKey");
            if (door < 1 || door > 4 || action < 0 || action > 3) throw new Fail(3103);
            String account = req.account();
            boolean online = d.online;
            if (online) doors(d).put(door, action);
            SettingsApi.later(() -> {
                JsonObject m = new JsonObject();
                m.addProperty("state", online ? 0 : 3);
                s.push(account, 7, m);
            });
            return null;
        });
    }
}
