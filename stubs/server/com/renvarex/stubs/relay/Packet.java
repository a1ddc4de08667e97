// Stand-in for the messaging server's packet format, as the native stand-in (stubs/native/huxin.c) writes it.
package com.renvarex.stubs.relay;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A protocol number and tags, each a number (Long) or bytes. One UDP datagram, big-endian:
 * u32 proto, u16 count, then per tag u32 tag, u8 kind (0 number, 1 bytes), u32 length, value.
 */
final class Packet {
    final int proto;
    final Map<Integer, Object> tags = new LinkedHashMap<>();

    Packet(int proto) {
        this.proto = proto;
    }

    String str(int tag) {
        Object v = tags.get(tag);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : null;
    }

    long num(int tag) {
        Object v = tags.get(tag);
        return v instanceof Long ? (Long) v : 0;
    }

    Packet put(int tag, Object v) {
        if (v instanceof String) {
            v = ((String) v).getBytes(StandardCharsets.UTF_8);
        } else if (v instanceof Integer) {
            v = (long) (Integer) v;
        }
        tags.put(tag, v);
        return this;
    }

    Packet copy(int proto, int... tagIds) {
        Packet p = new Packet(proto);
        for (int t : tagIds) {
            if (tags.containsKey(t)) {
                p.tags.put(t, tags.get(t));
            }
        }
        return p;
    }

    byte[] encode() {
        ByteBuffer b = ByteBuffer.allocate(65507);
        b.putInt(proto).putShort((short) tags.size());
        for (Map.Entry<Integer, Object> e : tags.entrySet()) {
            b.putInt(e.getKey());
            if (e.getValue() instanceof Long) {
                b.put((byte) 0).putInt(8).putLong((Long) e.getValue());
            } else {
                byte[] v = (byte[]) e.getValue();
                b.put((byte) 1).putInt(v.length).put(v);
            }
        }
        byte[] out = new byte[b.position()];
        b.flip().get(out);
        return out;
    }

    /** Null for a datagram that is not a whole packet. */
    static Packet decode(byte[] data, int length) {
        try {
            ByteBuffer b = ByteBuffer.wrap(data, 0, length);
            Packet p = new Packet(b.getInt());
            for (int n = b.getShort() & 0xFFFF; n > 0; n--) {
                int tag = b.getInt();
                byte kind = b.get();
                byte[] v = new byte[b.getInt()];
                b.get(v);
                p.tags.put(tag, kind == 0 ? (Object) ByteBuffer.wrap(v).getLong() : v);
            }
            return p;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
