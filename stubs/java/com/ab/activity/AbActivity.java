// Stand-in for AndBase's AbActivity: a FragmentActivity that registers itself with AbActivityManager while it lives.
package com.ab.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ab.global.AbActivityManager;

public abstract class AbActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AbActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AbActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
