/*
 * Bottom-anchored dialog whose rows are added after construction. The constructor inflates the
 * container and sizes the window, so the add methods can be called as soon as the object exists.
 * Rows can be views wrapped with inner padding, fixed-height text buttons, or fixed-height
 * separators. itemCount tracks padded rows and buttons and becomes the container's weight sum
 * whenever a button is added.
 */
package com.renvarex.hooxin.dialog;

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
    /**
     * Incremented by addItem and addItemButton but not by addItemView, so separators are not
     * counted.
     */
    private int itemCount;

    public HooXinListDialog(Context context) {
        super(context, R.style.MyDialog);
        // Runs in the constructor so viewGroup exists before any add method touches it.
        init();
    }


    private void init() {
        viewGroup = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_list, null);
        viewGroup.setGravity(Gravity.CENTER);
        viewGroup.setPadding(0, 0, 0, 0);
        setContentView(viewGroup, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = this.getWindow();
        // Bottom gravity plus full width and wrap-content height places the dialog as a sheet
        // along the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

    }

    /**
     * 添加一项，外包一层带内边距的布局
     *
     * @param view
     */
    public void addItem(View view) {
        itemCount++;
        // The same pixel value pads all four sides; if app_innerPadding resolves to 24 px, the
        // wrapper gets 24 px on top, bottom, left and right.
        int paddingTop = getContext().getResources().getDimensionPixelOffset(R.dimen.app_innerPadding);
        // The side padding uses the same pixel value as the top and bottom.
        int paddingLeft = paddingTop;
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
        linearLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewGroup.addView(linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addItemButton(String text, View.OnClickListener onClickListener) {
        itemCount++;
        Button button = new Button(getContext());
        button.setText(text);
        button.setTextColor(getContext().getResources().getColor(R.color.font_text_black));
        button.setTextSize((float) 15.3);
        button.setBackgroundResource(R.drawable.button_general_white_selector);
        button.setGravity(Gravity.CENTER);
        if (onClickListener != null)
            button.setOnClickListener(onClickListener);
        // The button height is the value returned by DynamicLayoutUtil.dip2px for 50, and the
        // width matches the container.
        viewGroup.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(getContext(), 50)));
        // The weight sum follows the running count; after one addItem and two addItemButton calls
        // it is 3.
        viewGroup.setWeightSum(itemCount);
    }

    /**
     * 添加分割线
     *
     * @param view
     */
    public void addItemView(View view) {
        // Separator rows get a fixed height from DynamicLayoutUtil.dip2px for 7 and do not change
        // itemCount.
        viewGroup.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DynamicLayoutUtil.dip2px(getContext(), 7)));
    }

    public LinearLayout getViewGroup() {
        return viewGroup;
    }


}
