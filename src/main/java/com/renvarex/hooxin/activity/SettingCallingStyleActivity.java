/*
 * Lets the user pick one of three calling display styles through radio buttons whose view tags
 * serve as the stored values. processAppLogic checks the button whose tag matches the
 * "setting_callingStyle" preference. Each click unchecks the other buttons and saves the clicked
 * tag at once, so the header right button only has to close the screen.
 */
package com.renvarex.hooxin.activity;

import android.view.View;
import android.widget.RadioButton;

import com.ab.util.AbSharedUtil;
import com.renvarex.BaseActivity;
import com.renvarex.huxin.R;

/**
 * 设置呼叫时显示的效果
 *
 */
public class SettingCallingStyleActivity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton[] cbs;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_setting_callingstyle);
		iv_rightButton.setVisibility(View.VISIBLE);
		iv_rightButton.setImageResource(R.drawable.button_ok_selector);
		RadioButton cb_small = (RadioButton) findViewById(R.id.cb_small);
		RadioButton cb_half = (RadioButton) findViewById(R.id.cb_half);
		RadioButton cb_all = (RadioButton) findViewById(R.id.cb_all);
		cbs = new RadioButton[] { cb_small, cb_half, cb_all };
	}

	@Override
	public void setEventListener() {
		for (RadioButton cb : cbs) {
			cb.setOnClickListener(this);
		}
	}

	@Override
	public void processAppLogic() {

		for (RadioButton cb : cbs) {
			// Compares each tag with the stored string. If nothing is saved or no tag matches, no
			// button starts checked.
			if (cb.getTag().equals(AbSharedUtil.getString(this, "setting_callingStyle"))) {
				cb.setChecked(true);
				break;
			}
		}
	}


	// 点击右上角的按钮时所做的处理
	@Override
	public void onHeaderRightButtonClick(View v) {
		super.onHeaderRightButtonClick(v);
		finish();
	}

	@Override
	public void onClick(View v) {
		for (RadioButton cb : cbs) {
			// Buttons are compared by tag, so the clicked one stays checked and the other two are
			// cleared.
			if (!cb.getTag().toString().equals(v.getTag().toString())) {
				cb.setChecked(false);
			}
		}

		AbSharedUtil.putString(this, "setting_callingStyle",
				v.getTag().toString());
	}

}
