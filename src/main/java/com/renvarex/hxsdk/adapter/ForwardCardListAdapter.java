/*
 * Backs a ListView of contacts to forward as a card, with a sort-letter header at the start of
 * each letter group. getView builds an itemForwardView on first use and caches its child views in
 * a ViewHolder tag; fillValues then binds each row. A row shows its letter only when it is the
 * first row whose sort letter matches, so the caller must supply the list already grouped by sort
 * letter, because this adapter never sorts it. Tapping an avatar opens an info page hosted by
 * SdkHuxinActivity and chosen through the extra.className extra.
 */
package com.renvarex.hxsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvarex.hooxin.dynamiclayout.view.itemForwardView;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.Constant;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发名片列表adapter
 */
public class ForwardCardListAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * updateListView replaces null with an empty list, but the constructor and setList store the
     * argument as given.
     */
    private List<SdkContacts> list = null;
    private Context context;
    private boolean swipeEnabled = true;

    public ForwardCardListAdapter(Context context, List<SdkContacts> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<SdkContacts> list) {
        // Null becomes an empty list, so getCount returns 0 instead of failing.
        this.list = list == null ? new ArrayList<SdkContacts>() : list;

        notifyDataSetChanged();
    }

    /**
     * Unlike updateListView, this does not call notifyDataSetChanged, so the caller must call it
     * before the list shows the new data.
     */
    public void setList(List<SdkContacts> list) {
        this.list = list;
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public SdkContacts getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes whenever rows are inserted or reordered.
        return position;
    }

    @Override
    public int getSectionForPosition(int position) {
        // The section is the char code of the first sort letter, e.g. "B" gives 66; a null or
        // empty sort string is caught and yields -1.
        int value = -1;
        try {
            value = list.get(position).getSortLetters().charAt(0);
        } catch (Exception e) {

        }

        return value;
    }

    @Override
    public int getPositionForSection(int section) {
        int i;
        try {
            // A linear scan returns the first row whose upper-cased first sort char equals
            // section; for rows "A","B","B" and section 66 it returns 1.
            for (i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
            return -1;
        } catch (Exception r) {
            // Any failure during the scan, such as a null sort string on an earlier row, makes the
            // result -1.
            i = -1;
        }
        return i;
    }

    @Override
    public Object[] getSections() {
        // No section objects are given; sections exist only as the char codes above.
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The row view is built in code, and its children are stored once in the holder so
            // that recycled rows skip the getter calls.
            itemForwardView conView = new itemForwardView(this.context);
            convertView = conView;

            ViewHolder holder = new ViewHolder();
            holder.linear_info = conView.getRela_info();
            holder.tvTitle = conView.getTv_title();
            holder.tvLetter = conView.getTv_Letter();
            holder.tvPhone = conView.getTv_phone();
            holder.iv_header = conView.getIv_header();
            convertView.setTag(holder);

        }

        // A recycled convertView already carries the holder tag set when it was created.
        fillValues(position, convertView);
        return convertView;
    }

    public void fillValues(int position, View convertView) {
        final SdkContacts contacts = list.get(position);
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // 根据position获取分类的首字母的Char ascii值
        int section = getSectionForPosition(position);
        // 如果当前位置等于该分类首字母的Char的位置 ，则认为此位置为该分类的第一个位置
        if (position == getPositionForSection(section)) {
            // Sort-filter rows never show a letter header, even at the start of their group.
            if (contacts.isSortFilter()) {
                holder.tvLetter.setVisibility(View.GONE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(contacts.getSortLetters());
            }

        } else {
            // Hiding the header on non-first rows is required, because a recycled view may still
            // show a header from an earlier row.
            holder.tvLetter.setVisibility(View.GONE);
        }
        //需要显示联系人头像，需要处理传递数据
        if (contacts.getPhotoId() != 0) {//联系人有头像，则根据返回图片id 来获取bitmap
            // A non-zero photoId is treated as a drawable resource id and decoded synchronously on
            // the UI thread.
            holder.iv_header.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), contacts.getPhotoId()));
        } else {//若获取不到联系人图片，则显示默认图片
            // Otherwise the avatar is loaded by msisdn through Picasso, cropped to a 40 dp square
            // converted to pixels, and masked; "img_header.png" is passed as the default image
            // name.
            String url = Constant.getImageHeaderUrl(contacts.getMsisdn());
            int w = DynamicLayoutUtil.dip2px(context, 40);
            PicassoUtils.loadImage(url, context, "img_header.png").centerCrop().resize(w, w).transform(new MaskTransform(context, url, w)).into(holder.iv_header);

        }
        // The listener is set again on every bind, so the captured contacts always matches the row
        // now shown in a recycled view.
        holder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort-filter rows ignore avatar taps.
                if (contacts.isSortFilter()) return;

                // 类型2为公众号
                if (contacts.getType() == 2) {
                    // Type 2 opens GongZhongHaoInfoActivity and any other type opens
                    // UsersInfoActivity; both run inside SdkHuxinActivity and receive the msisdn
                    // as "phone".
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
                    intent.putExtra("phone", contacts.getMsisdn());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.putExtra("extra.className", UsersInfoActivity.class.getName());
                    intent.putExtra("phone", contacts.getMsisdn());
                    context.startActivity(intent);
                }

            }
        });

        // An empty or null msisdn hides the phone line; the VISIBLE branch is needed to show it
        // again on recycled views.
        if (TextUtils.isEmpty(contacts.getMsisdn())) {
            holder.tvPhone.setVisibility(View.GONE);
        } else {
            holder.tvPhone.setVisibility(View.VISIBLE);
            holder.tvPhone.setText(contacts.getMsisdn());
        }
        holder.tvTitle.setText(contacts.getRealName());

    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;
        ImageView iv_header;
        RelativeLayout linear_info;
    }
}
