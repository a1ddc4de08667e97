/*
 * Builds a half-screen call overlay entirely in code. It has a top row with an avatar, an unread
 * badge, a one-line description and a hidden coupon icon, then a content area holding either an
 * image or a map, then a five-item menu row. Callers reach the child views through getters to
 * attach listeners, and they swap the content with setIMG or setMap, which both post to the
 * content frame and clear it first. The do-not-disturb popup is built on first use and only
 * toggled after that.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.adapter.PopWindowMenuAdapter;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.dbhelper.SdkNotDisturbDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.views.call.ItemView;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * 半屏通话窗口：头像（未读数）、说明文字、优惠券按钮，中间展示图片或地图，底部一排菜单
 * （发位置、发图片、发名片、推荐、免打扰）
 */
public class CallWindowView extends LinearLayout {

	private final Context context;
	/**
	 * Peer phone number, used together with the current user's phone as the conversation key when
	 * counting unread messages.
	 */
	private final String mTalkPhone;

	private ImageView head_iv;
	private TextView unread_tv;
	private TextView desc_tv;
	private ImageView iv;
	private FrameLayout frame_img;
	private FrameLayout frame_notDisturb;
	private TextView tv_notDisturb;
	private ItemView location_item, pic_item, card_item, tuijian_item, mianrao_item;
	private PopupWindow popupWindow;

	public CallWindowView(Context context, String talkPhone) {
		super(context);
		this.context = context;
		this.mTalkPhone = talkPhone;
		initView();
		// The badge count is loaded once here; callers must call setUnReadCount again to refresh
		// it.
		setUnReadCount();
	}

