/*
 * Backs a swipeable, letter-grouped list of GongZhongHao accounts. updateListView passes the data
 * through fillDataLettersAndSort, which gives each item a pinyin sort name and a group letter and
 * sorts the list, then notifies the view. generateView inflates a row, caches its views and wires
 * the delete menu. fillValues binds an item and stores the row position on the delete button as a
 * tag, which the delete listener reads. The section methods map a row to its letter code and back,
 * so only the first row of each group shows its letter.
 */
package com.renvarex.hooxin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.view.SwipeLayout.BaseSwipeAdapter;
import com.renvarex.hooxin.view.SwipeLayout.SwipeItemOnClickListener;
import com.renvarex.hooxin.view.SwipeLayout.SwipeLayout;
import com.renvarex.hooxin.view.hooxinSwipeListView.PinyinComparator;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GongZhongHaoListAdapter extends BaseSwipeAdapter implements SectionIndexer {

    private Context context;
    private List<GongZhongHao> list;
    private SwipeItemOnClickListener onClickMenuItemDel;

    public GongZhongHaoListAdapter(Context context, List<GongZhongHao> list) {
        this.context = context;
        this.list = list;
        // A null list becomes empty so the count and item lookups work before any update. A given
        // list is used as is: it is neither sorted nor given sort letters here.
        if (this.list == null)
            this.list = new ArrayList<GongZhongHao>();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<GongZhongHao> list) {

        // Items are changed and the list is sorted in place. The adapter then keeps whatever list
        // fillDataLettersAndSort returns.
        if (list == null) {
            list = new ArrayList<>();
        }
        List<GongZhongHao> temp = fillDataLettersAndSort(list);
        this.list = temp;

        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return list.size();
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
     * For each item, converts the real name to pinyin and takes its first character, upper-cased,
     * as the group letter if it is A to Z, else "#". So a pinyin of "zhang" gives "Z", and one
     * starting with a digit gives "#". The list is then ordered with PinyinComparator. A null or
     * empty input returns a new empty list.
     */
    public List<GongZhongHao> fillDataLettersAndSort(List<GongZhongHao> list) {
        if (list != null && list.size() > 0) {
            for (GongZhongHao sdkContacts : list) {
                //汉字转换成拼音
                String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());
                sdkContacts.setSortName(pinyin);
                String sortString = pinyin.substring(0, 1).toUpperCase();

                if (sortString.matches("[A-Z]")) {
                    sdkContacts.setSortLetters(sortString);
                } else {
                    sdkContacts.setSortLetters("#");
                }
                // Runs after the letter is chosen, so "$" overrides both A to Z and "#" for
                // sort-filter items.
                if (sdkContacts.isSortFilter()) {
                    sdkContacts.setSortLetters("$");
                }
            }
            // 根据a-z进行排序源数据
            Collections.sort(list, new PinyinComparator());
        } else {
            list = new ArrayList<>();
        }

        return list;
    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns the code of the first sort letter. Every item must already have a non-empty sort
        // string, as set by fillDataLettersAndSort, because there is no fallback here.
        return list.get(position).getSortLetters().charAt(0);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {


        // Returns the first row whose upper-cased first letter matches the code, or -1 if none
        // does.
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
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * The delete listener is attached once here, when the view is inflated, not on each bind; it
     * reads the position that fillValues last bound to the row.
     */
    @Override
    public View generateView(final int position, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_gongzhonghao_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.linear_info = (RelativeLayout) v.findViewById(R.id.rela_info);
        viewHolder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
        viewHolder.tvLetter = (TextView) v.findViewById(R.id.tv_Letter);
        viewHolder.tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        viewHolder.iv_header = (ImageView) v.findViewById(R.id.iv_header);

        v.setTag(viewHolder);


        // The swipe row is closed as soon as it is created, so a new row starts with its menu
        // hidden.
        final SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.close();

        //点击删除事件
        v.findViewById(R.id.ll_menu_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeLayout.close();
                if (onClickMenuItemDel != null) {
                    // The tag is the Integer set in fillValues, so the listener depends on the row
                    // having been bound at least once.
                    onClickMenuItemDel.swipeItemOnClick(view, (Integer) view.getTag());
                }
            }
        });

        return v;
    }

    @Override
    public void fillValues(int position, View convertView) {


        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Refreshed on every bind, so a recycled row reports its new position when deleted.
        convertView.findViewById(R.id.ll_menu_del).setTag(position);

        final GongZhongHao gongzhonghao = list.get(position);

        int section = getSectionForPosition(position);
        // Shows the letter only on the first row of a group. Sort-filter rows, grouped under "$",
        // never show it.
        if (position == getPositionForSection(section)) {
            if (gongzhonghao.isSortFilter()) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(gongzhonghao.getSortLetters());
            }

        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }

        viewHolder.iv_header.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every row opens GongZhongHaoInfoActivity through SdkHuxinActivity, with
                        // no sort-filter check, passing the account number as phone.
                        Intent intent = new Intent(context, SdkHuxinActivity.class);
                        intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
                        intent.putExtra("phone", gongzhonghao.getMsisdn());
                        context.startActivity(intent);
                    }
                });

            // A non-zero photo id is decoded as a local resource. Otherwise the avatar is loaded
            // by URL at 40 dp square, with img_header_pre as the placeholder.
            if (gongzhonghao.getPhotoId() != 0) {
                viewHolder.iv_header.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), gongzhonghao.getPhotoId()));
            } else {
                int w = DynamicLayoutUtil.dip2px(context, 40);
                String url = FileUtil.getImageHeaderUrl(gongzhonghao.getMsisdn(),gongzhonghao.getPt_fid());
                PicassoUtils.loadImage(url, context, R.drawable.img_header_pre)
                        .resize(w, w)
                        .centerCrop()
                        .transform(new MaskTransform(context, url, w))
                        .into(viewHolder.iv_header);
            }

        viewHolder.tvTitle.setText(gongzhonghao.getRealName());
        // The number is always shown, even when it matches the name.
        viewHolder.tvPhone.setText(gongzhonghao.getMsisdn());


    }

    public void setOnClickMenuItemDel(SwipeItemOnClickListener onClickMenuItemDel) {
        this.onClickMenuItemDel = onClickMenuItemDel;
    }

    class ViewHolder {

        TextView tvTitle;
        TextView tvPhone;
        TextView tvLetter;
        ImageView iv_header;
        RelativeLayout linear_info;

    }
}
