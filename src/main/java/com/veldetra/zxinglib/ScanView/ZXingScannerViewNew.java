/*
 * Runs a one-frame-at-a-time scan loop. The preview starts once the camera is open (startCamera)
 * and the surface exists, whichever happens last, and requestFrame then asks for a single preview
 * frame. onPreviewFrame hands the frame to a single-thread executor, and the main-thread callback
 * either delivers the result or requests the next frame, so the decoding flag keeps at most one
 * frame in flight. stopCamera releases the camera and executor, while surfaceDestroyed only stops
 * the preview for the next surfaceCreated to restart. Flash and focus choices live in fields and
 * are reapplied each time the preview starts.
 */
package com.veldetra.zxinglib.ScanView;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A camera preview that scans for barcodes. The overlay layout given to setContentView lies over
 * the preview. Preview frames are decoded with zxing off the main thread, inside the rectangle
 * the QrSize gives (the whole frame if it gives none); a found code goes to the result handler
 * on the main thread, and scanning then waits until setResultHandler is called again. Without a
 * camera (none present, or it cannot be opened) the view shows the overlay only.
 */
public class ZXingScannerViewNew extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

    /** Gives the part of the view (in its pixels) where codes are looked for. */
    public interface QrSize {
        Rect getDetectRect();
    }

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final SurfaceView preview;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The decoder thread's decode and reset both lock on this reader.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Created in startCamera and shut down in stopCamera; it is null while no camera is open,
     * which onPreviewFrame checks.
     */
    private ExecutorService decoder;
    private Camera camera;
    /**
     * Id of the open camera, which displayOrientation reads for its facing and mounting angle.
     */
    private int cameraId;
    private boolean surfaceReady;
    /**
     * True between a successful startPreview and either stopCamera or surfaceDestroyed; frames are
     * only requested while it holds.
     */
    private boolean previewing;
    /**
     * True from handing a frame to the decoder until its outcome reaches the main thread; it
     * blocks requestFrame so frames never queue up.
     */
    private boolean decoding;
    private boolean flash;
    private boolean autoFocus = true;
    private QrSize qrSize;
    private ResultHandler resultHandler;

    public ZXingScannerViewNew(Context context) {
        this(context, null);
    }

    public ZXingScannerViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Scanning covers QR codes only unless setFormats is called again.
        setFormats(Collections.singletonList(BarcodeFormat.QR_CODE));
    }

    /** Inflates the overlay layout over the preview. */
    public void setContentView(int layoutId) {
        // Because the overlay is added after the preview, it is drawn on top of it.
        View.inflate(getContext(), layoutId, this);
    }

    public void setQrSize(QrSize qrSize) {
        this.qrSize = qrSize;
    }

    public void setFormats(List<BarcodeFormat> formats) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        // The hint map is replaced, not merged, so only the format list is kept as a hint.
        reader.setHints(hints);
    }

    /** Sets the handler and (again) lets frames be scanned. */
    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        // Nothing is requested until the camera is previewing; startPreview then requests the
        // first frame itself.
        requestFrame();
    }

    /** Opens the camera: the given id, or the first back-facing one for -1. */
    public void startCamera(int cameraId) {
        // A call while a camera is open is ignored, so the first id holds until stopCamera.
        if (camera != null) {
            return;
        }
        try {
            int count = Camera.getNumberOfCameras();
            if (count == 0) {
                return;
            }
            int id = cameraId;
            // An out-of-range id falls back to the first back-facing camera, or to camera 0 if
            // none faces back; for example, -1 on a front-only device opens camera 0.
            if (id < 0 || id >= count) {
                id = 0;
                Camera.CameraInfo info = new Camera.CameraInfo();
                for (int i = 0; i < count; i++) {
                    Camera.getCameraInfo(i, info);
                    if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        id = i;
                        break;
                    }
                }
            }
            camera = Camera.open(id);
            this.cameraId = id;
        } catch (RuntimeException e) {
            camera = null;
            return;
        }
        if (camera == null) {
            return;
        }
        decoder = Executors.newSingleThreadExecutor();
        // If the surface does not exist yet, surfaceCreated starts the preview instead.
        if (surfaceReady) {
            startPreview();
        }
    }

    public void stopCamera() {
        if (camera == null) {
            return;
        }
        try {
            // Clearing the callback first keeps a frame from being delivered for a camera about to
            // be released.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
        } catch (RuntimeException ignored) {
            // Already stopped.
        }
        camera.release();
        camera = null;
        previewing = false;
        // Reset so that a restarted camera is not blocked by a decode that was cut short.
        decoding = false;
        // shutdownNow interrupts a running decode and drops any queued one.
        decoder.shutdownNow();
        decoder = null;
    }

    public void setFlash(boolean flash) {
        this.flash = flash;
        applyParameters();
    }

    public boolean getFlash() {
        return flash;
    }

    public void toggleFlash() {
        setFlash(!flash);
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
        applyParameters();
    }

    private void applyParameters() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Only modes the camera lists are set; on a camera without torch support the flash
            // field changes but the light does not.
            String flashMode = flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null) {
                // Continuous-picture focus is used when wanted and supported, otherwise auto focus
                // if listed; with autoFocus false the mode becomes auto, not fixed.
                if (autoFocus && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
            }
            camera.setParameters(parameters);
        } catch (RuntimeException ignored) {
            // A camera that refuses a setting keeps its own.
        }
    }

    private void startPreview() {
        try {
            // The display and rotation must be set before startPreview; a failure at any step
            // leaves previewing false, so no frames are requested.
            camera.setPreviewDisplay(preview.getHolder());
            camera.setDisplayOrientation(displayOrientation());
            applyParameters();
            camera.startPreview();
            previewing = true;
            // Starts the scan loop at once if a result handler is already set.
            requestFrame();
        } catch (Exception e) {
            previewing = false;
        }
    }

    /** The rotation that shows the camera's frames upright on the display. */
    private int displayOrientation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera images are mirrored, so the angle is taken the other way round; for
            // example, mounted at 270 with display rotation 0 gives (360 - 270) % 360 = 90.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // For example, a back camera mounted at 90 on an unrotated display gives 90, the usual
        // portrait case.
        return (info.orientation - degrees + 360) % 360;
    }

    private void requestFrame() {
        if (camera != null && previewing && resultHandler != null && !decoding) {
            // One-shot delivery sends exactly one frame, and the next must be requested again, so
            // frames are pulled only as fast as they are decoded.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames that arrive after stopCamera are dropped.
        if (camera == null || decoder == null || data == null) {
            return;
        }
        Camera.Size size;
        try {
            // The preview size gives the layout of the raw bytes that the luminance source reads.
            size = cam.getParameters().getPreviewSize();
        } catch (RuntimeException e) {
            return;
        }
        final int width = size.width;
        final int height = size.height;
        // The crop is worked out before the hand-off, so the decoder thread never reads the view's
        // size or qrSize.
        final Rect frameRect = frameRect(width, height);
        decoding = true;
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(data, width, height, frameRect);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared here on the main thread, where requestFrame also
                        // checks it.
                        decoding = false;
                        // An outcome that arrives after stopCamera is dropped, and no new frame is
                        // requested.
                        if (camera == null) {
                            return;
                        }
                        if (result != null && resultHandler != null) {
                            ResultHandler handler = resultHandler;
                            // Scanning waits until setResultHandler is called again.
                            resultHandler = null;
                            handler.handleResult(result);
                        } else {
                            requestFrame();
                        }
                    }
                });
            }
        });
    }

    private Result decode(byte[] data, int width, int height, Rect rect) {
        try {
            // The crop is in raw frame pixels; if the rectangle does not fit the frame, the
            // constructor throws IllegalArgumentException, which is caught below and treated as no
            // result.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    rect.left, rect.top, rect.width(), rect.height(), false);
            synchronized (reader) {
                // decodeWithState reuses the hints set by setFormats instead of passing hints for
                // each frame.
                return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            }
        } catch (ReaderException | IllegalArgumentException e) {
            return null;
        } finally {
            synchronized (reader) {
                // The reader is reset after every frame, found or not, so it carries no state into
                // the next one.
                reader.reset();
            }
        }
    }

    /** The detect rectangle in frame pixels (the frame turned as the display shows it). */
    private Rect frameRect(int frameWidth, int frameHeight) {
        Rect full = new Rect(0, 0, frameWidth, frameHeight);
        Rect view = qrSize == null ? null : qrSize.getDetectRect();
        int vw = getWidth();
        int vh = getHeight();
        // Before layout the view size is 0 and cannot scale the rectangle, so the whole frame is
        // scanned.
        if (view == null || vw == 0 || vh == 0) {
            return full;
        }
        Rect r;
        int orientation = displayOrientation();
        // At 90 degrees the frame's x runs down the view and its y runs from the view's right edge
        // to its left; for example, with a 1080x1920 view and a 1920x1080 frame, the detect rect
        // (240,660,840,1260) maps to (660,240,1260,840).
        if (orientation == 90) {
            r = new Rect(view.top * frameWidth / vh, frameHeight - view.right * frameHeight / vw,
                    view.bottom * frameWidth / vh, frameHeight - view.left * frameHeight / vw);
        } else if (orientation == 0) {
            r = new Rect(view.left * frameWidth / vw, view.top * frameHeight / vh,
                    view.right * frameWidth / vw, view.bottom * frameHeight / vh);
        } else {
            // At 180 or 270 degrees the rectangle is not mapped, and the whole frame is scanned.
            return full;
        }
        // intersect clips r to the frame; a rectangle wholly outside it, or one that collapses to
        // nothing, falls back to the full frame.
        return r.intersect(full) && r.width() > 0 && r.height() > 0 ? r : full;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Remembered so that a camera opened later can start its preview straight away.
        surfaceReady = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // After a size or format change, the preview is restarted on the new surface.
        if (camera != null && holder.getSurface() != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // Not started yet.
            }
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera stays open and only the preview stops; surfaceCreated restarts it if the
        // camera is still held.
        surfaceReady = false;
        if (camera != null) {
            try {
                camera.stopPreview();
            } catch (RuntimeException ignored) {
                // Already stopped.
            }
            previewing = false;
        }
    }
}
