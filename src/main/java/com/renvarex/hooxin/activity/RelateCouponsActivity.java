/*
 * Lists coupons the user can claim for the ids passed in the cids extra, ten per page.
 * getRelateCouponsList posts the current page through the public relay and either replaces or
 * extends list_data. updateListView then hands list_data to the adapter and shows or hides the
 * empty placeholder. Pulling at the footer requests the next page, while pulling at the header
 * only closes its indicator. Tapping a coupon's button opens its detail screen with the phone from
 * the myCoupons extra and finishes this one.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.RelateCouponsAdapter;
import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.hooxin.entity.MyRelateCoupons;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 我的优惠券（领取）
 *
 */
public class RelateCouponsActivity extends BaseActivity implements AbPullToRefreshView.OnFooterLoadListener,
        AbPullToRefreshView.OnHeaderRefreshListener {


    /**
     * Request code for the detail screen; a result with this code reloads the current page.
     */
    private static final int REQ_GUANLIAN_CODE_REFLESH = 0x1001;
    /**
     * Coupons shown so far: page 1 replaces it, later pages append, and it is set to null when
     * page 1 returns an unhandled status.
     */
    private ArrayList<MyRelateCoupons.RelateBean> list_data = new ArrayList<MyRelateCoupons.RelateBean>();
    private RelateCouponsAdapter adapter;
    private FrameLayout frame;


    private AbPullToRefreshView abPullToRefreshView;
    private ListView lv;
    /**
     * Page to request next, starting at 1; raised by footer loads and lowered again when that
     * request errors.
     */
    private int curPage = 1;

    /**
     * Coupon ids from the launching intent, sent unchanged with every page request; a non-empty
     * value also shows the limit title.
     */
    private String cids;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_use_page_pull_listview);
        frame = (FrameLayout) findViewById(R.id.frame_controls);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pullToRefreshView);
        lv = (ListView) findViewById(R.id.lv);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("领取卡券");
        cids=getIntent().getStringExtra("cids");

        // Serializable extra whose phone is passed to the detail screen as pphone.
        final MyCouponsModel.PagelistBean guanLianPhone = (MyCouponsModel.PagelistBean) getIntent().getSerializableExtra("myCoupons");
        if(!U.isEmptyString(cids)){
            TextView tv_limittitle= (TextView) findViewById(R.id.tv_limittitle);
            tv_limittitle.setVisibility(View.VISIBLE);
        }
        adapter = new RelateCouponsAdapter(this, new ArrayList<MyRelateCoupons.RelateBean>(), null) {
            @Override
            protected void btn_userOnClick(final Object myCoupons) {


                LogUtils.e("mm", "position = " );


                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // The detail screen gets the coupon's id and getid, flagged as a related coupon
                // rather than a recommended one.
                intent.putExtra("id", ((MyRelateCoupons.RelateBean) myCoupons).getId());
                intent.putExtra("getid", ((MyRelateCoupons.RelateBean) myCoupons).getGetid());
                intent.putExtra("isTuijian", false);
                intent.putExtra("isGuanlian", true);
                intent.putExtra("pphone", guanLianPhone.getPphone());
                intent.setClass(RelateCouponsActivity.this, MySelfCouponsDetailActivity.class);
                // Started for a result, then this screen finishes right away.
                startActivityForResult(intent, REQ_GUANLIAN_CODE_REFLESH);
                finish();

            }

            @Override
            protected void donationOnClick(Object myCoupons, int position) {


            }
        };


        lv.setAdapter(adapter);
        setListener();
        initlogic();
    }

    private void setListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initlogic() {
        getRelateCouponsList();
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // No request is made here: the header indicator is closed and the list and page number
        // stay as they are.
        abPullToRefreshView.onHeaderRefreshFinish();

    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Advances the page before loading; e.g. from page 1 this asks for page 2, and an error
        // steps it back to 1 so the next pull asks for page 2 again.
        curPage++;
        getRelateCouponsList();
    }

    private void updateListView(ArrayList<MyRelateCoupons.RelateBean> list) {

        // A null or empty list shows the no-coupons placeholder inside frame, and anything else
        // hides it; the list goes to the adapter in both cases.
        if(list!=null && list.size()>0){
            hidenNoRecordStub();
        }else {
            showNoRecordStub(frame, "暂时没有卡券哦", R.drawable.icon_noquan);
        }
        adapter.updateListView(list);

    }

    private void getRelateCouponsList() {

        // Posts to the relay path; the endpoint it forwards to is given by the url parameter
        // cpapi/cprelate.
        MyPostRequest postRequest = new MyPostRequest(RelateCouponsActivity.this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject arg0) {

                // Both indicators are closed on every response, since this one method serves both
                // header and footer loads.
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();

                LogUtils.e("mm", "JSONObject关联券 = " + arg0.toString());

                try {
                    filterJson(arg0);

                    if (arg0.getString("s").equals("1")) {
                        // The relate field holds a JSON array that Gson turns into RelateBean
                        // objects.
                        ArrayList<MyRelateCoupons.RelateBean> list = GsonUtils.getGson().fromJson(arg0.getString("relate"),
                                new TypeToken<ArrayList<MyRelateCoupons.RelateBean>>() {}.getType());

                        LogUtils.e("mm", "JSONObject && list = " + list);

                        if (list != null && list.size() > 0) {

                            // Page 1 or a null list_data takes the new list as it is, and other
                            // pages append; an empty page leaves list_data unchanged.
                            if (curPage == 1 || list_data == null) {
                                list_data = list;
                            } else {
                                list_data.addAll(list);
                            }
                        }

                    } else if (arg0.getString("s").equals("-3")) {
                        // Status -3 marks the user as logged out; the list keeps its contents.
                        MySharedPreferenceSetData.setIsLogin(false);
                    } else {
                        // Any other status clears the list only on page 1, which brings up the
                        // placeholder.
                        if (curPage == 1) {
                            list_data = null;
                        }
                    }

                    // Runs after any of the three branches, so the list and placeholder match
                    // list_data once the response is handled.
                    updateListView(list_data);

                } catch (Exception e) {
                    showToastException(e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                showToastVolleyError(arg0);
                if (curPage > 1) {
                    curPage--;
                }
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });
        postRequest.put("url","cpapi/cprelate");
        postRequest.put("cids", cids);
        postRequest.put("page", curPage + "");
        // Page size is fixed at 10 and sent as text, like page.
        postRequest.put("size", 10 + "");
        requestQueue.add(postRequest);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_GUANLIAN_CODE_REFLESH) {
            // Fetches curPage again, which is the page last loaded rather than page 1.
            getRelateCouponsList();
        }
    }
}
