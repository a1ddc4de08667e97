/*
 * Builds one list-row view in code. A small section-letter label sits above a row that holds an
 * avatar on the left, a hidden checkbox on the right, and a title and phone line stacked between
 * them. The row uses RelativeLayout rules that refer to the avatar's and checkbox's IDs. Those IDs
 * are assigned before the text column's rules are created. An adapter fills the row through the
 * getters: it sets or hides the letter, sets the text and avatar, and shows the checkbox when
 * needed.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.DiscolourImageView;

public class ItemGongZhongHaoListView extends LinearLayout {
	private TextView tv_letter;
	private RelativeLayout rela_info;
	private TextView tv_title;
	private TextView tv_phone;
	private DiscolourImageView iv_header;
	private CheckBox cb;
	public ItemGongZhongHaoListView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		
		this.tv_letter = new TextView(getContext());
		tv_letter.setTextSize(14.0f);
		tv_letter.setTextColor(Color.parseColor("#999999"));
		// The variable holds 10dp here for the letter's left inset. It is reused below for the
		// checkbox's 8dp padding.
		int padding = DynamicLayoutUtil.dip2px(getContext(), 10);
		tv_letter.setPadding(padding, 0, 0, 0);
		// The letter label is 20dp tall and always takes space unless the caller hides it, for
		// example on rows that do not start a new letter group.
		addView(tv_letter,LayoutParams.MATCH_PARENT,DynamicLayoutUtil.dip2px(getContext(), 20));
		
		this.rela_info = new RelativeLayout(getContext());
		rela_info.setPadding(DynamicLayoutUtil.dip2px(getContext(), 16), DynamicLayoutUtil.dip2px(getContext(), 8), 0, DynamicLayoutUtil.dip2px(getContext(), 8));
		// The first three state drawables are the same grey and the fourth is white, so the row
		// shows white normally and grey in the other states that getStateDrawable maps.
		rela_info.setBackgroundDrawable(DynamicLayoutUtil.getStateDrawable(new ColorDrawable(Color.parseColor("#e6e6e6")), new ColorDrawable(Color.parseColor("#e6e6e6")), new ColorDrawable(Color.parseColor("#e6e6e6")), new ColorDrawable(Color.parseColor("#ffffff"))));
		
		iv_header = new DiscolourImageView(getContext());
		// RelativeLayout rules refer to siblings by ID, so the avatar and checkbox get IDs here,
		// before lp2 reads them through getId.
		iv_header.setId(iv_header.hashCode());
		iv_header.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "img_header.png"));
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 40), DynamicLayoutUtil.dip2px(getContext(), 40));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		rela_info.addView(iv_header,lp);
		
		 this.cb = new CheckBox(getContext());
		 cb.setId(cb.hashCode());
		 RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		 lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 lp1.addRule(RelativeLayout.CENTER_VERTICAL);
		 padding = DynamicLayoutUtil.dip2px(getContext(), 8);
		 cb.setPadding(padding, padding, padding, padding);
		 cb.setButtonDrawable(DynamicLayoutUtil.getStateDrawable(getContext(), "radiobutton_general_check3_02.png", "radiobutton_general_check3_02.png", "radiobutton_general_check3_02.png", "radiobutton_general_check3_01.png"));
		 // The checkbox is INVISIBLE, not GONE, so it still takes its width on the right. The text
		 // column, which is set LEFT_OF it, keeps the same right edge whether or not the box is
		 // shown.
		 cb.setVisibility(INVISIBLE);
		 rela_info.addView(cb,lp1);
		
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER_VERTICAL);
		// The text column sits between the avatar and the checkbox, vertically centred, with a
		// 10dp gap after the avatar.
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp2.addRule(RelativeLayout.CENTER_VERTICAL);
		lp2.setMargins(DynamicLayoutUtil.dip2px(getContext(), 10), 0, 0, 0);
		lp2.addRule(RelativeLayout.LEFT_OF, cb.getId());
		lp2.addRule(RelativeLayout.RIGHT_OF, iv_header.getId());
		this.tv_title = new TextView(getContext());
		// Both text lines are single-line with an end ellipsis. Long titles or numbers are cut off
		// with "…" instead of wrapping and growing the row's height.
		tv_title.setEllipsize(TextUtils.TruncateAt.END);
		tv_title.setSingleLine(true);
		tv_title.setTextColor(Color.parseColor("#333333"));
		tv_title.setTextSize(14.0f);
		linearLayout.addView(tv_title,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));

		this.tv_phone = new TextView(getContext());
		tv_phone.setEllipsize(TextUtils.TruncateAt.END);
		tv_phone.setSingleLine(true);
		tv_phone.setTextColor(Color.parseColor("#666666"));
		tv_phone.setTextSize(12.0f);
		linearLayout.addView(tv_phone,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,1));
		rela_info.addView(linearLayout,lp2);
		addView(rela_info, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	}

	public TextView getTv_letter() {
		return tv_letter;
	}

	public RelativeLayout getRela_info() {
		return rela_info;
	}

	public TextView getTv_title() {
		return tv_title;
	}

	public TextView getTv_phone() {
		return tv_phone;
	}

	public DiscolourImageView getIv_header() {
		return iv_header;
	}

	public CheckBox getCb() {
		return cb;
	}
}
