// Stand-in backend (written for this app's tests and start, not the real backend): the account's
// auto-transfer-alarm time (get-timeout / setting-timeout), kept in Account.ext "timeOut" (seconds,
// 0 = off).
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

public class TimeoutApi implements Api {

    public static final String KEY = "timeOut";

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "user-device-org/";

        s.post(p + "get-timeout", req -> {
            Object t = req.user().ext.get(KEY);
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("timeOut", t == null ? 0 : t);
            return r;
        });

        // the app sends the key "timeout" here and reads "timeOut" back
        s.post(p + "setting-timeout", req -> {
            int t = req.needInt("timeout");
            if (t != 0 && (t < 20 || t > 60)) throw new Fail(3103);
            req.user().ext.put(KEY, t);
            return null;
        });
    }
}
