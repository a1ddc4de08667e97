/*
 * Drives the shop flows under Robolectric with the follows, cards, coupons and per-shop call-show
 * setting. Each test signs in with a number of its own, reaches the coffee shop through the
 * ShopJobs helpers and acts through host. It then checks the outcome in up to three places: on
 * screen, on the backend through call() with the session from sid(), and locally through
 * GongZhongHaoDao or the sent-message table. The backend is started once per class, so the
 * separate numbers keep each test's follows and settings apart. One test drives
 * GongZhongHaoListAdapter on its own, with no activity.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.renvarex.hooxin.adapter.GongZhongHaoListAdapter;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Public accounts (shops): found by city and name and followed, listed, their page with coupons, their settings. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest extends ShopJobs {
    /** The shop's settings from its page, and the switch of 不看他的来电秀 there. */
    private View callShowToggle() {
        header("iv_rightButton").performClick();
        host.await("SdkHuxinActivity/GzhSettingActivity", 3_000);
        host.run(1_000);
        // The switch is taken as child 1 of the label's parent. This relies on the label and its
        // switch being siblings in one ViewGroup, with the label first. The caller must already be
        // on the shop's page, because the header button is looked up on the top activity.
        return ((android.view.ViewGroup) host.view("不看他的来电秀").getParent()).getChildAt(1);
    }

    @Test
    public void shopFoundInTheCityIsFollowedListedAndSwipedAway() throws Exception {
        signIn("13900000401");
        followTheShop();
        assertTrue(followed().contains(SHOP));
        host.type("搜索商家", "面包");                                 // no shop of that name: the list empties
        ((EditText) host.view("搜索商家")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // runUntil keeps running the looper until the condition holds or 5 s pass, and the assert
        // fails on the timeout.
        assertTrue(host.runUntil(a -> !host.shows(ROW), 5_000));
        back("MainActivity");

        // The same follow must now appear in the address book's shop list, which is reached from
        // the side menu.
        menu("通讯录", "MyBookActivity");
        host.tap("商家号");
        host.await("GongZhongHaoListActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows("街角咖啡"), 5_000));
        // Both list requests (the empty cache's, the follow's refresh) come back and the list is laid out
        // again: a refresh in the middle of the drag would cancel the row's swipe and the list take it for a tap.
        RequestQueue queue = ((BaseActivity) host.top()).requestQueue;
        View list = host.top().findViewById(R.id.lv);
        // cancelAll visits every queued request with the filter. The filter only raises the
        // counter and returns false, since the count is never negative, so nothing is cancelled.
        // The wait ends once no request is queued and the list has no layout pending.
        assertTrue(host.runUntil(a -> {
            int[] pending = {0};
            queue.cancelAll(r -> ++pending[0] < 0);                    // counts, cancels none
            return pending[0] == 0 && !list.isLayoutRequested();
        }, 5_000));
        View row = ((AdapterView<?>) list).getChildAt(0);
        // The drag starts 20 px inside the right edge, three quarters down the first row, and
        // moves left by half the list's width. For a 480 px list and a row spanning 0 to 100, it
        // runs from (460, 75) to (220, 75).
        host.drag(list, list.getWidth() - 20f, row.getTop() + row.getHeight() * 0.75f, -list.getWidth() / 2f, 0);
        // The looper runs half a second so the opened row's 删除 button is on screen before it is
        // tapped.
        host.run(500);
        host.tap("删除");
        assertTrue(host.shows("确定删除该商家号吗？"));
        host.tap("确定");
        assertTrue(host.runUntil(a -> host.shows("还没有关注公众号"), 5_000));
        assertFalse(followed().contains(SHOP));
    }

    @Test
    public void shopPageShowsItsCardAndItsCouponIsClaimedAndDetailed() throws Exception {
        signIn("13900000402");
        findTheShop();
        openTheShop();
        assertTrue(host.shows("现磨咖啡与轻食"));
        host.tap("卡券");
        host.awaitView("关注立减5元", 5_000);
        host.tap("立即领取");
        assertEquals("领取成功", host.awaitToast(5_000));
        // The claim is checked on the backend too: this user's coupon list, fetched through the
        // sendpublic path, must name the coupon.
        assertTrue(call("service/rurl/sendpublic", sid(), "url=cpapi/mylist/0").toString().contains("关注立减5元"));

        host.tap("关注立减5元");
        host.await("SdkHuxinActivity/CallShowCouponsDetailActivity", 3_000);
        host.awaitView("满30元可用", 5_000);
        assertTrue(host.shows("商家名称    街角咖啡店"));
        assertFalse(host.shows("立即领取"));                         // claimed already
    }

    @Test
    public void shopPageTurnedKeepsItsCardAndItsCoupons() throws Exception {
        signIn("13900000409");
        findTheShop();
        openTheShop();
        // After the turn, the page must still show the shop's card text and still load its coupon
        // list.
        host.rotate();
        host.run(1_000);
        assertTrue(host.shows("现磨咖啡与轻食"));
        host.tap("卡券");
        assertTrue(host.awaitView("关注立减5元", 5_000) != null);
    }

    /** A row first made for the second shop and bound again to the first deletes the first. */
    @Test
    public void reusedRowDeletesTheShopItShows() {
        // The adapter gets a bare ListView on Robolectric's application and null as its second
        // argument, with no activity behind it.
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        GongZhongHaoListAdapter adapter = new GongZhongHaoListAdapter(list.getContext(), null);
        List<GongZhongHao> shops = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            GongZhongHao shop = new GongZhongHao();
            shop.setNname(name);
            shops.add(shop);
        }
        adapter.updateListView(shops);
        // deleted starts at -1, so a listener that never fires can't pass as position 0.
        int[] deleted = {-1};
        adapter.setOnClickMenuItemDel((view, position) -> deleted[0] = position);
        // A row is built for position 1 and then passed back as convertView for position 0. A
        // delete handler that kept the first position it was built with would report 1 here, not
        // 0.
        View row = adapter.getView(1, null, list);
        adapter.getView(0, row, list);
        // Clicking the delete view directly skips the swipe that would normally reveal it.
        row.findViewById(R.id.ll_menu_del).performClick();
        assertEquals(0, deleted[0]);
    }

    @Test
    public void shopFollowedFromItsPageIsConfirmedAndInTheBook() throws Exception {
        signIn("13900000406");
        findTheShop();
        openTheShop();
        // Following from the page shows a confirmation dialog, and after 确定 the button turns into
        // 进入会话.
        host.tap("关注");
        assertTrue(host.runUntil(a -> host.shows("关注成功！"), 5_000));
        host.tap("确定");
        assertTrue(host.shows("进入会话"));
        host.run(3_000);                                            // the card's flipper turns, with no rows to show
        back("BusinessesAddActivity");
        back("MainActivity");
        menu("通讯录", "MyBookActivity");
        host.tap("商家号");
        host.await("GongZhongHaoListActivity", 3_000);
        // The follow must reach both the local database, keyed by shop and signed-in number, and
        // the list screen.
        assertTrue(host.runUntil(a -> new GongZhongHaoDao(a).findGzh(SHOP, "13900000406") != null && host.shows("街角咖啡"), 5_000));
    }

    @Test
    public void settingsStopTheShopsCallShowAndDeleteUnfollows() throws Exception {
        signIn("13900000403");
        followTheShop();
        openTheShop();
        // Before the switch is touched, the show query for this shop answers s=1.
        assertEquals("1", call("svc/usershow/sel/show", sid(), "msisdn=" + SHOP).getString("s"));

        callShowToggle().performClick();
        // The switch posts asynchronously, so the backend is polled until the blacklist query
        // answers 0. call throws checked exceptions, so they are wrapped as AssertionError inside
        // the lambda.
        assertTrue(host.runUntil(a -> {
            try {
                return call("svc/showblack/sel", sid(), "msisdn=" + SHOP + "&type=1").getString("s").equals("0");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 5_000));
        // Once blacklisted, the show query for the same shop answers -1.
        assertEquals("-1", call("svc/usershow/sel/show", sid(), "msisdn=" + SHOP).getString("s"));

        // Deleting from the settings screen asks for confirmation, then toasts and closes both
        // settings and the shop page.
        host.tap("删除");
        host.tap("确定");
        assertEquals("删除成功", host.awaitToast(5_000));
        host.await("BusinessesAddActivity", 3_000);                 // the shop's page closed with its settings
        assertFalse(followed().contains(SHOP));
    }

    @Test
    public void shopsCardIsSentToAFriendAndToAnotherShop() throws Exception {
        signIn("13900000404");
        // The setup adds a friend, then follows the bookshop and the coffee shop. The forward
        // screen then has both a contact and a shop to pick.
        addFriend();
        search("书店");
        host.awaitView("城市书店(075500000002)", 5_000);
        host.tap("添加");
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));
        host.type("搜索商家", "咖啡");
        ((EditText) host.view("搜索商家")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.awaitView(ROW, 5_000);
        host.tap("添加");
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));
        openTheShop();
        header("iv_rightButton").performClick();
        host.await("SdkHuxinActivity/GzhSettingActivity", 3_000);

        // The card is the shop's name, its number and 2, joined by commas, for example
        // 街角咖啡,075500000001,2.
        String card = "街角咖啡," + SHOP + ",2";
        host.tap("推荐给朋友");
        host.await("SdkHuxinActivity/ForwardCardActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows(FRIEND), 10_000));     // the book, read on a worker thread
        host.tap(FRIEND);
        host.tap("发送");
        host.await("SdkHuxinActivity/GzhSettingActivity", 3_000);
        // sent() reads the local message table for type-2 messages to that phone.
        assertEquals(Arrays.asList(card), sent(FRIEND));

        host.tap("推荐给朋友");
        host.await("SdkHuxinActivity/ForwardCardActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows(FRIEND), 10_000));     // that thread sets the header's listener first
        // The second route goes through the forward screen's 商家号 header to the followed shops, and
        // the card lands under the bookshop's number.
        host.tap("商家号");
        host.await("SdkHuxinActivity/ForwardGongZhongHaoListActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows("城市书店"), 10_000));
        host.tap("城市书店");
        host.tap("发送");
        host.await("SdkHuxinActivity/GzhSettingActivity", 3_000);
        assertEquals(Arrays.asList(card), sent("075500000002"));
    }

    /** The call-show toggle tapped twice before the server answers: the shop's row keeps what was sent. */
    @Test
    public void toggleTappedTwiceKeepsTheSentSetting() throws Exception {
        signIn("13900000407");
        followTheShop();
        openTheShop();
        View toggle = callShowToggle();
        toggle.performClick();
        toggle.performClick();                                      // again, before the first answer
        // Three seconds gives both posts and their answers time to go through.
        host.run(3_000);
        // After the pair of taps, the backend's blacklist answer and the local row's getShowHim
        // must agree, both reading 0.
        assertEquals("0", call("svc/showblack/sel", sid(), "msisdn=" + SHOP + "&type=1").getString("s"));
        assertEquals(0, new GongZhongHaoDao(host.top()).findGzh(SHOP, "13900000407").getShowHim());
    }
}
