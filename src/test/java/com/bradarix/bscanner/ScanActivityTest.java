/*
 * Runs ScanActivity under Robolectric with a shadow back camera, feeds it synthetic NV21 preview
 * frames and checks the outcome. Setup registers the camera and runs async work inline, then takes
 * the scanning view's camera so tests can push frames into its preview callback. A frame with a QR
 * code must finish the activity with result code 1 and the text in the "scan" extra. A blank frame
 * must leave it running, and the title bar's right button must toggle the torch.
 */
package com.bradarix.bscanner;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    // the shadow camera's preview size
    private static final int W = 640, H = 480;
    private ScanActivity activity;
    private Camera camera;

    @Before
    public void openScan() {
        // the device has one back camera
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // a frame is decoded on the thread that feeds it; the result still comes back through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class);
        activity = Robolectric.buildActivity(ScanActivity.class, intent).setup().get();
        // Takes the camera opened by the scanning view from its mCamera field, so feed can invoke
        // that camera's preview callback.
        camera = ReflectionHelpers.getField(activity.findViewById(R.id.zxingview), "mCamera");
    }

    /** A white NV21 preview frame, with the QR code of the text drawn in its Y plane when text is given. */
    private static byte[] frame(String text) throws Exception {
        // NV21 is a full-size Y plane followed by interleaved chroma at quarter resolution, so
        // 640x480 needs 307200 * 3 / 2 = 460800 bytes.
        byte[] nv21 = new byte[W * H * 3 / 2];
        // Y of 255 is white, and 128 in every chroma byte means no colour, giving a plain white
        // frame.
        Arrays.fill(nv21, 0, W * H, (byte) 255);
        Arrays.fill(nv21, W * H, nv21.length, (byte) 128);
        if (text != null) {
            // A 300x300 matrix at x offset 170 and y offset 90 is centred in the frame:
            // 170+300+170 = 640 and 90+300+90 = 480.
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < qr.getHeight(); y++)
                for (int x = 0; x < qr.getWidth(); x++)
                    if (qr.get(x, y)) nv21[(y + 90) * W + x + 170] = 0;
        }
        return nv21;
    }

    private void feed(byte[] frame) {
        shadowOf(camera).invokePreviewCallback(frame);
        // The decode result is posted to the main looper, so the looper must be idled before
        // anything is asserted.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void qrCodeReturnsItsText() throws Exception {
        feed(frame("DHZ-TICKET-0001"));
        assertEquals(1, shadowOf(activity).getResultCode());
        assertEquals("DHZ-TICKET-0001", shadowOf(activity).getResultIntent().getStringExtra("scan"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameWithoutCodeKeepsScanning() throws Exception {
        feed(frame(null));
        // A frame with no code must not end the scan, and the next frame that carries a code must
        // still succeed.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getResultIntent());
        feed(frame("DHZ-TICKET-0002"));
        assertEquals("DHZ-TICKET-0002", shadowOf(activity).getResultIntent().getStringExtra("scan"));
    }

    @Test
    public void lightButtonTogglesFlashlight() {
        // Two clicks on the same button check both directions of the toggle, torch on and then
        // off.
        activity.findViewById(R.id.title_bar_right_ll).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        activity.findViewById(R.id.title_bar_right_ll).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }
}
