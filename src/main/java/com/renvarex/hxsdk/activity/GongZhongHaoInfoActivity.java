/*
 * Shows the detail screen for one GongZhongHao, keyed by a phone number taken from the launching
 * intent or from saved state. onCreate builds the view, binds its widgets through initUIData, then
 * calls loadData, which looks up the local GongZhongHao row on a background task and, when that
 * finishes, calls getNetData. A successful server reply fills the GzhModel, refreshes the header,
 * writes a changed head picture id back to the local row, and only then builds the two-page
 * ViewPager with its tab labels and sliding underline. The fields gongZhongHao, isFriend and model
 * are shared across these steps, so the chain loadData, getNetData, initView must keep its order.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.GzhModel;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.fragment.CouponsFragment;
import com.renvarex.hxsdk.fragment.MerchantFragment;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.GongZhongHaoInfoView;
import com.renvarex.hxsdk.views.WrapContentHeightViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and mTvTitleView are not declared here; they are inherited through SdkBaseActivity, and
 * leftClick overrides its header back action.
 */
public class GongZhongHaoInfoActivity extends SdkBaseActivity {

    private static final String tag = GongZhongHaoInfoActivity.class.getName();

    private TextView name_tv, addr_location_tv, details_tv, card_tv;
    private WrapContentHeightViewPager mViewPager;
    private ImageView iv_header;
    private View tabline;
    private FrameLayout headerParentLayout;
    private GongZhongHaoInfoView gongZhongHaoInfoView;

    // 滚动条滑动的宽度
    private int mLineWidth;
    // 滚动条距离左边的距离
    private int leftWidth;
    /**
     * Holds the two pages in tab order: index 0 is the MerchantFragment and index 1 the
     * CouponsFragment, and the adapter reads pages straight from this list.
     */
    private ArrayList<Fragment> mList = null;
    /**
     * Last page reported by onPageSelected; onPageScrolled uses it to pick which underline formula
     * applies during a drag.
     */
    private int mCurrentPosition = 0;
    /**
     * Used as the key for the local query, as the request parameters, and forwarded to the
     * settings screen; it is saved in onSaveInstanceState so a recreated activity keeps it.
     */
    private String phone;
    private GongZhongHaoDao gongZhongHaoDao;
    private GongZhongHao gongZhongHao;
    private GzhModel model;
    /**
     * True only when loadData found a local row for this phone and the current user, and updateFid
     * writes to the database only in that case.
     */
    private boolean isFriend = false;
    /**
     * Kept so onDestroy can cancel the background lookup.
     */
    private AsyncTask task;
    private int type;

    private Drawable open, close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A null bundle means a fresh launch; after recreation the phone comes from the bundle
        // written in onSaveInstanceState.
        if (savedInstanceState == null) {
            phone = getIntent().getStringExtra("phone");
        } else {
            phone = savedInstanceState.getString("phone");
        }

        //绘制布局界面
        open = DynamicLayoutUtil.getDrawableFromAssets(mContext, "btn_toggle_open.png");
        close = DynamicLayoutUtil.getDrawableFromAssets(mContext, "btn_toggle_close.png");


        gongZhongHaoInfoView = new GongZhongHaoInfoView(getApplicationContext());

        gongZhongHaoInfoView.getHeaderSdkView().setRightDrawable(DynamicLayoutUtil.getStateDrawable(mContext,
                "icon_more02_hover.png","icon_more02_hover.png","icon_more02_hover.png","icon_more02.png"));

        gongZhongHaoInfoView.getHeaderSdkView().setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings screen is hosted by SdkHuxinActivity, which is given its class name
                // in "extra.className"; request code 99 pairs with onActivityResult, which closes
                // this screen when the result code is also 99.
                Intent it = new Intent(mContext, SdkHuxinActivity.class);
                it.putExtra("extra.className", GzhSettingActivity.class.getName());
                it.putExtra("phone", phone);

                // model is null until the server reply arrives, so the name is only passed once
                // that request has succeeded.
                if (model != null) {
                    it.putExtra("name", model.getHxname());
                }

