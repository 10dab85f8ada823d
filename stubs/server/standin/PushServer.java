// Stand-in push server for this app's tests and start (not the real one): TCP on loopback speaking the
// DDPush v1 packets of the app's push client. A connection is identified by the uuid of its heartbeat
// (MD5 of an access token the backend issued); pushes are cmd 0x20 {"type":t,"data":"<JSON>"}.
package standin;

import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushServer {

    private static final int VERSION = 1;
    private static final int APP_ID = 1;
    static final int CMD_HEARTBEAT = 0x00;
    static final int CMD_CUSTOM = 0x20;

    /** One client connection; uuid (MD5 hex of its token) is known after its first heartbeat. */
    private static final class Conn {
        final Socket socket;
        final OutputStream out;
        volatile String uuid;

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        synchronized void send(int cmd, byte[] content) throws IOException {
            byte[] p = new byte[5 + content.length];
            p[0] = VERSION;
            p[1] = APP_ID;
            p[2] = (byte) cmd;
            p[3] = (byte) (content.length >> 8);
            p[4] = (byte) content.length;
            System.arraycopy(content, 0, p, 5, content.length);
            out.write(p);
            out.flush();
        }
    }

    private final State state;
    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();
    private volatile boolean running = true;

    PushServer(int port, State state) throws IOException {
        this.state = state;
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
    }

    void start() {
        Thread t = new Thread(this::acceptLoop, "standin-push");
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    void stop() {
        running = false;
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) close(c);
    }

    /** Pushes to every connection of the account (all its valid tokens); returns how many got it. */
    public int push(String account, int type, Object data) {
        Set<String> uuids = new HashSet<>();
        synchronized (state) {
            State.Account a = state.account(account);
            if (a == null) return 0;
            for (String t : a.tokens) uuids.add(State.md5(t));
        }
        return send(uuids, type, data);
    }

    /** Pushes to the connections of one token (e.g. type 101, forced logout, to an older login). */
    public int pushToken(String token, int type, Object data) {
        Set<String> uuids = new HashSet<>();
        uuids.add(State.md5(token));
        return send(uuids, type, data);
    }

    /** Closes every client connection, as a network drop would (the clients reconnect). */
    public void dropAll() {
        for (Conn c : conns) close(c);
    }

    /** How many connections have identified themselves as the account (by any token it was issued). */
    public int connections(String account) {
        int n = 0;
        synchronized (state) {
            for (Conn c : conns) {
                State.Account a = state.byUuid(c.uuid);
                if (a != null && a.account.equals(account)) n++;
            }
        }
        return n;
    }

    private int send(Set<String> uuids, int type, Object data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("data", data == null ? "" : data instanceof String ? (String) data : StandInServer.GSON.toJson(data));
        byte[] content = StandInServer.GSON.toJson(msg).getBytes(StandardCharsets.UTF_8);
        if (content.length > 0xffff) throw new IllegalArgumentException("push content too long");
        int n = 0;
        for (Conn c : conns) {
            if (c.uuid != null && uuids.contains(c.uuid)) {
                try {
                    c.send(CMD_CUSTOM, content);
                    n++;
                } catch (IOException e) {
                    close(c);
                }
            }
        }
        if (StandInServer.VERBOSE) System.out.println("[standin] push type " + type + " to " + n + " connection(s)");
        return n;
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket s = server.accept();
                Conn c = new Conn(s);
                conns.add(c);
                Thread t = new Thread(() -> readLoop(c), "standin-push-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (!running) return;
            }
        }
    }

    /** Client packets: version, appId, cmd, uuid (16), length (u16 BE), content. */
    private void readLoop(Conn c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            byte[] head = new byte[21];
            while (running) {
                in.readFully(head);
                int length = ((head[19] & 0xff) << 8) | (head[20] & 0xff);
                in.readFully(new byte[length]);
                if ((head[0] & 0xff) != VERSION) continue;
                if ((head[2] & 0xff) == CMD_HEARTBEAT) {
                    StringBuilder uuid = new StringBuilder();
                    for (int i = 3; i < 19; i++) uuid.append(String.format("%02x", head[i] & 0xff));
                    c.uuid = uuid.toString();
                    c.send(CMD_HEARTBEAT, new byte[0]);
                }
                // acks (0x10, 0x11, 0x20) need nothing
            }
        } catch (EOFException ignored) {
        } catch (IOException ignored) {
        } finally {
            close(c);
        }
    }

    private void close(Conn c) {
        conns.remove(c);
        try {
            c.socket.close();
        } catch (IOException ignored) {
        }
    }
}
