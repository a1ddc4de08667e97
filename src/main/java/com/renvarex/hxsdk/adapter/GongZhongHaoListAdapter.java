/*
 * Lists public accounts in pinyin order with a letter header at the start of each group.
 * updateListView first passes the list through fillDataLettersAndSort, which gives each entry a
 * pinyin sort name and a section letter and then sorts the list; the constructor stores its list
 * unsorted and only replaces null with an empty list. getView and fillValues bind rows in the same
 * way as the other contact lists, showing the header only on the first row of a letter. Tapping an
 * avatar always opens the public-account info page inside SdkHuxinActivity.
 */
package com.renvarex.hxsdk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvarex.hooxin.dynamiclayout.view.ItemGongZhongHaoListView;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.PinyinComparator;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GongZhongHaoListAdapter extends BaseAdapter implements SectionIndexer {
    private List<GongZhongHao> list = null;
    private Context context;


    public GongZhongHaoListAdapter(Context context, List<GongZhongHao> list) {
        this.context = context;
        this.list = list;
        // Null is replaced by an empty list, so getCount returns 0.
        if (this.list == null) {
            this.list = new ArrayList<>();
        }
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     */
    public void updateListView(List<GongZhongHao> list) {
        // The caller's list is changed in place: its entries get sort fields and its order
        // changes.
        this.list = fillDataLettersAndSort(list == null ? new ArrayList<GongZhongHao>() : list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.list.size();
    }

    @Override
    public GongZhongHao getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For each entry, the sort letter is the upper-cased first pinyin char if it is A–Z and "#"
     * otherwise, e.g. a spelling starting "zh" gives "Z" and one starting with a digit gives "#".
     * Null or empty input returns a new empty list.
     */
    public List<GongZhongHao> fillDataLettersAndSort(List<GongZhongHao> lists) {

        if (lists != null && lists.size() > 0) {
            for (GongZhongHao sdkContacts : lists) {
                String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());//汉字转换成拼音
                sdkContacts.setSortName(pinyin);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                if (sortString.matches("[A-Z]")) {
                    sdkContacts.setSortLetters(sortString);
                } else {
                    sdkContacts.setSortLetters("#");
                }

                // Sort-filter entries are given "$" after the letter is computed, so "$" overrides
                // both A–Z and "#".
                if (sdkContacts.isSortFilter()) {
                    sdkContacts.setSortLetters("$");
                }
            }
            // Sorting happens in place, so the returned list is the same object that was passed
            // in.
            Collections.sort(lists, new PinyinComparator());
        } else {
            lists = new ArrayList<>();
        }
        return lists;
    }

    @Override
    public int getSectionForPosition(int position) {
        // This expects a non-empty sort letter, as set by fillDataLettersAndSort, and returns the
        // code of its first char, e.g. "$" gives 36. There is no exception guard here.
        return list.get(position).getSortLetters().charAt(0);

    }

    @Override
    public int getPositionForSection(int section) {
        // Returns the first row whose upper-cased first sort char equals section, or -1 if no row
        // matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            ItemGongZhongHaoListView conView = new ItemGongZhongHaoListView(this.context);
            convertView = conView;

            holder = new ViewHolder();

            holder.linear_info = conView.getRela_info();
            holder.tvTitle = conView.getTv_title();
            holder.tvLetter = conView.getTv_letter();
            holder.tvPhone = conView.getTv_phone();
            holder.iv_header = conView.getIv_header();

            // The holder is stored on the view, and fillValues reads it back from the tag.
            conView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        fillValues(position, convertView);
        return convertView;
    }

    public void fillValues(int position, View convertView) {

        ViewHolder holder = (ViewHolder) convertView.getTag();

        final GongZhongHao gongzhonghao = list.get(position);
        int section = getSectionForPosition(position);
        // Only the first row of each letter shows a header, and "$" rows stay hidden even then.
        if (position == getPositionForSection(section)) {
            if (gongzhonghao.isSortFilter()) {
                holder.tvLetter.setVisibility(View.GONE);
            } else {
                holder.tvLetter.setVisibility(View.VISIBLE);
                holder.tvLetter.setText(gongzhonghao.getSortLetters());
            }

        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }

        // The listener is set again on each bind so that it captures the entry now shown.
        holder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SdkHuxinActivity.class);
                intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
                intent.putExtra("phone", gongzhonghao.getMsisdn());
                context.startActivity(intent);
            }
        });

        // A non-zero photoId is decoded as a local drawable resource instead of being fetched.
        if (gongzhonghao.getPhotoId() != 0) {
            holder.iv_header.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), gongzhonghao.getPhotoId()));
        } else {

            int w = DynamicLayoutUtil.dip2px(this.context, 40);
            // The URL is built from the msisdn and pt_fid; an asset image is the placeholder, and
            // the result is resized to a 40 dp square, centre-cropped and masked.
            String url = FileConfig.getImageHeaderUrl(gongzhonghao.getMsisdn(), gongzhonghao.getPt_fid());
            PicassoUtils.loadImage(url, context, DynamicLayoutUtil.getDrawableFromAssets(context, "img_header_pre.png"))
                    .resize(w, w)
                    .centerCrop()
                    .transform(new MaskTransform(context, url, w))
                    .into(holder.iv_header);
        }
        holder.tvTitle.setText(gongzhonghao.getRealName());
        // Unlike the forward list, the phone line is always filled and never hidden.
        holder.tvPhone.setText(gongzhonghao.getMsisdn());

    }

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;
        ImageView iv_header;
        RelativeLayout linear_info;
    }

}
