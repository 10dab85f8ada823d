// Stand-in backend (written for this app's tests and start, not the real backend): child accounts
// (sub-accounts) of an account and the devices it grants them; a granted device is shared to the
// child (ownership 1 in the child's device list). Seed: accounts[].children.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ChildAccountApi implements Api {

    @Override
    public void register(StandInServer s) {
        String p = StandInServer.API + "sub-account/";

        s.post(p + "list-v2", req -> {
            JsonArray list = new JsonArray();
            for (String c : children(req.state, req.account())) {
                State.Account a = req.state.account(c);
                JsonObject o = new JsonObject();
                o.addProperty("account", a.account);
                o.addProperty("name", a.name);
                o.addProperty("headScul", a.headPath);
                list.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("list", list);
            return r;
        });

        s.post(p + "add-v1", req -> {
            String account = req.account();
            String child = req.need("childAccount").trim();
            if (req.state.account(child) == null) throw new Fail(3105);
            if (child.equals(account)) throw new Fail(3103);
            if (!children(req.state, account).add(child)) throw new Fail(3106);
            return null;
        });

        s.post(p + "delete-v1", req -> {
            String account = req.account();
            String child = req.need("childAccount");
            if (!children(req.state, account).remove(child)) throw new Fail(3105);
            for (State.Device d : req.state.devices.values()) {
                if (account.equals(d.owner)) d.shared.remove(child);
            }
            return null;
        });

        s.post(p + "9120/dev-list-v1", req -> {
            String account = req.account();
            String child = child(req, account);
            JsonArray devs = new JsonArray();
            for (State.Device d : req.state.devices.values()) {
                if (!account.equals(d.owner)) continue;
                int rel = req.state.ownership(d, child);
                JsonObject o = new JsonObject();
                o.addProperty("sn", d.sn);
                o.addProperty("deviceName", d.aliasFor(account));
                o.addProperty("deviceType", d.deviceType);
                o.addProperty("childAccount", child);
                // 2 granted, 0 followed, 1 temporarily authorised, 3 no relation
                o.addProperty("bindType", rel == 1 ? 2 : rel == 2 ? 0 : rel == 3 ? 1 : 3);
                o.addProperty("ownership", 0);
                o.addProperty("online", d.online);
                devs.add(o);
            }
            JsonObject r = new JsonObject();
            r.add("devList", devs);
            return r;
        });

        s.post(p + "9120/auth-v1", req -> {
            String account = req.account();
            String child = child(req, account);
            State.Device d = own(req, account);
            if (!d.shared.add(child)) throw new Fail(3106);
            return null;
        });

        s.post(p + "9120/cancel-auth-v1", req -> {
            String account = req.account();
            String child = child(req, account);
            State.Device d = own(req, account);
            if (!d.shared.remove(child)) throw new Fail(3105);
            return null;
        });
    }

    /** The childAccount parameter, which must be one of the account's children (else 3105). */
    private static String child(Req req, String account) {
        String child = req.need("childAccount");
        if (!children(req.state, account).contains(child)) throw new Fail(3105);
        return child;
    }

    /** The device named by sn, which must be the account's own (3105 unknown, 3101 not own). */
    private static State.Device own(Req req, String account) {
        State.Device d = req.device("sn");
        if (!account.equals(d.owner)) throw new Fail(3101);
        return d;
    }

    /** The account's children, in the order added (State.ext "children": account -> set). */
    @SuppressWarnings("unchecked")
    public static Set<String> children(State st, String account) {
        Map<String, Set<String>> all = (Map<String, Set<String>>) st.ext.get("children");
        if (all == null) {
            all = seedChildren();
            st.ext.put("children", all);
        }
        return all.computeIfAbsent(account, k -> new LinkedHashSet<>());
    }

    private static Map<String, Set<String>> seedChildren() {
        Map<String, Set<String>> all = new LinkedHashMap<>();
        try {
            JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(State.seedPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : root.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (!a.has("children")) continue;
                Set<String> set = new LinkedHashSet<>();
                for (JsonElement c : a.getAsJsonArray("children")) set.add(c.getAsString());
                all.put(a.get("account").getAsString(), set);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return all;
    }
}
