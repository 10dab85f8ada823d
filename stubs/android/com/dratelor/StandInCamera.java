// Stand-in for the camera SDK's native side (used by JniUtil and Jni) (see the class comment).
package com.dratelor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.dratelor.bean.RemoteVideo;
import com.veldetra.global.MyApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the camera SDK's native side (used by JniUtil and Jni): a few stand-in cameras, the
 * state of each display window, the recordings on the cameras' cards, and the files a real SDK writes.
 * Events go to MyApplication.onJniNotify(what, window index, subtype, obj) on the main looper.
 */
final class StandInCamera {

    /** One stand-in camera, known by its cloud number gid-no (the stand-in server's seed uses the same). */
    static final class Camera {
        final String gid;
        final int no;
        final int port;
        final int type;
        final boolean jfh;
        /** Joins the network only after its Wi-Fi settings were broadcast by Elian. */
        final boolean needsWifi;
        boolean online;
        /** effect_flag kept by the camera; bit 4 flips the picture. */
        int effect;

        Camera(String gid, int no, int port, int type, boolean jfh, boolean needsWifi) {
            this.gid = gid;
            this.no = no;
            this.port = port;
            this.type = type;
            this.jfh = jfh;
            this.needsWifi = needsWifi;
        }
    }

    static final Camera[] CAMERAS = {
            new Camera("S", 838001, 9101, 4, true, false),
            new Camera("S", 838002, 9102, 4, false, false),
            new Camera("S", 838003, 9103, 4, true, true),
    };

    /** State of one display window (the index the screens pass). */
    static final class Window {
        Camera camera;
        boolean textOpen;
        boolean streaming;
        int quality = 1;
        boolean talking;
        boolean audio;
        long recordStart = -1;
        boolean remoteEnabled;
        Recording playing;
        int frame;
        boolean remotePaused;
        Runnable frameTask;
        Runnable downloadTask;
    }

    /** A recording on a camera's card: day yyyyMMdd, start HH:mm:ss, kind N all-day, T timed, M motion, A alarm. */
    static final class Recording {
        final String day;
        final String time;
        final String kind;
        final int frames;

        Recording(String day, String time, String kind, int frames) {
            this.day = day;
            this.time = time;
            this.kind = kind;
            this.frames = frames;
        }

        String path() {
            return "/mnt/sd/rec/" + day + "/" + kind + time.replace(":", "") + ".mp4";
        }
    }

    /** The daily schedule of every stand-in camera: start time, kind, length in frames (10 a second). */
    private static final String[][] SCHEDULE = {
            {"00:00:00", "N", "300"}, {"08:30:00", "T", "200"}, {"12:15:20", "M", "150"}, {"19:42:05", "A", "100"}};
    /** The card keeps this many days, today included. */
    private static final int KEPT_DAYS = 7;
    static final int FRAME_MS = 100;
    static final int BYTES_PER_FRAME = 512;

    static MyApplication app;
    static File logFile;
    static final Map<Integer, Window> WINDOWS = new HashMap<>();
    private static Handler handler;

    private StandInCamera() {
    }

    static Camera find(String gid, int no) {
        for (Camera c : CAMERAS) {
            if (c.gid.equals(gid) && c.no == no) {
                return c;
            }
        }
        return null;
    }

    static Window window(int index) {
        Window w = WINDOWS.get(index);
        if (w == null) {
            w = new Window();
            WINDOWS.put(index, w);
        }
        return w;
    }

