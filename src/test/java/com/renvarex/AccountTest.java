/*
 * Drives a signed-in app through the shared host helper to end a session two ways: a logout from
 * settings, and a session the backend has already closed. Each test checks the local login flag
 * and the screens that follow, and the first also asks the backend whether the old session id
 * still works.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvarex.hooxin.sp.MySharedPreferenceGetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the account: logout from the settings, and a session the server no longer knows. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends SignedInJobs {

    @Test
    public void logoutEndsTheSessionAndTheNextStartAsksToLogIn() throws Exception {
        signIn("13800000411");
        // The id is read before logging out because it is needed afterwards to ask the backend
        // about that same session.
        String sid = sid();
        menu("设置", "SettingActivity");
        host.tap("退出登录");
        host.tap("取消");
        assertEquals("SettingActivity", Host.name(host.top()));
        host.tap("退出登录");
        host.tap("确定");
        host.await(LOGIN, 2_000);
        assertFalse(MySharedPreferenceGetData.getIsLogin());
        // Polls for up to five seconds because the logout request finishes asynchronously; a
        // status of -200 from the login-info call is taken as the old session being rejected.
        assertTrue(host.runUntil(a -> {
            try {
                return "-200".equals(call("svc/user/login/info", sid, "").getString("s"));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5_000));

        host.close();
        host.launch();
        host.await(LOGIN, 5_000);
        // Only screens passed since the latest WelcomeActivity count, so the main screen visited
        // before the restart does not fail the check.
        assertFalse(host.passed.subList(host.passed.lastIndexOf("WelcomeActivity"), host.passed.size()).contains("MainActivity"));
    }

    @Test
    public void expiredSessionShowsTheDialogThatLeadsBackToLogin() throws Exception {
        signIn("13800000412");
        menu("个人信息", "MyInfoActivity");
        // the session ends on the server (the account signed out elsewhere)
        assertEquals("1", call("svc/user/login/out", sid(), "").getString("s"));
        host.tap("名字");
        host.await("EditUserNameActivity", 1_000);
        host.type("请输入名字", "小明");
        host.tap("保存");
        assertTrue(host.runUntil(a -> host.shows("您的会话已过期,请重新登录！"), 5_000));
        assertFalse(MySharedPreferenceGetData.getIsLogin());
        host.tap("登录");
        host.await(LOGIN, 2_000);
        // the screens under the login were closed: cancelling it leaves the app
        host.tap("取消");
        host.run(500);
        assertNull(host.top());
    }
}
