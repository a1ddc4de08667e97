package com.renvarex;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CallPhoneNo;
import com.renvarex.hxsdk.utils.CollectForwardUtils;
import com.renvarex.stubs.backend.BackendServer;
import com.renvarex.stubs.relay.Relay;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Jobs of a signed-in user against the stand-in backend: sign in as StartPathTest does, open the side menu's items. */
public abstract class SignedInJobs {
    static final String LOGIN = "SdkHuxinActivity/PhoneValidationActivity";
    static BackendServer backend;
    static Relay relay;
    Host host;

    @BeforeClass
    public static void up() throws Exception {
        backend = BackendServer.start();
        relay = Relay.start();
    }

    @AfterClass
    public static void down() {
        relay.close();
        backend.stop();
    }

    @Before
    public void setUp() {
        host = new Host(null);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
        // the process ends with the test: its request queues go, so that no answer left on the way holds up the next
        // start's requests of the same address
        for (Class<?> holder : new Class<?>[]{com.renvarex.hooxin.http.MyRequestQueue.class, com.renvarex.hxsdk.http.MyRequestQueue.class}) {
            for (String name : new String[]{"requestQueue_noCache", "requestQueue_cache"}) {
                Field f = holder.getDeclaredField(name);
                f.setAccessible(true);
                if (f.get(null) != null) {
                    ((RequestQueue) f.get(null)).stop();
                    f.set(null, null);
                }
            }
        }
    }

    /**
     * A new start of the app: Robolectric keeps static fields from test to test while each test gets a new
     * Application, so the singletons that the last test's Application made go, as a process's end would drop them,
     * before this test's service makes its own.
     */
    public static void newProcess() throws Exception {
        Field f = JWrapper.class.getDeclaredField("mJniEx");
        f.setAccessible(true);
        JWrapper old = (JWrapper) f.get(null);
        if (old != null) {
            old.end(false);
            old.finalize();
            f.set(null, null);
            Thread.sleep(300); // the old receive loop ends
        }
        f = CollectForwardUtils.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        f = CallPhoneNo.class.getDeclaredField("mMessageDao"); // else calls go to a last test's database
        f.setAccessible(true);
        f.set(null, null);
    }

    /** To the login screen as a user who has seen the guide, and the code the backend sends for this number. */
    String askCode(String phone) {
        MySharedPreferenceSetData.setFirstApp(false);
        host.launch();
        host.await(LOGIN, 5_000);
        host.type("手机号", phone);
        host.tap("获取验证码");
        Matcher m = Pattern.compile("验证码为：(\\d+)").matcher(host.awaitToast(10_000));
        assertTrue(m.matches());
        return m.group(1);
    }

    /** Through the login screen with that code, to the main screen. */
    void logIn(String phone) {
        host.type("验证码", askCode(phone));
        host.tap("确认");
        host.await("MainActivity", 15_000);
    }

    /** Signed in, past the main screen's first-run guide. */
    void signIn(String phone) {
        logIn(phone);
        host.run(500);
        host.tapScreen();
    }

    /** The side menu's item with this text, and the screen it opens. */
    void menu(String item, String screen) {
        host.tap("菜单");
        host.tap(item);
        host.await(screen, 2_000);
    }

    void back(String to) {
        host.top().onBackPressed();
        host.await(to, 3_000);
    }

    /** Swipes the list's row open to its 删除 button and taps it. */
    void swipeDelete(View list, View row) {
        host.drag(list, list.getWidth() - 20f, row.getTop() + row.getHeight() / 2f, -list.getWidth() / 2f, 0);
        host.run(500);
        host.tap("删除");
    }

    View header(String tag) {
        return host.top().getWindow().getDecorView().findViewWithTag(tag);
    }

    /** A row of my info opens its editor; the text typed into the field is kept with the done button. */
    void edit(String row, String screen, String field, String text, String done) {
        host.tap(row);
        host.await(screen, 1_000);
        host.type(field, text);
        host.tap(done);
        host.await("MyInfoActivity", 5_000);
    }

    /** The backend's answer to a call made with this session, as another device or the server's own clock would. */
    static JSONObject call(String path, String sid, String form) throws Exception {
        return new JSONObject(new String(fetch(path, sid, form), StandardCharsets.UTF_8));
    }

    static byte[] fetch(String path, String sid, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Config.getHttpHost() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "PHPSESSID=" + sid);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream i = c.getInputStream()) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) {
                b.write(buf, 0, n);
            }
            return b.toByteArray();
        }
    }

    static String sid() {
        return SdkSharedPreferenceGetData.getMySessionId(RuntimeEnvironment.getApplication());
    }

    /** The text of the QR code an image view shows, read as a scanner would. */
    static String qr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
    }
}
