/*
 * A menu button row with an icon and a label; when it is given sub-items, it builds a popup of
 * child ListButtonView rows and shows it above itself on click. setSubButtonItems decides whether
 * the icon shows and creates the popup. addSubButton fills the single reused linear_subItem
 * container with one child per item and copies hisPhone into each. Every click also acts on
 * buttonData by type: 6 passes name and value to U.startWebViewActivity, and 5 posts the value to
 * the menu service and, when the reply's "s" is "1", saves a type 46 message built from the reply
 * through JWrapper. setButtonData must be called before any click, since onClick reads it.
 */
package com.renvarex.hxsdk.views.listbutton;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表按钮视图，包含（点击事件，子按钮视图）
 */
public class ListButtonView extends LinearLayout implements View.OnClickListener {
    private static final String tag = "ListButtonView";

    private TextView tv_text;
    private ImageView iv_img;
    private PopupWindow popupWindow;
    private ListSubButtonLayoutView linear_subItem;
    /**
     * Starts as an empty list so createPopupWindow can run on a fresh view; setSubButtonItems
     * replaces it whole.
     */
    private List<ListButtonItem> subButtonItems = new ArrayList<ListButtonItem>();
    private ListButtonItem buttonData;

    private String hisPhone;

    /**
     * Cached screen position of the clicked view; (0,0) counts as unset, so the position is
     * measured only on the first show.
     */
    int[] location = new int[2];// 放置子布局相对于窗体的x,y位置

    // 构造方法
    public ListButtonView(Context context, ListButtonView parent) {
        super(context);
        init();
        invalidate();
    }


