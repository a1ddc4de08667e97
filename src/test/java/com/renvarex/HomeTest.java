package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;

import com.renvarex.huxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen: a bubble for each recent number of the phone's call log, a tap on one, new bubbles after a call, the "+"
 * menu, the no-network banner.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends SignedInJobs {
    private PhoneData phone;

    @Before
    public void phoneBook() {
        phone = PhoneData.install();
    }

    @Test
    public void bubblesShowTheLastEightNumbersCalledAndATapOpensTheShopOrTheChat() {
        phone.call("075500000001", "街角咖啡", 1).call("13800000102", null, 2).call("13800000102", null, 3);
        for (int i = 3; i <= 10; i++) {
            phone.call("1380000010" + i % 10, null, 10 + i);
        }
        signIn("13800000101");
        ViewGroup index = host.top().findViewById(R.id.indexView);
        // the lines are drawn out from the centre, then each end gets its bubble: mine in the centre and one per number
        assertTrue(host.runUntil(a -> index.getChildCount() > 0, 10_000));
        assertEquals(1 + 8, index.getChildCount());

        index.getChildAt(1).performClick();                 // a shop: the backend knows the number as one
        host.await("SdkHuxinActivity/GongZhongHaoInfoActivity", 5_000);
        assertEquals("075500000001", host.top().getIntent().getStringExtra("phone"));
        host.top().onBackPressed();
        host.await("MainActivity", 2_000);

        index.getChildAt(2).performClick();                 // nobody the backend knows: a chat with the number
        host.await("SdkHuxinActivity/ChatActivity", 5_000);
        assertTrue(host.shows("13800000102"));
    }

    @Test
    public void aCallRebuildsTheBubblesWhenTheUserComesBack() {
        phone.call("13800000132", null, 5);
        signIn("13800000131");
        ViewGroup index = host.top().findViewById(R.id.indexView);
        assertTrue(host.runUntil(a -> index.getChildCount() == 1 + 1, 10_000));

        phone.call("13800000133", null, 0);
        TelephonyManager tm = (TelephonyManager) host.top().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "13800000133");
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        host.tap("菜单");
        host.tapScreen();                                   // the menu's guide
        host.tap("搜索");
        host.await("SearchActivity", 3_000);
        host.top().onBackPressed();
        host.await("MainActivity", 2_000);
        // a new set of bubbles over the old: mine, then the newest call first
        assertTrue(host.runUntil(a -> index.getChildCount() == 2 + 3, 10_000));
        index.getChildAt(2 + 1).performClick();
        host.await("SdkHuxinActivity/ChatActivity", 5_000);
        assertTrue(host.shows("13800000133"));
    }

    @Test
    public void plusMenuOpensScanAddContactAndAddShop() {
        signIn("13800000111");
        String[][] items = {{"扫一扫", "CaptureActivity"}, {"添加联系人", "FriendsAddActivity"}, {"添加商家", "BusinessesAddActivity"}};
        for (String[] item : items) {
            host.tap("＋");
            assertEquals(0.7f, host.top().getWindow().getAttributes().alpha, 0.001f);
            host.tap(item[0]);
            host.await(item[1], 3_000);
            host.top().onBackPressed();
            host.await("MainActivity", 2_000);
            // back on the home screen the menu is gone and the screen bright again
            assertFalse(host.shows(item[0]));
            assertEquals(1f, host.top().getWindow().getAttributes().alpha, 0.001f);
        }
    }

    @Test
    public void bannerShowsWhileTheNetworkIsDown() {
        signIn("13800000121");
        View banner = host.top().findViewById(R.id.linear_netInterception);
        ConnectivityManager cm = (ConnectivityManager) host.top().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo up = cm.getActiveNetworkInfo();
        assertEquals(View.GONE, banner.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(null);
        host.top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        assertTrue(host.shows("网络连接不可用，请检查网络设置"));

        shadowOf(cm).setActiveNetworkInfo(up);
        host.top().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(100);
        assertEquals(View.GONE, banner.getVisibility());
    }
}
