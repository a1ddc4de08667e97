/*
 * Lays out one chat list row in code: an avatar (div_header), a middle column with tv_time above
 * linear_content, a status marker holding iv_status, and an iv_channel label below them. msgIo
 * mirrors the row: 1 puts the avatar on the left, and any other value puts it on the right with
 * the children in reverse order. The message-specific view is supplied afterwards through the
 * setContentLayout... methods, which add into linear_content. setTime, setSendStatus and
 * setChannel update the parts around it. initHorizontalStyle discards all of this and leaves only
 * a bare centred linear_content.
 */
package com.renvarex.hxsdk.views.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.DiscolourImageView;

public class BaseChatView extends RelativeLayout {

	private LinearLayout middileContentLayout,linear_content, linear_marker;
	private TextView tv_time,iv_channel;
	private DiscolourImageView div_header;
	private ImageView iv_status;
	private int msgIo;
	private RotateAnimation rotateAnimation;
	private int msgId;
	private View.OnClickListener onHeaderClick;
	/**
	 * Tag strings shared as constants; within this class only tv_time_tag is attached to a view.
	 */
	public static final String chat_text_view_tag = "chat_text_view_tag";
	public static final String sms_view_tag = "sms_view_tag";
	public static final String chatImageView_tag = "chatImageView_tag";
	public static final String chat_map_view_tag = "chat_map_view_tag";
	public static final String chat_location_view_tag = "chat_location_view_tag";
	public static final String chat_app_view_tag = "chat_app_view_tag";
	public static final String chat_business_view_tag = "chat_business_view_tag";
	public static final String chat_coupons_view_tag = "chat_coupons_view_tag";
	public static final String chat_forward_view_tag = "chat_forward_view_tag";
	public static final String chat_callshow_view_tag = "chat_callshow_view_tag";
	public static final String chat_notDisturb_view_tag = "chat_notDisturb_view_tag";
	public static final String chatHorizontalView_tag = "chatHorizontalView_tag";
	public static final String chat_horizontal_view_new_tag = "chat_horizontal_view_new_tag";
	public static final String tv_time_tag ="tv_time_tag";
	public static final String tu_wenlist_controllerview_tag ="tu_wenlist_controllerview_tag";

	public static final String div_header_tag ="div_header_tag";

	/**
	 * Delegates to the two-argument constructor with null attributes, then builds the row.
	 * initFlash must run before anything calls setSendStatus, which starts rotateAnimation.
	 */
	public BaseChatView(Context context, int msgIo, int dataType) {
		this(context, null);
		this.msgIo = msgIo;
		// AbsListView.LayoutParams is the parameter type a ListView or GridView parent expects for
		// its child rows.
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initFlash();
		initNormalStyle(msgIo, dataType);
	}

