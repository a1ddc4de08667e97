/*
 * Shows contact search results as swipeable rows with an avatar, name, optional checkbox and a
 * delete action revealed by swiping. Items are grouped by getItemViewType, and fillValues heads
 * the first item of each group with a label while the section methods map a row to the first
 * character of its sort letters. generateView inflates a row and stores a ViewHolder as its tag,
 * which fillValues reads back on every bind. swipeEnabled and checkMode are flags read during
 * binding, so a change shows only after the list is redrawn; deletions go to the listener given to
 * setSwipeItemOnClickDel.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.view.SwipeLayout.BaseSwipeAdapter;
import com.renvarex.hooxin.view.SwipeLayout.SwipeItemOnClickListener;
import com.renvarex.hooxin.view.SwipeLayout.SwipeLayout;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends BaseSwipeAdapter implements SectionIndexer {

    private Context context;
    private List<SdkContacts> list;

    private boolean swipeEnabled = true;
    private boolean checkMode = false;
    private SwipeItemOnClickListener SwipeItemOnClickDel;

    public SearchAdapter(Context context, List<SdkContacts> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<SdkContacts> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * Unlike updateListView, this swaps the list without notifyDataSetChanged and keeps a null
     * argument, so the caller must refresh and must not pass null before the next getCount.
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
     * Sort-filter entries take precedence over their type; types other than 2 and 4 all fall into
     * 1.
     */
    @Override
    public int getItemViewType(int position) {
        SdkContacts contacts = getItem(position);
        if (contacts.isSortFilter()) {
            return 999;
        } else if (contacts.getType() == 4) {
            return 4;
        } else if (contacts.getType() == 2) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getSectionForPosition(int position) {
        int sortChar;
        try {
            SdkContacts SdkContacts = list.get(position);
            String sortStr = SdkContacts.getSortLetters();
            sortChar = sortStr.charAt(0);
        } catch (Exception e) {
            return -1;
        }

        return sortChar;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Scans from the top for the first item whose upper-cased first sort character equals the
        // section code, so the first A row answers 65; an item with null or empty sort letters
        // ends the scan with -1.
        try {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == sectionIndex) {
                    return i;
                }
            }
        } catch (Exception e) {
            return -1;
        }
        return -1;
    }

    /**
     * 返回该位置的类型（仅当前面没有同类型条目时），否则返回 -1
     */
    public int getPositionForType(int position) {
        // Walks back from position comparing each earlier item's type with this one's; with types
        // 4, 4, 2, 1, position 0 gives 4 without entering the loop, position 1 gives -1 and
        // position 2 gives 2.
        if (getItemViewType(position) != 999) {
            for (int i = position; i > 0; i--) {
                if (getItemViewType(position) == getItemViewType(i - 1)) {
                    return -1;
                }
            }
            return getItemViewType(position);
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

    class ViewHolder {
        TextView tvLetter;
        TextView tvTitle;
        TextView tvPhone;
        RelativeLayout linear_info;
        CheckBox cb;
        ImageView iv_header;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_contacts_swipe_cell, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.linear_info = (RelativeLayout) view.findViewById(R.id.rela_info);
        holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
        holder.tvLetter = (TextView) view.findViewById(R.id.tv_Letter);
        holder.tvPhone = (TextView) view.findViewById(R.id.tv_phone);
        holder.iv_header = (ImageView) view.findViewById(R.id.iv_header);
        holder.cb = (CheckBox) view.findViewById(R.id.cb);
        view.setTag(holder);
        return view;
    }

    @Override
    public void fillValues(final int position, final View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // The reused row is closed first so a swipe left open on another item does not carry over.
        swipeLayout.close();

        // position is captured per bind, so the delete listener receives the index of the item
        // this row currently shows.
        convertView.findViewById(R.id.ll_menu_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (SwipeItemOnClickDel != null) {
                    SwipeItemOnClickDel.swipeItemOnClick(v, position);
                }
            }
        });

        final SdkContacts SdkContacts = list.get(position);

        // Sort-filter rows never swipe, and the adapter-wide flag can turn swiping off for every
        // row.
        if (swipeEnabled) {
            if (SdkContacts.isSortFilter()){
                swipeLayout.setSwipeEnabled(false);
            } else {
                swipeLayout.setSwipeEnabled(true);
            }
        } else {
            swipeLayout.setSwipeEnabled(false);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            if (SdkContacts.isSortFilter()){
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(SdkContacts.getSortLetters());
            }
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvLetter.setGravity(Gravity.BOTTOM);
        // Padding and a 50 dp height are reapplied on every bind, converted to pixels, so the
        // header keeps a fixed size whatever text it shows.
        viewHolder.tvLetter.setPadding(DynamicLayoutUtil.dip2px(context, 13.3f), 0, 0, DynamicLayoutUtil.dip2px(context, 7.0f));
        ViewGroup.LayoutParams lp = viewHolder.tvLetter.getLayoutParams();
        lp.height = DynamicLayoutUtil.dip2px(context, 50.0f);
        viewHolder.tvLetter.setLayoutParams(lp);
        // This block sets the header's final visibility and text, overriding the section letter
        // chosen above: the first item of type 2, type 4 or any other type gets its own group
        // label, while later items of the same type and sort-filter items hide it.
        if (getPositionForType(position) > 0) {
            if (getItemViewType(position) == 2) {
                viewHolder.tvLetter.setText("商家号");
            } else if (getItemViewType(position) == 4) {
                viewHolder.tvLetter.setText("搜索");
            }else {
                viewHolder.tvLetter.setText("联系人");
            }
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        if (SdkContacts.isSortFilter()){
            viewHolder.tvTitle.setGravity(Gravity.CENTER);
            viewHolder.iv_header.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvTitle.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
            viewHolder.iv_header.setVisibility(View.VISIBLE);
        }
        // A non-zero photo id is decoded as a drawable resource; otherwise the avatar is loaded
        // from a URL built from the msisdn and pt_fid, resized to 40 dp with img_header as
        // placeholder.
        if(SdkContacts.getPhotoId() != 0){
            viewHolder.iv_header.setImageBitmap(BitmapFactory.decodeResource(context.getResources(),SdkContacts.getPhotoId()));
        } else {
            String url = FileUtil.getImageHeaderUrl(SdkContacts.getMsisdn(), SdkContacts.getPt_fid());
            int dimenImageSize = DynamicLayoutUtil.dip2px(context, 40f);

            PicassoUtils.loadImage(url, context, R.drawable.img_header)
                    .resize(dimenImageSize, dimenImageSize)
                    .centerCrop()
                    .transform(new MaskTransform(context, url, dimenImageSize))
                    .into(viewHolder.iv_header);
        }
        viewHolder.tvPhone.setVisibility(View.GONE);
        viewHolder.tvTitle.setText(SdkContacts.getRealName());

        // Outside check mode the checkbox is INVISIBLE rather than GONE, so it still takes its
        // space in the row.
        if (checkMode) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.INVISIBLE);
        }
        // The check state lives in the contact's editor flag: a click toggles the flag, and
        // setChecked restores it when a recycled row is bound to that item again.
        viewHolder.cb.setChecked(SdkContacts.isEditor());
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkContacts.setEditor(!SdkContacts.isEditor());
            }
        });
    }
    public void setSwipeItemOnClickDel(SwipeItemOnClickListener SwipeItemOnClickDel) {
        this.SwipeItemOnClickDel = SwipeItemOnClickDel;
    }
    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public boolean isCheckMode() {
        return checkMode;
    }

    public void setCheckMode(boolean checkMode) {
        this.checkMode = checkMode;
    }
}
