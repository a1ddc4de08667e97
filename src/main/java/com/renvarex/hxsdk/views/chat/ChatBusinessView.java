/*
 * Builds a vertical card: a full-width center-cropped image, followed by a title line and a
 * message line, each on a translucent dark background. The setters change only the image and the
 * title. setImgURL loads the image asynchronously with Picasso and shows asset drawables while
 * loading and on error, while setImgBitMap sets a bitmap directly.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ChatBusinessView extends LinearLayout {

    private ImageView iv_img;
    private TextView tv_title;
    private TextView tv_message;

    public ChatBusinessView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.TRANSPARENT);

        iv_img = new ImageView(getContext());
        iv_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iv_img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tv_title = new TextView(getContext());
        tv_title.setTextColor(Color.BLACK);
        tv_title.setTextSize(16);
        tv_title.setGravity(Gravity.CENTER);
        // In #70000000 the alpha is 0x70 out of 0xFF, so the black background is roughly 44%
        // opaque.
        tv_title.setBackgroundColor(Color.parseColor("#70000000"));
        tv_title.setPadding(DynamicLayoutUtil.dip2px(getContext(), 5),DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 5),DynamicLayoutUtil.dip2px(getContext(), 5));
        addView(tv_title,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        tv_message = new TextView(getContext());
        tv_message.setTextColor(Color.BLACK);
        tv_message.setTextSize(16);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setBackgroundColor(Color.parseColor("#70000000"));
        tv_message.setPadding(DynamicLayoutUtil.dip2px(getContext(), 5),DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 5),DynamicLayoutUtil.dip2px(getContext(), 5));
        addView(tv_message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Sets the title line only; the message line keeps whatever text it has.
     */
    public void setImgText(String imgText) {
        tv_title.setText(imgText);
    }

    public void setImgBitMap(Bitmap bitmap) {
        iv_img.setImageBitmap(bitmap);
    }

    /**
     * A null or empty URL is ignored, leaving the current image in place.
     */
    public void setImgURL(String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Picasso.with(getContext())
                    .load(imgUrl)
                    .fit().centerCrop()
                    .placeholder(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasong.png"))
                    .error(DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasongshibai.png"))
                    .into(iv_img);
        }
    }
}
