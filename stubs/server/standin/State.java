// Stand-in backend (written for this app's tests and start, not the real backend): the in-memory
// model it answers from (accounts, tokens, devices and their state, history, notice, app info),
// seeded from stubs/server/standin/seed.json.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Everything the stand-in holds. HTTP handlers run while holding this object's monitor; tests and
 * device-side hooks that change it from another thread do the same: {@code synchronized (state) {...}}.
 */
public final class State {

    public static final class Account {
        public String account;
        /** MD5 hex of the password, as the app sends it; compared case-insensitively. */
        public String password;
        public String name;
        public String passAns;
        /** 0 ordinary, 1 admin. */
        public int userType;
        /** Path of the head picture (served by this server), or null. */
        public String headPath;
        /** Tokens issued to this account, oldest first (only valid ones). */
        public final List<String> tokens = new ArrayList<>();
        /** Last client-run-status (0 background, 1 foreground), -1 before any. */
        public int runStatus = -1;
        public long lastHeartbeat;
        /** Room for other families' per-account data (child accounts, addresses...). */
        public final Map<String, Object> ext = new HashMap<>();
    }

    public static final class Device {
        public String sn;
        public String deviceType;
        public int typeCode;
        public String versionName;
        public int version;
        /** The owner's alias (and anybody's without an own alias). */
        public String alias;
        /** Aliases set by other viewers. */
        public Map<String, String> aliases = new HashMap<>();
        /** Owning account, null = in the factory registry, not bound. */
        public String owner;
        /** Accounts it was shared to (ownership 1). */
        public Set<String> shared = new HashSet<>();
        /** Temporary attention: account -> expiry (ms) (ownership 2 while unexpired). */
        public Map<String, Long> attention = new HashMap<>();
        /** Temporarily authorised accounts (ownership 3). */
        public Set<String> tempAuth = new HashSet<>();
        public boolean online;
        /** UI numbering: -1 unknown, 0 disarmed, 1 armed, 2 half-armed. */
        public int armStatus = -1;
        public int acStatus = -1;
        public int netSignalStatus = -1;
        public boolean alarming;
        public Long alarmLogId;
        public String cameraSn;
        public boolean managed;
        /** For an SK838 camera: the sn of the 9120 host it is bound to, or null. */
        public String host;
        /** Room for other families' per-device data (settings, zones, backups...). */
        public final Map<String, Object> ext = new HashMap<>();

        public boolean isCamera() {
            return "SK838".equals(deviceType);
        }

        public String aliasFor(String account) {
            String a = aliases.get(account);
            return a != null ? a : alias;
        }
    }

    /** One history row (history-v1): op 1 armed, 2 disarmed, 3 half-armed, 4 alarm, 5 doorbell, 7 state, 8 managed. */
    public static final class Record {
        public String sn;
        public String operator;
        public String content;
        /** ms */
        public long time;
        public int op;
    }

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Valid token -> account. */
    public final Map<String, String> tokens = new HashMap<>();
    /** MD5 hex of every token ever issued -> account (the push identity). */
    public final Map<String, String> uuids = new HashMap<>();
    /** Token -> the app install that logged in (appKey without its time suffix). */
    public final Map<String, String> tokenInstall = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    /** Oldest first. */
    public final List<Record> history = new ArrayList<>();
    public JsonObject notice = new JsonObject();
    public JsonObject appInfo = new JsonObject();
    /** The app's newest release (the release service): versionName, releaseNote, downloadURL (a served file's path). */
    public JsonObject release = new JsonObject();
    /** Stored feedback (advice-v1): {account, advice, tel, email, time}. */
    public final List<JsonObject> advices = new ArrayList<>();
    /** Uploaded files by path ("/files/..."). */
    public final Map<String, byte[]> files = new HashMap<>();
    /** Room for other families' global data (organisations, alarm logs...). */
    public final Map<String, Object> ext = new HashMap<>();

    private long lastMillis;
    private long lastSeconds;
    private long lastId = 1000;

    // ---- look-ups

    public Account account(String account) {
        return account == null ? null : accounts.get(account);
    }

    public Account byToken(String token) {
        return token == null ? null : accounts.get(tokens.get(token));
    }

    /** The account whose token has this MD5 (hex, any case), or null. */
    public Account byUuid(String md5Hex) {
        return md5Hex == null ? null : accounts.get(uuids.get(md5Hex.toLowerCase()));
    }

    public Device device(String sn) {
        return sn == null ? null : devices.get(sn);
    }

