/*
 * Builds a dialog pinned to the bottom of the screen at full width, whose rows stack inside a
 * LinearLayout inflated from dialog_list. The constructor sets up the window, so rows can be added
 * at once. addItem wraps any view in a padded row and addItemButton appends a styled text button,
 * and both count their rows in itemCount.
 */
package com.renvarex.hooxin.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ab.util.AbViewUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class HooXinListDialog extends Dialog {

    private LinearLayout viewGroup;
    private int itemCount;

    public HooXinListDialog(Context context) {
        super(context, R.style.MyDialog);
        init();
    }

    private void init() {

        viewGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        viewGroup.setGravity(Gravity.CENTER);
        viewGroup.setPadding(0, 0, 0, 0);
        // The inflated root itself becomes the content view, so rows added later go straight into
        // it.
        setContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Window dialogWindow = getWindow();
        // Gravity BOTTOM with width MATCH_PARENT and height WRAP_CONTENT makes the window a
        // full-width sheet whose height follows its rows.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * 添加竖向Item
     *
     * @param view
     */
    public void addItem(View view) {
        itemCount++;
        // getDimensionPixelOffset already returns pixels, so paddingDp holds the same pixel value
        // and every side gets the same inset.
        int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.app_innerPadding);
        int paddingDp = padding;

        LinearLayout itemLayout = new LinearLayout(getContext());
        itemLayout.setGravity(Gravity.CENTER);
        itemLayout.setPadding(paddingDp, padding, paddingDp, padding);
        itemLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(itemLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加item按钮,使用DynamicLayout的函数
     *
     * @param text
     * @param onClickListener
     */
    public void addItemButton(String text, View.OnClickListener onClickListener) {
        itemCount++;
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(R.color.font_text_black));
        // setTextSize with a single float argument takes scaled pixels (sp).
        button.setTextSize(15.3f);
        button.setBackgroundResource(R.drawable.button_general_white_selector);
        button.setGravity(Gravity.CENTER);
        // With a null listener the button is shown but does nothing on click.
        if(onClickListener!=null) {
            button.setOnClickListener(onClickListener);
        }
        viewGroup.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(getContext(), 50)));
        // The weight sum tracks rows added by either method; after two addItem calls and one
        // addItemButton it is 3.
        viewGroup.setWeightSum(itemCount);
    }

}
