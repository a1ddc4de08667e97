/*
 * Shows the signed-in user's contacts as a paged list: 100-row pages are read from a local SQLite
 * table filtered by the phone number in shared preferences and ordered by sortLetters, and on page
 * 1 fixed default entries are placed ahead of them. When the local page is empty, pages are pulled
 * from the server, which wipes the local rows on page 1, inserts every page received, and then
 * re-reads. Pull-down, load-more, the side letter bar and the search box change curPage or swap in
 * a filtered list, and all of them feed updateListView. Database reads run on worker threads, and
 * list changes are posted back with runOnUiThread. When there are no contacts, a stub view offers
 * to read the device's contacts and upload them one request at a time.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.ab.util.AbStrUtil;
import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.activity.helper.IndexTopHeaderPopWindow;
import com.renvarex.hooxin.adapter.ContactsSwipeListAdapter;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.view.SwipeLayout.SwipeItemOnClickListener;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/***
 * 联系人
 */
public class MyBookActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {


    /**
     * Current 100-row page, counted from 1. The SQLite page query starts at row (curPage-1)*100, so
     * curPage 3 gives the limit "200,100". The server fetch sends the same page number with size
     * 100.
     */
    private int curPage = 1;

    private ListView xListView;
    /**
     * Inflated from viewStub_noSdkContacts the first time the empty state is shown, and null until
     * then; the null check decides between inflating and re-showing it.
     */
    private View inflateView;
    /**
     * Loading indicator. It is made visible when a load starts and hidden once local data is found
     * or the server fetch chain ends or fails.
     */
    private View cssLoading;
    /**
     * 侧边滑竿
     */
    private SortSideBar sideBar;
    /**
     * 输入框
     */
    private SearchEditText edit_search;


    /**
     * Fixed entries from ContactsDataHelper that lead the adapter on page 1. The item-click
     * handler relies on them occupying positions 0..size-1 there.
     */
    private List<SdkContacts> defaultData;
    /**
     * Holds the current SQLite page, because each getDataFromSqlLite() call replaces it. It is
     * also the list the upload iterates after device contacts are appended.
     */
    private List<SdkContacts> NetServiceData;
    /**
     * Device contacts read by getDataFromNative() on a worker thread.
     */
    private List<SdkContacts> nativeData;

    private ContactsSwipeListAdapter mAdapter;

    /**
     * Each use opens the database, runs a query and closes it again, so calls stay self-contained.
     */
    SdkContactsDao SdkContactsDao;


    private IndexTopHeaderPopWindow indexTopHeaderPopWindow;


    private ViewStub viewStub_noSdkContacts;

    private AbPullToRefreshView abPullToRefreshView;

    /**
     * Binds the views, creates the DAO and popup, and attaches an adapter that starts empty.
     * setEventListener and the load logic use these fields, so they have to be created here first.
     */
    @Override
    public void initUIData() {

        setContentView(R.layout.fragment_contacts);

        xListView = (ListView) findViewById(R.id.lv_contacts);
        sideBar = (SortSideBar) findViewById(R.id.sidrbar);
        viewStub_noSdkContacts = (ViewStub) findViewById(R.id.viewStub_noContacts);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        edit_search = (SearchEditText) findViewById(R.id.edit_search);

        cssLoading = findViewById(R.id.css_loading);


        SdkContactsDao = new SdkContactsDao(this);

        indexTopHeaderPopWindow = new IndexTopHeaderPopWindow(this);

        // Starts with no rows; updateListView later replaces the whole content through
        // mAdapter.updateListView.
        mAdapter = new ContactsSwipeListAdapter(this, new ArrayList());

        xListView.setAdapter(mAdapter);

    }
    @Override
    public void setEventListener() {

        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);

