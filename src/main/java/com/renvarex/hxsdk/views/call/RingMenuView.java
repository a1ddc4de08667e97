/*
 * Builds the call panel entirely in code: two centred text lines (phone_tv over status_tv), a
 * horizontally scrolling strip of action items, and a bottom row where end_call_item and call_item
 * share the width equally. Five of the strip's items sit in content_layout, which starts
 * INVISIBLE, and more_item follows it. A delayed scroll and a touch listener keep the strip parked
 * at its right end until a tap on more_item makes content_layout visible. Callers attach behaviour
 * through the set...Listener methods and fill in number and status through the text view getters.
 */
package com.renvarex.hxsdk.views.call;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

/**
 * 呼叫页面菜单
 */

public class RingMenuView extends LinearLayout {
	
	/**
	 * The items assigned in initView keep the same instances for the view's lifetime, so the
	 * listener setters below act on the views that are on screen.
	 */
	private ItemView end_call_item;
	private ItemView call_item;
	private ItemView mianrao_item;
	private ItemView pic_item;
	private ItemView location_item;
	private ItemView pep_item;
	private ItemView more_item;
	private ItemView tuijian_item;
	private ItemView look_over_item;
	
	private LinearLayout content_layout;
	private Context context;
	private HorizontalScrollView scrollView;
	
	private TextView call_tv;
	private TextView phone_tv;
	private TextView status_tv;
	
	public ItemView getLook_over_item() {
		return look_over_item;
	}

	public TextView getCall_tv() {
		return call_tv;
	}

	private boolean isOpen = false;
	
	/**
	 * Replaces any listener set before on end_call_item; it can be called any time after
	 * construction because the constructor has already built the items.
	 */
	public void setRefuseListener(OnClickListener listener) {
		end_call_item.setOnClickListener(listener);
	}
	
	public void setCallListener(OnClickListener listener) {
		call_item.setOnClickListener(listener);
	}
	
	public void setMianDaRaoListener(OnClickListener listener) {
		mianrao_item.setOnClickListener(listener);
	}
	
	public void setLocationListener(OnClickListener listener) {
		location_item.setOnClickListener(listener);
	}
	
	public void setPicListener(OnClickListener listener) {
		pic_item.setOnClickListener(listener);
	}
	
	public void setPepListener(OnClickListener listener) {
		pep_item.setOnClickListener(listener);
	}
	
	/**
	 * A listener set here replaces the toggle that initView installs on more_item, so
	 * content_layout stops showing and hiding on tap unless the new listener does that itself.
	 */
	public void setMoreListener(OnClickListener listener) {
		more_item.setOnClickListener(listener);
	}
	
	public void setTuijianListener(OnClickListener listener) {
		tuijian_item.setOnClickListener(listener);
	}

	/**
	 * The context field is assigned before initView because initView builds every child from it.
	 */
	public RingMenuView(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);
		
		//----- phone layout
		phone_tv = new TextView(context);
		phone_tv.setTextColor(Color.WHITE);
		phone_tv.setTextSize(23.33F);
		phone_tv.setGravity(Gravity.CENTER);
		// Here and below, -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
		LinearLayout.LayoutParams phone_params = new LinearLayout.LayoutParams(-2, -2);
		phone_params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(phone_tv, phone_params);

		status_tv = new TextView(context);
		status_tv.setTextColor(Color.WHITE);
		status_tv.setTextSize(16.67F);
		status_tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams s_params = new LinearLayout.LayoutParams(-2, -2);
		s_params.gravity = Gravity.CENTER_HORIZONTAL;
		s_params.topMargin = DisplayUtil.dip2px(context,10.0F);
		addView(status_tv, s_params);
		//----- content layout
		LinearLayout part_content_layout = new LinearLayout(context);
		part_content_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams part_content_params = new LinearLayout.LayoutParams(-1, -2);
		part_content_params.topMargin = DisplayUtil.dip2px(context,23.33F);
		addView(part_content_layout, part_content_params);
		
		scrollView = new HorizontalScrollView(context);
		scrollView.setHorizontalScrollBarEnabled(false);
		scrollView.setPadding(DisplayUtil.dip2px(getContext(),30), 0, DisplayUtil.dip2px(getContext(),30), 0);
		// Weight 1 lets the scroll view take the whole width of part_content_layout.
		LinearLayout.LayoutParams part_register_params = new LinearLayout.LayoutParams(-1, -2,1);
		part_content_layout.addView(scrollView, part_register_params);
		
