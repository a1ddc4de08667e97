/*
 * Checks the two QR screens by decoding the drawn bitmap with ZXing through qr(). The personal
 * card must hold a MECARD with the signed-in phone and the name set just before. The share code
 * must hold the app link built from Config.getHttpHost() and the phone, and the share button is
 * checked through the chooser intent Robolectric records.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My QR card, and sharing the app: the codes they draw hold what a scanner needs, the share sends the link. */
@RunWith(RobolectricTestRunner.class)
public class QrShareTest extends SignedInJobs {

    @Test
    public void myQrCodeCarriesMyPhoneAndName() throws Exception {
        signIn("13800000431");
        menu("个人信息", "MyInfoActivity");
        // The name is changed first, so the card must carry a value set in this test.
        edit("名字", "EditUserNameActivity", "请输入名字", "小红", "保存");
        host.top().onBackPressed();
        host.await("MainActivity", 1_000);

        menu("我的二维码", "QRCodeActivity");
        // The expected text follows the pattern MECARD:TEL:<phone>;N:<name>;.
        assertEquals("MECARD:TEL:13800000431;N:小红;", qr((ImageView) host.top().findViewById(R.id.iv_qrCode)));
        assertTrue(host.shows("小红"));
    }

    @Test
    public void shareShowsTheDownloadCodeAndSendsTheLink() throws Exception {
        signIn("13800000432");
        menu("关于呼信", "AboutActivity");
        host.tap("分享呼信");
        host.await("SharedActivity", 1_000);
        String link = Config.getHttpHost() + "app/13800000432";
        assertEquals(link, qr((ImageView) host.top().findViewById(R.id.iv_QRCode)));

        host.view("分享给好友").performClick();
        Intent chooser = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps an ACTION_SEND of plain text whose text ends with the same link as the
        // code.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(link));
    }
}
