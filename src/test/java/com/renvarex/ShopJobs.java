package com.renvarex;

import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Jobs around the seed's shops: a fresh start of the app, the shop search, a friend to send to. */
abstract class ShopJobs extends SignedInJobs {
    static final String SHOP = "075500000001", FRIEND = "13900000405", ROW = "街角咖啡(" + SHOP + ")";

    @Before
    public void freshStart() throws Exception {
        newProcess();
    }

    /** From the home "+" menu to the shop search, Shenzhen chosen, the shops named like text listed. */
    void search(String text) {
        host.tap("＋");
        host.tap("添加商家");
        host.await("BusinessesAddActivity", 3_000);
        host.tap("城市");
        host.await("CityActivity", 3_000);
        host.tap("深圳");
        host.tap("确定");
        host.await("BusinessesAddActivity", 3_000);
        host.type("搜索商家", text);
        ((EditText) host.view("搜索商家")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The coffee shop found in the search, its row shown. */
    void findTheShop() {
        search("咖啡");
        host.awaitView(ROW, 5_000);
    }

    /** The coffee shop found in the search and followed. */
    void followTheShop() {
        findTheShop();
        host.tap("添加");
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));
    }

    /** The coffee shop's page from its row, past the page's guide (shown the first time). */
    void openTheShop() {
        host.tap(ROW);
        host.await("SdkHuxinActivity/GongZhongHaoInfoActivity", 3_000);
        host.awaitView("地址：示例路1号", 5_000);
        host.tapScreen();
    }

    String followed() throws Exception {
        return call("svc/publicphonecontact/list", sid(), "page=1&size=20").toString();
    }

    /** The messages this user has sent to phone, as the app keeps them. */
    static List<String> sent(String phone) {
        SdkMessageDao dao = new SdkMessageDao(RuntimeEnvironment.getApplication());
        dao.startReadableDatabase();
        List<SdkMessage> list = dao.queryList(" phone=? and messageType=2 ", new String[]{phone});
        dao.closeDatabase();
        List<String> texts = new ArrayList<>();
        for (SdkMessage m : list) {
            texts.add(m.getMessage());
        }
        return texts;
    }

    /** FRIEND added as a contact by number, from the home "+" menu and back. */
    void addFriend() {
        host.tap("＋");
        host.tap("添加联系人");
        host.await("FriendsAddActivity", 3_000);
        host.tap("输入手机号添加好友");
        host.await("AddActivity", 3_000);
        host.type("输入姓名或号码", FRIEND);
        host.tap("添加");
        assertTrue(host.runUntil(a -> host.shows("已添加"), 5_000));
        back("FriendsAddActivity");
        back("MainActivity");
    }
}
