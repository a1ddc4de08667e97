// Stand-in for the messaging server that the native library huxin talks to: carries packets between logged-on users over UDP.
package com.renvarex.stubs.relay;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * A session logs on with a heartbeat (protocol 0: uid, session id, own phone) and repeats it while
 * it runs. A message gets a message id and is kept for its receiver until the receiver's device
 * acknowledges it: it is sent at once to the receiver's last address and again with the receiver's
 * heartbeats (when unacknowledged for a second), so a receiver who is away gets it when they come back. The sender gets a
 * receipt (protocol 0x80000000|proto) with its local id, the result and the message id. A call
 * notice (protocol 12) is answered with whether the number is a user, and passed on only live.
 * All state lives on the one receiving thread.
 */
public class Relay implements Closeable {
    static final int RESULT = 0x80000000;
    static final int TAG_UID = 1, TAG_PHONE = 2, TAG_SID = 9, TAG_MSGID = 11, TAG_LOCALID = 12, TAG_ERRNO = 14;
    static final int TAG_CALL_STATE = 26, TAG_CALL_DIR = 27, TAG_TALK_UID = 38, TAG_TALK_UTYPE = 39;
    static final int TAG_TALK_USHOW = 41, TAG_CALL_ID = 45, TAG_TIME = 0x10000;
    static final int SUCCESS = 1, ERROR_WITHOUT_TAG = 107, ERROR_NOT_LOGON = 106;
    /** The Java side resends once after 10 s; a repeat within this time is the same message. */
    static final long REPEAT_MILLIS = 60_000;
    /** A delivery is sent again only when it is unacknowledged this long (the device acknowledges in ms). */
    static final long RESEND_MILLIS = 1_000;

    private static class User {
        final String phone;
        long uid;
        SocketAddress addr;
        long lastSeq;
        final Map<Long, Packet> waiting = new LinkedHashMap<>();
        final Map<Long, Long> sentAt = new HashMap<>();

        User(String phone) {
            this.phone = phone;
        }
    }

    final DatagramSocket socket;
    private final Thread thread;
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, User> sessions = new HashMap<>();
    /** session/proto/localId of recent messages: {message id, time}. */
    private final Map<String, long[]> recent = new HashMap<>();
    private long lastMsgId = System.currentTimeMillis();

    public Relay(InetSocketAddress at) throws IOException {
        socket = new DatagramSocket(at);
        thread = new Thread(this::run, "relay");
        thread.setDaemon(true);
        thread.start();
    }

    /** Listens where the app's huxin.properties (jni.host, jni.port) points. */
    public static Relay start() throws IOException {
        Properties p = new Properties();
        try (InputStream in = Relay.class.getClassLoader().getResourceAsStream("huxin.properties")) {
            if (in == null) {
                throw new IOException("huxin.properties is not on the class path");
            }
            p.load(in);
        }
        return new Relay(new InetSocketAddress(p.getProperty("jni.host"), Integer.parseInt(p.getProperty("jni.port"))));
    }

    public static void main(String[] args) throws Exception {
        Relay relay = start();
        System.out.println("relay on udp " + relay.socket.getLocalSocketAddress());
        relay.thread.join();
    }

    @Override
    public void close() {
        socket.close();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void run() {
        byte[] buf = new byte[65536];
        while (!socket.isClosed()) {
            DatagramPacket d = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(d);
            } catch (IOException e) {
                continue;
            }
            Packet p = Packet.decode(d.getData(), d.getLength());
            if (p != null) {
                handle(p, d.getSocketAddress());
            }
        }
    }

    private void send(Packet p, SocketAddress to) {
        byte[] b = p.encode();
        try {
            socket.send(new DatagramPacket(b, b.length, to));
        } catch (IOException e) {
            // the receiver keeps it until acknowledged
        }
    }

    private User user(String phone) {
        return users.computeIfAbsent(phone, User::new);
    }

    private Packet receipt(Packet p, int errno, long msgId) {
        return new Packet(RESULT | p.proto).put(TAG_LOCALID, p.num(TAG_LOCALID)).put(TAG_ERRNO, errno).put(TAG_MSGID, msgId);
    }

