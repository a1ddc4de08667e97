/*
 * Shows a paged coupon list loaded from the server, in one of two modes chosen by whether `pphone`
 * is null. With a `pphone`, rows come from "cpapi/c2blist" filtered by that phone, and an item's
 * button starts using the coupon. Without one, rows come from "cpapi/mylist/0" and the button
 * opens the coupon's detail page. Pull-down resets `curPage` to 1 and pull-up increments it; both
 * fetch paths merge the returned page into `list_data` and pass it to `updateListView`. Giving a
 * coupon away takes three steps: the dialog stores the coupon's getid, a contact picker runs for a
 * result, and `onActivityResult` posts the transfer with the stored id.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.MyCouponsListAdapter;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.MyCouponsModel;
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
 * 我的卡券
 */
public class MyUseCouponsListActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {


    private ListView lv;
    private MyCouponsListAdapter adapter;

    private AbPullToRefreshView abPullToRefreshView;

    private FrameLayout frame;

    /**
     * Rows gathered across pages. A page-1 result replaces it and later pages are appended to it.
     * A page-1 reply with a status other than "1" or "-3" sets it to null, so the next non-empty
     * result replaces it instead of appending.
     */
    private ArrayList<MyCouponsModel.PagelistBean> list_data = new ArrayList<MyCouponsModel.PagelistBean>();

    /**
     * 1-based page number sent as "page". `onResume` and pull-down set it back to 1; pull-up
     * increments it before requesting.
     */
    private int curPage = 1;

    /**
     * The getid of the coupon picked in the give-away dialog. It is kept across the contact-picker
     * round trip so `onActivityResult` can send it, and the transfer runs only when it is
     * non-empty.
     */
    private String transerCID = null;
    /**
     * Switches between the two modes. `initUIData` reassigns it from the "pphone" intent extra, so
     * a value given to the constructor is replaced, possibly by null.
     */
    private String pphone;
    private String hxname;
    private boolean isFirstCome;

    public MyUseCouponsListActivity() {
    }

