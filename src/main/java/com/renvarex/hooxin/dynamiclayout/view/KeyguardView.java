/*
 * Builds a centred overlay panel in code. A 40dp black title bar shows the notification small
 * icon, the label "呼信" and a close button. Below it is a dark translucent area holding a ListView.
 * The root is transparent with 20dp side insets, so only the panel is drawn. Callers fill the list
 * and handle closing through getLv and getFrame_close.
 */
package com.renvarex.hooxin.dynamiclayout.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.NotificationUtil;

public class  KeyguardView extends LinearLayout {
	private ListView lv;
	private FrameLayout frame_close;
	public KeyguardView(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.TRANSPARENT);
		setGravity(Gravity.CENTER);
		setPadding(DynamicLayoutUtil.dip2px(getContext(), 20), 0, DynamicLayoutUtil.dip2px(getContext(), 20), 0);
		// The title bar is built before main(), and both are stacked in that order. The root's
		// CENTER gravity places the whole panel in the middle of the screen.
		addView(top(), LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(getContext(), 40));
		addView(main(), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}
	
	private View top(){
		final LinearLayout linear_top = new LinearLayout(getContext());
		linear_top.setBackgroundColor(Color.BLACK);
		linear_top.setGravity(Gravity.CENTER_VERTICAL);
		linear_top.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView imageView = new ImageView(getContext());
		// The icon comes from NotificationUtil.getSmallIcon, which keeps it the same as the icon
		// used there.
		imageView.setImageResource(NotificationUtil.getSmallIcon(getContext()));
		LayoutParams lp  = new LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 25), DynamicLayoutUtil.dip2px(getContext(), 25));
		lp.leftMargin = DynamicLayoutUtil.dip2px(getContext(),13.3f);
		linear_top.addView(imageView,lp);
		
		TextView tView = new TextView(getContext());
		tView.setText("呼信");
		tView.setTextColor(Color.WHITE);
		tView.setTextSize(13);
		// The label has width MATCH_PARENT and weight 1, so it takes all width the icon and close
		// button leave. This pushes the close button to the right edge.
		LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,1);
		lp1.leftMargin = DynamicLayoutUtil.dip2px(getContext(), 5);
		lp1.rightMargin = DynamicLayoutUtil.dip2px(getContext(),13.3f);
		linear_top.addView(tView,lp1);
		
		frame_close = new FrameLayout(getContext());
		// The 23.3dp padding on each side around a 16.7dp icon makes the close target about 63.3dp
		// wide across the full bar height, which is larger than the visible icon.
		frame_close.setPadding(DynamicLayoutUtil.dip2px(getContext(), 23.3f), 0, DynamicLayoutUtil.dip2px(getContext(), 23.3f), 0);
		ImageView  iv_close= new ImageView(getContext());
		iv_close.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "icon_guanbi_sp.png"));
		FrameLayout.LayoutParams lp11  = new FrameLayout.LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 16.7f), DynamicLayoutUtil.dip2px(getContext(), 16.7f));
		lp11.gravity = Gravity.CENTER;
		frame_close.addView(iv_close,lp11);
		linear_top.addView(frame_close,LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
		
		
		return linear_top;
	}
	
	private View main(){
		LinearLayout linear_main = new LinearLayout(getContext());
		linear_main.setOrientation(LinearLayout.VERTICAL);
		linear_main.setBackgroundColor(Color.parseColor("#902b2b2b"));
		// Despite its name, this variable holds 10dp, used as top and bottom padding around the
		// list.
		int padding30 = DynamicLayoutUtil.dip2px(getContext(), 10);
		linear_main.setPadding(0,padding30, 0, padding30 );
		
		lv = new ListView(getContext());
		// With the transparent divider and selector, each row is separated by a 1px clear gap, and
		// rows show no highlight when touched.
		lv.setDividerHeight(1);
		lv.setDivider(new ColorDrawable(Color.parseColor("#00000000")));
		lv.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		linear_main.addView(lv,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		return linear_main;
	}

	public ListView getLv() {
		return lv;
	}

	public FrameLayout getFrame_close() {
		return frame_close;
	}
}
