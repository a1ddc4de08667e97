/*
 * Draws a yellow title bar in code with a back icon on the left, a centred title, and optional
 * right-side controls. The left and right slots each hold an icon and a text view that overlap in
 * the same place; the setters choose which one is visible. Tags on the icons and title let other
 * code find them with findViewWithTag, and the getters give direct access for listeners and
 * styling.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.AbImageUtil;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * RelativeLayout so the title can be centred in the bar regardless of the side controls.
 */
public class HeaderSdkView extends RelativeLayout {

	public final static String iv_leftButton_tag = "iv_leftButton";
	public final static String tv_title_tag = "tv_title";
	public final static String iv_rightButton_tag = "iv_rightButton";
	private Context context;
	private ImageView iv_leftButton, iv_rightButton;
	private TextView tv_title;
	private TextView tv_leftButton, tv_rightButton;

	public HeaderSdkView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private void init(){
		this.setBackgroundColor(Color.parseColor("#ffd705"));
		iv_leftButton = new ImageView(context);
		iv_leftButton.setTag(iv_leftButton_tag);
		Bitmap tempBitmap = DynamicLayoutUtil.getBitmapFromAssets(context, "icon_return_hover.png");
		// The back icon is scaled to 26dp square from a bitmap asset. The extra padding (16dp
		// left, 30dp right) widens the tap area without enlarging the image.
		Bitmap bitmap = AbImageUtil.getScaleBitmap(tempBitmap, DynamicLayoutUtil.dip2px(context, 26), DynamicLayoutUtil.dip2px(context, 26));
		iv_leftButton.setImageBitmap(bitmap);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		iv_leftButton.setPadding(DisplayUtil.dip2px(context,16),0,DisplayUtil.dip2px(context,30f),0);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(iv_leftButton,params);

		tv_leftButton = new TextView(context);
		LayoutParams leftTvParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		leftTvParams.leftMargin = DisplayUtil.dip2px(context,16.67f);
		tv_leftButton.setTextSize(17f);
		leftTvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tv_leftButton.setGravity(Gravity.CENTER_VERTICAL);
		tv_leftButton.setTextColor(Color.parseColor("#693900"));
		tv_leftButton.setClickable(true);
		// Hidden by default; setLeftText shows it in place of the back icon.
		tv_leftButton.setVisibility(GONE);
		addView(tv_leftButton,leftTvParams);


		tv_title = new TextView(context);
		tv_title.setTag(tv_title_tag);
		tv_title.setSingleLine();
		tv_title.setTextColor(Color.parseColor("#693900"));
		tv_title.setTextSize(20f);
		// The title is limited to 11 ems on one line and ends with an ellipsis, which keeps long
		// titles clear of the side controls.
		tv_title.setMaxEms(11);
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params1.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(tv_title, params1);

		iv_rightButton = new ImageView(context);
		iv_rightButton.setTag(iv_rightButton_tag);
		iv_rightButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
		LayoutParams params2 = new LayoutParams(DisplayUtil.dip2px(context,23.33f),
				DisplayUtil.dip2px(context,23.33f));
		params2.rightMargin = DisplayUtil.dip2px(context,16.67f);
		params2.addRule(RelativeLayout.CENTER_VERTICAL);
		// The right icon and the right text both align to the parent's right edge, so if both are
		// shown they draw in the same spot.
		params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(iv_rightButton, params2);
		iv_rightButton.setVisibility(View.INVISIBLE);

		tv_rightButton = new TextView(context);
		tv_rightButton.setTextColor(Color.parseColor("#693900"));
		tv_rightButton.setTextSize(17f);
		tv_rightButton.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams tv_rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		int padding = DisplayUtil.dip2px(context,16.67f);
		tv_rightButton.setPadding(padding,0,padding,0);
		tv_rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tv_rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(tv_rightButton,tv_rightParams);
		tv_rightButton.setVisibility(GONE);
		

	}

	/**
	 * The listener goes only on the back icon; when setLeftText is used, the text view needs its
	 * own listener through getLeftText.
	 */
	public void setLeftClick(OnClickListener onClickListener) {
		iv_leftButton.setOnClickListener(onClickListener);
	}

	public void setRightClick(OnClickListener onClickListener) {
		iv_rightButton.setOnClickListener(onClickListener);
	}

	/**
	 * INVISIBLE keeps the icon's space, so the layout does not shift; setRightImageVisible instead
	 * uses GONE.
	 */
	public void setLeftVisible(boolean showLeft) {
		iv_leftButton.setVisibility((showLeft ? View.VISIBLE : View.INVISIBLE));
	}

	public void setRightVisible(boolean showRight) {
		iv_rightButton.setVisibility((showRight ? View.VISIBLE
				: View.INVISIBLE));
	}

	public ImageView getIv_leftButton() {
		return iv_leftButton;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public ImageView getIv_rightButton() {
		return iv_rightButton;
	}

	public void setLeftDrawable(Drawable src) {
		iv_leftButton.setImageDrawable(src);
	}

	/**
	 * Setting a drawable also makes the right icon visible, which is hidden after init.
	 */
	public void setRightDrawable(Drawable src) {
		iv_rightButton.setImageDrawable(src);
		iv_rightButton.setVisibility(VISIBLE);
	}

	public void setRightText(String text) {
		tv_rightButton.setText(text);
		tv_rightButton.setVisibility(VISIBLE);

	}

	public TextView getRinghtText() {
		return tv_rightButton;
	}

	/**
	 * Swaps the back icon for text: the icon becomes GONE, so only the text occupies the left
	 * slot.
	 */
	public void setLeftText(String text) {
		tv_leftButton.setText(text);
		tv_leftButton.setVisibility(VISIBLE);
		iv_leftButton.setVisibility(GONE);
	}

	public TextView getLeftText() {
		return tv_leftButton;
	}

	public void setRightImageVisible(boolean visible) {
		iv_rightButton.setVisibility(visible ? VISIBLE : GONE);
	}
}
