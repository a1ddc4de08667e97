// Rules of the replacement backend that the app's jobs rest on, driven with loopj calls as the app makes them.
package com.renvarex.stubs.backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Properties;

/**
 * All four tests share one server, so each uses its own numbers (…01, …02, …03 and …04, …05 and
 * …06) to keep their logins, sessions and lists apart.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

    private static BackendServer server;
    /**
     * Base URL with a trailing slash; paths are appended without a leading one.
     */
    private static String host;

    @BeforeClass
    public static void up() throws Exception {
        server = BackendServer.start();
        host = "http://127.0.0.1:" + server.port() + "/";
    }

    @AfterClass
    public static void down() {
        server.stop();
    }

    /**
     * kv alternates names and values: a File value becomes a file part, any other is cast to
     * String, so a value of another type throws ClassCastException and an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static JSONObject post(String path, String sid, Object... kv) throws Exception {
        RequestParams p = new RequestParams();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof File) p.put((String) kv[i], (File) kv[i + 1]); else p.put((String) kv[i], (String) kv[i + 1]);
        }
        SyncHttpClient client = new SyncHttpClient();
        // A null sid sends no cookie, which the session tests use to get the -200 refusal.
        if (sid != null) client.addHeader("Cookie", "PHPSESSID=" + sid);
        // One-element array because the anonymous handler can only write into an effectively final
        // local; it stays null unless the JSONObject success overload runs, and callers then fail
        // with NullPointerException.
        JSONObject[] out = new JSONObject[1];
        // SyncHttpClient runs the handler before post returns, so out[0] is ready when read.
        client.post(host + path, p, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                out[0] = response;
            }
        });
        return out[0];
    }

    private static JSONObject login(String phone, String code) throws Exception {
        // An SMS login: the code goes in as pwd with issms set to 1.
        return post("svc/user/login/msisdn", null, "msisdn", phone, "pwd", code, "issms", "1", "termid", "1");
    }

    private static String sid(String phone) throws Exception {
        // Asks for a code, takes it from the send answer's e field, logs in with it and returns
        // d.sid; each call is a new login for that phone.
        return login(phone, post("svc/send/smsLogin", null, "msisdn", phone).getString("e")).getJSONObject("d").getString("sid");
    }

    @Test
    public void loginChecksTheSmsCodeAndNamesTheRelay() throws Exception {
        JSONObject sent = post("svc/send/smsLogin", null, "msisdn", "13900000001");
        assertEquals("1", sent.getString("s"));
        String code = sent.getString("e");

        // Any code other than the sent one: 654321 when the sent code happens to be 123456, else
        // 123456.
        JSONObject wrong = login("13900000001", code.equals("123456") ? "654321" : "123456");
        assertEquals("-1", wrong.getString("s"));
        assertFalse(wrong.getString("m").isEmpty());

        JSONObject ok = login("13900000001", code);
        assertEquals("1", ok.getString("s"));
        Properties props = new Properties();
        // The expected relay address comes from the same huxin.properties resource, so the test
        // follows whatever host and port it names.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("huxin.properties")) { props.load(in); }
        assertEquals(props.getProperty("jni.host") + ":" + props.getProperty("jni.port"), ok.getJSONObject("d").getString("udp"));
        assertEquals("1", ok.getJSONObject("d").getString("isnew"));

        assertEquals("-1", login("13900000001", code).getString("s")); // a code serves one login
    }

    @Test
    public void sessionCookieIsRequiredAndANewLoginEndsTheOldOne() throws Exception {
        JSONObject none = post("svc/appconfig/sel", null);
        assertEquals("-200", none.getString("s"));
        assertFalse(none.getString("m").isEmpty());
        // The dot-segment paths check that the session rule holds for paths written through .. as
        // well.
        assertEquals("-200", post("svc/../service/rurl/sendpublic", null, "url", "cpapi/mylist/0").getString("s"));

        String first = sid("13900000002");
        assertEquals("1", post("svc/../svc/appconfig/sel", first).getString("s"));
        assertEquals("1", post("svc/../service/rurl/sendpublic", first, "url", "cpapi/mylist/0").getString("s"));

        String second = sid("13900000002");
        // The second login for the same phone makes the first sid refused.
        assertEquals("-200", post("svc/appconfig/sel", first).getString("s"));
        assertEquals("1", post("svc/appconfig/sel", second).getString("s"));
    }

    @Test
    public void uploadNeedsTheTokenOfTheSendingPhoneAndDownloadsAreOpen() throws Exception {
        String sid = sid("13900000003");
        // The second phone logs in so that its number is a known user whose upload with another
        // phone's token can be refused.
        sid("13900000004");
        String token = post("svc/fileTokens/get", sid).getString("d");
        File png = File.createTempFile("avatar", ".png");
        png.deleteOnExit();
        // Arbitrary bytes after a PNG-like start; the download below compares them exactly, so the
        // server must keep the file as sent.
        Files.write(png.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});

        // the app names the file part by the file's path
        assertEquals("-1", post("file/upload/user/pt", null, "msisdn", "13900000004", "tokens", token, png.getAbsolutePath(), png).getString("s"));
        // A token changed by one leading character is refused.
        assertEquals("-1", post("file/upload/user/pt", null, "msisdn", "13900000003", "tokens", "0" + token, png.getAbsolutePath(), png).getString("s"));
        // A part named by the bare file name is accepted too.
        JSONObject up = post("file/upload/user/pt", null, "msisdn", "13900000003", "tokens", token, png.getName(), png);
        assertEquals("1", up.getString("s"));
        // getInt throws unless fileid is present as a number.
        up.getJSONObject("d").getInt("fileid");

        // Fetched with no cookie at all, showing downloads need no session.
        try (InputStream in = new URL(host + "file/download/user/pt?msisdn=13900000003&pt_fid=0").openStream()) {
            assertArrayEquals(Files.readAllBytes(png.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void aNumberIsEitherAContactOrBlacklisted() throws Exception {
        String sid = sid("13900000005");
        assertEquals("1", post("svc/phoneContact/ins", sid, "phone_no", "13900000006", "uname", "Bo", "detail", "").getString("s"));
        // -2 here means the number is already a contact.
        assertEquals("-2", post("svc/blacklist/ins", sid, "phone_no", "13900000006").getString("s"));
        assertEquals("1", post("svc/phoneContact/del", sid, "phone_no", "13900000006").getString("s"));
        assertEquals("1", post("svc/blacklist/ins", sid, "phone_no", "13900000006").getString("s"));
        // Once blacklisted, the number can no longer be added as a contact.
        assertEquals("-2", post("svc/phoneContact/ins", sid, "phone_no", "13900000006", "uname", "Bo").getString("s"));
        assertEquals("13900000006", post("svc/blacklist/list", sid, "page", "1", "size", "20")
                .getJSONObject("d").getJSONArray("items").getJSONObject(0).getString("msisdn"));
    }
}
