/*
 * Shows three introduction pages in a ViewPager, with a RadioGroup of dots that follows the
 * current page: swiping checks the matching dot, and tapping a dot moves the pager to its page.
 * Both buttons on the last page close the guide and open MainActivity or LoginAuxActivity,
 * depending on the first-launch flag and the login state, then clear the first-launch flag. A
 * result for request code 99 is passed on to a LoginSdkListener.
 */
package com.renvarex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.activity.AbActivity;
import com.ab.adapter.AbViewPagerAdapter;
import com.renvarex.hooxin.activity.LoginAuxActivity;
import com.renvarex.hooxin.listener.LoginSdkListener;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.extern.SdkManager;

import java.util.ArrayList;

public class GuideActivity extends AbActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager vp;
    private AbViewPagerAdapter abAdapter;
    private ArrayList<View> views;
    private RadioGroup rGroup;
    /**
     * Index of the checked dot, kept equal to the pager's page by setCurDot.
     */
    private int currentIndex;

    private LoginSdkListener loginListener = new LoginSdkListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Registers this activity so HxApplication.clearAllActivity can finish it.
        HxApplication.getMyApplication().addActivity(this);

        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        View view1 = LayoutInflater.from(this).inflate(R.layout.page_guide1,
                null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.page_guide2,
                null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.page_guide3,
                null);

        // On a first launch the user goes to MainActivity if the stored login flag or the SDK
        // reports a login for this app key, otherwise to LoginAuxActivity; on later launches the
        // user always goes to MainActivity. finish() only schedules the close, so this activity
        // can still start the next one.
        view3.findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideActivity.this.finish();
                if (MySharedPreferenceGetData.getFirstApp()) {
                    if (MySharedPreferenceGetData.getIsLogin() || SdkManager.getInstance().isLoginedEx(GuideActivity.this, AppConfig.getAppKey(GuideActivity.this))) {
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(GuideActivity.this, LoginAuxActivity.class));
                    }
                } else {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                }
                // Cleared after the check, so the next launch is no longer treated as the first.
                MySharedPreferenceSetData.setFirstApp(false);
            }
        });
        // Same routing as the register button.
        view3.findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideActivity.this.finish();
                if (MySharedPreferenceGetData.getFirstApp()) {
                    if (MySharedPreferenceGetData.getIsLogin() || SdkManager.getInstance().isLoginedEx(GuideActivity.this, AppConfig.getAppKey(GuideActivity.this))) {
                        startActivity(new Intent(GuideActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(GuideActivity.this, LoginAuxActivity.class));
                    }
                } else {
                    startActivity(new Intent(GuideActivity.this, MainActivity.class));
                }
                MySharedPreferenceSetData.setFirstApp(false);
            }
        });

        // The order of adding sets each page's position, and dot indexes map to those positions,
        // so the RadioGroup needs one child per page in the same order.
        views.add(view1);
        views.add(view2);
        views.add(view3);

        vp = (ViewPager) findViewById(R.id.viewpager);
        abAdapter = new AbViewPagerAdapter(this, views);
        vp.setAdapter(abAdapter);
        vp.setOnPageChangeListener(this);

        initDots();
    }

    private void initDots() {
        rGroup = (RadioGroup) findViewById(R.id.radioGroup);

        // Each child's index is stored as its tag, and onClick reads it back to choose the page;
        // every child must be a RadioButton for the casts in initDots and setCurDot.
        for (int i = 0; i < rGroup.getChildCount(); i++) {
            rGroup.getChildAt(i).setOnClickListener(this);
            rGroup.getChildAt(i).setTag(i);
        }

        // 设置第一张图片被选中
        currentIndex = 0;
        ((RadioButton) rGroup.getChildAt(currentIndex)).setChecked(true);
    }

    // 设置对应View被显示
    private void setCurView(int position) {
        vp.setCurrentItem(position);
    }

    // 设置对应Dot被选中
    private void setCurDot(int positon) {
        ((RadioButton) rGroup.getChildAt(positon)).setChecked(true);
        currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the dot in step when the user swipes.
        setCurDot(position);
    }

    @Override
    public void onClick(View v) {
        // Tapping dot 2 moves the pager to the third page and checks that dot; when the page
        // actually changes, onPageSelected also runs and checks the same dot again.
        int position = (Integer) v.getTag();
        setCurView(position);
        setCurDot(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 99 is handled: result 0 reports a cancel and closes the guide, result
        // 1 closes it and passes the phone and sessionId array extras to onComplete, and a
        // negative result such as -2 passes the code extra (default -1) and msg to onError without
        // closing. Other positive results are ignored.
        switch (requestCode) {
            case 99:
                switch (resultCode) {
                    case 0:
                        loginListener.onCancel();
                        finish();
                        break;
                    case 1:
                        finish();
                        loginListener.onComplete(data.getStringExtra("phone"), data.getStringArrayExtra("sessionId"));
                        break;
                    default:
                        if (resultCode < 0) {
                            loginListener.onError(data.getIntExtra("code", -1), data.getStringExtra("msg"));
                        }
                        break;
                }
                break;

            default:
                break;

        }

    }

}
