/*
 * Shows a swipeable guide of three full-screen images. initViewPagerData sets each drawable as the
 * background of a plain View and hands the list to GuideAssistedPagerAdapter. The page-change
 * callbacks are registered but do nothing.
 */
package com.renvarex.hooxin.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.GuideAssistedPagerAdapter;
import com.renvarex.huxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎引导页
 */
public class FunctionIntroduceActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private List<View> mImageViews = new ArrayList<View>();

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_function_introduce);
		mViewPager = (ViewPager) findViewById(R.id.vp_welcome_guide);
		initViewPagerData();
		try {
			// Requests a hidden navigation bar; any exception here is ignored so that the guide
			// still opens.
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

	private void initViewPagerData() {
		// Page order follows this array, so adding a drawable here adds a page.
		int[] picIds = new int[] { R.drawable.img_new_guide1, R.drawable.img_new_guide2, R.drawable.img_new_guide3 };
		for (int i = 0; i < picIds.length; i++) {
			View view = new View(this);
			view.setBackgroundResource(picIds[i]);
			mImageViews.add(view);
		}
		GuideAssistedPagerAdapter mAdapter = new GuideAssistedPagerAdapter(this, mImageViews);
		mViewPager.setAdapter(mAdapter);
	}
}
