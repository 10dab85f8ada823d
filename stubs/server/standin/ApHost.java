// Stand-in alarm host in AP (hotspot) mode for the app's Wi-Fi setup over UDP; not a real device.
// On 127.0.0.1 it sends its router list (311 bytes) to the phone's port 1159 every 2 s until the
// phone asks for its MAC (cmd 226, answered with a 30-byte reply), and takes the router SSID and
// password with the server address and port (cmd 225).
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ApHost {
    /** The 8-byte packet head; the phone echoes it back in what it sends. */
    static final byte[] HEAD = {'S', 'K', 'A', 'P', 0, 0, 0, 1};
    static final int CMD_ROUTERS = 97, CMD_MAC = 98, CMD_CONFIG = 225, CMD_MAC_QUERY = 226;

    private final String mac;
    private final String[] routers;
    private final int phonePort;
    private final DatagramSocket socket;
    private volatile boolean running = true;
    private volatile boolean macAsked;

    /** From the config packet: the router SSID and password; from each packet: the server address and port. */
    public volatile String ssid, password, serverIp;
    public volatile int serverPort;
    /** Config packets received. */
    public volatile int configs;

    /**
     * @param routers "SSID,level" of each router the host sees (at most 10)
     * @param phonePort the phone's UDP port (1159)
     */
    public ApHost(String mac, int phonePort, String... routers) throws IOException {
        this.mac = mac;
        this.phonePort = phonePort;
        this.routers = routers;
        socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        socket.setSoTimeout(500);
        Thread t = new Thread(this::run, "standin-ap-host");
        t.setDaemon(true);
        t.start();
    }

    public void stop() {
        running = false;
        socket.close();
    }

    private void run() {
        byte[] buf = new byte[1024];
        long lastList = 0;
        while (running) {
            try {
                if (!macAsked && System.currentTimeMillis() - lastList >= 2000) {
                    byte[] list = routerList();
                    socket.send(new DatagramPacket(list, list.length, InetAddress.getLoopbackAddress(), phonePort));
                    lastList = System.currentTimeMillis();
                }
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                handle(Arrays.copyOf(in.getData(), in.getLength()), in.getSocketAddress());
            } catch (SocketTimeoutException e) {
                // next round
            } catch (IOException e) {
                if (running) e.printStackTrace();
                return;
            }
        }
    }

    /** Head, command 97, count, then ten 30-byte slots of "\"SSID\",level" padded with zeros. */
    byte[] routerList() {
        byte[] p = new byte[311];
        System.arraycopy(HEAD, 0, p, 0, 8);
        p[8] = (byte) CMD_ROUTERS;
        p[9] = (byte) Math.min(routers.length, 10);
        for (int i = 0; i < p[9]; i++) {
            int comma = routers[i].lastIndexOf(',');
            byte[] slot = ("\"" + routers[i].substring(0, comma) + "\"," + routers[i].substring(comma + 1))
                    .getBytes(StandardCharsets.UTF_8);
            System.arraycopy(slot, 0, p, 10 + 30 * i, Math.min(slot.length, 30));
        }
        return p;
    }

    /** A phone packet: 95 bytes, head, command, "UO", 40 bytes data, server field (length, address, port). */
    void handle(byte[] p, SocketAddress from) throws IOException {
        if (p.length != 95 || !Arrays.equals(Arrays.copyOf(p, 8), HEAD) || p[9] != 'U' || p[10] != 'O') return;
        int cmd = p[8] & 0xff;
        int len = p[52] & 0xff;
        serverIp = new String(p, 53, Math.min(len, 40), StandardCharsets.US_ASCII);
        serverPort = ((p[93] & 0xff) << 8) | (p[94] & 0xff);
        if (cmd == CMD_MAC_QUERY) {
            macAsked = true;
            byte[] r = new byte[30];
            System.arraycopy(HEAD, 0, r, 0, 8);
            r[8] = (byte) CMD_MAC;
            byte[] m = ("\"" + mac + "\"").getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(m, 0, r, 10, Math.min(m.length, 19));
            socket.send(new DatagramPacket(r, r.length, from));
        } else if (cmd == CMD_CONFIG) {
            String data = new String(p, 12, 40, StandardCharsets.UTF_8).trim();
            int sep = data.indexOf("\",\"");
            if (!data.startsWith("\"") || !data.endsWith("\"") || sep < 0) return;
            password = data.substring(sep + 3, data.length() - 1);
            ssid = data.substring(1, sep);
            configs++;
        }
    }
}
