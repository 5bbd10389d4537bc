/*
 * Feeds CaptureActivity synthetic camera preview frames through Robolectric's ShadowCamera,
 * reading the activity's private camera field by reflection. A blank frame leaves the activity
 * open. A frame holding a QR code makes it finish with RESULT_OK and the decoded text under
 * codedContent. Pausing the activity must release the camera.
 */
package zalterix.bzqn.com.zalterix.karics.library.zxing.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A 640x480 NV21 preview frame (the camera's default size): white, with a QR code of text. */
    private static byte[] frame(String text) throws Exception {
        // NV21 holds a 640x480 luma plane followed by interleaved chroma at a quarter of the
        // resolution: 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // Luma 255 is white.
        Arrays.fill(nv21, 0, 640 * 480, (byte) 255);
        // Chroma 128 is neutral, so the frame carries no colour.
        Arrays.fill(nv21, 640 * 480, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            for (int y = 0; y < 300; y++) {
                for (int x = 0; x < 300; x++) {
                    if (qr.get(x, y)) {
                        // Only dark modules are written, as black luma; offsets 170 and 90 centre
                        // the 300-pixel code, since (640-300)/2 = 170 and (480-300)/2 = 90.
                        nv21[(y + 90) * 640 + x + 170] = 0;
                    }
                }
            }
        }
        return nv21;
    }

    @Test
    public void aFrameWithAQrCodeReturnsItsTextABlankFrameNothing() throws Exception {
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        Activity capture = controller.get();
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        ShadowCamera shadowCamera = shadowOf(camera);

        // A frame with no code must not end the scan.
        shadowCamera.invokePreviewCallback(frame(null));
        assertFalse(capture.isFinishing());

        shadowCamera.invokePreviewCallback(frame("index.js"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("index.js", shadowOf(capture).getResultIntent().getStringExtra("codedContent"));

        controller.pause();
        assertTrue(shadowCamera.isReleased());
    }
}
