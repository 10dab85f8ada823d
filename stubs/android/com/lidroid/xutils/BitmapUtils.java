// Stand-in for xUtils 2's BitmapUtils, written for this app: holds the configuration LoginActivity
// sets (the app displays no image through it).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {

    private int loadingImage;
    private int loadFailedImage;
    private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultLoadingImage(int resId) {
        this.loadingImage = resId;
        return this;
    }

    public BitmapUtils configDefaultLoadFailedImage(int resId) {
        this.loadFailedImage = resId;
        return this;
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        this.bitmapConfig = config;
        return this;
    }
}
