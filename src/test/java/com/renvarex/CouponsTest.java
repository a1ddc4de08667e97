/*
 * Robolectric tests for coupons, run as a shopper on the fake phone: claiming at a shop, viewing
 * the code, giving a coupon to a friend, claiming a recommended coupon, and claiming one offered
 * in the shop's chat. ShopJobs supplies the sign-in, friend, shop and follow helpers. Results are
 * checked on screen, through the backend's sendpublic list call, and in the follow check's local
 * store. The transfer test signs out and back in as the friend on the same host, so the order of
 * its steps matters.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarex.huxin.R;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.views.chat.ChatCouponsView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Coupons: claimed at the shop, listed and shown with their code, given to a friend; recommended ones claimed. */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest extends ShopJobs {

    /** The shop's page opened from the search, its coupons tab, the first coupon claimed. */
    private void claimAtTheShop() {
        // Ends back on MainActivity so callers can open the menu next; backing out through the
        // shop search and the add-shop screen is needed to get there.
        findTheShop();
        openTheShop();
        host.tap("卡券");
        host.awaitView("关注立减5元", 5_000);
        host.tap("立即领取");
        assertEquals("领取成功", host.awaitToast(5_000));
        back("BusinessesAddActivity");
        back("MainActivity");
    }

    @Test
    public void claimedCouponShowsItsCodeAndIsGivenToAFriendWhoFindsItInBothLists() throws Exception {
        signIn("13900000501");
        addFriend();
        claimAtTheShop();
        menu("我的卡券", "MyCouponsActivity");
        host.awaitView("关注立减5元", 5_000);
        host.tap("关注立减5元");
        host.await("MySelfCouponsDetailActivity", 3_000);
        host.awaitView("满30元可用", 5_000);
        String code = ((TextView) host.top().findViewById(R.id.tv_code)).getText().toString();
        // The detail screen's code is kept so the friend's view can later be checked for a
        // different code.
        assertTrue(code, code.matches("\\d{10}"));

        host.tap("转赠");
        host.await("SdkHuxinActivity/ForwardCardActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows(FRIEND), 10_000));     // the book, read on a worker thread
        // Tapping a shop row in the recipient list is refused with a toast before the friend is
        // chosen.
        host.tap("商家号");                                           // no coupon goes to a shop
        assertEquals("不允许转赠给商家", host.awaitToast(1_000));
        host.tap(FRIEND);
        host.tap("发送");
        host.await("MySelfCouponsDetailActivity", 3_000);
        assertEquals("转赠成功", host.awaitToast(5_000));
        // After a transfer, the give button is gone from the sender's detail screen.
        assertFalse(host.shows("转赠"));
        back("MyCouponsActivity");
        back("MainActivity");

        // the friend signs in on this phone: the coupon is theirs, and their transfer record says from whom
        menu("设置", "SettingActivity");
        host.tap("退出登录");
        host.tap("确定");
        host.await(LOGIN, 3_000);
        host.type("手机号", FRIEND);
        host.tap("获取验证码");
        // matches() needs the whole toast to fit the pattern, and group(1) captures the digits
        // typed as the verification code.
        Matcher m = Pattern.compile("验证码为：(\\d+)").matcher(host.awaitToast(10_000));
        assertTrue(m.matches());
        host.type("验证码", m.group(1));
        host.tap("确认");
        host.await("MainActivity", 15_000);
        // Gives the main screen half a second to settle after login before the menu is opened.
        host.run(500);
        menu("我的卡券", "MyCouponsActivity");
        host.awaitView("关注立减5元", 5_000);
        host.tap("转赠记录");
        host.awaitView("13900000501", 5_000);
        host.tap("关注立减5元");
        host.await("MyCouponsDetailActivity", 3_000);
        host.awaitView("满30元可用", 5_000);
        assertTrue(host.shows("13900000501"));
        // A different code on the friend's detail shows the holder got a newly issued code.
        assertFalse(host.shows(code));                              // a new code for the new holder
    }

    @Test
    public void recommendedCouponIsClaimedAndItsShopFollowedOnTheSuccessDialog() throws Exception {
        signIn("13900000502");
        menu("我的卡券", "MyCouponsActivity");
        host.awaitView("暂时没有卡券哦", 5_000);
        host.tap("领取推荐卡券");
        host.await("HotListsCouponsActivity", 3_000);
        host.awaitView("来电赠饮一杯", 5_000);
        host.tap("来电赠饮一杯");
        host.await("MySelfCouponsDetailActivity", 3_000);
        host.awaitView("(周末、法定节假日不可用)", 5_000);
        host.tap("立即领取");
        host.await("TuijianCouponsSuccessActivity", 3_000);
        // The follow-shop box starts checked, so confirming without touching it follows the shop.
        assertTrue(((CheckBox) host.view("关注该商家")).isChecked());
        host.run(1_000);                                            // the shop's card and whether it is followed
        host.tap("确定");
        assertEquals("关注成功", host.awaitToast(1_000));
        host.await("HotListsCouponsActivity", 3_000);
        // The backend's list of the user's coupons must now include the recommended one.
        assertTrue(call("service/rurl/sendpublic", sid(), "url=cpapi/mylist/0").toString().contains("来电赠饮一杯"));
        assertTrue(host.runUntil(a -> {
            try {
                return followed().contains(SHOP);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5_000));
        // The follow is checked both on the backend and in the local store keyed by shop and user
        // number.
        assertTrue(host.runUntil(a -> new GongZhongHaoDao(a).findGzh(SHOP, "13900000502") != null, 5_000));
        back("MyCouponsActivity");                                  // the coupon's detail closed with the list's return
        host.awaitView("来电赠饮一杯", 5_000);
        assertFalse(host.shows("暂时没有卡券哦"));
    }

    @Test
    public void couponOfferedOnFollowIsClaimedFromTheShopsChat() throws Exception {
        signIn("13900000503");
        followTheShop();
        back("MainActivity");
        menu("通讯录", "MyBookActivity");
        host.tap("商家号");
        host.await("GongZhongHaoListActivity", 3_000);
        host.awaitView("街角咖啡", 5_000);
        host.tap("街角咖啡");
        host.await("SdkHuxinActivity/ChatActivity", 3_000);
        // The coupon view is the parent of the label showing its validity range, the only text
        // that picks it out in the chat.
        View coupon = (View) host.awaitView("2016.01.01-2099.12.31", 5_000).getParent(); // the coupon the shop gives for the follow
        // Reads the view's private myCoupons field by reflection; tapping before it is non-null
        // would not open the detail, so the test waits for it first.
        Field detail = ChatCouponsView.class.getDeclaredField("myCoupons");     // opens only once its detail has come back
        detail.setAccessible(true);
        assertTrue(host.runUntil(a -> { try { return detail.get(coupon) != null; } catch (IllegalAccessException e) { throw new AssertionError(e); } }, 5_000));
        host.tap("2016.01.01-2099.12.31");
        host.await("SdkHuxinActivity/CallShowCouponsDetailActivity", 3_000);
        host.awaitView("满30元可用", 5_000);
        host.tap("立即领取");
        assertEquals("领取成功", host.awaitToast(5_000));
        // After claiming, the claim button is no longer shown on the detail screen.
        assertFalse(host.shows("立即领取"));
        assertTrue(call("service/rurl/sendpublic", sid(), "url=cpapi/mylist/0").toString().contains("关注立减5元"));
    }
}
