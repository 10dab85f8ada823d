package com.veldetra.shikesweet.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows an image fitted in the view with a centred crop frame at the crop mode's ratio, the rest
 * dimmed. getCroppedBitmap returns that centred part of the image.
 */
public class CropImageView extends ImageView {
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dimPaint = new Paint();
    private final RectF frame = new RectF();
    private final Path dimPath = new Path();
    private CropMode cropMode = CropMode.RATIO_1_1;
    private Bitmap bitmap;

    /** Width to height ratios of the crop frame. */
    public enum CropMode {
        RATIO_1_1(1, 1);

        final int ratioX;
        final int ratioY;

        CropMode(int ratioX, int ratioY) {
            this.ratioX = ratioX;
            this.ratioY = ratioY;
        }
    }

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        dimPaint.setColor(0x99000000);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The largest centred part of the image at the crop mode's ratio, or null without an image. */
    public Bitmap getCroppedBitmap() {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        int[] size = fit(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size[0]) / 2, (bitmap.getHeight() - size[1]) / 2, size[0], size[1]);
    }

    /** The largest width and height at the mode's ratio inside w x h. */
    private int[] fit(float w, float h) {
        float scale = Math.min(w / cropMode.ratioX, h / cropMode.ratioY);
        return new int[]{Math.max(1, (int) (cropMode.ratioX * scale)), Math.max(1, (int) (cropMode.ratioY * scale))};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null || bitmap == null) {
            return;
        }
        // The image's bounds on screen, then the frame centred inside them.
        RectF shown = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        getImageMatrix().mapRect(shown);
        shown.offset(getPaddingLeft(), getPaddingTop());
        int[] size = fit(shown.width(), shown.height());
        frame.set(shown.centerX() - size[0] / 2f, shown.centerY() - size[1] / 2f,
                shown.centerX() + size[0] / 2f, shown.centerY() + size[1] / 2f);
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(shown, Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
