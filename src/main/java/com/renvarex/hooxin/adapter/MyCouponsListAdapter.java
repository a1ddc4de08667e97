/*
 * Lists coupons, each with a business avatar, name, title and validity range, and leaves the use
 * and long-press actions to subclasses through two abstract callbacks. Whether a phone string was
 * given at construction picks both the row layout and the interaction. With it, rows use the scan
 * layout and only the use button fires btn_userOnClick. Without it, tapping the row fires
 * btn_userOnClick and long-pressing fires donationOnClick. When isScan is set, each bind also
 * picks the coupon background from its claimed-out flag and from isThreeDays.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hooxin.entity.MyCouponsModel.PagelistBean;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class MyCouponsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<PagelistBean> list;
    /**
     * When non-null, selects the scan layout with a use button. It never changes after
     * construction, so a recycled row always has the layout being bound.
     */
    private String pphoneString;
    /**
     * When true, the coupon background is chosen on every bind. When false, the background is left
     * as the layout defines it.
     */
    private boolean isScan;


    public MyCouponsListAdapter(Context context,
                                ArrayList<PagelistBean> couponsModels,
                                String phoneString, boolean isScanOr) {
        this.context = context;
        this.list = couponsModels;
        this.pphoneString = phoneString;
        this.isScan = isScanOr;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(ArrayList<PagelistBean> list) {
        // Null becomes an empty list, so getCount stays valid.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public PagelistBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_name, tv_title, tv_time;
        Button btn_use;
        LinearLayout ll_coupons_bg;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            // Only the scan layout has btn_use. In the other layout the field stays null and is
            // not read, because the same pphoneString test guards its use below.
            if (pphoneString != null) {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.item_scancoupons_list, null);
                viewHolder.btn_use = (Button) convertView
                        .findViewById(R.id.btn_use);

            } else {
                convertView = LayoutInflater
                        .from(context)
                        .inflate(R.layout.item_coupons_list, null);
            }

            viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            viewHolder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            viewHolder.tv_time = (TextView) convertView
                    .findViewById(R.id.tv_time);
            viewHolder.ll_coupons_bg = (LinearLayout) convertView
                    .findViewById(R.id.ll_coupons_bg);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();

        }

        final PagelistBean myCoupons = getItem(position);


        //快过期或者已经领完优惠券
        if (isScan) {
            // A get_over of "1" marks the coupon as claimed out and takes precedence. Otherwise a
            // coupon with no get_over value that ends within three days gets the expiring
            // background, and all others get the default.
            if (!U.isEmptyString(myCoupons.getGet_over())
                    && myCoupons.getGet_over().equals("1")
                    && ((!myCoupons.getGet_over().equals("0")))) {

                viewHolder.ll_coupons_bg.setBackground(context.getResources().getDrawable(R.drawable.quan_diwen03));
                LogUtils.e("mm", "已领完提醒... " + myCoupons.getGet_over());
            } else if (isThreeDays(myCoupons) && U.isEmptyString(myCoupons.getGet_over())) {

                viewHolder.ll_coupons_bg.setBackground(context.getResources().getDrawable(R.drawable.quan_diwen04));
                LogUtils.e("mm", "三天快过期提醒... " + isThreeDays(myCoupons)+ "; 有效期：" +
                        AbDateUtil.getStringByFormat(myCoupons.getStart_dt(),
                                "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(),
                        "yyyy.MM.dd"));
            } else {
                viewHolder.ll_coupons_bg.setBackground(context.getResources().getDrawable(R.drawable.item_coupons_bg));
            }

        }


        //商家头像
        String url = getBizImageHeaderUrl(myCoupons.getPphone(), 1);
        int w = DynamicLayoutUtil.dip2px(context, 66.67f);
        PicassoUtils.loadImage(url, context, R.drawable.ic_launcher)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(context, url, w)).into(viewHolder.iv);

        viewHolder.tv_name.setText(myCoupons.getHxname());
        viewHolder.tv_title.setText(myCoupons.getTitle());
        // Shows the validity range as start - end, with both dates formatted as yyyy.MM.dd.
        viewHolder.tv_time.setText("有效期：" +
                AbDateUtil.getStringByFormat(myCoupons.getStart_dt(),
                        "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(),
                "yyyy.MM.dd"));


        if (pphoneString != null) {

            // Listeners are set on every bind so they capture this row's coupon and position, not
            // those from an earlier use of the view.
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

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    donationOnClick(myCoupons,position);
                    // Returning true consumes the long press, so releasing does not also run
                    // the row's click listener.
                    return true;
                }
            });
        }


        return convertView;
    }

    protected abstract void btn_userOnClick(PagelistBean myCoupons);
    protected abstract void donationOnClick(PagelistBean myCoupons, final int position);

    /**
     * small is appended as given, and the only caller passes 1.
     */
    private String getBizImageHeaderUrl(String msisdn, int small) {
        StringBuilder url = new StringBuilder(String.valueOf(AppServiceUrl_SDK.FILE_URL));
        url.append("download/user/pt");
        url.append("?msisdn=").append(msisdn).append("&small=").append(small);
        return url.toString();
    }


    private boolean isThreeDays(PagelistBean myCoupons) {
        try {
            long time = System.currentTimeMillis();
            // Formats the end date to text and parses it back to get its epoch milliseconds in the
            // device's default time zone.
            String formatDate = AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(),
                    "yyyy.MM.dd HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");

            Date dt = sdf.parse(formatDate);
            long time2 = dt.getTime();
            // 259200000 ms is 3 × 24 × 3600 × 1000, so true means the coupon ends now or within
            // the next 72 hours. An end date already past gives a negative difference and returns
            // false, and so does a parse failure.
            if(time2 - time <= 259200000 && time2 - time >=0){
                return true;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

}
