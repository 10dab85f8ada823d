/*
 * Talks UDP to a Wi-Fi device through one static socket bound to local port 1159. getUDPData
 * receives one reply on a background thread and parses either a MAC address or a list of scanned
 * networks, forwarding them through ViewObserver. For scan replies it also stores the sender's
 * address, port and 8-byte packet head in Constant. sendUDPData and sendMacUDPData read those
 * Constant values to build 95-byte command packets, so nothing is sent back until a 311-byte scan
 * reply has been received. Each call does its work on a new thread, and close releases the socket
 * and the singleton.
 */
package com.veldetra.utils;

import android.util.Log;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.model.UDPWifiData;
import com.veldetra.shikesweet.model.WifiScanResultVo;
import com.veldetra.shikesweet.observer.ViewObserver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class UDPUtil {

    /**
     * Created lazily by getInstance and cleared by close, so the first getInstance after close
     * builds a fresh instance.
     */
    private static UDPUtil udpUtil;
    /**
     * Static and shared by every instance; it stays null if binding port 1159 fails, and then
     * every receive and send below is skipped.
     */
    private static DatagramSocket socket;
    /**
     * Lock for the parsing block in getUDPData; it belongs to one instance, so it only serializes
     * threads started from the same UDPUtil.
     */
    private Object object = new Object();

    public UDPUtil() {
        // Binds only once; later instances reuse the socket that is already open.
        if (socket == null) {
            try {
                socket = new DatagramSocket(1159);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }

    public static UDPUtil getInstance() {
        if (udpUtil == null) {
            udpUtil = new UDPUtil();
        }
        return udpUtil;
    }

    /**
     * Each call handles exactly one datagram, so call it again to read the next reply.
     */
    public void getUDPData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Datagrams longer than 1024 bytes are cut to fit, so getLength reports at most
                // 1024.
                byte[] data = new byte[1024];
                DatagramPacket packet = new DatagramPacket(data, data.length);
                try {
                    if (socket != null && packet != null) {
                        socket.receive(packet);
                        synchronized (object) {
                            int length = packet.getLength();
                            // The body runs once per packet, since length is set to 0 at its end.
                            while (length > 0) {
                                List<UDPWifiData> wifiDatas = new ArrayList<>();
                                wifiDatas.clear();
                                //通过packet.getLength()判断WIFI模式返回的数据长度值
                                if (length >= 30) {
                                    // A 30-byte reply whose byte 8 is 98 carries MAC address text
                                    // in bytes 10 to 28; other 30-byte replies are ignored.
                                    if (length == 30) {
                                        if (packet.getData()[8] == 98) {//  'b'厂商返回mac地址
                                            byte[] tmps = new byte[19];
                                            System.arraycopy(packet.getData(), 10, tmps, 0, tmps.length);
                                            // trim drops padding zero bytes and spaces, and
                                            // replace removes any double quotes, leaving the bare
                                            // address for observer event 100.
                                            String macAddress = new String(tmps, 0, tmps.length).trim().replace("\"", "");

                                            ViewObserver.getInstance().notifyObserver(100, macAddress);
                                        }
                                    } else if (length == 311) {
                                        byte[] b = new byte[300];
                                        System.arraycopy(packet.getData(), 10, b, 0, b.length);
                                        //每组WIFI长度为30
                                        for (int j = 0; j < b.length / 30; j++) {
                                            byte[] temps = new byte[30];
                                            for (int k = 0; k < temps.length; k++) {
                                                System.arraycopy(b, temps.length * j, temps, 0, temps.length);
                                            }
                                            String string = new String(temps, 0, temps.length);
                                            // An all-zero record trims to empty because trim
                                            // removes NUL characters, so unused slots add no
                                            // entry.
                                            if (null != string && !string.trim().isEmpty()) {
                                                UDPWifiData wifiData = new UDPWifiData();
                                                // A record such as "Home",-60 followed by zero bytes
                                                // splits into "Home and -60 plus zeros; a record
                                                // without exactly one quote-comma separator keeps an
                                                // empty ssid and level 0.
                                                String []split = string.split("\",");
                                                //判断SSID字段是否合法
                                                String ssid = "";
                                                int level = 0;
                                                if (split.length == 2) {
                                                    //补回split时去掉的双引号
                                                    if (split[0] != null){
                                                        ssid = split[0] + "\"";
                                                    }else{
                                                        ssid = "";
                                                    }
                                                    try {
                                                        // trim also drops the trailing zero bytes, so -60
                                                        // parses; any unparsable text falls back to -100.
                                                        level = Integer.parseInt((split[1] != null ? split[1].trim() : "-100"));
                                                    } catch (NumberFormatException e) {
                                                        level = Integer.parseInt("-100");
                                                    }
                                                }
                                                // 去除SSID的前后空格。
                                                ssid = ssid.trim();
                                                //把双引号去掉
                                                if (ssid.length() >= 2) {
                                                    if (ssid.substring(0, 1).equals("\"") && ssid.substring(ssid.length() - 1, ssid.length()).equals("\"")) {//前后双引号返回的SSID
                                                        String subTemp = ssid.substring(1, ssid.length() - 1);
                                                        wifiData.setSsid(subTemp);
                                                    } else if (ssid.substring(0, 1).equals("\"")) {//前有双引号返回的SSID
                                                        String subTemp = ssid.substring(1, ssid.length());
                                                        wifiData.setSsid(subTemp);
                                                    } else if (ssid.substring(ssid.length() - 1, ssid.length()).equals("\"")) {//后有双引号返回的SSID
                                                        String subTemp = ssid.substring(0, ssid.length() - 1);
                                                        wifiData.setSsid(subTemp);
                                                    } else {//SSID前后都没有双引号
                                                        wifiData.setSsid(ssid);
                                                    }
                                                } else {
                                                    //长度小于2时直接去掉双引号
                                                    wifiData.setSsid(ssid.replace("\"", ""));
                                                }
                                                wifiData.setLevel(level);
                                                wifiDatas.add(wifiData);
                                            }
                                        }

                                            //将传输协议包头保存在Constant中，供发送信息使用
                                            if (socket != null) {
                                                // The reply's first 8 bytes become the head reused
                                                // by every outgoing packet, and its source becomes
                                                // the send target; this runs for every 311-byte
                                                // reply, even when no record parsed.
                                                byte[] packHead = new byte[8];
                                                System.arraycopy(packet.getData(), 0, packHead, 0, packHead.length);
                                                // toString of an address without a resolved host
                                                // name starts with a slash, which is removed to
                                                // leave the plain literal address.
                                                Constant.wifi_device_ip = packet.getAddress().toString().replace("/", "").trim();
                                                Constant.wifi_device_port = packet.getPort();
                                                Constant.wifi_cmd_pack_head = packHead;

                                                // Event 101 carries the list, which may be empty.
                                                ViewObserver.getInstance().notifyObserver(101, wifiDatas);
                                            }

                                    }
                                }

                                length = 0;
                                String tmpStr = "";
                                if (wifiDatas != null) {
                                    for (int i = 0; i < wifiDatas.size(); i++) {
                                        tmpStr += " 【" + (wifiDatas.get(i).getSsid()) + "】";
                                    }
                                }
                                // Logs each parsed SSID wrapped in 【】, or an empty string after a
                                // MAC reply.
                                Log.e("AP datas:", tmpStr);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 发送UDP数据
     *
     * @param namePwd      wifi名称和密码
     * @param serAddr      服务器地址
     * @param port         服务器端口
     * @param mSendUDPListener 回调接口
     */
    public void sendUDPData(final String namePwd, final String serAddr, final
    int port, final OnSendUDPListener mSendUDPListener) {

        // Sends the same packet twice, three seconds apart; only the second send can trigger
        // sendUDPSuccess.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // send returns false only when namePwd exceeds 40 bytes, so the sleep and second
                // send still happen when no device address is known yet.
                boolean isSuccess = send(namePwd, serAddr, port, mSendUDPListener, false);
                if (isSuccess) {
                    //延时3s后在发送一包
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    //发包
                    send(namePwd, serAddr, port, mSendUDPListener, true);
                } else if (mSendUDPListener != null) {
                    // Reached only in the oversize case.
                    mSendUDPListener.arrayIndexOutOfBounds();
                }
            }
        }).start();
    }

    /**
     * 发送UDP数据的方法
     *
     * @param namePwd      wifi名称和密码
     * @param serAddr      服务器地址
     * @param port         服务器端口
     * @param mSendUDPListener 回调接口
     * @param isCallback   是否调用接口中sendUDPSuccess方法
     * @return wifi名称和密码超出长度返回false, 否则返回true
     */
    private boolean send(String namePwd, String serAddr, int port, OnSendUDPListener
            mSendUDPListener, boolean isCallback) {
        boolean sent = false;
        // Without a device address and port taken from a scan reply, nothing is sent, yet the
        // method still returns true.
        if (Constant.wifi_device_ip != null && Constant.wifi_device_port != -1) {
            InetAddress serverAddress;
            try {
                serverAddress = InetAddress.getByName(Constant.wifi_device_ip);
                int devicePort;
                devicePort = Constant.wifi_device_port;
                // Layout: bytes 0-7 head, 8 command, 9-11 fixed flags, 12-51 data, 52-94 server; 8
                // + 4 + 40 + 43 = 95.
                byte[] dataPack = new byte[95]; //总包
                byte[] data = new byte[40]; //WIFI字段（或mac地址字段）
                byte[] server = new byte[43]; //服务器字段
                byte[] ssidPwd;
                byte[] ipAddr;
                byte[] portByte;
                byte[] headPack; //包头

                // getBytes uses the platform default charset, so the 40-byte limit counts encoded
                // bytes, not characters.
                ssidPwd = namePwd.getBytes();
                ipAddr = serAddr.getBytes();
                // Ports above 32767 wrap to a negative short, but the low 16 bits, the only ones
                // sent, stay the same.
                portByte = shortToBytes((short) port);
                // Relies on a scan reply having stored the head; its first 8 bytes are copied.
                headPack = (byte[]) Constant.wifi_cmd_pack_head;
                //组装包头
                System.arraycopy(headPack, 0, dataPack, 0, 8);

                dataPack[8] = (byte) 225;

                //组装data段及sever段成功标志
                dataPack[9] = (byte) 85;
                dataPack[10] = (byte) 79;
                dataPack[11] = (byte) 0x00;

                //data段及server段清0

                for (int i = 0; i < data.length; i++) {
                    data[i] = 0x00;
                }

                for (int i = 0; i < server.length; i++) {
                    server[i] = 0x00;
                }
                //将wifi的名字及密码取出，判断是否超出预定长度(超出则判为非法)。
                if (ssidPwd.length > data.length) {
                    return false;
                }

                System.arraycopy(ssidPwd, 0, data, 0, ssidPwd.length);
                //组装server段数据
                server[0] = (byte) ipAddr.length;
                System.arraycopy(ipAddr, 0, server, 1, ipAddr.length);
                // portByte is low byte first, so this stores the port high byte first: 30010 =
                // 0x753A gives server[41] = 0x75 and server[42] = 0x3A.
                server[41] = portByte[1];
                server[42] = portByte[0];
                //组装总包
                System.arraycopy(data, 0, dataPack, 12, data.length);
                System.arraycopy(server, 0, dataPack, 52, server.length);
                int len = dataPack.length;
                DatagramPacket packet;
                packet = new DatagramPacket(dataPack, len, serverAddress, devicePort);
                try {
                    if (socket != null && packet != null) {
                        socket.send(packet);
                        // sent stays false after a send error or with no socket, which suppresses
                        // the success callback below.
                        sent = true;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

        if (sent && isCallback && mSendUDPListener != null) {
            mSendUDPListener.sendUDPSuccess();
        }
        // True here whether or not the packet went out.
        return true;
    }

    /**
     * 发送传输MAC的数据包
     *
     * @param connectData WIFI实体类
     * @param macAddress  mac地址
     */
    public void sendMacUDPData(WifiScanResultVo connectData, String macAddress) {
        // Acts only for encryption type 17 when no MAC address is known; in every other case
        // nothing is sent.
        if (connectData.getEncryptionType() == 17 &&
                (macAddress == null || macAddress.trim().isEmpty())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InetAddress serverAddress = null;
                    int devicePort;
                    // A failed lookup leaves serverAddress null, and the packet is still built.
                    if (Constant.wifi_device_ip != null) {
                        try {
                            serverAddress = InetAddress.getByName(Constant.wifi_device_ip);
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        }
                        if (Constant.wifi_device_port != -1) {
                            devicePort = Constant.wifi_device_port;
                            byte[] dataPack = new byte[95]; //总包
                            byte[] data = new byte[40]; //WIFI字段（或mac地址字段）
                            byte[] server = new byte[43]; //服务器字段
                            byte[] ssidPwd;
                            byte[] ipAddr;
                            byte[] portByte;
                            byte[] headPack; //包头

                            // The fixed 12-byte text always fits the 40-byte data field, so no
                            // length check is made here.
                            ssidPwd = "123,12345678".getBytes();
                            // Constant.IP_ADDRESS_COMMON must fit in the 40 address bytes of the
                            // server field.
                            ipAddr = Constant.IP_ADDRESS_COMMON.getBytes();
                            portByte = shortToBytes((short) 30010);
                            headPack = (byte[]) Constant.wifi_cmd_pack_head;
                            //组装包头
                            System.arraycopy(headPack, 0, dataPack, 0, 8);
                            // Same 95-byte layout as send, differing in this command byte and in
                            // the fixed data, address and port.
                            dataPack[8] = (byte) 226;

                            //组装data段及sever段成功标志
                            dataPack[9] = (byte) 85;
                            dataPack[10] = (byte) 79;
                            dataPack[11] = (byte) 0x00;

                            //data段及server段清0

                            for (int i = 0; i < data.length; i++) {
                                data[i] = 0x00;
                            }

                            for (int i = 0; i < server.length; i++) {
                                server[i] = 0x00;
                            }
                            System.arraycopy(ssidPwd, 0, data, 0, ssidPwd.length);
                            //组装server段数据
                            server[0] = (byte) ipAddr.length;
                            System.arraycopy(ipAddr, 0, server, 1, ipAddr.length);
                            server[41] = portByte[1];
                            server[42] = portByte[0];
                            //组装总包
                            System.arraycopy(data, 0, dataPack, 12, data.length);
                            System.arraycopy(server, 0, dataPack, 52, server.length);
                            int len = dataPack.length;
                            DatagramPacket packet;
                            packet = new DatagramPacket(dataPack, len, serverAddress, devicePort);
                            try {
                                if (socket != null && packet != null) {
                                    socket.send(packet);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();
        }
    }

    /**
     * short转为byte[]（低字节在前）
     */
    public static byte[] shortToBytes(short num) {
        // Example: 8080 = 0x1F90 gives {0x90, 0x1F}; the byte cast keeps only the low 8 bits after
        // each shift, so sign extension has no effect.
        byte[] b = new byte[2];
        for (int i = 0; i < 2; i++) {
            b[i] = (byte) (num >>> (i * 8));
        }
        return b;
    }

    /**
     * Each byte becomes two lowercase hex digits and a space, e.g. {0x0A, (byte)0xFF} gives "0a ff
     * "; masking with 0xf keeps negative bytes in range.
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append("0123456789abcdef".charAt((b >> 4) & 0xf))
                    .append("0123456789abcdef".charAt(b & 0xf))
                    .append(" ");
        }
        return sb.toString();
    }

    /**
     * 发送UDP数据接口
     */
    public interface OnSendUDPListener {
        /**
         * wifi名称和密码超出长度
         */
        void arrayIndexOutOfBounds();

        /**
         * 发送UDP数据成功
         */
        void sendUDPSuccess();
    }

    /**
     * Clearing both statics lets getInstance bind port 1159 again; a thread blocked in receive
     * ends through its IOException handler.
     */
    public void close() {
        if (socket != null && !socket.isClosed()) {
            socket.close();
            socket = null;
            udpUtil = null;
        }
    }
}
