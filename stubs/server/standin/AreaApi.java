// Stand-in backend (written for this app's tests and start, not the real backend): the area tree by
// code (0 = the provinces, then cities, districts, streets); an empty list ends the chain there.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AreaApi implements Api {

    @Override
    public void register(StandInServer s) {
        s.post(StandInServer.API + "user-device-org/area", req -> {
            req.account();
            Managed.Area parent = Managed.of(req.state).areas.get(req.needInt("code"));
            if (parent == null) throw new Fail(3105);
            JsonArray list = new JsonArray();
            for (Managed.Area a : parent.children) {
                JsonObject v = new JsonObject();
                v.addProperty("code", a.code);
                v.addProperty("name", a.name);
                list.add(v);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });
    }
}
