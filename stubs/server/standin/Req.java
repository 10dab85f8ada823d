// Stand-in backend (written for this app's tests and start, not the real backend): one API request
// as the handlers see it (parameters, JSON body, uploaded parts, the caller's account).
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

public final class Req {

    /** One multipart part. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    public final String path;
    /** Query-string, url-encoded-body and multipart text parameters. */
    public final Map<String, String> params;
    /** The JSON body, or null. */
    public final JsonObject json;
    /** Multipart file parts by name. */
    public final Map<String, Part> parts;
    /** The Access-Token header, or null. */
    public final String token;
    public final State state;
    public final StandInServer server;

    Req(StandInServer server, String path, Map<String, String> params, JsonObject json,
        Map<String, Part> parts, String token) {
        this.server = server;
        this.state = server.state();
        this.path = path;
        this.params = params;
        this.json = json;
        this.parts = parts;
        this.token = token;
    }

    /** The caller's account; unknown or missing token ⇒ 3100. */
    public State.Account user() {
        State.Account a = state.byToken(token);
        if (a == null) throw new Fail(3100);
        return a;
    }

    /** The caller's account name; unknown or missing token ⇒ 3100. */
    public String account() {
        return user().account;
    }

    /** A parameter from the query/form, else a top-level JSON field (as text), else null. */
    public String param(String name) {
        String v = params.get(name);
        if (v == null && json != null) {
            JsonElement e = json.get(name);
            if (e != null && !e.isJsonNull()) v = e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }
        return v;
    }

    /** A non-empty parameter; missing ⇒ 3103. */
    public String need(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) throw new Fail(3103);
        return v;
    }

    public int needInt(String name) {
        try {
            return Integer.parseInt(need(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(3103);
        }
    }

    public long needLong(String name) {
        try {
            return Long.parseLong(need(name).trim());
        } catch (NumberFormatException e) {
            throw new Fail(3103);
        }
    }

    /** The device with the sn parameter; missing ⇒ 3103, unknown ⇒ 3105. */
    public State.Device device(String param) {
        State.Device d = state.device(need(param));
        if (d == null) throw new Fail(3105);
        return d;
    }

    /** The JSON body as a class (field names = keys); no JSON body ⇒ 3103. */
    public <T> T body(Class<T> type) {
        if (json == null) throw new Fail(3103);
        return StandInServer.GSON.fromJson(json, type);
    }
}
