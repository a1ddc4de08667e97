/*
 * Builds a dialog with a title, two optional buttons and caller-supplied content views. Callers
 * chain the setters and addView before calling show(). show() runs init, which inflates the layout
 * and applies the stored texts and listeners. It then moves each queued view into the content
 * area. The right button hands the queued views back to its listener, so the caller can read
 * whatever the user entered in them. The left button uses a standard DialogInterface listener.
 */
package com.renvarex.hooxin.dialog;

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

public class HooXinEditDialog extends Dialog {
    private String title;
    private String hint;
    private String text;//编辑框默认填充内容
    private String LeftButtonText;
    private String RightButtonText;
    private String centerButtonText;

    private DialogInterface.OnClickListener LeftButtonClickListener;// 左侧按钮被单击事件
    private LinearLayout linear_contrain;
    /**
     * Views queued by addView; they are attached to the content area on every show(), and the same
     * list is passed to the right-button listener.
     */
    private List<View> listView = new ArrayList<View>();

    public HooXinEditDialog(Context context) {
        super(context, R.style.HooXinDialog);

    }

    private TextView tv_title;
    private Button btn_left;
    private Button btn_right;

    public HooXinEditDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public HooXinEditDialog setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public HooXinEditDialog setText(String text) {
        this.text = text;
        return this;
    }

    public HooXinEditDialog setLeftButtonText(String leftButtonText) {
        LeftButtonText = leftButtonText;
        return this;
    }

    public HooXinEditDialog setRightButtonText(String rightButtonText) {
        RightButtonText = rightButtonText;
        return this;
    }

    public String getCenterButtonText() {

        return centerButtonText;
    }

    public HooXinEditDialog setCenterButtonText(String centerButtonText) {
        this.centerButtonText = centerButtonText;
        return this;
    }

    public HooXinEditDialog setLeftButtonClickListener(DialogInterface.OnClickListener leftButtonClickListener) {
        LeftButtonClickListener = leftButtonClickListener;
        return this;
    }

    public HooXinEditDialog setRightButtonClickListener(onRightButtonClickListener RightButtonClickListener) {
        this.RightButtonClickListener = RightButtonClickListener;
        return this;
    }

    /**
     * Callback for the right button; it receives the views added through addView rather than a
     * button code.
     */
    public interface onRightButtonClickListener {
        void onRightButtonClick(List<View> view);

    }

    private onRightButtonClickListener RightButtonClickListener;


    /**
     * The content is rebuilt on each call, so setters and addView calls made before show() take
     * effect; changes made while the dialog is visible appear only at the next show().
     */
    @Override
    public void show() {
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

        // A missing or empty title removes the title view with GONE, whereas missing button texts
        // below use INVISIBLE so the buttons keep their space.
        if (!AbStrUtil.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);
        }

        if (!AbStrUtil.isEmpty(LeftButtonText)) {
            btn_left.setVisibility(View.VISIBLE);
            btn_left.setText(LeftButtonText);
            btn_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs, and the listener receives
                    // BUTTON_POSITIVE as the button code.
                    dismiss();
                    if (LeftButtonClickListener != null) {
                        LeftButtonClickListener.onClick(HooXinEditDialog.this, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
        } else {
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
                        // The listener gets the list filled by addView, so it can read input from
                        // the same view objects the caller created.
                        RightButtonClickListener.onRightButtonClick(listView);
                    }
                }
            });
        } else {
            btn_right.setVisibility(View.INVISIBLE);
        }


        // After an earlier show() a view can still be attached to the old content layout, because
        // setContentView is called again each time; detaching it first avoids the
        // IllegalStateException addView throws for a view that already has a parent.
        for (View view : listView) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            linear_contrain.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

    }

    /**
     * Only queues the view; it is not displayed until the next show().
     */
    public void addView(View view) {
        listView.add(view);
    }
}
