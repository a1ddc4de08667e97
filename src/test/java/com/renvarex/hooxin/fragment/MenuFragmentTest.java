/*
 * Checks the side menu's new-message mark. After MainActivity is set up, a broadcast with the
 * recvMessage action makes MenuFragment's iv_msg visible. Calling toMyMessage then starts
 * MyMessageActivity and hides the mark again.
 */
package com.renvarex.hooxin.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.renvarex.MainActivity;
import com.renvarex.hooxin.activity.MyMessageActivity;
import com.renvarex.huxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu marks a new message, and opening "my messages" from the main screen clears the mark. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {

    @Test
    public void newMessageIsMarkedUntilMyMessagesIsOpened() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        // The mark is taken once, from the fragment that MenuFragment.getFragment returns, and the
        // same view is checked both times.
        View mark = MenuFragment.getFragment().getView().findViewById(R.id.iv_msg);

        main.sendBroadcast(new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage"));
        // Robolectric delivers the broadcast through the main looper, so the looper is idled
        // before the mark is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, mark.getVisibility());

        main.toMyMessage(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyMessageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The same call that opened MyMessageActivity has set the mark to GONE.
        assertEquals(View.GONE, mark.getVisibility());
    }
}
