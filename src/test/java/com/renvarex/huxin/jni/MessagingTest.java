/*
 * Exercises JWrapper end to end against a Relay started for each test, reading outcomes through
 * JBroadcastReceiver callbacks that append a tagged Object[] to events. setUp and tearDown both
 * call SignedInJobs.newProcess, bracketing each test. setUp idles the main looper so startup
 * completes, then registers the receiver for the three actions. logIn writes the login preferences
 * before starting the wrapper; await polls events while idling the looper; row reads one stored
 * message back from the SDK database.
 */
package com.renvarex.huxin.jni;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.renvarex.SignedInJobs;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.stubs.relay.Relay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Messaging through JWrapper, the real libhuxin.so and the relay on huxin.properties' address. */
@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private static final String A = "13800000001", B = "13800000002";

    private Relay relay;
    private Application app;
    /**
     * A copy-on-write list lets await remove a matched entry while its for-each loop still
     * iterates over the old snapshot, and lets callbacks append meanwhile without a
     * ConcurrentModificationException.
     */
    private final List<Object[]> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        SignedInJobs.newProcess();
        relay = Relay.start();
        app = RuntimeEnvironment.getApplication();
        // the app finishes starting: HxApplication's SdkManager.Init has the SdkService created and
        // bound, whose onCreate initializes the JWrapper that the app then logs in on
        shadowOf(Looper.getMainLooper()).idle();
        JBroadcastReceiver receiver = new JBroadcastReceiver();
        // Each callback records its name first and then the fields the tests read by index, e.g.
        // onSended stores localId at 1 and status at 2.
        receiver.setMessageNotice(new JBroadcastReceiver.IOnMessageNotice() {
            @Override
            public void onSended(int protocol, int localId, int errno, int status, int messageType, long time, int mingping) {
                events.add(new Object[]{"onSended", localId, status});
            }

            @Override
            public void onRecved(SdkMessage bean) {
                events.add(new Object[]{"onRecved", bean});
            }

            @Override
            public void onTalkBegin(int uid, String phone, int utype, int ushow, int io, int state) {
                events.add(new Object[]{"onTalkBegin", phone, utype, uid});
            }
        });
        IntentFilter filter = new IntentFilter(JBroadcastReceiver.RESULT_ACTION);
        filter.addAction(JBroadcastReceiver.RECV_ACTION);
        filter.addAction(JBroadcastReceiver.CALL_ACTION);
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
    }

    @After
    public void tearDown() throws Exception {
        SignedInJobs.newProcess();
        relay.close();
    }

    /** What PhoneValidationActivity does once the backend's login answers, on the service's JWrapper. */
    private JWrapper logIn(String phone, int uid, String sid) {
        SdkSharedPreferenceSetData.setIsLoginSdk(app, true);
        SdkSharedPreferenceSetData.setMyPhone(app, phone);
        SdkSharedPreferenceSetData.setMySessionId(app, sid);
        SdkSharedPreferenceSetData.setMyUID(app, uid);
        JWrapper w = JWrapper.getInstance(app);
        // The preferences are written before start, which must return 1 here; host and port are
        // read from Config at the moment of the call.
        assertEquals(1, w.start(app, uid, sid, phone, Config.getJNIHost(app), Config.getJNIPort(app)));
        return w;
    }

    private Object[] await(String method) throws InterruptedException {
        // Up to 500 rounds with a 20 ms sleep, about ten seconds plus looper work; each round
        // idles the main looper, where local broadcasts are delivered, then takes the first
        // matching event in arrival order and removes it, so a second await for the same name
        // needs a new event.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] e : events) {
                if (e[0].equals(method)) {
                    events.remove(e);
                    return e;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method);
    }

    private SdkMessage row(int id) {
        // Opens a readable database for a single lookup by local row id and closes it again, so no
        // handle stays open across the relay traffic.
        SdkMessageDao dao = new SdkMessageDao(app);
        dao.startReadableDatabase();
        SdkMessage m = dao.queryOne(id);
        dao.closeDatabase();
        return m;
    }

    @Test
    public void textToAwayUserIsStoredAndAnnouncedWhenTheyLogOn() throws Exception {
        JWrapper w = logIn(A, 11, "sid-a");
        assertEquals(0, w.sendText(0, B, 1, "你好", 0, 1));
        Object[] result = await("onSended");
        // Index 2 is the status from onSended; 1 is expected there and again as the stored row's
        // send status.
        assertEquals(1, result[2]);
        SdkMessage sent = row((Integer) result[1]);
        assertEquals(1, sent.getSendStatus());
        long msgId = sent.getMsgid();

        // B logs on later, on a device of its own
        w.end(false);
        app.deleteDatabase("hooxinsdk.db");
        logIn(B, 12, "sid-b");
        SdkMessage got = (SdkMessage) await("onRecved")[1];
        assertEquals(A, got.getPhone());
        assertEquals("你好", got.getMessage());
        SdkMessage stored = row(got.get_id());
        assertEquals(B, stored.getUser_id());
        assertEquals(1, stored.getIsMine().intValue());
        assertEquals(msgId, stored.getMsgid().longValue());
    }

    /** ChatActivity's query (state 0) for a contact of unknown type: the answer says whether it is a user. */
    @Test
    public void callNoticeQueryTellsWhetherNumberIsUser() throws Exception {
        // B logs on once and ends, so the relay has B on record before A asks about it.
        logIn(B, 12, "sid-b").end(false);
        JWrapper w = logIn(A, 11, "sid-a");
        w.sendCallNotice(B, -1, 0, 0);
        Object[] talk = await("onTalkBegin");
        assertEquals(B, talk[1]);
        assertEquals(1, talk[2]);
        assertEquals(12, talk[3]);
        w.sendCallNotice("13900000009", -1, 0, 0);
        // An unknown number reports user type 0, against 1 for the known number above.
        assertEquals(0, await("onTalkBegin")[2]);
    }

    @Test
    public void packetTagsAndStaleHandles() {
        JWrapper w = JWrapper.getInstance(app);
        // With the session ended there is no connection, so flushing returns ERROR_SOCKET_ERROR,
        // while building a packet and reading its tags still work.
        w.end(false);
        long h = w.sendPrepare(app, 7);
        w.setStringTag(h, 24, null);
        // A char tag of -1 reads back as -1, a null string tag reads back as null, text outside
        // the basic plane survives the round trip, and reading a string tag as an int gives 0.
        w.setCharTag(h, 27, -1);
        w.setStringTag(h, 25, "位置😀");
        assertEquals(7, w.getProtocol(h));
        assertNull(w.getStringTag(h, 24));
        assertEquals(-1, w.getCharTag(h, 27));
        assertEquals("位置😀", w.getStringTag(h, 25));
        assertEquals(0, w.getIntTag(h, 25));
        assertEquals(JDefine.ERROR_SOCKET_ERROR, w.sendFlush(h));
        // the resend and the receipt may both free a handle: a stale handle finds nothing
        w.sendFree(h);
        // The second free of the same handle is accepted; after it, protocol, flush and tag reads
        // give 0, 0 and null.
        w.sendFree(h);
        assertEquals(0, w.getProtocol(h));
        assertEquals(0, w.sendFlush(h));
        assertNull(w.getStringTag(h, 25));
    }
}
