// Stand-in for Pgyer's update listener: the answer of one update check.
package com.pgyersdk.update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pgyersdk.javabean.AppBean;

import org.json.JSONObject;

/** Stand-in for Pgyer's update listener: the answer of one update check. */
public abstract class UpdateManagerListener {
    public abstract void onUpdateAvailable(String result);

    public abstract void onNoUpdateAvailable();

    /** result: JSON {"data": {"downloadURL", "versionName", "releaseNote"}} (or those keys at the top). */
    public static AppBean getAppBeanFromString(String result) {
        JSONObject json;
        try {
            json = new JSONObject(result);
        } catch (Exception e) {
            json = new JSONObject();
        }
        JSONObject data = json.optJSONObject("data");
        if (data == null) {
            data = json;
        }
        return new AppBean(data.optString("downloadURL", null), data.optString("versionName", null),
                data.optString("releaseNote", null));
    }

    /** Hands the download to whatever opens the link. */
    public static void startDownloadTask(Activity activity, String url) {
        if (url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
