/*
 * Shows a pull-to-refresh list of coupons, titled as recommended, fetched ten per page from the
 * server and displayed through MyCouponsListAdapter. initUIData builds the views and the adapter,
 * registers this activity as header and footer listener, then loads the first page. A header
 * refresh resets curPage to 1 and a footer load raises it before fetching. When cids is empty the
 * cprecom endpoint is queried; otherwise the cprelate endpoint is queried with those ids. Both
 * requests share list_data and curPage: page one replaces the rows, later pages append, and a
 * failed request rolls curPage back.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.MyCouponsListAdapter;
import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @描述 推荐页 统一用于 卡券页的 热门卡券列表的显示和和详情中的相关卡券列表
 */
public class HotListsCouponsActivity extends BaseActivity implements
        AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
    /**
     * When U.isEmptyString judges this empty, every load goes to getCouponsList; otherwise loads
     * go to getRelateCouponsList, which sends it as the cids field.
     */
    private String cids; // 关联卡券所需的列表cids
    private ListView lv;
    private AbPullToRefreshView abPullToRefreshView;
    /**
     * Rows accumulated across pages: replaced by a page-one response, appended to for later pages,
     * and set to null when page one gets a status other than 1 or -3.
     */
    private ArrayList<MyCouponsModel.PagelistBean> list_data = new ArrayList<>();
    private MyCouponsListAdapter adapter;
    /**
     * 1-based page number sent with each request; header refresh resets it, footer load raises it,
     * and a network error lowers it again so the next attempt asks for the same page.
     */
    private int curPage = 1;
    // 跳转请求码
    private static final int REQ_CODE_REFLESH = 1;
   private FrameLayout frame; //框架 外布局


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_use_page_pull_listview);

        frame = (FrameLayout) findViewById(R.id.frame_controls);
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pullToRefreshView);
        lv = (ListView) findViewById(R.id.lv);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("推荐卡券");
        // The adapter starts with an empty list; real rows are pushed in later by updateListView
        // once a response arrives.
        adapter = new MyCouponsListAdapter(this, new ArrayList<MyCouponsModel.PagelistBean>(), null, true) {
            @Override
            protected void btn_userOnClick(MyCouponsModel.PagelistBean myCoupons) {
                LogUtils.e("mm", "position = ");
                Intent intent = new Intent();
                // The detail screen receives the coupon id, its getid and an isTuijian flag, and
                // is started for result so onActivityResult can reload this list on return.
                intent.putExtra("id", myCoupons.getId());
                intent.putExtra("getid", myCoupons.getGetid());//传getid
                intent.putExtra("isTuijian",true);
                intent.setClass(HotListsCouponsActivity.this, MySelfCouponsDetailActivity.class);
                startActivityForResult(intent, REQ_CODE_REFLESH);
            }

            @Override
            protected void donationOnClick(MyCouponsModel.PagelistBean myCoupons, int position) {

            }

        };
        lv.setAdapter(adapter);
        setListener();
        initlogic();

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }

    private void setListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
    }

    private void initlogic() {
        if (U.isEmptyString(cids)) {
            getCouponsList();
        } else {
            getRelateCouponsList();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // A header pull always restarts at page 1, so the next response replaces list_data instead
        // of appending to it.
        curPage = 1;
        if (U.isEmptyString(cids)) {
            getCouponsList();
        } else {
            getRelateCouponsList();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // The page is raised before the request is sent; if it fails, onErrorResponse lowers it
        // back, e.g. 2 becomes 3 and then returns to 2.
        curPage++;
        if (U.isEmptyString(cids)) {
            getCouponsList();
        } else {
            getRelateCouponsList();
        }
    }

    /**
     * Shows the empty-state stub inside frame for a null or empty list and hides it otherwise,
     * then hands the same list, possibly null, to the adapter.
     */
    private void updateListView(ArrayList<MyCouponsModel.PagelistBean> list_data) {
		/*
		 * 无记录时显示空提示
		 */
        if (list_data != null && list_data.size() > 0) {
            hidenNoRecordStub();
        } else {
            showNoRecordStub(frame, "暂时没有卡券哦", R.drawable.icon_noquan);
        }
        adapter.updateListView(list_data);
    }

    /**
     * 热门卡券列表
     */
    private void getCouponsList() {

        MyPostRequest request = new MyPostRequest(HotListsCouponsActivity.this,
                "../service/rurl/sendpublic",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject rsp) {
                        // Both finish calls run on every response, so the spinner stops whichever
                        // gesture, header or footer, started the request.
                        abPullToRefreshView.onHeaderRefreshFinish();
                        abPullToRefreshView.onFooterLoadFinish();
                        LogUtils.e("mm", "JSONObject = " + rsp.toString());
                        try {
                            filterJson(rsp);
                            if (rsp.getString("s").equals("1")) {
                                // Gson parses pagelist into PagelistBean rows; a null or empty
                                // page leaves list_data untouched, so a footer load past the last
                                // page keeps the rows already shown.
                                ArrayList<MyCouponsModel.PagelistBean> list = GsonUtils.getGson().fromJson(rsp.getString("pagelist"), new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
                                }.getType());
                                LogUtils.e("mm", "JSONObject && list = " + list);
                                if (list != null && list.size() > 0) {
                                    // Page 1 replaces the rows, later pages append; if an earlier
                                    // page-one failure nulled list_data, the page replaces it
                                    // instead. For example, page 1 with 10 rows followed by page 2
                                    // with 10 rows gives 20 rows.
                                    if (curPage == 1 || list_data == null) {
                                        list_data = list;
                                    } else {
                                        list_data.addAll(list);
                                    }
                                }
                            } else if(rsp.getString("s").equals("-3")){
                                // Status -3 marks the user as logged out through
                                // MySharedPreferenceSetData and leaves list_data as it was.
                                MySharedPreferenceSetData.setIsLogin(false);
                            }else {
                                // Any other status clears the rows only on page 1, which makes
                                // updateListView show the empty stub; on later pages the rows
                                // already loaded stay.
                                if (curPage == 1) {
                                    list_data = null;
                                }
                            }
                            // Runs after every status branch unless an earlier step threw, so the
                            // list view and empty stub reflect list_data after each parsed
                            // response.
                            updateListView(list_data);

                        } catch (Exception e) {
                            // A JSON or parsing exception skips updateListView and is reported as
                            // a toast.
                            showToastException(e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
                // Undoes the footer increment so the next footer load requests the same page; page
                // 1 is never lowered.
                if (curPage > 1) {
                    curPage--;
                }
            }
        });

        // The request goes to a shared relay path, with the real endpoint named in the url field,
        // plus the page number and a fixed page size of 10.
        request.put("url", "cpapi/cprecom");
        request.put("page", curPage + "");
        request.put("size", "10");
        requestQueue.add(request);
    }

    /**
     * 关联卡券列表
     */
    private void getRelateCouponsList() {

        // Same response and error handling as getCouponsList; only the log text and the request
        // fields differ.
        MyPostRequest request = new MyPostRequest(HotListsCouponsActivity.this,
                "../service/rurl/sendpublic",
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject rsp) {
                        abPullToRefreshView.onHeaderRefreshFinish();
                        abPullToRefreshView.onFooterLoadFinish();
                        LogUtils.e("mm", "JSONObject关联券 = " + rsp.toString());
                        try {
                            filterJson(rsp);
                            if (rsp.getString("s").equals("1")) {
                                ArrayList<MyCouponsModel.PagelistBean> list = GsonUtils.getGson().fromJson(rsp.getString("pagelist"), new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
                                }.getType());
                                LogUtils.e("mm", "JSONObject && list = " + list);
                                if (list != null && list.size() > 0) {
                                    if (curPage == 1 || list_data == null) {
                                        list_data = list;
                                    } else {
                                        list_data.addAll(list);
                                    }
                                }
                            } else if(rsp.getString("s").equals("-3")){
                                MySharedPreferenceSetData.setIsLogin(false);
                            }else {
                                if (curPage == 1) {
                                    list_data = null;
                                }
                            }
                            updateListView(list_data);

                        } catch (Exception e) {
                            showToastException(e);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
                if (curPage > 1) {
                    curPage--;
                }
            }
        });

        // Names the cprelate endpoint and adds the cids field, followed by the same page and size
        // 10 fields as the hot list.
        request.put("url", "cpapi/cprelate");
        request.put("cids", cids);
        request.put("page", curPage + "");
        request.put("size", "10");
        requestQueue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the detail screen reloads through getCouponsList from page 1,
        // whatever the result code.
        super.onActivityResult(requestCode, resultCode, data);
        /**刷新页面 */
      if(requestCode==REQ_CODE_REFLESH){
          curPage = 1;
          getCouponsList();
      }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sets the isFlush preference to true when leaving; onDestroy writes the same value, so it
        // is also set when the screen is destroyed without a back press.
        SharePrefUtil.saveBoolean(this, "isFlush", true);
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePrefUtil.saveBoolean(this, "isFlush", true);
        this.finish();
    }

}
