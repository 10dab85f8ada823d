// Stand-in backend (written for this app's tests and start, not the real backend): app info, the
// notice and feedback.
package standin;

import com.google.gson.JsonObject;

public class AppApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.post(StandInServer.API + "other/app-info-v1", req -> req.state.appInfo.deepCopy());

        s.post(StandInServer.API + "ad/notice-v1", req -> req.state.notice.deepCopy());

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
