/*
 * Shows the signed-in user's followed merchant accounts as a list that can be sorted by letter,
 * searched, refreshed in pages and swiped to delete. processAppLogic first shows the rows cached
 * in SQLite under the user's phone number, and only asks the server when that cache is empty.
 * Server pages and deletions update gongzhaohao_lists, rewrite the cache through
 * saveGongZhongHaoToSqlLite, and then redraw through updateListView. initUIData must run before
 * setEventListener, because the listeners use the adapter and views it creates.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ab.util.AbStrUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.TalkListHelper;
import com.renvarex.hooxin.adapter.GongZhongHaoListAdapter;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.view.SwipeLayout.SwipeItemOnClickListener;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GongZhongHaoListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    private SortSideBar sideBar;
    private SearchEditText edit_search;
    public ListView mListView;
    private AbPullToRefreshView abPullToRefreshView;

    private GongZhongHaoDao gongZhongHaoDao;

    /**
     * Full in-memory list; null until the cache or the server fills it. Search results are built
     * from it but never stored in it.
     */
    private List<GongZhongHao> gongzhaohao_lists;
    private GongZhongHaoListAdapter adapter;

    /**
     * Server page number, starting at 1; pull-down resets it and pull-up advances it before a
     * request is sent.
     */
    private int curPage = 1;

    public void initUIData() {
        setContentView(R.layout.activity_gongzhonghao);
        iv_rightButton.setVisibility(View.VISIBLE);
        iv_rightButton.setImageResource(R.drawable.button_search_selector);

        sideBar = (SortSideBar) findViewById(R.id.sidrbar);
        mListView = (ListView) findViewById(R.id.lv);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        edit_search = (SearchEditText) findViewById(R.id.edit_search);

        gongZhongHaoDao = new GongZhongHaoDao(this);

        // The adapter's contents are replaced every time updateListView runs, so the list passed
        // here only matters until then.
        adapter = new GongZhongHaoListAdapter(this, gongzhaohao_lists);
        mListView.setAdapter(adapter);
    }

    public void setEventListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (adapter != null) {
                    // The section is the character code of the touched letter, e.g. "B" gives 66.
                    // A position of -1 means no row has that letter, so the list is not moved.
                    int section = s.charAt(0);
                    int position = adapter.getPositionForSection(section);
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty search text passes null, which makes updateListView show the full list
                // again.
                if (s.length() <= 0) {
                    updateListView(null);
                } else {
                    List<GongZhongHao> filterDataList = filterData(s);
                    updateListView(filterDataList);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });

        adapter.setOnClickMenuItemDel(new SwipeItemOnClickListener() {
            @Override
            public void swipeItemOnClick(View item, final int position) {
                String mPhoneNo = adapter.getItem(position).getMsisdn().toString().trim();
                // The account with number 4000 cannot be deleted; it gets a short notice instead
                // of the confirmation dialog.
                if (mPhoneNo.equals("4000")) { //4000 不能删除
                    Toast.makeText(GongZhongHaoListActivity.this, "呼信助手不能删除", Toast.LENGTH_SHORT).show();
                } else {
                    final HooXinAlertDialog dialog = new HooXinAlertDialog(GongZhongHaoListActivity.this);
                    dialog.addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setMessage("确定删除该商家号吗？").addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only sends the delete request; the row leaves the list after the
                            // server reports success.
                            delGongZhongHao(adapter.getItem(position));
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GongZhongHao contacts = adapter.getItem(position);
                TalkListHelper.launchingChatForGongZhongHao(GongZhongHaoListActivity.this, contacts);
            }
        });
    }

    @Override
    public void processAppLogic() {
        getGongZhongHaoForSqLLite();
        // Redraws right away so the cached rows, or the empty-list notice, appear before any
        // network reply.
        updateListView(null);
        if (gongzhaohao_lists == null || gongzhaohao_lists.size() <= 0) {
            getGongZhongHaoListForService();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        curPage = 1;
        getGongZhongHaoListForService();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Incremented before the request; if the request fails, the error listener rolls it back.
        curPage++;
        getGongZhongHaoListForService();
    }

    private void getGongZhongHaoListForService() {
        // Captures the page this request asks for, so the error listener can tell whether curPage
        // has changed since.
        final int requestPage = curPage;
        MyPostRequest postRequest = new MyPostRequest(this, "publicphonecontact/list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    // "s" equal to "1" marks success. "d" is itself a JSON string whose "items"
                    // field holds the array of accounts.
                    if (jsonObject.getString("s").equals("1")) {
                        String itemsArray = new JSONObject(jsonObject.getString("d")).getString("items");
                        List<GongZhongHao> items = GsonUtils.getGson().fromJson(itemsArray, new TypeToken<List<GongZhongHao>>() {}.getType());
                        if (items != null && items.size() > 0) {
                            // When curPage is 1 the received items replace the list; otherwise
                            // they are appended. An empty or missing page leaves the list as it
                            // was.
                            if (curPage == 1) {
                                gongzhaohao_lists = items;
                            } else {
                                gongzhaohao_lists.addAll(items);
                            }
                        }
                        // Clears the refresh flag that onResume checks, so returning to this
                        // screen does not fetch again.
                        SdkSharedPreferenceSetData.setIsFreshGongZhongHaoList(GongZhongHaoListActivity.this, false);
                        saveGongZhongHaoToSqlLite();
                        updateListView(null);
                    }
                } catch (Exception e) {
                }
                // Runs after the try block even when parsing throws, so the pull-to-refresh
                // indicators always stop.
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Undoes only a failed later page, and only if no other request has moved curPage.
                // For example, if loading page 3 fails, curPage returns to 2 and the next pull-up
                // asks for page 3 again.
                if (requestPage > 1 && curPage == requestPage) {
                    curPage--;
                }
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });
        postRequest.put("page", curPage + "");
        // Pages hold 20 items each; both values are sent as strings.
        postRequest.put("size", "20");
        requestQueue.add(postRequest);
    }

    private void delGongZhongHao(final GongZhongHao gongZhongHao) {
        MyPostRequest postRequest = new MyPostRequest("publicphonecontact/del", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        // Removes by object identity or equals from the in-memory list, then
                        // rewrites the cache so the deletion persists locally.
                        gongzhaohao_lists.remove(gongZhongHao);
                        updateListView(null);
                        saveGongZhongHaoToSqlLite();
                    }
                } catch (Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        // The server identifies the account by its msisdn, sent as phone_no.
        postRequest.put("phone_no", gongZhongHao.getMsisdn());
        requestQueue.add(postRequest);
    }

    private void getGongZhongHaoForSqLLite() {
        gongZhongHaoDao.startReadableDatabase();
        // Reads only the rows whose user_id is the current user's phone, so each login sees its
        // own cache.
        gongzhaohao_lists = gongZhongHaoDao.queryList(" user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(this)});
        gongZhongHaoDao.closeDatabase();
    }

    /**
     * Replaces the current user's cached rows with the in-memory list: delete, then insert. A null
     * list is turned into an empty one, so the user's rows are simply cleared.
     */
    private void saveGongZhongHaoToSqlLite() {
        if (gongzhaohao_lists == null) {
            gongzhaohao_lists = new ArrayList<>();
        }
        gongZhongHaoDao.startWritableDatabase(false);
        gongZhongHaoDao.delete(" user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(this)});
        for (GongZhongHao i : gongzhaohao_lists) {
            // Stamps each item with the owner, type 2 and its sort letters before insertion,
            // because the sidebar query and the search rely on them.
            i.setUser_id(SdkSharedPreferenceGetData.getMyPhone(this));
            i.setType(2);
            fillDataLetters(i);
        }
        gongZhongHaoDao.insertList(gongzhaohao_lists);
        gongZhongHaoDao.closeDatabase();
    }

    public static GongZhongHao fillDataLetters(GongZhongHao sdkContacts) {
        // Derives the sort key from the real name's spelling, e.g. a spelling of "zhang" gives
        // sort name "zhang" and letter "Z". The spelling is expected to be non-empty.
        String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());
        sdkContacts.setSortName(pinyin);
        String sortString = pinyin.substring(0, 1).toUpperCase();

        // Spellings starting with anything other than A–Z go under "#".
        if (sortString.matches("[A-Z]")) {
            sdkContacts.setSortLetters(sortString);
        } else {
            sdkContacts.setSortLetters("#");
        }

        // Items flagged by isSortFilter are put under "$", overriding the letter chosen above.
        if (sdkContacts.isSortFilter()) {
            sdkContacts.setSortLetters("$");
        }

        return sdkContacts;
    }

    @Override
    public void onHeaderRightButtonClick(View view) {
        super.onHeaderRightButtonClick(view);
        // The header's right button opens the screen for adding a merchant account.
        startActivity(new Intent(GongZhongHaoListActivity.this, BusinessesAddActivity.class));
    }

    private List<GongZhongHao> filterData(CharSequence s) {
        // The query is converted the same way as the sort names, so it can be matched against
        // getSortName.
        String pinyin = PinyinConvertUtil.getSpelling(s.toString());
        List<GongZhongHao> listForSearch = new ArrayList<GongZhongHao>();
        if (!AbStrUtil.isEmpty(pinyin)) {
            for (GongZhongHao i : gongzhaohao_lists) {
                String ipinyin = i.getSortName();
                if (ipinyin.contains(pinyin)) {
                    listForSearch.add(i);
                } else {
                    // Queries of three or more characters also match against the account number,
                    // which avoids very short queries matching many numbers.
                    if (s.length() >= 3) {
                        String iphone = i.getMsisdn();
                        if (iphone.contains(pinyin)) {
                            listForSearch.add(i);
                        }
                    }
                }
            }
        }

        return listForSearch;
    }

    private void updateListView(List<GongZhongHao> designatedList) {
        // The empty-list notice depends on the full list, not on the search results passed in.
        if (gongzhaohao_lists != null && gongzhaohao_lists.size() > 0) {
            hidenNoRecordStub();
        } else {
            showNoRecordStub(R.id.frame_show, getResources().getString(R.string.listview_noGongZhongHao));
        }

        gongZhongHaoDao.startReadableDatabase();
        // Sidebar letters come from the cached rows for this user, not from the in-memory list.
        sideBar.setLetters(gongZhongHaoDao.queryLetters(SdkSharedPreferenceGetData.getMyPhone(this)));
        gongZhongHaoDao.closeDatabase();

        if (designatedList != null) {
            adapter.updateListView(designatedList);
        } else {
            adapter.updateListView(gongzhaohao_lists);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lets other code ask for a reload; it is cleared before the request so the
        // reload happens only once.
        if (SdkSharedPreferenceGetData.getIsFreshGongZhongHaoList(this)) {
            SdkSharedPreferenceSetData.setIsFreshGongZhongHaoList(this, false);
            getGongZhongHaoListForService();
        }
    }
}