    private void init() {
        setClickable(true);
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc",
                "#80d9d9d9", 0);
        Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc",
                "#ffffff", 0);

        setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press,
                press, nomal));
        setOnClickListener(this);

        iv_img = new ImageView(getContext());
        iv_img.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_list_02.png"));
        iv_img.setPadding(0, 0, 10, 0);
        iv_img.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(iv_img, new LinearLayout.LayoutParams(
                DynamicLayoutUtil.dip2px(getContext(), 12),
                DynamicLayoutUtil.dip2px(getContext(), 12)));

        tv_text = new TextView(getContext());
        tv_text.setTextColor(Color.BLACK);
        tv_text.setTextSize(14);
        tv_text.setSingleLine();
        addView(tv_text, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        // Created once and reused for every popup; addSubButton clears it before refilling it.
        linear_subItem = new ListSubButtonLayoutView(getContext());
    }

    /**
     * 给当前按钮添加子按钮
     *
     * @param list 子按钮集合
     * @return 子按钮布局
     */
    public LinearLayout addSubButton(List<ListButtonItem> list) {
        // Clearing first stops repeated calls from stacking duplicate rows.
        linear_subItem.removeAllViews();
        linear_subItem.setOrientation(LinearLayout.VERTICAL);

        for (ListButtonItem listButtonItem : list) {
            // 使用ListButtonView设置子布局
            ListButtonView btn = new ListButtonView(getContext(), this);
            btn.setGravity(Gravity.CENTER);
            // 设置子按钮背景
            Drawable press = DynamicLayoutUtil.createShape(1, "#cccccc",
                    "#80d9d9d9", 0);
            Drawable nomal = DynamicLayoutUtil.createShape(1, "#cccccc",
                    "#ffffff", 0);
            btn.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press,
                    null, nomal));
            // hisPhone is copied when the child is created, so setHisPhone must run before
            // setSubButtonItems for the children to carry the right number.
            btn.setHisPhone(hisPhone);
            // 初始所有的子按钮不显示图片
            btn.getIv_img().setVisibility(View.GONE);
            btn.setButtonData(listButtonItem);
            btn.setText(listButtonItem.getName());
            btn.setPadding(30, 30, 30, 30);

            // Each row is 120 dp wide and wraps its content in height.
            linear_subItem.addView(btn, DisplayUtil.dip2px(getContext(), 120), LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        linear_subItem.setBackgroundDrawable(null);

        return linear_subItem;
    }

    public void createPopupWindow() {
        View contentView = addSubButton(subButtonItems);
        // The final true makes the popup focusable; its size wraps the sub-button container.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // A fully transparent background drawable, so the popup adds no visible frame around the
        // rows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showSubButton(View v) {
        if (popupWindow != null) {
            if (location[0] == 0 && location[1] == 0) {// 只执行一次，记住该控件在窗体中的相对位置
                v.getLocationOnScreen(location);// 获得x,y坐标
            }
            // y is moved up by the container's fill height so the popup sits above the button; for
            // example, a button top at y=800 with a fill height of 300 places the popup at y=500.
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
                    - linear_subItem.getFillHeight());
        }
    }

    public void hideSubButton() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public void setText(String text) {
        this.tv_text.setText(text);
    }

    public void setSubButtonItems(List<ListButtonItem> subButtonItems) {
        this.subButtonItems = subButtonItems;
        // An empty list only hides the icon; no popup is created on that path.
        if (subButtonItems.size() > 0) {
            iv_img.setVisibility(View.VISIBLE);
            createPopupWindow();
        } else {
            iv_img.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // 如果弹出框不为空
        if (popupWindow != null) {
            showSubButton(v);
        } else {
            hideSubButton();
        }
        Log.d(tag, "ListButtonView 无子项被点击..."
                + "type:" + buttonData.getType() + ","
                + "value:" + buttonData.getValue());
        // Types other than 5 and 6 do nothing beyond the popup handling above.
        switch (buttonData.getType()) {
            case 6:

                U.startWebViewActivity(getContext(), buttonData.getName(), buttonData.getValue(), false);

                break;

            case 5:

                // The bean gets its fixed fields here; the body and item fields are completed only
                // in onSuccess.
                final SdkMessage bean = new SdkMessage();
                bean.setPhone(hisPhone);
                bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(getContext()));
                bean.setIsMine(0);
                bean.setReadStatus(-1);
                bean.setTime(System.currentTimeMillis());
                bean.setMessageType(46);



                AsyncHttpClient client = new AsyncHttpClient();
                String viewpaksid = SdkSharedPreferenceGetData.getMySessionId(getContext());
                // The stored session id is sent as a PHPSESSID cookie only when one exists.
                if (viewpaksid != null) {
                    client.addHeader("Cookie", "PHPSESSID=" + viewpaksid);
                }
                RequestParams params = new RequestParams();
                try {
                    // The button value is appended to a relative path that the service receives as
                    // the "url" parameter.
                    params.put("url", "hxapi/msgitem/" + buttonData.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        if (responseBody != null) {
                            // Unicode escapes in the body are decoded before JSON parsing, and the
                            // decoded string is also stored as the message body.
                            String content = CharacterConvertUtil.unicodeToUtf8(new String(responseBody));
                            LogUtils.d("ListButtonView", "ListButtonView 无子项被点击-->图文Json:" + content);

                            try {
                                JSONObject jsonObject = new JSONObject(content);
                                String s = jsonObject.getString("s");
                                // A message is saved only when "s" equals "1"; other values are
                                // dropped, and a missing key or bad JSON throws JSONException,
                                // which is only printed.
                                if (s.equals("1")) {
                                    String msg_info = jsonObject.getString("msg_info");
                                    String items = jsonObject.getString("submsg");

                                    bean.setSendStatus(1);
                                    bean.setMessage(content);
                                    bean.setFrame_img(msg_info);
                                    bean.setFrame_item(items);

                                    // Persists the completed bean through the JWrapper instance
                                    // for this context.
                                    JWrapper.getInstance(getContext()).saveMessage(0, bean);


                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // A failed request or error status shows only a short toast; nothing is
                        // saved.
                        Toast.makeText(getContext(), "数据获取失败！",
                                Toast.LENGTH_SHORT).show();

                    }
                });

                break;
        }

    }

    public ListButtonItem getButtonData() {
        return buttonData;
    }

    public void setButtonData(ListButtonItem buttonData) {
        this.buttonData = buttonData;
    }

    public ImageView getIv_img() {
        return iv_img;
    }

    public void setIv_img(ImageView iv_img) {
        this.iv_img = iv_img;
    }

    public void setHisPhone(String hisPhone) {
        this.hisPhone = hisPhone;
    }

}