		LinearLayout menu_layout = new LinearLayout(getContext());
		menu_layout.setOrientation(LinearLayout.HORIZONTAL);
		
		LinearLayout.LayoutParams menu_layout_params = new LinearLayout.LayoutParams(-1, -1);
		scrollView.addView(menu_layout, menu_layout_params);
		
		content_layout = new LinearLayout(context);
		content_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams content_layout_params = new LinearLayout.LayoutParams(-2, -1,1);
		// INVISIBLE rather than GONE keeps content_layout's width in the strip, so the strip is
		// wider than the screen and the scroll view has room to move past the hidden items to
		// more_item.
		content_layout.setVisibility(LinearLayout.INVISIBLE);
		
		menu_layout.addView(content_layout, content_layout_params);
		
		// Each strip item is 1/4.6 of the screen width, e.g. a 1080 px screen gives (int) 234.78 =
		// 234 px, so the six strip items take 1404 px, about 1.3 screen widths.
		int item_w = (int)((double)DisplayUtil.getScreenWidth(context) / 4.6);
			
		location_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		location_item.setText("发位置");
		location_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_adr_hover.png", "icon_adr_hover.png", "icon_adr_hover.png", "icon_adr.png"));
		LinearLayout.LayoutParams content_lp = new LinearLayout.LayoutParams(item_w, -1);
		content_layout.addView(location_item, content_lp);
		pic_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		pic_item.setText("发图片");
		pic_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_pic_hover.png", "icon_pic_hover.png", "icon_pic_hover.png", "icon_pic.png"));
		LinearLayout.LayoutParams content_lp_pic = new LinearLayout.LayoutParams(item_w, -1);
		content_layout.addView(pic_item, content_lp_pic);
		pep_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		pep_item.setText("发名片");
		pep_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_pep_hover.png", "icon_pep_hover.png", "icon_pep_hover.png", "icon_pep.png"));
		LinearLayout.LayoutParams content_lp_pep = new LinearLayout.LayoutParams(item_w, -1);
		content_layout.addView(pep_item, content_lp_pep);
		tuijian_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		tuijian_item.setText("推荐");
		tuijian_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_rec_hover.png", "icon_rec_hover.png", "icon_rec_hover.png", "icon_rec.png"));
		
		LinearLayout.LayoutParams content_lp_tuijian = new LinearLayout.LayoutParams(item_w, -1);
		content_layout.addView(tuijian_item, content_lp_tuijian);
		mianrao_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		mianrao_item.setText("免打扰");
		mianrao_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_miandarao_click.png", "icon_miandarao_click.png", "icon_miandarao_click.png", "icon_miandarao.png"));
		LinearLayout.LayoutParams content_lp_mianrao = new LinearLayout.LayoutParams(item_w, -1);
		content_layout.addView(mianrao_item, content_lp_mianrao);
		more_item = new ItemView(context,DisplayUtil.dip2px(context,53.33F));
		more_item.setText("更多");
		more_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_more_hover.png", "icon_more_hover.png", "icon_more_hover.png", "icon_more.png"));
		LinearLayout.LayoutParams menu_lp = new LinearLayout.LayoutParams(item_w, -1);
		// more_item goes into menu_layout after content_layout rather than inside it, so it stays
		// visible at the right end while content_layout is hidden.
		menu_layout.addView(more_item, menu_lp);