    /** The account's relation to the device: 0 own, 1 shared, 2 attention (unexpired), 3 temp-auth, -1 none. */
    public int ownership(Device d, String account) {
        if (account == null) return -1;
        if (account.equals(d.owner)) return 0;
        if (d.shared.contains(account)) return 1;
        Long until = d.attention.get(account);
        if (until != null && until > System.currentTimeMillis()) return 2;
        if (d.tempAuth.contains(account)) return 3;
        return -1;
    }

    /** Every account that sees the device in its list. */
    public List<String> viewers(Device d) {
        List<String> list = new ArrayList<>();
        for (String a : accounts.keySet()) {
            if (ownership(d, a) >= 0) list.add(a);
        }
        return list;
    }

    /** The SK838 cameras bound to a host. */
    public List<Device> camerasOf(String hostSn) {
        List<Device> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (hostSn.equals(d.host)) list.add(d);
        }
        return list;
    }

    // ---- changes

    /** Issues a fresh token to the account; install = the app install it came from (may be null). */
    public String issueToken(Account a, String install) {
        String token = Long.toHexString(nextId()) + java.util.UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(token);
        tokens.put(token, a.account);
        uuids.put(md5(token), a.account);
        if (install != null) tokenInstall.put(token, install);
        return token;
    }

    /** Makes a token invalid (its requests get 3100). */
    public void revokeToken(String token) {
        String acct = tokens.remove(token);
        Account a = account(acct);
        if (a != null) a.tokens.remove(token);
        tokenInstall.remove(token);
    }

    public Record addHistory(String sn, String operator, String content, int op) {
        Record r = new Record();
        r.sn = sn;
        r.operator = operator;
        r.content = content;
        r.time = uniqueMillis();
        r.op = op;
        history.add(r);
        return r;
    }

    /** Saves a file and returns the path it is served at (GET, resolved against http://host:port). */
    public String putFile(String dir, String name, byte[] data) {
        String path = "/files/" + dir + "/" + name.replaceAll("[^A-Za-z0-9_.-]", "_");
        files.put(path, data);
        return path;
    }

    /** Publishes a release of the app; its package is served at the downloadURL path. */
    public void publish(String versionName, String releaseNote) {
        release = new JsonObject();
        release.addProperty("versionName", versionName);
        release.addProperty("releaseNote", releaseNote);
        release.addProperty("downloadURL", putFile("release", "app-" + versionName + ".apk",
                ("stand-in package " + versionName).getBytes(StandardCharsets.UTF_8)));
    }

    /** A new id (alarm logs, backups, ...). */
    public synchronized long nextId() {
        return ++lastId;
    }

    /** Now in ms, strictly increasing between calls (the app drops pushes it has seen). */
    public synchronized long uniqueMillis() {
        lastMillis = Math.max(System.currentTimeMillis(), lastMillis + 1);
        return lastMillis;
    }

    /** Now in seconds, strictly increasing between calls. */
    public synchronized long uniqueSeconds() {
        lastSeconds = Math.max(System.currentTimeMillis() / 1000, lastSeconds + 1);
        return lastSeconds;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- seed

    /** The seed file: -Dstandin.seed, else stubs/server/standin/seed.json under the working directory. */
    static Path seedPath() {
        String p = System.getProperty("standin.seed");
        return p != null ? Paths.get(p)
                : Paths.get(System.getProperty("user.dir"), "stubs", "server", "standin", "seed.json");
    }

    static State load(Path seed) throws IOException {
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8))
                .getAsJsonObject();
        State s = new State();
        for (JsonElement e : root.getAsJsonArray("accounts")) {
            Account a = StandInServer.GSON.fromJson(e, Account.class);
            a.password = md5(a.password); // the seed holds the plain password
            s.accounts.put(a.account, a);
        }
        for (JsonElement e : root.getAsJsonArray("devices")) {
            Device d = StandInServer.GSON.fromJson(e, Device.class);
            s.devices.put(d.sn, d);
        }
        long now = System.currentTimeMillis();
        JsonArray rows = root.getAsJsonArray("history");
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject();
            Record r = StandInServer.GSON.fromJson(o, Record.class);
            r.time = now - o.get("minutesAgo").getAsLong() * 60000L;
            s.history.add(r);
        }
        s.history.sort((x, y) -> Long.compare(x.time, y.time));
        s.notice = root.getAsJsonObject("notice");
        s.appInfo = root.getAsJsonObject("appInfo");
        JsonObject release = root.getAsJsonObject("release");
        s.publish(release.get("versionName").getAsString(), release.get("releaseNote").getAsString());
        return s;
    }
}
