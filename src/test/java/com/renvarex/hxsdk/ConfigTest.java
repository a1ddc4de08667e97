/*
 * Checks Config's relay address: the defaults from huxin.properties, then a saved "host:port"
 * overriding both parts.
 */
package com.renvarex.hxsdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Addresses come from huxin.properties; the relay address saved from the login answer wins. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTest {

    private final Application ctx = RuntimeEnvironment.getApplication();

    @Test
    public void addressesFromTheSettingAndFromTheLoginAnswer() {
        assertEquals("http://127.0.0.1:8780/", Config.getHttpHost());
        assertEquals("127.0.0.1", Config.getJNIHost(ctx));
        assertEquals(8781, Config.getJNIPort(ctx));

        SdkSharedPreferenceSetData.setJniHostPort(ctx, "localhost:9001");
        assertEquals("localhost", Config.getJNIHost(ctx));
        assertEquals(9001, Config.getJNIPort(ctx));

        // A saved value with an empty port is dropped as a whole: host and port both fall back to
        // the defaults, not just the port.
        SdkSharedPreferenceSetData.setJniHostPort(ctx, "localhost:");
        assertEquals("127.0.0.1", Config.getJNIHost(ctx));
        assertEquals(8781, Config.getJNIPort(ctx));
    }
}
