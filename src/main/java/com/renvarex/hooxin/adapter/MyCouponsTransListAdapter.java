/*
 * Lists transferred coupons as rows showing the issuer's avatar, name, title, validity range, the
 * sender from trans_from and the transfer time, and leaves tap and long-press handling to
 * subclasses through btn_userOnClick and donationOnClick. getView inflates item_coupons_trans only
 * for a new row, caches its child views in a ViewHolder stored as the row's tag, then rebinds
 * every field from the MyCoupons at that position. isThreeDays decides whether the near-expiry
 * badge is shown. The list is read by getCount and getItem, so the constructor must receive a
 * non-null list; updateListView swaps it and redraws.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.entity.MyCoupons;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public abstract class MyCouponsTransListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MyCoupons> list;

	public MyCouponsTransListAdapter(Context context, ArrayList<MyCoupons> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * A null argument becomes an empty list so getCount keeps working; notifyDataSetChanged makes
	 * the list view call getView again for the new data.
	 */
	public void updateListView(ArrayList<MyCoupons> list) {
		this.list = list == null ? new ArrayList<>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MyCoupons getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflation and findViewById run only for a new row; a recycled row carries its ViewHolder
		// as the tag, so every field must be set on each call or values from the earlier item stay
		// visible.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_coupons_trans, null);
			viewHolder = new ViewHolder();
			viewHolder.iv = (ImageView) convertView.findViewById(R.id.iv);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			viewHolder.tv_transTime = (TextView) convertView.findViewById(R.id.tv_transTime);
			viewHolder.iv_coupons_update = (ImageView) convertView.findViewById(R.id.iv_coupons_update);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final MyCoupons myCoupons = getItem(position);

		String url = FileConfig.getImageHeaderUrl(myCoupons.getPphone(), 0);

		// 66.67 dp is converted to pixels so the image is resized to a square of that side before
		// center-cropping and masking; ic_launcher shows while it loads.
		int dimenImageSize = DynamicLayoutUtil.dip2px(context, 66.67f);

		PicassoUtils.loadImage(url, context, R.drawable.ic_launcher)
				.resize(dimenImageSize, dimenImageSize)
				.centerCrop()
				.transform(new MaskTransform(context, url, dimenImageSize))
				.into(viewHolder.iv);

        // The badge visibility is set in both branches because a recycled row may still show the
        // badge from an item that was near expiry.
        if (isThreeDays(myCoupons)) {
            viewHolder.iv_coupons_update.setVisibility(View.VISIBLE);

			LogUtils.e("mm","三天快过期提醒... " + isThreeDays(myCoupons) +
                    "; 有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") +
                    " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
        } else {
            viewHolder.iv_coupons_update.setVisibility(View.GONE);
        }

		viewHolder.tv_name.setText(myCoupons.getHxname());
		viewHolder.tv_title.setText(myCoupons.getTitle());
		viewHolder.tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(myCoupons.getStart_dt(), "yyyy.MM.dd") +
                " - " + AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd"));
		viewHolder.tv_phone.setText(myCoupons.getTrans_from());
		viewHolder.tv_transTime.setText(myCoupons.getTrans_dt());

		// Listeners are set anew on each bind so they capture this position's coupon rather than
		// the one the recycled row showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btn_userOnClick(myCoupons);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				donationOnClick(myCoupons, position);
				// Returning true consumes the long press, so the click handler does not also run
				// when the finger lifts.
				return true;
			}
		});
		return convertView;
	}

	class ViewHolder{
		ImageView iv;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		TextView tv_phone;
		TextView tv_transTime;
		ImageView iv_coupons_update;
	}

	/**
	 * Formats the end date with seconds and parses it back with the same pattern to get epoch
	 * milliseconds, then returns true only when that moment lies from now up to three days ahead.
	 * The window is 24*60*60*1000*3 = 259,200,000 ms; an end two days away gives a difference of
	 * 172,800,000, so true, while an end already passed gives a negative difference, so false. A
	 * parse failure is printed and yields false.
	 */
	private boolean isThreeDays(MyCoupons myCoupons){
		try {			
			long p = System.currentTimeMillis();
			
			String Str = AbDateUtil.getStringByFormat(myCoupons.getEnd_dt(), "yyyy.MM.dd "+"HH:mm:ss");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd "+"HH:mm:ss");	
			
			Date dt = sdf.parse(Str);
		    long ll = dt.getTime();
		    long s = 24*60*60*1000*3;
		    if (ll - p <= s && ll - p >= 0) {
				return true;
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;		
	}



	/**
	 * Called with the tapped coupon; subclasses decide what a tap does.
	 */
	protected abstract void btn_userOnClick(MyCoupons myCoupons);
	/**
	 * Called on long press with the coupon and its list position.
	 */
	protected abstract void donationOnClick(MyCoupons myCoupons, int position);

    private View.OnClickListener onClickListener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
