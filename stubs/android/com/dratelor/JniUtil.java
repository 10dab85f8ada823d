// Stand-in for the camera SDK's Java bridge (see the class comment).
package com.dratelor;

import android.os.SystemClock;
import android.view.Surface;

import com.dratelor.StandInCamera.Camera;
import com.dratelor.StandInCamera.Recording;
import com.dratelor.StandInCamera.Window;
import com.dratelor.bean.RemoteVideo;
import com.veldetra.global.Constant;
import com.veldetra.global.MyApplication;
import com.veldetra.shikesweet.model.jvvideo.JVChannel;
import com.veldetra.shikesweet.model.jvvideo.JVDevice;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for the camera SDK's Java bridge: talks to the stand-in cameras of StandInCamera and reports
 * through MyApplication.onJniNotify(what, window index, subtype, obj) on the main looper.
 */
public class JniUtil {
    private static final Object LOCK = new Object();
    /** Elian broadcast start (uptime ms), -1 when not sending; a waiting camera joins after ELIAN_JOIN_MS of it. */
    private static long elianStart = -1;
    private static final long ELIAN_JOIN_MS = 2000;
    private static boolean searchOpen;
    private static final List<Runnable> searchReplies = new ArrayList<>();

    public static void createDirectory(String path) {
        if (path != null) {
            new File(path).mkdirs();
        }
    }

    /** Keeps the application for the callbacks and starts the SDK log (sdk.log) in the log folder. */
    public static void initSDK(MyApplication app, String logPath, String param) throws IOException {
        synchronized (LOCK) {
            reset();
            StandInCamera.app = app;
        }
        createDirectory(logPath);
        StandInCamera.logFile = new File(logPath, "sdk.log");
        StandInCamera.log("stand-in camera SDK started");
    }

    public static void deinitSDK() {
        synchronized (LOCK) {
            reset();
            StandInCamera.app = null;
        }
    }

    private static void reset() {
        for (Window w : StandInCamera.WINDOWS.values()) {
            close(w);
        }
        StandInCamera.WINDOWS.clear();
        for (Camera c : StandInCamera.CAMERAS) {
            c.online = !c.needsWifi;
            c.effect = 0;
        }
        elianStart = -1;
        stopSearchLan();
    }

    /** The stand-in reads the device passed to connectDevice; nothing to keep here. */
    public static void setHelperToDevice(JVDevice device) {
    }

    /** 161/1 then 162 {"device_type","is_jfh"} when the camera is on the network, else 161/4 {"msg"}. */
    public static void connectDevice(JVDevice device, JVChannel channel, Surface surface) {
        int index = channel.getIndex();
        synchronized (LOCK) {
            Window w = StandInCamera.window(index);
            close(w);
            Camera cam = StandInCamera.find(device.getGroup(), device.getSn());
            if (cam == null || !cam.online) {
                StandInCamera.notify(161, index, 4, "{\"msg\":\"connect timeout!\"}", 0);
                return;
            }
            w.camera = cam;
            w.streaming = true;
            StandInCamera.notify(161, index, 1, null, 0);
            StandInCamera.notify(162, index, 0, "{\"device_type\":" + cam.type + ",\"is_jfh\":" + cam.jfh + "}", 0);
        }
    }

