// The start: runs the program under Robolectric as a new user would, with the stand-in backend and relay.
package com.renvarex;

import com.renvarex.stubs.backend.BackendServer;
import com.renvarex.stubs.relay.Relay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false [-Dphone=13800138000] [-Dcode=123456]
 * <p>
 * First run: splash, guide, login (empty number, wrong code, right code), main screen and its menu; then a
 * later run with the saved login: splash with the backend's ad, skip, main screen. Prints every screen;
 * writes target/start-*.png. The phone is -Dphone; the SMS code is -Dcode, else what the app shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class Start {

    @Test
    public void start() throws Exception {
        String phone = System.getProperty("phone", "13800138000");
        BackendServer backend = BackendServer.start();
        Relay relay = Relay.start();
        try {
            statusBar();
            Host host = new Host(System.out);

            System.out.println("\n######## first run ########");
            host.launch();
            host.await("GuideAssistedActivity", 5_000);
            while (host.pagesLeft() > 0) {
                host.swipe();
            }
            host.show();
            host.tap("跳过");
            host.await("PowerGuideActivity", 5_000);
            host.tap("下一步");
            host.await("SdkHuxinActivity/PhoneValidationActivity", 5_000);

            host.tap("获取验证码");                // no number typed yet
            host.awaitToast(5_000);
            host.type("手机号", phone);
            host.tap("获取验证码");
            String code = System.getProperty("code");
            String shown = host.awaitToast(10_000);
            if (code == null) {
                Matcher m = Pattern.compile("(\\d{4,6})").matcher(shown);
                if (!m.find()) {
                    throw new AssertionError("the app showed no code (\"" + shown + "\"); give it with -Dcode=");
                }
                code = m.group(1);
            }
            host.show();
            String wrong = code.substring(0, code.length() - 1) + (char) ('0' + (code.charAt(code.length() - 1) - '0' + 1) % 10);
            host.type("验证码", wrong);
            host.tap("确认");
            host.awaitToast(10_000);
            host.type("验证码", code);
            host.tap("确认");
            host.await("MainActivity", 15_000);
            host.run(1_000);
            host.tapScreen();                    // the guide laid over the main screen on first use
            host.show();
            host.png("start-main.png");
            host.tap("菜单");
            host.tapScreen();                    // the menu's guide
            host.show();
            host.png("start-menu.png");
            System.out.println("[host] passed " + host.passed);

            host.close();
            System.out.println("\n######## later run, saved login ########");
            host.launch();
            host.awaitView("跳过", 5_000);
            host.run(1_200);
            host.show();
            host.png("start-ad.png");
            host.tap("跳过");
            host.await("MainActivity", 5_000);
            host.run(1_000);
            host.png("start-main-again.png");
            System.out.println("[host] passed " + host.passed);
            host.close();
        } finally {
            relay.close();
            backend.stop();
        }
    }

    /**
     * The device's status bar (24dp; Robolectric shows none unless asked): windows are laid out below it, and a
     * window with a translucent bar under it, its height handed to the views that fit system windows.
     */
    private static void statusBar() throws Exception {
        Class<?> ui = Class.forName("org.robolectric.shadows.SystemUi");
        Method display = ui.getMethod("systemUiForDefaultDisplay");
        Method set = ui.getMethod("setStatusBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"));
        Field standard = ui.getField("STANDARD_STATUS_BAR");
        display.setAccessible(true);
        set.setAccessible(true);
        standard.setAccessible(true);
        set.invoke(display.invoke(null), standard.get(null));
    }
}
