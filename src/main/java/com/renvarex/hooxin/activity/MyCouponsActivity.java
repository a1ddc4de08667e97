/*
 * Shows two text tabs for coupons and transfer records, with tab 0 shown first from
 * processAppLogic. Every tab change builds a new fragment and replaces the content of flayout with
 * it. Before each switch, "isFlush" is set to true in preferences.
 */
package com.renvarex.hooxin.activity;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.renvarex.BaseActivity;
import com.renvarex.hooxin.fragment.MyCouponsFragment;
import com.renvarex.hooxin.fragment.MyCouponsTransFragment;
import com.renvarex.hooxin.view.hooxinTabs.HooXinTabsView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.SharePrefUtil;

/**
 * 我的卡券：两个标签页，"我的卡券"（MyCouponsFragment，自己的券）与"转赠记录"（MyCouponsTransFragment）。
 */
public class MyCouponsActivity extends BaseActivity {

    private HooXinTabsView tabs;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_mycoupons);
        tabs = (HooXinTabsView) findViewById(R.id.tabs);
        addTab("我的卡券");
        addTab("转赠记录");
    }

    private void addTab(String text) {
        TextView tab = new TextView(this);
        tab.setText(text);
        // A color state list lets the tab text color follow the tab's state.
        tab.setTextColor(getResources().getColorStateList(R.drawable.tabs_item_text_color_selector));
        tabs.addItem(tab);
    }

    @Override
    public void setEventListener() {
        tabs.setOnAnimTabsItemViewChangeListener(new HooXinTabsView.IAnimTabsItemViewChangeListener() {
            @Override
            public void onChange(HooXinTabsView tabsView, int position, int previous) {
                // The previous position is ignored. Selecting a tab always builds and commits a
                // new fragment.
                showTab(position);
            }
        });
    }

    @Override
    public void processAppLogic() {
        showTab(0);
    }

    /**
     * 换上对应页。页面在 onResume 中只在 "isFlush" 为 true 时加载列表，所以每次换页都先置上。
     */
    private void showTab(int position) {
        // A fresh instance on every switch means no state is kept from the last time this tab was
        // shown.
        Fragment fragment = position == 0 ? new MyCouponsFragment(null) : new MyCouponsTransFragment();
        SharePrefUtil.saveBoolean(this, "isFlush", true);
        getSupportFragmentManager().beginTransaction().replace(R.id.flayout, fragment).commit();
    }
}