    static Handler handler() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /** Posts one event to the application on the main looper; returns the posted task (null without an app). */
    static Runnable notify(final int what, final int index, final int subtype, final Object obj, long delayMs) {
        final MyApplication a = app;
        if (a == null) {
            return null;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                a.onJniNotify(what, index, subtype, obj);
            }
        };
        handler().postDelayed(r, delayMs);
        return r;
    }

    /** The recordings on the card for a day (yyyyMMdd): none for future days or days older than the card keeps. */
    static List<Recording> recordings(String day) {
        List<Recording> list = new ArrayList<>();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
        f.setLenient(false);
        Date date;
        try {
            date = f.parse(day);
        } catch (ParseException e) {
            return list;
        }
        Calendar now = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long days = (today.getTimeInMillis() - date.getTime()) / (24L * 3600 * 1000);
        if (date.getTime() > today.getTimeInMillis() || days >= KEPT_DAYS) {
            return list;
        }
        String nowTime = new SimpleDateFormat("HH:mm:ss", Locale.US).format(now.getTime());
        for (String[] s : SCHEDULE) {
            if (days > 0 || s[0].compareTo(nowTime) <= 0) {
                list.add(new Recording(day, s[0], s[1], Integer.parseInt(s[2])));
            }
        }
        return list;
    }

    /** The recording a file string (Recording.path) names, if the card holds it. */
    static Recording recordingAt(String path) {
        if (path == null) {
            return null;
        }
        String[] parts = path.split("/");
        if (parts.length < 2) {
            return null;
        }
        for (Recording r : recordings(parts[parts.length - 2])) {
            if (r.path().equals(path)) {
                return r;
            }
        }
        return null;
    }

    /** The 163 payload: one line "channel|HH:mm:ss|kind|path" per recording; the cameras have one channel. */
    static byte[] encodeList(List<Recording> list) {
        StringBuilder sb = new StringBuilder();
        for (Recording r : list) {
            sb.append(1).append('|').append(r.time).append('|').append(r.kind).append('|').append(r.path()).append('\n');
        }
        return sb.toString().getBytes();
    }

    static ArrayList<RemoteVideo> decodeList(byte[] buf, int channelNo) {
        ArrayList<RemoteVideo> list = new ArrayList<>();
        for (String line : new String(buf).split("\n")) {
            String[] f = line.split("\\|");
            if (f.length == 4 && f[0].equals(String.valueOf(channelNo))) {
                RemoteVideo v = new RemoteVideo();
                v.remoteDate = f[1];
                v.remoteKind = f[2];
                v.remoteDisk = f[3];
                list.add(v);
            }
        }
        return list;
    }

    static String cameraName(Camera c) {
        return c.gid + c.no;
    }

    static String stamp(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    /** Adds a line to the SDK log (sdk.log in the folder given to initSDK). */
    static synchronized void log(String line) {
        if (logFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(logFile, true)) {
            out.write(stamp("yyyy-MM-dd HH:mm:ss") + " " + line + "\n");
        } catch (IOException ignored) {
        }
    }

    /** Writes a placeholder picture: a plain frame with the camera's number and the time. */
    static boolean writeJpeg(File file, String label) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 60, 80));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(32);
        canvas.drawText(label, 24, 60, paint);
        canvas.drawText(stamp("yyyy-MM-dd HH:mm:ss"), 24, 110, paint);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
            bitmap.recycle();
        }
    }

    /** Writes a minimal MP4: an ftyp box, a moov box holding only the movie header (duration), and padding data. */
    static boolean writeMp4(File file, long durationMs, int dataBytes) {
        file.getParentFile().mkdirs();
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(file));
            out.writeInt(24);
            out.writeBytes("ftypisom");
            out.writeInt(0x200);
            out.writeBytes("isommp41");
            out.writeInt(116);
            out.writeBytes("moov");
            out.writeInt(108);
            out.writeBytes("mvhd");
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(1000);
            out.writeInt((int) durationMs);
            out.writeInt(0x00010000);
            out.writeShort(0x0100);
            out.write(new byte[10]);
            int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
            for (int m : matrix) {
                out.writeInt(m);
            }
            out.write(new byte[24]);
            out.writeInt(2);
            int pad = Math.max(0, dataBytes - 24 - 116 - 8);
            out.writeInt(8 + pad);
            out.writeBytes("mdat");
            out.write(new byte[pad]);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    private static void close(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
