/*
 * Builds, entirely in code, a vertical screen layout with four parts stacked top to bottom: a
 * header bar titled "商家号", a search box, a one-pixel divider and a list area. The list area is a
 * RelativeLayout holding a pull-to-refresh list with a narrow sort side bar laid over its right
 * edge. Nothing is bound to the list here. Callers use the getters to attach adapters, refresh and
 * search listeners, and side-bar behaviour after construction.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

public class GongZhongHaoListView extends LinearLayout {
	private HeaderSdkView headerSdkView;
	private SearchEditText editText;
	private SwipeRefreshLayout swipe;
	private ListView lv;
	private SortSideBar sortSideBar;
	private RelativeLayout rela;
	public GongZhongHaoListView(Context context) {
		super(context);
		init();
	}

	private void init(){
		setBackgroundColor(Color.parseColor("#e6e6e6"));
		setOrientation(LinearLayout.VERTICAL);

		// The header is 50dp tall. The search box below it is 40dp tall with a 10dp top margin, so
		// a strip of the grey root background shows between them.
		this.headerSdkView = new HeaderSdkView(getContext());
		headerSdkView.getTv_title().setText("商家号");
		addView(headerSdkView, new LayoutParams(LayoutParams.MATCH_PARENT,
				DynamicLayoutUtil.dip2px(getContext(),50)));

		this.editText = new SearchEditText(getContext());
		editText.setHint("搜索已关注的商家");
		editText.setGravity(Gravity.CENTER);
		editText.setHintTextColor(Color.parseColor("#cccccc"));
		editText.setSingleLine(true);
		editText.setTextSize(16.0f);
		editText.setBackgroundColor(Color.WHITE);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,DynamicLayoutUtil.dip2px(getContext(),40));
		int padding =DynamicLayoutUtil.dip2px(getContext(), 16);
		int top = DynamicLayoutUtil.dip2px(getContext(),10);
		lp.setMargins(0, top, 0, 0);
		addView(editText,lp);

		View view = new View(getContext());
		view.setBackgroundColor(Color.parseColor("#e6e6e6"));
		// A one-pixel line in the same grey as the root background separates the search box from
		// the list area.
		addView(view,LayoutParams.MATCH_PARENT,1);

		rela = new RelativeLayout(getContext());
		initRelative(rela);
		// Weight 1 gives the list area all vertical space left after the fixed-height rows above
		// it, so the list fills the rest of the screen.
		addView(rela,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
	}
	/**
	 * Fills the list area. The children are added in this order so that the side bar, added last,
	 * is drawn above the list.
	 */
	private void initRelative(RelativeLayout rela){
		this.swipe = new SwipeRefreshLayout(getContext());
		swipe.setColorSchemeColors(Color.parseColor("#eb6401"));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

		this.lv = DynamicLayoutUtil.standardListView(getContext(), -1, -1, true, 0);
		// The ListView is the refresh layout's only child, which is the view that
		// SwipeRefreshLayout tracks for the pull gesture.
		swipe.addView(lv);
		rela.addView(swipe);

		this.sortSideBar = new SortSideBar(getContext());
		// The side bar is a 20dp-wide column pinned to the parent's right edge. It is as tall as
		// its content and overlaps the list's right side rather than shrinking it.
		RelativeLayout.LayoutParams rpLayoutParams = new RelativeLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(),20),LayoutParams.WRAP_CONTENT);
		rpLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rela.addView(sortSideBar,rpLayoutParams);
	}

	public HeaderSdkView getHeaderSdkView() {
		return headerSdkView;
	}

	public SearchEditText getEditText() {
		return editText;
	}

	public SwipeRefreshLayout getSwipe() {
		return swipe;
	}

	public ListView getLv() {
		return lv;
	}

	public SortSideBar getSortSideBar() {
		return sortSideBar;
	}

	public RelativeLayout getRela() {
		return rela;
	}
}