        abPullToRefreshView.setPullRefreshEnable(true);
        abPullToRefreshView.setLoadMoreEnable(true);
        // Replaces the header tip text, because a pull-down on page 1 starts a server sync rather
        // than a plain reload.
        abPullToRefreshView.getHeaderView().getTipsTextview().setText("正在同步数据...");

        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // With a search in progress, a letter touch only clears the box. Clearing it fires
                // onTextChanged with empty text, which restores the paged list, so the letter
                // itself is ignored that time.
                if (edit_search.getText().length() > 0) {
                    edit_search.setText("");
                } else {
                    // "#" returns to page 1 and redraws it. Any other letter queries every row
                    // with that sortLetters value, with no LIMIT, directly on the UI thread.
                    if (s.equals("#")) {
                        curPage = 1;
                        getDataFromSqlLite();
                        updateListView(null);
                    } else {
                        SdkContactsDao.startReadableDatabase();
                        List<SdkContacts> list = SdkContactsDao.queryList(
                                new String[]{"*"},
                                " user_id=? and sortLetters = ? ",
                                new String[]{SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this),s},
                                null, null, "sortLetters", null);
                        SdkContactsDao.closeDatabase();

                        // An empty result leaves the list as it is, so touching a letter with no
                        // contacts changes nothing.
                        if (list != null&&list.size()>0) {
                            updateListView(list);
                        }
                    }
                }
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                // Paging is turned off while text is present, because the filtered list is a
                // single capped query rather than a page. Clearing the text turns paging back on
                // and redraws the current page.
                if (s.length() <= 0) {
                    abPullToRefreshView.setPullRefreshEnable(true);
                    abPullToRefreshView.setLoadMoreEnable(true);
                    updateListView(null);
                } else {
                    abPullToRefreshView.setPullRefreshEnable(false);
                    abPullToRefreshView.setLoadMoreEnable(false);
                    List<SdkContacts> list = filterData(s);
                    updateListView(list);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Builds a two-button confirm dialog. Only the confirm button acts: it asks the server to
        // delete the row at this adapter position, and on page 1 that position counts the default
        // rows too.
        mAdapter.setSwipeItemOnClickDel(new SwipeItemOnClickListener() {
            @Override
            public void swipeItemOnClick(View v, final int position) {
                final HooXinAlertDialog dialog = new HooXinAlertDialog(MyBookActivity.this);
                dialog.setMessage("确定删除该商家号吗？")
                        .addButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                dialog.setMessage("确定删除该联系人吗？")
                        .addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                delNetServiceSdkContacts(mAdapter.getItem(position));
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            }

        });

        // Hides the soft keyboard on any touch of the list. Returning false lets scrolling and
        // item clicks carry on normally.
        xListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                System.out.println("position点击："+position);
                // On page 1, positions below defaultData.size() count as fixed entries, and only position 0
                // has an action. Other rows open the chat screen with the contact's number.
                if (curPage == 1 && position < defaultData.size()) {
                    SdkContacts contacts = defaultData.get(position);
                    switch (position) {
                        case 0:
                            Intent intent = new Intent( MyBookActivity.this, GongZhongHaoListActivity.class);
                            startActivity(intent);
                            break;
                    }
                } else {
                    // The adapter position is used directly. On page 1 the adapter list begins
                    // with the default rows, so the contact rows there sit after
                    // defaultData.size().
                    final SdkContacts sdkContacts = mAdapter.getItem(position);
                    Intent intent = new Intent( MyBookActivity.this, SdkHuxinActivity.class);
                    intent.putExtra("phone", sdkContacts.getMsisdn());
                    intent.putExtra("extra.className", UsersInfoActivity.class.getName());
                    startActivity(intent);
                }

            }

        });
    }
    /**
     * defaultData must be set before showNativeDataForSql(), because updateListView adds it
     * whenever curPage is 1.
     */
    @Override
    public void processAppLogic() {
        //加载默认数据
        defaultData = ContactsDataHelper.getDefaultContacts(this);

        /**
         * 从sqlLite数据库加载第一页联系人，本地没有时再从服务器获取
         */
        showNativeDataForSql();

    }

    /**
     * Reads the current page on a worker thread, then on the UI thread redraws the list. If the
     * page is empty it falls back to the server fetch, and the spinner stays visible until that
     * chain finishes.
     */
    private void showNativeDataForSql() {

        cssLoading.setVisibility(View.VISIBLE); //加载progessBar
        Thread t = new Thread() {
            @Override
            public void run() {
                getDataFromSqlLite();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateListView(null);
                            if (NetServiceData != null&&NetServiceData.size()>0) {
                                cssLoading.setVisibility(View.GONE);
                            }else {
                                getNetServiceSdkContactsData();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        };
        synchronized (t) {
            t.start();
        }
    }

    /***
     * 删除联系人
     */
    private void delNetServiceSdkContacts(final SdkContacts contact){
        // The server statuses "1" and "-2" both remove the local row by _id and reload the current
        // page. Any other status leaves local data untouched, and a parse failure shows a toast.
        MyPostRequest postRequest = new MyPostRequest("phoneContact/del", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        SdkContactsDao.startWritableDatabase(false);
                        SdkContactsDao.delete(contact.get_id());
                        SdkContactsDao.closeDatabase();
                        getDataFromSqlLite();
                        updateListView(null);
                    }
                    if (jsonObject.getString("s").equals("-2")) {
                        SdkContactsDao.startWritableDatabase(false);
                        SdkContactsDao.delete(contact.get_id());
                        SdkContactsDao.closeDatabase();
                        getDataFromSqlLite();
                        updateListView(null);
                    }
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });
        // The server identifies the contact to delete by its msisdn, while the local delete uses
        // the row _id.
        postRequest.put("phone_no", contact.getMsisdn());
        requestQueue.add(postRequest);
    }

    /***
     * 没有快信联系人
     */
    private void noSdkContacts(){
        // The side bar is hidden because an empty list has no letters to jump to. The stub can be
        // inflated only once, which is why later calls just make inflateView visible again.
        sideBar.setVisibility(View.INVISIBLE);
        if (inflateView == null) {
            abPullToRefreshView.setPullRefreshEnable(false);
            abPullToRefreshView.setLoadMoreEnable(false);
            inflateView = viewStub_noSdkContacts.inflate();
            Button btn = (Button) inflateView.findViewById(R.id.btn_synchro);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the import of the device's address book, which then uploads it to the
                    // server.
                    getDataFromNative();
                }
            });
        }else {
            inflateView.setVisibility(View.VISIBLE);
            abPullToRefreshView.setPullRefreshEnable(false);
            abPullToRefreshView.setLoadMoreEnable(false);
        }
    }

    /***
     * 有快信联系人列表
     */
    private void manySdkContacts(){
        // Undoes noSdkContacts. If the stub was never inflated, only the side bar visibility
        // changes.
        sideBar.setVisibility(View.VISIBLE);
        if (inflateView != null) {
            inflateView.setVisibility(View.GONE);
            abPullToRefreshView.setPullRefreshEnable(true);
            abPullToRefreshView.setLoadMoreEnable(true);
        }
    }

    private void saveDataToNatice() {
        new Thread() {
            @Override
            public void run() {
            }
        }.start();
    }

    /***
     * 提交本地联系人数据到服务器
     */
    HooXinProgressDialog progress;
    /**
     * count is the number of finished requests (success plus fail). isUpload gates the request
     * chain, and startTime is used for the elapsed seconds shown at the end.
     */
    int count, success, fail;
    boolean isUpload = false;
    long startTime = 0;
    /**
     * Resets the counters and sends the first request. Each response sends the next one, so the
     * uploads run strictly one after another.
     */
    private void saveDataToNetService() {

        progress = new HooXinProgressDialog(MyBookActivity.this);
        progress.setTipMessage("正在同步联系人,请稍后...");
        if (!progress.isShowing())progress.show();

        count = success = fail = 0;
        isUpload = true;
        startTime = System.currentTimeMillis();
        // The chain iterates NetServiceData and compares count against its size, so that list must
        // not be replaced or resized while the upload runs.
        uploadContactsData(NetServiceData.iterator());

    }

    /***
     *  上传联系人服务器
     */
    private void uploadContactsData(final Iterator<SdkContacts> it){
        // Stops the chain once isUpload is false, which onDestroy and the final response both set.
        if (!isUpload)return;
        if (it.hasNext()) {
            final SdkContacts sdkContacts = it.next();
                MyPostRequest postRequest = new MyPostRequest("phoneContact/ins", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject,false,false);
                            if (jsonObject.getString("s").equals("1")) {
                                success++;
                                // The progress text is refreshed only on success, so failures show
                                // up the next time a request succeeds.
                                progress.setTipMessage("成功同步:" + success+"位，失败："+fail+"位！");
                            }else {
                                fail++;
                            }
                        } catch (Exception e) {
                            fail++;
                        }
                        // The chain ends when count reaches the list size. For example, with 3
                        // contacts the third response makes count 3 and shows the summary;
                        // otherwise the next contact is sent.
                        count++;
                        if (count == NetServiceData.size()) {
                            isUpload = false;
                            if(progress!=null)progress.dismiss();
                            // The elapsed time uses integer division, so 2500 ms shows as 2
                            // seconds. The button reloads the list from SQLite.
                            new com.renvarex.hooxin.dialog.HooXinAlertDialog(MyBookActivity.this).setCancelableDialog(true).setMessage("已成功上传："+success+"位伙伴,耗时："+(System.currentTimeMillis()-startTime)/1000+"秒！").setRightButtonText("知道了").
                                    setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showNativeDataForSql();
                                        }
                                    }).show();
                        }else {
                            uploadContactsData(it);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error counts as a failure and the chain continues, so a single
                        // failed request does not stop the rest.
                        count++;
                        fail++;
                        if (count == NetServiceData.size()){
                            isUpload = false;
                            if(progress!=null)progress.dismiss();
                            new com.renvarex.hooxin.dialog.HooXinAlertDialog(MyBookActivity.this).setCancelableDialog(true).setMessage("已成功上传："+success+"位伙伴,耗时："+(System.currentTimeMillis()-startTime)/1000+"秒！").
                                    setRightButtonText("知道了").setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    showNativeDataForSql();
                                }
                            }).show();
                            return;
                        }
                        uploadContactsData(it);
                    }
                });
                // Each contact is sent as its number, its name and its detail field.
                postRequest.put("phone_no", sdkContacts.getMsisdn());
                postRequest.put("uname", sdkContacts.getRealName());
                postRequest.put("detail", sdkContacts.getDetail());

                requestQueue.add(postRequest);
        }
    }

    /***
     * 从sqlLite数据库获取联系人列表
     */
    private void getDataFromSqlLite(){
        // Replaces NetServiceData with one page. For example, curPage 2 gives the limit "100,100",
        // which is rows 100–199 ordered by sortLetters. It is called from worker threads and from
        // Volley callbacks alike.
        SdkContactsDao.startReadableDatabase();
        NetServiceData = SdkContactsDao.queryList(
                new String[]{"*"},
                " user_id=? ",
                new String[]{SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this)},
                null, null, "sortLetters", (curPage-1)*100+","+100);
        SdkContactsDao.closeDatabase();
    }

    /***
     * 从sqlite数据库模糊查询联系人列表
     */
    private List<SdkContacts> getDataFromSqlLite(String where){
        // An empty key returns an empty list without querying. Keys of 3 or more characters match
        // either sortName or msisdn; shorter ones match sortName only. For example, "138" can
        // match a number, while "zh" matches names only. Results are capped at 100 rows.
        List<SdkContacts> list = new ArrayList<>();
        SdkContactsDao.startReadableDatabase();
        if (!AbStrUtil.isEmpty(where)) {
            if (where.length()>=3) {
                list = SdkContactsDao.queryList(
                        new String[]{"*"},
                        " user_id=? and (sortName like ? or msisdn like ? ) ",
                        new String[]{SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this),"%"+where+"%","%"+where+"%"},
                        null, null, "sortLetters", "0,"+100);
            }else {
                list = SdkContactsDao.queryList(
                        new String[]{"*"},
                        " user_id=? and sortName like ? ",
                        new String[]{SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this),"%"+where+"%"},
                        null, null, "sortLetters", "0,"+100);
            }
        }
        SdkContactsDao.closeDatabase();
        return list;
    }

    /***
     * 查找本地联系人
     */
    private void getDataFromNative(){

        // Reads device contacts on a worker thread. A read exception dismisses the dialog, shows
        // an alert and returns; on success, a non-empty result is appended and uploaded.
        final HooXinProgressDialog dialog = new HooXinProgressDialog(MyBookActivity.this);
        dialog.setTipMessage("正在读取本地通讯录,请稍后...");
        dialog.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    nativeData = ContactsDataHelper.getAllContacts(MyBookActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                new com.renvarex.hooxin.dialog.HooXinAlertDialog(MyBookActivity.this).setMessage("伙伴读取异常！可能由于权限或其他原因！").setRightButtonText("知道了").show();
                            }
                        });
                    } catch (Exception e1) {}
                    return;
                }
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            if(nativeData!=null&&nativeData.size()>0){
                                // Device contacts are appended to the current page list, so any
                                // rows already on that page are uploaded along with them.
                                NetServiceData.addAll(nativeData);
                                saveDataToNetService();
                            }else {
                                // A successful read that finds nobody only shows a notice; nothing
                                // is sent.
                                new com.renvarex.hooxin.dialog.HooXinAlertDialog(MyBookActivity.this).setMessage("本次共读取了0位伙伴！").setRightButtonText("确定").show();
                            }
                        }
                    });
                } catch (Exception e) {}
            }
        }.start();
    }

    /***
     * 从服务器获取数据
     */
    private void getNetServiceSdkContactsData() {
        // isClose stops the paging chain after onDestroy, so no further requests or UI updates
        // follow.
        if (isClose) {
            return;
        }

        MyPostRequest postRequest = new MyPostRequest("phoneContact/list", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    // On "1", the refresh flag is cleared and "d" is parsed as an object whose
                    // "items" array is decoded by Gson. "last" defaults to 0 when it is absent.
                    if (jsonObject.getString("s").equals("1")) {
                        SdkSharedPreferenceSetData.setIsFreshContactsList(MyBookActivity.this,false);
                        JSONObject data = new JSONObject(jsonObject.getString("d"));
                        String items = data.getString("items");
                        List<SdkContacts> list = GsonUtils.getGson().fromJson(items, new TypeToken<List<SdkContacts>>() {
                        }.getType());
                        int last = data.optInt("last");

                        // Only the first page wipes the user's local rows, so later pages add to
                        // what page 1 stored.
                        if (curPage == 1) { //foot上拉加载更多的时候，不删除sqlLite数据。只插入数据
                            ContactsDataHelper.deleteAllData(SdkContactsDao, SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this));
                        }

                        if (list != null && list.size() > 0) {
                            long time1 = System.currentTimeMillis();
                            ContactsDataHelper.saveDataToSqlLite(SdkContactsDao, list, SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this));
                            System.out.println("耗时测试：saveDataToSqlLite():" +(System.currentTimeMillis()-time1)+"毫秒");

                            // Saving a non-empty page asks for the next one while curPage <= last.
                            // For example, with last 2, pages 1, 2 and 3 are requested, and an
                            // empty page 3 ends the loop.
                            if (curPage <= last) {
                                curPage++;
                                getNetServiceSdkContactsData();
                            }
                        } else { //循环结束
                            // When an empty page ends the loop, the view returns to page 1 and the
                            // re-read runs on a worker thread. UI work is skipped if the activity
                            // was destroyed meanwhile.
                            curPage = 1;
                            if(!isClose){
                                new Thread(){
                                    @Override
                                    public void run() {
                                        long time2 = System.currentTimeMillis();
                                        getDataFromSqlLite();
                                        System.out.println("耗时测试：getDataFromSqlLite():" +(System.currentTimeMillis()-time2)+"毫秒");
                                        if (!isClose) {
                                            try {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        long time3 = System.currentTimeMillis();
                                                        updateListView(null);
                                                        System.out.println("耗时测试：updateListView():" +(System.currentTimeMillis()-time3)+"毫秒");

                                                        long time4 = System.currentTimeMillis();
                                                        saveDataToNatice();
                                                        System.out.println("耗时测试：saveDataToNatice():" +(System.currentTimeMillis()-time4)+"毫秒");

                                                        abPullToRefreshView.onHeaderRefreshFinish();
                                                        cssLoading.setVisibility(View.GONE);
                                                    }
                                                });
                                            } catch (Exception e) {}
                                        }

                                    }
                                }.start();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or storage error resets paging, hides the spinner and ends the
                    // header refresh, so the list is left on whatever SQLite already holds.
                    curPage = 1;
                    cssLoading.setVisibility(View.GONE);
                    abPullToRefreshView.onHeaderRefreshFinish();
                    showToastException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure resets the same state as a parse error and shows the Volley
                // error.
                curPage = 1;
                cssLoading.setVisibility(View.GONE);
                showToastVolleyError(volleyError);
                abPullToRefreshView.onHeaderRefreshFinish();
            }
        });

        // Page number and size are sent as strings; the size matches the 100-row local page.
        postRequest.put("page",curPage+"");
        postRequest.put("size","100");

        requestQueue.add(postRequest);
    }


    /***
     * 筛选搜索内容,姓名，手机号码
     */
    private List<SdkContacts> filterData(CharSequence s) {
        // The input is converted with PinyinConvertUtil.getSpelling before the fuzzy query, so the
        // search runs against sortName. An empty conversion yields an empty list.
        String filterStr = s.toString();
        String key = PinyinConvertUtil.getSpelling(filterStr);
        List<SdkContacts> list = new ArrayList<>();
        if (!AbStrUtil.isEmpty(key)) {
            list = getDataFromSqlLite(key);
        }

        return list;
    }


    /***
     * 更新联系人内容
     */
    private void updateListView( final List<SdkContacts> designatedList){
        // Builds the adapter content: the defaults on page 1, then the given list if there is one.
        // Otherwise it uses the current page with the list state, or shows the empty state when
        // that page is empty.
        List<SdkContacts> lists = new ArrayList<>();
        if (curPage == 1) {
            lists.addAll(defaultData);
        }

        // A given list, even an empty one, does not toggle the empty or list state, so search
        // results keep the current layout.
        if (designatedList != null) {
            lists.addAll(designatedList);
        }else if (NetServiceData != null&&NetServiceData.size()>0){
            manySdkContacts();
            lists.addAll(NetServiceData);
        }else {
            noSdkContacts();
        }

        mAdapter.updateListView(lists);

        //更新侧滑条
        SdkContactsDao.startReadableDatabase();
        // The side bar letters are queried again from the whole table on each call, on the calling
        // thread, independent of the rows shown.
        sideBar.setLetters(SdkContactsDao.queryLetters(SdkSharedPreferenceGetData.getMyPhone(MyBookActivity.this)));
        SdkContactsDao.closeDatabase();
    }


    /***
     * 下拉刷新
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // On page 1, pull-down asks before starting the server sync, and cancelling only ends the
        // refresh animation. On later pages it steps back one page; for example, going from 3 to 2
        // re-reads rows 100–199.
        if (curPage == 1) {
            com.renvarex.hooxin.dialog.HooXinAlertDialog dialog  =  new com.renvarex.hooxin.dialog.HooXinAlertDialog(this).setTitle("同步数据");
            dialog.setMessage("确定要与服务器同步数据吗?该操作可能需要一点时间！").setRightButtonText("同步").
                    setRightButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getNetServiceSdkContactsData();

                        }
                    }).setLeftButtonText("取消").setLeftButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            abPullToRefreshView.onHeaderRefreshFinish();
                        }
                    });
            dialog.show();
        } else {
            curPage--;
            new Thread() {
                @Override
                public void run() {
                    getDataFromSqlLite();
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateListView(null);
                                abPullToRefreshView.onHeaderRefreshFinish();
                                // The selection runs after a 10 ms delay so it is applied after
                                // the adapter update above.
                                xListView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        xListView.setSelection(NetServiceData.size() - 1);
                                    }
                                }, 10);
                            }
                        });
                    } catch (Exception e) {}
                }
            }.start();
        }
    }

    /***
     * 加载更多数据
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        /**获取下一页数据*/
        curPage++;
        /**
         * 下一页没有数据时退回当前页
         */
        new Thread(){
            @Override
            public void run() {
                // Kept because getDataFromSqlLite overwrites NetServiceData, which lets an empty
                // next page restore the old list.
                final List<SdkContacts> previous = NetServiceData;
                getDataFromSqlLite();
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For example, on page 2 with 150 stored rows, page 3 reads "200,100"
                            // and finds nothing, so curPage goes back to 2 and the list is not
                            // redrawn.
                            if(NetServiceData!=null&&NetServiceData.size()>0){
                                abPullToRefreshView.onFooterLoadFinish();
                                updateListView(null);
                                // A new page opens at its top, whereas stepping back scrolls to
                                // the bottom.
                                xListView.setSelection(0);
                            }else {
                                curPage--;
                                NetServiceData = previous;
                                abPullToRefreshView.onFooterLoadFinish();
                            }
                        }
                    });
                }catch (Exception e){}
            }
        }.start();

    }

    /***
     * 刷新联系人列表
     */
    @Override
    public void onResume() {
        super.onResume();
        // Closes the header popup whenever the screen is shown again.
        indexTopHeaderPopWindow.hideSpinnerMenu();

        /**
         * 判断联系人列表是否需要刷新
         */
        if (SdkSharedPreferenceGetData.getIsFreshContactsList(this)) {
            SdkSharedPreferenceSetData.setIsFreshContactsList(MyBookActivity.this, false);
            showNativeDataForSql();
        }
        if(SharePrefUtil.getBoolean(this, "isFlushBookList", false)) {
            showNativeDataForSql();
            SharePrefUtil.saveBoolean(this, "isFlushBookList", false);
        }
    }


    /**
     * Set in onDestroy and checked by the server paging chain and its reload thread, so no work
     * reaches the UI afterwards.
     */
    private boolean isClose;
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The upload chain checks isUpload before each next request, so clearing it here stops the
        // chain at its next response.
        isUpload = false;
        isClose = true;
    }

    /***
     * 跳转搜索联系人页面
     *
     */
    public void toSearch(View view) {
        // Opens the separate search screen; the View parameter is not used.
        startActivity( new Intent(MyBookActivity.this, SearchActivity.class));
    }

    /***
     * 弹出悬浮框
     *
     */
    public void showSpinnerMenu(View view) {
        // Shows the header popup anchored to the view that was tapped.
        indexTopHeaderPopWindow.showSpinnerMenu(view);
    }
}
