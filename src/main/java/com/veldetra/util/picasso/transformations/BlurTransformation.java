/*
 * A Picasso transformation that shrinks a bitmap by the sampling factor and then blurs it.
 * transform scales the bitmap, copies its pixels into an array, runs boxBlur back and forth
 * between two buffers, and builds a new ARGB_8888 bitmap from the result. boxBlur uses clamp and
 * index to walk rows or columns with the edge pixels repeated.
 */
package com.veldetra.util.picasso.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a picture: it is scaled down by the sampling factor, then box-blurred with the given
 * radius (three passes each way, close to a Gaussian blur).
 */
public class BlurTransformation implements Transformation {
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        // Both values are at least 1, so the sampling divisor is never zero and the blur window
        // spans at least three pixels.
        this.radius = Math.max(1, radius);
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // Integer division floored at 1: 1000x600 with sampling 4 gives 250x150.
        int w = Math.max(1, source.getWidth() / sampling);
        int h = Math.max(1, source.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        // Caps the radius at the longer side. A wider window would only repeat the edge pixels
        // more.
        int r = Math.min(radius, Math.max(w, h));
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, tmp, w, h, r, true);
            // Each pair goes from pixels to tmp along rows, then back along columns, so every pass
            // ends in pixels.
            boxBlur(tmp, pixels, w, h, r, false);
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        // createScaledBitmap can return the source itself when the size is unchanged. Picasso
        // expects the source to be recycled once a new bitmap is returned.
        if (scaled != source) {
            scaled.recycle();
        }
        source.recycle();
        return result;
    }

    /** One running-average pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, red = 0, g = 0, b = 0;
            // Seeds the sum for the window around index 0, with positions before the start
            // counting as the first pixel.
            for (int i = -r; i <= r; i++) {
                int p = src[index(line, clamp(i, length), w, horizontal)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                // Each channel is the truncated mean: with r = 1 (window 3), red values 10, 10 and
                // 40 give 20. The window then slides one step by dropping position i - r and
                // adding i + r + 1.
                dst[index(line, i, w, horizontal)] = ((a / window) << 24) | ((red / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, clamp(i - r, length), w, horizontal)];
                int in = src[index(line, clamp(i + r + 1, length), w, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : i >= length ? length - 1 : i;
    }

    private static int index(int line, int i, int w, boolean horizontal) {
        return horizontal ? line * w + i : i * w + line;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so different radius or sampling settings stay apart.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
