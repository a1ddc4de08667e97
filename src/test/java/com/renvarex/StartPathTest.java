/*
 * Drives the app's start path through the host helper inherited from SignedInJobs. Each test
 * launches, waits for activities by name, taps or types into views found by their text, and then
 * checks two things: the ordered activity names in host.passed and the flags left in shared
 * preferences. A relaunch after host.close() keeps appending to the same passed list, so later
 * checks slice that list past the entries of the earlier run.
 */
package com.renvarex;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The path from the launcher through the guide and the login to the main screen, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest extends SignedInJobs {
    @Test
    public void firstRunSplashWaitsThenGoesToTheGuide() {
        host.launch();
        // The splash must still be on top after 1.9 s of run time, because runUntil is expected to
        // report that no other activity came up. The guide then has to arrive within one more
        // second.
        assertFalse(host.runUntil(a -> !(a instanceof WelcomeActivity), 1_900));
        host.await("GuideAssistedActivity", 1_000);
        // Exactly these two names, so the splash opened nothing else on its way to the guide.
        assertEquals(asList("WelcomeActivity", "GuideAssistedActivity"), host.passed);
    }

    @Test
    public void guideEndGoesThroughPowerGuideToLoginOnce() {
        host.launch();
        host.await("GuideAssistedActivity", 5_000);
        // The first guide page has no "跳过". The two swipes below reach the page that shows it.
        assertFalse(host.shows("跳过"));
        host.swipe();
        host.swipe();
        host.tap("跳过");
        host.await("PowerGuideActivity", 1_000);
        host.tap("下一步");
        host.await(LOGIN, 2_000);
        // Reaching login through the guide clears the first-app flag, so the relaunch below must
        // go to login without the guide.
        assertFalse(MySharedPreferenceGetData.getFirstApp());

        host.close();
        host.launch();
        host.await(LOGIN, 5_000);
        // Entries from index 5 on belong to the second launch only.
        assertFalse(host.passed.subList(5, host.passed.size()).contains("GuideAssistedActivity"));
    }

    @Test
    public void loginRefusesAnEmptyNumberAndAWrongCode() {
        MySharedPreferenceSetData.setFirstApp(false);
        host.launch();
        host.await(LOGIN, 5_000);
        host.tap("获取验证码");
        // With the number field empty, both "获取验证码" and "确认" refuse with the same toast.
        assertEquals("请输入电话号码！", host.awaitToast(1_000));
        host.tap("确认");
        assertEquals("请输入电话号码！", host.awaitToast(1_000));

        host.close();
        String code = askCode("13800000011");
        // Spoils the code by changing only its first digit: a leading '9' becomes '1' and any
        // other digit goes up by one. For example, "123456" becomes "223456" and "987654" becomes
        // "187654".
        host.type("验证码", code.charAt(0) == '9' ? "1" + code.substring(1) : (char) (code.charAt(0) + 1) + code.substring(1));
        host.tap("确认");
        assertEquals("验证码错误或已过期", host.awaitToast(10_000));
        // After the refusal the login screen stays on top and no logged-in flag is stored.
        host.run(500);
        assertEquals(LOGIN, Host.name(host.top()));
        assertFalse(MySharedPreferenceGetData.getIsLogin());
    }

    @Test
    public void loginWithTheCodeOpensMain() {
        logIn("13800000012");
        assertEquals(asList("WelcomeActivity", "LoginAuxActivity", LOGIN, "MainActivity"), host.passed);
        assertTrue(MySharedPreferenceGetData.getIsLogin());
        assertEquals("13800000012", SdkSharedPreferenceGetData.getMyPhone(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void savedLoginSplashShowsTheAdCountsDownThenMain() {
        logIn("13800000013");
        host.close();
        host.launch();
        host.awaitView("跳过", 5_000);
        TextView countdown = host.top().findViewById(R.id.tv_countdown);
        // Waits until the countdown shows any text. It must then change within 1.1 s, so it ticks
        // at least once a second.
        host.runUntil(a -> countdown.getText().length() > 0, 2_000);
        String first = countdown.getText().toString();
        host.run(1_100);
        assertNotEquals(first, countdown.getText().toString());
        host.await("MainActivity", 5_000);
        // logIn left four names, so this slice holds the relaunch alone: splash, then main, with
        // nothing between.
        assertEquals(asList("WelcomeActivity", "MainActivity"), host.passed.subList(4, host.passed.size()));
    }

    /** Skipping the ad opens the main screen once; leaving the splash with back opens and starts nothing later. */
    @Test
    public void splashSkippedOrLeftOpensMainOnlyOnce() {
        logIn("13800000015");
        host.close();
        host.launch();
        host.awaitView("跳过", 5_000);
        host.tap("跳过");
        // Three more seconds let the countdown run out as well. Main must still appear only once.
        host.run(3_000);
        assertEquals(asList("WelcomeActivity", "MainActivity"), host.passed.subList(4, host.passed.size()));

        host.close();
        host.launch();
        TextView countdown = host.top().findViewById(R.id.tv_countdown);
        // Back is pressed right after launch, before the ad is awaited.
        host.top().onBackPressed();
        host.run(5_000);
        // Indexes 4 and 5 hold the skipped run, so from index 6 only the splash may appear.
        assertEquals(asList("WelcomeActivity"), host.passed.subList(6, host.passed.size()));
        // The countdown view was taken before back, so it is still readable here and must have
        // stayed empty.
        assertEquals("", countdown.getText().toString());           // no countdown left ticking behind the closed splash
    }

    @Test
    public void mainShowsTheIndexAndOpensTheMenu() {
        logIn("13800000014");
        host.run(500);
        // The tap dismisses the first-use layer over the main screen and clears its stored flag.
        host.tapScreen();
        assertFalse(MySharedPreferenceGetData.getFirstUserSlideMenuMain());
        assertFalse(host.shows("我的消息"));
        host.tap("菜单");
        assertTrue(host.shows("我的消息"));
        // The open menu shows the logged-in phone number.
        assertTrue(host.shows("13800000014"));
        // Back closes the menu but leaves MainActivity on top.
        host.top().onBackPressed();
        assertFalse(host.shows("我的消息"));
        assertEquals("MainActivity", Host.name(host.top()));
    }
}
