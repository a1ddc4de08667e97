/*
 * Builds, in code, a phone verification form below a header. Inside a 16 dp padded column it
 * stacks an avatar image, then a row with a phone field and a fetch button. Below come a code
 * field, a verify button and a small centred text that fills the remaining space. Images and state
 * backgrounds are loaded from app assets by file name through DynamicLayoutUtil. The input views
 * and buttons get string tags, published as constants, so controlling code can find them with
 * findViewWithTag. The header and avatar are exposed through getters.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class LoginSdkView extends LinearLayout{
	
	
	
	private Context context;
	
	
	private HeaderSdkView headerSdkView;

	/**
	 * findViewWithTag matches with equals, so any string equal to one of these constants finds its
	 * view.
	 */
	public static final String btn_getValidation_tag = "btn_getValidation_tag";

	public static final String btn_bindAccount_tag = "btn_bindAccount_tag";

	public static final String edit_phone_tag = "edit_phone_tag";

	public static final String edit_validation_tag = "edit_validation_tag";

	public static final String tv_versionName_tag = "tv_versionName_tag";
	private ImageView header_iv;

	public ImageView getHeader_iv() {
		return header_iv;
	}

	public LoginSdkView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.parseColor("#e6e6e6"));
		headerSdkView = new HeaderSdkView(context);
		headerSdkView.getTv_title().setText("验证号码");
		// The header's left icon is hidden and left-hand text is shown in its place.
		headerSdkView.getIv_leftButton().setVisibility(View.GONE);
		headerSdkView.setLeftText("取消");
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the header is full width and 50 dp tall.
        LayoutParams params = new LayoutParams(-1, DisplayUtil.dip2px(context, 50));
        addView(headerSdkView, params);
        LinearLayout main_layout = new LinearLayout(context);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        int l_padding = DisplayUtil.dip2px(context, 16);
        main_layout.setPadding(l_padding, l_padding, l_padding, l_padding);
        // The padded column fills everything below the header, so the last child can take the
        // leftover height.
        params = new LayoutParams(-1,-1);
        addView(main_layout,params);

		header_iv = new ImageView(context);
		header_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "img_header.png"));
		params = new LayoutParams(DisplayUtil.dip2px(context, 100), DisplayUtil.dip2px(context, 100));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		// The 2 dp padding insets the picture inside its fixed 100 dp square.
		int padding = DisplayUtil.dip2px(context, 2);
		header_iv.setPadding(padding, padding, padding, padding);
		main_layout.addView(header_iv, params);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		params = new LayoutParams(-1,-2);
		params.topMargin = DisplayUtil.dip2px(context, 5);
		main_layout.addView(layout,params);
		
		EditText edit_phone = new EditText(context);
		edit_phone.setTag(edit_phone_tag);
		edit_phone.setHint("电话号码");
		edit_phone.setPadding(DisplayUtil.dip2px(context, 8), 0, 0, 0);
		edit_phone.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "edit_border.png"));
		edit_phone.setTextSize(16);
		edit_phone.setTextColor(Color.BLACK);
		edit_phone.setHintTextColor(Color.parseColor("#cccccc"));
		// The phone input type brings up a phone keypad. setMaxEms caps the field's width in ems,
		// not the number of characters typed.
		edit_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		edit_phone.setMaxEms(12);
		edit_phone.setSingleLine(true);
        //可设置左边的图标
		Drawable img_username_ico = DynamicLayoutUtil.getDrawableFromAssets(context, "img_username_ico.png");
		edit_phone.setCompoundDrawablePadding(DisplayUtil.dip2px(context,8));
		// setCompoundDrawables draws the icon at the bounds set here, a 15.67 dp square; without
		// them the icon would have no size.
		img_username_ico.setBounds(0, 0, DisplayUtil.dip2px(context, 15.67f), DisplayUtil.dip2px(context, 15.67f));
		edit_phone.setCompoundDrawables(img_username_ico, null, null, null);
		// Weight 2 against the button's weight 1 gives the field two thirds of the row width. For
		// example, a 300 px row minus the button's 2 dp margin is split 2:1.
		params = new LayoutParams(0, DisplayUtil.dip2px(context, 40));
		params.weight = 2;
		layout.addView(edit_phone, params);
		
		Button btn_getValidation = new Button(context);
		btn_getValidation.setTag(btn_getValidation_tag);
		btn_getValidation.setTextSize(16);
		btn_getValidation.setTextColor(Color.parseColor("#ffffff"));
		// The press shape (#6c6c6c) is darker than the normal one (#7c7c7c). Both are
		// square-cornered fills with no stroke colour given.
		Drawable btn_general_gray_press = DynamicLayoutUtil.createShape(0,null,"#6c6c6c",0);
		Drawable btn_general_gray_normal = DynamicLayoutUtil.createShape(0,null,"#7c7c7c",0);
		// The darker shape is passed for the first two states, null for the third and the lighter
		// shape for the last.
		btn_getValidation.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(btn_general_gray_press, btn_general_gray_press, null, btn_general_gray_normal));
		btn_getValidation.setText("获取");
		params = new LayoutParams(0, DisplayUtil.dip2px(context, 39));
		params.weight = 1;
		params.leftMargin = DisplayUtil.dip2px(context, 2);
		layout.addView(btn_getValidation,params);
		
		EditText edit_validation = new EditText(context);
		edit_validation.setTag(edit_validation_tag);
		edit_validation.setInputType(InputType.TYPE_CLASS_NUMBER);
		edit_validation.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "edit_border.png"));
		edit_validation.setHint("验证码");
		edit_validation.setTextColor(Color.BLACK);
		edit_validation.setTextSize(16);
		edit_validation.setHintTextColor(Color.parseColor("#cccccc"));
		edit_validation.setFocusable(true);
		edit_validation.setSingleLine(true);
		// The code field is the last input, so its keyboard shows a Done action instead of Next.
		edit_validation.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_validation.setPadding(DisplayUtil.dip2px(context, 8), 0, 0, 0);
		params = new LayoutParams(-1, DisplayUtil.dip2px(context, 40));
		params.topMargin = DisplayUtil.dip2px(context, 10);
		//可设置左边的图标
		Drawable img_validationcode_ico = DynamicLayoutUtil.getDrawableFromAssets(context, "img_validationcode_ico.png");
		img_validationcode_ico.setBounds(0, 0, DisplayUtil.dip2px(context, 15.67f), DisplayUtil.dip2px(context, 15.67f));
		edit_validation.setCompoundDrawables(img_validationcode_ico, null, null, null);
		edit_validation.setCompoundDrawablePadding(DisplayUtil.dip2px(context,8));
		main_layout.addView(edit_validation,params);
		
		Button btn_bindAccount = new Button(context);
		btn_bindAccount.setTag(btn_bindAccount_tag);
		// The state background is assembled from four asset images by name; the third slot uses a
		// different image from the other three.
		btn_bindAccount.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(context, "btn_login_press.png", "btn_login_press.png", "btn_hqyzm_normal.png", "btn_login_normal.png"));
		btn_bindAccount.setTextColor(Color.parseColor("#ffffff"));
		btn_bindAccount.setTextSize(16);
		btn_bindAccount.setText("验证");
		params = new LayoutParams(-1, DisplayUtil.dip2px(context, 40));
		params.topMargin = DisplayUtil.dip2px(context, 5);
		main_layout.addView(btn_bindAccount, params);

		TextView tv_versionName = new TextView(context);
		tv_versionName.setTag(tv_versionName_tag);
		tv_versionName.setTextColor(Color.parseColor("#666666"));
		tv_versionName.setTextSize(10);
		// Filling the remaining space with centred gravity places this small text in the middle of
		// the leftover area below the verify button.
		params = new LayoutParams(-1, -1);
		tv_versionName.setText("客服电话: 000-00000000");
		tv_versionName.setGravity(Gravity.CENTER);
		main_layout.addView(tv_versionName, params);
	}
	
	
	public HeaderSdkView getHeaderSdkView() {
		return headerSdkView;
	}

}
