/*
 * The camera is opened once permission is granted and released on pause, and the preview starts
 * only when both the camera and the preview surface are ready, whichever comes last. Every preview
 * frame goes to onPreviewFrame, which decodes it with one shared reader. On the first success it
 * stops the callbacks and finishes with the text.
 */
package com.google.zxing;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.common.HybridBinarizer;
import com.zxing.R;

import java.io.IOException;

/**
 * A scan screen: shows the camera's preview in the layout's preview_view and decodes its frames;
 * the first code read is returned as RESULT_OK with the extra "result".
 */
public abstract class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public Camera camera;

    public SurfaceHolder surfaceHolder;

    private boolean surfaceReady;

    /**
     * One reader is kept for all frames; it is reset after each frame.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The subclass layout must contain a SurfaceView with id preview_view.
        setContentView(getLayoutId());
        surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        surfaceHolder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so permission revoked while away is asked for again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first answer matters, since just one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is cleared before release, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Guards against a second open when both onResume and the permission result call this.
        if (camera != null) {
            return;
        }
        camera = Camera.open();
        camera.setPreviewCallback(this);
        startPreview();
    }

    private void startPreview() {
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            // With no display the preview is not started, so no frames come and nothing is
            // scanned.
            return;
        }
        camera.startPreview();
    }

    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        startPreview();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder holder) {
        // While the flag is false, an openCamera does not start the preview.
        surfaceReady = false;
    }

    /** Decodes a preview frame (NV21: its first width x height bytes are the luminance). */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop covers the whole frame with no mirroring, so the code may be anywhere in the
        // picture.
        LuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (NotFoundException e) {
            return; // no code in this frame: keep scanning
        } finally {
            // Runs for hit and miss alike, so the next frame starts clean.
            reader.reset();
        }
        // Stops more frames being decoded while the screen finishes, so only one result is sent.
        camera.setPreviewCallback(null);
        setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
        finish();
    }
}
