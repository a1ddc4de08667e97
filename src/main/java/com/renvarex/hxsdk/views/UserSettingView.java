/*
 * Builds a settings screen for one user entirely in code: a 50dp header, then seven full-width
 * rows stacked vertically on a light gray background. The constructor runs initView once. The
 * getters hand out the rows and the two toggle icons so the owning screen can attach listeners and
 * swap images; the view keeps no other state. Groups of rows are spaced by 10dp top margins, while
 * rows inside a group are spaced by a 1px margin through which the gray background shows as a thin
 * divider line. setNotContactVisible can be called afterwards to remove the first and last rows.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class UserSettingView extends LinearLayout {
	private Context context;

	/**
	 * Secondary grey text in the first row, sitting between the "设置备注名" label and the arrow; its
	 * width wraps its text, so it stays pressed against the arrow on the right.
	 */
	private TextView nickname_tv;

	/**
	 * Toggle icons of the third and fourth rows; both start as toggle_on.png and change only when
	 * a caller sets a new image through the getters.
	 */
	private ImageView show_his_iv;
	private ImageView show_my_iv;

	/**
	 * Row containers returned by the getters. Their labels and arrows have no listeners of their
	 * own, so a click listener set on a row receives taps anywhere in that row.
	 */
	private LinearLayout beizhu_layout;
	private LinearLayout forward_layout;
	private LinearLayout report_layout;
	private LinearLayout addblack_layout;
	private LinearLayout delete_layout;

	public LinearLayout getAddblack_layout() {
		return addblack_layout;
	}

	public LinearLayout getDelete_layout() {
		return delete_layout;
	}

	public ImageView getShow_his_iv() {
		return show_his_iv;
	}

	public ImageView getShow_my_iv() {
		return show_my_iv;
	}

	public LinearLayout getBeizhu_layout() {
		return beizhu_layout;
	}

	public LinearLayout getForward_layout() {
		return forward_layout;
	}

	public LinearLayout getReport_layout() {
		return report_layout;
	}

	/**
	 * The whole hierarchy is built here, so every getter returns a non-null view as soon as
	 * construction finishes.
	 */
	public UserSettingView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		// This gray is what shows through the row margins, both the 10dp group gaps and the 1px
		// dividers.
		setBackgroundColor(Color.parseColor("#e6e6e6"));

		// title
		HeaderSdkView header = new HeaderSdkView(context);
		header.getTv_title().setText("资料设置");

		LayoutParams header_params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
		addView(header, header_params);

		// Every row is 46.67dp tall, and divier_height is the 10dp gap placed above the first row
		// of each group.
		int item_height = DisplayUtil.dip2px(context, 46.67f);
		int divier_height = DisplayUtil.dip2px(context, 10);

		beizhu_layout = new LinearLayout(context);
		beizhu_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		beizhu_layout.setOrientation(HORIZONTAL);
		beizhu_layout.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams beizhu_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		// The first group starts 10dp below the header; the gray gap comes from the parent's
		// background.
		beizhu_layout_params.topMargin = divier_height;
		addView(beizhu_layout, beizhu_layout_params);

		TextView tv_beizhu = new TextView(context);
		tv_beizhu.setTextSize(15.33f);
		tv_beizhu.setText("设置备注名");
		tv_beizhu.setTextColor(Color.parseColor("#333333"));

		// Zero width with weight 1 makes the label take all width left over after the nickname
		// text and arrow, which pushes those two to the right edge.
		LayoutParams beizhu_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		beizhu_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		beizhu_tv_params.weight = 1;

		beizhu_layout.addView(tv_beizhu, beizhu_tv_params);

		nickname_tv = new TextView(context);
		nickname_tv.setTextSize(13.33f);
		nickname_tv.setTextColor(Color.parseColor("#666666"));

		// Wrap width but full row height, with vertical centering on the text itself, so the
		// nickname lines up with the label regardless of its font size.
		LayoutParams beizhu_jiantou_tv_params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		nickname_tv.setGravity(Gravity.CENTER_VERTICAL);
		beizhu_jiantou_tv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		beizhu_layout.addView(nickname_tv, beizhu_jiantou_tv_params);

		ImageView iv_beizhu_jiantou = new ImageView(context);
		iv_beizhu_jiantou.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));

		// Arrows are 10×15.67dp with a 13.33dp right margin; the same size and margin are repeated
		// in every arrow row below, so they stay aligned in one column.
		LayoutParams beizhu_jiantou_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 15.67f));
		beizhu_jiantou_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		beizhu_layout.addView(iv_beizhu_jiantou, beizhu_jiantou_iv_params);

		forward_layout = new LinearLayout(context);
		forward_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		forward_layout.setOrientation(HORIZONTAL);
		forward_layout.setGravity(Gravity.CENTER_VERTICAL);
		// The second group holds only this row, again 10dp below the previous one.
		forward_layout.setClickable(true);

		LayoutParams forward_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		forward_layout_params.topMargin = divier_height;
		addView(forward_layout, forward_layout_params);

		TextView tv_frow = new TextView(context);
		tv_frow.setTextSize(15.33f);
		tv_frow.setText("转发名片给朋友");
		tv_frow.setTextColor(Color.parseColor("#333333"));

		LayoutParams frow_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		frow_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		frow_tv_params.weight = 1;

		forward_layout.addView(tv_frow, frow_tv_params);

		ImageView iv_frow_jiantou = new ImageView(context);
		iv_frow_jiantou.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));

		LayoutParams frow_jiantou_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 15.67f));
		frow_jiantou_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		forward_layout.addView(iv_frow_jiantou, frow_jiantou_iv_params);

		LinearLayout call_tan_layout = new LinearLayout(context);
		call_tan_layout.setOrientation(HORIZONTAL);
		call_tan_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		call_tan_layout.setGravity(Gravity.CENTER_VERTICAL);
		call_tan_layout.setClickable(true);

		LayoutParams call_tan_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		call_tan_layout_params.topMargin = divier_height;
		addView(call_tan_layout, call_tan_layout_params);

		TextView tv_call_tan = new TextView(context);
		tv_call_tan.setTextSize(15.33f);
		tv_call_tan.setText("不看他的来电秀");
		tv_call_tan.setTextColor(Color.parseColor("#333333"));

		LayoutParams call_tan_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		call_tan_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		call_tan_tv_params.weight = 1;

		call_tan_layout.addView(tv_call_tan, call_tan_tv_params);

		show_his_iv = new ImageView(context);
		// Both toggles start in the on image; nothing here reads or stores a toggle state.
		show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "toggle_on.png"));

		// Toggle images are 46.67×33.33dp, wider than the arrows but with the same 13.33dp right
		// margin.
		LayoutParams call_switch_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 46.67f),
				DisplayUtil.dip2px(context, 33.33f));
		call_switch_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		call_tan_layout.addView(show_his_iv, call_switch_iv_params);

		LinearLayout call_tan_wo_layout = new LinearLayout(context);
		call_tan_wo_layout.setOrientation(HORIZONTAL);
		call_tan_wo_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		call_tan_wo_layout.setGravity(Gravity.CENTER_VERTICAL);
		call_tan_wo_layout.setClickable(true);

		LayoutParams call_tan_wo_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		// A margin of 1 is raw pixels, not passed through dip2px, so this row sits one physical
		// pixel under the previous one and joins it as a single group with a hairline divider.
		call_tan_wo_params.topMargin = 1;
		addView(call_tan_wo_layout, call_tan_wo_params);

		TextView tv_call_tan_wo = new TextView(context);
		tv_call_tan_wo.setTextSize(15.33f);
		tv_call_tan_wo.setText("不让他看我的来电秀");
		tv_call_tan_wo.setTextColor(Color.parseColor("#333333"));

		LayoutParams call_tan_wo_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		call_tan_wo_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		call_tan_wo_tv_params.weight = 1;

		call_tan_wo_layout.addView(tv_call_tan_wo, call_tan_wo_tv_params);

		show_my_iv = new ImageView(context);
		show_my_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "toggle_on.png"));

		LayoutParams my_switch_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 46.67f),
				DisplayUtil.dip2px(context, 33.33f));
		my_switch_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		call_tan_wo_layout.addView(show_my_iv, my_switch_iv_params);

		report_layout = new LinearLayout(context);
		report_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		report_layout.setOrientation(HORIZONTAL);
		report_layout.setGravity(Gravity.CENTER_VERTICAL);

		// The fourth group starts here with the usual 10dp gap; the next row joins it through a
		// 1px margin.
		LayoutParams report_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		report_layout_params.topMargin = divier_height;
		addView(report_layout, report_layout_params);

		TextView tv_report = new TextView(context);
		tv_report.setTextSize(15.33f);
		tv_report.setText("投诉");
		tv_report.setTextColor(Color.parseColor("#333333"));

		LayoutParams report_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		report_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		report_tv_params.weight = 1;

		report_layout.addView(tv_report, report_tv_params);

		ImageView iv_report_jiantou = new ImageView(context);
		iv_report_jiantou.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));

		LayoutParams report_jiantou_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 15.67f));
		report_jiantou_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		report_layout.addView(iv_report_jiantou, report_jiantou_iv_params);

		addblack_layout = new LinearLayout(context);
		addblack_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		addblack_layout.setOrientation(HORIZONTAL);
		addblack_layout.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams addblack_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		// Raw 1px again: the blacklist row belongs to the same group as "投诉".
		addblack_layout_params.topMargin = 1;
		addView(addblack_layout, addblack_layout_params);

		TextView tv_addblack = new TextView(context);
		tv_addblack.setTextSize(15.33f);
		tv_addblack.setText("加入黑名单");
		tv_addblack.setTextColor(Color.parseColor("#333333"));

		LayoutParams addblack_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		addblack_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		addblack_tv_params.weight = 1;

		addblack_layout.addView(tv_addblack, addblack_tv_params);

		ImageView iv_addblack_jiantou = new ImageView(context);
		iv_addblack_jiantou.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(context, "icon_jiantou02.png"));

		LayoutParams addblack_jiantou_iv_params = new LayoutParams(DisplayUtil.dip2px(context, 10),
				DisplayUtil.dip2px(context, 15.67f));
		addblack_jiantou_iv_params.rightMargin = DisplayUtil.dip2px(context, 13.33f);

		addblack_layout.addView(iv_addblack_jiantou, addblack_jiantou_iv_params);

		delete_layout = new LinearLayout(context);
		delete_layout.setBackgroundDrawable(DynamicLayoutUtil.getBgDrawable());
		delete_layout.setOrientation(HORIZONTAL);
		delete_layout.setGravity(Gravity.CENTER_VERTICAL);

		LayoutParams delete_layout_params = new LayoutParams(LayoutParams.MATCH_PARENT, item_height);
		delete_layout_params.topMargin = divier_height;
		// The last row stands alone as its own group, 10dp below the previous one.
		addView(delete_layout, delete_layout_params);

		TextView tv_delete = new TextView(context);
		tv_delete.setTextSize(15.33f);
		tv_delete.setText("删除");
		// This row has no arrow, so the weighted label spans the whole row minus its left margin,
		// and centering places "删除" in the middle of the row.
		tv_delete.setGravity(Gravity.CENTER);
		tv_delete.setTextColor(Color.parseColor("#333333"));

		LayoutParams delete_tv_params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
		delete_tv_params.leftMargin = DisplayUtil.dip2px(context, 13.33f);
		delete_tv_params.weight = 1;

		delete_layout.addView(tv_delete, delete_tv_params);
	}

	/**
	 * GONE removes the first and last rows together with their top margins, so the forward row
	 * moves up to sit 10dp under the header. The getters still return the hidden rows, and nothing
	 * here makes them visible again.
	 */
	public void setNotContactVisible() {
		beizhu_layout.setVisibility(GONE);
		delete_layout.setVisibility(GONE);
	}
}
