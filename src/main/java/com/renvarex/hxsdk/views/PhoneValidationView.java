/*
 * Builds a phone-verification screen in code. It has a header with a cancel text in place of the
 * back icon, then a white block with a phone field and its hidden clear icon, a code field beside
 * a get-code button, a confirm button, and a privacy-statement link near the bottom. Apart from
 * that link, nothing here reacts to input. Each interactive child carries one of the public tag
 * constants, so the owning screen finds it with findViewWithTag and attaches listeners, validation
 * and visibility changes, such as showing the clear icon.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.WebViewActivity;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.utils.AbImageUtil;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class PhoneValidationView extends LinearLayout {

    /**
     * Code that looks up children should use these constants, not literal strings, because
     * findViewWithTag matches on the exact string value.
     */
    public static final String btn_bindAccount_tag = "btn_bindAccount_tag";
    public static final String edit_phone_tag = "edit_phone_tag";
    public static final String delete_phoneNum_tag = "delete_phoneNum_tag";
    /**
     * Despite its name, this tag is set on the privacy-statement link.
     */
    public static final String tv_versionName_tag = "tv_versionName_tag";
    public static final String btn_getValidation_tag = "btn_getValidation_tag";
    public static final String edit_validation_tag = "edit_validation_tag";
    private HeaderSdkView headerSdkView;

    public PhoneValidationView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#e6e6e6"));

        headerSdkView = new HeaderSdkView(getContext());
        headerSdkView.getTv_title().setText("手机验证");
        // The left icon is hidden and text takes its place, so the header's left side shows the
        // cancel label.
        headerSdkView.getIv_leftButton().setVisibility(View.GONE);
        headerSdkView.setLeftText("取消");

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 50));
        addView(headerSdkView, params);


        LinearLayout main_layout = new LinearLayout(getContext());
        main_layout.setOrientation(LinearLayout.VERTICAL);

        int normal_margin = DisplayUtil.dip2px(getContext(), 16);

        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 10dp top and bottom gaps let the gray root background show as bands around the white
        // input block.
        params1.setMargins(0, DynamicLayoutUtil.dip2px(getContext(), 10), 0, DynamicLayoutUtil.dip2px(getContext(), 10));
        main_layout.setBackgroundColor(Color.parseColor("#ffffff"));
        addView(main_layout, params1);

        LinearLayout phoneLayout = new LinearLayout(getContext());
        phoneLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        phoneLayout.setGravity(Gravity.CENTER_VERTICAL);
        phoneLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        main_layout.addView(phoneLayout, params2);


        EditText edit_phone = new EditText(getContext());
        edit_phone.setTag(edit_phone_tag);
        edit_phone.setHint("手机号");
        edit_phone.setPadding(DisplayUtil.dip2px(getContext(), 18), 0, 0, 0);
        edit_phone.setBackgroundColor(Color.parseColor("#ffffff"));
        edit_phone.setTextSize(14);
        edit_phone.setTextColor(Color.BLACK);
        edit_phone.setHintTextColor(Color.parseColor("#999999"));
        // TYPE_CLASS_PHONE brings up a phone keypad. setMaxEms caps the field's width in ems and
        // does not limit how many digits can be typed.
        edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        edit_phone.setMaxEms(12);
        edit_phone.setSingleLine(true);
        Drawable img_username_ico = DynamicLayoutUtil.getDrawableFromAssets(getContext(), "img_username_ico.png");
        edit_phone.setCompoundDrawablePadding(DisplayUtil.dip2px(getContext(), 8));
        // The bounds must be set first, because setCompoundDrawables uses them as given; 15.67dp
        // squares keep the phone and code icons the same size.
        img_username_ico.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 15.67f), DisplayUtil.dip2px(getContext(), 15.67f));
        edit_phone.setCompoundDrawables(img_username_ico, null, null, null);
        LayoutParams params3 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 50));
        // With MATCH_PARENT width and weight 1, the field first claims the whole row, then gives
        // back exactly the width the delete icon and its margins need, so it shrinks only while
        // the icon is visible.
        params3.weight = 1;

        phoneLayout.addView(edit_phone, params3);

        ImageView iv_deleteNum = new ImageView(getContext());
        iv_deleteNum.setTag(delete_phoneNum_tag);
        // Starts GONE, so the phone field spans the full row until the owner shows the icon
        // through delete_phoneNum_tag.
        iv_deleteNum.setVisibility(View.GONE);

        Drawable iv_general_gray_press = DynamicLayoutUtil.createShape(GradientDrawable.OVAL, "#cccccc", "#f7f7f7", DynamicLayoutUtil.dip2px(getContext(), 15));
        Drawable iv_general_gray_normal = DynamicLayoutUtil.createShape(GradientDrawable.OVAL, "#cccccc", "#ffffff", DynamicLayoutUtil.dip2px(getContext(), 15));
        iv_deleteNum.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(iv_general_gray_press, iv_general_gray_press, null, iv_general_gray_normal));
        Bitmap del_tempBitmap = DynamicLayoutUtil.getBitmapFromAssets(context, "emotionstore_progresscancelbtn.png");//删除图标
        Bitmap del_normal = AbImageUtil.getScaleBitmap(del_tempBitmap,
                DynamicLayoutUtil.dip2px(context, 20), DynamicLayoutUtil.dip2px(context, 20));
        iv_deleteNum.setImageBitmap(del_normal);

        LayoutParams params4 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params4.leftMargin = DisplayUtil.dip2px(getContext(), 2);
        params4.rightMargin = DynamicLayoutUtil.dip2px(getContext(), 16);
        phoneLayout.addView(iv_deleteNum, params4);


        View view = new View(getContext());
        view.setBackgroundColor(Color.parseColor("#e6e6e6"));
        // This addView overload takes width and height directly; a height of 1 makes a one-pixel
        // divider.
        main_layout.addView(view, LayoutParams.MATCH_PARENT, 1);


        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params5 = new LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));
        main_layout.addView(layout, params5);

        EditText edit_validation = new EditText(getContext());
        edit_validation.setTag(edit_validation_tag);
        edit_validation.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Resource id 0 clears the default EditText background, which removes the underline so the
        // field blends into the white row.
        edit_validation.setBackgroundResource(0);
        edit_validation.setHint("验证码");
        edit_validation.setTextColor(Color.BLACK);
        edit_validation.setTextSize(14);
        edit_validation.setHintTextColor(Color.parseColor("#999999"));
        edit_validation.setFocusable(true);
        edit_validation.setSingleLine(true);
        // With single-line input, the keyboard's action key shows Done.
        edit_validation.setImeOptions(EditorInfo.IME_ACTION_DONE);
        edit_validation.setPadding(DisplayUtil.dip2px(getContext(), 18), 0, 0, 0);
        // Width 0 with weight 2 here, and weight 1 on the button, splits the row 2:1 after the
        // button's margins are set aside. For example, 900 px left over gives 600 px to the field
        // and 300 px to the button.
        LayoutParams params6 = new LayoutParams(0, DisplayUtil.dip2px(getContext(), 50));
        params6.weight = 2;
        Drawable img_validationcode_ico = DynamicLayoutUtil.getDrawableFromAssets(getContext(), "img_validationcode_ico.png");
        img_validationcode_ico.setBounds(0, 0, DisplayUtil.dip2px(getContext(), 15.67f), DisplayUtil.dip2px(getContext(), 15.67f));
        edit_validation.setCompoundDrawables(img_validationcode_ico, null, null, null);
        edit_validation.setCompoundDrawablePadding(DisplayUtil.dip2px(getContext(), 8));

        layout.addView(edit_validation, params6);

        Button btn_getValidation = new Button(getContext());
        btn_getValidation.setTag(btn_getValidation_tag);
        btn_getValidation.setTextSize(14);
        btn_getValidation.setTextColor(Color.parseColor("#ffd705"));

        Drawable btn_general_gray_press = DynamicLayoutUtil.createShape(GradientDrawable.OVAL, "#cccccc", "#f7f7f7", DynamicLayoutUtil.dip2px(getContext(), 3));
        Drawable btn_general_gray_normal = DynamicLayoutUtil.createShape(GradientDrawable.OVAL, "#cccccc", "#ffffff", DynamicLayoutUtil.dip2px(getContext(), 3));
        btn_getValidation.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(btn_general_gray_press, btn_general_gray_press, null, btn_general_gray_normal));
        // The vertical padding of 10 is raw pixels, not dp.
        btn_getValidation.setPadding(0, 10, 0, 10);
        btn_getValidation.setText("获取验证码");
        LayoutParams params7 = new LayoutParams(0, DisplayUtil.dip2px(getContext(), 35));
        params7.weight = 1;
        params7.leftMargin = DisplayUtil.dip2px(getContext(), 2);
        params7.rightMargin = DynamicLayoutUtil.dip2px(getContext(), 16);
        layout.addView(btn_getValidation, params7);

        View view1 = new View(getContext());
        view1.setBackgroundColor(Color.parseColor("#e6e6e6"));
        main_layout.addView(view1, LayoutParams.MATCH_PARENT, 1);

        Button btn_bindAccount = new Button(getContext());
        btn_bindAccount.setTag(btn_bindAccount_tag);
        Drawable notmal = new ColorDrawable(Color.parseColor("#ffd705"));
        Drawable press = new ColorDrawable(Color.parseColor("#ffd205"));
        btn_bindAccount.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(press, press, null, notmal));
        btn_bindAccount.setTextColor(Color.parseColor("#693900"));
        btn_bindAccount.setTextSize(14);
        btn_bindAccount.setText("确认");
        LayoutParams params8 = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getContext(), 40));
        params8.setMargins(DynamicLayoutUtil.dip2px(getContext(), 16), 0, DynamicLayoutUtil.dip2px(getContext(), 16), 0);
        // The confirm button sits outside the white block, directly on the gray root, with 16dp
        // side margins.
        addView(btn_bindAccount, params8);


        FrameLayout frmae = new FrameLayout(getContext());
        TextView tv_versionName = new TextView(getContext());
        tv_versionName.setTag(tv_versionName_tag);
        tv_versionName.setTextColor(Color.parseColor("#693900"));
        tv_versionName.setTextSize(16);
        tv_versionName.setText("《呼信用户隐私声明》");
        tv_versionName.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams frame_lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered at the bottom of the frame with a 30dp gap. The frame takes up the leftover
        // height, so the link sits near the bottom of the screen.
        frame_lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        frame_lp.bottomMargin = DynamicLayoutUtil.dip2px(getContext(), 30);
        frmae.addView(tv_versionName, frame_lp);

        tv_versionName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到隐私声明
                Intent intent = new Intent(getContext(), SdkHuxinActivity.class);
                // Opens the privacy statement inside the host SdkHuxinActivity, which is told to
                // show WebViewActivity through extra.className and gets the title and page URL as
                // extras. No FLAG_ACTIVITY_NEW_TASK is added, so this relies on the view's context
                // being an Activity.
                intent.putExtra("INTENT_TITLE", "呼信用户隐私声明");
                intent.putExtra("INTENT_URL", AppServiceUrl_SDK.PrivacyStatementHtml);
                intent.putExtra("extra.className", WebViewActivity.class.getName());
                getContext().startActivity(intent);
            }
        });
        // Weight 1 on a MATCH_PARENT-high frame makes it take all the height left below the
        // confirm button, which is what lets the bottom-gravity link reach the bottom of the
        // screen.
        addView(frmae, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * The header is the only child kept in a field; it is exposed so the owner can wire its cancel
     * text.
     */
    public HeaderSdkView getHeaderSdkView() {
        return headerSdkView;
    }

}
