package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.huxin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

/**
 * Contacts, search, blacklist and user cards: the address book synced with the phone's book and the backend, its letter
 * bar, search and delete; search with its "more" rows; adding from recent calls, the book or a typed number; a user's
 * card, its remark and blacklisting; the blacklist; choosing a city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")   // tall enough that every list of these jobs shows whole
public class ContactsTest extends SignedInJobs {
    // ---- as the user goes ----

    private void fromMenu(String item, String screen) {
        host.await("MainActivity", 3_000);
        host.tap("菜单");
        if (MySharedPreferenceGetData.getFirstUserSlideLeftMenu()) {
            host.tapScreen();                               // the menu's guide, the first time
        }
        host.tap(item);
        host.await(screen, 3_000);
    }

    private void fromPlus(String item, String screen) {
        host.await("MainActivity", 3_000);
        host.tap("＋");
        host.tap(item);
        host.await(screen, 3_000);
    }

    /** Lets the address book finish loading: its spinner and its pull-down header gone (no answer left on the way). */
    private void bookLoaded() {
        assertTrue(host.runUntil(a -> a.findViewById(R.id.css_loading).getVisibility() != View.VISIBLE
                && !host.shows("正在同步数据..."), 10_000));
    }

    /** The address book after a sync of the phone's book: through the empty book's button. */
    private void syncPhoneBook(int count) {
        fromMenu("通讯录", "MyBookActivity");
        bookLoaded();
        host.tap("同步通讯录");
        assertTrue(host.runUntil(a -> host.shows("知道了"), 10_000));
        assertTrue(dialogText(), dialogText().startsWith("已成功上传：" + count + "位伙伴"));
        host.tap("知道了");
        bookLoaded();
    }

    /** The screen that adds a contact by number or name, through 添加联系人. */
    private void toAddByNumber() {
        fromPlus("添加联系人", "FriendsAddActivity");
        host.tap("输入手机号添加好友");
        host.await("AddActivity", 3_000);
    }

    /** From the user's card just tapped, its settings. */
    private void cardSettings() {
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        header("iv_rightButton").performClick();
        host.await("SdkHuxinActivity/UserSettingActivity", 3_000);
    }

    private static String dialogText() {
        View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View message = d.findViewById(R.id.tv_message) != null ? d.findViewById(R.id.tv_message) : d.findViewWithTag("tv_message_tag");
        return ((TextView) message).getText().toString();
    }

    /** The list row that shows this text. */
    private View row(String text) {
        View v = host.view(text);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private void tapIn(View row, int id) {
        row.findViewById(id).performClick();
        host.run(0);
    }

    /** Types into the screen's field of this id (for a field whose hint is also the screen's title). */
    private void typeIn(int id, String text) {
        EditText e = host.top().findViewById(id);
        e.requestFocus();
        e.setText(text);
        host.run(0);
    }

    // ---- the address book ----

    @Test
    public void syncUploadsThePhonesBookThenTheBookListsByLetterSearchesAndDeletes() {
        PhoneData.install().contact("张三", "138 0000 0202").contact("李四", "+86 138-0000-0203").contact("王五", "13800000204");
        signIn("13800000201");
        syncPhoneBook(3);
        // the book reloads from the backend: the fixed shop row first, then by letter, numbers as the backend keeps them
        for (String shown : new String[]{"商家号", "李四", "13800000203", "王五", "张三", "13800000202"}) {
            assertTrue(shown, host.shows(shown));
        }

        View bar = host.top().findViewById(R.id.sidrbar);      // letters L, W, Z: a touch on Z
        host.drag(bar, bar.getWidth() / 2f, bar.getHeight() * 2.5f / 3, 0, 0);
        assertTrue(host.shows("张三"));
        assertFalse(host.shows("李四"));

        host.type("搜索", "li");
        assertTrue(host.shows("李四"));
        assertFalse(host.shows("张三"));
        host.type("搜索", "");
        assertTrue(host.shows("张三") && host.shows("李四"));
        host.tap("商家号");
        host.await("GongZhongHaoListActivity", 3_000);
        back("MyBookActivity");

        tapIn(row("王五"), R.id.ll_menu_del);
        assertEquals("确定删除该联系人吗？", dialogText());
        host.tap("确定");
        assertTrue(host.runUntil(a -> !host.shows("王五"), 5_000));

        // a pull down syncs with the backend again: what it keeps is what the book showed
        View pull = host.top().findViewById(R.id.abPullToRefreshView);
        host.drag(pull, pull.getWidth() / 2f, 10, 0, pull.getHeight() / 2f);
        host.tap("同步");
        bookLoaded();
        assertTrue(host.runUntil(a -> host.shows("张三") && host.shows("李四") && !host.shows("王五"), 10_000));
    }

    @Test
    public void syncWithoutAccessToThePhonesBookSaysSo() {
        // no book to read: Robolectric has no contacts provider, as a phone that refuses the permission
        signIn("13800000211");
        fromMenu("通讯录", "MyBookActivity");
        bookLoaded();
        host.tap("同步通讯录");
        assertTrue(host.runUntil(a -> host.shows("知道了"), 5_000));
        assertEquals("伙伴读取异常！可能由于权限或其他原因！", dialogText());
    }

    @Test
    public void searchShowsThreeContactsAndAMoreRowThatListsThemAll() {
        PhoneData book = PhoneData.install();
        for (int i = 1; i <= 5; i++) {
            book.contact("同事" + i, "1380000030" + i);
        }
        signIn("13800000300");
        syncPhoneBook(5);
        assertTrue(host.shows("同事5"));
        back("MainActivity");

        fromMenu("搜索", "SearchActivity");
        typeIn(R.id.edit_search, "1380000030");
        ViewGroup lv = host.top().findViewById(R.id.lv);
        assertEquals(1 + 3 + 1, ((AdapterView<?>) lv).getCount());   // the typed number, three contacts, "more"
        host.tap("点击查看更多联系人");
        host.await("SearchContactsActivity", 3_000);
        assertTrue(host.runUntil(a -> ((AdapterView<?>) a.findViewById(R.id.lv)).getCount() == 1 + 5, 10_000));
        assertEquals("1380000030", ((EditText) host.top().findViewById(R.id.edit_search)).getText().toString());
        tapIn(row("同事1"), R.id.ll_menu_del);                  // a swipe shows "delete" (SearchActivityTest)
        assertTrue(host.runUntil(a -> !host.shows("同事1"), 5_000));
        assertTrue(host.shows("同事2"));
        back("MainActivity");                                   // the first search closed as the second opened
    }

    // ---- adding ----

    @Test
    public void recentCallsTheBookOrATypedNumberAreAdded() {
        PhoneData.install().call("13800000402", null, 1).call("13800000403", "老王", 5).call("13800000402", null, 9)
                .contact("张三", "13800000404");
        signIn("13800000401");
        fromPlus("添加联系人", "FriendsAddActivity");
        assertTrue(host.runUntil(a -> host.shows("老王(13800000403)"), 10_000));
        assertEquals(2, ((AdapterView<?>) host.top().findViewById(R.id.lv)).getCount());
        tapIn(row("老王(13800000403)"), R.id.btn_add);
        assertTrue(host.runUntil(a -> ((TextView) row("老王(13800000403)").findViewById(R.id.btn_add)).getText().equals("已添加"), 5_000));

        host.tap("输入手机号添加好友");
        host.await("AddActivity", 3_000);
        host.type("输入姓名或号码", "1380000040");
        assertTrue(host.runUntil(a -> host.shows("张三(13800000404)"), 10_000));
        tapIn(row("张三(13800000404)"), R.id.btn_add);
        assertTrue(host.runUntil(a -> ((TextView) row("张三(13800000404)").findViewById(R.id.btn_add)).getText().equals("已添加"), 5_000));
        back("FriendsAddActivity");
        back("MainActivity");

        fromMenu("通讯录", "MyBookActivity");
        assertTrue(host.runUntil(a -> host.shows("老王") && host.shows("张三"), 10_000));
    }

    // ---- a user's card ----

    @Test
    public void cardShowsTheUserAddsThemAndTheRemarkNamesThem() throws Exception {
        // another phone's user, with a nickname
        String code = call("svc/send/smsLogin", null, "msisdn=13800000502").getString("e");
        String sid = call("svc/user/login/msisdn", null, "msisdn=13800000502&issms=1&pwd=" + code).getJSONObject("d").getString("sid");
        call("svc/user/login/edinfo", sid, "nname=" + URLEncoder.encode("小明", "UTF-8") + "&sex=1");

        PhoneData.install().call("13800000502", null, 1);
        signIn("13800000501");
        fromPlus("添加联系人", "FriendsAddActivity");
        assertTrue(host.runUntil(a -> host.shows("13800000502(13800000502)"), 10_000));
        host.tap("13800000502(13800000502)");
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        assertTrue(host.runUntil(a -> host.shows("小明"), 5_000));
        host.tap("加入通讯录");
        assertTrue(host.runUntil(a -> host.shows("添加成功！"), 5_000));
        host.tap("知道了");
        host.await("FriendsAddActivity", 3_000);

        host.tap("13800000502(13800000502)");
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        assertTrue(host.shows("小明的名片") && host.shows("进入会话"));
        header("iv_rightButton").performClick();
        host.await("SdkHuxinActivity/UserSettingActivity", 3_000);
        host.tap("设置备注名");
        host.await("SdkHuxinActivity/EditBzActivity", 3_000);
        Host.find(host.top().getWindow().getDecorView(), EditText.class).setText("老同学");
        host.tap("确定");
        assertEquals("保存成功", host.awaitToast(5_000));
        host.await("SdkHuxinActivity/UserSettingActivity", 3_000);
        back("SdkHuxinActivity/UsersInfoActivity");
        assertTrue(host.shows("老同学"));
        host.tap("进入会话");
        host.await("SdkHuxinActivity/ChatActivity", 3_000);
    }

    @Test
    public void cardSettingsReportTheContactAndDeleteItFromTheBook() {
        PhoneData.install().contact("张三", "13800000512");
        signIn("13800000511");
        syncPhoneBook(1);
        host.tap("张三");
        cardSettings();

        host.tap("投诉");
        host.await("SdkHuxinActivity/ReportActivity", 3_000);
        host.tap("提交");
        assertEquals("请选择举报原因", host.awaitToast(1_000));
        host.tap("广告骚扰");
        host.tap("提交");
        assertEquals("举报成功", host.awaitToast(5_000));
        host.await("SdkHuxinActivity/UserSettingActivity", 3_000);

        host.tap("删除");
        assertEquals("是否确定删除张三？", dialogText());
        host.tap("确定");
        assertEquals("操作成功!", host.awaitToast(5_000));
        // the card closes with the settings, and the book reloads without the contact
        host.await("MyBookActivity", 3_000);
        bookLoaded();
        assertFalse(host.shows("张三"));
    }

    // ---- the blacklist ----

    @Test
    public void blacklistedNumberIsListedRefusedAsContactAndRemovedFromTheList() {
        PhoneData.install();
        signIn("13800000601");
        toAddByNumber();
        host.type("输入姓名或号码", "13800000602");
        tapIn(row("13800000602"), R.id.btn_add);
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));

        // the card of a contact: the backend takes no contact on the blacklist, the app deletes it first
        host.tap("13800000602");
        cardSettings();
        host.tap("加入黑名单");
        assertTrue(host.shows("确定将13800000602加入黑名单？"));
        host.tap("确定");
        assertEquals("操作成功!", host.awaitToast(5_000));
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        back("AddActivity");

        // now the number is refused as a contact until it leaves the blacklist
        host.type("输入姓名或号码", "");
        host.type("输入姓名或号码", "13800000602");
        assertTrue(host.shows("添加"));
        tapIn(row("13800000602"), R.id.btn_add);
        assertTrue(host.runUntil(a -> host.shows("伙伴[13800000602]已经存在于您的黑名单中，是否要继续添加?"), 5_000));
        host.tap("取消");
        host.tap("13800000602");
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        assertTrue(host.shows("移出黑名单"));
        back("AddActivity");
        back("FriendsAddActivity");
        back("MainActivity");

        fromMenu("黑名单", "BlackNameListActivity");
        assertTrue(host.shows("13800000602"));
        host.type("搜索", "0602");
        assertTrue(host.shows("13800000602"));
        host.type("搜索", "0603");
        assertTrue(host.shows("黑名单里还没有联系人"));
        host.type("搜索", "");
        assertTrue(host.shows("13800000602"));
        swipeDelete(host.top().findViewById(R.id.lv), row("13800000602"));
        assertTrue(host.runUntil(a -> host.shows("黑名单里还没有联系人"), 5_000));
        assertFalse(host.shows("13800000602"));
    }

    // ---- choosing a city ----

    @Test
    public void cityChosenFromTheListGoesBackToTheShopSearch() {
        signIn("13800000701");
        fromPlus("添加商家", "BusinessesAddActivity");
        host.tap("城市");
        host.await("CityActivity", 3_000);
        host.type("搜索", "tian");
        host.tap("天津");
        assertEquals("确定要选择:天津吗？", dialogText());
        host.tap("确定");
        host.await("BusinessesAddActivity", 3_000);
        assertEquals("天津", ((TextView) host.top().findViewById(R.id.tv_location)).getText().toString());
    }

    @Test
    public void blacklistRowDeletedFromASearchLeavesTheList() {
        PhoneData.install();
        signIn("13800000621");
        toAddByNumber();
        host.type("输入姓名或号码", "13800000622");
        tapIn(row("13800000622"), R.id.btn_add);
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));
        host.tap("13800000622");
        cardSettings();
        host.tap("加入黑名单");
        host.tap("确定");
        assertEquals("操作成功!", host.awaitToast(5_000));
        host.await("SdkHuxinActivity/UsersInfoActivity", 3_000);
        back("AddActivity");
        back("FriendsAddActivity");
        back("MainActivity");

        // deleted from a search's rows, the number leaves the screen
        fromMenu("黑名单", "BlackNameListActivity");
        host.type("搜索", "0622");
        swipeDelete(host.top().findViewById(R.id.lv), row("13800000622"));
        assertTrue(host.runUntil(a -> host.shows("黑名单里还没有联系人"), 5_000));
        assertFalse(host.shows("13800000622"));
    }

    @Test
    public void aBookContactIsFoundByItsNameToAdd() {
        PhoneData.install().contact("张三", "13800000404");
        signIn("13800000631");
        toAddByNumber();
        host.run(1_000);                                    // the phone's book is read
        host.type("输入姓名或号码", "张三");
        assertTrue(host.runUntil(a -> host.shows("张三(13800000404)"), 5_000));
    }
}
