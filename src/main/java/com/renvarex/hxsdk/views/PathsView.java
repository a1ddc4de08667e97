/*
 * Lays out a 50dp header with its title set, above an AMap 2D MapView that fills the rest of the
 * height. The view keeps no reference to the map. It tags the map with map_tag, so the owning
 * screen finds it with findViewWithTag and drives the map itself.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;
import android.widget.LinearLayout;

import com.amap.api.maps2d.MapView;
import com.renvarex.hxsdk.utils.DisplayUtil;

public class PathsView extends LinearLayout {
    public static final String map_tag = "map_tag";
    private Context context;

    public PathsView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        setOrientation(LinearLayout.VERTICAL);

        HeaderSdkView headerSdkView = new HeaderSdkView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(context, 50));
        headerSdkView.getTv_title().setText("实时轨迹");
        addView(headerSdkView, params);

        MapView map = new MapView(context);
        map.setTag(map_tag);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        addView(map, params1);
    }

}
