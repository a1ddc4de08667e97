/*
 * A non-cancelable message dialog whose content is a DialogMessageSdkView 260 dp wide, with a
 * title that stays hidden until setTitle is called. The setters return this so calls can be
 * chained, and buttons are passed on to the content view in the order they are added. It can also
 * hold one long value for the caller.
 */
package com.renvarex.hxsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.views.DialogMessageSdkView;

public class HooXinAlertDialog extends Dialog {
    private String title;
    private String message;
    private DialogMessageSdkView dialogMessageSdkView;
    private TextView tv_title;
    private TextView tv_message;

    /**
     * A value for the caller, stored with setData and read back with getData; the dialog itself
     * never uses it.
     */
    long mCacheData = 0;

    public HooXinAlertDialog(Context context)
    {
        super(context);
        // Neither the back key nor a touch outside closes it; setCancelableDialog can change that.
        this.setCancelable(false);
        init(context);
    }

    /**
     * Also makes the title visible again, undoing the GONE that init sets when there is no title.
     */
    public HooXinAlertDialog setTitle(String title) {
        tv_title.setText(title);
        tv_title.setVisibility(View.VISIBLE);
        return this;
    }

    public HooXinAlertDialog setMessage(String message) {
        tv_message.setText(message);
        return this;
    }


    public HooXinAlertDialog addButton(String text, View.OnClickListener listener) {
        dialogMessageSdkView.addButton(text,listener);
        return this;
    }


    @Override
    public void show()
    {
        super.show();
    }

    public void init(Context context) {
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMessageSdkView = new DialogMessageSdkView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 260), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogMessageSdkView.setBackgroundDrawable(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "hxlistdialog_bg.png"));
        setContentView(dialogMessageSdkView, params);
        // The views are found by tag, so this depends on DialogMessageSdkView tagging its children
        // with exactly these strings.
        tv_title = (TextView) dialogMessageSdkView.findViewWithTag("dialog_tv_title_tag");
        tv_message = (TextView) dialogMessageSdkView.findViewWithTag("tv_message_tag");
        // init runs from the constructor before any setter, so title is still unset here and the
        // title view starts out hidden.
        if (!TextUtils.isEmpty(title)) {
            tv_title.setText(title);
        } else {
            tv_title.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(message)) {
            tv_message.setText(message);
        }


    }

    public HooXinAlertDialog setCancelableDialog(boolean flag){
        setCancelable(flag);
        return this;
    }

    public TextView getTv_message() {
        return tv_message;
    }

    public void setData(long data){
        mCacheData  = data;
    }

    public long getData(){
        return mCacheData;
    }

}
