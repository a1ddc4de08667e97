/*
 * Lists coupons in a pull-to-refresh list, ten per page, using one of two server queries. If a
 * pphone extra was passed, it looks coupons up by that code; otherwise it loads the
 * cpapi/expireIn3days list. Both requests post to ../service/rurl/sendpublic with the API path in
 * a url field. They share curPage and list_data: a header pull reloads page 1, and a footer pull
 * fetches the next page and appends it. The use button on a row opens UseCouponsActivity when
 * pphone is set, or the coupon detail screen when it is not. A transfer path picks a contact
 * through the SDK forward screen and then posts a transfer for transerCID.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.AllOutdateCouponsListAdapter;
import com.renvarex.hooxin.entity.MyOutdatedCoupons;
import com.renvarex.hooxin.entity.MyOutdatedCoupons.PagelistBean;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ForwardCardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 卡券列表
 * 
 * <p/>
 * 依赖参数：<br/>
 * {@param pphone:转正码}
 * 
 */
public class AllOutDateCouponsListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    private FrameLayout frame;
    private AbPullToRefreshView abPullToRefreshView;
    private ListView lv;
    private AllOutdateCouponsListAdapter adapter;
    /**
     * Rows loaded so far across pages. Page 1 replaces it and later pages append to it. It becomes
     * null when page 1 returns a status other than 1 or -3.
     */
    private ArrayList<MyOutdatedCoupons.PagelistBean> list_data = new ArrayList<MyOutdatedCoupons.PagelistBean>();

    /**
     * 1-based page number sent with each list request. A header refresh resets it to 1, and a
     * footer load raises it before the request is sent.
     */
    private int curPage = 1;

    private boolean useUpdataCoupons;
    /**
     * Coupon id that transTo sends. onActivityResult only starts a transfer when this is
     * non-empty.
     */
    private String transerCID = null;
    /**
     * Lookup code from the pphone extra. When non-null, the screen uses the cpapi/c2blist query
     * and the use button goes to UseCouponsActivity.
     */
    private String pphone;

    public AllOutDateCouponsListActivity() {
    }

    /**
     * initUIData rereads pphone from the intent, which replaces any value set here.
     */
    public AllOutDateCouponsListActivity(String pphone) {
        this.pphone = pphone;
    }

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_use_page_pull_listview);
        pphone = getIntent().getStringExtra("pphone");
        LogUtils.e("mm", "pphone = " + pphone);
        frame = (FrameLayout) findViewById(R.id.frame_controls);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pullToRefreshView);
        lv = (ListView) findViewById(R.id.lv);
        // The adapter starts with an empty list. Rows arrive through updateListView once the first
        // request answers.
        adapter = new AllOutdateCouponsListAdapter(this, new ArrayList<PagelistBean>(), pphone) {
            @Override
            protected void donationOnClick(PagelistBean myCoupons, int position) {
                /**
                 * 捐赠点击事件
                 */
            }

            @Override
            protected void btn_userOnClick(PagelistBean myCoupons) {
                // 判断是直接使用还是转正码使用
                if (pphone != null) {
                    /**
                     * 使用卡券
                     */
                    useCoupons(myCoupons);
                } else {
                    LogUtils.e("mm", "position = ");
                    // With no pphone, this opens the detail screen keyed by both the coupon's id
                    // and its getid.
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", myCoupons.getId());
                    intent.putExtra("getid", myCoupons.getGetid());
                    intent.setClass(AllOutDateCouponsListActivity.this, MyCouponsDetailActivity.class);
                    startActivity(intent);
                }
            }
        };
        lv.setAdapter(adapter);
        setListener();
        // Loads page 1 at once, so the list fills without the user pulling.
        initlogic();
        LogUtils.e("mm", "onCreateView = " + pphone);
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
    }

    /**
     * 给组件设置事件监听，下拉刷新
     */
    private void setListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
    }

    /**
     * 有转正码时按转正码查询卡券，否则获取卡券列表
     */
    private void initlogic() {
        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
        LogUtils.e("mm", "initlogic = " + pphone);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        curPage = 1;
        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page number goes up before the request, so a pull from page 1 asks for page 2. If
        // page 2 comes back empty, the rows stay as they are and the next pull asks for page 3.
        ++curPage;
        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
    }

    /**
     * A null or empty list shows the no-coupon placeholder inside frame. In every case the list,
     * null included, is passed on to the adapter.
     */
    private void updateListView(ArrayList<MyOutdatedCoupons.PagelistBean> list) {
        if (list != null && list.size() > 0) {
            hidenNoRecordStub();
        } else {
            showNoRecordStub(frame, "暂时没有卡券哦", R.drawable.icon_noquan);
        }
        adapter.updateListView(list);
    }

    private void getCouponsList() {
        MyPostRequest postRequest = new MyPostRequest(this, "../service/rurl/sendpublic", new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                // Both indicators stop before parsing, so they end even if the code below throws.
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
                LogUtils.e("mm", "JSONObject = " + json.toString());
                try {
                    filterJson(json);
                    // s is the status. 1 parses the page, -3 marks the user logged out and keeps
                    // the rows, and any other value clears the rows, but only on page 1.
                    if (json.getString("s").equals("1")) {

                        // The whole reply is mapped onto MyOutdatedCoupons to reach its page list.
                        MyOutdatedCoupons outdatedCoupons = GsonUtils.getGson().fromJson(json.toString(), MyOutdatedCoupons.class);
                        ArrayList<PagelistBean> list = outdatedCoupons.getPagelist();
                        if (list != null && list.size() > 0) {
                            // Page 1 replaces the rows and later pages append, so two full pages
                            // of 10 give 20 rows. An empty page leaves the rows unchanged.
                            if (curPage == 1 || list_data == null) {
                                list_data = list;
                            } else {
                                list_data.addAll(list);
                            }
                        }
                    } else if (json.getString("s").equals("-3")) {
                        MySharedPreferenceSetData.setIsLogin(false);
                    } else {
                        if (curPage == 1) {
                            list_data = null;
                        }
                    }
                    updateListView(list_data);
                } catch (Exception e) {
                    // A missing s or a page list that can't be parsed lands here, and the rows
                    // keep their previous contents.
                    showToastException(e);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });

        postRequest.put("url", "cpapi/expireIn3days");
        LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl());
        postRequest.put("page", "" + curPage);
        postRequest.put("size", "10");
        requestQueue.add(postRequest);
    }

    /**
     * 使用卡券
     * 跳转到使用优惠券的页面
     */
    private void useCoupons(MyOutdatedCoupons.PagelistBean myCoupons) {
        // The whole coupon bean travels as a Serializable extra under myCoupons.
        Intent intent = new Intent();
        intent.setClass(this, UseCouponsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("myCoupons", myCoupons);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    // ========================================以下代码是转赠的功能==========================================START

    private void transferMyCoupon() {
        // Opens the SDK host on ForwardCardActivity, with the user's own phone as the contact and
        // forwardType 2. The chosen contact comes back in onActivityResult for request code 0.
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra("extra.className", ForwardCardActivity.class.getName());
        intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(this), ""));
        intent.putExtra("forwardType", 2);// 前转
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1080 is read, with the chosen contact under forward_return. The
        // transfer also needs a non-null contact and a non-empty transerCID.
        if (resultCode == 1080) {
            SdkContacts contact = (SdkContacts) data.getSerializableExtra("forward_return");
            if (contact != null && !U.isEmptyString(transerCID)) {
                transTo(contact);
            }
        }
    }

    private void transTo(SdkContacts contact) {
        // Unlike the list requests, this request is built without the activity as its first
        // argument.
        MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic", new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                LogUtils.e("mm", "转正：JSONObject = " + arg0.toString());
                try {
                    filterJson(arg0);
                    // Shows the server's m message whatever the status is.
                    showToastMsg(arg0.getString("m"));
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToastVolleyError(arg0);
            }
        });
        postRequest.put("url", "cpapi/transfer");
        postRequest.put("to_phone", contact.getMsisdn());
        postRequest.put("cid", transerCID + "");
        requestQueue.add(postRequest);
    }

    // ========================================以下代码是转赠的功能==========================================END

    private void selectCoupons() {
        // Follows the same flow as getCouponsList, but queries cpapi/c2blist with pphone. Status
        // handling, paging and list merging are the same.
        MyPostRequest postRequest = new MyPostRequest(this, "../service/rurl/sendpublic", new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
                LogUtils.e("mm", "JSONObject = " + arg0.toString());
                try {
                    filterJson(arg0);
                    if (arg0.getString("s").equals("1")) {

                        /**
                         * GSON解析
                         */
                        String jsonded = arg0.getString("pagelist");
                        // Here getString yields the pagelist value as JSON text, which Gson parses
                        // into the bean list through a TypeToken. getCouponsList instead maps the
                        // whole reply.
                        ArrayList<PagelistBean> list = GsonUtils.getGson().fromJson(jsonded, new TypeToken<ArrayList<PagelistBean>>() {
                        }.getType());

                        LogUtils.e("mm", "JSONObject && list = " + list);
                        if (list != null && list.size() > 0) {
                            if (curPage == 1 || list_data == null) {
                                list_data = list;
                            } else {
                                list_data.addAll(list);
                            }
                        }
                    } else if (arg0.getString("s").equals("-3")) {
                        MySharedPreferenceSetData.setIsLogin(false);
                    } else {
                        if (curPage == 1) {
                            list_data = null;
                        }
                    }
                    updateListView(list_data);
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToastVolleyError(arg0);
                LogUtils.e("mm", "onErrorResponse");
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });

        postRequest.put("url", "cpapi/c2blist");
        // Every call of this method in the code checks that pphone is not null first, so the code
        // is always sent as real text.
        postRequest.put("pphone", pphone + "");
        postRequest.put("page", "" + curPage);
        postRequest.put("size", "10");

        LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl() + "  pphone = " + pphone);
        requestQueue.add(postRequest);
    }
}
