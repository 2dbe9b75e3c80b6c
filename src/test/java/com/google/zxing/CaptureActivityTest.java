/*
 * Tests both scan screens by feeding a made-up camera preview frame through the shadow camera. The
 * library's scanner keeps running on a blank frame. Both screens finish with RESULT_OK and the
 * decoded text in the "result" extra once a frame holds a QR code. Camera permission is granted
 * before each test so the activity can open its camera.
 */
package com.google.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;

import com.dorrazo.ssgw.app.home.ScanCaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** A preview frame in the camera's format (NV21) of the camera's preview size, showing the QR code of text, or blank. */
    static byte[] frame(Camera camera, String text) throws WriterException {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A full luma plane is followed by chroma at a quarter of the samples per channel, giving
        // 1.5 bytes per pixel. For example, 640 by 480 gives 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Luma 0xFF is white and chroma 128 is neutral, so the blank frame is plain white.
        Arrays.fill(frame, (byte) 0xFF);
        Arrays.fill(frame, size.width * size.height, frame.length, (byte) 128);
        if (text != null) {
            // The code is drawn as a square in the top-left corner of the luma plane, sized to the
            // shorter side, with row y starting at y times the width.
            int side = Math.min(size.width, size.height);
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Set modules become black luma 0, and clear ones stay white.
                    frame[y * size.width + x] = code.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
        return frame;
    }

    static void assertFrameGivesResult(CaptureActivity activity) throws WriterException {
        shadowOf(activity.camera).invokePreviewCallback(frame(activity.camera, "https://qr.test/x"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("https://qr.test/x", shadowOf(activity).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanScreenKeepsScanningBlankFramesAndReturnsQrText() throws WriterException {
        BTScanCaptureActivity activity = Robolectric.buildActivity(BTScanCaptureActivity.class).setup().get();
        shadowOf(activity.camera).invokePreviewCallback(frame(activity.camera, null));
        assertFalse(activity.isFinishing());
        assertFrameGivesResult(activity);
    }

    @Test
    public void appScanScreenReturnsQrText() throws WriterException {
        assertFrameGivesResult(Robolectric.buildActivity(ScanCaptureActivity.class).setup().get());
    }
}
