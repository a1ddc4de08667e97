/*
 * Builds one grid cell in code: a 50 dp square icon above a single line of small black text. Both
 * are centred, with 8 dp of padding at the sides and 12 dp at top and bottom. The getters let
 * other code fill in the icon and the label.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.GridSingleView;

public class ApkGridItemView extends GridSingleView {
	private Context ct;

	private ImageView item_icon;
	private TextView item_txt;

	public ApkGridItemView(Context context) {
		super(context);
		this.ct = context;
		initContentView();
	}

	private void initContentView() {
		this.setOrientation(LinearLayout.VERTICAL);
		this.setPadding(DynamicLayoutUtil.dip2px(ct, 8),
				DynamicLayoutUtil.dip2px(ct, 12),
				DynamicLayoutUtil.dip2px(ct, 8),
				DynamicLayoutUtil.dip2px(ct, 12));
		// AbsListView.LayoutParams are set because the cell is meant to be a child of a list or
		// grid view, which expects this params type.
		AbsListView.LayoutParams lParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(lParams);
		this.setGravity(Gravity.CENTER);
		addView();
	}

	private void addView() {
		item_icon = new ImageView(ct);
		// FIT_XY stretches the image to the full 50 by 50 dp, so an image that is not square is
		// distorted.
		item_icon.setScaleType(ImageView.ScaleType.FIT_XY);
		addView(item_icon, new LinearLayout.LayoutParams(
				DynamicLayoutUtil.dip2px(ct, 50),
				DynamicLayoutUtil.dip2px(ct, 50)));
		item_txt = new TextView(ct);
		item_txt.setTextColor(Color.parseColor("#000000"));
		item_txt.setSingleLine(true);
		item_txt.setTextSize(10);
		addView(item_txt, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public ImageView getItem_icon() {
		return item_icon;
	}

	public TextView getItem_txt() {
		return item_txt;
	}

	
	
	
}
