/*
 * Collects a title, button labels, listeners and extra content views through chained setters that
 * only store values. Nothing reaches the layout until show() runs init(), which sets the
 * dialog_edit layout, binds the stored values and then displays. Views queued with addView go into
 * the content area in the order added, and the right button's callback gets that same list so it
 * can read what was entered. Each button press dismisses the dialog before its listener runs.
 */
package com.renvarex.hooxin.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbStrUtil;
import com.renvarex.huxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义对话框
 */
public class HooXinEditDialog extends Dialog  {

    /**
     *标题
     */
    private String title;
    private String hint;
    private String text;

    /**
     *左边按钮文字
     */
    private String LeftButtonText;

    /**
     *右边按钮文字
     */
    private String RightButtonText;
    private String centerButtonText;

    /**
     * 左边按钮事件
     */
    private DialogInterface.OnClickListener LeftButtonClickListener;

    /**
     * 右边按钮事件
     */
    private onRightButtonClickListener RightButtonClickListener;

    private TextView tv_title;
    private Button btn_left;
    private Button btn_right;

    private LinearLayout linear_contrain;

    /**
     * Views queued by addView, which init adds to the content area in insertion order; the right
     * button's callback receives this same list. A view added after show() appears only on the
     * next show().
     */
    private List<View> listView = new ArrayList<View>();

    /**
     * Uses the HooXinDialog style as the dialog theme; the content view is not set until init runs
     * from show().
     */
    public HooXinEditDialog(Context context) {
        super(context, R.style.HooXinDialog);
    }

    /**
     *
     * @param title 设置标题
     */
    public HooXinEditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public HooXinEditDialog setHint(String hint){
        this.hint = hint;
        return this;
    }

    public HooXinEditDialog setText(String text){
        this.text = text;
        return this;
    }

    /**
     *
     * @param leftButtonText 左边按钮文字
     */
    public HooXinEditDialog setLeftButtonText(String leftButtonText) {
        this.LeftButtonText = leftButtonText;
        return this;
    }


    /**
     *
     * @param rightButtonText 右边按钮文字
     */
    public HooXinEditDialog setRightButtonText(String rightButtonText) {
        this.RightButtonText = rightButtonText;
        return this;
    }

    public String getCenterButtonText() {
        return centerButtonText;
    }

    public HooXinEditDialog setCenterButtonText(String centerButtonText) {
        this.centerButtonText = centerButtonText;
        return this;
    }

    public HooXinEditDialog setLeftButtonClickListener(
            DialogInterface.OnClickListener onClickListener) {
        this.LeftButtonClickListener = onClickListener;
        return this;
    }

    public HooXinEditDialog setRightButtonClickListener(
            onRightButtonClickListener onClickListener) {
        this.RightButtonClickListener = onClickListener;
        return this;
    }


    public interface onRightButtonClickListener {
        void onRightButtonClick(List<View> listView);
    }

    @Override
    public void show() {
        // init runs on every show(), so values set after one show take effect on the next, and it
        // comes before super.show() so the content is in place when the window appears.
        init();
        super.show();
    }

    public void init() {
        setContentView(R.layout.dialog_edit);
        setCancelable(true);

        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (Button) findViewById(R.id.btn_left);
        btn_right = (Button) findViewById(R.id.btn_right);
        linear_contrain = (LinearLayout) findViewById(R.id.linear_content);


        if (!AbStrUtil.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            // An empty title is hidden with GONE, which frees its space, while empty button labels
            // below use INVISIBLE, which keeps each button's slot in the row.
            tv_title.setVisibility(View.GONE);
        }

        if (!AbStrUtil.isEmpty(LeftButtonText)) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText(LeftButtonText);
            btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismisses before notifying, so the listener runs with the dialog already
                    // closing; it is passed BUTTON_POSITIVE as the button id.
                    dismiss();
                    if (LeftButtonClickListener != null) {
                        LeftButtonClickListener.onClick(
                                HooXinEditDialog.this,
                                DialogInterface.BUTTON_POSITIVE);

                    }
                }
            });
        } else

        {
            btn_left.setVisibility(View.INVISIBLE);
        }

        if (!AbStrUtil.isEmpty(RightButtonText)) {
            btn_right.setVisibility(View.VISIBLE);
            btn_right.setText(RightButtonText);
            btn_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                    if (RightButtonClickListener != null) {
                        // Hands over the queued content views so the caller can read their current
                        // contents after the dialog closes.
                        RightButtonClickListener.onRightButtonClick(listView);
                    }
                }
            });
        } else {
            btn_right.setVisibility(View.INVISIBLE);
        }

        for (View view:listView){
            // A view still attached from an earlier show() is detached first, because adding a
            // view that already has a parent makes addView throw IllegalStateException.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // Each view fills the content width and is as tall as its own content.
            linear_contrain.addView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }


    }

    public void addView(View view){
        listView.add(view);
    }

}
