/*
 * A ViewPager adapter over a fixed set of views, one per page. The list is copied, so later
 * changes to the caller's list do not change the pages.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.View;

import com.ab.adapter.AbViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 每页一个 View 的 ViewPager 适配器（页面在构造时给定）
 */
public class GuideAssistedPagerAdapter extends AbViewPagerAdapter {

    public GuideAssistedPagerAdapter(Context context, List<View> views) {
        super(context, new ArrayList<View>(views));
    }
}
