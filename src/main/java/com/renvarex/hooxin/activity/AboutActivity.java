/*
 * Shows the app's about screen: the version text, the site host from Config, underlined links to
 * the terms and privacy pages, and a version row built from a TabsTipButton. The row's dot and
 * label both come from the stored version-update flag, and one shared listener recomputes them
 * both when the button invokes it and after an update check. Web pages open by launching
 * SdkHuxinActivity with a title, a URL under AppServiceUrl.part1 and the WebViewActivity class
 * name as extras. setEventListener uses ttb_version, so initUIData must have run first.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.renvarex.BaseActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.hooxin.view.hooxinTabs.TabsTipButton;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.WebViewActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_versionName;

    private TabsTipButton ttb_version;
    private TextView tv_toSafeZhengce;
    private TextView tv_toUserH;

    /**
     * Places the dot flush with the button's right edge, starting a quarter of the way down.
     * Example: a 200x80 button with a 20x20 dot gets Rect(180, 20, 200, 40).
     */
    private TabsTipButton.onCheckTipRemindListener checkTipRemindListener = new TabsTipButton.onCheckTipRemindListener() {

        @Override
        public void checkTipRemind(TabsTipButton tabsButton) {

            tabsButton.setDotRect(new Rect(
                    tabsButton.getWidth() - tabsButton.getDot().getWidth(),
                    tabsButton.getHeight() / 4,
                    tabsButton.getWidth(),
                    tabsButton.getDot().getHeight() + tabsButton.getHeight() / 4));

            tabsButton.setTipRemind(MySharedPreferenceGetData.getIsVersionUpdate());

            // A true flag shows the has-new-version string and a false flag the is-newest string.
            tabsButton.setTipText(MySharedPreferenceGetData.getIsVersionUpdate() ? getResources().getString(R.string.about_hasNewVersion) : getResources().getString(R.string.about_isNewVersion));
        }
    };

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_about);
        ttb_version = (TabsTipButton) findViewById(R.id.ttb_version);
        tv_versionName = (TextView) findViewById(R.id.tv_versionName);
        tv_toSafeZhengce = (TextView) findViewById(R.id.tv_toSafeZhengce);
        // setFlags replaces the whole flag set with only the underline bit, which drops
        // anti-aliasing, so the next line turns it back on.
        tv_toSafeZhengce.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_toSafeZhengce.getPaint().setAntiAlias(true);

        tv_toUserH = (TextView) findViewById(R.id.tv_toUserH);
        tv_toUserH.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_toUserH.getPaint().setAntiAlias(true);

        TextView tv_guanfangUrl = (TextView) findViewById(R.id.tv_guanfangUrl);
        tv_guanfangUrl.setText(Config.getHttpHost());

        // 去掉超链接的下划线
        final UnderlineSpan mNoUnderlineSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the link colour but turns off the underline that a plain UnderlineSpan
                // would draw.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);

            }
        };
        // The span applies only when the view holds its text as a Spannable, and it then covers
        // the whole text from 0 to its length; otherwise the host text keeps its default styling.
        if (tv_guanfangUrl.getText() instanceof Spannable) {
            Spannable s = (Spannable) tv_guanfangUrl.getText();
            s.setSpan(mNoUnderlineSpan, 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void setEventListener() {
        ttb_version.setCheckTipRemindListener(checkTipRemindListener);
    }

    public void toUserH(View v) {

        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra("INTENT_TITLE", "使用条款");
        // The URL is the AppServiceUrl.part1 prefix plus a relative page path, and extra.className
        // names WebViewActivity as the class for SdkHuxinActivity to show. toSafeZhengce and
        // toUsedHelp follow the same pattern.
        intent.putExtra("INTENT_URL", AppServiceUrl.part1 + "html/Termsofuse.html");
        intent.putExtra("extra.className", WebViewActivity.class.getName());
        startActivity(intent);
    }

    public void toSafeZhengce(View v) {
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra("INTENT_TITLE", "隐私政策");
        intent.putExtra("INTENT_URL", AppServiceUrl.part1 + "html/PrivacyStatement.html");
        intent.putExtra("extra.className", WebViewActivity.class.getName());
        startActivity(intent);
    }

    @Override
    public void processAppLogic() {
        // The version name and the Config version are joined with no separator between them.
        tv_versionName.setText("当前版本号：" + AppUtil.getVersionName(this) + Config.getVersion(this));
    }

    public void toCheckNewVersion(View v) {
        // When the stored flag already says an update exists, the update dialog is shown directly,
        // and any exception while building or showing it is only printed.
        if (MySharedPreferenceGetData.getIsVersionUpdate()) {
            try {
                HooXinAlertDialog dialog = HooXinDialogUtil.getVersionUpdateDialog(this);
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Otherwise an update check runs. Its callback refreshes the version row and calls
            // this method again, which re-reads the flag and either shows the dialog or starts
            // another check.
            AppUtil.checkUpdate(this, requestQueue, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    checkTipRemindListener.checkTipRemind(ttb_version);
                    toCheckNewVersion(v);
                }
            });
        }
    }

    public void toShared(View view) {
        Intent intent = new Intent(this, SharedActivity.class);
        startActivity(intent);
    }

    public void toFunctionPresent(View view) {
        Intent intent = new Intent(this, FunctionIntroduceActivity.class);
        startActivity(intent);
    }

    public void toFeedBackActivity(View view) {
        Intent intent = new Intent(this, FeedbackActivity.class);
        startActivity(intent);
    }

    public void toUsedHelp(View v) {
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra("INTENT_TITLE", "使用帮助");
        intent.putExtra("INTENT_URL", AppServiceUrl.part1 + "html/AppHelp.html");
        intent.putExtra("extra.className", WebViewActivity.class.getName());
        startActivity(intent);
    }
}
