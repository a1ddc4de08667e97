/*
 * Provides the base for the app's activities. onCreate applies a slide transition, takes a Volley
 * queue, pushes the activity onto SdkActivityManager's stack, then calls the three abstract hooks
 * in order. setContentView finds the shared header views and wires the text buttons, and the
 * helper methods show toasts, dialogs, an empty-list stub and an overlay view on the window's
 * decor view. filterJson reads the server's status and message fields and reacts to known status
 * codes. Pause and resume report to SdkManager, and finish and onDestroy take the activity off the
 * stack.
 */
package com.renvarex;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbStrUtil;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.activity.LoginAuxActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.utils.DisplayUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends FragmentActivity {

    public static final String tag = "BaseActivity";
    /**
     * Set in onCreate before the hooks run, so subclasses can use it from initUIData onward.
     */
    public RequestQueue requestQueue;
    /**
     * noRecordContent is the stub last inflated by any showNoRecordStub overload;
     * noRecordContrainId is the container id used by the id overload, with 0 meaning none is shown
     * that way.
     */
    private View noRecordContent;
    private int noRecordContrainId;
    protected ViewGroup contrainView;
    /**
     * Header views are looked up in setContentView; any may be null when the layout lacks that id,
     * and the header helpers further down assume they exist.
     */
    protected RelativeLayout rela_header;
    protected ImageButton iv_leftButton;
    protected ImageButton iv_rightButton;
    protected TextView tv_title;
    protected TextView tv_leftButton;
    protected TextView tv_rightButton;
    /**
     * fLayout wraps the overlay view and its shading layer, firstView is the overlay view while
     * shown, and width is the screen width in pixels recorded at show time so that hide takes the
     * same branch.
     */
    private RelativeLayout fLayout;
    private View firstView;
    private int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        requestQueue = MyRequestQueue.getRequestQueue(0);
        // 放入栈中
        SdkActivityManager.getInstance().pushOneActivity(this);

        // The hooks run in this fixed order once the queue is set and the activity is on the
        // stack, so a layout set in initUIData gives the later hooks the header fields.
        initUIData();
        setEventListener();
        processAppLogic();
    }

    public abstract void initUIData();

    public abstract void setEventListener();

    public abstract void processAppLogic();

    @Override
    protected void onPause() {
        super.onPause();
        // 切换退出动画
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        // Paired with onResume's call: -1 is sent here as the activity leaves the foreground, and
        // 1 there when it returns.
        SdkManager.getInstance().setForeBack(-1, false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().setForeBack(1, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 移除栈中
        SdkActivityManager.getInstance().removeOneActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and routes through the View overload, so layouts given by
        // resource id also get the header lookup and title.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // The root must be a ViewGroup, or this cast throws ClassCastException.
        contrainView = (ViewGroup) view;
        rela_header = (RelativeLayout) view.findViewById(R.id.rela_header);
        iv_leftButton = (ImageButton) view.findViewById(R.id.iv_leftButton);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        iv_rightButton = (ImageButton) view.findViewById(R.id.iv_rightButton);

        tv_leftButton = (TextView) view.findViewById(R.id.tv_leftButton);
        tv_rightButton = (TextView) view.findViewById(R.id.tv_rightButton);

        // Only the text buttons get listeners; each is null-checked so layouts without these ids
        // still load.
        if (tv_leftButton != null) {
            tv_leftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHeaderLeftTvClick(view);
                }
            });
        }
        if (tv_rightButton != null) {
            tv_rightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onHeaderRightTvClick(view);
                }
            });
        }
        // Runs last because it needs tv_title, found above.
        initHeader();
    }

    private void initHeader() {
        // The root view's tag, when set, becomes the title; tv_title must then exist in the
        // layout.
        if (contrainView != null && contrainView.getTag() != null) {
            tv_title.setText(contrainView.getTag().toString());

        }
    }

    /**
     * 处理 头部左侧图片按钮 如果不想实始化不调父类 just like this
     *
     * @param view
     */
    public void onHeaderLeftButtonClick(View view) {
        finish();
    }

    /**
     * 处理 头部右侧图片按钮
     *
     * @param view
     */
    public void onHeaderRightButtonClick(View view) {


    }

    /**
     * 处理 头部左侧文本按钮
     *
     * @param view
     */
    public void onHeaderLeftTvClick(View view) {
        // Called from the listener set in setContentView; closes the activity unless a subclass
        // overrides it.
        finish();
    }

    /**
     * 处理 头部右侧文本按钮
     *
     * @param view
     */
    public void onHeaderRightTvClick(View view) {

    }

    protected void setHeaderTitle(String str) {

    }

    /**
     * The stack entry pushed in onCreate is removed here, and again in onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        // 移除栈中
        SdkActivityManager.getInstance().removeOneActivity(this);
    }


    /**
     * 验证服务器的Json 错误
     *
     * @param jsonObject
     * @throws Exception
     */
    public void filterJson(JSONObject jsonObject) throws Exception {
        filterJson(jsonObject, false, true);
    }

    /**
     * 验证服务器的Json 错误
     *
     * @param jsonObject  返回的数据
     * @param showOKMsg   是否显示提示
     * @param showErroMsg 是否显示提示
     * @throws Exception
     */
    public void filterJson(JSONObject jsonObject, boolean showOKMsg, boolean showErroMsg) throws Exception {

        // Both fields come back null when absent, so a response with no "m" skips all status
        // handling below.
        String status = parseJsonToString(jsonObject, "s");
        String msg = parseJsonToString(jsonObject, "m");
        if (!AbStrUtil.isEmpty(msg)) {
            // Entries are split on ';' and each keeps the segment after its first ':', e.g.
            // "a:Name empty;b:Too long" gives ["Name empty", "Too long"]; only the first entry is
            // ever shown.
            String[] errors = msg.split(";");
            String[] errors_msg = new String[errors.length];
            for (int i = 0; i < errors.length; i++) {
                try {
                    // An entry with no ':' has no index 1, so the ArrayIndexOutOfBoundsException
                    // is caught and the whole entry is kept; "x:y:z" keeps only "y".
                    errors_msg[i] = errors[i].split(":")[1];
                } catch (Exception e) {
                    errors_msg[i] = errors[i];
                }
            }

            // Status "1" toasts only when showOKMsg is set and "-1" only when showErroMsg is set;
            // the one-argument overload passes false and true.
            if (!AbStrUtil.isEmpty(status)) {
                // -200=可能有新用户登录，或者登录系统超时！(Session解析异常)
                if (status.equals("1") && showOKMsg) {
                    showToastMsg(errors_msg[0]);
                }
                if (status.equals("-1") && showErroMsg) {
                    showToastMsg(errors_msg[0]);
                }

                if (status.equals("-200")) {
                    // The stored login flag is cleared before the session-failure dialog appears.
                    MySharedPreferenceSetData.setIsLogin(false);
                    HooXinDialogUtil.getLoginSessionFailureDialog(this).show();
                }
                if (status.equals("-700")) {
                    // -700 shows the first message in a dialog instead of a toast.
                    this.showDialogMsg(errors_msg[0]);
                }
                if (status.equals("-800") || status.equals("-801")) {
                    // -800 and -801 ignore the message and show a fixed server-error dialog.
                    new HooXinAlertDialog(this)
                            .setCancelableDialog(true)
                            .setMessage("服务器错误！")
                            .setRightButtonText("知道了").show();
                }
            }
        }

        String e = parseJsonToString(jsonObject, "e");
        if (!AbStrUtil.isEmpty(e)) {

        }

        String data = parseJsonToString(jsonObject, "d");
        if (!AbStrUtil.isEmpty(data)) {

        }

    }


    /**
     * Clears the login flag and cached user info, then opens LoginAuxActivity without finishing
     * this activity.
     */
    public void ZhuXiao() {
        MySharedPreferenceSetData.setIsLogin(false);
        AppUtil.removeAllUsersInfoChache(this);
        startActivity(new Intent(this, LoginAuxActivity.class));
    }

    public String parseJsonToString(JSONObject jsonObject, String sign) {
        String s = null;
        try {
            // getString returns non-string values in string form and throws for a missing key, so
            // a missing key yields null here.
            s = jsonObject.getString(sign);
        } catch (JSONException e) {
        }
        return s;
    }

    protected void showToastMsg(String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }

    protected void showDialogMsg(String str) {
        new HooXinAlertDialog(this)
                .setCancelableDialog(true)
                .setMessage(str)
                .setRightButtonText("知道了").show();
    }

    public void showToastException(Exception e) {
        // Only prints the stack trace; the user sees nothing.
        e.printStackTrace();
    }

    public void showToastVolleyError(VolleyError volleyError) {
        volleyError.printStackTrace();
        // The toast appears only when Config.isDebug() is true; otherwise the error is only
        // printed.
        if (Config.isDebug()) {
            showToastMsg("网络连接失败!");
        }
    }

    /**
     * 显示当列表没有查询到记录条时，默认的友好提示
     */
    public void showNoRecordStub(int id, String decs) {

        // A non-zero id means a stub was already shown through this overload, so later calls do
        // nothing until hidenNoRecordStub resets it.
        if (this.noRecordContrainId == 0) {
            View view = findViewById(id);
            // A missing id makes findViewById return null, which also fails this check and throws
            // the same RuntimeException.
            if (view instanceof ViewGroup) {
                this.noRecordContrainId = id;
                ViewGroup frameLayout = (ViewGroup) view;
                showNoRecordStub(frameLayout, decs);
            } else {
                throw new RuntimeException("显示当lieview列表没有查询到记录条时，默认的友好提示！(id设置有误。改View不是ViewGroup)");
            }
        }
    }

    /**
     * Each call replaces noRecordContent, so only the latest stub can be removed later. This
     * overload records no container id; hidenNoRecordStub removes the stub from its parent.
     */
    public void showNoRecordStub(ViewGroup frameLayout, String decs) {
        Log.d(tag, "显示当lieview列表没有查询到记录条时，默认的友好提示");
        this.noRecordContent = LayoutInflater.from(this).inflate(R.layout.viewstub_norecord, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.noRecordContent.setLayoutParams(layoutParams);
        TextView tv_notip = (TextView) noRecordContent.findViewById(R.id.tv_notip);
        if (!AbStrUtil.isEmpty(decs)) {
            tv_notip.setText(decs);
        }
        int index = 0;
        // In a FrameLayout the stub is added last so it draws over the other children; in any
        // other ViewGroup it becomes the first child.
        if (frameLayout instanceof FrameLayout) {
            index = frameLayout.getChildCount();
        }

        frameLayout.addView(this.noRecordContent, index); // 添加到原来的View上
    }

    /**
     * Works like the two-argument overload plus a custom image, and it also leaves any earlier
     * stub in place.
     */
    public void showNoRecordStub(ViewGroup frameLayout, String decs, int imgId) {
        Log.d(tag, "显示当lieview列表没有查询到记录条时，默认的友好提示");
        this.noRecordContent = LayoutInflater.from(this).inflate(R.layout.viewstub_norecord, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.noRecordContent.setLayoutParams(layoutParams);
        ImageView iv_img = (ImageView) noRecordContent.findViewById(R.id.iv_img);
        // The layout must contain iv_img, whose image is replaced by imgId.
        iv_img.setImageResource(imgId);

        TextView tv_notip = (TextView) noRecordContent.findViewById(R.id.tv_notip);
        if (!AbStrUtil.isEmpty(decs)) {
            tv_notip.setText(decs);
        }
        int index = 0;
        if (frameLayout instanceof FrameLayout) {
            index = frameLayout.getChildCount();
        }

        frameLayout.addView(this.noRecordContent, index); // 添加到原来的View上
    }

    public void showNoRecordStub(ViewGroup frameLayout, String decs, int imgId, boolean showCouponBtn) {
        Log.d(tag, "显示当lieview列表没有查询到记录条时，默认的友好提示");
        hidenNoRecordStub(); // a stub shown before is replaced, not stacked
        this.noRecordContent = LayoutInflater.from(this).inflate(R.layout.viewstub_norecord, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        this.noRecordContent.setLayoutParams(layoutParams);
        // The coupon view keeps its visibility from the layout unless showCouponBtn is true.
        if (showCouponBtn) {
            View tv_tuijian_coupons = this.noRecordContent.findViewById(R.id.tv_tuijian_coupons);
            tv_tuijian_coupons.setVisibility(View.VISIBLE);
        }

        ImageView iv_img = (ImageView) noRecordContent.findViewById(R.id.iv_img);
        iv_img.setImageResource(imgId);

        TextView tv_notip = (TextView) noRecordContent.findViewById(R.id.tv_notip);
        if (!AbStrUtil.isEmpty(decs)) {
            tv_notip.setText(decs);
        }
        int index = 0;
        if (frameLayout instanceof FrameLayout) {
            index = frameLayout.getChildCount();
        }

        frameLayout.addView(this.noRecordContent, index); // 添加到原来的View上
    }


    /**
     * Ignored while an overlay view is already shown; hideFirstGuideStub clears firstView so it
     * can be shown again.
     */
    public void showFirstGuideStub(View view) {
        if (this.firstView == null) {
            firstView = view;
            // A fixed id is needed so the shading layer below can refer to this view with
            // RelativeLayout.BELOW.
            firstView.setId(11);
            // The overlay goes on the window's decor view, so it covers the whole window, header
            // included.
            View v = getWindow().getDecorView();
            if (v instanceof ViewGroup) {
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                width = outMetrics.widthPixels;

                ViewGroup frameLayout = (ViewGroup) v;
                frameLayout.setId(10);
                ViewGroup.LayoutParams layoutParams2 = new
                        ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dip2px(this, 640));
                // ---------------------------------------------------------------
                if (width == 1152) {    // 需要特殊处理
                    // At this width the view goes straight onto the decor view with no wrapper or
                    // shading layer.
                    frameLayout.addView(view, layoutParams2);
                } else {
                    // Otherwise a full-screen RelativeLayout holds the view at its top, with a
                    // semi-transparent black layer filling the space below it.
                    fLayout = new RelativeLayout(this);
                    ViewGroup.LayoutParams layoutParams3 = new
                            ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    fLayout.setLayoutParams(layoutParams3);
                    frameLayout.addView(fLayout, layoutParams3); // 添加 relativeLayout

                    RelativeLayout bottomLayout = new RelativeLayout(this);
                    RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    bottomLayout.setBackgroundColor(Color.parseColor("#99000000"));
                    // BELOW resolves by id among fLayout's children, so adding the overlay view
                    // after this layer still places the layer beneath it.
                    layoutParams1.addRule(RelativeLayout.BELOW, firstView.getId());
                    fLayout.addView(bottomLayout, layoutParams1);

                    fLayout.addView(view, layoutParams2);
                }
            } else {
                throw new RuntimeException("传值View不是ViewGroup)");
            }
        }
    }

    public void hideFirstGuideStub() {
        if (this.firstView != null) {
            View v = getWindow().getDecorView();
            if (v instanceof ViewGroup) {
                ViewGroup frameLayout = (ViewGroup) v;
                // --------------------------------
                if (width == 1152) {    // 需要特殊处理
                    // width is kept from the show call, so the matching branch runs; removing
                    // fLayout also removes both of its children.
                    frameLayout.removeView(firstView);
                } else {
                    frameLayout.removeView(fLayout);
                }
                // Cleared so that showFirstGuideStub works again.
                firstView = null;
            } else {
                throw new RuntimeException("传值View不是ViewGroup)");
            }
        }
    }

    /**
     * 隐藏当noRecord
     */
    public void hidenNoRecordStub() {
        // The stub leaves the container it was added to, whichever overload showed it. Resetting
        // the id to 0 lets the stub be shown again.
        if (this.noRecordContent != null && this.noRecordContent.getParent() instanceof ViewGroup) {
            ((ViewGroup) this.noRecordContent.getParent()).removeView(this.noRecordContent);
        }
        this.noRecordContrainId = 0;
    }


    public void leftText(String strId) {
        // The image and text buttons share one header slot, so the image is hidden and the text
        // shown; both views must exist.
        iv_leftButton.setVisibility(View.GONE);
        tv_leftButton.setVisibility(View.VISIBLE);
        tv_leftButton.setText(strId);
    }

    /**
     * 无右图
     */
    public void rightText(String strId) {
        iv_rightButton.setVisibility(View.GONE);
        tv_rightButton.setVisibility(View.VISIBLE);
        tv_rightButton.setText(strId);
    }

    public void rightGone() {
        iv_rightButton.setVisibility(View.GONE);
        tv_rightButton.setVisibility(View.GONE);
    }

    public void setRightImage(int imageResource) {
        // Shows the image button but leaves tv_rightButton's visibility as it was.
        iv_rightButton.setImageResource(imageResource);
        iv_rightButton.setVisibility(View.VISIBLE);
    }

}
