/*
 * Round-trips a QR code. QRImageUtil draws one with a logo in the middle, frame turns that bitmap
 * into a grey byte plane, and CaptureActivity.decode must read back the same text. The text is
 * then fed to handleDecode, and the test checks which intent the finishing capture screen starts:
 * for a card, for the app's share link, and for an ordinary web address.
 */
package com.renvarex.Zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A code the app draws (QRCodeActivity's card, SharedActivity's link), scanned, opens that user. */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    /** A camera preview frame of the bitmap: its luminance plane, as PlanarYUVLuminanceSource reads it. */
    private static byte[] frame(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] y = new byte[w * h];
        for (int i = 0; i < pixels.length; i++) {
            // Grey is the plain mean of the red, green and blue bytes, and alpha is ignored. For
            // example, the logo colour 0xff3366cc gives (51+102+204)/3 = 119. The array is
            // row-major with w bytes per row, matching getPixels with stride w.
            y[i] = (byte) (((pixels[i] >> 16 & 0xff) + (pixels[i] >> 8 & 0xff) + (pixels[i] & 0xff)) / 3);
        }
        return y;
    }

    private static Intent scan(String text) {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).create().get();
        capture.handleDecode(text);
        // handleDecode must finish the capture screen. The next started intent is what the scan
        // opened.
        assertTrue(capture.isFinishing());
        return shadowOf(capture).getNextStartedActivity();
    }

    @Test
    public void scannedCardOrShareLinkOpensThatUser() {
        // The card carries the user's header in the middle, as QRCodeActivity draws it.
        Bitmap logo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xff3366cc);
        String card = "MECARD:TEL:13800000001;N:张三;";
        Bitmap qr = QRImageUtil.createQRImage(card, 300, 300, logo);
        String text = CaptureActivity.decode(frame(qr), 300, 300);
        assertEquals(card, text);

        Intent open = scan(text);
        // A MECARD with TEL opens SdkHuxinActivity carrying the phone and the class name of the
        // user-info screen.
        assertEquals(SdkHuxinActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("13800000001", open.getStringExtra("phone"));
        assertEquals(UsersInfoActivity.class.getName(), open.getStringExtra("extra.className"));

        // The share link from AppConfig also yields its phone. Any other address is opened with
        // ACTION_VIEW.
        assertEquals("13800000002", scan(AppConfig.getQrCodeLinkedUrl("13800000002")).getStringExtra("phone"));
        assertEquals(Intent.ACTION_VIEW, scan("http://example.com/page").getAction());
    }
}
