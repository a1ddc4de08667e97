/*
 * Shows the detail of a single coupon and lets the user claim it or transfer it to a contact.
 * onCreate reads the "getid" and "id" extras and posts a detail request. A successful reply is
 * parsed into myCoupons, and loadDataToUI copies it into the views found by initUIData and picks
 * the action button's listener. The claim listener posts cpapi/cpget. The transfer listener opens
 * a contact picker whose result, handled in onActivityResult, posts cpapi/transfer and then sends
 * a coupon message. Every request goes to the same relay path, with the real API path in its "url"
 * parameter, and is queued on the inherited requestQueue.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

public class MyCouponsDetailActivity extends BaseActivity {


    /**
     * Record id from the "getid" extra; the detail request is only sent when it is non-empty and
     * parses to 1 or more, and it is copied onto myCoupons after each successful reply.
     */
    private String getid;

    private String id;
    /**
     * Stays null until a detail reply with status "1" arrives; the claim and transfer listeners
     * dereference it, but they are only attached from loadDataToUI, which runs only when it is
     * non-null.
     */
    private MyCoupons myCoupons;
    ImageView iv_header;
    TextView tv_name;
    TextView tv_title;
    TextView tv_time;
    TextView tv_phone;
    TextView tv_transTime;
    TextView tv_who;
    Button btn_ope;
    TextView tv_companyName;
    TextView tv_rule;
    TextView tv_availability_time;
    TextView tv_code;
    private TextView holiday;
    int myself;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before getDetail, because the request path is built from them.
        getid = getIntent().getStringExtra("getid");
        id = getIntent().getStringExtra("id");
        getDetail();
        LogUtils.e("mm", "getid = " + getid + "  id=" + id + "myself = " + myself);

    }

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_mycouponsdetail);
        tv_phone = (TextView) findViewById(R.id.tv_phone);//转赠来源
        tv_transTime = (TextView) findViewById(R.id.tv_transTime);//交易时间
        tv_who = (TextView) findViewById(R.id.tv_who);
        iv_header = (ImageView) findViewById(R.id.iv_header);//头像
        tv_name = (TextView) findViewById(R.id.tv_name);//公司名
        tv_title = (TextView) findViewById(R.id.tv_titl);//优惠券标题
        tv_time = (TextView) findViewById(R.id.tv_time);//有效期
        tv_companyName = (TextView) findViewById(R.id.tv_companyName);//商小店
        tv_rule = (TextView) findViewById(R.id.tv_rule);//规则
        tv_availability_time = (TextView) findViewById(R.id.tv_availability_time);//时间
        tv_code = (TextView) findViewById(R.id.tv_code);//验证码
        btn_ope = (Button) findViewById(R.id.btn_ope);//领取----转赠
        holiday = (TextView) findViewById(R.id.tv_holiday);//节假日是否可用
        LogUtils.e("mm", "initUIData");
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
    }

    /**
     * Redraws every view from myCoupons and does nothing while it is null; it is called again
     * after a detail load, a claim and a transfer, so it must be able to reset views left by an
     * earlier call. It relies on the views assigned in initUIData.
     */
    private void loadDataToUI() {
        if (myCoupons != null) {
            LogUtils.e("mm", "myCoupons = " + myCoupons.toString() + "  myCoupons.getTitle() = " + myCoupons.getTitle());
            // The header image URL comes from the coupon's pphone, and the image is scaled and
            // cropped to a square of 66.67 dp converted to pixels.
            String url = FileConfig.getBizImageHeaderUrl(myCoupons.getPphone(), 1);
            int width = DynamicLayoutUtil.dip2px(this, 66.67f);
            PicassoUtils
                    .loadImage(url, this, R.drawable.ic_launcher)
                    .resize(width, width)
                    .centerCrop()
                    .transform(new MaskTransform(this, url, width))
                    .into(iv_header);
            LogUtils.e("mm", "loadDataToUI");

            tv_name.setText(myCoupons.getHxname());
            tv_title.setText(myCoupons.getTitle());
            // Start and end dates use the yyyy.MM.dd pattern, shown both here with a prefix and
            // again in tv_availability_time.
            tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " +
                    AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
            tv_phone.setText(myCoupons.getTrans_from());
            tv_transTime.setText(myCoupons.getTrans_dt());
            tv_availability_time.setText(AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") +
                    " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
            tv_companyName.setText(myCoupons.getCompany_name());
            tv_rule.setText(myCoupons.getUse_rule());
            tv_code.setText(myCoupons.getCode());
            // The button is made visible on each redraw and may be hidden again below, so a
            // previous hide does not stick when a code is present.
            btn_ope.setVisibility(View.VISIBLE);


            // A get_flag of 0 attaches the claim listener. A get_flag of 1 attaches the transfer
            // listener only when a code exists. Any other value leaves the button's text and
            // listener unchanged.
            if (myCoupons.getGet_flag() == 0) {//领取优惠券之后，get_flag变成了1
                btn_ope.setText("立即领取");
                btn_ope.setOnClickListener(get);
            } else if (myCoupons.getGet_flag() == 1) {
                if (!U.isEmptyString(myCoupons.getCode())) {//code为空不能转赠
                    btn_ope.setText("转赠");
                    btn_ope.setOnClickListener(send);
                }
            }

            // An empty code always hides the button; for example, after a transfer clears the
            // code, the redraw ends here with no button.
            if (U.isEmptyString(myCoupons.getCode())) {
                btn_ope.setVisibility(View.GONE);
            }
            //还要根据返回的holiday_use 字段判断1是可用，否者不可用
            if (myCoupons.getHoliday_use().equals("1")) {
                holiday.setVisibility(View.VISIBLE);
                holiday.setText("(周末、法定节假日通用)");
            } else {
                holiday.setVisibility(View.VISIBLE);
                holiday.setText("(周末、法定节假日不可用)");
            }
        }
    }

    private void getDetail() {
        // For example, getid "0" or an empty getid skips the request and shows the error toast
        // instead.
        if (!U.isEmptyString(getid) && Integer.parseInt(getid) >= 1) {

            MyPostRequest myPostRequest = new MyPostRequest(this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        LogUtils.d("mm", "JSONObject = " + jsonObject.toString());
                        // filterJson runs before the status check, so it sees every reply,
                        // including failures.
                        filterJson(jsonObject);
                        // Only a status "1" replaces myCoupons; id and getid are then set from the
                        // intent values onto the parsed object.
                        if (jsonObject.getString("s").equals("1")) {
                            myCoupons = GsonUtils.getGson().fromJson(jsonObject.toString(), MyCoupons.class);
                            myCoupons.setId(id);
                            myCoupons.setGetid(getid + "");
                        }

                        // If the status is not "1" and no coupon was loaded before, nothing is
                        // drawn.
                        if (myCoupons != null) {
                            LogUtils.e("mm", "myCoupons = " + myCoupons.toString());
                            loadDataToUI();
                        }


                    } catch (Exception e) {
                        // A reply without "s" makes getString throw, which ends up here as a
                        // toast.
                        showToastException(e);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                    showToastVolleyError(volleyError);
                }
            });

            // For example, id "12" and getid "3" give the path cpapi/cpdetail/12/3.
            myPostRequest.put("url", "cpapi/cpdetail/" + id + "/" + getid);
            LogUtils.e("mm", "postRequest.getUrl()=" + myPostRequest.getUrl() + "cpapi/cpdetail/" + id + "/" + getid);
            requestQueue.add(myPostRequest);
        } else {
            showToastMsg("读取数据异常！");
        }

    }

    /**
     * 优惠券领取
     */
    View.OnClickListener get = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Claims the coupon by sending its pphone and code; on success the flag is set to 1
            // locally instead of reloading, so the redraw switches the button to transfer when a
            // code is present.
            MyPostRequest myPostRequest = new MyPostRequest(MyCouponsDetailActivity.this, "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        filterJson(jsonObject);
                        if (jsonObject.getString("s").equals("1")) {
                            myCoupons.setGet_flag(1);
                            myCoupons.setId(id);
                            myCoupons.setGetid(getid + "");
                            loadDataToUI();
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
            myPostRequest.put("url", "cpapi/cpget");
            myPostRequest.put("pphone", myCoupons.getPphone());
            myPostRequest.put("code", myCoupons.getCode());
            requestQueue.add(myPostRequest);
        }
    };


    /**
     * 转赠
     */
    View.OnClickListener send = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the picker by hosting ForwardCardActivity, named by class, inside
            // SdkHuxinActivity, passing the user's own phone as the contact; onActivityResult
            // checks only the result code, not the request code 0.
            Intent intent = new Intent(MyCouponsDetailActivity.this, SdkHuxinActivity.class);
            intent.putExtra("extra.className", ForwardCardActivity.class.getName());
            intent.putExtra("msisdn", true);
            intent.putExtra("give", true);
            intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(MyCouponsDetailActivity.this), ""));
            intent.putExtra("forwardType", 2);

            startActivityForResult(intent, 0);


        }
    };

    /**
     * 选择联系人后提交转赠
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1080 carries a chosen contact under "forward_return"; any other result
        // is ignored.
        if (resultCode == 1080) {

            final SdkContacts contact = (SdkContacts) data.getSerializableExtra("forward_return");
            if (contact != null) {
                // Contacts of type 2 are refused locally and no request is sent.
                if (contact.getType() == 2) {  //公众号无法转赠
                    showToastMsg("不能转赠！");
                } else {
                    //联系人
                    MyPostRequest myPostRequest = new MyPostRequest("../service/rurl/sendpublic", new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // optString yields an empty string when "s" is missing, so a reply
                                // without status is ignored rather than thrown.
                                if (jsonObject.optString("s").equals("1")) {
                                    filterJson(jsonObject);
                                    showToastMsg(jsonObject.getString("m"));
                                    // The local state is updated to match the server: trans_flag
                                    // becomes 1 and the code is cleared, so the redraw hides the
                                    // button.
                                    myCoupons.setTrans_flag(1);
                                    myCoupons.setCode("");
                                    loadDataToUI();

                                    //发送转赠消息
                                    String content = myCoupons.getStart_dt() + " " + myCoupons.getEnd_dt()+ "," + myCoupons.getId() + "," + myCoupons.getCid() + "," + myCoupons.getGetid();
                                    // The coupon message is sent only after the server confirms
                                    // the transfer.
                                    SdkManager.getInstance().giveCoupon(contact.getMsisdn(), content);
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
                    myPostRequest.put("url", "cpapi/transfer");
                    myPostRequest.put("to_phone", contact.getMsisdn());
                    // cid is sent as a string.
                    myPostRequest.put("cid", myCoupons.getCid() + "");
                    requestQueue.add(myPostRequest);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Sets the "isFlush" preference to true every time this screen is destroyed.
        SharePrefUtil.saveBoolean(getApplicationContext(), "isFlush", true);
        finish();
    }
}
