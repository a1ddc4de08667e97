/*
 * Runs a three-image swipe guide; reaching the last page records that the app has been run and
 * shows a skip button that leads to PowerGuideActivity. The page listener is registered in
 * setEventListener, after initUIData has built the pages and adapter.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvarex.BaseActivity;
import com.renvarex.PowerGuideActivity;
import com.renvarex.hooxin.adapter.GuideAssistedPagerAdapter;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideAssistedActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager; //引导页ViewPager
    private List<View> mImageViews = new ArrayList<View>();   //引导页数据集合
    private TextView mTvSkip; //跳过

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_guide_assisted);
        mViewPager = (ViewPager) findViewById(R.id.vp_welcome_guide);
        mTvSkip = (TextView) findViewById(R.id.tv_skip);
        initViewPagerData();
        try {
            // Hides the navigation bar for a full-screen guide; any exception from the call is
            // ignored.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }

    @Override
    public void setEventListener() {
        mViewPager.setOnPageChangeListener(this);
    }

    @Override
    public void processAppLogic() {

    }

    /**
     * 初始化数据
     */
    private void initViewPagerData() {
        int[] picIds = new int[]{R.drawable.img_new_guide1, R.drawable.img_new_guide2, R.drawable.img_new_guide3};
        // Each image becomes the background of a plain View, so the pages fill the pager.
        for (int i = 0; i < picIds.length; i++) {
            View view = new View(this);
            view.setBackgroundResource(picIds[i]);
            mImageViews.add(view);
        }
        GuideAssistedPagerAdapter mAdapter = new GuideAssistedPagerAdapter(this, mImageViews);
        mViewPager.setAdapter(mAdapter);
    }

    @Override
    public void onPageScrollStateChanged(int pos) {
    }

    @Override
    public void onPageScrolled(int pos, float offset, int offsetPx) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only the last page, index 2 for three images, counts as finishing the guide; the flag is
        // saved as soon as that page is selected, even if skip is never pressed.
        if (position == mImageViews.size() - 1) {
            //保存是否第一次运行
            saveIsFirstRun();
            mTvSkip.setVisibility(View.VISIBLE);
            mTvSkip.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    toPowerGuide();
                    finish();
                }
            });
        } else {
            // Swiping back from the last page hides the skip button again.
            mTvSkip.setVisibility(View.GONE);
        }
    }

    /**
     * 保存第一次运行
     */
    private void saveIsFirstRun() {
        MySharedPreferenceSetData.setFirstApp(true);
    }

    /**
     * 去到电源引导
     */
    private void toPowerGuide() {
        Intent intent = new Intent(GuideAssistedActivity.this, PowerGuideActivity.class);
        startActivity(intent);
        // Finishes this activity; the skip listener also calls finish afterwards.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LogUtils.e("onTouchEvent","onTouchEvent");
        // Returning true consumes every touch event that reaches the activity and only logs it.
        return true;
    }
}
