/*
 * Checks the stub UDP relay from two client sockets, a and b, each connected to the relay's own
 * socket and built fresh with a new relay for every test. Packets are built with Packet, stamped
 * with a session id on send, and read back with a 300 ms timeout, so a null from recv means
 * nothing arrived in that time. A heartbeat carrying uid and phone brings a device on; a message
 * to a phone reaches that phone's device on its heartbeats, comes again after RESEND_MILLIS, and
 * stops once a RESULT packet with its local id answers it.
 */
package com.renvarex.stubs.relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketTimeoutException;

/** The relay's rules that the messaging chain rests on, seen from two devices' sockets. */
public class RelayTest {
    private Relay relay;
    private DatagramSocket a, b;

    @Before
    public void setUp() throws Exception {
        relay = Relay.start();
        a = device();
        b = device();
    }

    @After
    public void tearDown() {
        a.close();
        b.close();
        relay.close();
    }

    /**
     * Connecting means receive only takes datagrams from the relay's address, and the short
     * timeout keeps a missing answer from hanging the test.
     */
    private DatagramSocket device() throws Exception {
        DatagramSocket s = new DatagramSocket();
        s.connect(relay.socket.getLocalSocketAddress());
        s.setSoTimeout(300);
        return s;
    }

    private static void send(DatagramSocket s, String sid, Packet p) throws Exception {
        byte[] d = p.put(Relay.TAG_SID, sid).encode();
        s.send(new DatagramPacket(d, d.length));
    }

    private static Packet recv(DatagramSocket s) throws Exception {
        // 65536 bytes holds any UDP payload, so no answer is cut short.
        byte[] buf = new byte[65536];
        DatagramPacket d = new DatagramPacket(buf, buf.length);
        try {
            s.receive(d);
        } catch (SocketTimeoutException e) {
            return null;
        }
        // Only the bytes actually received are decoded, not the whole buffer.
        return Packet.decode(buf, d.getLength());
    }

    private static Packet heartbeat(int uid, String phone) {
        return new Packet(0).put(Relay.TAG_UID, uid).put(Relay.TAG_PHONE, phone);
    }

    @Test
    public void resentMessageIsOneMessageKeptUntilAcknowledged() throws Exception {
        send(a, "sa", heartbeat(1, "A"));
        Packet text = new Packet(1).put(Relay.TAG_PHONE, "B").put(Relay.TAG_LOCALID, 5).put(25, "hi");
        send(a, "sa", text);
        send(a, "sa", text); // the sender's resend
        // Both answers come for the one local id 5, and equal message ids show the resend did not
        // make a second message.
        Packet r1 = recv(a), r2 = recv(a);
        // The result's proto is the RESULT flag or'ed with the sent proto, 1.
        assertEquals(Relay.RESULT | 1, r1.proto);
        assertEquals(5, r1.num(Relay.TAG_LOCALID));
        assertEquals(1, r1.num(Relay.TAG_ERRNO));
        assertEquals(r1.num(Relay.TAG_MSGID), r2.num(Relay.TAG_MSGID));

        // B's first heartbeat is what brings the waiting message down to b.
        send(b, "sb", heartbeat(2, "B"));
        Packet d = recv(b);
        assertEquals("A", d.str(Relay.TAG_PHONE));
        assertEquals("hi", d.str(25));
        assertEquals(r1.num(Relay.TAG_MSGID), d.num(Relay.TAG_MSGID));
        send(b, "sb", heartbeat(2, "B"));
        assertNull(recv(b)); // just sent: not again yet

        // After RESEND_MILLIS with no acknowledgement, the next heartbeat gets the same message
        // again.
        Thread.sleep(Relay.RESEND_MILLIS);
        send(b, "sb", heartbeat(2, "B"));
        assertEquals(d.num(Relay.TAG_MSGID), recv(b).num(Relay.TAG_MSGID));
        // The acknowledgement carries the delivered packet's local id, which is how the relay
        // matches it.
        send(b, "sb", new Packet(Relay.RESULT | 1).put(Relay.TAG_LOCALID, d.num(Relay.TAG_LOCALID)));
        send(b, "sb", heartbeat(2, "B"));
        assertNull(recv(b));
    }

    @Test
    public void packetOfUnknownSessionIsRefused() throws Exception {
        // This session never sent a heartbeat, so the relay has no logon for it.
        send(a, "never-logged-on", new Packet(1).put(Relay.TAG_PHONE, "B").put(Relay.TAG_LOCALID, 9));
        Packet r = recv(a);
        assertEquals(Relay.ERROR_NOT_LOGON, r.num(Relay.TAG_ERRNO));
        // The refusal echoes the local id, letting the sender match it to what it sent.
        assertEquals(9, r.num(Relay.TAG_LOCALID));
    }
}
