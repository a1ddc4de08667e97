/*
 * Shows the signed-in user's contacts from a local SQLite table in pages of 100 rows, with a
 * letter sidebar, pinyin search, swipe-to-delete and a two-way server sync. Pages are read on
 * background threads into NetServiceData, and updateListView then merges them on the UI thread
 * with the fixed entries, which appear only on page 1. When the first local page is empty, server
 * pages are fetched one after another into SQLite and the list is then reloaded. The empty-state
 * button instead reads the device's contacts and uploads them one request at a time. curPage and
 * NetServiceData are shared by every path and decide both the SQLite offset and which rows are
 * shown.
 */
package com.renvarex.hooxin.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.renvarex.BaseFragment;
import com.renvarex.hooxin.activity.GongZhongHaoListActivity;
import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.adapter.ContactsSwipeListAdapter;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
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
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Both pull directions page through local data: a footer pull moves forward one page, a header
 * pull moves back one page, and a header pull on page 1 offers a full server sync instead.
 */
public class ContactsFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {
    private ListView xListView;

    private View view;

    /**
     * Despite the name, it holds the current SQLite page, and each getDataFromSqlLite() call
     * replaces it; the upload pass also iterates it after device contacts are appended.
     */
    private List<SdkContacts> NetServiceData; // 服务器通讯录
    /**
     * Filled from the device contacts on a background thread, and used only to be appended to
     * NetServiceData before an upload.
     */
    private List<SdkContacts> nativeData; // 本地通讯录
    /**
     * Set in initProcess and prepended on page 1, so on that page list positions below its size
     * map to these entries in the click handler.
     */
    private List<SdkContacts> defaultData; // 固定列表

    private SortSideBar sideBar;
    private ViewStub viewStub_noSdkContacts;
    /**
     * Stays null until the first empty state; it is kept so the ViewStub is inflated only once,
     * because a ViewStub cannot be inflated a second time after it has replaced itself.
     */
    private View inflateView = null;
    private AbPullToRefreshView abPullToRefreshView;
    private ContactsSwipeListAdapter mAdapter;
    SdkContactsDao SdkContactsDao;
    private SearchEditText edit_search;
    /**
     * Set in onDestroy; server paging checks it before each request and again before posting UI
     * work.
     */
    private boolean isClose;
    private View cssLoading;
    /**
     * One-based page number, used both as the SQLite offset ((curPage - 1) * 100, so page 3 reads
     * "200,100") and as the server's page parameter.
     */
    private int curPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout parameters are not applied from
        // the container.
        view = inflater.inflate(R.layout.fragment_contacts, null);

        // Order matters: views must be found before initData attaches the adapter and before
        // listeners are set, and initProcess comes last because it updates those views.
        findViewById();
        initData();
        setListenner();

        initProcess();

