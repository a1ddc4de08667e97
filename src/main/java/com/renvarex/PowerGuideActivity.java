/*
 * Shows the power and permission guide layout and wires its single button. Opened without
 * "isSetting", the button goes to the main screen when either the stored login flag or the SDK
 * login check reports a login, and to the login screen otherwise; it then clears the first-run
 * flag. Opened from settings, it skips all of that. In both cases the activity finishes.
 */
package com.renvarex;

import android.content.Intent;
import android.view.View;

import com.renvarex.hooxin.activity.LoginAuxActivity;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.extern.SdkManager;

/**
 * 电源与权限设置引导。首次运行时是引导的最后一页：点"下一步"按登录状态去主界面或登录，首次运行到此结束；
 * 从设置进入（isSetting）时只返回设置。
 */
public class PowerGuideActivity extends BaseActivity {

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_powerguide);
    }

    @Override
    public void setEventListener() {
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra defaults to false, so an intent that lacks it takes the first-run
                // path.
                if (!getIntent().getBooleanExtra("isSetting", false)) {
                    if (MySharedPreferenceGetData.getIsLogin() || SdkManager.getInstance().isLoginedEx(PowerGuideActivity.this, AppConfig.getAppKey(PowerGuideActivity.this))) {
                        startActivity(new Intent(PowerGuideActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(PowerGuideActivity.this, LoginAuxActivity.class));
                    }
                    // The first-run flag is cleared only on this path, and only after the next
                    // screen has been started.
                    MySharedPreferenceSetData.setFirstApp(false);
                }
                finish();
            }
        });
    }

    @Override
    public void processAppLogic() {
    }
}
