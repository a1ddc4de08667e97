/*
 * Shows the detail of one coupon and lets the user claim it or give it to a contact, all through
 * POSTs to a relay path whose "url" parameter names the coupon API. onCreate reads the intent
 * extras and calls getDetail, whose response is parsed into the shared myCoupons field and drawn
 * by loadDataToUI. The get listener claims the coupon, and the send listener opens a contact
 * picker whose result, handled in onActivityResult, transfers the coupon. After each successful
 * call the code changes a flag on myCoupons locally and redraws rather than fetching again.
 * loadDataToUI uses views that are assigned only in initUIData, so that method must have run
 * before any response arrives.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.entity.MyCoupons;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ForwardCardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

import org.json.JSONObject;

/**
 * @描述: 我的优惠券界面
 */
public class MySelfCouponsDetailActivity extends BaseActivity {

    /**
     * Set as the result in onDestroy so the calling screen can tell this detail screen was closed.
     */
    private static final int RESULT_CODE_BACK = 2;

    TextView tv_name, tv_title, tv_time, tv_companyName, tv_rule, tv_code, tv_who, tv_phone, tv_availability_time,tv_transTime;
    Button btn_ope;
    ImageView iv_header;
    /**
     * Holds the "getid" extra, which is stored as the coupon's getid and not its cid; the cid sent
     * in a transfer comes from the server response.
     */
    private String cid;
    private String id;
    /**
     * Read with a default of -1 and used only in the log below.
     */
    private int myself;
    /**
     * Stays null until the detail request succeeds; the click listeners and onActivityResult all
     * read and change this one object.
     */
    private MyCoupons myCoupons;
    private LinearLayout ll_code;
    /**
     * When true, a claimed coupon gets no give button, and a successful claim opens the success
     * screen.
     */
    private boolean isTuijian;
    private boolean isGuanlian;
    /**
     * Forwarded as the "pphone" extra to the success screen when isGuanlian is set.
     */
    private String guanlianPhone;
    private TextView holiday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cid = getIntent().getStringExtra("getid");
        id = getIntent().getStringExtra("id");
        myself = getIntent().getIntExtra("my", -1);
        isTuijian = getIntent().getBooleanExtra("isTuijian", false);
        isGuanlian = getIntent().getBooleanExtra("isGuanlian", false);
        guanlianPhone = getIntent().getStringExtra("pphone");
        // The request is asynchronous, so the views stay empty until its response calls
        // loadDataToUI.
        getDetail();
        LogUtils.e("mm", "cid = " + cid + "  id=" + id + "myself = " + myself);
    }

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_myselfcouponsdetail);

        iv_header = (ImageView) findViewById(R.id.iv_header);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_titl);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_companyName = (TextView) findViewById(R.id.tv_companyName);
        tv_rule = (TextView) findViewById(R.id.tv_rule);
        tv_availability_time = (TextView) findViewById(R.id.tv_availability_time);
        ll_code = (LinearLayout) findViewById(R.id.ll_code);
        tv_code = (TextView) findViewById(R.id.tv_code);
        btn_ope = (Button) findViewById(R.id.btn_ope);
        holiday = (TextView)findViewById(R.id.tv_holiday);
        LogUtils.e("mm", "initUIData");
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }

    /**
     * Binds myCoupons to the views and can be called again after a claim or transfer. get_flag 0
     * hides the code row and shows a claim button. get_flag 1 shows the code and a give button
     * unless isTuijian is set. The button becomes INVISIBLE, keeping its space, once trans_flag is
     * 1 or the code is empty.
     */
    private void loadDataToUI() {

        if (null == myCoupons) {
            return;
        }

        LogUtils.e("mm", "myCoupons = " + myCoupons.toString() + "  myCoupons.getTitle() = " + myCoupons.getTitle());

        String hxnumber = myCoupons.getPphone();
        // The header image URL is built from the coupon's pphone with a second argument of 1.
        String url = FileConfig.getBizImageHeaderUrl(hxnumber, 1);

        // 66.67 dp is converted to pixels once and used for both sides of the resize and for the
        // mask size.
        int width66 = DynamicLayoutUtil.dip2px(this, 66.67F);

        PicassoUtils
                .loadImage(url, this, R.drawable.ic_launcher)
                .resize(width66, width66)
                .centerCrop()
                .transform(new MaskTransform(this, url, width66))
                .into(iv_header);

        LogUtils.e("mm", "loadDataToUI");

        tv_name.setText(myCoupons.getHxname());
        tv_title.setText(myCoupons.getTitle());
        // Both dates use the yyyy.MM.dd pattern, and the same range is shown again in
        // tv_availability_time.
        tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));

        tv_availability_time.setText(AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
        tv_companyName.setText(myCoupons.getCompany_name());
        tv_rule.setText(myCoupons.getUse_rule());

        // A get_flag other than 0 or 1 leaves the code row's visibility as the layout or an
        // earlier call set it.
        if (myCoupons.getGet_flag() == 0) {
            ll_code.setVisibility(View.GONE);
            tv_code.setVisibility(View.GONE);
        } else if (myCoupons.getGet_flag() == 1) {
            ll_code.setVisibility(View.VISIBLE);
            tv_code.setVisibility(View.VISIBLE);
            tv_code.setText(myCoupons.getCode());
        }

        // The code text is set in every case, so it is already filled in if the row is shown
        // later.
        tv_code.setText(myCoupons.getCode());

        // Reset to visible first because this method runs again after each state change, and only
        // the checks below may hide it.
        btn_ope.setVisibility(View.VISIBLE);
        if (myCoupons.getGet_flag() == 0) {

            btn_ope.setText("立即领取");
            btn_ope.setOnClickListener(get);

        } else if (myCoupons.getGet_flag() == 1) {
            if (!isTuijian) {
                btn_ope.setText("转赠");
                btn_ope.setOnClickListener(send);
            }
            // A transferred coupon hides the button, whether or not isTuijian is set.
            if (myCoupons.getTrans_flag() == 1) {
                btn_ope.setVisibility(View.INVISIBLE);
            }

        }

        // An empty code hides the button even for an unclaimed coupon, so it cannot be claimed
        // from here.
        if (U.isEmptyString(myCoupons.getCode())) {
            btn_ope.setVisibility(View.INVISIBLE);
        }

        // Only "1" means usable on weekends and holidays; any other value shows the not-usable
        // label, and the label is visible in both cases.
        if (myCoupons.getHoliday_use().equals("1")) {
            holiday.setVisibility(View.VISIBLE);
            holiday.setText("(周末、法定节假日通用)");
        } else {
            holiday.setVisibility(View.VISIBLE);
            holiday.setText("(周末、法定节假日不可用)");
        }
    }



    /**
     * Fetches the coupon through the relay; for example id "5" and cid "9" request
     * "cpapi/cpdetail/5/9".
     */
    private void getDetail() {
        MyPostRequest postRequest = new MyPostRequest(this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    LogUtils.d("mm", "JSONObject = " + jsonObject.toString());
                    filterJson(jsonObject);
                    // Only s equal to "1" is parsed, and the whole response object maps onto
                    // MyCoupons; otherwise myCoupons keeps its earlier value and the screen stays
                    // empty on a first load.
                    if (jsonObject.getString("s").equals("1")) {
                        myCoupons = GsonUtils.getGson().fromJson(jsonObject.toString(), MyCoupons.class);

                        // The intent's id and cid overwrite the parsed fields, so a later transfer
                        // message carries the values this screen was opened with.
                        myCoupons.setId(id);
                        myCoupons.setGetid("" + cid);

                    }

                    if (myCoupons!=null){
                        LogUtils.e("mm","myCoupons = "+myCoupons.toString());
                        loadDataToUI();
                    }


                } catch (Exception e) {
                    // A missing "s" key makes getString throw a JSONException, which ends up here
                    // as a toast.
                    showToastException(e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });

        postRequest.put("url", "cpapi/cpdetail/" + id + "/" + cid);
        LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl() + "cpapi/cpdetail/" + id + "/" + cid);
        requestQueue.add(postRequest);
    }

    /**
     * Claims the coupon by sending its pphone and code. It is attached only from loadDataToUI
     * after its null check, so myCoupons is set when this runs.
     */
    View.OnClickListener get = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            MyPostRequest postRequest = new MyPostRequest(MySelfCouponsDetailActivity.this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        filterJson(jsonObject);

                        if (jsonObject.getString("s").equals("1")) {
                            // The flag is flipped locally instead of fetching again, and the
                            // redraw shows the code and changes the button.
                            myCoupons.setGet_flag(1);

                            loadDataToUI();

                            // If isTuijian and isGuanlian are both true, the success screen is
                            // started twice, and only the second start closes this screen.
                            if (isTuijian) {

                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setClass(MySelfCouponsDetailActivity.this, TuijianCouponsSuccessActivity.class);
                                intent.putExtra("gzhphone", myCoupons.getPphone());
                                intent.putExtra("myCoupons", myCoupons);
                                startActivity(intent);
                            }

                            if(isGuanlian)
                            {
                                Intent intent = new Intent();
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                intent.putExtra("pphone", guanlianPhone);
                                intent.setClass(MySelfCouponsDetailActivity.this, TuijianCouponsSuccessActivity.class);
                                intent.putExtra("gzhphone", myCoupons.getPphone());
                                intent.putExtra("myCoupons", myCoupons);
                                intent.putExtra("isFirstCome",false);
                                startActivity(intent);
                                finish();
                            }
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

            postRequest.put("url", "cpapi/cpget");
            postRequest.put("pphone", myCoupons.getPphone());
            postRequest.put("code", myCoupons.getCode());

            requestQueue.add(postRequest);
        }
    };

    /**
     * Opens the SDK host activity to show the forward picker with the user's own phone as the
     * contact and forwardType 2; the chosen contact comes back in onActivityResult.
     */
    View.OnClickListener send = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(MySelfCouponsDetailActivity.this, SdkHuxinActivity.class);
            intent.putExtra("extra.className", ForwardCardActivity.class.getName());
            intent.putExtra("give", true);
            intent.putExtra("msisdn", true);
            intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(MySelfCouponsDetailActivity.this), ""));
            intent.putExtra("forwardType", 2);
            startActivityForResult(intent, 0);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1080 is handled, and the request code is not checked.
        if (resultCode == 1080) {
            final SdkContacts user = (SdkContacts) data.getSerializableExtra("forward_return");
            if (user != null) {
                // Contacts of type 2 are refused with a toast, and no request is sent.
                if (user.getType() == 2) {
                    showToastMsg("不能转赠！");
                } else {

                    MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject)
                        {
                            try {
                                // optString gives "" when "s" is missing, so a reply without it
                                // does nothing and shows no toast.
                                if (jsonObject.optString("s").equals("1")) {

                                    filterJson(jsonObject);
                                    showToastMsg(jsonObject.getString("m"));
                                    // Setting trans_flag to 1 makes the redraw hide the button so
                                    // the same coupon cannot be given twice from this screen.
                                    myCoupons.setTrans_flag(1);
                                    loadDataToUI();

                                    // start/end dates, id, cid and getid sent to the receiver
                                    String msg = myCoupons.getStart_dt() + " " + myCoupons.getEnd_dt() + "," + myCoupons.getId() + "," + myCoupons.getCid() + "," + myCoupons.getGetid();
                                    // Dates are joined by a space and the other fields by commas,
                                    // for example start and end "a" and "b", id 5, cid 7, getid 9
                                    // gives "a b,5,7,9".
                                    SdkManager.getInstance().giveCoupon(user.getMsisdn(), msg);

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

                    // The cid comes from the detail response, and appending "" turns it into a
                    // string whatever its type.
                    postRequest.put("url", "cpapi/transfer");
                    postRequest.put("to_phone", user.getMsisdn());
                    postRequest.put("cid", myCoupons.getCid() + "");
                    requestQueue.add(postRequest);
                }
            }
        }
    }


    /**
     * Saves isFlush as true in shared preferences and sets RESULT_CODE_BACK on every destroy,
     * whatever happened on this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharePrefUtil.saveBoolean(getApplicationContext(), "isFlush", true);
        setResult(RESULT_CODE_BACK);
        finish();
    }
}
