/*
 * Stand-in for the dm7 barcode scanner view, which no registry here serves: only the members that
 * MainScanner calls. It shows the preview of android.hardware.Camera, decodes its preview frames
 * with zxing core and hands the first code found to the ResultHandler, on the main thread that
 * opened the camera. After a result it takes no more frames until the camera is started again.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback, SurfaceHolder.Callback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final SurfaceView surfaceView;
    private Camera camera;
    private ResultHandler resultHandler;
    private boolean surfaceReady;

    public ZXingScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.merge_camera_preview_view_finder, this);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        ((FrameLayout) findViewById(R.id.camera_preview)).addView(surfaceView);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            // Opened on the calling thread, whereas the dm7 view opens the camera on a background
            // handler thread.
            camera = Camera.open();
        } catch (RuntimeException e) {
            // No camera, or another app holds it.
            return;
        }
        if (camera == null) {
            return;
        }
        camera.setOneShotPreviewCallback(this);
        if (surfaceReady) {
            showPreview(surfaceView.getHolder());
        }
    }

    public void stopCamera() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void showPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Result result = null;
        try {
            // The preview is NV21: its first width * height bytes are the luminance plane.
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false))));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            reader.reset();
        }
        if (result == null) {
            camera.setOneShotPreviewCallback(this);
        } else if (resultHandler != null) {
            resultHandler.handleResult(result);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) {
            showPreview(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
    }
}
