// Stand-in for Pgyer's update check: asks the stand-in server's release service (POST /release/latest).
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Pgyer's update check. On a worker thread it asks the release service at the address
 * the host config sets (SharedPreferences "host_config": hostAddress, hostPort) for the newest
 * release, {"data": {"versionName", "releaseNote", "downloadURL"}}, and compares its versionName with
 * the installed one. The answer comes on the main looper: onUpdateAvailable with the service's JSON
 * when the release is newer, else (or when the service can't be reached) onNoUpdateAvailable.
 */
public class PgyUpdateManager {
    public static void register(Activity activity, final UpdateManagerListener listener) {
        final Context app = activity.getApplicationContext();
        SharedPreferences config = app.getSharedPreferences("host_config", Context.MODE_PRIVATE);
        final String url = "http://" + config.getString("hostAddress", "") + ":" + config.getString("hostPort", "") + "/release/latest";
        new Thread(new Runnable() {
            @Override
            public void run() {
                String newer = null;
                try {
                    String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    c.setRequestMethod("POST");
                    c.setConnectTimeout(10000);
                    c.setReadTimeout(10000);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = c.getInputStream()) {
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                    }
                    String result = body.toString("UTF-8");
                    if (compare(new JSONObject(result).getJSONObject("data").getString("versionName"), installed) > 0) {
                        newer = result;
                    }
                } catch (Exception e) {
                    // not reached, or no answer that names a version: no update
                }
                final String answer = newer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            listener.onUpdateAvailable(answer);
                        } else {
                            listener.onNoUpdateAvailable();
                        }
                    }
                });
            }
        }).start();
    }

    /** Compares dotted versions ("1.10" > "1.9" > "1.0" = "1"); a part that isn't a number counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D.*$", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
