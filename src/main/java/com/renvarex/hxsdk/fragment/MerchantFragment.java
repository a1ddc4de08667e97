/*
 * Shows a merchant's public-account card and lets the user follow the account, open a chat with it
 * or call it. onCreateView restores phone, gzhModel and gongZhongHao from the saved bundle when
 * one is present. It then builds the MerchantCardDetailsView, fills it from gzhModel, wires the
 * buttons and asks the server whether the account is followed. The focus value on gzhModel is the
 * shared state: getFocus sets it from the server reply, and the add_contacts click reads it to
 * choose between following and chatting. A successful follow saves any coupon, stores the account
 * in the local GongZhongHaoDao table and refreshes the card.
 */
package com.renvarex.hxsdk.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.ActivityModel;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.GuanZhuGZHModel;
import com.renvarex.hxsdk.bean.GzhModel;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.AdvFlipper;
import com.renvarex.hxsdk.views.MerchantCardDetailsView;

import java.lang.reflect.Field;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MerchantFragment extends Fragment{
    private TextView desc_tv;
    private TextView type_tv;
    private TextView location_tv;
    private TextView address_tv;
    private TextView phone_tv;
    private TextView add_contacts;
    private TextView call_tv;
    private HorizontalScrollView hscrollView;
    private LinearLayout layout3;
    /**
     * Merchant number, used as the msisdn and phone_no of the focus query, in the tel: URI of the
     * call button and as the key under which a coupon is saved.
     */
    private String phone;
    /**
     * Card data read by freshUi without a null check, so it must be set before onCreateView runs.
     * A focus of 0 makes a click open the chat, and any other value makes it send the follow
     * request.
     */
    private GzhModel gzhModel;
    private static final String tag = "MerchantFragment";
    /**
     * Root view returned by onCreateView; initData takes every widget field from it.
     */
    private MerchantCardDetailsView mDetailsView;
    /**
     * Contact record handed to the chat screen and inserted into the local table after a follow.
     */
    private GongZhongHao gongZhongHao;
    private GongZhongHaoDao gongZhongHaoDao;
    private AdvFlipper flipper;

    /**
     * Used when the framework recreates the fragment; the fields then stay null until onCreateView
     * reads the bundle.
     */
    public MerchantFragment(){}

    /**
     * These values live in fields; onSaveInstanceState keeps them for an instance rebuilt through
     * the no-arg constructor.
     */
    public MerchantFragment(String phone, GzhModel gzhModel, GongZhongHao gongZhongHao){
        this.phone = phone;
        this.gzhModel = gzhModel;
        this.gongZhongHao = gongZhongHao;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null bundle means this is a recreated instance, so the constructor's fields are
        // refilled here before any of them is read.
        if (savedInstanceState != null) {
            phone = savedInstanceState.getString("phone");
            gzhModel = GsonUtils.getGson().fromJson(savedInstanceState.getString("gzhModel"), GzhModel.class);
            gongZhongHao = (GongZhongHao) savedInstanceState.getSerializable("gongZhongHao");
        }
        // initData must come first because freshUi and setLiensener use the widget fields it sets.
        // getFocus calls freshUi again, which does no harm because the activity rows are cleared
        // before they are rebuilt.
        initData();
        freshUi();
        setLiensener();
        getFocus();
        return mDetailsView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", phone);
        // gzhModel is stored as Gson JSON and gongZhongHao as a Serializable, matching how
        // onCreateView reads them back.
        outState.putString("gzhModel", GsonUtils.getGson().toJson(gzhModel));
        outState.putSerializable("gongZhongHao", gongZhongHao);
    }

    private void initData(){
        // A new card view is built on each call, so a recreated fragment starts from a fresh view.
        mDetailsView = new MerchantCardDetailsView(getActivity());
        gongZhongHaoDao = new GongZhongHaoDao(getActivity());
        desc_tv = mDetailsView.getDesc_tv();
        type_tv = mDetailsView.getType_tv();
        location_tv = mDetailsView.getLocation_tv();
        address_tv = mDetailsView.getAddress_tv();
        phone_tv = mDetailsView.getPhone_tv();
        add_contacts = mDetailsView.getAdd_contacts();
        call_tv = mDetailsView.getCall_tv();
        hscrollView = mDetailsView.getHscrollView();
        layout3 = mDetailsView.getLayout3();
    }

    private void freshUi(){
        // Only a non-empty list goes to setAdv. The scroll view is hidden when the list is null
        // or empty.
        if(gzhModel.getPicarr() != null && gzhModel.getPicarr().size() > 0){
            mDetailsView.setAdv(gzhModel.getPicarr());
        }else{
            hscrollView.setVisibility(View.GONE);
        }
        phone_tv.setText(gzhModel.getPhone());
        desc_tv.setText(gzhModel.getIntro());
        if(U.isEmptyString(gzhModel.getOp_range())){
            type_tv.setVisibility(View.GONE);
        }else{
            type_tv.setText("经营类型：" + gzhModel.getOp_range());
        }
        address_tv.setText("地址：" + gzhModel.getAddress());
        if(gzhModel.getActivity() != null && gzhModel.getActivity().size()>0){
            layout3.setVisibility(View.VISIBLE);
            // Clearing first stops repeated freshUi calls from stacking duplicate rows; with two
            // activities the layout ends with exactly two rows and two dividers.
            layout3.removeAllViews();
            for(final ActivityModel model : gzhModel.getActivity()){
                LinearLayout adv_layout = new LinearLayout(getActivity());
                adv_layout.setId(1);
                adv_layout.setOrientation(LinearLayout.HORIZONTAL);
                adv_layout.setGravity(Gravity.CENTER_VERTICAL);
                // Rows are 46.67dp tall with 16.67dp side padding and margins; dip2px turns these
                // into pixels for the current screen.
                adv_layout.setPadding(DisplayUtil.dip2px(getActivity(), 16.67f),0,DisplayUtil.dip2px(getActivity(), 16.67f),0);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,DisplayUtil.dip2px(getActivity(), 46.67f));
                params.leftMargin = params.rightMargin = DisplayUtil.dip2px(getActivity(), 16.67f);
                layout3.addView(adv_layout,params);

                ImageView adv_iv = new ImageView(getActivity());
                RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getActivity(), 16.67f),DisplayUtil.dip2px(getActivity(), 16.67f));
                iconParams.addRule(RelativeLayout.CENTER_VERTICAL,adv_layout.getId());
                iconParams.leftMargin = iconParams.rightMargin = DisplayUtil.dip2px(getActivity(), 16.67f);
                adv_layout.addView(adv_iv,iconParams);

                // Without an icon URL the image view is hidden, so the title sits at the start of
                // the row.
                if(!TextUtils.isEmpty(model.getIco())){
                    PicassoUtils.loadImage(model.getIco(),getActivity(),"tupianfasong.png").fit().into(adv_iv);
                }else{
                    adv_iv.setVisibility(View.GONE);
                }

                TextView context_tv = new TextView(getActivity());
                context_tv.setText(model.getTitle());
                context_tv.setTextColor(Color.parseColor("#666666"));
                context_tv.setTextSize(12f);
                context_tv.setGravity(Gravity.CENTER);
                context_tv.setPadding(DisplayUtil.dip2px(getActivity(), 10f),0, 0, 0);
                LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT);
                linearParams.gravity = Gravity.CENTER_VERTICAL;
                adv_layout.addView(context_tv,linearParams);

                adv_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each row's listener captures its own final model, so a click opens that
                        // activity's URL under its own title after the isCallShow preference is
                        // set.
                        SharePrefUtil.saveBoolean(getActivity(), "isCallShow", true);
                        U.startWebViewActivity(getActivity(), model.getTitle(), model.getUrl(), true);
                    }
                });

                // A 1-pixel #e6e6e6 divider follows each row, including the last one.
                View div = new View(getActivity());
                div.setBackgroundColor(Color.parseColor("#e6e6e6"));
                LinearLayout.LayoutParams divParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
                layout3.addView(div,divParams);
            }
        }else{
            layout3.setVisibility(View.GONE);
        }

        LogUtils.e("mm", "focus = " + gzhModel.getFocus() + "..." + gzhModel.toString());
    }

    /**
     * Redraws the card, then asks the server for the follow state; the reply updates gzhModel and
     * the add_contacts button asynchronously.
     */
    private void getFocus() {
        freshUi();
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(getActivity());
        // The stored session id is sent as a PHPSESSID cookie only when it exists; otherwise the
        // request carries no cookie.
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams p = new RequestParams();
        p.add("url", "hxapi/checkFocus/");
        p.put("phone_no", phone);
        // The number goes out twice: as msisdn in the query string and as phone_no in the form
        // body, next to the url field that names the checkFocus path.
        String url = AppServiceUrl_SDK.GONGZHONGHAOMENU + "?msisdn=" + phone;
        client.post(url, p, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                // The reply can arrive after the fragment is detached; getActivity() is then null
                // and the update is dropped.
                if (getActivity() == null) {
                    return;
                }
                String content = new String(arg2);
                LogUtils.e("mm","content = " + content);
                JSONObject object = null;
                try {
                    object = new JSONObject(content);
                    LogUtils.e("mm","json = " + object);
                    int s = object.getInt("s");
                    // An s of 1 sets focus 1 and the 关注 label, so a click follows the account. Any
                    // other value sets focus 0 and the 进入会话 label with a 16.67dp asset icon, so a
                    // click opens the chat.
                    if (s == 1) {
                        gzhModel.setFocus(1);
                        add_contacts.setText("关注");
                    } else {
                        gzhModel.setFocus(0);
                        add_contacts.setText("进入会话");
                        Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(getActivity(), "icon_jinruduihua.png");
                        drawable.setBounds(0,0, DisplayUtil.dip2px(getActivity(), 16.67f), DisplayUtil.dip2px(getActivity(), 16.67f));
                        add_contacts.setCompoundDrawables(drawable, null, null, null);
                        add_contacts.setCompoundDrawablePadding(7);
                        add_contacts.setPadding(DisplayUtil.dip2px(getActivity(), 9f),0, DisplayUtil.dip2px(getActivity(), 9f), 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request changes nothing, so the button keeps its previous text and focus
            // keeps its previous value.
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }
        });
    }

    private void setLiensener(){
        add_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(gzhModel != null){
                    // Any nonzero focus, not only 1, leads to the follow request.
                    if(gzhModel.getFocus() != 0){
                        //未关注
                        toGuanZhuForAdd();
                    }else {
                        //已关注
                        Intent intent1 = new Intent(getActivity(), SdkHuxinActivity.class);
                        // The chat screen receives the contact record and, through
                        // extra.className, the name of ChatActivity. The host activity is finished
                        // right after the chat screen starts.
                        intent1.putExtra("INTENT_CONTACT", gongZhongHao);
                        intent1.putExtra("extra.className", ChatActivity.class.getName());
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent1);
                        getActivity().finish();
                    }
                }
            }
        });
        call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dials the fragment's phone field rather than gzhModel.getPhone(); ACTION_CALL
                // places the call directly instead of opening the dialer.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Sends the follow request for gzhModel's number with an empty uname. When s is "1", it saves
     * any coupon, writes gongZhongHao to the local table, shows a confirmation and reloads the
     * card.
     */
    private void toGuanZhuForAdd(){
        final String sid = SdkSharedPreferenceGetData.getMySessionId(getActivity());
        AsyncHttpClient client = new AsyncHttpClient();
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("phone_no", gzhModel.getPhone());
        requestParams.put("uname", "");

        client.post(AppServiceUrl_SDK.publicphonecontactIns, requestParams,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String content = new String(arg2);

                try {
                    JSONObject jsonObject = new JSONObject(new String(arg2));
                    Log.d(tag,"toGuanZhuForAdd-->:" + jsonObject.toString());
                    Log.d("mm","toGuanZhuForAdd-->:" + jsonObject.toString());
                    // s is read as a string, so a reply of "1" or the number 1 both pass; any
                    // other value is ignored without a message.
                    if (jsonObject.getString("s").equals("1")) {
                        GuanZhuGZHModel mGuanZhuGZHModel = GsonUtils.getGson().fromJson(content,GuanZhuGZHModel.class);
                        if (mGuanZhuGZHModel.getCpinfo() != null) {
                            GuanZhuGZHModel.CpinfoBean.DetailBean detail = mGuanZhuGZHModel.getCpinfo().getDetail();
                            LogUtils.e("mm",mGuanZhuGZHModel.toString());
                            // The coupon string has the form "start end,id,cid,getid"; with start
                            // S, end E, id 7, cid 3 and getid 9 it becomes "S E,7,3,9". A cpinfo
                            // without a detail throws here and falls into the catch.
                            String contentString = detail.getStart_dt() + " "+ detail.getEnd_dt() + "," + detail.getId() + "," + mGuanZhuGZHModel.getCpinfo().getCid() + "," + mGuanZhuGZHModel.getCpinfo().getGetid();
                            // phone here is still the fragment's field, because the local phone is
                            // declared only below.
                            SdkMessageManager.saveCoupon(getActivity(), phone, contentString);
                        }

                        gongZhongHao.setIsMyPubicNo("1");
                        // This local shadows the field, so user_id becomes the signed-in user's
                        // number, not the merchant's.
                        String phone = SdkSharedPreferenceGetData.getMyPhone(getActivity());
                        gongZhongHao.setUser_id(phone);
                        fillDataLetters(gongZhongHao);
                        // The database is opened for writing, the insert is made and the database
                        // is closed in one sequence; the shared flag for refreshing the account
                        // list is then set.
                        gongZhongHaoDao.startWritableDatabase(false);
                        gongZhongHaoDao.insert(gongZhongHao);
                        gongZhongHaoDao.closeDatabase();
                        SdkSharedPreferenceSetData.setIsFreshGongZhongHaoList(getActivity(), true);

                        final HooXinAlertDialog dialog = new HooXinAlertDialog(getActivity());
                        dialog.setMessage("关注成功！");
                        dialog.addButton("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Pressing OK switches the button to the chat form, the same look
                                // getFocus sets for focus 0.
                                add_contacts.setText("进入会话");
                                Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(getActivity(), "icon_jinruduihua.png");
                                drawable.setBounds(0,0, DisplayUtil.dip2px(getActivity(), 16.67f), DisplayUtil.dip2px(getActivity(), 16.67f));
                                add_contacts.setCompoundDrawables(drawable, null, null, null);
                                add_contacts.setCompoundDrawablePadding(7);
                                add_contacts.setPadding(DisplayUtil.dip2px(getActivity(), 9f),0, DisplayUtil.dip2px(getActivity(), 9f), 0);

                                dialog.cancel();
                            }
                        });
                        dialog.show();
                        // Right after the dialog is shown, the card is queried again and redrawn,
                        // and the listeners are set again; setOnClickListener replaces the old
                        // listeners, so clicks are not doubled.
                        getFocus();
                        freshUi();
                        setLiensener();
                    }
                } catch (Exception e) {
                    Log.e(tag, "toGuanZhuForAdd failed", e);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "关注失败！", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }
        });
    }

    /**
     * Sets the sort name and sort letter used when listing contacts. For example, a spelling of
     * "zhang" gives "Z", one starting with a digit gives "#", and a sort-filter entry always gets
     * "$". An empty spelling makes substring(0, 1) throw, which the catch-all in toGuanZhuForAdd
     * reports with a toast, so the insert is then skipped.
     */
    private SdkContacts fillDataLetters(SdkContacts model) {
        String username = model.getRealName();
        String pinyin = PinyinConvertUtil.getSpelling(username);
        model.setSortName(pinyin);
        // toUpperCase lets a lowercase spelling pass the [A-Z] test.
        String sortString = pinyin.substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortString.matches("[A-Z]")) {
            model.setSortLetters(sortString);
        } else {
            model.setSortLetters("#");
        }
        if (model.isSortFilter()) {
            model.setSortLetters("$");
        }
        return model;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the support Fragment's private child-manager field after detaching, so this
        // instance keeps no child manager bound to the old host. If no field has that name, either
        // exception is only printed.
        try {
            Field childFragmentManager = Fragment.class
                    .getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            ex.printStackTrace();
        }
    }
}
