/*
 * Shows a paged list of coupons for a phone number and lets the user claim one. onCreateView
 * builds CouponsDetailsView, then loadData posts a cplist request. On success, the parsed page
 * list becomes the adapter's data and this fragment registers as the adapter's claim listener. A
 * claim from the adapter calls getCouponsLinten, which posts a cpget request for that row's code
 * and shows a toast for the result. onResume reloads the list once when the "isCoupousGive" flag
 * is set, then clears it. Both requests send the stored session id as a PHPSESSID cookie and pass
 * a "-200" status to SdkChatBaseActivity.unLogin.
 */
package com.renvarex.hxsdk.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.SdkChatBaseActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.adapter.CouponsListAdapter;
import com.renvarex.hxsdk.bean.GzhCouponsModel;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.views.CouponsDetailsView;
import com.renvarex.hxsdk.views.CouponsListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponsFragment extends Fragment implements CouponsListAdapter.IGetCouponsListener {


    private CouponsListView mListView;
    private GzhCouponsModel mGzhCoupons;
    /**
     * Page number sent with each list request. It stays 1 here, so only the first page of up to 10
     * items is fetched.
     */
    private int mCurrentPage = 1;// 当前是第n页
    /**
     * Replaced wholesale by each successful list response and indexed by getCouponsLinten. It is
     * null until the first successful load.
     */
    private List<GzhCouponsModel.PagelistBean> mPagelist;// 代金劵数据源
    private CouponsListAdapter mAdapter;
    private CouponsDetailsView mCouponsDetailsView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    /**
     * Phone number sent as "pphone". It is set by the two-argument constructor and restored from
     * saved state, because the framework recreates fragments with the no-argument constructor.
     */
    private String phone;

    /**
     * Used when the framework recreates the fragment; phone then comes from the saved instance
     * state.
     */
    public CouponsFragment(){}

    public CouponsFragment(Context mContext,String mPhone) {
        super();
        this.phone = mPhone;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Preference flag that defaults to false. Once it is set elsewhere, it triggers one reload
        // and is then reset, so later resumes do not refetch.
        boolean isCoupousGive = SharePrefUtil.getBoolean(getActivity(),"isCoupousGive",false);//判断该用户 是否给优惠劵

        // On first display, onCreateView has already called loadData, so a set flag causes a
        // second request at that point.
        if(isCoupousGive){
            //加载 优惠劵
            loadData();
            SharePrefUtil.saveBoolean(getActivity(),"isCoupousGive",false);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("mm","coming into CouponsFragment");
        // On recreation the constructor argument is lost, so phone is restored from the bundle
        // written in onSaveInstanceState before the view is built.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
        }
        // initData must run before loadData, because the response callbacks use
        // mCouponsDetailsView and mListView.
        initData();
        loadData();
        // The custom view is returned directly as the fragment's root; no layout is inflated.
        return mCouponsDetailsView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", phone);
    }

    /**
     * 初始化 view 对象
     */
    private void initData(){
        mCouponsDetailsView = new CouponsDetailsView(getActivity());
        mListView = mCouponsDetailsView.getListView();
    }
    private void initView() {
        // Builds a new adapter over the current mPagelist on every successful load instead of
        // updating an existing one, then registers this fragment for claim callbacks.
        mAdapter = new CouponsListAdapter(getActivity(), mPagelist);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mAdapter.setIGetCouponsListener(this);

    }

    /**
     * 请求代金劵列表
     */
    private void loadData() {
        LogUtils.e("CouponsFragment","loadData...");
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(getActivity());
        // The cookie is added only when a session id is stored.
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams p = new RequestParams();

        // Both requests go to the same endpoint, and the "url" parameter selects the server
        // action, here the coupon list.
        p.put("url", "cpapi/cplist");
        p.put("pphone", phone);
        p.put("page", "" + mCurrentPage);
        p.put("size", "10");
        client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                // A missing or non-numeric "s" makes getInt throw, so the catch below skips all
                // status handling.
                try {
                    JSONObject json = new JSONObject(str);
                    LogUtils.e("CouponsFragment","url = "+AppServiceUrl_SDK.GONGZHONGHAOMENU);
                    LogUtils.e("CouponsFragment","json = "+json);
                    // Status 1: parse the whole body with Gson, rebuild the adapter, and pass true
                    // to setVisibility only when the adapter has no rows. For example, three
                    // coupons give count 3 and false, while an empty pagelist gives true.
                    if (json.getInt("s") == 1) {
                        mGzhCoupons = GsonUtils.getGson().fromJson(str, GzhCouponsModel.class);
                        LogUtils.e("CouponsFragment", mGzhCoupons.toString());
                        mPagelist = mGzhCoupons.getPagelist();
                        initView();
                        mCouponsDetailsView.setVisibility((mAdapter.getCount() > 0) ? false : true);
                    }
                    // Statuses -2 and -11 and network failure all pass true, the same value used
                    // for an empty list.
                    if (json.getInt("s") == -2) {
                        mCouponsDetailsView.setVisibility(true);
                    }

                    //用户未登录问题
                    if(json.optString("s").equals("-200")){
                        // "s" is read with optString, so "-200" matches whether the server sent it
                        // as a number or a string.
                        SdkChatBaseActivity.unLogin(getActivity(),false);
                    }else if(json.optString("s").equals("-11")){
                        LogUtils.e("mm","mm-11json = "+json);
                        mCouponsDetailsView.setVisibility(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP failure is handled like an empty list.
                mCouponsDetailsView.setVisibility(true);
            }
        });
    }

    @Override
    public void getCouponsLinten(final int get_flag, final int position) {
        // position indexes mPagelist from the last successful load, so the adapter must be built
        // over that same list.
        final GzhCouponsModel.PagelistBean pagelistBean = mPagelist.get(position);
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(getActivity());
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams p = new RequestParams();
        p.put("url", "cpapi/cpget");
        p.put("pphone", phone);
        // The row's code identifies which coupon is being claimed.
        p.put("code", pagelistBean.getCode());
        p.put("get_path", 2);
        client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, p, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str = new String(responseBody);
                // The body passes through unicodeToUtf8 before parsing, unlike the list response.
                str = CharacterConvertUtil.unicodeToUtf8(str);
                try {
                    JSONObject json = new JSONObject(str);
                    LogUtils.e("CouponsFragment", "url = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                    LogUtils.e("CouponsFragment", "json = " + json +"pagelistBean.getGet_flag() = "+pagelistBean.getGet_flag());
                    // The success toast needs status 1 and a row flag of 0, while status 2 shows
                    // the already-claimed toast. Neither the row nor the list is refreshed after a
                    // claim.
                    if (json.getInt("s") == 1 && pagelistBean.getGet_flag() == 0) {
                        showToastMsg("领取成功");

                    }
                    if (json.getInt("s") == 2) {
                        showToastMsg("已领取");
                    }
                    //用户未登录问题
                    if(json.optString("s").equals("-200")){
                        SdkChatBaseActivity.unLogin(getActivity(),false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Short toast shown with the hosting activity as context.
     */
    protected void showToastMsg(String str) {
        Toast.makeText(getActivity(),str,Toast.LENGTH_SHORT).show();
    }
}
