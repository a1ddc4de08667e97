/*
 * Builds a help screen from two expandable tab views: a login section with a text note, opened at
 * start, and a register section showing an image converted from a drawable.
 */
package com.renvarex.hooxin.activity;

import com.ab.util.AbImageUtil;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.view.hooxinTabs.CascadeTabsView;
import com.renvarex.huxin.R;

public class HelpActivity extends BaseActivity {

    private CascadeTabsView ctv_login;
    private CascadeTabsView ctv_register;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_help);

        ctv_login = (CascadeTabsView)findViewById(R.id.ctv_login);
        ctv_register = (CascadeTabsView)findViewById(R.id.ctv_register);
    }

    @Override
    public void setEventListener() {
        ctv_login.setTitleText("登录");
        ctv_login.addContentString("登录的说明...");
        ctv_login.OpenCascade();
        ctv_register.setTitleText("注册");
        // Converts the drawable to a Bitmap, since addContentImage takes a bitmap.
        ctv_register.addContentImage(AbImageUtil.drawableToBitmap(getResources().getDrawable(R.drawable.welcome_img)));
    }

    @Override
    public void processAppLogic() {

    }
}