    private void handle(Packet p, SocketAddress from) {
        String sid = p.str(TAG_SID);
        if (p.proto == 0) {
            String phone = p.str(TAG_PHONE);
            if (sid == null || phone == null) {
                return;
            }
            User u = user(phone);
            u.uid = p.num(TAG_UID);
            u.addr = from;
            sessions.put(sid, u);
            long now = System.currentTimeMillis();
            for (Map.Entry<Long, Packet> w : u.waiting.entrySet()) {
                if (now - u.sentAt.get(w.getKey()) >= RESEND_MILLIS) {
                    u.sentAt.put(w.getKey(), now);
                    send(w.getValue(), from);
                }
            }
            return;
        }
        User u = sid == null ? null : sessions.get(sid);
        if ((p.proto & RESULT) != 0) {
            // the receiver's device acknowledges a delivery by its number
            if (u != null) {
                u.waiting.remove(p.num(TAG_LOCALID));
                u.sentAt.remove(p.num(TAG_LOCALID));
            }
            return;
        }
        if (u == null) {
            send(receipt(p, ERROR_NOT_LOGON, 0), from);
            return;
        }
        u.addr = from;
        String to = p.str(TAG_PHONE);
        if (to == null) {
            send(receipt(p, ERROR_WITHOUT_TAG, 0), from);
            return;
        }
        if (p.proto == 12) {
            callNotice(u, p, to, from);
            return;
        }
        long now = System.currentTimeMillis();
        for (Iterator<long[]> it = recent.values().iterator(); it.hasNext(); ) {
            if (now - it.next()[1] > REPEAT_MILLIS) {
                it.remove();
            }
        }
        String key = sid + "/" + p.proto + "/" + p.num(TAG_LOCALID);
        long[] seen = recent.get(key);
        if (seen == null) {
            seen = new long[]{++lastMsgId, now};
            recent.put(key, seen);
            Packet d = new Packet(p.proto);
            d.tags.putAll(p.tags);
            d.tags.remove(TAG_UID);
            d.tags.remove(TAG_SID);
            d.put(TAG_PHONE, u.phone).put(TAG_TIME, now / 1000);
            // location-sharing answers, points and ends (9, 10, 11) carry the sharing's id instead
            if (p.proto < 9 || p.proto > 11) {
                d.put(TAG_MSGID, seen[0]);
            }
            User t = user(to);
            d.put(TAG_LOCALID, ++t.lastSeq);
            t.waiting.put(t.lastSeq, d);
            t.sentAt.put(t.lastSeq, t.addr != null ? now : 0L);
            if (t.addr != null) {
                send(d, t.addr);
            }
        }
        send(receipt(p, SUCCESS, seen[0]), from);
    }

    /** The receipt says whether the number is a user (utype 1, its uid); a ring or talk is passed on live. */
    private void callNotice(User u, Packet p, String to, SocketAddress from) {
        User t = users.get(to);
        boolean isUser = t != null && t.uid > 0;
        long msgId = ++lastMsgId;
        Packet r = receipt(p, SUCCESS, msgId).put(TAG_PHONE, to);
        r.tags.putAll(p.copy(0, TAG_CALL_DIR, TAG_CALL_STATE).tags);
        send(r.put(TAG_TALK_UID, isUser ? t.uid : 0).put(TAG_TALK_UTYPE, isUser ? 1 : 0).put(TAG_TALK_USHOW, 0), from);
        if (isUser && p.num(TAG_CALL_STATE) != 0 && t.addr != null) {
            send(p.copy(12, TAG_CALL_DIR, TAG_CALL_STATE, TAG_CALL_ID).put(TAG_PHONE, u.phone).put(TAG_MSGID, msgId)
                    .put(TAG_TALK_UID, u.uid).put(TAG_TALK_UTYPE, 1).put(TAG_TALK_USHOW, 0)
                    .put(TAG_TIME, System.currentTimeMillis() / 1000), t.addr);
        }
    }
}