    public static boolean disconnectChannel(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.remove(index);
            if (w != null) {
                close(w);
            }
            return true;
        }
    }

    /** Ends what runs in a window: playback, download, a recording (its file is written). */
    private static void close(Window w) {
        stopRemote(w);
        if (w.downloadTask != null) {
            StandInCamera.handler().removeCallbacks(w.downloadTask);
            w.downloadTask = null;
        }
        if (w.recordStart >= 0) {
            finishRecord(w);
        }
        w.camera = null;
        w.textOpen = false;
        w.streaming = false;
        w.talking = false;
        w.audio = false;
    }

    private static Window connected(int index) {
        Window w = StandInCamera.WINDOWS.get(index);
        return w != null && w.camera != null ? w : null;
    }

    public static boolean pauseVideo(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null) {
                return false;
            }
            w.streaming = false;
            return true;
        }
    }

    /** Streams again; the first picture is reported by 169. */
    public static boolean resumeVideo(int index, Surface surface) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null) {
                return false;
            }
            w.streaming = true;
            StandInCamera.notify(169, index, 0, null, 0);
            return true;
        }
    }

    /** 164/66 when the talk opens, 164/67 when the camera already talks with another window. */
    public static void startVoiceCall(int index, boolean b) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null) {
                return;
            }
            for (Window other : StandInCamera.WINDOWS.values()) {
                if (other != w && other.camera == w.camera && other.talking) {
                    StandInCamera.notify(164, index, 67, null, 0);
                    return;
                }
            }
            w.talking = true;
            StandInCamera.notify(164, index, 66, null, 0);
        }
    }

    /** Closes the talk; nothing is reported. */
    public static void stopVoiceCall(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w != null) {
                w.talking = false;
            }
        }
    }

    /** The stand-in camera has no speaker: the microphone sound goes nowhere; the SDK log tells it. */
    public static void startRecordSendAudio(int index) {
        StandInCamera.log("talk window " + index + " audio start");
    }

    public static void stopRecordSendAudio(int index) {
        StandInCamera.log("talk window " + index + " audio stop");
    }

    /** The stand-in camera has no pan/tilt motor: the SDK log tells each command (cmd 1..4, start or stop). */
    public static void sendCtrlCMDLongPush(int index, int cmd, boolean start, int speed) {
        StandInCamera.log("ptz window " + index + " cmd " + cmd + (start ? " start" : " stop") + " speed " + speed);
    }

    /** A picture is shown while the live stream flows or a remote file plays. */
    private static boolean showing(Window w) {
        return w != null && (w.streaming || (w.playing != null && !w.remotePaused));
    }

    /** Saves the shown picture as a .jpg into the gallery's photo folder. */
    public static boolean capture(int index) {
        Camera cam;
        synchronized (LOCK) {
            Window w = connected(index);
            if (!showing(w)) {
                return false;
            }
            cam = w.camera;
        }
        String name = StandInCamera.cameraName(cam);
        File file = new File(Constant.VIDEO_SCREENSHOTS_SAVE_PATH, name + "_" + StandInCamera.stamp("yyyyMMdd_HHmmss_SSS") + ".jpg");
        return StandInCamera.writeJpeg(file, name);
    }

    public static boolean checkRecord(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            return w != null && w.recordStart >= 0;
        }
    }

    public static boolean startRecord(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (!showing(w) || w.recordStart >= 0) {
                return false;
            }
            w.recordStart = SystemClock.uptimeMillis();
            return true;
        }
    }

    /** Ends the recording and writes it as an .mp4 into the gallery's video folder. */
    public static boolean stopRecord(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            return w != null && w.recordStart >= 0 && finishRecord(w);
        }
    }

    private static boolean finishRecord(Window w) {
        long duration = SystemClock.uptimeMillis() - w.recordStart;
        w.recordStart = -1;
        File file = new File(Constant.VIDEO_RECORD_SAVE_PATH,
                StandInCamera.cameraName(w.camera) + "_" + StandInCamera.stamp("yyyyMMdd_HHmmss") + ".mp4");
        return StandInCamera.writeMp4(file, duration, 0);
    }

    public static boolean isPlayAudio(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            return w != null && w.audio;
        }
    }

    public static boolean startAudioMonitor(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null) {
                return false;
            }
            w.audio = true;
            return true;
        }
    }

    public static boolean stopAudioMonitor(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            if (w != null) {
                w.audio = false;
            }
            return true;
        }
    }

    /** Opens the text channel: 165/81 {"flag":3,"msg":stream parameters}, and the first time 165/82 (ask for the stream). */
    public static void requestTextChat(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null) {
                return;
            }
            reportParams(index, w);
            if (!w.textOpen) {
                w.textOpen = true;
                StandInCamera.notify(165, index, 82, null, 0);
            }
        }
    }

    private static void reportParams(int index, Window w) {
        String msg = "effect_flag=" + w.camera.effect + ";MobileCH=2;MainStreamQos=" + w.quality
                + ";MobileQuality=" + w.quality + ";";
        StandInCamera.notify(165, index, 81, "{\"flag\":3,\"msg\":\"" + msg + "\"}", 0);
    }

    /** Settings sent as "key=value;" text (Jni.rotateVideo, Jni.sendString); reply reports the parameters back. */
    static void applyText(int index, String text, boolean reply) {
        HashMap<String, String> map = genMsgMap(text);
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null || map == null) {
                return;
            }
            try {
                if (map.containsKey("effect_flag")) {
                    w.camera.effect = Integer.parseInt(map.get("effect_flag"));
                }
                if (map.containsKey("MobileQuality")) {
                    int q = Integer.parseInt(map.get("MobileQuality"));
                    if (q >= 1 && q <= 3) {
                        w.quality = q;
                    }
                }
            } catch (NumberFormatException ignored) {
            }
            if (reply) {
                reportParams(index, w);
            }
        }
    }

    /** The first picture of the live stream is reported by 169. */
    public static void requestStreamData(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w != null && w.streaming) {
                StandInCamera.notify(169, index, 0, null, 0);
            }
        }
    }

    /** Parses "k=v;k=v;..."; null for null text. */
    public static HashMap<String, String> genMsgMap(String msg) {
        if (msg == null) {
            return null;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String pair : msg.split(";")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
        return map;
    }

    /** date = "yyyyMMdd000000yyyyMMdd000000": answers 163 with the day's list (byte[]), or null when not connected. */
    public static void checkRemoteData(int index, String date) {
        synchronized (LOCK) {
            Window w = connected(index);
            byte[] list = null;
            if (w != null && date != null && date.length() >= 8) {
                list = StandInCamera.encodeList(StandInCamera.recordings(date.substring(0, 8)));
            }
            StandInCamera.notify(163, index, 0, list, 0);
        }
    }

    public static ArrayList<RemoteVideo> getRemoteList(byte[] buf, int deviceType, int channelNo) {
        return buf == null ? null : StandInCamera.decodeList(buf, channelNo);
    }

    /** The path of the recording on the camera's card. */
    public static String getPlayFileString(RemoteVideo v, boolean isJFH, int deviceType, int year, int month, int day,
                                           int position) {
        return String.format("/mnt/sd/rec/%04d%02d%02d/%s%s.mp4", year, month, day, v.remoteKind,
                v.remoteDate.replace(":", ""));
    }

    public static void enableRemotePlay(int index, boolean on) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w != null) {
                w.remoteEnabled = on;
                if (!on) {
                    stopRemote(w);
                }
            }
        }
    }

    /** Plays a recording: 167/8 {"total"}, then 167/1 (key frame) or 167/2 per frame, 169 after the first, 172/16 at the end. */
    public static boolean playRemoteFile(int index, String file) {
        synchronized (LOCK) {
            Window w = connected(index);
            Recording r = StandInCamera.recordingAt(file);
            if (w == null || !w.remoteEnabled || r == null) {
                return false;
            }
            stopRemote(w);
            w.playing = r;
            w.frame = 0;
            w.remotePaused = false;
            StandInCamera.notify(167, index, 8, "{\"total\":" + r.frames + "}", 0);
            w.frameTask = frameTask(index, w, r);
            StandInCamera.handler().postDelayed(w.frameTask, StandInCamera.FRAME_MS);
            return true;
        }
    }

    private static Runnable frameTask(final int index, final Window w, final Recording r) {
        return new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) {
                    if (w.playing != r || w.remotePaused) {
                        return;
                    }
                    w.frame++;
                    StandInCamera.notify(167, index, w.frame % 10 == 1 ? 1 : 2, null, 0);
                    if (w.frame == 1) {
                        StandInCamera.notify(169, index, 0, null, 0);
                    }
                    if (w.frame >= r.frames) {
                        w.playing = null;
                        w.frameTask = null;
                        StandInCamera.notify(172, index, 16, null, 0);
                    } else {
                        StandInCamera.handler().postDelayed(this, StandInCamera.FRAME_MS);
                    }
                }
            }
        };
    }

    private static void stopRemote(Window w) {
        if (w.frameTask != null) {
            StandInCamera.handler().removeCallbacks(w.frameTask);
            w.frameTask = null;
        }
        w.playing = null;
        w.remotePaused = false;
    }

    public static boolean pausePlay(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null || w.playing == null || w.remotePaused) {
                return false;
            }
            w.remotePaused = true;
            StandInCamera.handler().removeCallbacks(w.frameTask);
            return true;
        }
    }

    public static boolean goonPlay(int index) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w == null || w.playing == null || !w.remotePaused) {
                return false;
            }
            w.remotePaused = false;
            StandInCamera.handler().postDelayed(w.frameTask, StandInCamera.FRAME_MS);
            return true;
        }
    }

    public static void stopRemoteFile(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            if (w != null) {
                stopRemote(w);
            }
        }
    }

    /** frame: position in frames, as counted by 167. */
    public static void seekTo(int index, int frame) {
        synchronized (LOCK) {
            Window w = connected(index);
            if (w != null && w.playing != null) {
                w.frame = Math.max(0, Math.min(frame, w.playing.frames - 1));
            }
        }
    }

    /** Nothing is drawn by the stand-in, so the surface is not kept. */
    public static void pauseSurface(int index) {
    }

    public static void resumeSurface(int index, Surface surface) {
    }

    /**
     * Downloads a recording into the file name (a path): 166/33 {"length","size"}
     * (bytes; size is the part since the last report, the first report has the length only), then 166/34;
     * 166/35 when the camera is not connected, the recording is unknown or the file cannot be written (a
     * name that is no full path included: an app's working directory is not writable).
     */
    public static void startRemoteDownload(final int index, byte[] file, String name) {
        synchronized (LOCK) {
            final Window w = connected(index);
            Recording r = file == null ? null : StandInCamera.recordingAt(new String(file));
            if (w == null || r == null || name == null || !new File(name).isAbsolute()) {
                StandInCamera.notify(166, index, 35, null, 0);
                return;
            }
            if (w.downloadTask != null) {
                StandInCamera.handler().removeCallbacks(w.downloadTask);
            }
            final long length = (long) r.frames * StandInCamera.BYTES_PER_FRAME;
            final long durationMs = (long) r.frames * StandInCamera.FRAME_MS;
            final File target = new File(name);
            StandInCamera.notify(166, index, 33, "{\"length\":" + length + ",\"size\":0}", 0);
            w.downloadTask = new Runnable() {
                long done;

                @Override
                public void run() {
                    synchronized (LOCK) {
                        if (w.downloadTask != this) {
                            return;
                        }
                        long part = Math.min(16384, length - done);
                        done += part;
                        StandInCamera.notify(166, index, 33, "{\"length\":" + length + ",\"size\":" + part + "}", 0);
                        if (done < length) {
                            StandInCamera.handler().postDelayed(this, StandInCamera.FRAME_MS);
                            return;
                        }
                        w.downloadTask = null;
                        boolean ok = StandInCamera.writeMp4(target, durationMs, (int) length);
                        StandInCamera.notify(166, index, ok ? 34 : 35, null, 0);
                    }
                }
            };
            StandInCamera.handler().postDelayed(w.downloadTask, StandInCamera.FRAME_MS);
        }
    }

    public static void cancelRemoteDownload(int index) {
        synchronized (LOCK) {
            Window w = StandInCamera.WINDOWS.get(index);
            if (w != null && w.downloadTask != null) {
                StandInCamera.handler().removeCallbacks(w.downloadTask);
                w.downloadTask = null;
            }
        }
    }

    public static boolean initElian() {
        return true;
    }

    /** Broadcasts the Wi-Fi settings; a waiting camera joins the network after ELIAN_JOIN_MS of it. */
    public static void sendElian(String ssid, String password, byte authMode) {
        synchronized (LOCK) {
            settleElian();
            elianStart = ssid == null || ssid.isEmpty() ? -1 : SystemClock.uptimeMillis();
        }
    }

    public static void stopElian() {
        synchronized (LOCK) {
            settleElian();
            elianStart = -1;
        }
    }

    private static void settleElian() {
        if (elianStart >= 0 && SystemClock.uptimeMillis() - elianStart >= ELIAN_JOIN_MS) {
            for (Camera c : StandInCamera.CAMERAS) {
                c.online = true;
            }
        }
    }

    public static void startSearchLan(String filter) {
        synchronized (LOCK) {
            searchOpen = true;
        }
    }

    /** Each camera on the network answers with 174 {"gid","no","ip","port","count","netmod","timeout":0}; the search ends with timeout 1. */
    public static void searchLanDev() {
        synchronized (LOCK) {
            settleElian();
            if (!searchOpen) {
                return;
            }
            int delay = 0;
            for (Camera c : StandInCamera.CAMERAS) {
                if (c.online) {
                    delay += 200;
                    searchReplies.add(StandInCamera.notify(174, 0, 0, "{\"gid\":\"" + c.gid + "\",\"no\":" + c.no
                            + ",\"ip\":\"127.0.0.1\",\"port\":" + c.port + ",\"count\":1,\"netmod\":"
                            + (c.needsWifi ? 1 : 0) + ",\"timeout\":0}", delay));
                }
            }
            searchReplies.add(StandInCamera.notify(174, 0, 0,
                    "{\"gid\":\"\",\"no\":0,\"ip\":\"\",\"port\":0,\"count\":0,\"netmod\":0,\"timeout\":1}", 1000));
        }
    }

    public static void stopSearchLan() {
        synchronized (LOCK) {
            searchOpen = false;
            for (Runnable r : searchReplies) {
                if (r != null) {
                    StandInCamera.handler().removeCallbacks(r);
                }
            }
            searchReplies.clear();
        }
    }
}
