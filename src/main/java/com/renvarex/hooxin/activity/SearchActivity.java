/*
 * Runs a combined search over the signed-in user's contacts and merchants. Each edit of the search
 * box calls showMatches, which turns the text into a pinyin spelling in filterData. It then
 * gathers matches from the local SQLite tables, call records and talk lists, keeps one entry per
 * phone number, and hands the rows to SearchAdapter with a row for the raw typed text on top.
 * Tapping a row opens a chat for its number, or opens a narrower search subclass for a "more" row.
 * Swiping a row deletes the entry on the server through Volley, and after a success also from the
 * local table, then reruns the search.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.adapter.SearchAdapter;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.view.SwipeLayout.SwipeItemOnClickListener;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.dbhelper.SdkTalksDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchActivity extends BaseActivity {
    /**
     * Extra key that carries the trimmed search text to SearchContactsActivity or
     * SearchGongZhongHaoActivity, which read it back to refill their own search box.
     */
    protected static final String INTENT_KEY = "INTENT_KEY";

    protected SearchEditText edit_search;
    protected ListView mListView;
    private SearchAdapter adapter;
    /**
     * The DAOs stay null until processAppLogic runs, and every query and delete below dereferences
     * them.
     */
    protected SdkTalksDao talksDao;
    protected SdkContactsDao contactsDao;
    protected GongZhongHaoDao gongZhongHaoDao;

    /**
     * Inflates the layout and binds the adapter to an empty list. setEventListener and the
     * subclasses' processAppLogic dereference edit_search and adapter, so this must run before
     * both.
     */
    public void initUIData() {
        setContentView(R.layout.activity_search);
        edit_search = (SearchEditText) findViewById(R.id.edit_search);
        mListView = (ListView) findViewById(R.id.lv);
        adapter = new SearchAdapter(this, new ArrayList<SdkContacts>());
        mListView.setAdapter(adapter);
    }

    public void setEventListener() {
        // Every edit reruns the whole search synchronously through showMatches, including the
        // SQLite queries.
        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                showMatches(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 如果以弹起软键盘则将它隐藏起来
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(
                            edit_search.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning false leaves the touch unconsumed, so the ListView still scrolls and
                // still delivers item clicks after the keyboard is hidden.
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> pAdapterView, View view,
                                    int position, long id) {

                SdkContacts contacts = adapter.getItem(position);

                // Rows flagged sortFilter are the synthetic "more" rows built in filterData. Type
                // 1 hands the current text to the contacts-only search and type 2 to the
                // merchants-only search, and this screen is finished in both cases.
                if (contacts.isSortFilter()) {
                    if (contacts.getType() == 1) {
                        Intent intent = new Intent(SearchActivity.this,SearchContactsActivity.class);
                        intent.putExtra(INTENT_KEY, edit_search.getText().toString().trim());
                        startActivity(intent);
                        finish();
                    }
                    if (contacts.getType() == 2) {
                        Intent intent = new Intent(SearchActivity.this,SearchGongZhongHaoActivity.class);
                        intent.putExtra(INTENT_KEY, edit_search.getText().toString().trim());
                        startActivity(intent);
                        finish();
                    }
                } else {

                    // All other rows, including the typed-text row of type 4, open a chat only
                    // when U.getPhoneType returns 1 to 4 for the row's msisdn. For any other value
                    // the tap does nothing.
                    int type = U.getPhoneType(contacts.getMsisdn());
                    switch (type) {
                        case 1:
                        case 2:
                        case 3:
                        case 4: {
                            Intent intent = new Intent(SearchActivity.this, SdkHuxinActivity.class);
                            intent.putExtra("INTENT_CONTACT", contacts);
                            intent.putExtra("extra.className", ChatActivity.class.getName());
                            startActivity(intent);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        });

        // Swipe-delete picks the endpoint by the adapter's view type: 2 goes to the merchant
        // delete and anything else to the contact delete. The row object is passed on, so its
        // msisdn keys both the request and the local delete.
        adapter.setSwipeItemOnClickDel(new SwipeItemOnClickListener() {

            @Override
            public void swipeItemOnClick(View v, final int position) {

                if (adapter.getItemViewType(position) == 2) {
                    delNetServiceGongZhongHao(adapter.getItem(position));
                } else {
                    delNetServiceContacts(adapter.getItem(position));
                }
            }
        });
    }

    @Override
    public void processAppLogic() {
        // Each DAO is bound to this activity. The search and delete methods use these fields, so
        // they need this step to have run first.
        talksDao = new SdkTalksDao(this);
        contactsDao = new SdkContactsDao(this);
        gongZhongHaoDao = new GongZhongHaoDao(this);
    }

    /**
     * Collects contact matches from three sources: the local contacts table (a prefix query),
     * call-record contacts whose number or sortName contains filterStr, and entries in the user's
     * talk list whose number contains it. The HashMap keyed by msisdn keeps the last entry added
     * for each number, so a talk entry replaces a table row with the same number. Example: both
     * the table and a talk hold 13800138000, and one row remains, the SdkTalk. The result comes
     * out in HashMap iteration order, not in the sortLetters order of the query.
     */
    protected List<SdkContacts> getAllContacts(String filterStr) {
        List<SdkContacts> list_contact = getDataFromContactsSqlLite(filterStr);

        // The call-record list may be null, hence the check. Matching here is by substring through
        // indexOf, unlike the prefix match in SQLite, so "800" matches "13800138000".
        List<SdkContacts> list = ContactsDataHelper.getFilterAfterCallRecored(this);
        if (list != null)
        for (SdkContacts sdkContacts : list) {
            if (sdkContacts.getMsisdn().indexOf(filterStr) != -1
                    || sdkContacts.getSortName().indexOf(filterStr) != -1) {
                list_contact.add(sdkContacts);
            }
        }

        // Talk entries are matched on msisdn only, and they are added to this list because SdkTalk
        // is itself an SdkContacts.
        List<SdkTalk> list2 = SdkTalkListManager.getUserTalkList(this, SdkSharedPreferenceGetData.getMyPhone(this), 1);
        for (SdkTalk sdkTalk : list2) {
            if (sdkTalk.getMsisdn().indexOf(filterStr) != -1) {
                list_contact.add(sdkTalk);
            }
        }
        // 去掉重复的
        Map<String, SdkContacts> srcMap = new HashMap<String, SdkContacts>();
        for (SdkContacts sdkContacts : list_contact) {
            srcMap.put(sdkContacts.getMsisdn(), sdkContacts);
        }
        list_contact = new ArrayList<SdkContacts>();
        for (SdkContacts sdkContacts : srcMap.values()) {
            list_contact.add(sdkContacts);
        }
        return list_contact;
    }

    /**
     * Merchant counterpart of getAllContacts. It takes local merchant-table rows plus merchant
     * talk-list entries whose number contains filterStr. Each such talk becomes a new GongZhongHao
     * that carries only the number and, as detail, the talk's real name.
     */
    protected List<GongZhongHao> getAllShangJias(String filterStr) {

        List<GongZhongHao> list_gongzhonghao = getDataFromGongZhongHaoSqlLite(filterStr);

        List<SdkTalk> list2 = SdkTalkListManager.getShangJiaTalkList(this, SdkSharedPreferenceGetData.getMyPhone(this), 1);
        for (SdkTalk sdkTalk : list2) {
            if (sdkTalk.getMsisdn().indexOf(filterStr) != -1) {
                GongZhongHao g = new GongZhongHao();
                g.setMsisdn(sdkTalk.getMsisdn());
                g.setDetail(sdkTalk.getRealName());
                list_gongzhonghao.add(g);
            }
        }
        // 去掉重复的
        Map<String, GongZhongHao> srcMap = new HashMap<String, GongZhongHao>();
        // As in getAllContacts, the last entry for each msisdn wins, so a talk-built merchant
        // replaces a table row with the same number, and the output order is the HashMap's.
        for (GongZhongHao sdkContacts : list_gongzhonghao) {
            srcMap.put(sdkContacts.getMsisdn(), sdkContacts);
        }
        list_gongzhonghao = new ArrayList<GongZhongHao>();
        for (GongZhongHao sdkContacts : srcMap.values()) {
            // Every merchant gets type 2 here, whether it came from the table or from a talk.
            sdkContacts.setType(2);
            list_gongzhonghao.add(sdkContacts);
        }
        return list_gongzhonghao;
    }

    /**
     * 根据输入框中的值来过滤数据
     */
    protected List<SdkContacts> filterData(CharSequence s) {
        // All queries match this spelling from PinyinConvertUtil, not the raw input. An empty
        // spelling yields an empty list, although showMatches still adds the typed-text row.
        String pinyinWord = PinyinConvertUtil.getSpelling(s.toString());
        List<SdkContacts> filterDateList_all = new ArrayList<SdkContacts>();
        if (!AbStrUtil.isEmpty(pinyinWord)) {
            List<SdkContacts> list_contact = getAllContacts(pinyinWord);
            // Each section is capped at three rows, and a "more" row is appended past that.
            // Example: 5 contacts and 2 merchants give 3 contacts, a type-1 "more" row, then the 2
            // merchants, 6 rows in all. Exactly 3 contacts keeps all three with no "more" row.
            if (list_contact != null && list_contact.size() > 3) {
                list_contact = list_contact.subList(0, 3);
                SdkContacts g = new SdkContacts();
                // The "more" row puts its display text in msisdn, and sortFilter plus type route a
                // tap on it to the matching narrower search.
                g.setMsisdn("点击查看更多联系人");
                g.setSortFilter(true);
                g.setType(1);
                list_contact.add(g);
            }
            List<GongZhongHao> list_gongzhonghao = getAllShangJias(pinyinWord);
            if (list_gongzhonghao != null && list_gongzhonghao.size() > 3) {
                list_gongzhonghao = list_gongzhonghao.subList(0, 3);
                GongZhongHao g = new GongZhongHao();
                g.setMsisdn("点击查看更多商家");
                g.setSortFilter(true);
                g.setType(2);
                list_gongzhonghao.add(g);
            }
            // Contacts always come before merchants, and each "more" row ends its own section.
            filterDateList_all.addAll(list_contact);
            filterDateList_all.addAll(list_gongzhonghao);
        }

        return filterDateList_all;
    }

    /**
     * A null or empty list shows the no-result stub inside frame_no, and a non-empty one hides it.
     * The adapter gets the list either way.
     */
    private void updateListView(List<SdkContacts> filterDateList) {
        if (null != filterDateList && filterDateList.size() > 0) {
            hidenNoRecordStub();
        } else {
            int resId = R.id.frame_no;
            showNoRecordStub(resId, "没有搜索到结果");
        }
        adapter.updateListView(filterDateList);
    }

    private void showMatches(CharSequence s) {
        // 当输入框里面的值为空，清空列表，否则为过滤数据列表
        if (s.length() <= 0) {
            // Clearing the box empties the list without querying, and this is the only path that
            // shows the no-result stub.
            updateListView(new ArrayList<SdkContacts>());
        } else {
            // The null check covers overrides of filterData. The versions here always return a
            // list.
            List<SdkContacts> list_contact = filterData(s);
            if (list_contact == null) {
                list_contact = new ArrayList<SdkContacts>();
            }
            // The typed-text row carries the whole untrimmed box text as msisdn, the user's own
            // phone as user_id and type 4. It is inserted at index 0, so it is always first.
            // Because it is always added, a non-empty box never shows the no-result stub.
            SdkContacts c = new SdkContacts();
            c.setMsisdn(edit_search.getText().toString());
            c.setEditor(false);
            c.setUser_id(SdkSharedPreferenceGetData.getMyPhone(SearchActivity.this));
            c.setType(4); // 区别是否为联系人还是商家
            list_contact.add(0, c);

            updateListView(list_contact);

        }
    }

////////////////////////////////////////////////////////////////////////////////
    protected final void delNetServiceContacts(final SdkContacts contacts) {
        // Posts phoneContact/del for the row's number. Volley calls the listener later on the main
        // thread, so it may update views and rerun the search.
        MyPostRequest request = new MyPostRequest("phoneContact/del",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any exception, including a JSONException from getString when "s" is
                        // absent, ends in a toast and leaves the local table untouched.
                        try {
                            filterJson(response);
                            // Both "1" and "-2" are treated as deleted. The local row is removed
                            // by number, and the refresh flag is set so the contacts list reloads.
                            if (response.getString("s").equals("1")) {// 成功
                                // startWritableDatabase(false) and closeDatabase bracket the
                                // single delete. The row is matched on both the signed-in user's
                                // phone and the contact's msisdn.
                                contactsDao.startWritableDatabase(false);
                                contactsDao.delete(" user_id=? and msisdn=? ", new String[]{
                                        SdkSharedPreferenceGetData.getMyPhone(SearchActivity.this), contacts.getMsisdn()});
                                contactsDao.closeDatabase();
                                SdkSharedPreferenceSetData
                                        .setIsFreshContactsList(SearchActivity.this,
                                                true);
                                // This refresh rebuilds the list the same way typing does, so the
                                // typed-text row stays at the top.
                                showMatches(edit_search.getText());
                            }
                            if (response.getString("s").equals("-2")) {// -2为目标异常（不存在就算删除成功）
                                contactsDao.startWritableDatabase(false);
                                contactsDao.delete(" user_id=? and msisdn=? ", new String[]{
                                        SdkSharedPreferenceGetData.getMyPhone(SearchActivity.this), contacts.getMsisdn()});
                                contactsDao.closeDatabase();
                                SdkSharedPreferenceSetData
                                        .setIsFreshContactsList(SearchActivity.this,
                                                true);
                                showMatches(edit_search.getText());
                            }
                        } catch (Exception e) {
                            showToastException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error only a toast is shown, and the local table and the
                // list stay as they were.
                showToastVolleyError(error);
            }
        });
        // The server identifies the entry by phone number, and so does the local delete.
        request.put("phone_no", contacts.getMsisdn());
        requestQueue.add(request);
    }

    /**
     * Same flow as the contact delete, but it uses the publicphonecontact/del endpoint and
     * GongZhongHaoDao, and it sets the merchant-list refresh flag instead.
     */
    protected final void delNetServiceGongZhongHao(final SdkContacts contacts) {
        MyPostRequest request = new MyPostRequest("publicphonecontact/del",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            filterJson(response);
                            // As with contacts, both "1" and "-2" remove the local merchant row by
                            // user and number and then rerun the search.
                            if (response.getString("s").equals("1")) {// 成功
                                gongZhongHaoDao.startWritableDatabase(false);
                                gongZhongHaoDao.delete(" user_id=? and msisdn=? ", new String[]{
                                        SdkSharedPreferenceGetData.getMyPhone(SearchActivity.this), contacts.getMsisdn()});
                                gongZhongHaoDao.closeDatabase();
                                SdkSharedPreferenceSetData
                                        .setIsFreshGongZhongHaoList(SearchActivity.this,
                                                true);
                                showMatches(edit_search.getText());
                            }
                            if (response.getString("s").equals("-2")) {// -2为目标异常（不存在就算删除成功）
                                gongZhongHaoDao.startWritableDatabase(false);
                                gongZhongHaoDao.delete(" user_id=? and msisdn=? ", new String[]{
                                        SdkSharedPreferenceGetData.getMyPhone(SearchActivity.this), contacts.getMsisdn()});
                                gongZhongHaoDao.closeDatabase();
                                SdkSharedPreferenceSetData
                                        .setIsFreshGongZhongHaoList(SearchActivity.this,
                                                true);
                                showMatches(edit_search.getText());
                            }
                        } catch (Exception e) {
                            showToastException(e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);
            }
        });
        request.put("phone_no", contacts.getMsisdn());
        requestQueue.add(request);
    }

    ////////////////////////////////////////////////////////////////////////////////


    protected final List<SdkContacts> getDataFromContactsSqlLite(String filterString) {
        // 从数据库拿数据
        List<SdkContacts> list = new ArrayList<SdkContacts>();
        // The database is opened before the empty check and closed after it. An empty filter
        // therefore still opens and closes it and returns the empty list.
        contactsDao.startReadableDatabase();
        if (!AbStrUtil.isEmpty(filterString)) {

            // Filters of three or more characters match either a sortName or a msisdn prefix, and
            // shorter ones match only a sortName prefix. Example: "138" queries sortName like
            // '138%' or msisdn like '138%', while "zh" queries only sortName like 'zh%'. Rows are
            // ordered by sortLetters with "0,100" as the final argument.
            if (filterString.length() >= 3) {
                list = contactsDao.queryList(new String[]{"*"},
                        " user_id=? and (sortName like ? or msisdn like ? ) ",
                        new String[]{SdkSharedPreferenceGetData.getMyPhone(this),
                                filterString + "%", filterString + "%"}, null, null,
                        "sortLetters", "0,100");
            } else {

                list = contactsDao.queryList(new String[]{"*"},
                        " user_id=? and sortName like ? ",
                        new String[]{SdkSharedPreferenceGetData.getMyPhone(this),
                                filterString + "%"}, null, null,
                        "sortLetters", "0,100");
            }
        }
        contactsDao.closeDatabase();
        return list;
    }

    protected final List<GongZhongHao> getDataFromGongZhongHaoSqlLite(String filterString) {
        // 从数据库拿数据
        List<GongZhongHao> list = new ArrayList<GongZhongHao>();
        gongZhongHaoDao.startReadableDatabase();
        // Unlike the contacts query, this one has no length threshold: any non-empty filter
        // matches both sortName and msisdn prefixes.
        if (!TextUtils.isEmpty(filterString)) {
            list = gongZhongHaoDao.queryList(
                    new String[]{"*"},
                    " user_id=? and (sortName like ? or msisdn like ? ) ",
                    new String[]{SdkSharedPreferenceGetData.getMyPhone(this),
                            filterString + "%", filterString + "%"}, null, null,
                    "sortLetters", "0,100");
        }

        gongZhongHaoDao.closeDatabase();
        return list;
    }
}
