/*
 * Builds, entirely in code, a full-screen AMap 2D map with a control overlay pinned to its top.
 * The overlay is a white panel, holding a row with a left button, two centred avatar images and a
 * right button, plus a single-line name label under that row, followed by a translucent GPS hint
 * strip. Nothing here attaches listeners, fills data or calls any MapView lifecycle method. The
 * owner locates the map, the buttons and the text views by the public tag constants and reaches
 * the two avatars through the getters. Every child is created once in the constructor, so the tags
 * and getters are usable as soon as construction returns.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ActuallocationView extends FrameLayout {
    /**
     * Tag strings set on the created views so they can be located by tag; changing a value breaks
     * any lookup that still uses the old text.
     */
    public static final String tv_gps_tag = "tv_gps_tag";
    public static final String ib_turnOff_tag = "ib_turnOff_tag";
    public static final String ib_pullOff_tag = "ib_pullOff_tag";
    public static final String map_tag = "map_tag";
    public static final String map_tv_hisname_tag = "map_tv_hisname_tag";
    private Context context;
	/**
	 * Returns the left avatar image created in initView, which is never null once the constructor
	 * has returned.
	 */
	public ImageView getIv_my() {
		return iv_my;
	}
	public ImageView getIv_his() {
		return iv_his;
	}
    private ImageView iv_my;
    private ImageView iv_his;

    /**
     * The context field is assigned before initView because every child view is built from it.
     */
    public ActuallocationView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // A colour of 0 is fully transparent in ARGB, so the map shows through wherever the
        // overlay has no opaque child.
        setBackgroundColor(0);
        MapView map = new MapView(context);
        map.setTag(map_tag);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The map is added first so it sits underneath, because FrameLayout draws later children
        // on top.
        addView(map, params);

        LinearLayout parcentlayout = new LinearLayout(context);
        parcentlayout.setOrientation(LinearLayout.VERTICAL);
        parcentlayout.setBackgroundColor(0);
        // WRAP_CONTENT height keeps the overlay only as tall as the white panel plus the GPS
        // strip, which leaves the rest of the map uncovered.
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(parcentlayout, params1);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.parseColor("#ffffff"));

        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        parcentlayout.addView(layout, params2);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        // Children are bottom-aligned because the 34dp avatars are taller than the 24dp buttons,
        // and the 5dp top padding gives the taller avatars room above.
        layout2.setGravity(Gravity.BOTTOM);
        layout2.setPadding(0, DisplayUtil.dip2px(context, 5), 0, 0);
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        layout.addView(layout2, params21);

        ImageView ib_turnOff = new ImageView(context);
        ib_turnOff.setScaleType( ImageView.ScaleType.FIT_XY);
        ib_turnOff.setTag(ib_turnOff_tag);
        // The drawable read from btn_turnoff_01.png fills the first two slots of the state
        // drawable, the one from btn_turnoff_02.png fills the fourth, and the third slot is null;
        // getStateDrawable decides which slot maps to which state.
        Drawable btn_turnoff_02 = DynamicLayoutUtil.getDrawableFromAssets(context, "btn_turnoff_01.png");
        Drawable btn_turnoff_01 = DynamicLayoutUtil.getDrawableFromAssets(context, "btn_turnoff_02.png");
        ib_turnOff.setImageDrawable(DynamicLayoutUtil.getStateDrawable(btn_turnoff_02, btn_turnoff_02, null, btn_turnoff_01));

        LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 24),
                DisplayUtil.dip2px(context, 24));
        params22.leftMargin = DisplayUtil.dip2px(context, 16);
        layout2.addView(ib_turnOff, params22);

        LinearLayout layout3 = new LinearLayout(context);
        layout3.setOrientation(LinearLayout.HORIZONTAL);
        layout3.setGravity(Gravity.CENTER);

        // Zero width with weight 1 lets this container take all the width left after the two 24dp
        // buttons and their 16dp outer margins, so the avatar pair is centred between the buttons.
        LinearLayout.LayoutParams params23 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params23.weight = 1f;

        layout2.addView(layout3, params23);

        iv_my = new ImageView(context);
        // Both avatars share this square size, and the second adds a 10dp left gap.
        int w = DynamicLayoutUtil.dip2px(context, 34);
        LinearLayout.LayoutParams params24 = new LinearLayout.LayoutParams(w, w);
        layout3.addView(iv_my, params24);

        iv_his = new ImageView(context);
        LinearLayout.LayoutParams params25 = new LinearLayout.LayoutParams(w, w);

        params25.leftMargin = DynamicLayoutUtil.dip2px(context, 10);
        layout3.addView(iv_his, params25);

        ImageView ib_pullOff = new ImageView(context);
        ib_pullOff.setScaleType( ImageView.ScaleType.FIT_XY);
        ib_pullOff.setTag(ib_pullOff_tag);
        // Same slot pattern as the turn-off button, with btn_pu_01.png in the first two slots and
        // btn_pu_02.png in the fourth.
        Drawable btn_pu_02 = DynamicLayoutUtil.getDrawableFromAssets(context, "btn_pu_01.png");
        Drawable btn_pu_01 = DynamicLayoutUtil.getDrawableFromAssets(context, "btn_pu_02.png");
        ib_pullOff.setImageDrawable(DynamicLayoutUtil.getStateDrawable(btn_pu_02, btn_pu_02, null, btn_pu_01));

        LinearLayout.LayoutParams params26 = new LinearLayout.LayoutParams(DisplayUtil.dip2px(context, 24),
                DisplayUtil.dip2px(context, 24));
        params26.rightMargin = DisplayUtil.dip2px(context, 16);
        layout2.addView(ib_pullOff, params26);

        TextView map_tv_hisname = new TextView(context);
        map_tv_hisname.setTag(map_tv_hisname_tag);
        map_tv_hisname.setGravity(Gravity.CENTER);
        map_tv_hisname.setTextColor(Color.parseColor("#000000"));
        // One line with an end ellipsis, so a long name cannot grow the panel's height.
        map_tv_hisname.setSingleLine();
        map_tv_hisname.setEllipsize(TextUtils.TruncateAt.END);
        map_tv_hisname.setTextSize(14);
        LinearLayout.LayoutParams params27 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params27.bottomMargin = DisplayUtil.dip2px(context, 10);
        params27.topMargin = DisplayUtil.dip2px(context, 3);

        layout.addView(map_tv_hisname, params27);

        //添加gps提示信息。
        TextView tv_gps = new TextView(context);
        tv_gps.setTag(tv_gps_tag);
        tv_gps.setGravity(Gravity.CENTER);
        tv_gps.setTextColor(Color.parseColor("#ffffff"));
        tv_gps.setText("温馨提示：打开GPS提升定位精准性！");
        tv_gps.setSingleLine();
        tv_gps.setEllipsize(TextUtils.TruncateAt.END);
        tv_gps.setTextSize(14);
        // Alpha 0x66 makes the strip a translucent dark band over the map, unlike the opaque white
        // panel above it.
        tv_gps.setBackgroundColor(Color.parseColor("#66262636"));

        // Fixed 34dp height. The strip is a sibling of the white panel inside the vertical
        // overlay, so it sits directly under the panel.
        LayoutParams params28 = new LayoutParams(LayoutParams.MATCH_PARENT,
                DynamicLayoutUtil.dip2px(getContext(), 34));
        parcentlayout.addView(tv_gps, params28);
    }
}
