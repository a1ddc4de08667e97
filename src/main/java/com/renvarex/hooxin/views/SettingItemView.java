/*
 * Inflates its layout into itself, keeps the checkbox and fills the title text from the title
 * attribute. setChecked and isChecked pass straight through to the checkbox, so the owner decides
 * when the state flips.
 */
package com.renvarex.hooxin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarex.huxin.R;

/**
 * 设置项：标题（属性 title）和右侧勾选框。勾选状态由使用者切换。
 */
public class SettingItemView extends RelativeLayout {

    private CheckBox cb_status;

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.setting_item_view, this);
        cb_status = (CheckBox) findViewById(R.id.cb_status);
        // 点击交给整个设置项，由使用者切换
        cb_status.setClickable(false);
        // Reads the title from the settingTextView styleable; if the attribute is absent,
        // getString gives null and the text is set to null.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.settingTextView);
        ((TextView) findViewById(R.id.tv_text)).setText(a.getString(R.styleable.settingTextView_title));
        // Returns the TypedArray to the framework for reuse, so it must not be read after this.
        a.recycle();
    }

    public void setChecked(boolean checked) {
        cb_status.setChecked(checked);
    }

    public boolean isChecked() {
        return cb_status.isChecked();
    }
}
