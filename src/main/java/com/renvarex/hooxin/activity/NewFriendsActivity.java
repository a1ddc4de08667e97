/*
 * Shows the new-friends layout only; its listener-setup and app-logic hooks do nothing.
 */
package com.renvarex.hooxin.activity;

import com.renvarex.BaseActivity;
import com.renvarex.huxin.R;

public class NewFriendsActivity extends BaseActivity {

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_newfriends);
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }
}