	public BaseChatView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	/**
	 * Appends rather than replaces, so calling this or the other append methods twice stacks both
	 * views in linear_content.
	 */
	public void setContentLayoutWrap(View view) {
		linear_content.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Picks the bubble background by side: the "from" image when msgIo is 1, the "to" image
	 * otherwise. It then appends the view like setContentLayoutWrap.
	 */
	public void setContentLayoutWrapTosms(View view) {

		if (msgIo == 1) {
			linear_content.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
					"item_chat_from_focuse.9.png"));
		} else {
			linear_content.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(),
					"item_chat_to_focuse.9.png"));
		}
		linear_content.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public void setContentLayoutMatchWidth(View view) {
		linear_content.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Adds 27 dp margins on both sides, so a full-width view is inset from the bubble edges.
	 */
	public void setContentLayoutMatchWidthToCall(View view) {
		LinearLayout.LayoutParams mlParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mlParams.setMargins(DynamicLayoutUtil.dip2px(getContext(), 27), 0, DynamicLayoutUtil.dip2px(getContext(), 27), 0);
		linear_content.addView(view, mlParams);
	}

	/**
	 * Clears linear_content first, so this is the only content setter that replaces what was
	 * there.
	 */
	public void setContentLayoutCustom(View view, int width, int height) {
		linear_content.removeAllViews();
		linear_content.addView(view, new LinearLayout.LayoutParams(width, height));
	}

	public void setContentBg(String name) {
		linear_content.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), name));
	}

	@SuppressLint("NewApi")
	private void initNormalStyle(int msgIo, int dataType) {
		msgId = msgIo;
		int padding = DynamicLayoutUtil.dip2px(getContext(), 10);
		setPadding(DynamicLayoutUtil.dip2px(getContext(), 13), padding,
				DynamicLayoutUtil.dip2px(getContext(), 13), padding);
		DynamicLayoutUtil.dip2px(getContext(), 15);
		LinearLayout parcentLayout = new LinearLayout(getContext());
		// The id lets iv_channel's RelativeLayout rule below place it BELOW this row, because
		// RelativeLayout rules refer to siblings by id.
		parcentLayout.setId(3333);
		parcentLayout.setOrientation(LinearLayout.HORIZONTAL);
		iv_channel = new TextView(getContext());
		iv_channel.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "time_sign_bg.9.png"));
		iv_channel.setTextColor(Color.WHITE);
		iv_channel.setTextSize(12);
		iv_channel.setPadding(
				DynamicLayoutUtil.dip2px(getContext(), 17),
				DynamicLayoutUtil.dip2px(getContext(), 5),
				DynamicLayoutUtil.dip2px(getContext(), 17),
				DynamicLayoutUtil.dip2px(getContext(), 5));
		iv_channel.setGravity(Gravity.CENTER_VERTICAL);
		// Starts GONE and shows only after setChannel(4).
		iv_channel.setVisibility(View.GONE);
		iv_channel.setText("已转成短信发送");
		RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				 DynamicLayoutUtil.dip2px(getContext(), 33));
		rLayoutParams.addRule(RelativeLayout.BELOW, parcentLayout.getId());
		rLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rLayoutParams.setMargins(DynamicLayoutUtil.dip2px(getContext(), 0), DynamicLayoutUtil.dip2px(getContext(), 17),
				DynamicLayoutUtil.dip2px(getContext(), 0), DynamicLayoutUtil.dip2px(getContext(), 0));

		div_header = new DiscolourImageView(getContext());
		div_header.setBackgroundResource(0);
		div_header.setClickable(true);
		div_header.setId(2);
		div_header.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(getContext(), "img_header.png"));
		// onHeaderClick is read at click time, so setOnHeaderClick may be called after
		// construction; while it is null, taps do nothing.
		div_header.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onHeaderClick != null) {
					onHeaderClick.onClick(v);
				}
			}
		});
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 40),
				DynamicLayoutUtil.dip2px(getContext(), 40));

		middileContentLayout = new LinearLayout(getContext());
		middileContentLayout.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 makes the middle column fill whatever width the avatar and marker
		// leave.
		LinearLayout.LayoutParams lpMiddile = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		lpMiddile.weight = 1;
		// ---------- 时间
		tv_time = new TextView(getContext());
		tv_time.setTag(tv_time_tag);
		tv_time.setTextSize(10f);
		tv_time.setVisibility(View.VISIBLE);
		tv_time.setGravity(Gravity.CENTER);
		tv_time.setTextColor(Color.parseColor("#999999"));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 8 dp time margin sits on the side facing the avatar: left for msgIo 1, right
		// otherwise.
		if (msgIo == 1) {
			middileContentLayout.setGravity(Gravity.LEFT);
			lp.setMargins(DynamicLayoutUtil.dip2px(getContext(), 8), 0, 0,
					DynamicLayoutUtil.dip2px(getContext(), 5));
		} else {
			middileContentLayout.setGravity(Gravity.RIGHT);
			lp.setMargins(0, 0, DynamicLayoutUtil.dip2px(getContext(), 8),
					DynamicLayoutUtil.dip2px(getContext(), 5));
		}
		middileContentLayout.addView(tv_time, lp);
		// ----------- 具体内容
		linear_content = new LinearLayout(getContext());
		linear_content.setId(4);
		linear_content.setGravity(Gravity.CENTER);
		linear_content.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Only dataType 0 gets an 8 dp gap between the bubble and the avatar side; any other
		// dataType sits flush.
		if (msgIo == 1) {
			if (dataType == 0) {
				lp3.setMargins(DynamicLayoutUtil.dip2px(getContext(), 8), 0, 0, 0);
			} else {
				lp3.setMargins(0, 0, 0, 0);
			}
		} else {
			if (dataType == 0) {
				lp3.setMargins(0, 0, DynamicLayoutUtil.dip2px(getContext(), 8), 0);
			} else {
				lp3.setMargins(0, 0, 0, 0);
			}

		}
		middileContentLayout.addView(linear_content, lp3);
		// ----- 状态
		linear_marker = new LinearLayout(getContext());
		linear_marker.setId(5);
		linear_marker.setOrientation(LinearLayout.HORIZONTAL);
		linear_marker.setGravity(Gravity.TOP);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		iv_status = new ImageView(getContext());
		iv_status.setScaleType(ImageView.ScaleType.FIT_XY);
		iv_status.setVisibility(View.GONE);
		linear_marker.addView(iv_status, new LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 18), DynamicLayoutUtil.dip2px(getContext(), 18)));
		RelativeLayout.LayoutParams parcentParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// 判断是否左右
		if (msgIo == 1) {
			parcentLayout.addView(div_header, lp1);
			parcentLayout.addView(middileContentLayout, lpMiddile);
			parcentLayout.addView(linear_marker, lp4);
			parcentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			addView(parcentLayout,parcentParams);
		} else {
			// On the mirrored side, the marker comes first, so the 5 dp left margin separates it
			// from the middle column.
			lpMiddile.setMargins(DynamicLayoutUtil.dip2px(getContext(), 5),0, 0, 0);
			parcentLayout.addView(linear_marker, lp4);
			parcentLayout.addView(middileContentLayout, lpMiddile);
			parcentLayout.addView(div_header, lp1);
			parcentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			addView(parcentLayout,parcentParams);
		}
		// iv_channel is added to this RelativeLayout, not to parcentLayout, because only siblings
		// here can use the BELOW rule against id 3333.
		addView(iv_channel, rLayoutParams);
	}


	/**
	 * Removes every child and rebuilds only linear_content. tv_time, iv_status, div_header and
	 * iv_channel keep their old views, which are no longer part of this layout, so later updates
	 * to them do not show in this row.
	 */
	public void initHorizontalStyle(){
		removeAllViews();
		int padding = DynamicLayoutUtil.dip2px(getContext(), 10);
		setPadding(DynamicLayoutUtil.dip2px(getContext(), 13), padding,
				DynamicLayoutUtil.dip2px(getContext(), 13), padding);
		DynamicLayoutUtil.dip2px(getContext(), 5);
		setGravity(Gravity.CENTER);
		linear_content = new LinearLayout(getContext());
		linear_content.setId(4);
		linear_content.setGravity(Gravity.CENTER);
		linear_content.setOrientation(LinearLayout.VERTICAL);
		linear_content.setBackgroundColor(Color.TRANSPARENT);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		addView(linear_content,lp);
	}

	private void initFlash() {
		// Two full turns (720°) every 3600 ms, i.e. 200° per second, pivoting on the image centre
		// with a linear interpolator. It repeats indefinitely, and fillAfter keeps the last angle
		// if it stops.
		rotateAnimation = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(3600);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setInterpolator(getContext(), android.R.anim.linear_interpolator);
	}

	public void setTime(String time) {
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText(time);
	}

	public void setSendStatus(final int status) {
		LogUtils.i("----------------", "=====status+++++++++" + status);
		iv_status.setVisibility(View.VISIBLE);
		// Clearing first stops any spin from a previous status before the new image is chosen.
		// Status 0 spins the refresh image, 1 and 172 hide the icon, and any other value shows the
		// static btn_sendf image.
		iv_status.clearAnimation();
		switch (status) {
		case 0:
			iv_status.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(getContext(), "btn_refresh_04.png"));
			iv_status.startAnimation(rotateAnimation);
			break;
		case 1:
		case 172:
			iv_status.setVisibility(View.GONE);
			break;
		default:
			iv_status.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(getContext(), "btn_sendf.png"));
			break;
		}
		// A new listener captures this call's status, so tapping the icon restarts the spin only
		// while the status is 0.
		iv_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (status == 0)
					iv_status.startAnimation(rotateAnimation);
			}
		});
	}

	/**
	 * Status 1 hides the label and returns true. Status 4 shows it and falls through to return
	 * false. Any other value leaves visibility unchanged and returns false.
	 */
	public boolean setChannel(int channel) {
		switch (channel) {
		case 1:
			iv_channel.setVisibility(View.GONE);
			return true;
		case 4:
			iv_channel.setVisibility(View.VISIBLE);
		}
		return false;
	}

	public void setOnHeaderClick(View.OnClickListener onHeaderClick) {
		this.onHeaderClick = onHeaderClick;
	}

	public DiscolourImageView getDiv_header() {
		return div_header;
	}
}