		// Delayed by 100 ms because the scroll range is zero before layout and the scroll would be
		// clamped to 0. Asking for the full screen width overshoots, and smoothScrollTo clamps it
		// to the rightmost position.
		scrollView.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollView.smoothScrollTo(DisplayUtil.getScreenWidth(getContext()), 0);
			}
		}, 100);

		// While content_layout is hidden, each touch snaps the strip back to its right end and
		// consumes the event, so the user cannot drag the blank area into view. Once it is
		// visible, returning false lets normal scrolling happen.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (content_layout.getVisibility() == LinearLayout.INVISIBLE) {
					scrollView.smoothScrollTo(DisplayUtil.getScreenWidth(getContext()), 0);
					return true;
				}
				return false;
			}
		});
		
		more_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (content_layout.getVisibility() == LinearLayout.INVISIBLE) {
					content_layout.setVisibility(LinearLayout.VISIBLE);
				} else {
					content_layout.setVisibility(LinearLayout.INVISIBLE);
				}
			}
		});
		
		LinearLayout btn_layout = new LinearLayout(context);
		btn_layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btn_layout_params = new LinearLayout.LayoutParams(-1, -2);
		btn_layout_params.topMargin = DisplayUtil.dip2px(context,16.67F);
		addView(btn_layout, btn_layout_params);
		
		end_call_item = new ItemView(context,DisplayUtil.dip2px(context,73.33F));
		end_call_item.setText("拒绝");
		end_call_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, "icon_refuse_hover.png", "icon_refuse_hover.png", "icon_refuse_hover.png", "icon_refuse.png"));
		// Width 0 with weight 1 on both buttons splits btn_layout into two equal halves.
		LinearLayout.LayoutParams refuse_params = new LinearLayout.LayoutParams(0, -1);
		refuse_params.weight = 1;
		btn_layout.addView(end_call_item, refuse_params);
		
		call_item = new ItemView(context,DisplayUtil.dip2px(context,73.33F));
		call_item.setText("接听");
		call_item.setIvImg(DynamicLayoutUtil.getStateDrawable(context, " icon_aceppt_hover.png", " icon_aceppt_hover.png", " icon_aceppt_hover.png", "icon_aceppt.png"));
		LinearLayout.LayoutParams accept_params = new LinearLayout.LayoutParams(0, -1);
		accept_params.weight = 1;
		btn_layout.addView(call_item, accept_params);
		
	}
	
	/**
	 * Hides only location_item, pic_item and pep_item. INVISIBLE keeps their slots, so
	 * tuijian_item and mianrao_item do not shift left.
	 */
	public void setInVisible() {
		isOpen = false;
		
		location_item.setVisibility(LinearLayout.INVISIBLE);
		pic_item.setVisibility(LinearLayout.INVISIBLE);
		pep_item.setVisibility(LinearLayout.INVISIBLE);
	}
	
	public void setVisible() {
		isOpen = true;
		
		location_item.setVisibility(LinearLayout.VISIBLE);
		pic_item.setVisibility(LinearLayout.VISIBLE);
		pep_item.setVisibility(LinearLayout.VISIBLE);
	}
	
	/**
	 * Forces the target view visible when its animation starts, so a view hidden by setInVisible
	 * reappears only after its start delay has passed.
	 */
	public class RingAnimationListener implements Animator.AnimatorListener {

		private View view;

		public RingAnimationListener(View v) {
			view = v;
		}

		@Override
		public void onAnimationStart(Animator animation) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			view.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAnimationCancel(Animator animation) {

		}

		@Override
		public void onAnimationRepeat(Animator animation) {

		}
	}

	/**
	 * Slides a view from 270 dp to a slot chosen by index: to_x = dip2px((810 - (3 - index) * 233)
	 * / 3), with integer division before conversion. Index 0 gives 37 dp, 1 gives 114 dp, 2 gives
	 * 192 dp, and 3 gives 270 dp, the start point itself.
	 */
	public void startAnimation(View view,int index) {

		int w = 810;
		int interval = 233;
		int to_x = DisplayUtil.dip2px(context,( w - (3 - index) * interval) / 3);
		LogUtils.e("mm","x = " +DisplayUtil.dip2px(context,270)  + " to_x = " + to_x);
		ObjectAnimator homeAnimator = ObjectAnimator.ofFloat(view, "translationX", DisplayUtil.dip2px(context,270),to_x);
		// Each view runs for 2000 ms after a 150 ms per-index delay, e.g. index 2 starts 300 ms
		// after the call, so views with higher indexes start later.
		homeAnimator.setDuration(2000).setStartDelay(index * 150);
		RingAnimationListener listener = new RingAnimationListener(view);
		homeAnimator.addListener(listener);
		homeAnimator.start();
	}
	
	public TextView getPhoneTv() {
		return phone_tv;
	}

	public TextView getStatusTv() {
		return status_tv;
	}
}
