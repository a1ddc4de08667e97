package com.renvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renvarex.hooxin.dynamiclayout.view.ChatView;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.utils.MessageRemindUitl;
import com.renvarex.hxsdk.views.ActuallocationView;
import com.renvarex.hxsdk.views.CallWindowView;
import com.renvarex.hxsdk.views.CollectItemView;
import com.renvarex.hxsdk.views.chat.BaseChatView;
import com.renvarex.hxsdk.views.chat.ChatImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import uk.co.senab.photoview.PhotoView;

/**
 * Messages and chat as a user does them: the talk list, the chat (text, SMS, picture, card, location and its sharing),
 * favourites and the image viewer, the call window when the phone rings. The other user is a Peer: a
 * device of its own on the relay.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends SignedInJobs {
    private static final String ME = "13800000061", FRIEND = "13800000062", CHAT = "SdkHuxinActivity/ChatActivity";

    @Before
    public void signInAsMe() throws Exception {
        newProcess();
        signIn(ME);
    }

    /** Another user's device, talking to the relay as the native library does (see stubs/native/huxin.c). */
    static final class Peer implements AutoCloseable {
        final String phone;
        final DatagramSocket socket;
        private long localId;

        Peer(String phone) throws Exception {
            this.phone = phone;
            socket = new DatagramSocket();
            Context app = RuntimeEnvironment.getApplication();
            socket.connect(new InetSocketAddress(Config.getJNIHost(app), Config.getJNIPort(app)));
            socket.setSoTimeout(50);
            send(0);
        }

        /** A text to this phone: protocol 1, the receiver (2), its text (25). */
        void text(String to, String text) throws Exception {
            send(1, 2, to, 12, ++localId, 36, 0L, 37, 0L, 43, 0L, 25, text);
        }

        /** A packet with the session (uid 1, session id 9, own phone 2) and these tags (number, then value). */
        private void send(int proto, Object... tags) throws Exception {
            ByteBuffer b = ByteBuffer.allocate(4096);
            Object[] session = {1, (long) phone.hashCode() & 0xffffff, 9, "peer-" + phone, 2, phone};
            List<Object> all = new ArrayList<>(asList(session).subList(0, proto == 0 ? 6 : 4));
            all.addAll(asList(tags));
            b.putInt(proto).putShort((short) (all.size() / 2));
            for (int i = 0; i < all.size(); i += 2) {
                b.putInt((Integer) all.get(i));
                if (all.get(i + 1) instanceof Long) {
                    b.put((byte) 0).putInt(8).putLong((Long) all.get(i + 1));
                } else {
                    byte[] v = ((String) all.get(i + 1)).getBytes(StandardCharsets.UTF_8);
                    b.put((byte) 1).putInt(v.length).put(v);
                }
            }
            socket.send(new DatagramPacket(b.array(), b.position()));
        }

        /**
         * What reached this device so far, each acknowledged: a text as "1:text", a picture as "2:file id", a location (7)
         * or a sharing's begin, point and end (8, 10, 11) as "7:lon,lat".
         */
        List<String> received() throws Exception {
            List<String> got = new ArrayList<>();
            byte[] buf = new byte[65536];
            while (true) {
                DatagramPacket d = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(d);
                } catch (SocketTimeoutException e) {
                    return got;
                }
                ByteBuffer r = ByteBuffer.wrap(d.getData(), 0, d.getLength());
                int proto = r.getInt();
                Map<Integer, byte[]> tags = new HashMap<>();
                for (int n = r.getShort(); n > 0; n--) {
                    int tag = r.getInt();
                    r.get();
                    byte[] v = new byte[r.getInt()];
                    r.get(v);
                    tags.put(tag, v);
                }
                if (proto >= 1 && proto <= 11) {
                    String text = proto == 1 ? str(tags, 25) : proto == 2 ? str(tags, 15) : str(tags, 21) + "," + str(tags, 22);
                    got.add(proto + ":" + text);
                    send(0x80000000 | proto, 12, ByteBuffer.wrap(tags.get(12)).getLong());
                }
            }
        }

        private static String str(Map<Integer, byte[]> tags, int tag) {
            return tags.containsKey(tag) ? new String(tags.get(tag), StandardCharsets.UTF_8) : "";
        }

        @Override
        public void close() {
            socket.close();
        }
    }

    /**
     * The talk list from the menu, and a chat with this number through its search box's arrow; the user
     * goes on once the relay has told the chat whether the number is a user (its send channel follows).
     */
    private void openChat(String phone) {
        AtomicInteger answers = relayAnswers();
        menu("我的消息", "MyMessageActivity");
        host.type("搜索", phone);
        View field = host.view("搜索");
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getWidth() - 2, field.getHeight() / 2f, 0);
        field.dispatchTouchEvent(up);
        up.recycle();
        host.await(CHAT, 2_000);
        assertTrue(host.runUntil(a -> answers.get() > 0, 5_000));
    }

    /** Counts the relay's answers to the app's call notices (whether a number is a user; a call's state). */
    private static AtomicInteger relayAnswers() {
        AtomicInteger answers = new AtomicInteger();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.incrementAndGet();
            }
        }, new IntentFilter(JBroadcastReceiver.CALL_ACTION));
        return answers;
    }

    /** The chat's icon buttons (picture, card, location) show their words in pictures, not text: the screen's view hands them over. */
    private ChatView chat() {
        return (ChatView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The mark beside a message's bubble: turning while it is sent, gone once sent, a red mark if it failed. */
    private View mark(View message) {
        while (!(message instanceof BaseChatView)) {
            message = (View) message.getParent();
        }
        return ((ViewGroup) message.findViewById(5)).getChildAt(0);
    }

    private <T extends View> T find(Class<T> type) {
        return Host.find(host.top().getWindow().getDecorView(), type);
    }

    /** The peer's device receives one message (and no other) matching this pattern, the app and the relay working meanwhile. */
    private void assertReceives(Peer peer, String pattern) throws Exception {
        List<String> got = new ArrayList<>();
        for (int i = 0; i < 50 && got.isEmpty(); i++) {
            got.addAll(peer.received());
            host.run(50);
        }
        assertTrue(got.toString(), got.size() == 1 && got.get(0).matches(pattern));
    }

    @Test
    public void chatSendsAndReceivesAndTheTalkListFollows() throws Exception {
        try (Peer friend = new Peer(FRIEND)) {
            openChat(FRIEND);
            host.type("请在此输入......", "你好");
            host.tap("发送");
            View sent = host.view("你好");
            assertTrue(host.runUntil(a -> mark(sent).getVisibility() == View.GONE, 5_000));
            assertFalse(host.shows("已转成短信发送"));
            assertReceives(friend, "1:你好");

            friend.text(ME, "在呢");
            host.awaitView("在呢", 5_000);
            host.top().onBackPressed();
            host.await("MyMessageActivity", 1_000);
            host.awaitView("在呢", 10_000);
            assertFalse(host.shows("1"));

            // a talk swiped away comes back with the next message, counted unread
            View row = host.view("在呢");
            while (!(row.getParent() instanceof AdapterView)) {
                row = (View) row.getParent();
            }
            View list = (View) row.getParent();
            swipeDelete(list, row);
            assertTrue(host.shows("还没有消息哦~"));
            friend.text(ME, "晚上见");
            host.awaitView("晚上见", 5_000);
            assertTrue(host.shows("1"));

            host.tap("晚上见");
            host.await(CHAT, 2_000);
            host.awaitView("晚上见", 10_000);
            assertTrue(host.shows("你好") && host.shows("在呢"));
            host.top().onBackPressed();
            host.await("MyMessageActivity", 1_000);
            host.run(1_000);
            assertTrue(host.shows("晚上见"));
            assertFalse(host.shows("1"));
        }
    }

    /** A number that is no user of the app gets the text by SMS, and the chat says so. */
    @Test
    public void textToANonUserGoesBySms() {
        openChat("13900000063");
        host.type("请在此输入......", "到了吗");
        host.tap("发送");
        host.awaitView("已转成短信发送", 5_000);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13900000063", sms.getDestinationAddress());
        assertEquals("到了吗", sms.getText());
    }

    /** A photo from the gallery goes to the chat; collected, it shows in the favourites, opens full size, is forwarded and deleted. */
    @Test
    public void pictureIsSentCollectedShownForwardedAndDeleted() throws Exception {
        PhoneData.install().photo(60, 40);
        PhoneData.install().contact("小王", FRIEND);
        try (Peer friend = new Peer(FRIEND)) {
            openChat(FRIEND);
            chat().getmTupian_iv().performClick();
            host.await("SdkHuxinActivity/PhotoPickerActivity", 2_000);
            host.awaitView("1张", 10_000);
            AdapterView<?> grid = find(AdapterView.class);
            grid.performItemClick(grid.getChildAt(0), 0, 0);
            host.tap("确定(1/9)");
            host.await(CHAT, 2_000);
            assertTrue(host.runUntil(a -> find(ChatImageView.class) != null && mark(find(ChatImageView.class)).getVisibility() == View.GONE, 5_000));
            assertReceives(friend, "2:\\d+,60,40");

            find(ChatImageView.class).performLongClick();
            host.tap("收藏");
            assertEquals("收藏成功", host.awaitToast(5_000));
            // the chat's favourites button sends a favourite back into the chat
            chat().getmShouCang().performClick();
            host.await("SdkHuxinActivity/CollectActivity", 1_000);
            host.awaitView(ME, 5_000);
            host.tap(ME);
            assertTrue(host.runUntil(a -> host.shows("确定发送吗？"), 5_000));
            host.tap("发送");
            host.await(CHAT, 1_000);
            assertTrue(host.runUntil(a -> chat().getmListView().getCount() == 2, 5_000));
            assertReceives(friend, "2:\\d+,60,40");
            host.top().onBackPressed();
            host.await("MyMessageActivity", 1_000);
            host.top().onBackPressed();
            host.await("MainActivity", 1_000);
            menu("我的收藏", "SdkHuxinActivity/CollectActivity");
            assertTrue(host.runUntil(a -> find(CollectItemView.class) != null, 5_000));
            assertTrue(find(CollectItemView.class).getDate_tv().getText().toString().startsWith(LocalDate.now().toString()));

            find(CollectItemView.class).getCollect_iv().performClick();
            host.await("SdkHuxinActivity/ImagePreviewActivity", 1_000);
            assertTrue(host.runUntil(a -> find(PhotoView.class).getDrawable() != null
                    && find(PhotoView.class).getDrawable().getIntrinsicWidth() == 60, 5_000));
            assertEquals(40, find(PhotoView.class).getDrawable().getIntrinsicHeight());
            host.top().onBackPressed();
            host.await("SdkHuxinActivity/CollectActivity", 1_000);

            find(CollectItemView.class).getCollect_iv().performLongClick();
            host.tap("转发");
            host.await("SdkHuxinActivity/ForwardCardActivity", 1_000);
            host.awaitView("小王", 10_000);
            host.tap("小王");
            host.tap("发送");
            assertEquals("转发成功", host.awaitToast(5_000));
            assertReceives(friend, "2:\\d+,\\d+,\\d+");

            host.await("SdkHuxinActivity/CollectActivity", 1_000);
            find(CollectItemView.class).getCollect_iv().performLongClick();
            host.tap("删除");
            host.awaitView("还没有任何收藏哦~", 5_000);
            assertEquals(0, call("svc/collection/list", sid(), "page=1&size=10").getJSONObject("d").getJSONArray("items").length());
        }
    }

    /** A card from the address book goes into the chat as "name,number,type". */
    @Test
    public void cardFromTheAddressBookGoesToTheChat() throws Exception {
        PhoneData.install().contact("小李", "13800000064");
        try (Peer friend = new Peer(FRIEND)) {
            openChat(FRIEND);
            chat().getmZhuanfa_iv().performClick();
            host.await("SdkHuxinActivity/ForwardCardActivity", 2_000);
            host.awaitView("小李", 10_000);
            host.tap("小李");
            host.tap("发送");
            host.await(CHAT, 2_000);
            host.awaitView("小李", 10_000);
            assertTrue(host.shows("13800000064"));
            assertReceives(friend, "1:小李,13800000064,0");
        }
    }

    /** The device's GPS, on and permitted, gives count fixes a second apart, moving north from (lat, lon). */
    private void fixes(double lat, double lon, int count) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        device.setLocationEnabled(true);
        device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        for (int i = 0; i < count; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(lat + i * 0.0005);
            fix.setLongitude(lon);
            fix.setAccuracy(5);
            fix.setTime(System.currentTimeMillis());
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            device.simulateLocation(fix);
            host.run(1_000);
        }
    }

    /** The chat with FRIEND, its 位置 screen, and AMap fixed on the device's GPS. */
    private void locationScreenWithAFix() {
        openChat(FRIEND);
        chat().getmWeiZhi_iv().performClick();
        host.await("SdkHuxinActivity/LocationActivity", 2_000);
        fixes(39.9087, 116.3975, 3);
    }

    /** 位置 → 发送位置 sends where the device is, in AMap's datum, once AMap has a fix. */
    @Test
    public void locationIsSentFromADeviceFix() throws Exception {
        try (Peer friend = new Peer(FRIEND)) {
            locationScreenWithAFix();
            host.tap("发送位置");
            host.await(CHAT, 2_000);
            assertReceives(friend, "7:116\\.40\\d*,39\\.91\\d*");
        }
    }

    /** 实时位置共享 starts a session that the device's fixes move along; ended, it leaves its path in the chat, shown on a map. */
    @Test
    public void locationSharingLeavesAPath() throws Exception {
        try (Peer friend = new Peer(FRIEND)) {
            locationScreenWithAFix();
            host.tap("实时位置共享");
            host.await(CHAT, 2_000);
            assertTrue(host.runUntil(a -> find(ActuallocationView.class) != null, 2_000));
            fixes(39.9097, 116.3975, 7); // the sharing's client asks for a fix every 5 s
            header(ActuallocationView.ib_turnOff_tag).performClick();
            host.tap("结束");
            host.awaitView("点击查看轨迹", 5_000);
            assertTrue(host.shows("我发起了位置共享"));
            String shared = String.join(" ", friend.received());
            assertTrue(shared, shared.matches("8:116\\.40\\d*,39\\.91\\d*( 10:116\\.40\\d*,39\\.91\\d*){2,} 11:,"));

            host.tap("点击查看轨迹");
            host.await("SdkHuxinActivity/PathsActivity", 2_000);
            assertFalse(host.shows("没有查询到轨迹！"));
        }
    }

    /** When a user of the app rings, the call window shows over the screen; hanging up closes it, and each call waits unread in the talk list. */
    @Test
    public void ringingShowsTheCallWindowUntilHangUp() throws Exception {
        PhoneData.install();
        try (Peer friend = new Peer(FRIEND)) {
            TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
            AtomicInteger answers = relayAnswers();
            for (int call = 1; call <= 3; call++) {
                int answered = answers.get();
                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, FRIEND);
                assertTrue(host.runUntil(a -> callWindow() != null && answers.get() > answered, 5_000));
                assertTrue(shows(callWindow(), "发图片"));

                shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, FRIEND);
                assertTrue(host.runUntil(a -> callWindow() == null, 5_000));
                host.run(3_100);                                    // the app takes a state repeated within 3 s for the same call
            }
            menu("我的消息", "MyMessageActivity");
            host.awaitView("[来电]", 10_000);
            assertTrue(host.shows(FRIEND) && host.shows("3"));
        }
    }

    /** A message arriving while no chat is open rings and vibrates the phone. */
    @Test
    public void aMessageOutsideAChatVibrates() throws Exception {
        for (java.lang.reflect.Field f : MessageRemindUitl.class.getDeclaredFields()) {
            if (f.getType() == long.class) {                   // a new process: no reminder played yet
                f.setAccessible(true);
                f.set(null, 0L);
            }
        }
        try (Peer friend = new Peer("13800000067")) {           // not FRIEND: the relay drops a repeat of FRIEND's first text
            menu("我的消息", "MyMessageActivity");
            friend.text(ME, "在吗");
            host.awaitView("在吗", 10_000);
            Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            assertEquals(300, shadowOf(vibrator).getMilliseconds());
        }
    }

    private static CallWindowView callWindow() {
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (w instanceof CallWindowView) {
                return (CallWindowView) w;
            }
        }
        return null;
    }

    /** Whether a window (not the screen's) shows this text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Two talks; the top one deleted; on a later visit the other is deleted too, and the list is empty. */
    @Test
    public void talkSwipedAwayOnALaterVisitIsTheOneDeleted() throws Exception {
        try (Peer friend = new Peer("13800000065"); Peer other = new Peer("13800000066")) {
            friend.text(ME, "甲");
            host.run(1_000);
            other.text(ME, "乙");
            menu("我的消息", "MyMessageActivity");
            host.awaitView("甲", 10_000);
            host.awaitView("乙", 10_000);
            host.run(1_000);
            AdapterView<?> list = find(AdapterView.class);
            View top = list.getChildAt(0);
            swipeDelete(list, top);
            assertEquals(1, list.getCount());
            host.top().onBackPressed();
            host.await("MainActivity", 1_000);

            menu("我的消息", "MyMessageActivity");
            host.run(1_500);                                        // the list is read again on resume
            list = find(AdapterView.class);
            assertEquals(1, list.getCount());
            top = list.getChildAt(0);
            swipeDelete(list, top);
            assertTrue(host.shows("还没有消息哦~"));
        }
    }

    /** A voice message from a friend (a kind the chat shows no view of its own for) leaves the chat open, and the talk goes on. */
    @Test
    public void aVoiceMessageLeavesTheChatOpen() throws Exception {
        try (Peer friend = new Peer(FRIEND)) {
            openChat(FRIEND);
            // local ids of their own: the relay takes a peer's id seen within a minute for a repeat
            friend.send(1, 2, ME, 12, 1001L, 36, 10L, 37, 0L, 43, 0L, 25, "语音");
            friend.send(1, 2, ME, 12, 1002L, 36, 0L, 37, 0L, 43, 0L, 25, "听到了吗");
            host.awaitView("听到了吗", 5_000);
            assertTrue(host.runUntil(a -> chat().getmListView().getCount() == 2, 5_000));
            assertEquals(CHAT, Host.name(host.top()));
        }
    }

    /** From a friend's location in the chat, 实时位置共享 starts from where this device is, not from where the friend was. */
    @Test
    public void sharingFromAFriendsLocationStartsFromTheDevice() throws Exception {
        try (Peer friend = new Peer(FRIEND)) {
            openChat(FRIEND);
            friend.send(7, 2, ME, 12, 1011L, 37, 0L, 21, "121.4737", 22, "31.2304", 23, 16L, 24, "人民广场");
            host.awaitView("人民广场", 5_000);
            host.tap("人民广场");
            host.await("SdkHuxinActivity/LocationActivity", 2_000);
            fixes(39.9087, 116.3975, 3);
            host.tap("实时位置共享");
            host.await(CHAT, 2_000);
            List<String> got = new ArrayList<>();
            for (int i = 0; i < 50 && got.isEmpty(); i++) {
                got.addAll(friend.received());
                host.run(50);
            }
            assertTrue(got.toString(), !got.isEmpty() && got.get(0).matches("8:116\\.40\\d*,39\\.91\\d*"));
            assertTrue(host.runUntil(a -> find(ActuallocationView.class) != null, 2_000));
            header(ActuallocationView.ib_turnOff_tag).performClick();
            host.tap("结束");
            for (int i = 0; i < 50 && !got.contains("11:,"); i++) {   // the end reaches the friend, not a later test's
                got.addAll(friend.received());
                host.run(50);
            }
            assertTrue(got.toString(), got.contains("11:,"));
        }
    }
}