                startActivityForResult(it, 99);

            }
        });

        setContentView(gongZhongHaoInfoView);

        gongZhongHaoDao = new GongZhongHaoDao(mContext);

        // Widget fields are bound here, before the async chain started by loadData uses them in
        // freshUi and initView.
        initUIData();

        loadData();
    }

    /**
     * Runs only from a successful getNetData reply, so model and gongZhongHao are already set when
     * the fragments are created.
     */
    private void initView() {
        initTablineWidth();

        // Fills the sort fields of the local record before it is handed to MerchantFragment.
        fillDataLetters(gongZhongHao);

        mList = new ArrayList<Fragment>();
        mList.add(new MerchantFragment(phone, model,gongZhongHao));
        mList.add(new CouponsFragment(this,phone));
        // Page 0 is shown first, so its label starts in the darker selected color; initTabColor
        // puts both labels back to #666666.
        details_tv.setTextColor(Color.parseColor("#333333"));

        onClickTab();
        FragmentPagerAdapter mAdapter = new FragmentPagerAdapter(
                getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int pos) {
                return mList.get(pos);
            }

            @Override
            public int getCount() {
                return mList.size();
            }

        };

        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both labels are reset first, then only the selected page's label is darkened.
                initTabColor();
                switch (position) {
                    case 0:
                        details_tv.setTextColor(Color.parseColor("#333333"));
                        break;
                    case 1:
                        card_tv.setTextColor(Color.parseColor("#333333"));
                        break;
                }
                mCurrentPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float offset,
                                       int positionOffsetPx) {
                // With a 1080 px wide screen mLineWidth is 540. Dragging from page 0 toward page 1
                // gives position 0, and offset 0.5 puts the margin at 270.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams();

                if (mCurrentPosition == 0 && position == 0) {
                    leftWidth = (int) ((position + offset) * mLineWidth);
                    lp.leftMargin = leftWidth;
                }
                // Dragging back from page 1 also reports position 0; offset 0.5 gives 540 * 1 +
                // 540 * (0.5 - 1) = 270, and offset near 1 gives 540, so the line tracks the
                // finger from the right half.
                if (position == 0 && mCurrentPosition == 1) {
                    lp.leftMargin = (int) (mLineWidth * mCurrentPosition + mLineWidth
                            * (offset - 1));
                }
                tabline.setLayoutParams(lp);

                LogUtils.e("mm", "position = " + position + "...offset = " + offset + "...positionOffsetPx =" + positionOffsetPx);
                LogUtils.e("mm", "mCurrentPosition = " + mCurrentPosition);
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });
    }

    // 初始化头标的字体颜色
    private void initTabColor() {
        details_tv.setTextColor(Color.parseColor("#666666"));
        card_tv.setTextColor(Color.parseColor("#666666"));
    }

    // 初始化滚动条的宽度
    private void initTablineWidth() {
        // With two tabs the underline is half the screen width, and that same value is the margin
        // that puts it under the second tab.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        mLineWidth = outMetrics.widthPixels / 2;
        ViewGroup.LayoutParams lp = tabline.getLayoutParams();
        lp.width = mLineWidth;
    }

    /**
     * A tap moves the underline immediately and then calls setCurrentItem, which also fires the
     * pager's page callbacks.
     */
    private void onClickTab() {
        //商家活动
        details_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams();
                leftWidth = 0;
                lp.leftMargin = leftWidth;
                tabline.setLayoutParams(lp);
                initTabColor();
                details_tv.setTextColor(Color.parseColor("#333333"));
                mViewPager.setCurrentItem(0);
            }
        });

        //优惠券
        card_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabline.getLayoutParams();
                // A margin of mLineWidth puts the underline under the right-hand half, where the
                // coupon label sits.
                lp.leftMargin = mLineWidth;
                tabline.setLayoutParams(lp);
                initTabColor();
                card_tv.setTextColor(Color.parseColor("#333333"));
                mViewPager.setCurrentItem(1);
            }
        });
    }

    private void loadData() {
        // doInBackground always returns null; the lookup result is left in fields, and
        // onPostExecute, on the UI thread, starts the network request.
        task = new AsyncTask<Object, Object, GongZhongHao>() {

            @Override
            protected GongZhongHao doInBackground(Object... params) {
                if (phone != null) {
                    //查找对应的公众号
                    gongZhongHaoDao.startReadableDatabase();
                    // Rows match both the shown phone as msisdn and the current user's phone as
                    // user_id, so each user has separate rows, and only the first match is used.
                    List<GongZhongHao> exist = gongZhongHaoDao.queryList(" msisdn=? and user_id=? ",
                            new String[]{phone, SdkSharedPreferenceGetData.getMyPhone(mContext)});
                    gongZhongHaoDao.closeDatabase();

                    if (exist != null && exist.size() > 0) {
                        gongZhongHao = exist.get(0);
                        isFriend = true;
                    } else {
                        // Without a local row a new record carrying only the msisdn is used and
                        // isFriend stays false, so updateFid will not write it.
                        gongZhongHao = new GongZhongHao();
                        gongZhongHao.setMsisdn(phone);
                        isFriend = false;
                    }

                }
                return null;
            }

            @Override
            protected void onPostExecute(GongZhongHao result) {
                super.onPostExecute(result);
                getNetData();
            }
        };

        CommonUtils.executeAsyncTask(task);
    }

    private void getNetData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        if (sid != null) {
            // The stored session id is sent as a PHPSESSID cookie when one exists.
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }

        RequestParams params = new RequestParams();
        params.add("phone", phone);
        // For phone 123 this sends url "hxapi/namecard/123/1"; the phone also goes in the msisdn
        // query parameter.
        params.add("url", "hxapi/namecard/" + phone + "/1");

        client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU + "?msisdn=" + phone, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String content = new String(responseBody);
                try {
                    JSONObject json = new JSONObject(content);
                    LogUtils.e("mm", "json = " + json);

                    // getInt throws JSONException when "s" is missing or not numeric, and the
                    // catch below handles that. On 1 the steps run header refresh, picture id
                    // sync, then page setup.
                    if (json.getInt("s") == 1) {
                        model = GsonUtils.getGson().fromJson(content, GzhModel.class);
                        freshUi();
                        updateFid(model.getHeadface_fid());
                        initView();
                    }

                    // optString returns an empty string when "s" is absent, so this check cannot
                    // throw; a value of -200 fails the check above and only triggers unLogin.
                    if (json.optString("s").equals("-200")) {
                        SdkChatBaseActivity.unLogin(mContext, false);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so initView never runs and no pages are built.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Compares the picture id stored locally with the one from the server; for example a stored 5
     * and a server value of 7 cause an update, while equal values or a record not found locally
     * cause no write.
     */
    private void updateFid(int fid) {
        if (gongZhongHao.getPt_fid() != fid && isFriend) {
            gongZhongHao.setPt_fid(fid);

            gongZhongHaoDao.startReadableDatabase();
            gongZhongHaoDao.update(gongZhongHao);
            gongZhongHaoDao.closeDatabase();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (task != null) {
            // Passing true lets the running background lookup be interrupted.
            task.cancel(true);
        }
    }


    /**
     * Copies widget references out of GongZhongHaoInfoView into fields, since the layout is built
     * in code rather than inflated.
     */
    private void initUIData() {
        gongZhongHaoInfoView.getHeaderSdkView();

        headerParentLayout = gongZhongHaoInfoView.getHeaderParentLayout();

        mTvTitleView = gongZhongHaoInfoView.getTitleTextView();

        iv_header = gongZhongHaoInfoView.getIv_header();
        name_tv = gongZhongHaoInfoView.getName_tv();
        addr_location_tv = gongZhongHaoInfoView.getAddrLocation_tv();
        details_tv = gongZhongHaoInfoView.getDetails_tv();
        card_tv = gongZhongHaoInfoView.getCard_tv();
        tabline = gongZhongHaoInfoView.getTabline_v();
        mViewPager = gongZhongHaoInfoView.getMerchant_vp();
    }

    /**
     * Fills the header from model, so it must run only after a successful reply.
     */
    private void freshUi() {
        headerParentLayout.setVisibility(View.VISIBLE);
        mTvTitleView.setText(model.getHxname());

        // The same 76.67 dp size, in pixels, is used for the resize and for MaskTransform, so the
        // image and its mask match.
        int w = DisplayUtil.dip2px(mContext, 76.67f);
        PicassoUtils.loadImage(model.getHeadpic(), mContext, "img_header_pre.png")
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(mContext, model.getHeadpic(), w))
                .into(iv_header);

        name_tv.setText(model.getHxname());
        // Province and city are joined with two spaces.
        addr_location_tv.setText(model.getOp_province() + "  " + model.getOp_city());
        LogUtils.e("mm", "focus = " + model.getFocus());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phone", phone);
    }

    /**
     * Posts model's phone with an empty uname. On "s" equal to "1" it marks the record, sets its
     * owner to the current user, fills its sort fields, inserts it locally, and shows a dialog
     * whose button closes this screen.
     */
    private void toGuanZhuForAdd() {
        String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
        AsyncHttpClient client = new AsyncHttpClient();
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams params2 = new RequestParams();
        params2.put("phone_no", model.getPhone());
        params2.put("uname", "");

        client.post(AppServiceUrl_SDK.publicphonecontactIns, params2, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                try {
                    // The body is passed through unicodeToUtf8 before JSON parsing.
                    JSONObject jsonObject = new JSONObject(CharacterConvertUtil
                            .unicodeToUtf8(new String(bytes)));

                    Log.d(tag, "toGuanZhuForAdd-->:" + jsonObject.toString());

                    if (jsonObject.getString("s").equals("1")) {
                        gongZhongHao.setIsMyPubicNo("1");
                        gongZhongHao.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
                        fillDataLetters(gongZhongHao);
                        gongZhongHaoDao.startWritableDatabase(false);
                        gongZhongHaoDao.insert(gongZhongHao);
                        gongZhongHaoDao.closeDatabase();
                        new HooXinAlertDialog(mContext).setMessage("关注成功！")
                                .addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        GongZhongHaoInfoActivity.this.finish();
                                    }
                                }).show();
                        freshUi();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes,
                                  Throwable throwable) {

            }
        });
    }

    /**
     * Sets sortName to the pinyin of realName and sortLetters to its first letter in upper case:
     * pinyin "li" gives "L", while a first character outside A to Z gives "#". A record with
     * isSortFilter set always gets "$". The same object is changed and returned.
     */
    public SdkContacts fillDataLetters(SdkContacts sdkContacts) {
        String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());
        sdkContacts.setSortName(pinyin);
        String sortString = pinyin.substring(0, 1).toUpperCase();
        if (sortString.matches("[A-Z]")) {
            sdkContacts.setSortLetters(sortString);
        } else {
            sdkContacts.setSortLetters("#");
        }
        if (sdkContacts.isSortFilter()) {
            sdkContacts.setSortLetters("$");
        }
        return sdkContacts;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 99, so only that result from the settings screen closes this screen.
        if (requestCode == 99 &&
                resultCode == 99) {

            this.finish();
        }
    }

    @Override
    public void leftClick() {
        this.finish();
    }

    @Override
    public void onResume() {

        // The guide image fills the screen and is shown on every resume until it is tapped; the
        // tap clears the stored flag and hides the guide.
        boolean first = SdkSharedPreferenceGetData.getFirstBusyCard(getApplicationContext());
        if(first){
            final ImageView tv_showNewUserGuide = new ImageView(getApplicationContext());
            tv_showNewUserGuide.setScaleType(ImageView.ScaleType.FIT_XY);

            Bitmap bitmap = DynamicLayoutUtil.getBitmapFromAssets(getApplicationContext(), "shangjiampyindao.png");
            if (bitmap == null) {
                return;
            }
            tv_showNewUserGuide.setImageBitmap(bitmap);
            showFirstGuideStub(tv_showNewUserGuide);
            tv_showNewUserGuide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    SdkSharedPreferenceSetData.setFirstBusyCard(GongZhongHaoInfoActivity.this,false);
                    hideFirstGuideStub();
                }
            });
        }

        super.onResume();
    }
}
