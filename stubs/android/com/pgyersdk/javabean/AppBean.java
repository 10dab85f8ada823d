package com.pgyersdk.javabean;

/** Stand-in for Pgyer's update description: a released version of the app. */
public class AppBean {
    private final String downloadURL;
    private final String versionName;
    private final String releaseNote;

    public AppBean(String downloadURL, String versionName, String releaseNote) {
        this.downloadURL = downloadURL;
        this.versionName = versionName;
        this.releaseNote = releaseNote;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getReleaseNote() {
        return releaseNote;
    }
}
