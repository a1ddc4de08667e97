/*
 * Binds blocked contacts to the friend-list row layout. Each row shows a masked 40 dp avatar, the
 * real name and the msisdn, and the layout's letter header and add button are hidden. The list is
 * held by reference and replaced through updateDataView, which also refreshes the view.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 黑名单列表（放在 SwipeMenuListView 中）：头像、名字和号码。
 */
public class BlackNameListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list passed to the constructor must be non-null, because getCount calls size without a
     * check; only updateDataView swaps in an empty list for null.
     */
    private List<BlackContact> list;

    public BlackNameListAdapter(Context context, List<BlackContact> list) {
        this.context = context;
        this.list = list;
    }

    /** null 视为空列表 */
    public void updateDataView(List<BlackContact> list) {
        this.list = list == null ? new ArrayList<BlackContact>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public BlackContact getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a contact when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friendsadd_cell, null);
            holder = new ViewHolder();
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            // These are hidden once, at inflation. Every row of this adapter hides them, so
            // recycled rows keep them hidden.
            convertView.findViewById(R.id.tv_Letter).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_add).setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BlackContact contact = getItem(position);
        // 40 dp is converted to pixels, for example about 120 px at density 3.
        int w = DynamicLayoutUtil.dip2px(context, 40);
        String url = FileUtil.getImageHeaderUrl(contact.getMsisdn(), contact.getPt_fid());
        // The avatar is resized to w by w, center-cropped and then passed through MaskTransform,
        // which is built with the same URL and size.
        PicassoUtils.loadImage(url, context, R.drawable.img_header_pre)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(context, url, w))
                .into(holder.iv_header);
        holder.tv_title.setText(contact.getRealName());
        holder.tv_phone.setText(contact.getMsisdn());
        return convertView;
    }

    /**
     * Caches the row's views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView iv_header;
        TextView tv_title;
        TextView tv_phone;
    }
}
