/*
 * Binds selectable contacts to rows showing the detail text, the msisdn and a checkbox. The
 * checkbox shows the contact's editor flag, and a click flips that flag on the BlackContact
 * itself. The selection therefore lives in the list items and survives row recycling.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.BlackContact;

import java.util.List;

/**
 * 可勾选的号码列表（最近通话、通讯录）：名字、号码和勾选框。勾选状态即联系人的 editor 标记。
 */
public class CallRecoredListAdapter extends BaseAdapter {

    private Context context;
    /**
     * The list must be non-null. There is no update method, so a caller that changes the list must
     * call notifyDataSetChanged itself.
     */
    private List<BlackContact> list;

    public CallRecoredListAdapter(Context context, List<BlackContact> list) {
        this.context = context;
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_callrecored_cell, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.cb = (CheckBox) convertView.findViewById(R.id.cb);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final BlackContact contact = getItem(position);
        // The name column shows getDetail, not a real-name field.
        holder.tv_name.setText(contact.getDetail());
        holder.tv_phone.setText(contact.getMsisdn());
        // setChecked does not fire an OnClickListener, so the listener left from a recycled row
        // does not flip anything here.
        holder.cb.setChecked(contact.isEditor());
        // A new listener is attached on every bind. It captures this row's contact and replaces
        // the one from the recycled row.
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is toggled from the model, not read from the checkbox. The two agree
                // because the box was just set from the model.
                contact.setEditor(!contact.isEditor());
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        CheckBox cb;
    }
}
