// Stand-in backend (written for this app's tests and start, not the real backend): app info, the
// notice, feedback and the app's release service.
package standin;

import com.google.gson.JsonObject;

public class AppApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.post(StandInServer.API + "other/app-info-v1", req -> req.state.appInfo.deepCopy());

        s.post(StandInServer.API + "ad/notice-v1", req -> req.state.notice.deepCopy());

        // the release service that the update check asks: the newest release, with its package's full URL
        s.post("/release/latest", req -> {
            JsonObject data = req.state.release.deepCopy();
            data.addProperty("downloadURL", "http://127.0.0.1:" + s.httpPort() + data.get("downloadURL").getAsString());
            JsonObject r = new JsonObject();
            r.add("data", data);
            return r;
        });
        // on loopback: curl -X POST 'http://127.0.0.1:8080/standin/release?versionName=1.1&note=...'
        s.post("/standin/release", req -> {
            s.devices().release(req.need("versionName"), req.need("note"));
            return null;
        });

        s.post(StandInServer.API + "other/advice-v1", req -> {
            String account = req.account();
            JsonObject a = new JsonObject();
            a.addProperty("account", account);
            a.addProperty("advice", req.need("advice"));
            a.addProperty("tel", req.param("tel"));
            a.addProperty("email", req.param("email"));
            a.addProperty("time", System.currentTimeMillis());
            req.state.advices.add(a);
            return null;
        });
    }
}
