/*
 * A BaseActivity whose three setup hooks all do nothing.
 */
package com.renvarex;

public class AppActivity extends BaseActivity {


    @Override
    public void initUIData() {
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }
}
