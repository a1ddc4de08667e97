/*
 * Turns PopEntity items into popup menu rows, each a single-line, centred, 40 dp tall TextView
 * inside a LinearLayout. The entry is the button's click listener, so a subclass of PopEntity that
 * overrides onClick supplies each menu action.
 */
package com.renvarex.hxsdk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.util.List;

public class PopWindowMenuAdapter extends BaseAdapter {
	private Context context;
	private List<PopEntity> lists;

	public PopWindowMenuAdapter(Context context, List<PopEntity> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PopEntity model = lists.get(position);

		LinearLayout linearLayout;
		// A recycled LinearLayout is reused, but a fresh button is created on every call.
		if(convertView != null){
		linearLayout = (LinearLayout) convertView;
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		}else{
			linearLayout = new LinearLayout(context);
		}
		// Clearing the layout keeps a recycled row from piling up buttons.
		linearLayout.removeAllViews();

		TextView btn = new TextView(context);

		// The first two states passed to getStateDrawable are grey (#b5b5b6), the third is null,
		// and the last is light (#f7f8f8).
		btn.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(new ColorDrawable(Color.parseColor("#b5b5b6")),
                new ColorDrawable(Color.parseColor("#b5b5b6")),
                null,
                new ColorDrawable(Color.parseColor("#f7f8f8")) ));

        btn.setTextSize(16);
        btn.setTextColor(Color.BLACK);
        btn.setSingleLine(true);
        btn.setEllipsize(TextUtils.TruncateAt.END);
        btn.setText(model.text);
        btn.setGravity(Gravity.CENTER);
		// Taps go to the entry's own onClick.
		btn.setOnClickListener(model);
		linearLayout.addView(btn, LinearLayout.LayoutParams.MATCH_PARENT,
				DynamicLayoutUtil.dip2px(context,  40));
				
		return linearLayout;
	}

	public static class PopEntity implements View.OnClickListener {

        public int resId;

        public String text;

		public PopEntity(String text) {
			this.text = text;
		}

		public PopEntity(int resId, String text) {
			this.resId = resId;
			this.text = text;
		}

		/**
		 * This does nothing on its own; callers subclass PopEntity and override it to give the
		 * item an action.
		 */
		@Override
		public void onClick(View v) {

		}
	}
}
