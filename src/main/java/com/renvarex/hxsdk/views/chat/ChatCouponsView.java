/*
 * Renders a coupon chat bubble: a background image with a gray validity label, filled from a
 * comma-separated message body. setMessage parses that body twice, once for the label and once for
 * the two identifiers kept in id and getid. For messages of type 48 it then posts a detail
 * request, and that request's success callback fills myCoupons. The click handler reads myCoupons,
 * so what a tap does depends on whether that asynchronous request has already completed.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.CallShowCouponsDetailActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CouponsModel;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.U;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatCouponsView extends RelativeLayout {

    /**
     * Filled only by a successful detail response; while it is null or has an empty code, a tap
     * shows a toast instead of opening the details screen.
     */
    private CouponsModel myCoupons;
    private TextView data_tv;
    private SdkMessage mSdkMessage;
    /**
     * Taken from field 3 (getid) and field 1 (id) of the body; both keep their earlier values,
     * null on a fresh view, when a body has fewer than four fields.
     */
    private String getid;
    private String id;

    public ChatCouponsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatCouponsView(Context context) {
        this(context, null);
    }

    public TextView getData_tv() {
        return data_tv;
    }

    public void setData_tv(TextView data_tv) {
        this.data_tv = data_tv;
    }

    private void init(Context context) {
        setClickable(true);

        setTag("chat_coupons_view_tag");
        setId(1);
        setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(context,
                "liaotiankaquan.png"));

        ImageView iView = new ImageView(context);
        iView.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context,
                "liaotiankaquan.png"));
        LayoutParams params = new LayoutParams(
                DisplayUtil.dip2px(context, 160),
                DisplayUtil.dip2px(context, 85));
        addView(iView, params);

        data_tv = new TextView(context);
        data_tv.setText("");
        data_tv.setTextColor(Color.GRAY);
        data_tv.setTextSize(12);
        data_tv.setGravity(Gravity.CENTER);
        LayoutParams params1 = new LayoutParams(
                DisplayUtil.dip2px(context, 135),
                DisplayUtil.dip2px(context, 45));
        // The rule value is getId(), the 1 set above; RelativeLayout only checks that
        // parent-relative rules are non-zero, so the label sits bottom-centered, 22dp up.
        params1.addRule(ALIGN_PARENT_BOTTOM, getId());
        params1.addRule(CENTER_HORIZONTAL, getId());
        params1.bottomMargin = DisplayUtil.dip2px(context, 22);
        addView(data_tv, params1);

    }

    public void setMessage(final SdkMessage sdkMessage) {
        mSdkMessage = sdkMessage;

        // Label pass: it needs at least three comma fields and then splits field 0 on spaces. Four
        // tokens use tokens 0 and 2, while two tokens use tokens 0 and 1. Each token has '-'
        // turned into '.', and the pair is joined with '-'. For field 0 "a-b x c-d y" the label
        // becomes "a.b-c.d"; any other token count leaves the label unchanged.
        if (data_tv != null) {
            String content = mSdkMessage.getContent();
            // An empty content falls back to getMessage(). If that is also null, the method
            // returns before the ids, the tag or the click listener are set.
            if (U.isEmptyString(content)) {
                content = mSdkMessage.getMessage();
                if (content == null) {
                    return;
                }
            }
            String[] strings = content.split(",");
            if (strings != null && strings.length >= 3) {
                strings = strings[0].split(" ");
                if (strings != null && strings.length == 4) {
                    data_tv.setText(strings[0].replace("-", ".") + "-"
                            + strings[2].replace("-", "."));
                }
                if (strings != null && strings.length == 2) {
                    data_tv.setText(strings[0].replace("-", ".") + "-"
                            + strings[1].replace("-", "."));
                }
            }
        }

        String content = mSdkMessage.getContent();
        if (U.isEmptyString(content)) {
            content = mSdkMessage.getMessage();
            if (content == null) {
                return;
            }
        }
        // Identifier pass: it needs at least four comma fields; for "f0,f1,f2,f3", id becomes "f1"
        // and getid becomes "f3".
        String[] strings = content.split(",");
        if (strings != null && strings.length >= 4) {
            getid = strings[3];
            id = strings[1];
        }

        // Only type 48 messages get their message id as the tag and trigger the detail request.
        // For other types myCoupons is left as it was, so taps keep showing the toast.
        if (sdkMessage.getMessageType().intValue() == 48) {
            setTag(sdkMessage.getMsgid());
            getDetail(mSdkMessage);
        }

        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (myCoupons == null
                        || U.isEmptyString(myCoupons.getCode())) {
                    Toast.makeText(getContext(), "此券已转赠", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    Intent intent2 = new Intent(getContext(),
                            SdkHuxinActivity.class);
                    intent2.putExtra("extra.className",
                            CallShowCouponsDetailActivity.class.getName());
                    intent2.putExtra("sdkMessage", sdkMessage);
                    getContext().startActivity(intent2);
                }
            }
        });
        LogUtils.e("mm", "getid = " + getid + "    id = " + id);
    }

    // 获取详情
    private void getDetail(final SdkMessage mSdkMessage) {
        // Sends the stored session id as a PHPSESSID cookie when one exists. It posts the path
        // cpapi/cpdetail/{id}/{getid} as the "url" parameter; with id "f1" and getid "f3" that is
        // cpapi/cpdetail/f1/f3.
        AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
        String mySession = SdkSharedPreferenceGetData
                .getMySessionId(getContext());
        if (mySession != null) {
            mAsyncHttpClient.addHeader("Cookie", "PHPSESSID=" + mySession);
        }
        RequestParams mRequestParams = new RequestParams();
        mRequestParams.put("url", "cpapi/cpdetail/" + id + "/" + getid);
        mAsyncHttpClient.post(AppServiceUrl_SDK.GONGZHONGHAOMENU,
                mRequestParams, new AsyncHttpResponseHandler() {

                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        // A missing or non-numeric "s" makes getInt throw a JSONException. That
                        // exception is caught and leaves myCoupons unchanged.
                        String response = new String(arg2);
                        String content = CharacterConvertUtil.unicodeToUtf8(response);
                        JSONObject json;
                        try {
                            json = new JSONObject(content);
                            LogUtils.e("CouponsFragment", "url = "
                                    + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                            LogUtils.e("CouponsFragment", "json = " + json);
                            int s = json.getInt("s");
                            if (s == 1) {
                                // Only s == 1 maps the whole body into a CouponsModel and stamps
                                // this request's id and getid onto it; getid + "" turns a null
                                // getid into the text "null".
                                myCoupons = GsonUtils.getGson().fromJson(
                                        content, CouponsModel.class);
                                myCoupons.setId(id);
                                myCoupons.setGetid(getid + "");
                            }
                            if (json.optString("s").equals("-200")) {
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