	private void initView() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.parseColor("#cc000000"));
		int padding = DisplayUtil.dip2px(context, 10);

		LinearLayout top = new LinearLayout(context);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setPadding(padding, padding, padding, 0);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, as in every layout param below.
		addView(top, new LayoutParams(-1, -2));

		int w = DisplayUtil.dip2px(context, 40);
		FrameLayout head = new FrameLayout(context);
		top.addView(head, new LayoutParams(w, w));
		head_iv = new ImageView(context);
		// The 0.66dp padding leaves a thin rim of the white oval background showing around the
		// avatar image.
		int p = DisplayUtil.dip2px(context, 0.66f);
		head_iv.setPadding(p, p, p, p);
		head_iv.setBackgroundDrawable(DynamicLayoutUtil.createShape(p, "#ffffff", "#00000000", 0, GradientDrawable.OVAL));
		head_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "img_header_pre.png"));
		head.addView(head_iv, new FrameLayout.LayoutParams(w, w));
		int size = DisplayUtil.dip2px(context, 16);
		unread_tv = new TextView(context);
		unread_tv.setBackgroundDrawable(DynamicLayoutUtil.createShape(0, null, "#ff0000", 0, GradientDrawable.OVAL));
		unread_tv.setTextSize(9);
		unread_tv.setTextColor(Color.WHITE);
		unread_tv.setGravity(Gravity.CENTER);
		// The 16dp badge is pinned to the top-right corner of the 40dp avatar frame, so it
		// overlaps the picture.
		head.addView(unread_tv, new FrameLayout.LayoutParams(size, size, Gravity.RIGHT | Gravity.TOP));

		desc_tv = new TextView(context);
		desc_tv.setTextColor(Color.WHITE);
		desc_tv.setTextSize(14);
		desc_tv.setSingleLine(true);
		desc_tv.setEllipsize(TextUtils.TruncateAt.END);
		// Zero width with weight 1 lets the description take all the space left between the avatar
		// and the coupon icon.
		LayoutParams desc_params = new LayoutParams(0, -2, 1);
		desc_params.leftMargin = padding;
		top.addView(desc_tv, desc_params);

		iv = new ImageView(context);
		iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_quan.png"));
		// INVISIBLE rather than GONE keeps the icon's 40dp slot, so the description width stays
		// the same when the coupon appears.
		iv.setVisibility(INVISIBLE);
		top.addView(iv, new LayoutParams(w, w));

		FrameLayout content = new FrameLayout(context);
		// Height 0 with weight 1 makes the content area fill whatever height the top row and the
		// menu leave.
		LayoutParams content_params = new LayoutParams(-1, 0, 1);
		content_params.setMargins(padding, padding, padding, 0);
		addView(content, content_params);
		frame_img = new FrameLayout(context);
		content.addView(frame_img, -1, -1);
		// Puts the default background in the frame before any caller supplies an image.
		setIMG(null, null);

		frame_notDisturb = new FrameLayout(context);
		frame_notDisturb.setVisibility(GONE);
		tv_notDisturb = new TextView(context);
		tv_notDisturb.setTextColor(Color.parseColor("#693900"));
		tv_notDisturb.setTextSize(13.3f);
		tv_notDisturb.setGravity(Gravity.CENTER);
		tv_notDisturb.setPadding(padding, padding / 2, padding, padding / 2);
		tv_notDisturb.setBackgroundDrawable(DynamicLayoutUtil.createShape(1, "#ffd705", "#ffd705", DynamicLayoutUtil.dip2px(context, 5)));
		frame_notDisturb.addView(tv_notDisturb, -2, -2);
		// Both frames are stacked in one FrameLayout, so the notice floats over the top centre of
		// the image or map.
		content.addView(frame_notDisturb, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

		LinearLayout menu = new LinearLayout(context);
		menu.setPadding(0, padding, 0, padding);
		addView(menu, new LayoutParams(-1, -2));
		location_item = addItem(menu, "发位置", "icon_adr_hover.png", "icon_adr.png");
		pic_item = addItem(menu, "发图片", "icon_pic_hover.png", "icon_pic.png");
		card_item = addItem(menu, "发名片", "icon_pep_hover.png", "icon_pep.png");
		tuijian_item = addItem(menu, "推荐", "icon_rec_hover.png", "icon_rec.png");
		mianrao_item = addItem(menu, "免打扰", "icon_miandarao_click.png", "icon_miandarao.png");
	}

	private ItemView addItem(LinearLayout menu, String text, String pressed, String normal) {
		ItemView item = new ItemView(context, DisplayUtil.dip2px(context, 36));
		item.setText(text);
		// The pressed asset fills the first three state slots and the normal asset the last one.
		item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, pressed, pressed, pressed, normal));
		// Zero width with weight 1 gives each of the five items an equal share of the row.
		menu.addView(item, new LayoutParams(0, -2, 1));
		return item;
	}

	public View getLocation_item() {
		return location_item;
	}

	public View getPic_item() {
		return pic_item;
	}

	public View getCard_item() {
		return card_item;
	}

	public View getTuijian_item() {
		return tuijian_item;
	}

	public View getMianRao_item() {
		return mianrao_item;
	}

	public ImageView getHead_iv() {
		return head_iv;
	}

	/** 优惠券按钮 */
	public ImageView getIv() {
		return iv;
	}

	public View getFrame_img() {
		return frame_img;
	}

	public TextView getDesc_tv() {
		return desc_tv;
	}

	/**
	 * 展示图片；url 为空时显示默认背景
	 */
	public void setIMG(final String url, final OnClickListener onClickListener) {
		// Posting defers the swap to the UI thread's queue, so this can be called from the
		// constructor; queued calls run in order and the last one decides what is shown.
		frame_img.post(new Runnable() {
			@Override
			public void run() {
				frame_img.removeAllViews();
				ImageView bg_iv = new ImageView(context);
				bg_iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// The bundled asset is set first, so it stays visible while the remote image loads
				// or when no request is created.
				bg_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "laidian_full.png"));
				frame_img.addView(bg_iv, -1, -1);
				bg_iv.setOnClickListener(onClickListener);
				// Setting a listener makes the view clickable, so clickable is reset for a null
				// listener to let touches pass through.
				bg_iv.setClickable(onClickListener != null);
				if (!TextUtils.isEmpty(url)) {
					// A null or empty url skips loading, and a null creator likewise leaves only
					// the default background.
					RequestCreator creator = PicassoUtils.loadImage(url, context, "laidian_full.png");
					if (creator != null) {
						creator.fit().centerCrop().into(bg_iv);
					}
				}
			}
		});
	}

	/**
	 * 展示位置
	 */
	public void setMap(final String location, final OnClickListener onClickListener) {
		frame_img.post(new Runnable() {
			@Override
			public void run() {
				frame_img.removeAllViews();
				// A new map view is built on every call, and onCreate is given no saved state
				// before the location is set.
				FloatMapView mapView = new FloatMapView(context);
				mapView.onCreate(null);
				mapView.setLocation(location, onClickListener);
				frame_img.addView(mapView, -1, -1);
			}
		});
	}

	public void setNotDisturbContent(String content) {
		// Once shown, the notice stays visible; no method here hides it again.
		frame_notDisturb.setVisibility(VISIBLE);
		tv_notDisturb.setText(content);
	}

	public void setCouponIvVisible(boolean visible) {
		iv.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/**
	 * 刷新未读消息数
	 */
	public void setUnReadCount() {
		int unread = SdkTalkListManager.queryNoReadMessageNum(context,
				SdkSharedPreferenceGetData.getMyPhone(context), mTalkPhone);
		// Zero hides the badge; counts above 99 are capped in the text, so 150 shows as 99+ and 7
		// shows as 7.
		unread_tv.setVisibility(unread == 0 ? GONE : VISIBLE);
		unread_tv.setText(unread > 99 ? "99+" : String.valueOf(unread));
	}

	public void setRead() {
		// Only hides the badge; the stored count is untouched, and a later setUnReadCount shows it
		// again.
		unread_tv.setVisibility(GONE);
	}

	/**
	 * 免打扰回复菜单：列出已保存的免打扰内容，点击后发给对方（5秒内不重复发送）
	 */
	public void showSpinnerMenu(View anchor, final String talkPhone, final int talkUtype, final int sendMode) {
		// The popup and its list are built only on the first call and later calls just toggle it,
		// so presets saved after that first call do not appear.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				popupWindow.showAsDropDown(anchor);
			}
			return;
		}
		LinearLayout l = new LinearLayout(context);
		ListView lv = new ListView(context);
		l.addView(lv, new LayoutParams(DynamicLayoutUtil.dip2px(context, 100), -2));
		popupWindow = new PopupWindow(l, -2, -2, true);
		// The transparent background drawable lets this focusable popup close on outside touches
		// and the back key.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		List<PopWindowMenuAdapter.PopEntity> list = new ArrayList<PopWindowMenuAdapter.PopEntity>();
		SdkNotDisturbDao dao = new SdkNotDisturbDao(context);
		dao.startReadableDatabase();
		// Presets are filtered by the current user's phone as user_id; the database is opened just
		// before the query and closed right after it.
		List<NotDisturb> presets = dao.queryList("user_id=?",
				new String[]{SdkSharedPreferenceGetData.getMyPhone(context)});
		dao.closeDatabase();
		for (final NotDisturb xiu : presets) {
			list.add(new PopWindowMenuAdapter.PopEntity(xiu.getContent()) {
				// lastTime belongs to one menu entry and starts at 0, so the first tap sends; taps
				// on the same entry at t, t+3000 and t+6000 send at t and t+6000 only.
				long lastTime;

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					// The preset is stamped with the sender's phone before being serialized to
					// JSON as the message body.
					xiu.setPhone(SdkSharedPreferenceGetData.getMyPhone(context));
					if (System.currentTimeMillis() - lastTime >= 5000) {
						JWrapper.getInstance(context).sendText(4, talkPhone, talkUtype,
								GsonUtils.getGson().toJson(xiu), 0, sendMode);
						lastTime = System.currentTimeMillis();
					}
				}
			});
		}
		lv.setAdapter(new PopWindowMenuAdapter(context, list));
		popupWindow.showAsDropDown(anchor);
	}
}
