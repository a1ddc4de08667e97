/*
 * Lists coupons tied to a user, binding each row's avatar, merchant name, title and validity
 * range, and hands clicks to the abstract btn_userOnClick and donationOnClick. The pphoneString
 * given to the constructor picks the row form: when non-null, rows use item_scancoupons_list and
 * only their use button reacts; when null, rows use item_coupons_list and react to tap and long
 * press. Though the class is generic, getView casts every item to MyRelateCoupons.RelateBean, so
 * the list must hold only that type.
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

import com.renvarex.hooxin.entity.MyRelateCoupons;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;

public abstract class RelateCouponsAdapter<T> extends BaseAdapter {

	private Context context;
	private ArrayList<T> list;
	private String pphoneString;

	/**
	 * pphoneString is set only here, so every row of one adapter uses the same layout and a
	 * recycled row's holder always matches the branch taken in getView.
	 */
	public RelateCouponsAdapter(Context context, ArrayList<T> list, String pphoneString) {
		this.context = context;
		this.list = list;
		this.pphoneString = pphoneString;		
	}
	
	public void updateListView(ArrayList<T> list) {
		this.list = list == null ? new ArrayList<>() : list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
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
			// Only the scan layout supplies btn_use; in the other layout it stays null, so the
			// binding code tests pphoneString again before touching the button.
			if(pphoneString!=null){
				convertView = LayoutInflater.from(context).inflate(R.layout.item_scancoupons_list, null);				
				viewHolder.btn_use = (Button) convertView.findViewById(R.id.btn_use);
			}else{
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

		final T myCoupons = getItem(position);
		
		// The avatar URL is built by this class with small set to 1.
		String url = getBizImageHeaderUrl(((MyRelateCoupons.RelateBean)myCoupons).getPphone(), 1);

		int dimenImageSize = DynamicLayoutUtil.dip2px(context, 66.67f);

		PicassoUtils.loadImage(url, context, R.drawable.ic_launcher)
				.resize(dimenImageSize, dimenImageSize)
				.centerCrop()
				.transform(new MaskTransform(context, url, dimenImageSize))
				.into(viewHolder.iv);

		viewHolder.tv_name.setText(((MyRelateCoupons.RelateBean)myCoupons).getHxname());
		viewHolder.tv_title.setText(((MyRelateCoupons.RelateBean)myCoupons).getTitle());
		viewHolder.tv_time.setText("有效期：" + AbDateUtil.getStringByFormat(((MyRelateCoupons.RelateBean)myCoupons).getStart_dt(), "yyyy.MM.dd") + " - "
				+ AbDateUtil.getStringByFormat(((MyRelateCoupons.RelateBean)myCoupons).getEnd_dt(), "yyyy.MM.dd"));
		// Listeners are attached on each bind so they capture this row's coupon, not the one a
		// recycled view showed earlier.
		if(pphoneString!=null){
			viewHolder.btn_use.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					btn_userOnClick(myCoupons);
				}
			});
		}else{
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
					// Returning true consumes the long press, so the row click does not also
					// fire.
					return true;
				}
			});
		}
		
		
		return convertView;
	}

	/**
	 * Concatenates the file server base with the download path and query; for msisdn 123 and small
	 * 1 it yields FILE_URL followed by download/user/pt?msisdn=123&small=1. The msisdn is appended
	 * as given.
	 */
	private String getBizImageHeaderUrl(String msisdn, int small) {

		StringBuilder sb = new StringBuilder();
		sb.append(AppServiceUrl_SDK.FILE_URL)
				.append("download/user/pt")
				.append("?msisdn=")
				.append(msisdn)
				.append("&small=")
				.append(small);
		return sb.toString();
	}

	class ViewHolder{
		ImageView iv;
		TextView tv_name;
		TextView tv_title;
		TextView tv_time;
		Button btn_use;
	}
	
	protected abstract void btn_userOnClick(T myCoupons);
	protected abstract void donationOnClick(T myCoupons, int position);
}
