// Stand-in for the DDPush v1 client's Message, written for this app: one packet received from
// the push server (layout in TCPClientBase).
package org.ddpush.im.v1.client.appuser;

public class Message {

    private final byte[] data;

    Message(byte[] data) {
        this.data = data;
    }

    /** The command byte (0x10 general, 0x11 category, 0x20 custom). */
    public int getCmd() {
        return data[2] & 0xff;
    }

    /** The length of the content that follows the 5-byte header. */
    public int getContentLength() {
        return ((data[3] & 0xff) << 8) | (data[4] & 0xff);
    }

    /** The whole packet, header included (the content starts at index 5). */
    public byte[] getData() {
        return data;
    }
}
