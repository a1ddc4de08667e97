/*
 * Abstract list adapter that shows each coupon with a merchant image, name, title and validity
 * range, and leaves what a tap does to a subclass. The pphoneString given at construction picks
 * one of two modes for every row. When it is non-null, rows use the scan layout and only their use
 * button calls btn_userOnClick. When it is null, rows use the plain layout, a row tap calls
 * btn_userOnClick, and a long press calls donationOnClick with the row's position.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.entity.MyOutdatedCoupons;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;

public abstract class AllOutdateCouponsListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyOutdatedCoupons.PagelistBean> list;
    /**
     * Only checked against null; it chooses the layout and click mode, and its text is never read.
     */
    private String pphoneString;

    public AllOutdateCouponsListAdapter(Context context, ArrayList<MyOutdatedCoupons.PagelistBean> list, String pphoneString) {
        this.context = context;
        this.list = list;
        this.pphoneString = pphoneString;
    }

    /**
     * Null is stored as an empty list so getCount stays valid, and then the view redraws.
     */
    public void updateListView(ArrayList<MyOutdatedCoupons.PagelistBean> list) {
        this.list = list == null ? new ArrayList<MyOutdatedCoupons.PagelistBean>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MyOutdatedCoupons.PagelistBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The mode cannot change after construction, so a recycled view always has the
            // matching layout, and btn_use is filled in only for the scan layout.
            if (pphoneString != null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_scancoupons_list, null);
                viewHolder.btn_use = (Button) convertView.findViewById(R.id.btn_use);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons_list, null);
            }

            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MyOutdatedCoupons.PagelistBean myCoupons = getItem(position);

        // The merchant image is built from the coupon's pphone at small size 1 and shown as a
        // 66.67dp square, cropped and masked, with the launcher icon as the placeholder.
        String url = getBizImageHeaderUrl(myCoupons.getPphone(), 1);
        int w = DynamicLayoutUtil.dip2px(context, 66.67f);
        PicassoUtils.loadImage(url, context, R.drawable.ic_launcher)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(context, url, w))
                .into(viewHolder.iv);

        viewHolder.tv_name.setText(myCoupons.getHxname());
        viewHolder.tv_title.setText(myCoupons.getTitle());
        // Both ends of the range are formatted as yyyy.MM.dd and joined with " - " after the 有效期：
        // label.
        viewHolder.tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
        if (pphoneString != null) {
            // Listeners are set again on each bind so they refer to this row's coupon, not the one
            // the recycled view showed before.
            viewHolder.btn_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_userOnClick(myCoupons);
                }
            });

        } else {
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    btn_userOnClick(myCoupons);
                }
            });
            //long click
            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so the click listener does not
                    // run when the finger lifts.
                    donationOnClick(myCoupons, position);
                    return true;
                }
            });
        }
        return convertView;
    }

    /**
     * 获取商户图像的url
     */
    private String getBizImageHeaderUrl(String pphone, int small) {
        String url = AppServiceUrl_SDK.FILE_URL + "download/user/pt" +
                "?msisdn=" + pphone +
                "&small=" + small;
        return url;
    }

    /**
     * Called with the tapped coupon, from the use button in scan mode or from a row tap in plain
     * mode.
     */
    protected abstract void btn_userOnClick(MyOutdatedCoupons.PagelistBean item);

    /**
     * Called only in plain mode, on a long press, with the coupon and its adapter position.
     */
    protected abstract void donationOnClick(MyOutdatedCoupons.PagelistBean item, int position);

    class ViewHolder {
        ImageView iv;
        TextView tv_name;
        TextView tv_title;
        TextView tv_time;
        Button btn_use;
    }
}