        return view;
    }

    protected void findViewById() {
        xListView = (ListView) view.findViewById(R.id.lv_contacts);
        sideBar = (SortSideBar) view.findViewById(R.id.sidrbar);
        viewStub_noSdkContacts = (ViewStub) view.findViewById(R.id.viewStub_noContacts);
        abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView);
        edit_search = (SearchEditText) view.findViewById(R.id.edit_search);
        cssLoading = view.findViewById(R.id.css_loading);
    }

    private void initData() {
        SdkContactsDao = new SdkContactsDao(getActivity());
        // Starts with an empty list; every later change goes through updateListView, which hands
        // the adapter a freshly built list.
        mAdapter = new ContactsSwipeListAdapter(getActivity(), new ArrayList<SdkContacts>());
        xListView.setAdapter(mAdapter);
    }

    protected void setListenner() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
        abPullToRefreshView.setPullRefreshEnable(true);
        abPullToRefreshView.setLoadMoreEnable(true);
        abPullToRefreshView.getHeaderView().getTipsTextview().setText("正在同步数据...");

        sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // If a search is active, clearing the box fires onTextChanged with empty text,
                // which restores the page list; the touched letter is ignored on this touch.
                if (edit_search.getText().length() > 0) {
                    edit_search.setText("");
                } else {
                    // "#" jumps back to page 1 and reloads it synchronously on the UI thread, so
                    // the fixed entries reappear.
                    if (s.equals("#")) {
                        curPage = 1;
                        getDataFromSqlLite();
                        updateListView(null);
                    } else {
                        // Other letters fetch every row with that sort letter for this user, with
                        // no page limit; an empty result leaves the list as it was. The fixed
                        // entries are added only if curPage is still 1.
                        SdkContactsDao.startReadableDatabase();
                        List<SdkContacts> list = SdkContactsDao.queryList(new String[] { "*" },
                                " user_id=? and sortLetters = ? ", new String[] {
                                        SdkSharedPreferenceGetData.getMyPhone(getActivity()), s }, null, null,
                                "sortLetters", null);
                        SdkContactsDao.closeDatabase();
                        if (list != null && list.size() > 0) {
                            updateListView(list);
                        }
                    }
                }
            }
        });

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An empty box restores paging and shows the current page again.
                if (s.length() <= 0) {
                    abPullToRefreshView.setPullRefreshEnable(true);
                    abPullToRefreshView.setLoadMoreEnable(true);

                    updateListView(null);
                } else {
                    // Paging is turned off while filtering, because the results come from a
                    // separate query that ignores curPage.
                    abPullToRefreshView.setPullRefreshEnable(false);
                    abPullToRefreshView.setLoadMoreEnable(false);

                    List<SdkContacts> list = filterData(s);
                    updateListView(list);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAdapter.setSwipeItemOnClickDel(new SwipeItemOnClickListener() {

            @Override
            public void swipeItemOnClick(View v, int position) {
                // The position indexes the adapter's current list, which on page 1 begins with the
                // fixed entries.
                delNetServiceSdkContacts(mAdapter.getItem(position));
            }
        });

        xListView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list hides the keyboard opened by the search box; returning
                // false lets the list still scroll and receive clicks.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏
                }
                return false;
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                System.out.println("position点击：" + position);

                // On page 1, positions below defaultData.size() are handled as fixed entries. Only
                // position 0 opens the public account list; any other fixed position does nothing.
                if (curPage == 1 && position < defaultData.size()) {
                    SdkContacts sdkContacts = defaultData.get(position);

                    switch (position) {
                        case 0: // 公众号
                        {
                            Intent intent = new Intent(getActivity(),
                                    GongZhongHaoListActivity.class);
                            startActivity(intent);
                        }
                        break;
                    }
                } else {
                    // Outside the fixed entries, the position indexes the combined list that
                    // updateListView gave the adapter, and the contact's phone number opens the
                    // chat screen with the user-info class name as an extra.
                    SdkContacts sdkContacts = mAdapter.getItem(position);
                    Intent intent = new Intent(getActivity(), SdkHuxinActivity.class);
                    intent.putExtra("phone", sdkContacts.getMsisdn());
                    intent.putExtra("extra.className", UsersInfoActivity.class.getName());
                    startActivity(intent);
                }
            }
        });
    }

    private void initProcess() {
        // Must run before the first updateListView, which adds these entries on page 1.
        defaultData = ContactsDataHelper.getDefaultContacts(getActivity());

        showNativeDataForSql();

    }

    /**
     * The current page is read off the UI thread and then shown; if it is empty, the server fetch
     * starts and hides the spinner later, otherwise the spinner is hidden at once.
     */
    private void showNativeDataForSql() {
        cssLoading.setVisibility(View.VISIBLE);

        Thread t = new Thread() {

            public void run() {
                getDataFromSqlLite();
                try {
                    // getActivity() returns null once the fragment is detached, and the
                    // surrounding catch then drops the UI update.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            updateListView(null);

                            if (NetServiceData != null && NetServiceData.size() > 0) {
                                cssLoading.setVisibility(View.GONE);
                            } else {
                                getNetServiceSdkContactsData();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        };

        // The lock on baseActivity is held only while the thread is started, not while it runs.
        synchronized (baseActivity) {
            t.start();
        }
    }

    /**
     * Asks the server to delete the contact by phone number; only a status of "1" or "-2" removes
     * the local row by _id and reloads the current page, and any other status leaves local data
     * unchanged.
     */
    private void delNetServiceSdkContacts(final SdkContacts sdkContacts) {
        MyPostRequest postRequest = new MyPostRequest("phoneContact/del",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject);

                            if (jsonObject.getString("s").equals("1")) {
                                SdkContactsDao.startWritableDatabase(false);
                                SdkContactsDao.delete(sdkContacts.get_id());
                                SdkContactsDao.closeDatabase();

                                getDataFromSqlLite();
                                updateListView(null);
                            }

                            if (jsonObject.getString("s").equals("-2")) {
                                SdkContactsDao.startWritableDatabase(false);
                                SdkContactsDao.delete(sdkContacts.get_id());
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

        postRequest.put("phone_no", sdkContacts.getMsisdn());

        getBaseActivity().requestQueue.add(postRequest);
    }

    /**
     * Enters the empty state: it hides the sidebar, disables both pulls and shows the sync view,
     * inflating it and wiring its button the first time, and only unhiding it after that.
     */
    private void noSdkContacts() {

        sideBar.setVisibility(View.INVISIBLE);

        if (inflateView == null) {
            abPullToRefreshView.setPullRefreshEnable(false);
            abPullToRefreshView.setLoadMoreEnable(false);

            inflateView = viewStub_noSdkContacts.inflate();
            Button btn = (Button) inflateView.findViewById(R.id.btn_synchro);
            btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The sync button reads the device's contacts and uploads them; see
                    // getDataFromNative.
                    getDataFromNative();
                }

            });
        } else {
            inflateView.setVisibility(View.VISIBLE);

            abPullToRefreshView.setPullRefreshEnable(false);
            abPullToRefreshView.setLoadMoreEnable(false);
        }
    }

    /**
     * Pulls are re-enabled only if the empty view was ever inflated, since only noSdkContacts
     * disables them outside of searching.
     */
    private void manySdkContacts() {
        sideBar.setVisibility(View.VISIBLE);
        if (inflateView != null) {
            inflateView.setVisibility(View.GONE);

            abPullToRefreshView.setPullRefreshEnable(true);
            abPullToRefreshView.setLoadMoreEnable(true);
        }
    }

    private void saveDataToNatice() {
        Thread t = new Thread() {
            public void run() {
            }

        };

        t.start();
    }

    /**
     * count counts every finished request, successful or not, and the upload pass ends when it
     * equals NetServiceData.size().
     */
    int count;
    int success;
    int fail;

    HooXinProgressDialog progress;
    /**
     * Cleared when the pass ends and in onDestroy; uploadContactsData sends nothing more once it
     * is false.
     */
    boolean isUpload;
    /**
     * The summary shows the elapsed time in whole seconds by integer division, so 2500 ms reads as
     * 2.
     */
    long startTime = 0;

    /**
     * Resets the counters and starts the chain over the whole NetServiceData list, into which
     * getDataFromNative has already appended the device contacts.
     */
    private void saveDataToNetService() {
        progress = new HooXinProgressDialog(getActivity()).setTipMessage("正在同步联系人,请稍后...");
        if (!progress.isShowing()) {
            progress.show();
        }

        count = 0;
        success = 0;
        fail = 0;
        isUpload = true;

        startTime = System.currentTimeMillis();
        uploadContactsData(NetServiceData.iterator());
    }

    /**
     * Sends one contact per call. The next call is made only from that request's response or error
     * callback, so uploads run strictly one after another. The chain stops when count reaches the
     * list size, and the summary's button reloads from SQLite. For example, with 3 contacts where
     * 2 succeed and 1 errors, the third callback brings count to 3 and the summary shows 2.
     */
    private void uploadContactsData(final Iterator<SdkContacts> it) {
        if (isUpload) {
            if (it.hasNext()) {

                final SdkContacts sdkContacts = it.next();

                MyPostRequest postRequest = new MyPostRequest(
                        "phoneContact/ins",
                        new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    filterJson(jsonObject, false, false);

                                    // Only status "1" counts as success; any other status or a
                                    // parse exception counts as a failure. The tip text changes
                                    // only on success, so new failures show up at the next
                                    // success.
                                    if (jsonObject.getString("s").equals("1")) {
                                        success++;

                                        progress.setTipMessage("成功同步:" + success + "位，失败：" + fail
                                                + "位！");
                                    } else {
                                        fail++;
                                    }
                                } catch (Exception e) {
                                    fail++;
                                }

                                count++;

                                // The list size is read again at each callback, so the end test
                                // compares against the field's current list.
                                if (count == NetServiceData.size()) {
                                    isUpload = false;
                                    if (progress != null) {
                                        progress.dismiss();
                                    }

                                    new HooXinAlertDialog(getActivity())
                                            .setCancelableDialog(true)
                                            .setMessage(
                                                    "已成功上传：" + success + "位伙伴,耗时："
                                                            + (System.currentTimeMillis() - startTime)
                                                            / 1000 + "秒！")
                                            .setRightButtonText("知道了")
                                            .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                                                             @Override
                                                                             public void onClick(DialogInterface dialog, int which) {
                                                                                 showNativeDataForSql();
                                                                             }
                                                                         }

                                            ).show();

                                } else {
                                    uploadContactsData(it);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A network error counts as a failure and the chain continues with the
                        // next contact, so one failed request does not stop the pass.
                        count++;
                        fail++;

                        if (count == NetServiceData.size()) {
                            isUpload = false;
                            if (progress != null) {
                                progress.dismiss();
                            }

                            new HooXinAlertDialog(getActivity())
                                    .setCancelableDialog(true)
                                    .setMessage(
                                            "已成功上传：" + success + "位伙伴,耗时："
                                                    + (System.currentTimeMillis() - startTime)
                                                    / 1000 + "秒！")
                                    .setRightButtonText("知道了")
                                    .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                                                     @Override
                                                                     public void onClick(DialogInterface dialog, int which) {
                                                                         showNativeDataForSql();
                                                                     }
                                                                 }

                                    ).show();
                        } else {
                            uploadContactsData(it);
                        }
                    }

                });

                // Each contact is sent with its phone number, real name and detail.
                postRequest.put("phone_no", sdkContacts.getMsisdn());
                postRequest.put("uname", sdkContacts.getRealName());
                postRequest.put("detail", sdkContacts.getDetail());

                getBaseActivity().requestQueue.add(postRequest);
            }
        }
    }

    /**
     * Replaces NetServiceData with this user's page curPage, ordered by sortLetters. The LIMIT
     * clause is "offset,count", so page 2 gives "100,100" (rows 101 to 200). It is called from
     * background threads and from the UI thread.
     */
    private void getDataFromSqlLite() {
        SdkContactsDao.startReadableDatabase();
        NetServiceData = SdkContactsDao.queryList(new String[] { "*" }, " user_id=? ",
                new String[] { SdkSharedPreferenceGetData.getMyPhone(getActivity()) }, null, null, "sortLetters",
                (curPage - 1) * 100 + ",100");
        SdkContactsDao.closeDatabase();
    }

    /**
     * Three or more characters match both sortName and msisdn; shorter input matches sortName
     * only. For example, "13" searches names only. Matches use "%where%" and start from the first
     * row. Empty input returns an empty list.
     */
    private List<SdkContacts> getDataFromSqlLite(String where) {
        List<SdkContacts> list = new ArrayList<SdkContacts>();

        SdkContactsDao.startReadableDatabase();

        if (!AbStrUtil.isEmpty(where)) {
            if (where.length() >= 3) {
                list = SdkContactsDao.queryList(
                        new String[] { "*" },
                        " user_id=? and (sortName like ? or msisdn like ? ) ",
                        new String[] { SdkSharedPreferenceGetData.getMyPhone(getActivity()), "%" + where + "%",
                                "%" + where + "%" }, null, null, "sortLetters",
                        "0,100");
            } else {
                list = SdkContactsDao.queryList(new String[] { "*" }, " user_id=? and sortName like ? ",
                        new String[] { SdkSharedPreferenceGetData.getMyPhone(getActivity()), "%" + where + "%" },
                        null, null, "sortLetters", "0,100");
            }
        }
        SdkContactsDao.closeDatabase();

        return list;
    }

    /**
     * Shows a progress dialog and reads device contacts on a worker thread. A read failure
     * dismisses it and shows an alert. On success, the UI thread either appends the contacts and
     * starts the upload, or reports zero contacts read.
     */
    private void getDataFromNative() {
        final HooXinProgressDialog dialog = new HooXinProgressDialog(getActivity())
                .setTipMessage("正在读取本地通讯录,请稍后...");
        dialog.show();

        new Thread() {
            public void run() {
                try {
                    nativeData = ContactsDataHelper.getAllContacts(getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        getActivity().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                dialog.dismiss();
                                new HooXinAlertDialog(getActivity()).setMessage("伙伴读取异常！可能由于权限或其他原因！")
                                        .setRightButtonText("知道了").show();
                            }
                        });
                    } catch (Exception e1) {
                    }
                    // Returning here keeps the success handler below from also posting to the UI
                    // thread after a failure.
                    return;
                }
                try {
                    getActivity().runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            dialog.dismiss();

                            if (nativeData != null && nativeData.size() > 0) {
                                NetServiceData.addAll(nativeData);

                                saveDataToNetService();
                            } else {
                                new HooXinAlertDialog(getActivity()).setMessage("本次共读取了0位伙伴！")
                                        .setRightButtonText("确定").show();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }.start();
    }

    /**
     * Fetches server page curPage with 100 items per page. Each non-empty page is saved to SQLite,
     * and the next page is requested while curPage <= last. A page with no items resets curPage to
     * 1, reloads from SQLite on a worker thread, then refreshes the list and hides the spinner.
     * That is the only success path that does so.
     */
    private void getNetServiceSdkContactsData() {
        if (!isClose) {
            MyPostRequest postRequest = new MyPostRequest("phoneContact/list",
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                filterJson(jsonObject);

                                if (jsonObject.getString("s").equals("1")) {
                                    // A successful list response clears the refresh flag, so
                                    // onResume will not reload again for it.
                                    SdkSharedPreferenceSetData.setIsFreshContactsList(getActivity(),
                                            false);

                                    JSONObject data = new JSONObject(jsonObject.getString("d"));

                                    String items = data.getString("items");
                                    List<SdkContacts> list = GsonUtils.getGson().fromJson(items,
                                            new TypeToken<List<SdkContacts>>() {
                                            }.getType());
                                    // optInt gives 0 when "last" is missing. With last = 2,
                                    // non-empty pages 1 and 2 each request the next page, and page
                                    // 3 is requested last; if that page is empty, the list is
                                    // reloaded.
                                    int last = data.optInt("last");

                                    //如果是第一页，就把本地先删除
                                    if (curPage == 1) {
                                        // The delete runs before page 1 is saved and also when
                                        // page 1 is empty, so an empty server list clears this
                                        // user's local rows.
                                        ContactsDataHelper.deleteAllData(
                                                SdkContactsDao,
                                                SdkSharedPreferenceGetData
                                                        .getMyPhone(getActivity()));
                                    }

                                    if (list != null && list.size() > 0) {
                                        //保存到sqlLite
                                        long startTime = System.currentTimeMillis();
                                        ContactsDataHelper
                                                .saveDataToSqlLite(
                                                        SdkContactsDao,
                                                        list,
                                                        SdkSharedPreferenceGetData
                                                                .getMyPhone(getActivity()));

                                        System.out.println("耗时测试：saveDataToSqlLite():"
                                                + (System.currentTimeMillis() - startTime) + "毫秒");

                                        //递归获取所以的所有数据
                                        if (curPage <= last) {
                                            curPage++;
                                            getNetServiceSdkContactsData();
                                        }
                                    } else {
                                        // The reload must show page 1, so that the fixed entries
                                        // are prepended again.
                                        curPage = 1;

                                        if (!isClose) {

                                            new Thread() {
                                                @Override
                                                public void run() {

                                                    {
                                                        long startTime = System.currentTimeMillis();
                                                        // The SQLite read runs off the UI thread; only the
                                                        // list update is posted back.
                                                        getDataFromSqlLite();

                                                        System.out.println("耗时测试：getDataFromSqlLite():"
                                                                + (System.currentTimeMillis() - startTime) + "毫秒");

                                                        // Checked again after the read, since the fragment
                                                        // may have been destroyed while it ran.
                                                        if (!isClose) {
                                                            try {
                                                                getActivity().runOnUiThread(new Runnable() {
                                                                    @Override
                                                                    public void run() {

                                                                        {
                                                                            long startTime = System.currentTimeMillis();
                                                                            updateListView(null);

                                                                            System.out.println("耗时测试：updateListView():"
                                                                                    + (System.currentTimeMillis() - startTime) + "毫秒");
                                                                        }

                                                                        {
                                                                            long startTime = System.currentTimeMillis();
                                                                            saveDataToNatice();
                                                                            System.out.println("耗时测试：saveDataToNatice():"
                                                                                    + (System.currentTimeMillis() - startTime) + "毫秒");

                                                                        }

                                                                        // Ends a header-pull sync that led here, and hides
                                                                        // the first-load spinner.
                                                                        abPullToRefreshView.onHeaderRefreshFinish();

                                                                        cssLoading.setVisibility(View.GONE);
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                            }
                                                        }
                                                    }
                                                }
                                            }.start();
                                        }
                                        //更新数据到列表
                                    }
                                }
                            } catch (Exception e) {
                                // A parse or database failure ends the paging at this page, with
                                // the spinner and refresh indicator cleared.
                                cssLoading.setVisibility(View.GONE);
                                abPullToRefreshView.onHeaderRefreshFinish();

                                showToastException(e);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A network error resets to page 1, so later local reads start from the first
                    // page.
                    curPage = 1;
                    cssLoading.setVisibility(View.GONE);
                    showToastVolleyError(volleyError);

                    abPullToRefreshView.onHeaderRefreshFinish();
                }
            });

            postRequest.put("page", curPage + "");
            // The page size matches the 100-row pages read from SQLite.
            postRequest.put("size", "100");

            getBaseActivity().requestQueue.add(postRequest);
        }
    }

    private List<SdkContacts> filterData(CharSequence s) {
        // The typed text is converted with PinyinConvertUtil first, so the three-character rule of
        // the query overload applies to the converted string, not to what was typed.
        String where = PinyinConvertUtil.getSpelling(s.toString());

        List<SdkContacts> list = new ArrayList<SdkContacts>();

        if (!AbStrUtil.isEmpty(where)) {
            list = getDataFromSqlLite(where);
        }
        return list;
    }

    /**
     * Builds the list shown: the fixed entries on page 1, then either the given list or the
     * current page. Only a null argument switches between the empty state and the normal state. A
     * non-null empty list, such as a search with no match, shows just the fixed entries.
     */
    private void updateListView(List<SdkContacts> designatedList) {
        List<SdkContacts> lists = new ArrayList<SdkContacts>();

        if (curPage == 1) {
            lists.addAll(defaultData);
        }

        if (designatedList != null) {
            lists.addAll(designatedList);
        } else {
            if (NetServiceData != null && NetServiceData.size() > 0) {
                manySdkContacts();
                lists.addAll(NetServiceData);
            } else {
                noSdkContacts();
            }
        }
        mAdapter.updateListView(lists);

        // Sidebar letters always come from all of this user's rows in SQLite, not from the rows
        // now shown.
        SdkContactsDao.startReadableDatabase();
        sideBar.setLetters(SdkContactsDao.queryLetters(SdkSharedPreferenceGetData.getMyPhone(getActivity())));
        SdkContactsDao.closeDatabase();
    }

    private String[] getLetters(List<SdkContacts> lists) {

        StringBuffer sb = new StringBuffer();

        if (lists == null) {
            lists = new ArrayList<SdkContacts>();
        }

        for (SdkContacts sdkContacts : lists) {
            if (!sdkContacts.isSortFilter()) {
                if (sb.indexOf(sdkContacts.getSortLetters()) == -1) {
                    sb.append(sdkContacts.getSortLetters() + ",");
                }
            }
        }

        return sb.toString().split(",");
    }

    /**
     * On page 1 a confirmation dialog offers a sync: confirming fetches from server page 1, which
     * first clears local rows, and cancelling just ends the refresh. On later pages the pull steps
     * back one page instead.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {

        if (curPage == 1) {
            HooXinAlertDialog dialog = new HooXinAlertDialog(getActivity())
                    .setTitle("同步通讯录")
                    .setMessage("客官稍等，同步需要一点时间哦！")
                    .setRightButtonText("同步")
                    .setRightButtonClickListener(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    getNetServiceSdkContactsData();
                                }

                            }).setLeftButtonText("取消")
                    .setLeftButtonClickListener(
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    abPullToRefreshView.onHeaderRefreshFinish();
                                }

                            });

            dialog.show();
        } else {
            // For example, going from page 3 to page 2 reads rows 101 to 200.
            curPage--;

            Thread t = new Thread() {
                public void run() {
                    getDataFromSqlLite();
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateListView(null);
                                abPullToRefreshView.onHeaderRefreshFinish();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            };

            t.start();
        }
    }

    /**
     * Advances the page before reading. If the new page is empty, the page number and the previous
     * rows are restored, so the view stays as it was. For example, with 150 rows, moving from page
     * 2 to page 3 reads offset 200, gets nothing, and returns to page 2.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {

        curPage++;
        // Captured before the read, because getDataFromSqlLite replaces the field with the new
        // page's result.
        final List<SdkContacts> lastData = NetServiceData;

        Thread t = new Thread() {
            public void run() {
                getDataFromSqlLite();
                try {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (NetServiceData != null && NetServiceData.size() > 0) {
                                // The qualified name reaches the field, because the method
                                // parameter has the same name.
                                ContactsFragment.this.abPullToRefreshView.onFooterLoadFinish();
                                updateListView(null);
                            } else {
                                curPage--;
                                NetServiceData = lastData;
                                ContactsFragment.this.abPullToRefreshView.onFooterLoadFinish();
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        };

        t.start();
    }

    @Override
    protected void toVisiableChangeFreshUI() {
        super.toVisiableChangeFreshUI();
        // Calls onResume directly so the refresh-flag check also runs when the fragment becomes
        // visible.
        onResume();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before reloading, so the reload happens only once per flag set.
        boolean isFresh = SdkSharedPreferenceGetData.getIsFreshContactsList(getActivity());
        if (isFresh) {
            SdkSharedPreferenceSetData.setIsFreshContactsList(getActivity(), false);
            showNativeDataForSql();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the upload chain from sending more and stops server paging from issuing requests
        // or posting UI work.
        isUpload = false;
        isClose = true;
    }
}
