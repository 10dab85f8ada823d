// Stand-in backend for this app's tests and start; it is NOT the real backend. A small HTTP server
// (JDK HttpServer, loopback only) answering the app's /sksys/api-v1/... endpoints from an in-memory
// State seeded from seed.json, plus the push server (PushServer, TCP) and device-side hooks.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StandInServer {

    /** Field-name keys, nulls left out: the same JSON the app's Gson-based QrJsonUtil reads. */
    public static final Gson GSON = new Gson();
    /** Prefix of every endpoint path. */
    public static final String API = "/sksys/api-v1/";
    static final boolean VERBOSE = Boolean.getBoolean("standin.verbose");

    /** An endpoint: returns the reply fields (a JsonObject, a Map or an object; null = none) or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Exception;
    }

    private final State state;
    private final HttpServer http;
    private final PushServer push;
    private final ExecutorService pool;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, Integer> answered = new ConcurrentHashMap<>();

    private StandInServer(int httpPort, int pushPort, State state) throws IOException {
        this.state = state;
        this.push = new PushServer(pushPort, state);
        this.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), httpPort), 0);
        this.pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "standin-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        for (Api api : families()) api.register(this);
    }

    /** Starts both servers on 127.0.0.1 (port 0 = a free port) with a fresh State from the seed file. */
    public static StandInServer start(int httpPort, int pushPort) throws IOException {
        StandInServer s = new StandInServer(httpPort, pushPort, State.load(State.seedPath()));
        s.push.start();
        s.http.start();
        return s;
    }

    /** How many requests to this endpoint (path after API) have been answered so far. */
    public int answered(String endpoint) {
        return answered.getOrDefault(API + endpoint, 0);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        push.stop();
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int pushPort() {
        return push.port();
    }

    public State state() {
        return state;
    }

    public PushServer pushServer() {
        return push;
    }

    private Devices devices;

    /** The stand-in hosts' side: alarms, doorbell, keypad, state reports, attention and task events. */
    public synchronized Devices devices() {
        if (devices == null) devices = new Devices(this);
        return devices;
    }

    /** Registers a POST endpoint at its full path ("/sksys/api-v1/..."). */
    public void post(String path, Handler handler) {
        if (routes.putIfAbsent(path, handler) != null) {
            throw new IllegalStateException("endpoint registered twice: " + path);
        }
    }

    // ---- push and device-side hooks

    /** Sends a push (cmd 0x20, {"type":type,"data":"<JSON of data>"}) to every connection of the account. */
    public int push(String account, int type, Object data) {
        return push.push(account, type, data);
    }

    /** Sends a push to every account that sees the device (except {@code except}, may be null). */
    public int pushDevice(State.Device d, int type, Object data, String except) {
        List<String> viewers;
        synchronized (state) {
            viewers = state.viewers(d);
        }
        int n = 0;
        for (String a : viewers) {
            if (!a.equals(except)) n += push.push(a, type, data);
        }
        return n;
    }

    /** The device's online/arm/mains/signal state changed: push type 1 (DevStateMsg) to its viewers. */
    public void deviceStateChanged(String sn) {
        JsonObject m = new JsonObject();
        State.Device d;
        synchronized (state) {
            d = state.device(sn);
            if (d == null) return;
            m.addProperty("sn", d.sn);
            m.addProperty("isOnline", d.online);
            m.addProperty("armStatus", d.armStatus);
            m.addProperty("acStatus", d.acStatus);
            m.addProperty("signalStatus", d.netSignalStatus);
            m.addProperty("timestamp", state.uniqueSeconds());
        }
        pushDevice(d, 1, m, null);
    }

    // ---- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if ("GET".equals(method)) {
                byte[] file;
                synchronized (state) {
                    file = state.files.get(path);
                }
                if (file != null) {
                    send(ex, 200, contentType(path), file);
                    return;
                }
            } else if ("POST".equals(method)) {
                Handler h = routes.get(path);
                if (h != null) {
                    JsonObject reply = call(h, ex, path);
                    if (VERBOSE) System.out.println("[standin] POST " + path + " -> " + reply.get("errCode"));
                    send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                    answered.merge(path, 1, Integer::sum);
                    return;
                }
            }
            if (VERBOSE) System.out.println("[standin] " + method + " " + path + " -> 404");
            send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private JsonObject call(Handler h, HttpExchange ex, String path) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Req.Part> parts = new HashMap<>();
        JsonObject json = null;
        parseForm(ex.getRequestURI().getRawQuery(), params);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        try {
            if (type.startsWith("application/json")) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (!text.isEmpty()) {
                    JsonElement e = JsonParser.parseString(text);
                    if (!e.isJsonObject()) throw new Fail(3103);
                    json = e.getAsJsonObject();
                }
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(ex.getRequestHeaders().getFirst("Content-Type"), body, params, parts);
            }
            Req req = new Req(this, path, params, json, parts, ex.getRequestHeaders().getFirst("Access-Token"));
            Object result;
            synchronized (state) {
                result = h.handle(req);
            }
            return toReply(result);
        } catch (Fail f) {
            JsonObject o = new JsonObject();
            o.addProperty("errCode", f.code);
            o.addProperty("errMsg", f.getMessage());
            return o;
        } catch (com.google.gson.JsonParseException e) {
            return toReply(new Fail(3103));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("errCode", 3200);
            o.addProperty("errMsg", Fail.text(3200));
            return o;
        }
    }

    private static JsonObject toReply(Object r) {
        JsonObject o;
        if (r instanceof Fail) {
            o = new JsonObject();
            o.addProperty("errCode", ((Fail) r).code);
            o.addProperty("errMsg", ((Fail) r).getMessage());
        } else if (r == null) {
            o = new JsonObject();
        } else if (r instanceof JsonObject) {
            o = (JsonObject) r;
        } else {
            o = GSON.toJsonTree(r).getAsJsonObject();
        }
        if (!o.has("errCode")) o.addProperty("errCode", 3000);
        return o;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)(?:^|[;\\s])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(\\S+)");

    private static void parseMultipart(String contentType, byte[] body, Map<String, String> params,
                                       Map<String, Req.Part> parts) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
        if (!b.find()) throw new Fail(3103);
        String delim = "--" + b.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            int start = pos + delim.length();
            if (s.startsWith("--", start)) break;
            int next = s.indexOf(delim, start);
            if (next < 0) break;
            String part = s.substring(start, next);
            if (part.startsWith("\r\n")) part = part.substring(2);
            if (part.endsWith("\r\n")) part = part.substring(0, part.length() - 2);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                byte[] data = part.substring(headEnd + 4).getBytes(StandardCharsets.ISO_8859_1);
                Matcher n = NAME.matcher(head);
                if (n.find()) {
                    Matcher f = FILENAME.matcher(head);
                    Matcher t = PART_TYPE.matcher(head);
                    if (f.find()) {
                        parts.put(n.group(1), new Req.Part(n.group(1), f.group(1), t.find() ? t.group(1) : null, data));
                    } else {
                        params.put(n.group(1), new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    // ---- families

    /** Every non-abstract class of package standin implementing Api, by class name. */
    private static List<Api> families() throws IOException {
        ClassLoader cl = StandInServer.class.getClassLoader();
        URL self = cl.getResource("standin/StandInServer.class");
        if (self == null) throw new IOException("standin/StandInServer.class not found by its class loader");
        List<String> names = new ArrayList<>();
        try {
            if ("file".equals(self.getProtocol())) {
                for (String f : new File(self.toURI()).getParentFile().list()) {
                    if (f.endsWith(".class") && !f.contains("$")) names.add(f.substring(0, f.length() - 6));
                }
            } else if ("jar".equals(self.getProtocol())) {
                JarFile jar = ((JarURLConnection) self.openConnection()).getJarFile();
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String n = e.nextElement().getName();
                    if (n.matches("standin/[^/$]+\\.class")) names.add(n.substring(8, n.length() - 6));
                }
            }
            Collections.sort(names);
            List<Api> apis = new ArrayList<>();
            for (String n : names) {
                Class<?> c = Class.forName("standin." + n, true, cl);
                if (Api.class.isAssignableFrom(c) && !c.isInterface() && !Modifier.isAbstract(c.getModifiers())) {
                    apis.add((Api) c.getDeclaredConstructor().newInstance());
                }
            }
            return apis;
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IOException("cannot list the endpoint families", e);
        }
    }

    /** The start: java standin.StandInServer [httpPort [pushPort]] (defaults 8080, 9966). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 9966;
        StandInServer s = start(port, pushPort);
        System.out.println("stand-in server (not the real backend): http://127.0.0.1:" + s.httpPort()
                + "/sksys, push on 127.0.0.1:" + s.pushPort());
    }
}
