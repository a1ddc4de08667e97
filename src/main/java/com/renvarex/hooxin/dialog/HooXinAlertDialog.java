/*
 * Builds a message dialog from fields that the chained setters fill. show() calls init() each
 * time, which inflates dialog_message and copies the current fields into its views. Setter calls
 * made after a show therefore appear only when init() or show() runs again. Each button is wired
 * through initButton with a DialogInterface constant, so one listener can be shared and can tell
 * the buttons apart by its which argument.
 */
package com.renvarex.hooxin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarex.huxin.R;

/**
 * Builder-style message dialog with up to three buttons. Set its texts and listeners before show(),
 * because show() builds the layout from them (init() may also be called earlier). An empty title
 * or button text hides that view. A button dismisses the dialog, then calls its listener. It
 * starts non-cancelable, like the SDK's HooXinAlertDialog; setCancelableDialog changes that.
 */
public class HooXinAlertDialog extends Dialog {
    private String title;
    private String message;
    private String leftButtonText;
    private String centerButtonText;
    private String rightButtonText;
    private DialogInterface.OnClickListener leftButtonClickListener;
    private DialogInterface.OnClickListener centerButtonClickListener;
    private DialogInterface.OnClickListener rightButtonClickListener;

    public HooXinAlertDialog(Context context) {
        super(context, R.style.HooXinDialog);
        setCancelable(false);
    }

    /**
     * An overload of Dialog.setTitle(CharSequence), shown in the layout's own title view.
     */
    public HooXinAlertDialog setTitle(String title) {
        // Null counts as empty here too, because init() tests the title with TextUtils.isEmpty.
        this.title = title;
        return this;
    }

    /**
     * The message has no empty check, so a null or empty message leaves the message view visible
     * but blank.
     */
    public HooXinAlertDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public HooXinAlertDialog setLeftButtonText(String leftButtonText) {
        this.leftButtonText = leftButtonText;
        return this;
    }

    public HooXinAlertDialog setCenterButtonText(String centerButtonText) {
        this.centerButtonText = centerButtonText;
        return this;
    }

    public HooXinAlertDialog setRightButtonText(String rightButtonText) {
        this.rightButtonText = rightButtonText;
        return this;
    }

    public HooXinAlertDialog setLeftButtonClickListener(DialogInterface.OnClickListener listener) {
        this.leftButtonClickListener = listener;
        return this;
    }

    public HooXinAlertDialog setCenterButtonClickListener(DialogInterface.OnClickListener listener) {
        this.centerButtonClickListener = listener;
        return this;
    }

    public HooXinAlertDialog setRightButtonClickListener(DialogInterface.OnClickListener listener) {
        this.rightButtonClickListener = listener;
        return this;
    }

    /**
     * Wraps Dialog.setCancelable, which returns void, so that the call can sit in a setter chain;
     * it takes effect at once, not at show().
     */
    public HooXinAlertDialog setCancelableDialog(boolean flag) {
        setCancelable(flag);
        return this;
    }

    @Override
    public void show() {
        // Because init() runs on every show(), a dialog shown again is rebuilt from the fields as
        // they are at that moment.
        init();
        super.show();
    }

    public void init() {
        // setContentView replaces any earlier layout, so calling init() twice leaves only the
        // newest views and click listeners.
        setContentView(R.layout.dialog_message);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
        } else {
            tv_title.setVisibility(View.VISIBLE);
            tv_title.setText(title);
        }
        ((TextView) findViewById(R.id.tv_message)).setText(message);
        // The which value the listener receives follows DialogInterface: left reports
        // BUTTON_NEGATIVE (-2), center BUTTON_NEUTRAL (-3) and right BUTTON_POSITIVE (-1).
        initButton((Button) findViewById(R.id.btn_left), leftButtonText, leftButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
        initButton((Button) findViewById(R.id.btn_center), centerButtonText, centerButtonClickListener, DialogInterface.BUTTON_NEUTRAL);
        initButton((Button) findViewById(R.id.btn_right), rightButtonText, rightButtonClickListener, DialogInterface.BUTTON_POSITIVE);
    }

    private void initButton(Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
        // A null or empty text hides the button and gives it no click listener, so that button's
        // listener field is then ignored.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so a listener that shows this
                // dialog again is not undone by a later dismiss.
                dismiss();
                // A button that has text but no listener still closes the dialog.
                if (listener != null) {
                    listener.onClick(HooXinAlertDialog.this, which);
                }
            }
        });
    }
}
