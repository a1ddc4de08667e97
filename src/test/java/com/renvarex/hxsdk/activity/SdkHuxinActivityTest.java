/*
 * Builds SdkHuxinActivity with Robolectric from an intent produced by U.startWebViewActivity or
 * assembled by hand, then checks the hosted screen through views found in the host's window.
 * findWebView walks the decor view tree depth first, so tests can tell one hosted screen from the
 * next by its WebView instance, and the lifecycle, newIntent and result calls are driven through
 * the ActivityController or the activity's shadow.
 */
package com.renvarex.hxsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.renvarex.hxsdk.utils.U;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The host SdkHuxinActivity creates the screen named in "extra.className" and forwards to it. */
@RunWith(RobolectricTestRunner.class)
public class SdkHuxinActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The intent the app builds for an SDK web page (U.startWebViewActivity, huxin.biz address, new task). */
    private Intent webPageIntent(String title, String url) {
        // The call records the started intent on the application's shadow; getNextStartedActivity
        // takes it off that queue, so each call to this helper returns its own intent.
        U.startWebViewActivity(app, title, url, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SdkHuxinActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search in child order; returns the first WebView met, or null when the tree
     * holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static WebView shownWebView(Activity host) {
        return findWebView(host.getWindow().getDecorView());
    }

    @Test
    public void screenIsCreatedFollowsLifecycleAndBackPress() {
        ActivityController<SdkHuxinActivity> controller = Robolectric
                .buildActivity(SdkHuxinActivity.class, webPageIntent("使用帮助", "http://huxin.biz/help.html")).setup();
        SdkHuxinActivity host = controller.get();

        WebView webView = shownWebView(host);
        assertEquals("http://huxin.biz/help.html", shadowOf(webView).getLastLoadedUrl());
        // The title view is found by its tag "tv_title", not by a resource id.
        assertEquals("使用帮助", ((android.widget.TextView) host.getWindow().getDecorView()
                .findViewWithTag("tv_title")).getText().toString());

        host.onBackPressed();
        assertTrue(host.isFinishing());
        // Driving the host through pause, stop and destroy must reach the hosted screen, whose
        // WebView is then destroyed.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /** TalkListHelper reuses a host with CLEAR_TOP|SINGLE_TOP: a new class name means a new screen. */
    @Test
    public void newIntentWithClassNameReplacesTheScreen() {
        ActivityController<SdkHuxinActivity> controller = Robolectric
                .buildActivity(SdkHuxinActivity.class, webPageIntent("A", "http://huxin.biz/a.html")).setup();
        WebView first = shownWebView(controller.get());

        // A second web-page intent delivered to the live host swaps in a new screen with its own
        // WebView and destroys the old one, while the host itself stays open.
        controller.newIntent(webPageIntent("B", "http://huxin.biz/b.html"));

        WebView second = shownWebView(controller.get());
        assertNotSame(first, second);
        assertTrue(shadowOf(first).wasDestroyCalled());
        assertEquals("http://huxin.biz/b.html", shadowOf(second).getLastLoadedUrl());
        assertFalse(controller.get().isFinishing());

        // An intent with no class name leaves the current screen in place.
        controller.newIntent(new Intent());
        assertEquals(second, shownWebView(controller.get()));
    }

    /** Results come back to the host and must reach the screen: the call menu closes after its picker. */
    @Test
    public void activityResultReachesTheScreen() {
        Intent intent = new Intent(app, SdkHuxinActivity.class);
        intent.putExtra("hisPhone", "13800000002");
        intent.putExtra("mtype", 1);
        intent.putExtra("sendMode", 1);
        intent.putExtra("action", CallMenuActivity.ACTION_APP);
        intent.putExtra("extra.className", CallMenuActivity.class.getName());
        SdkHuxinActivity host = Robolectric.buildActivity(SdkHuxinActivity.class, intent).setup().get();

        // Opening the call menu starts its picker through another host, named by the
        // "extra.className" extra.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(ApkActivity.class.getName(), picker.getStringExtra("extra.className"));
        assertFalse(host.isFinishing());

        // A cancelled result for the picker is forwarded to the menu screen, which then closes the
        // host.
        shadowOf(host).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertTrue(host.isFinishing());
    }

    @Test
    public void unknownClassNameClosesTheHost() {
        Intent intent = new Intent(app, SdkHuxinActivity.class);
        intent.putExtra("extra.className", "com.renvarex.hxsdk.activity.NoSuchActivity");
        // The host finishes during setup when the named class cannot be loaded.
        assertTrue(Robolectric.buildActivity(SdkHuxinActivity.class, intent).setup().get().isFinishing());
    }
}
