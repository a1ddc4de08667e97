/*
 * Shows a map-snapshot message as a 200x150 dp image, with the address in a translucent strip
 * across its bottom edge. setMessage hands the message text to Picasso as the image location,
 * resized to the same dp box. It also sets a click listener that opens SdkHuxinActivity with the
 * peer's phone, name, coordinates, address and direction, naming LocationActivity through the
 * extra.className extra.
 */
package com.renvarex.hxsdk.views.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.activity.LocationActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

public class ChatMapView extends RelativeLayout {

    private ImageView iv_img;
    private TextView tv_addr;


    public ChatMapView(Context context) {
        super(context);
        setTag("chat_map_view_tag");
        init();
    }

    private void init() {

        setPadding(
                DynamicLayoutUtil.dip2px(getContext(), 7), DynamicLayoutUtil.dip2px(getContext(), 5),
                DynamicLayoutUtil.dip2px(getContext(), 7), DynamicLayoutUtil.dip2px(getContext(), 5));

        iv_img = new ImageView(getContext());
        iv_img.setScaleType(ImageView.ScaleType.CENTER);
        // Id 1 anchors the address label's three ALIGN rules.
        iv_img.setId(1);
        LayoutParams imgParams1 = new LayoutParams(
                DynamicLayoutUtil.dip2px(getContext(), 200),
                DynamicLayoutUtil.dip2px(getContext(), 150)
        );
        addView(iv_img, imgParams1);

        tv_addr = new TextView(getContext());
        tv_addr.setTextColor(Color.WHITE);
        tv_addr.setTextSize(12);
        // The 0x70 alpha over black gives a see-through backing so the white text stays legible
        // over the map image.
        tv_addr.setBackgroundColor(Color.parseColor("#70000000"));
        tv_addr.setGravity(Gravity.CENTER);

        LayoutParams addrParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning left, right and bottom to the image stretches the label to the image width and
        // pins it to the image's bottom edge.
        addrParams.addRule(RelativeLayout.ALIGN_LEFT, iv_img.getId());
        addrParams.addRule(RelativeLayout.ALIGN_RIGHT, iv_img.getId());
        addrParams.addRule(RelativeLayout.ALIGN_BOTTOM, iv_img.getId());

        addView(tv_addr, addrParams);

    }

    public void setMessage(final SdkMessage sdkMessage) {

        // resize uses the same dp size as the image's layout params, so the CENTER scale type
        // shows the bitmap filling the box without further scaling.
        Picasso.with(getContext())
                .load(sdkMessage.getMessage())
                .resize(
                        DynamicLayoutUtil.dip2px(getContext(), 200),
                        DynamicLayoutUtil.dip2px(getContext(), 150)
                )
                .into(iv_img);

        tv_addr.setText(sdkMessage.getAdddress());
        // The listener is replaced on every setMessage call, so a reused view opens the latest
        // message bound to it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), SdkHuxinActivity.class);
                intent.putExtra("hisPhone", sdkMessage.getPhone());
                intent.putExtra("hisName", sdkMessage.getNickName());
                // Latitude and longitude are stored as strings and parsed only on click, so a
                // non-numeric value throws NumberFormatException at click time, not when the
                // message is bound.
                intent.putExtra("hisLatlng", new LatLng(
                        Double.parseDouble(sdkMessage.getLatitude()),
                        Double.parseDouble(sdkMessage.getLongitude()))
                );
                intent.putExtra("hisLabel", sdkMessage.getAdddress());
                intent.putExtra("io", sdkMessage.getIsMine());
                intent.putExtra("extra.className", LocationActivity.class.getName());
                ((Activity) getContext()).startActivityForResult(intent, 0);

            }
        });

    }
}
