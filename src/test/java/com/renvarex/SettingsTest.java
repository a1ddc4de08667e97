/*
 * Tests the settings and About screens of a signed-in user. Results are read from the screen's
 * views, from the app's shared preferences (through SharePrefUtil, MySharedPreferenceGetData or
 * the app_share file) and from the backend. The backend is reached either through call() with the
 * session id or by reflection into its private fields. The update test adds a release to the
 * backend's seed and removes it in finally, so later tests in the class still see no update.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;

import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.hooxin.views.SettingItemView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Settings (switches, call style, close timing, logout lives in AccountTest) and About (update check, guide, pages, feedback). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends SignedInJobs {
    /**
     * This is the Application Robolectric made for this test, and the preferences are read through
     * it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * getDeclaredField looks only at the object's exact class, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * Returns the switch string the backend holds for this session. The checked exception becomes
     * an AssertionError so the method can be used inside runUntil's lambda.
     */
    private String serverStatus() {
        try {
            return call("svc/appconfig/sel", sid(), "").getJSONObject("d").getString("content");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The id must belong to a SettingItemView on the top screen, or the cast fails.
     */
    private boolean checked(int id) {
        return ((SettingItemView) host.top().findViewById(id)).isChecked();
    }

    @Test
    public void switchesAreKeptOnTheDeviceAndOnTheServer() {
        signIn("13800000401");
        menu("设置", "SettingActivity");
        // A new user starts with 1110111 under setStatus.
        assertEquals("1110111", SharePrefUtil.getString(app, "setStatus", null));
        assertTrue(checked(R.id.siv_sound));
        host.tap("声音");
        // each switch posts the whole string at once; the user waits for the first, so the two don't cross on the way
        assertTrue(host.runUntil(a -> SharePrefUtil.getString(app, "setStatus", null).equals(serverStatus()), 5_000));
        // After both taps, two characters have changed: 1110111 becomes 1110001, turning the fifth
        // and sixth to 0.
        host.tap("商家来电显示");
        assertFalse(checked(R.id.siv_sound));
        assertEquals("1110001", SharePrefUtil.getString(app, "setStatus", null));
        assertTrue(host.runUntil(a -> "1110001".equals(serverStatus()), 5_000));

        // The full-screen switch first shows a notice that has to be dismissed, and the choice is
        // then stored as fullOrHalf = true.
        assertFalse(checked(R.id.siv_full_half));
        host.tap("全屏显示来电");
        host.tap("我知道了");
        assertTrue(SharePrefUtil.getBoolean(app, "fullOrHalf", false));

        // Reopening the screen rebuilds it from stored values: both tapped switches stay off,
        // while vibration and full screen stay on.
        host.top().onBackPressed();
        host.await("MainActivity", 1_000);
        menu("设置", "SettingActivity");
        assertFalse(checked(R.id.siv_sound));
        assertFalse(checked(R.id.siv_displayBusiness));
        assertTrue(checked(R.id.siv_vibration));
        assertTrue(checked(R.id.siv_full_half));
    }

    @Test
    public void callStyleAndCloseTimingKeepOneChosenOption() {
        signIn("13800000402");
        menu("设置", "SettingActivity");
        // Each row holds the menu text, the screen opened, the first option, the second option,
        // the preference key, and the value the second option stores. For example, the call style
        // screen stores half under setting_callingStyle.
        String[][] screens = {
                {"呼叫样式", "SettingCallingStyleActivity", "全屏", "半屏", "setting_callingStyle", "half"},
                {"呼呼提醒", "SettingCloseScreenOpportunityActivity", "短时间", "整个通话", "setting_closeScreenOpportunity", "all"}};
        for (String[] s : screens) {
            host.tap(s[0]);
            host.await(s[1], 2_000);
            // Tapping the first option and then the second shows the options exclude each other,
            // since only the second stays checked.
            host.tap(s[2]);
            host.tap(s[3]);
            assertFalse(((CompoundButton) host.view(s[2])).isChecked());
            assertTrue(((CompoundButton) host.view(s[3])).isChecked());
            assertEquals(s[5], app.getSharedPreferences("app_share", Context.MODE_PRIVATE).getString(s[4], null));
            // The first exit uses the right header button and the reopen below uses the back key,
            // so the choice must survive both.
            host.top().findViewById(R.id.iv_rightButton).performClick();
            host.await("SettingActivity", 1_000);
            // opened again, it shows the kept choice
            host.tap(s[0]);
            host.await(s[1], 2_000);
            assertTrue(((CompoundButton) host.view(s[3])).isChecked());
            host.top().onBackPressed();
            host.await("SettingActivity", 1_000);
        }
        // the permission guide, opened from here, comes back here
        host.tap("权限设置");
        host.await("PowerGuideActivity", 1_000);
        host.tap("下一步");
        host.await("SettingActivity", 1_000);
    }

    @Test
    public void clearingTheCacheDeletesDownloadedPicturesPackagesAndVideos() throws Exception {
        signIn("13800000406");
        // One file is made in each of the three download folders. createNewFile must return true,
        // so a file left behind from an earlier run fails the test at once.
        File[] kept = {new File(FileConfig.getPicDownLoadPath(), "a.jpg"), new File(FileConfig.getFileDownLoadPath(), "huxin-2.apk"),
                new File(FileConfig.getVideoDownLoadPath(), "xiu.mp4")};
        for (File f : kept) {
            assertTrue(f.createNewFile());
        }
        menu("设置", "SettingActivity");
        host.tap("清除缓存");
        // Clearing shows a HooXinProgressDialog. The wait ends when it is dismissed, and then all
        // three files must be gone.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof HooXinProgressDialog);
        assertTrue(host.runUntil(a -> !progress.isShowing(), 5_000));
        for (File f : kept) {
            assertFalse(f.getPath(), f.exists());
        }
    }

    @Test
    public void updateCheckSaysNewestOrOffersTheNewVersion() throws Exception {
        signIn("13800000403");
        menu("关于呼信", "AboutActivity");
        host.tap("检查新版本");
        // With only the seed's releases, the check toasts that this is the newest version and
        // leaves the update flag false.
        assertEquals("已是最新版本", host.awaitToast(5_000));
        assertFalse(MySharedPreferenceGetData.getIsVersionUpdate());

        // the server publishes version 2
        @SuppressWarnings("unchecked")
        List<Object> releases = (List<Object>) field(field(field(backend, "api"), "seed"), "releases");
        // The release list is reached by reflection through the backend's api object and its seed.
        // A new Api$Release is then made through its no-argument constructor, which setAccessible
        // lets be called even when it isn't public.
        Constructor<?> make = Class.forName("com.renvarex.stubs.backend.Api$Release").getDeclaredConstructor();
        make.setAccessible(true);
        Object release = make.newInstance();
        // The fields are set by name. With versioncode 2 and file name huxin-2.apk, the check
        // below offers an update and downloads that file.
        for (Object[] kv : new Object[][]{{"id", 7}, {"versioncode", 2}, {"explain", "修复来电窗口"}, {"filename", "huxin-2.apk"}, {"file", "ad.png"}}) {
            Field f = release.getClass().getDeclaredField((String) kv[0]);
            f.setAccessible(true);
            f.set(release, kv[1]);
        }
        releases.add(release);
        // The finally block removes the release even when an assertion fails, because the backend
        // lives for the whole class.
        try {
            host.tap("检查新版本");
            assertTrue(host.runUntil(a -> host.shows("现在更新"), 5_000));
            assertTrue(host.shows("(建议在WIFI下更新)\n更新说明：\n修复来电窗口"));
            assertTrue(host.shows("以后再说"));
            assertTrue(MySharedPreferenceGetData.getIsVersionUpdate());
            // Updating downloads huxin-2.apk into the file download folder, and both a non-empty
            // file and the install prompt are required.
            host.tap("现在更新");
            assertTrue(host.runUntil(a -> host.shows("文件下载完成!开始安装?"), 5_000));
            assertTrue(new File(FileConfig.getFileDownLoadPath(), "huxin-2.apk").length() > 0);
        } finally {
            releases.remove(release);
        }
    }

    /**
     * A depth-first search for the first WebView in the tree. The loop condition stops at views
     * that aren't groups, and null means none was found.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    @Test
    public void aboutOpensTheFeatureGuideAndTheHelpAndTermsPages() {
        signIn("13800000404");
        menu("关于呼信", "AboutActivity");
        host.tap("功能介绍");
        host.await("FunctionIntroduceActivity", 1_000);
        assertEquals(2, host.pagesLeft());
        host.top().onBackPressed();
        // Each row holds the link text tapped, the title shown, and the html file the WebView must
        // load.
        String[][] pages = {{"使用帮助", "使用帮助", "AppHelp.html"}, {"《用户协议》", "使用条款", "Termsofuse.html"},
                {"《隐私政策》", "隐私政策", "PrivacyStatement.html"}};
        for (String[] p : pages) {
            // The await sits at the top of the loop, so on the first pass it also covers the
            // return from the guide.
            host.await("AboutActivity", 1_000);
            host.tap(p[0]);
            host.await("SdkHuxinActivity/WebViewActivity", 1_000);
            assertTrue(host.shows(p[1]));
            // The URL is the HTTP host, then html/, then the file name, for example
            // <host>html/AppHelp.html.
            assertEquals(com.renvarex.hxsdk.Config.getHttpHost() + "html/" + p[2],
                    shadowOf(webView(host.top().getWindow().getDecorView())).getLastLoadedUrl());
            host.top().onBackPressed();
        }
    }

    @Test
    public void feedbackNeedsANameAndTextThenReachesTheServer() throws Exception {
        signIn("13800000405");
        menu("关于呼信", "AboutActivity");
        host.tap("意见反馈");
        host.await("FeedbackActivity", 1_000);
        // An empty submit asks for a name first; with a name but no text it asks for text. The
        // checks therefore run in that order.
        host.tap("提交");
        assertTrue(host.shows("请问怎么称呼您?"));
        host.tap("知道了");
        host.type("怎么称呼您", "张三");
        host.tap("提交");
        assertTrue(host.shows("请填写内容！"));
        host.tap("知道了");
        host.type("请写下您的意见或建议", "希望支持夜间模式");
        // This category is the one sent as type 2.
        host.tap("使用问题");
        host.tap("提交");
        assertTrue(host.runUntil(a -> host.shows("感谢您提出的每一份宝贵建议！"), 5_000));
        host.tap("知道了");
        host.await("AboutActivity", 1_000);

        @SuppressWarnings("unchecked")
        List<Map<String, String>> feedback = (List<Map<String, String>>) field(field(backend, "api"), "feedback");
        // Exactly one entry proves the two refused submits sent nothing. Both contact and from
        // carry the signed-in number, although only a name was typed.
        assertEquals(1, feedback.size());
        Map<String, String> sent = feedback.get(0);
        assertEquals("2", sent.get("type"));
        assertEquals("希望支持夜间模式", sent.get("cont"));
        assertEquals("张三", sent.get("name"));
        assertEquals("13800000405", sent.get("contact"));
        assertEquals("13800000405", sent.get("from"));
    }
}
