/*
 * Shows a list of coupon entries, building or reusing one CouponsItemListView per row and filling
 * it with the coupon's title, validity dates and claim button. Tapping the claim button greys it
 * and reports the coupon to the listener set through setIGetCouponsListener. Tapping the rest of
 * the row opens the coupon detail screen, hosted in SdkHuxinActivity.
 */
package com.renvarex.hxsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.CallShowCouponsDetailActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GzhCouponsModel;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.views.CouponsItemListView;

import java.util.ArrayList;
import java.util.List;

public class CouponsListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the rows this adapter shows; a null list in the constructor becomes an empty list, so
     * getCount returns 0 instead of failing.
     */
    private List<GzhCouponsModel.PagelistBean> mPagelist;
    private IGetCouponsListener mListener;


    /**
     * Keeps the caller's list itself rather than a copy, so changes the caller later makes to that
     * list are what the rows read.
     */
    public CouponsListAdapter(FragmentActivity activity, List<GzhCouponsModel.PagelistBean> list) {
        this.mContext = activity;
        if (list == null) {
            this.mPagelist = new ArrayList<>();
        } else {
            this.mPagelist = list;
        }
    }

    @Override
    public int getCount() {
        return mPagelist.size();
    }

    @Override
    public GzhCouponsModel.PagelistBean getItem(int position) {
        return mPagelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id follows the position rather than the coupon
        // when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder mHoder;

        // A new row view is built only when there is none to reuse; its three text views are kept
        // in a holder tag so reused rows skip the lookups.
        if (convertView == null) {
            CouponsItemListView mCouponsItemView = new CouponsItemListView(mContext);
            convertView = mCouponsItemView;
            mHoder = new ViewHoder();
            mHoder.mCouponsName = mCouponsItemView.getCouponsName();
            mHoder.mCouponsTime = mCouponsItemView.getCouponsTime();
            mHoder.mCoupons_tv = mCouponsItemView.getCoupons_tv();
            convertView.setTag(mHoder);
        } else {
            mHoder = (ViewHoder) convertView.getTag();
        }
        final GzhCouponsModel.PagelistBean pagelistBean = mPagelist.get(position);
        mHoder.mCouponsName.setText(pagelistBean.getTitle());

        // Both dates are formatted as year.month.day and joined with a dash after the validity
        // label.
        mHoder.mCouponsTime.setText("有效期：" + AbDateUtil.getStringByFormat(pagelistBean.getStart_dt(), "yyyy.MM.dd") + " - " + AbDateUtil.getStringByFormat(pagelistBean.getEnd_dt(), "yyyy.MM.dd"));

        final TextView mCoupons_t = mHoder.mCoupons_tv;
        // Flag 0 shows the red claim label and flag 1 the grey claimed label; any other value
        // leaves the text and color the reused view last had.
        if (pagelistBean.getGet_flag() == 0) {
            mCoupons_t.setText("立即领取");
            mCoupons_t.setBackgroundColor(Color.parseColor("#f06453"));
        } else if (pagelistBean.getGet_flag() == 1) {
            mCoupons_t.setText("已领取");
            mCoupons_t.setBackgroundColor(Color.parseColor("#999999"));
        }


        // The handler is set again on every getView call, so a reused view always acts on its
        // current row's coupon.
        mCoupons_t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("CouponsFragment", "mCoupons_tv.setOnClickListener");
                // The button turns grey before the listener runs; the listener gets the coupon's
                // flag as read at tap time, with the row position second.
                mCoupons_t.setText("已领取");
                mCoupons_t.setBackgroundColor(Color.parseColor("#999999"));
                mListener.getCouponsLinten(pagelistBean.getGet_flag(), position);
            }
        });


        pagelistBean.getGetid();
        // SdkHuxinActivity is started with the detail activity's class name as an extra; the
        // new-task flag is set because mContext is only typed as a Context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.e("mm", "convertView的点击看详情");
                Intent intent = new Intent(mContext, SdkHuxinActivity.class);
                intent.putExtra("extra.className", CallShowCouponsDetailActivity.class.getName());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", pagelistBean.getId());
                intent.putExtra("getid", pagelistBean.getGetid());
                intent.putExtra("gzh", true); //公众号的来电秀入口
                mContext.startActivity(intent);

            }
        });
        return convertView;
    }

    protected class ViewHoder {
        private TextView mCouponsName;
        private TextView mCouponsTime;
        private TextView mCoupons_tv;

    }


    /**
     * Must be set before any claim button is tapped, since the click handler calls the listener
     * directly.
     */
    public void setIGetCouponsListener(IGetCouponsListener Listener) {

        this.mListener = Listener;
    }

    public interface IGetCouponsListener {
        void getCouponsLinten(int position, int index);
    }
}
