/*
 * Backs a letter-grouped, swipeable contacts list. Each row shows a section letter, an avatar, a
 * name, a phone and an optional checkbox, with a delete menu behind a swipe. BaseSwipeAdapter
 * calls generateView to inflate a row and cache its views in a ViewHolder tag, then calls
 * fillValues to bind a contact. The section methods turn a row's first sort letter into a
 * character code and find the first row with that code. The swipeEnabled and checkMode flags are
 * read on every bind, so a change shows once rows are bound again.
 */
package com.renvarex.hooxin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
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
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsSwipeListAdapter extends BaseSwipeAdapter implements SectionIndexer {


    private List<SdkContacts> list;
    private Context context;
    /**
     * Gets the tapped view and the row position when a row's delete menu is pressed. It may stay
     * null, in which case the press only closes the row.
     */
    private SwipeItemOnClickListener SwipeItemOnClickDel;

    /**
     * Adapter-wide switch: when false, no row can be swiped open, whatever its contact.
     */
    private boolean swipeEnabled = true;
    /**
     * When true, every row shows its checkbox. When false the checkbox is INVISIBLE, so it still
     * takes its space and the row layout does not shift.
     */
    private boolean checkMode = false;


    public ContactsSwipeListAdapter(Context context, List<SdkContacts> list) {

        this.context = context;
        this.list = list;

    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<SdkContacts> list) {
        // A null list is replaced by an empty one, so getCount and getItem never run on null.
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        notifyDataSetChanged();
    }


    /**
     * Unlike updateListView, this swaps the list without calling notifyDataSetChanged and without
     * a null check, so the caller must notify the list view and must not pass null.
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

    @Override
    public int getItemViewType(int position) {
        SdkContacts contacts = getItem(position);
        // Rows flagged as sort filters report their own view type, 999, while ordinary contacts
        // report type 1.
        if (contacts.isSortFilter()) {
            return 999;
        } else {
            return 1;
        }


    }

    @Override
    public int getSectionForPosition(int position) {

        // Returns the character code of the row's first sort letter, so "B" gives 66. A null or
        // empty sort string is swallowed by the catch and yields -1.
        int sortChar = -1;
        try {
            sortChar = list.get(position).getSortLetters().charAt(0);
        } catch (Exception e) {

        }
        return sortChar;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public int getPositionForSection(int section) {

        // Scans from the top and returns the first row whose upper-cased first sort letter equals
        // the given code, or -1. With rows sorted A, A, B, section 66 returns 2. A row with a null
        // or empty sort string ends the whole scan through the catch, which also gives -1.
        try {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } catch (Exception e) {

        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }


    class ViewHolder {

        TextView tvTitle;
        TextView tvPhone;
        TextView tvLetter;
        ImageView iv_header;
        RelativeLayout linear_info;
        CheckBox cb;

    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated against parent without attaching it, so the layout's own size parameters apply.
        // The holder is kept as the view tag for fillValues to read back.
        View v = LayoutInflater.from(context).inflate(R.layout.item_contacts_swipe_cell, parent, false);

        ViewHolder viewHolder = new ViewHolder();

        viewHolder.linear_info = (RelativeLayout) v.findViewById(R.id.rela_info);
        viewHolder.tvTitle = (TextView) v.findViewById(R.id.tv_title);
        viewHolder.tvLetter = (TextView) v.findViewById(R.id.tv_Letter);
        viewHolder.tvPhone = (TextView) v.findViewById(R.id.tv_phone);
        viewHolder.iv_header = (ImageView) v.findViewById(R.id.iv_header);
        viewHolder.cb = (CheckBox) v.findViewById(R.id.cb);

        v.setTag(viewHolder);

        return v;
    }


    @Override
    public void fillValues(final int position, final View convertView) {
        final SwipeLayout swipeLayout = (SwipeLayout) convertView.findViewById(getSwipeLayoutResourceId(position));
        // A recycled row may have been left swiped open, so each bind starts it closed.
        swipeLayout.close();

        //点击删除事件
        convertView.findViewById(R.id.ll_menu_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeLayout.close();
                if (SwipeItemOnClickDel != null) {
                    SwipeItemOnClickDel.swipeItemOnClick(v, position);
                }
            }
        });

        final SdkContacts contacts = list.get(position);

        // A row can be swiped only when the adapter allows swiping and the contact is not a
        // sort-filter row.
        if (swipeEnabled) {
            if (contacts.isSortFilter()) {
                swipeLayout.setSwipeEnabled(false);
            } else {
                swipeLayout.setSwipeEnabled(true);
            }
        } else {
            swipeLayout.setSwipeEnabled(false);
        }


        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        int section = getSectionForPosition(position);
        // The letter header shows only on the first row of its group, and never on a sort-filter
        // row.
        if (position == getPositionForSection(section)) {
            if (contacts.isSortFilter()) {
                viewHolder.tvLetter.setVisibility(View.GONE);
            } else {
                viewHolder.tvLetter.setVisibility(View.VISIBLE);
                viewHolder.tvLetter.setText(contacts.getSortLetters());
            }

        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }


        // A non-zero photo id is decoded directly as a drawable resource. Otherwise the avatar is
        // fetched by URL, squared to 40 dp, centre-cropped and masked, with img_header shown until
        // it arrives.
        if (contacts.getPhotoId() != 0) {
            viewHolder.iv_header.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), contacts.getPhotoId()));
        } else {
            String url = FileUtil.getImageHeaderUrl(contacts.getMsisdn(), contacts.getPt_fid());
            int w = DynamicLayoutUtil.dip2px(context, 40);
            PicassoUtils.loadImage(url, context, R.drawable.img_header)
                    .resize(w, w)
                    .centerCrop()
                    .transform(new MaskTransform(context, url, w))
                    .into(viewHolder.iv_header);
        }

        //点击头像查看资料
        viewHolder.iv_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sort-filter rows ignore the tap. Type 2 contacts open GongZhongHaoInfoActivity
                // and all others open UsersInfoActivity. Both are launched through
                // SdkHuxinActivity, with the page class name in extra.className and the number in
                // phone.
                if (!contacts.isSortFilter()) {

                    if (contacts.getType() == 2) {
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
            }
        });

        viewHolder.tvTitle.setText(contacts.getRealName());

        // The phone line is hidden when the name is the number itself, so the number is not shown
        // twice.
        if (contacts.getRealName().equals(contacts.getMsisdn())) {
            viewHolder.tvPhone.setVisibility(View.GONE);
        } else {
            viewHolder.tvPhone.setVisibility(View.VISIBLE);
            viewHolder.tvPhone.setText(contacts.getMsisdn());
        }


        if (checkMode) {
            viewHolder.cb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cb.setVisibility(View.INVISIBLE);
        }
        // The checked state comes from the contact, and each click writes the toggle back to it,
        // so a recycled row shows the right state on its next bind.
        viewHolder.cb.setChecked(contacts.isEditor());
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contacts.setEditor(!contacts.isEditor());
            }
        });


    }

    public void setSwipeItemOnClickDel(SwipeItemOnClickListener swipeItemOnClickDel) {
        this.SwipeItemOnClickDel = swipeItemOnClickDel;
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
