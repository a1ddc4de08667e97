/*
 * Lists cities grouped by the first character of sortLetters, acting as a SectionIndexer. getView
 * shows the letter header only on the first row of a group. It finds that row by mapping the
 * position to its section and scanning for the first match. Groups are contiguous only if the list
 * is sorted by letter; otherwise a header appears only at a letter's first occurrence.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.renvarex.hooxin.entity.City;
import com.renvarex.huxin.R;

import java.util.List;

/**
 * 城市列表，按字母分组：每组第一行显示字母。列表可为 null（视为空）。
 */
public class CityAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<City> list;

    public CityAdapter(Context context, List<City> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<City> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as 0 rows, so getItem and the section methods, which need a non-null
        // list, are not reached.
        return list == null ? 0 : list.size();
    }

    @Override
    public City getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_city_cell, null);
            holder = new ViewHolder();
            holder.tv_Letter = (TextView) convertView.findViewById(R.id.tv_Letter);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        City city = getItem(position);
        // 该组第一行显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tv_Letter.setVisibility(View.VISIBLE);
            holder.tv_Letter.setText(city.getSortLetters());
        } else {
            holder.tv_Letter.setVisibility(View.GONE);
        }
        holder.tv_name.setText(city.getCityName());
        return convertView;
    }

    /** 字母的字符码，如 "B" 为 66 */
    @Override
    public int getSectionForPosition(int position) {
        // sortLetters must be non-empty. The char is used without uppercasing, while the lookup
        // below uppercases, so a row starting with a lowercase letter finds no match (-1) and gets
        // no header.
        return list.get(position).getSortLetters().charAt(0);
    }

    /** 第一个首字母（大写）为 section 的位置，没有时为 -1 */
    @Override
    public int getPositionForSection(int section) {
        // A linear scan on every call, and getView calls it once per row.
        for (int i = 0; i < getCount(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are provided; only the position and section mappings are implemented.
        return null;
    }

    class ViewHolder {
        TextView tv_Letter;
        TextView tv_name;
    }
}
