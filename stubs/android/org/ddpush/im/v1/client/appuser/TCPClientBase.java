// Stand-in for the DDPush v1 TCP client, written for this app: keeps a TCP connection to the push
// server, sends heartbeats, acknowledges and hands on the packets it receives, reconnects after a
// drop.
package org.ddpush.im.v1.client.appuser;

import android.util.Log;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wire format (all lengths big-endian unsigned 16-bit):
 * server to client: [0] version 1, [1] app id, [2] cmd, [3..4] content length, [5..] content;
 * client to server: [0] version 1, [1] app id, [2] cmd, [3..18] uuid, [19..20] content length,
 * [21..] content.
 * The client sends a heartbeat (cmd 0x00, no content) on connecting and every heartbeat interval.
 * From the server: 0x00 (heartbeat answer) is swallowed; 0x10 (no content), 0x11 (8 bytes) and
 * 0x20 (at least 1 byte) are acknowledged with a packet of the same cmd (0x10/0x20 empty, 0x11
 * with the 8 bytes) and then passed to onPushMessage; anything else is dropped.
 */
public abstract class TCPClientBase {

    private static final String TAG = "TCPClientBase";
    private static final int VERSION = 1;
    private static final int CMD_HEARTBEAT = 0x00;
    private static final int CMD_GENERAL = 0x10;
    private static final int CMD_CATEGORY = 0x11;
    private static final int CMD_CUSTOM = 0x20;
    /** Read time-out: short, so heartbeats go out on time; a time-out is no error. */
    private static final int READ_TIMEOUT_MS = 1000;
    private static final long RETRY_PAUSE_MS = 1000;

    private final byte[] uuid;
    private final int appId;
    private final String serverAddr;
    private final int serverPort;
    private final int connectTimeoutMs;
    private volatile long heartbeatIntervalMs = 50000;

    private volatile boolean running;
    private volatile Socket socket;
    private Thread worker;
    private ExecutorService deliverer;

    public TCPClientBase(byte[] uuid, int appid, String serverAddr, int serverPort,
            int connectTimeoutSeconds) {
        if (uuid == null || uuid.length != 16) {
            throw new IllegalArgumentException("uuid must be 16 bytes");
        }
        if (appid < 1 || appid > 255) {
            throw new IllegalArgumentException("appid must be 1..255");
        }
        if (serverAddr == null || serverAddr.trim().isEmpty()) {
            throw new IllegalArgumentException("server address is blank");
        }
        this.uuid = uuid.clone();
        this.appId = appid;
        this.serverAddr = serverAddr.trim();
        this.serverPort = serverPort;
        this.connectTimeoutMs = connectTimeoutSeconds * 1000;
    }

    public void setHeartbeatInterval(int seconds) {
        heartbeatIntervalMs = seconds * 1000L;
    }

    /** Starts connecting on a worker thread; returns at once. */
    public synchronized void start() {
        if (running) {
            return;
        }
        running = true;
        deliverer = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "ddpush-message");
            t.setDaemon(true);
            return t;
        });
        worker = new Thread(this::connectLoop, "ddpush-tcp");
        worker.setDaemon(true);
        worker.start();
    }

    /** Closes the connection and stops the threads; messages not yet handed on are dropped. */
    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        closeQuietly(socket);
        worker.interrupt();
        deliverer.shutdown();
    }

    /** Asked before each connection attempt; false waits and asks again. */
    public abstract boolean hasNetworkConnection();

    /** Called when the client goes idle after a heartbeat (a device may sleep then). */
    public abstract void trySystemSleep();

    /** Each acknowledged packet, in order, on the client's message thread. */
    public abstract void onPushMessage(Message message);

    private void connectLoop() {
        while (running) {
            Socket s = null;
            try {
                if (hasNetworkConnection()) {
                    s = new Socket();
                    socket = s;
                    s.connect(new InetSocketAddress(serverAddr, serverPort), connectTimeoutMs);
                    s.setSoTimeout(READ_TIMEOUT_MS);
                    s.setTcpNoDelay(true);
                    session(s.getInputStream(), s.getOutputStream());
                }
            } catch (IOException | RuntimeException e) {
                if (running) {
                    Log.w(TAG, "push connection to " + serverAddr + ":" + serverPort + ": " + e);
                }
            } finally {
                closeQuietly(s);
                socket = null;
            }
            if (running) {
                try {
                    Thread.sleep(RETRY_PAUSE_MS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }

    /** Runs one connection until it drops or the client stops. */
    private void session(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[5 + 0xffff];
        int have = 0;
        send(out, CMD_HEARTBEAT, null);
        long lastHeartbeat = System.currentTimeMillis();
        while (running) {
            if (System.currentTimeMillis() - lastHeartbeat >= heartbeatIntervalMs) {
                send(out, CMD_HEARTBEAT, null);
                lastHeartbeat = System.currentTimeMillis();
                trySystemSleep();
            }
            int n;
            try {
                n = in.read(buf, have, buf.length - have);
            } catch (SocketTimeoutException e) {
                continue;
            }
            if (n < 0) {
                throw new EOFException("closed by server");
            }
            have += n;
            int off = 0;
            while (have - off >= 5) {
                int len = ((buf[off + 3] & 0xff) << 8) | (buf[off + 4] & 0xff);
                if (have - off < 5 + len) {
                    break;
                }
                received(out, Arrays.copyOfRange(buf, off, off + 5 + len));
                off += 5 + len;
            }
            System.arraycopy(buf, off, buf, 0, have - off);
            have -= off;
        }
    }

    private void received(OutputStream out, byte[] packet) throws IOException {
        if ((packet[0] & 0xff) != VERSION) {
            return;
        }
        int cmd = packet[2] & 0xff;
        int len = packet.length - 5;
        if (cmd == CMD_GENERAL && len == 0) {
            send(out, CMD_GENERAL, null);
        } else if (cmd == CMD_CATEGORY && len == 8) {
            send(out, CMD_CATEGORY, Arrays.copyOfRange(packet, 5, 13));
        } else if (cmd == CMD_CUSTOM && len >= 1) {
            send(out, CMD_CUSTOM, null);
        } else {
            // heartbeat answers and malformed packets
            return;
        }
        final Message m = new Message(packet);
        deliverer.execute(() -> {
            if (!running) {
                return;
            }
            try {
                onPushMessage(m);
            } catch (RuntimeException e) {
                Log.e(TAG, "onPushMessage", e);
            }
        });
    }

    private void send(OutputStream out, int cmd, byte[] content) throws IOException {
        int len = content == null ? 0 : content.length;
        byte[] p = new byte[21 + len];
        p[0] = VERSION;
        p[1] = (byte) appId;
        p[2] = (byte) cmd;
        System.arraycopy(uuid, 0, p, 3, 16);
        p[19] = (byte) (len >> 8);
        p[20] = (byte) len;
        if (len > 0) {
            System.arraycopy(content, 0, p, 21, len);
        }
        out.write(p);
        out.flush();
    }

    private static void closeQuietly(Socket s) {
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
