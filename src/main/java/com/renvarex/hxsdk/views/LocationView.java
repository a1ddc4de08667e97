/*
 * A location screen built in code, top to bottom. A 50 dp header sits above a map that takes the
 * leftover height. At the bottom is a 50 dp bar of three equal cells split by thin grey dividers:
 * two text buttons and a cell holding an orange rounded button. The map and buttons carry integer
 * tags, published as constants, so controlling code can look them up with findViewWithTag. Getters
 * expose the two dividers and the third cell's container.
 */
package com.renvarex.hxsdk.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class LocationView extends LinearLayout {

	private Context context;

	private HeaderSdkView headerSdkView;

	/**
	 * The tags are boxed Integers, and findViewWithTag compares with equals. A lookup must
	 * therefore pass an Integer of the same value; the string tags used elsewhere would not match.
	 */
	public static final int btn_send_location_tag = 1;
	public static final int btn_actual_location_tag = 2;
	public static final int btn_daohang_tag = 3;
	public static final int map_view_tag = 4;

	private View view, view1;

	private LinearLayout daohangLayout;

	public LocationView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		setOrientation(LinearLayout.VERTICAL);

		headerSdkView = new HeaderSdkView(context);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
		addView(headerSdkView, params);

		MapView mapView = new MapView(context);
		mapView.setTag(map_view_tag);
		// A zero height with weight 1 gives the map all the height left after the fixed 50 dp
		// header and the 50 dp bottom bar.
		params = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
		params.weight = 1;
		addView(mapView, params);

		// -1 is MATCH_PARENT, so the bar spans the full width at a fixed height of 50 dp.
		LinearLayout bottomLinearLayout = DynamicLayoutUtil.StandardLinearLayout(context, -1, DynamicLayoutUtil.dip2px(context, 50), 0, 0);
		bottomLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(bottomLinearLayout);

		TextView btn_send_location = new TextView(context);
		btn_send_location.setTag(btn_send_location_tag);
		btn_send_location.setText("发送位置");
		btn_send_location.setTextColor(Color.BLACK);
		btn_send_location.setTextSize(16);
		btn_send_location.setGravity(Gravity.CENTER);
		// The state background is built from three square-cornered rectangles, one white and two
		// light grey.
		StateListDrawable btn_location_drawable = DynamicLayoutUtil.addStateDrawableShape(context, DynamicLayoutUtil.createShapeToRect("#ffffff", 0), DynamicLayoutUtil.createShapeToRect("#f0f0f0", 0), DynamicLayoutUtil.createShapeToRect("#f0f0f0", 0));
		btn_send_location.setBackgroundDrawable(btn_location_drawable);
		// Zero width with weight 1, the same on all three cells, splits the bar width left after
		// the two 1 px dividers evenly. For example, 1080 px leaves 1078 px, or about 359 px per
		// cell.
		params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		bottomLinearLayout.addView(btn_send_location, params);

		view = new View(context);
		view.setBackgroundColor(Color.LTGRAY);
		// The divider width 1 is in pixels, not dp, so it stays one pixel thick on every screen
		// density.
		bottomLinearLayout.addView(view, new LayoutParams(1, LayoutParams.MATCH_PARENT));

		TextView btn_actual_location = new TextView(context);
		btn_actual_location.setTag(btn_actual_location_tag);
		btn_actual_location.setText("实时位置共享");
		btn_actual_location.setTextColor(Color.BLACK);
		btn_actual_location.setTextSize(16);
		btn_actual_location.setGravity(Gravity.CENTER);
		StateListDrawable btn_actual_location_drawable = DynamicLayoutUtil.addStateDrawableShape(context, DynamicLayoutUtil.createShapeToRect("#ffffff", 0), DynamicLayoutUtil.createShapeToRect("#f0f0f0", 0), DynamicLayoutUtil.createShapeToRect("#f0f0f0", 0));
		btn_actual_location.setBackgroundDrawable(btn_actual_location_drawable);
		params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		bottomLinearLayout.addView(btn_actual_location, params);

		view1 = new View(context);
		view1.setBackgroundColor(Color.LTGRAY);
		bottomLinearLayout.addView(view1, new LayoutParams(1, LayoutParams.MATCH_PARENT));

		// The third cell is a white container that centres the button. The button keeps its padded
		// wrap-content size instead of stretching over the whole cell.
		daohangLayout = new LinearLayout(getContext());
		params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		daohangLayout.setGravity(Gravity.CENTER);
		daohangLayout.setBackgroundColor(Color.WHITE);
		bottomLinearLayout.addView(daohangLayout, params);

		TextView btn_daohang = new TextView(context);
		btn_daohang.setText("导航");
		btn_daohang.setTag(btn_daohang_tag);
		btn_daohang.setTextColor(Color.parseColor("#ffffff"));
		btn_daohang.setTextSize(16);
		btn_daohang.setGravity(Gravity.CENTER);
		// The three shapes have 5 dp rounded corners: one in the lighter orange and two in the
		// darker orange, each filled and stroked in the same colour.
		StateListDrawable mStateDrawable_off = DynamicLayoutUtil.addStateDrawableShape(context, DynamicLayoutUtil.createShape(0,"#ff7c49","#ff7c49",DynamicLayoutUtil.dip2px(getContext(), 5)), DynamicLayoutUtil.createShape(0,"#f56b2e","#f56b2e",DynamicLayoutUtil.dip2px(getContext(), 5)), DynamicLayoutUtil.createShape(0,"#f56b2e","#f56b2e",DynamicLayoutUtil.dip2px(getContext(), 5)));
		// setBackground needs API 16, which is why initView suppresses the NewApi lint check.
		btn_daohang.setBackground(mStateDrawable_off);
		// The 40 dp side padding and 5 dp vertical padding set the button's size, since its layout
		// parameters wrap its content.
		btn_daohang.setPadding(DynamicLayoutUtil.dip2px(getContext(), 40), DynamicLayoutUtil.dip2px(getContext(), 5), DynamicLayoutUtil.dip2px(getContext(), 40), DynamicLayoutUtil.dip2px(getContext(), 5));
		daohangLayout.addView(btn_daohang, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	public LinearLayout getDaohangLayout() {
		return daohangLayout;
	}

	public View getView1() {
		return view1;
	}

	public View getView() {
		return view;
	}
}
