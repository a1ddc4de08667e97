/*
 * Shows reminder switches as CheckBoxes found anywhere inside the inherited contrainView, each one
 * identified by its tag. Tags "0", "2" and "3" map to positions 0, 5 and 6 of the same "setStatus"
 * flag string used by the main settings screen. Tag "1" maps to the SettingSdkConfig setting for
 * showing message content in notifications. setEventListener walks the view tree to collect the
 * boxes and set their first state. The header right button saves by calling onCheckedChanged for
 * each collected box, then finishes.
 */
package com.renvarex.hooxin.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvarex.BaseActivity;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.SettingSdkConfig;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 提醒设置界面
 */

public class SettingRemindActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {

	private static final String TAG = SettingRemindActivity.class.getName();
	/**
	 * Filled by bindListener, and read when the header right button is pressed to save every box.
	 */
	private List<CheckBox> list = new ArrayList<CheckBox>();

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_setting_msgremind);
		iv_rightButton.setVisibility(View.VISIBLE);
		iv_rightButton.setImageResource(R.drawable.button_ok_selector);
	}

	@Override
	public void setEventListener() {
		bindListener(contrainView);
	}

	@Override
	public void processAppLogic() {

	}

	/**
	 * Recurses into each child group before testing the view itself, so nested boxes are found at
	 * any depth. Each call appends to list, so walking the same tree twice would add every box
	 * twice.
	 */
	public void bindListener(ViewGroup viewGroup) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) view;
				bindListener(vg);
			}
			if (view instanceof CheckBox) {
				CheckBox cb = (CheckBox) view;
				list.add(cb);
				// Uses the same "1111111" default as the main settings screen, so both screens
				// agree when nothing is saved.
				String setStatus = SharePrefUtil.getString(getApplicationContext(), "setStatus", "1111111");
				switch (cb.getTag().toString()) {
					case "0":
						if ('1' == setStatus.charAt(0)) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
						break;
					case "1":
						cb.setChecked(SettingSdkConfig.getSetting_notifyShowMsgContent(this));
						break;
					case "2":
						if ('1' == setStatus.charAt(5)) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
						break;
					case "3":
						if ('1' == setStatus.charAt(6)) {
							cb.setChecked(true);
						} else {
							cb.setChecked(false);
						}
						break;
				}
			}
		}
	}


	@Override
	public void onHeaderRightButtonClick(View v) {
		// 保存信息
		super.onHeaderRightButtonClick(v);
		for (CheckBox cb : list) {
			onCheckedChanged(cb, cb.isChecked());
		}
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// 在已保存的状态上修改，保留其他位
		StringBuilder stringBuilder = new StringBuilder(SharePrefUtil.getString(getApplicationContext(), "setStatus", "1111111"));
		switch (buttonView.getTag().toString()) {
			case "0":
				if (isChecked) {
					stringBuilder.replace(0, 1, "1");
				} else {
					stringBuilder.replace(0, 1, "0");
				}
				break;
			case "1":
				// This tag is saved through SettingSdkConfig, and the flag string is written back
				// unchanged below.
				SettingSdkConfig.setSetting_notifyShowMsgContent(this, isChecked);
				break;
			case "2":
				if (isChecked) {
					stringBuilder.replace(5, 6, "1");
				} else {
					stringBuilder.replace(5, 6, "0");
				}
				break;
			case "3":
				if (isChecked) {
					stringBuilder.replace(6, 7, "1");
				} else {
					stringBuilder.replace(6, 7, "0");
				}
				break;
		}
		SharePrefUtil.saveString(getApplicationContext(), "setStatus", stringBuilder.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
