/*
 * Binds a list of contacts to rows showing an avatar, a title and an add button, and passes button
 * taps to a listener set by the owner. Each row's button follows the contact's flags: it is hidden
 * for sort-filter entries, shows a disabled "已添加" for contacts marked as edited, and is an active
 * "添加" button otherwise. Rows are recycled through a ViewHolder stored as the view tag.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class AddAdapter extends BaseAdapter {

    private Context context;
    private List<SdkContacts> list;

    public AddAdapter(Context context, List<SdkContacts> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the list and redraws; null becomes an empty list so getCount keeps working.
     */
    public void updateListView(List<SdkContacts> list)
    {
        this.list = list == null ? new ArrayList<SdkContacts>() : list;
        notifyDataSetChanged();
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the caller must notify the adapter
     * before the list view reads the new data.
     */
    public void setList(List<SdkContacts> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SdkContacts getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Sort-filter rows report type 999 and all other rows type 1.
     */
    @Override
    public int getItemViewType(int position) {


        SdkContacts sdkContacts = getItem(position);

        if (sdkContacts.isSortFilter()) {
            return 999;
        }

        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no recycled view; otherwise the holder saved in the
        // tag supplies the child views without another findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_friendsadd_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.tv_Letter);
            viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tv_phone);
            viewHolder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            viewHolder.btn_add = (TextView) convertView.findViewById(R.id.btn_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SdkContacts sdkContacts = getItem(position);

        // The avatar is a 40dp square converted to pixels, cropped to fill and masked, with
        // img_header_pre shown until the image loads.
        int w = DynamicLayoutUtil.dip2px(context, 40);
        String url = FileUtil.getImageHeaderUrl(sdkContacts.getMsisdn(), sdkContacts.getPt_fid());
        PicassoUtils.loadImage(url, context,
                R.drawable.img_header_pre).
                resize(w, w).
                centerCrop().
                transform(new MaskTransform(context, url, w)).
                into(viewHolder.iv_header);

        // With detail "A" and number "123" the title reads "A(123)"; with an empty detail it is
        // just "123".
        if (TextUtils.isEmpty(sdkContacts.getDetail())) {
            viewHolder.tvTitle.setText(sdkContacts.getMsisdn());
        } else {
            viewHolder.tvTitle.setText(sdkContacts.getDetail() + "(" + sdkContacts.getMsisdn() + ")");
        }

        // The letter and phone views of this shared layout are not used by this adapter.
        viewHolder.tvLetter.setVisibility(View.GONE);
        viewHolder.tvPhone.setVisibility(View.GONE);

        // The button's visibility is always set, and a visible button also gets its text, color,
        // enabled state and background, because a recycled row still carries whatever the previous
        // item left on it.
        if (sdkContacts.isSortFilter()) {
            viewHolder.btn_add.setVisibility(View.GONE);
        } else {
            viewHolder.btn_add.setVisibility(View.VISIBLE);
            if (sdkContacts.isEditor()) {
                viewHolder.btn_add.setText("已添加");
                viewHolder.btn_add.setTextColor(Color.parseColor("#999999"));
                // A disabled view delivers no clicks, so the listener fires only for contacts not
                // yet added.
                viewHolder.btn_add.setEnabled(false);
                viewHolder.btn_add.setBackgroundResource(0);

            } else {
                viewHolder.btn_add.setText("添加");
                viewHolder.btn_add.setTextColor(context.getResources()
                        .getColor(R.color.font_text_black));
                viewHolder.btn_add.setEnabled(true);
                viewHolder.btn_add.setBackgroundResource(R.drawable.button_general_white_radius_selector);
            }
        }

        // Rebound on each call so it captures this row's contact rather than the one the recycled
        // view last showed; with no listener set, taps do nothing.
        viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FriendsAddListeners != null) {
                    FriendsAddListeners.OnBtnAddClick(sdkContacts);
                }
            }
        });

        return convertView;
    }

    public void setOnFriendsAddListeners(FriendsAddListeners listeners) {
        this.FriendsAddListeners = listeners;
    }

    private FriendsAddListeners FriendsAddListeners;

    public interface FriendsAddListeners {
        void OnBtnAddClick(SdkContacts c);
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
        TextView tvPhone;
        ImageView iv_header;
        TextView btn_add;
    }
}