    /**
     * Stores `pphone`, but `initUIData` later overwrites it with the intent extra.
     */
    public MyUseCouponsListActivity(String pphone) {
        this.pphone = pphone;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Going back to page 1 makes a return to this screen, for example after using a coupon,
        // reload the list from the start and replace the gathered rows.
        curPage = 1;

        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
    }

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_use_page_pull_listview);

        // The extras must be read before the adapter is built, because the adapter takes `pphone`
        // in its constructor.
        pphone = getIntent().getStringExtra("pphone");
        hxname = getIntent().getStringExtra("hxname");
        isFirstCome = getIntent().getBooleanExtra("isFirstCome", false);

        LogUtils.e("mm", "pphone = " + pphone + ";  hxname = " + hxname);

        frame = (FrameLayout) findViewById(R.id.frame_controls);

        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.pullToRefreshView);

        lv = (ListView) findViewById(R.id.lv);

        // The adapter starts empty; rows arrive later through `updateListView`. Its two hooks
        // decide what happens for each row's buttons.
        adapter = new MyCouponsListAdapter(this, new ArrayList<MyCouponsModel.PagelistBean>(), pphone, false) {

            @Override
            protected void btn_userOnClick(MyCouponsModel.PagelistBean myCoupons) {

                // The mode is checked when the button is clicked, using this activity's `pphone`.
                if (MyUseCouponsListActivity.this.pphone != null) {//使用
                    useCoupons(myCoupons);
                } else {// 查看详情
                    LogUtils.e("mm", "position = ");

                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", myCoupons.getId());
                    intent.putExtra("getid", myCoupons.getGetid());
                    intent.setClass(MyUseCouponsListActivity.this, MyCouponsDetailActivity.class);

                    startActivity(intent);
                    // Finishing here takes this list off the back stack, so Back from the detail
                    // page does not return to it.
                    finish();
                }
            }

            @Override
            protected void donationOnClick(MyCouponsModel.PagelistBean myCoupons, int position) {

                LogUtils.e("mm", "position = " + position);

                // A one-item dialog whose only entry starts the give-away flow for this row.
                HooXinListDialog dialog = new HooXinListDialog(getApplicationContext());
                dialog.addItemButton("赠送", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The coupon's getid, not its id, is stored here; `transTo` later sends it
                        // as "cid".
                        transerCID = myCoupons.getGetid();

                        LogUtils.e("mm", "transerCID = " + transerCID);

                        transferMyCoupon();
                    }
                });
                dialog.show();
            }
        };

        // 设置适配器
        lv.setAdapter(adapter);

        setListener();
        initlogic();

        LogUtils.e("mm", "onCreateView = " + pphone);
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
        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }

        LogUtils.e("mm", "initlogic = " + pphone);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Pull-down: page 1 is requested, and a successful non-empty reply replaces every row.
        curPage = 1;

        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Pull-up: the next page is requested and appended. If that page comes back empty,
        // `curPage` still stays advanced.
        curPage++;

        if (pphone != null) {
            selectCoupons();
        } else {
            getCouponsList();
        }
    }

    /**
     * Shows the empty-state stub when the list is null or empty, naming the merchant by `hxname`
     * or, if that is null, by "该商家". For example, with `hxname` null the text is "该商家的卡券已经使用完了".
     * The adapter is handed the list even when it is null.
     */
    private void updateListView(ArrayList<MyCouponsModel.PagelistBean> list) {
        if (list != null && list.size() > 0) {
            hidenNoRecordStub();
        } else {
            String message = (hxname == null ? "该商家" : hxname);
            showNoRecordStub(frame, message + "的卡券已经使用完了", R.drawable.icon_noquan);
        }

        adapter.updateListView(list);
    }

    /**
     * 请求服务器，获取卡券列表数据
     */
    private void getCouponsList() {
        // Fetches one page of the user's own coupons through the shared "sendpublic" relay.
        MyPostRequest postRequest = new MyPostRequest(MyUseCouponsListActivity.this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Both refresh indicators are closed, whichever gesture started the request.
                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();

                LogUtils.e("mm", "JSONObject = " + response.toString());

                try {

                    filterJson(response);

                    if (response.getString("s").equals("1")) {  //返回成功

                        ArrayList<MyCouponsModel.PagelistBean> list = GsonUtils.getGson().fromJson(response.getString("pagelist"), new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
                        }.getType());

                        LogUtils.e("mm", "JSONObject" + " && list = " + list);

                        // An empty page leaves `list_data` as it is, so pulling up past the last
                        // page keeps the rows already shown.
                        if (list != null && list.size() > 0) {
                            // If an earlier failure nulled `list_data`, there is nothing to append
                            // to, so the page replaces it.
                            if (curPage == 1 || list_data == null) {
                                list_data = list;
                            } else {
                                list_data.addAll(list);
                            }
                        }
                    } else if (response.getString("s").equals("-3")) {
                        // This status only clears the stored login flag; the list is then redrawn
                        // with whatever `list_data` already holds.
                        MySharedPreferenceSetData.setIsLogin(false); // 刷新状态
                    } else {
                        // Other statuses clear the list only for page 1; a failing later page
                        // keeps the rows already loaded.
                        if (curPage == 1) list_data = null;
                    }

                    updateListView(list_data); //更新列表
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
            }
        });

        // "url" names the backend API the relay forwards to; pages always hold 10 rows.
        postRequest.put("url", "cpapi/mylist/0");
        postRequest.put("page", "" + curPage);
        postRequest.put("size", "10");

        LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl());

        requestQueue.add(postRequest);
    }

    /**
     * 使用卡券
     *
     * @param myCoupons
     */
    private void useCoupons(MyCouponsModel.PagelistBean myCoupons) {

        // The whole row is serialized under "myCoupons". This activity stays open, and `onResume`
        // reloads page 1 when the user comes back.
        Intent intent = new Intent();
        intent.setClass(this, UseCouponsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("myCoupons", myCoupons);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 赠送卡券
     */
    private void transferMyCoupon() {

        // Opens the SDK host activity, which is told through "extra.className" to show
        // `ForwardCardActivity`. It passes the user's own phone as the contact and `forwardType`
        // 2, with request code 0.
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra("extra.className", ForwardCardActivity.class.getName());
        intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(this), ""));
        intent.putExtra("forwardType", 2);
        startActivityForResult(intent, 0);

    }

    /**
     * tranfer成功返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1080 counts as a picked contact, and the request code is not checked. A
        // picked contact together with a stored getid triggers the transfer.
        if (resultCode == 1080) {
            SdkContacts mContacts = (SdkContacts) data.getSerializableExtra("forward_return");
            if (mContacts != null && !U.isEmptyString(transerCID)) {
                transTo(mContacts);
            }
        }

    }

    /**
     * 转正
     */
    private void transTo(SdkContacts contacts) {

        // Posts the give-away and shows the server's "m" message in a toast. The list is not
        // reloaded here.
        MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                LogUtils.e("mm", "转正：JSONObject = " + response.toString());

                try {
                    filterJson(response);
                    showToastMsg(response.getString("m"));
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

        postRequest.put("url", "cpapi/transfer");
        // The receiver is the phone number of the contact returned by the picker.
        postRequest.put("to_phone", contacts.getMsisdn());
        postRequest.put("cid", transerCID + "");

        requestQueue.add(postRequest);
    }

    /**
     * 筛选C端小伙购买的所有C端卡券
     */
    private void selectCoupons() {
        // Same flow as `getCouponsList`, but the page comes from "cpapi/c2blist" and is filtered
        // by `pphone`.
        MyPostRequest postRequest = new MyPostRequest(MyUseCouponsListActivity.this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();

                LogUtils.e("mm", "JSONObject = " + response.toString());

                try {

                    filterJson(response);

                    if (response.getString("s").equals("1")) {  //返回成功

                        ArrayList<MyCouponsModel.PagelistBean> list = GsonUtils.getGson().fromJson(response.getString("pagelist"), new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
                        }.getType());

                        LogUtils.e("mm", "JSONObject" + " && list = " + list);

                        if (list != null && list.size() > 0) {
                            if (curPage == 1 || list_data == null) {
                                list_data = list;
                            } else {
                                list_data.addAll(list);
                            }
                        }
                    } else if (response.getString("s").equals("-3")) {
                        MySharedPreferenceSetData.setIsLogin(false); // 刷新状态
                    } else {
                        // As in `getCouponsList`, only a failing page-1 reply empties the list.
                        if (curPage == 1) list_data = null;
                    }

                    updateListView(list_data); //更新列表
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showToastVolleyError(error);

                LogUtils.e("mm", "onErrorResponse");

                abPullToRefreshView.onHeaderRefreshFinish();
                abPullToRefreshView.onFooterLoadFinish();
            }
        });

        postRequest.put("url", "cpapi/c2blist");
        // Both callers invoke this only when `pphone` is non-null, so the concatenation never
        // produces "null".
        postRequest.put("pphone", pphone + "");
        postRequest.put("page", "" + curPage);
        postRequest.put("size", "10");

        LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl() + "  pphone = " + pphone);

        requestQueue.add(postRequest);
    }
}
