/*
 * Shows one coupon's detail from the server and lets the user claim it or transfer it to a
 * contact. onCreate takes the coupon's id and getid either from a chat message's comma-separated
 * content or, when the "gzh" extra is set, from intent extras. It then binds the views of a
 * code-built CallShowCouponsDetail and calls getDetail. Each request is an async POST to the same
 * GONGZHONGHAOMENU endpoint, with a "url" parameter naming the server path and the stored session
 * id as a PHPSESSID cookie when one exists. Detail and claim responses refill the views through
 * loadDataToUI. A transfer result arriving in onActivityResult posts the transfer, sends the
 * recipient a message carrying the coupon fields, and closes the screen.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CouponsModel;
import com.renvarex.hxsdk.bean.SdkCallShowCoupons;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.CallShowCouponsDetail;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CallShowCouponsDetailActivity extends SdkBaseActivity {

    private SdkCallShowCoupons mSdkCallShowCoupons;
    /**
     * Message that opened this screen in the non-gzh case; its content, or its message text as a
     * fallback, carries the ids.
     */
    private SdkMessage mSdkMessage;


    ImageView iv_header;
    TextView tv_name;
    TextView tv_who;
    TextView tv_title;
    TextView tv_time;
    TextView tv_transTime;
    TextView tv_phone;
    TextView tv_rule;


    Button btn_ope;

    /**
     * Null until getDetail succeeds; loadDataToUI does nothing while it is null, and the claim and
     * transfer handlers read it.
     */
    private CouponsModel myCoupons;

    TextView tv_companyName;
    TextView tv_availability_time;
    private LinearLayout llayout_detail4;
    TextView tv_code;
    private TextView name_d;
    private LinearLayout llayout_holiday;
    private TextView holiday;


    /**
     * Sent as the two path segments of the detail request and copied onto myCoupons after each
     * detail or claim response.
     */
    private String id;
    private String getid;
    /**
     * Read from the "gzh" extra with default false; it picks where the ids come from and hides the
     * llayout_detail4 row.
     */
    private boolean isGzh;

    private CallShowCouponsDetail mCallShowCouponsDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is built in code, and initUIData reaches its children only through its
        // getters, so it must run after this.
        mCallShowCouponsDetail = new CallShowCouponsDetail(mContext);
        setContentView(mCallShowCouponsDetail);

        mSdkMessage = (SdkMessage) getIntent().getSerializableExtra("sdkMessage");

        isGzh = getIntent().getBooleanExtra("gzh", false);
        if (!isGzh) {
            // Empty content falls back to getMessage(); if that is null too, onCreate returns
            // before initUIData and getDetail, so no request is made and the views stay unbound.
            String content = mSdkMessage.getContent();


            if (U.isEmptyString(content)) {
                content = mSdkMessage.getMessage();
                if (content == null) {
                    return;
                }
            }
            // message content: "<dates>,<id>,<cid>,<getid>"
            String[] split = content.split(",");
            // For content "a b,12,34,56" this gives id "12" and getid "56"; field 2 (the cid) is
            // not used here. Fewer than four fields leave both null, and the detail path then
            // contains the text "null".
            if (split.length >= 4) {
                getid = split[3];
                id = split[1];
            }
        } else {

            id = getIntent().getStringExtra("id");
            getid = getIntent().getStringExtra("getid");
        }
        LogUtils.e("mm", "getid = " + getid + "    id = " + id);
        // Views are bound before the request starts, so the async callback's loadDataToUI finds
        // them assigned.
        initUIData();
        getDetail();
    }

    private void initUIData() {

        iv_header = mCallShowCouponsDetail.getIv_header();
        tv_name = mCallShowCouponsDetail.getName_tv();

        tv_title = mCallShowCouponsDetail.getTitle_tv();
        tv_time = mCallShowCouponsDetail.getTime_tv();

        tv_companyName = mCallShowCouponsDetail.getName_d();
        tv_availability_time = mCallShowCouponsDetail.getTime_d();
        llayout_detail4 = mCallShowCouponsDetail.getLlayout_detail4();
        tv_code = mCallShowCouponsDetail.getCode_d();
        if (isGzh) {
            llayout_detail4.setVisibility(View.GONE);
        }
        tv_rule = mCallShowCouponsDetail.getRule_d();

        btn_ope = mCallShowCouponsDetail.getBtn();

        holiday = mCallShowCouponsDetail.getHoliday_d();
        llayout_holiday = mCallShowCouponsDetail.getLlayout_holiday();
        LogUtils.e("mm", "initUIData");


    }

    private void loadDataToUI() {


        if (myCoupons != null) {
            LogUtils.e("mm", "myCoupons = " + myCoupons.toString() + "  myCoupons.getTitle() = " + myCoupons.getTitle());


            // The header image URL is built from the coupon's pphone, and one pixel size is shared
            // by resize, centerCrop and the mask.
            String url = FileConfig.getBizImageHeaderUrl(myCoupons.getPphone(), 1);
            int size = DynamicLayoutUtil.dip2px(CallShowCouponsDetailActivity.this, 66.67f);
            // The ic_huxin.png asset is passed as the placeholder; centerCrop fills the square
            // after resize, and MaskTransform runs last on the cropped bitmap.
            PicassoUtils.loadImage(url, this, DynamicLayoutUtil.getDrawableFromAssets(mContext, "ic_huxin.png"))
                    .resize(size, size)
                    .centerCrop()
                    .transform(new MaskTransform(this, url, size))
                    .into(iv_header);

            LogUtils.e("mm", "loadDataToUI");
            tv_name.setText(myCoupons.getHxname());

            tv_title.setText(myCoupons.getTitle());

            tv_time.setText("有效期：" + (AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd")));


            // Uses the same start and end dates, in the same "yyyy.MM.dd" pattern, as the validity
            // line above.
            tv_availability_time.setText("可用时间    " + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));

            tv_companyName.setText("商家名称    " + myCoupons.getCompany_name());
            tv_rule.setText(myCoupons.getUse_rule());
            if (isGzh) {
                llayout_detail4.setVisibility(View.GONE);
            }

            if (U.isEmptyString(myCoupons.getCode())) {
                tv_code.setText("    兑换码   ");
            } else {
                tv_code.setText("    兑换码    " + myCoupons.getCode());
            }
            // The button is shown first, then narrowed. Flag 0 makes it a claim button using the
            // get listener. Flag 1 hides it and saves "isCoupousGive" as true. An empty code hides
            // it whatever the flag, so it stays visible only when a code exists and the flag is
            // not 1.
            btn_ope.setVisibility(View.VISIBLE);

            if (myCoupons.getGet_flag() == 0) {
                btn_ope.setText("立即领取");
                btn_ope.setOnClickListener(get);
            } else if (myCoupons.getGet_flag() == 1) {
                btn_ope.setVisibility(View.GONE);
                SharePrefUtil.saveBoolean(mContext, "isCoupousGive", true);


            }
            if (U.isEmptyString(myCoupons.getCode())) {
                btn_ope.setVisibility(View.GONE);
            }
            // The holiday row is made visible in both branches and only its text differs: "1"
            // means usable on weekends and public holidays, and any other value means not usable.
            if (myCoupons.getHoliday_use().equals("1")) {
                llayout_holiday.setVisibility(View.VISIBLE);
                holiday.setText("                    (周末、法定节假日通用)");
            } else {
                llayout_holiday.setVisibility(View.VISIBLE);
                holiday.setText("                    (周末、法定节假日不可用)");
            }


        }
    }


    /**
     * Opens SdkHuxinActivity hosting ForwardCardActivity, with the user's own phone as the contact
     * and forwardType 2. The chosen contact comes back through onActivityResult, which acts only
     * on result code 1080.
     */
    View.OnClickListener send = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(CallShowCouponsDetailActivity.this, SdkHuxinActivity.class);
            intent.putExtra("extra.className", ForwardCardActivity.class.getName());
            SdkContacts from = new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(CallShowCouponsDetailActivity.this), "");
            intent.putExtra("contact", from);
            intent.putExtra("forwardType", 2);
            startActivityForResult(intent, 0);
        }
    };


    /**
     * Claims the shown coupon by posting cpapi/cpget with its pphone and code.
     */
    View.OnClickListener get = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            AsyncHttpClient httpClient = new AsyncHttpClient();

            // Without a stored session id the request goes out with no cookie.
            String sessionId = SdkSharedPreferenceGetData.getMySessionId(mContext);


            if (sessionId != null) {
                httpClient.addHeader("Cookie", "PHPSESSID=" + sessionId);
            }
            RequestParams params = new RequestParams();
            params.put("url", "cpapi/cpget");
            params.put("pphone", myCoupons.getPphone());
            params.put("code", myCoupons.getCode());

            httpClient.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String url = AppServiceUrl_SDK.GONGZHONGHAOMENU;
                    String results = new String(arg2);
                    try {
                        JSONObject json = new JSONObject(results);
                        LogUtils.e("CouponsFragment", "url = " + url);
                        LogUtils.e("CouponsFragment", "json = " + json);

                        // getInt throws JSONException when "s" is missing or not numeric. The
                        // catch below then skips the rest, including the -200 check.
                        if (json.getInt("s") == 1) {
                            if (json.getString("s").equals("1")) {
                                // Marks the coupon as claimed and re-renders; with flag 1,
                                // loadDataToUI hides the button and saves the preference.
                                myCoupons.setGet_flag(1);
                                myCoupons.setId(id);
                                myCoupons.setGetid(getid);
                                loadDataToUI();
                                Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                            }
                        }


                        // A status of "-200" hands off to SdkChatBaseActivity.unLogin.
                        if (json.optString("s").equals("-200")) {
                            SdkChatBaseActivity.unLogin(mContext, false);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }

                }


                // Network failures leave the screen unchanged and show nothing.
                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                }
            });
        }
    };


    /**
     * Loads the coupon detail; for id "12" and getid "56" the posted path is
     * "cpapi/cpdetail/12/56".
     */
    private void getDetail() {
        AsyncHttpClient httpClient = new AsyncHttpClient();

        String sessionId = SdkSharedPreferenceGetData.getMySessionId(mContext);


        if (sessionId != null) {
            httpClient.addHeader("Cookie", "PHPSESSID=" + sessionId);
        }
        RequestParams params = new RequestParams();
        params.put("url", "cpapi/cpdetail/" + id + "/" + getid);

        httpClient.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String url = AppServiceUrl_SDK.GONGZHONGHAOMENU;
                String results = new String(arg2);
                try {
                    JSONObject json = new JSONObject(results);
                    LogUtils.e("CouponsFragment", "url = " + url);
                    LogUtils.e("CouponsFragment", "json = " + json);

                    if (json.getInt("s") == 1) {
                        // Gson maps the whole response body onto CouponsModel, so the coupon
                        // fields sit at the top level next to "s". id and getid are then
                        // overwritten with the local values; getid + "" turns a null getid into
                        // "null".
                        myCoupons = GsonUtils.getGson().fromJson(results, CouponsModel.class);
                        myCoupons.setId(id);
                        myCoupons.setGetid(getid + "");
                        loadDataToUI();
                    }


                    if (json.optString("s").equals("-200")) {
                        SdkChatBaseActivity.unLogin(mContext, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }

            }


            // Failure is ignored, so myCoupons stays null and the views keep their initial
            // content.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only result code 1080 from the forward screen triggers a transfer; other results end
        // here.
        if (resultCode == 1080) {
            AsyncHttpClient httpClient = new AsyncHttpClient();

            String sessionId = SdkSharedPreferenceGetData.getMySessionId(mContext);


            if (sessionId != null) {
                httpClient.addHeader("Cookie", "PHPSESSID=" + sessionId);
            }
            SdkContacts contact;

            // A missing contact or a missing msisdn ends the flow without any request.
            contact = (SdkContacts) data.getSerializableExtra("forward_return");
            if (contact == null) {
                return;
            }
            final String to_phone = contact.getMsisdn();

            if (to_phone == null) {
                return;
            }
            // The transfer names the recipient by phone and the coupon by cid.
            RequestParams params = new RequestParams();
            params.put("url", "cpapi/transfer");
            params.put("to_phone", to_phone);            // 电话
            params.put("cid", myCoupons.getCid() + "");
            httpClient.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                    String url = AppServiceUrl_SDK.GONGZHONGHAOMENU;
                    String results = new String(arg2);
                    try {
                        JSONObject json = new JSONObject(results);
                        LogUtils.e("CouponsFragment", "url = " + url);
                        LogUtils.e("CouponsFragment", "json = " + json);

                        // This inner catch swallows any exception, for example from getString("m")
                        // when "m" is absent. The toast, message and finish are then skipped,
                        // though trans_flag may already be set.
                        try {
                            if (json.optString("s").equals("1")) {

                                myCoupons.setTrans_flag(1);

                                Toast.makeText(mContext, json.getString("m"), Toast.LENGTH_SHORT).show();
                                // Rebuilds the content format onCreate parses on the receiving
                                // side: start and end dates joined by a space in field 0, then id,
                                // cid and getid. The recipient reads id from field 1 and getid
                                // from field 3.
                                String content_msg = myCoupons.getStart_dt() + " " + myCoupons.getEnd_dt() + "," + myCoupons.getId() + "," + myCoupons.getCid() + "," + myCoupons.getGetid();
                                int senttime = 1;
                                // 生成card信息
                                JWrapper.getInstance(mContext).sendText(48, to_phone, contact.getType(), content_msg, 0, senttime);

                                finish();

                            } else if (json.optString("s").equals("-2")) {
                            }
                        } catch (Exception e) {
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                }


                @Override
                public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                      Throwable arg3) {
                }
            });
        }
    }
}
