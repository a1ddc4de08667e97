/*
 * Supplies popup menu rows as plain TextViews built in code, each showing a PopEntity's text and
 * using that entity as its own click listener. getView reuses a recycled TextView when given one
 * and restyles it fully every time, so no XML layout or ViewHolder is involved. PopEntity's
 * onClick does nothing, so menu actions come from subclasses or anonymous instances that override
 * it.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.renvarex.huxin.R;

import java.util.List;

/**
 * 类描述：弹出菜单适配器
 */
public class PopWindowMenuAdapter extends BaseAdapter {

    private List<PopEntity> lists;

    private Context context;

    public PopWindowMenuAdapter(Context context, List<PopEntity> lists) {
        this.context = context;
        this.lists = lists;
    }

    public int getCount() {
        return lists.size();
    }

    public Object getItem(int position) {
        return lists.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        PopEntity model = lists.get(position);

        TextView btn;
        if (convertView != null) {
            btn = (TextView) convertView;
        } else {
            btn = new TextView(context);
        }

        // Every row is fixed at 80 by 45 dp, converted to pixels.
        int width = (int) AbViewUtil.dip2px(context, 80);
        int height = (int) AbViewUtil.dip2px(context, 45);
        btn.setWidth(width);
        btn.setHeight(height);
        btn.setBackgroundResource(R.drawable.button_popwin_selector);
        btn.setTextSize(15);
        btn.setTextColor(context.getResources().getColor(R.color.font_text_black));
        btn.setText(model.text);
        btn.setGravity(Gravity.CENTER);
        // The entity itself handles the click, so a recycled TextView always gets the listener of
        // its current item.
        btn.setOnClickListener(model);
        return btn;
    }

    public static class PopEntity implements View.OnClickListener {
        public int resId;
        public String text;

        public PopEntity(String title) {
            this.text = title;
        }

        public PopEntity(int resId, String title) {
            this.resId = resId;
            this.text = title;
        }

        /**
         * Empty by default; override it to give a menu item an action.
         */
        @Override
        public void onClick(View v) {
        }
    }
}
