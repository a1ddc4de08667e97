/*
 * Shows a forwarded contact card: an avatar loaded by phone number beside a name line and a phone
 * line, all taken from a message body of the form name,phone,type. setMessage fills the views and
 * then installs a click listener. That listener reparses the body on each tap to open either an
 * account info screen or a user info screen. For messages whose isMine flag is 1, a long click
 * opens a dialog that saves the card as a local contact. Index and number-format errors are caught
 * in display, tap and save, and shown as an error text or a toast.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.utils.ContactsOPUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinListDialog;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

public class ChatForwardView extends LinearLayout {
    /**
     * Kept apart from getContext() and used to start activities, show toasts, and build the dialog
     * and the contact DAO.
     */
    private Context context;
    private ImageView mImageView;
    private TextView tv_name, tv_phone;
    public ChatForwardView(Context context) {
        super(context);
        this.context = context;
        setTag("chat_forward_view_tag");
        init();
    }

    private void init() {
        // 10dp padding on every side; the 50dp avatar sits at the left, followed by a vertical
        // column with the name above the phone.
        setPadding(DynamicLayoutUtil.dip2px(getContext(), 10), DynamicLayoutUtil.dip2px(getContext(), 10)
                , DynamicLayoutUtil.dip2px(getContext(), 10), DynamicLayoutUtil.dip2px(getContext(), 10));
        setOrientation(HORIZONTAL);

        mImageView = new ImageView(getContext());
        addView(mImageView, new LayoutParams(DynamicLayoutUtil.dip2px(getContext(), 50), DynamicLayoutUtil.dip2px(getContext(), 50)));

        LinearLayout mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setOrientation(VERTICAL);
        mLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
        mLinearLayout.setPadding(DynamicLayoutUtil.dip2px(getContext(), 10), 0, 0, 0);
        addView(mLinearLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_name = new TextView(getContext());
        tv_name.setTextSize(15);
        tv_name.setTextColor(Color.parseColor("#333333"));
        tv_name.setPadding(0, 0, 0, DynamicLayoutUtil.dip2px(getContext(), 5));
        mLinearLayout.addView(tv_name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_phone = new TextView(getContext());
        tv_phone.setTextSize(15);
        tv_phone.setTextColor(Color.parseColor("#999999"));
        mLinearLayout.addView(tv_phone, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

    }

    public void setMessage(final SdkMessage sdkMessage) {


        try {
            // Needs at least two comma fields. For "Name,123,1" the name line shows "Name", the
            // phone line shows "123", and the avatar is requested for "123". Fewer fields or a
            // null body land in the catch, which only overwrites the name line with an error text.
            String[] data = sdkMessage.getMessage().split(",");
            tv_name.setText(data[0]);
            tv_phone.setText(data[1]);
            getimg(mImageView, sdkMessage.getFiled(), data[1], getContext());
        } catch (Exception e) {
            e.printStackTrace();
            tv_name.setText("解析错误！");
        }


        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // Reparsed on each tap. Field 2 equal to "2" opens GongZhongHaoInfoActivity,
                    // and anything else opens UsersInfoActivity; both are hosted in
                    // SdkHuxinActivity through the extra.className extra, with field 1 passed as
                    // "phone". A body with fewer than three fields throws and becomes a toast.
                    String[] mMessage = sdkMessage.getMessage().split(",");


                    if (mMessage[2].equals("2")) {
                        Intent intent = new Intent(context,
                                SdkHuxinActivity.class);
                        intent.putExtra("extra.className",
                                GongZhongHaoInfoActivity.class.getName());

                        intent.putExtra("phone", mMessage[1]);

                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context,
                                SdkHuxinActivity.class);
                        intent.putExtra("extra.className",
                                UsersInfoActivity.class.getName());

                        intent.putExtra("phone", mMessage[1]);

                        context.startActivity(intent);

                        LogUtils.i("-------------", "=====" + mMessage[1]);
                    }
                } catch (Exception e) {
                    Toast.makeText(context, "名片解析错误！", Toast.LENGTH_SHORT).show();
                    Log.e("View", String.valueOf(sdkMessage.getMessage()));
                    e.printStackTrace();
                }
            }
        });

        // The save dialog is registered only when getIsMine() is 1; for other messages the view
        // keeps whatever long-click listener it already had.
        if (sdkMessage.getIsMine() == 1) {

            setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Saving needs three fields with a numeric third one; otherwise an error toast
                    // is shown and nothing is saved.
                    final String[] mMessage = sdkMessage.getMessage().split(",");
                    final HooXinListDialog mDialog = new HooXinListDialog(
                            context);
                    mDialog.show();
                    mDialog.addItemButton("保存", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDialog.dismiss();
                            SdkContacts mContacts;
                            try {
                                // Constructor arguments are field 1, field 0 and the parsed field
                                // 2, so "Name,123,1" gives 123, Name and 1 in that order.
                                mContacts = new SdkContacts(mMessage[1], mMessage[0],
                                        Integer.valueOf(mMessage[2]));
                            } catch (RuntimeException e) {
                                Toast.makeText(context, "名片解析错误！", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Adds the contact through ContactsOPUtil with a new SdkContactsDao;
                            // no result is checked here, so the success toast always follows.
                            ContactsOPUtil.toAdd(context, mContacts,
                                    new SdkContactsDao(context));
                            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    });
                    return true;
                }
            });
        }
    }

    /**
     * Loads the avatar from the header URL for hisPhone, showing the assets image as a
     * placeholder. The image is center-cropped to a 120dp square and masked by MaskTransform at
     * that same size before it is set into iv.
     */
    public void getimg(ImageView iv, String fileid, String hisPhone,
                       Context context) {

        String url = FileConfig.getImageHeaderUrl(
                hisPhone, 0);

        int w = DynamicLayoutUtil.dip2px(context, 120);

        PicassoUtils
                .loadImage(
                        url,
                        context,
                        DynamicLayoutUtil.getDrawableFromAssets(context,
                                "img_header_pre.png"))
                .centerCrop().resize(w, w).transform(new MaskTransform(context, url, w))
                .into(iv);

    }

}
