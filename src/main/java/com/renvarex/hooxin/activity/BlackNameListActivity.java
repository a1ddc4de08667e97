/*
 * Shows the signed-in user's blacklist, keeps a SQLite copy of it, and lets the user search it and
 * remove entries by swiping. Cached rows are shown first. A pull on the header reloads page 1 from
 * the server, and a pull on the footer asks for the next page. Each successful reply rewrites the
 * cache for the user's phone and refreshes the adapter. Search text is turned into pinyin and
 * matched against cached phone numbers. The listeners set in setEventListener use the views found
 * in initUIData and the adapter built in processAppLogic, so those fields must be set before any
 * event fires.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;

import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.BlackNameListHelper;
import com.renvarex.hooxin.adapter.BlackNameListAdapter;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenu;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuCreator;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuItem;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuListView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 黑名单列表
 */
public class BlackNameListActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private SearchEditText edit_search;
    public SwipeMenuListView lv;

    private AbPullToRefreshView abPullToRefreshView;

    /**
     * The list shown when the search box is empty. It is loaded from the cache, replaced by server
     * page 1 or extended by later pages, and becomes null when page 1 comes back empty.
     */
    private List<BlackContact> SourceDataList;

    /**
     * 1-based page number sent to the server. A header pull resets it, a footer pull increments
     * it, and a failed request for a page above 1 steps it back.
     */
    private int curPage = 1;

    private BlackNameListAdapter mAdapter;

    private BlackContactDao blackContactDao;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_blacklist);
        iv_rightButton.setVisibility(View.INVISIBLE);
        iv_rightButton.setImageResource(R.drawable.button_add_selector);

        lv = (SwipeMenuListView) findViewById(R.id.lv);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        edit_search = (SearchEditText) findViewById(R.id.edit_search);

        // Each query or write opens the database and closes it afterwards rather than keeping it
        // open.
        blackContactDao = new BlackContactDao(BlackNameListActivity.this);
    }

    @Override
    public void setEventListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);

        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(BlackNameListActivity.this);

                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
                        0x25)));
                // The 67 dp width is converted to pixels so the delete button keeps the same
                // physical size on any screen density.
                deleteItem.setWidth((int) AbViewUtil.dip2px(BlackNameListActivity.this, 67));
                deleteItem.setTitle("删除");
                deleteItem.setTitleColor(Color.WHITE);
                deleteItem.setTitleSize(16);

                menu.addMenuItem(deleteItem);
            }
        };
        lv.setMenuCreator(creator);
        lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The position indexes the adapter's current rows, which may be a search result
                // rather than SourceDataList.
                DelBlackName(mAdapter.getItem(position));
                return false;
            }
        });

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BlackContact blackContact = mAdapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(BlackNameListActivity.this, SdkHuxinActivity.class);
                // Type 2 opens the public-account info page and any other type opens the user info
                // page. Both go through SdkHuxinActivity, which receives the target class name and
                // the phone number as extras.
                if (blackContact.getType() == 2) {
                    intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
                } else {
                    intent.putExtra("extra.className", UsersInfoActivity.class.getName());
                }
                intent.putExtra("phone", blackContact.getMsisdn());
                startActivity(intent);
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //切换后s的值
                if (s.length() <= 0) {
                    // Clearing the search reloads SourceDataList from the cache. Because that read
                    // is capped at 20 rows, any extra pages loaded earlier are dropped from view.
                    showDefaultListView();
                } else {
                    List<BlackContact> blackContactList = filterData(s);
                    updateListView(blackContactList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void processAppLogic() {
        // The adapter must exist before showDefaultListView runs, because updateListView writes
        // into it.
        mAdapter = new BlackNameListAdapter(this, new ArrayList<BlackContact>());
        lv.setAdapter(mAdapter);

        showDefaultListView();
    }

    private void showDefaultListView() {
        // A null filter returns every cached row for the current phone, up to 20.
        SourceDataList = getBlackContactForSqlLite(null);
        updateListView(SourceDataList);
    }

    private void getBlackNameList() {
        final MyPostRequest blackNameRequest = new MyPostRequest(BlackNameListActivity.this, "blacklist/list", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // Both indicators are stopped on every reply, because the same request serves both
                // header refresh and footer load.
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
                try {
                    filterJson(response);

                    // Only status "1" changes the list. Any other status leaves the rows and the
                    // refresh flag as they were.
                    if (response.getString("s").equals("1")) {
                        String d = response.getString("d");
                        JSONObject jsonObject = new JSONObject(d);

                        String items = jsonObject.getString("items");

                        List<BlackContact> blackContactList = GsonUtils.getGson().fromJson(
                                items, new TypeToken<List<BlackContact>>() {
                                }.getType());

                        // For example, page 1 with 20 items replaces the list, and page 2 with 5
                        // items appends to 25. An empty page 1 sets the list to null, but an empty
                        // later page keeps the rows and does not roll curPage back.
                        if (null != blackContactList && blackContactList.size() > 0) {
                            if (curPage == 1) {
                                SourceDataList = blackContactList;
                            } else {
                                SourceDataList.addAll(blackContactList);
                            }
                        } else if (curPage == 1) {
                            SourceDataList = null;
                        }

                        // The user's cache is fully replaced: all rows with this user_id are
                        // deleted, then every accumulated row is inserted stamped with the user's
                        // phone. This makes the cache mirror all pages loaded so far.
                        blackContactDao.startWritableDatabase(false);

                        blackContactDao.delete(" user_id =? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(BlackNameListActivity.this)});

                        if (null != SourceDataList) {
                            for (BlackContact bc : SourceDataList) {
                                bc.setUser_id(SdkSharedPreferenceGetData.getMyPhone(BlackNameListActivity.this));
                            }
                            blackContactDao.insertList(SourceDataList);
                        }

                        blackContactDao.closeDatabase();

                        updateListView(SourceDataList);

                        // The flag is cleared after a successful sync so onResume does not fetch
                        // again.
                        SdkSharedPreferenceSetData.setIsFreshBlackList(BlackNameListActivity.this, false);
                    }
                } catch (Exception e) {
                    showToastException(e);
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);
                // Rolling back means a retried footer load asks for the same page again. Page 1
                // never drops below 1.
                if (curPage > 1) {
                    curPage--;
                }
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });

        // The page size of 20 matches the 20-row limit of the cache queries.
        blackNameRequest.put("page", curPage + "");
        blackNameRequest.put("size", "20");

        requestQueue.add(blackNameRequest);
    }

    private void DelBlackName(final BlackContact contacts) {
        final MyPostRequest delBlackNameRequest = new MyPostRequest(BlackNameListActivity.this, "blacklist/del", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    filterJson(response);

                    // Status "-2" is handled the same as success, and the entry is removed
                    // locally.
                    if (response.getString("s").equals("1") || response.getString("s").equals("-2")) {
                        // Iterating from the end lets removals skip no element. Every entry with
                        // the same phone number is removed, not just the swiped one.
                        for (int i = SourceDataList.size() - 1; i >= 0; i--) {
                            if (TextUtils.equals(SourceDataList.get(i).getMsisdn(), contacts.getMsisdn())) {
                                SourceDataList.remove(i);
                            }
                        }

                        BlackNameListHelper.delBlackContactForSqlLite(BlackNameListActivity.this, contacts);

                        // An active search is re-run after the delete so the visible results stay
                        // filtered.
                        if (edit_search.getText().length() > 0) {
                            updateListView(filterData(edit_search.getText()));
                        } else {
                            updateListView(SourceDataList);
                        }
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

        delBlackNameRequest.put("phone_no", contacts.getMsisdn());
        requestQueue.add(delBlackNameRequest);
    }

    @Override
    public void onHeaderRightButtonClick(View view) {
        startActivity(new Intent(BlackNameListActivity.this, BlackNameAddActivity.class));
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Starting again from page 1 makes the reply replace the list instead of appending to it.
        curPage = 1;
        getBlackNameList();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page advances before the request is sent, and the error listener undoes it if the
        // request fails.
        curPage++;
        getBlackNameList();
    }

    private void updateListView(List<BlackContact> contactList) {
        // A null or empty list shows the no-blacklist placeholder in frame_show. The adapter still
        // receives the list as it is.
        if (null != contactList && contactList.size() > 0) {
            hidenNoRecordStub();
        } else {
            showNoRecordStub(R.id.frame_show, getResources().getString(R.string.listview_noBlackList));
        }
        mAdapter.updateDataView(contactList);
    }

    private List<BlackContact> filterData(CharSequence s) {
        //将搜索文字转成拼音
        String pinyin = PinyinConvertUtil.getSpelling(s.toString());
        List<BlackContact> filterDateList = new ArrayList<>();

        if (!AbStrUtil.isEmpty(pinyin)) {
            filterDateList = getBlackContactForSqlLite(pinyin);
        }
        return filterDateList;
    }

    /**
     * With null, every row for the user is returned. Otherwise the text is matched as a substring,
     * so "138" becomes "%138%". Both queries are limited to the current phone's rows and capped at
     * 20.
     */
    private List<BlackContact> getBlackContactForSqlLite(String s) {

        List<BlackContact> cacheBlackContactList = new ArrayList<>();
        blackContactDao.startReadableDatabase();

        if (s == null) {
            cacheBlackContactList = blackContactDao.queryList(new String[]{"*"}, " user_id=? "
                    , new String[]{SdkSharedPreferenceGetData.getMyPhone(BlackNameListActivity.this)}, null, null, null, "20");
        } else {
            cacheBlackContactList = blackContactDao.queryList(new String[]{"*"}, " user_id=? and msisdn like ? "
                    , new String[]{SdkSharedPreferenceGetData.getMyPhone(BlackNameListActivity.this), "%" + s + "%"}, null, null, null, "20");
        }
        blackContactDao.closeDatabase();
        return cacheBlackContactList;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared right after the refresh is sent, so a failed request will not be
        // retried on the next resume.
        if (SdkSharedPreferenceGetData.getIsFreshBlackList(BlackNameListActivity.this)) {
            onHeaderRefresh(abPullToRefreshView);
            SdkSharedPreferenceSetData.setIsFreshBlackList(BlackNameListActivity.this, false);
        }
    }
}
