/*
 * Checks that MyCouponsActivity shows MyCouponsFragment first and MyCouponsTransFragment after its
 * second tab is clicked, and that each fragment asks for its own list. A finished-request listener
 * on the NOCACHE Volley queue records every request body. awaitRequest then polls until a body
 * naming the wanted list appears.
 */
package com.renvarex.hooxin.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.renvarex.hooxin.fragment.MyCouponsFragment;
import com.renvarex.hooxin.fragment.MyCouponsTransFragment;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.hooxin.view.hooxinTabs.HooXinTabsView;
import com.renvarex.huxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** "My coupons" shows the own coupons, its second tab the transferred ones; each tab asks for its list. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

    /**
     * Holds the bodies of finished requests. The listener adds to it while awaitRequest reads it.
     */
    private final List<String> requested = new CopyOnWriteArrayList<>();

    private void awaitRequest(String list) throws Exception {
        // Tries up to 500 times with 10 ms sleeps, about 5 s. Each pass idles the main looper so
        // responses posted there are delivered. On failure, the assertion message lists every body
        // seen.
        for (int i = 0; i < 500 && !requested.toString().contains(list); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(requested.toString(), requested.toString().contains(list));
    }

    @Test
    public void tabsSwitchBetweenOwnAndTransferredCouponsAndEachLoadsItsList() throws Exception {
        // The listener is removed in finally so it does not stay on this queue after the test.
        RequestQueue queue = MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE);
        RequestQueue.RequestFinishedListener<Object> listener = new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                try {
                        // Form bodies are URL-encoded, so a path such as cpapi/mylist/0 shows up
                        // as "cpapi%2Fmylist%2F0".
                        requested.add(new String(request.getBody(), "UTF-8"));
                    } catch (Exception e) {
                        throw new AssertionError(e);
                    }
                }
            };
            queue.addRequestFinishedListener(listener);
            try {

            MyCouponsActivity activity = Robolectric.setupActivity(MyCouponsActivity.class);
            awaitRequest("cpapi%2Fmylist%2F0");
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flayout) instanceof MyCouponsFragment);

            HooXinTabsView tabs = (HooXinTabsView) activity.findViewById(R.id.tabs);
            ((View) tabs.getItemView(1).getParent()).performClick();
            awaitRequest("cpapi%2Fmylist%2F1");
            assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.flayout) instanceof MyCouponsTransFragment);
        } finally {
            queue.removeRequestFinishedListener(listener);
        }
    }
}
