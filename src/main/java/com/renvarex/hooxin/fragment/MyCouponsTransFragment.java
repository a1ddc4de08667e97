/*
 * Shows a paged, pull-to-refresh list of received coupons fetched by POST requests and lets the
 * user give one away to a contact. getCouponsList asks for page curPage; replies replace list_data
 * on page 1 or extend it on later pages, and updateListView then feeds the adapter and toggles the
 * empty-state stub. Giving a coupon first records its getid and bean in transerCID and
 * transCouponBean and opens a contact picker through transferMyCoupon. onActivityResult then calls
 * transTo with the chosen contact, which on success sends the coupon content through SdkManager
 * and reloads page 1. curPage is shared by refresh, load-more and the reply handlers, which step
 * it back when a later page fails.
 */
package com.renvarex.hooxin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseFragment;
import com.renvarex.hooxin.activity.MyCouponsDetailActivity;
import com.renvarex.hooxin.adapter.MyCouponsTransListAdapter;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.MyCoupons;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ForwardCardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyCouponsTransFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener{

    private FrameLayout frame;
    private AbPullToRefreshView abPullToRefreshView;
    private MyCouponsTransListAdapter adapter;
    /**
     * Page number sent with every list request: header refresh sets it to 1, footer load adds one,
     * and failed later pages subtract one again.
     */
    private int curPage = 1;

    /**
     * Coupons gathered across loaded pages; null before the first successful reply or after page 1
     * fails.
     */
    private ArrayList<MyCoupons> list_data;
    /**
     * getid of the coupon picked in the give dialog; transTo is reached only when this is
     * non-empty, and sends it as cid.
     */
    private String transerCID = null;
    /**
     * Coupon picked in the give dialog; its fields build the message content after a successful
     * transfer.
     */
    private MyCoupons transCouponBean = null;

    public void onResume() {
        super.onResume();
        // The flag defaults to true, so the first resume loads; clearing it afterwards makes later
        // resumes skip the reload until the preference is set to true again.
        boolean isFlush = SharePrefUtil.getBoolean(getActivity(), "isFlush", true);
        if(isFlush){
            getCouponsList();
            SharePrefUtil.saveBoolean(getActivity(), "isFlush", false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_pull_listview, null);
        frame = (FrameLayout) view.findViewById(R.id.frame_controls);
        abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.pullToRefreshView);
        ListView lv = (ListView) view.findViewById(R.id.lv);
        // The adapter starts empty; rows arrive only through updateListView after a reply.
        adapter = new MyCouponsTransListAdapter(getActivity(), new ArrayList<MyCoupons>()) {
            @Override
            protected void btn_userOnClick(MyCoupons myCoupons) {
                LogUtils.e("mm", "position = ");
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The detail screen gets both the coupon id and its getid.
                intent.putExtra("id", myCoupons.getId());
                intent.putExtra("getid", myCoupons.getGetid());
                intent.setClass(MyCouponsTransFragment.this.getActivity(), MyCouponsDetailActivity.class);
                MyCouponsTransFragment.this.getActivity().startActivity(intent);
            }

            protected void donationOnClick(final MyCoupons myCou, int position) {
                final HooXinListDialog dialog = new HooXinListDialog(MyCouponsTransFragment.this.getActivity());
                dialog.addItemButton("赠送", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // These must be stored before the picker opens, because its result comes
                        // back later in onActivityResult, which reads them.
                        transerCID = myCou.getGetid();
                        transCouponBean = myCou;
                        LogUtils.e("mm", "transerCID = " + transerCID);
                        transferMyCoupon();
                    }
                });

                dialog.show();
            }
        };

        lv.setAdapter(adapter);

        setListener();
        initPrologic();
        return view;
    }

    private void setListener() {
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
    }
    private void initPrologic() {
        getCouponsList();
    }

    private void updateListView(ArrayList<MyCoupons> list){
        // The only caller passes list_data, so the stub decision and the adapter see the same
        // list.
        if(list != null && list.size() > 0){
            baseActivity.hidenNoRecordStub();
        }else{
            baseActivity.showNoRecordStub(frame, "还没收到赠送的卡券", R.drawable.icon_noquan);
        }
        adapter.updateListView(list_data);
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        curPage = 1;
        getCouponsList();
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        curPage++;
        getCouponsList();
    }

    private void getCouponsList(){

        MyPostRequest postRequest = new MyPostRequest(getActivity(), "../service/rurl/sendpublic",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Both finish calls run whichever gesture started the request, so the
                        // indicator stops on every reply, even one that fails to parse.
                        abPullToRefreshView.onHeaderRefreshFinish();
                        abPullToRefreshView.onFooterLoadFinish();
                        try {
                            filterJson(response);
                            // Status "1" carries a page in pagelist; "-3" marks the user logged
                            // out and shows the session dialog; any other status clears the list
                            // on page 1 or steps curPage back. Example: a failed reply for page 3
                            // sets curPage to 2, so the next footer load asks for page 3 again.
                            if(response.getString("s").equals("1")){
                                ArrayList<MyCoupons> list = GsonUtils.getGson().fromJson(response.getString("pagelist"), new TypeToken<ArrayList<MyCoupons>>() {}.getType());
                                // An empty or missing later page leaves list_data untouched, while
                                // curPage keeps its incremented value.
                                if( list != null && list.size() > 0){
                                    // The null check lets a later page start the list when page 1
                                    // never loaded.
                                    if(curPage == 1 || list_data == null){
                                        list_data = list;
                                    }else{
                                        list_data.addAll(list);
                                    }
                                }else if(curPage == 1){
                                    // On page 1 an empty or null page replaces the old data, so
                                    // the no-record stub appears.
                                    list_data = list;
                                }
                            }else if(response.getString("s").equals("-3")){
                                if(curPage > 1) curPage--;
                                MySharedPreferenceSetData.setIsLogin(false);
                                HooXinDialogUtil.getLoginSessionFailureDialog(baseActivity).show();
                            }else{
                                if(curPage == 1) list_data = null; else curPage--;
                            }
                            updateListView(list_data);
                        } catch (Exception e) {
                            showToastException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network error rolls back a load-more the same way a failed status
                        // does.
                        if(curPage > 1) curPage--;
                        showToastVolleyError(error);
                        abPullToRefreshView.onHeaderRefreshFinish();
                        abPullToRefreshView.onFooterLoadFinish();
                    }
                }
        );
        // The API path travels as the url parameter of the shared endpoint; page size is fixed at
        // 10.
        postRequest.put("url", "cpapi/mylist/1");
        postRequest.put("page", ""+curPage);
        postRequest.put("size", "10");
        baseActivity.requestQueue.add(postRequest);
    }

    private void transferMyCoupon(){
        Intent intent = new Intent(getActivity(), SdkHuxinActivity.class);
        // The SDK activity hosts the screen named by extra.className, which here picks a contact
        // to give the coupon to.
        intent.putExtra("extra.className", ForwardCardActivity.class.getName());
        intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(getActivity()), ""));
        intent.putExtra("give", true);
        intent.putExtra("msisdn", true);
        intent.putExtra("forwardType", 2);
        // onActivityResult does not check the request code 0, only the result code.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A transfer happens only for result code 1080, a non-null returned contact and a
        // non-empty transerCID.
        if (resultCode==1080) {//转发消息后返回。
            SdkContacts sdkContact = (SdkContacts) data.getSerializableExtra("forward_return");
            if (sdkContact!=null) {
                if (!U.isEmptyString(transerCID)) {
                    transTo(sdkContact);
                }
            }
        }
    }

    private void transTo(final SdkContacts sdkContact){

        MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtils.e("mm","转赠：JSONObject = " + response.toString());

                        try {
                            filterJson(response);
                            // The server message is shown whatever the status is.
                            showToastMsg(response.getString("m"));
                            // optString gives an empty string instead of throwing when s is
                            // absent.
                            if(response.optString("s").equals("1")){

                                if(transCouponBean != null){
                                    // Example: start S, end E, id 7 and getid g give "S E,7,g,g";
                                    // the last two fields match because both come from the same
                                    // coupon in the give dialog.
                                    String contentString = transCouponBean.getStart_dt() + " " +
                                            transCouponBean.getEnd_dt() + "," +
                                            transCouponBean.getId() + "," +
                                            transerCID + "," +
                                            transCouponBean.getGetid();

                                    SdkManager.getInstance().giveCoupon(sdkContact.getMsisdn(), contentString);

                                    // Reloading from page 1 makes the list show the server state
                                    // after the transfer.
                                    curPage = 1;
                                    getCouponsList();
                                }
                            }

                        } catch (Exception e) {
                            showToastException(e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToastVolleyError(error);
                    }
                }
        );
        postRequest.put("url", "cpapi/transfer");
        postRequest.put("to_phone", sdkContact.getMsisdn());
        postRequest.put("cid", ""+transerCID);
        baseActivity.requestQueue.add(postRequest);

    }


}
