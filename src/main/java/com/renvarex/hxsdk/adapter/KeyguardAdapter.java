/*
 * Shows a list of messages as white and grey text rows: sender nickname, converted message text
 * and a relative time. The inner Item_keyguard_View builds each row in code, and ViewHolder caches
 * its three TextViews. Tapping a row opens ChatActivity inside SdkHuxinActivity for that sender,
 * then finishes the host Activity and clears the stored context.
 */
package com.renvarex.hxsdk.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.utils.AbDateUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MessageUtil;

import java.util.List;

public class KeyguardAdapter extends BaseAdapter {
    /**
     * Stored as given by both the constructor and updateListView, with no null replacement.
     */
    private List<SdkMessage> list;
    /**
     * Set to null after a row click finishes its Activity; the context check in the click handler
     * then blocks any later launches.
     */
    private Context context;

    private class ViewHolder {
        TextView tv_title;
        TextView tv_content;
        TextView tv_time;
    }

    /**
     * A vertical row: a horizontal line holding the title, which takes the spare width, and the
     * time at the end, with the content below it.
     */
    private class Item_keyguard_View extends LinearLayout {
        private TextView tv_title;
        private TextView tv_content;
        private TextView tv_time;

        @SuppressLint("NewApi")
        public Item_keyguard_View(Context context) {
            super(context);
            init();

        }

        @SuppressWarnings("deprecation")
        @SuppressLint("NewApi")
        private void init() {
            setOrientation(LinearLayout.VERTICAL);
            // Horizontal padding is 13.3 dp and vertical padding is 6.67 dp, each converted to
            // pixels.
            int padding40 = DynamicLayoutUtil.dip2px(this.getContext(), 13.3f);
            int padding20 = DynamicLayoutUtil.dip2px(this.getContext(), 6.67f);
            setPadding(padding40, padding20, padding40, padding20);


            LinearLayout linearLayout = new LinearLayout(this.getContext());
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);


            tv_title = new TextView(this.getContext());
            tv_title.setTextColor(Color.WHITE);
            tv_title.setTextSize(13.3f);
            // Weight 1 makes the title fill whatever width the wrap-content time label leaves.
            linearLayout.addView(tv_title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));

            tv_time = new TextView(this.getContext());
            tv_time.setTextColor(Color.parseColor("#d7d7d7"));
            tv_time.setTextSize(13.3f);
            linearLayout.addView(tv_time, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            addView(linearLayout);

            tv_content = new TextView(this.getContext());
            tv_content.setTextColor(Color.parseColor("#d7d7d7"));
            tv_content.setTextSize(13.3f);
            addView(tv_content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        }

        public TextView getTv_title() {
            return tv_title;
        }

        public TextView getTv_content() {
            return tv_content;
        }


        public TextView getTv_time() {
            return tv_time;
        }


    }

    public KeyguardAdapter(Context context, List<SdkMessage> lists) {
        this.context = context;
        this.list = lists;
    }

    public void updateListView(List<SdkMessage> lists) {
        this.list = lists;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SdkMessage getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // The row view is created once, and its holder is kept in the tag for reuse.
        if (convertView == null) {

            Item_keyguard_View item_keyguard_view = new Item_keyguard_View(context);

            viewHolder = new ViewHolder();

            viewHolder.tv_title = item_keyguard_view.getTv_title();
            viewHolder.tv_content = item_keyguard_view.getTv_content();
            viewHolder.tv_time = item_keyguard_view.getTv_time();

            convertView = item_keyguard_view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SdkMessage sdkMessage = getItem(position);

        viewHolder.tv_title.setText(sdkMessage.getNickName());
        // The raw message is turned into display text according to its message type.
        viewHolder.tv_content.setText(MessageUtil.ConvertMessageTypeToMessage(sdkMessage.getMessageType(), sdkMessage.getMessage()));
        viewHolder.tv_time.setText(showConvertDate(sdkMessage.getTime()));

        // The listener is replaced on every bind so that it captures this row's message.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A contact built from the message's phone and nickname is passed as
                // INTENT_CONTACT to ChatActivity.
                SdkContacts sdkContacts = new SdkContacts(sdkMessage.getPhone(), sdkMessage.getNickName());
                if (sdkContacts != null && context != null) {
                    Log.d(KeyguardAdapter.class.getName(), "===联系人" + sdkContacts.getAccount_name());
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.putExtra("INTENT_CONTACT", sdkContacts);
                    intent.putExtra("extra.className", ChatActivity.class.getName());
                    context.startActivity(intent);
                    // Only an Activity context is finished and cleared; any other context stays,
                    // so repeated taps keep launching chats.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                        context = null;
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The day offset from now chooses the format: 0 gives "HH:mm" (e.g. "09:05"), 1 gives "昨天", 2
     * to 27 give "MM-dd", and any other value, including 28 or more, gives "yyyy-MM-dd".
     */
    private String showConvertDate(Long time) {
        String timeStr;
        long curTime = System.currentTimeMillis();
        if (AbDateUtil.getOffectDay(curTime, time) == 0) {//今天
            timeStr = AbDateUtil.getStringByFormat(time, "HH:mm");
        } else if (AbDateUtil.getOffectDay(curTime, time) == 1) {//昨天
            timeStr = "昨天";
        } else if (AbDateUtil.getOffectDay(curTime, time) > 1
                && AbDateUtil.getOffectDay(curTime, time) < 28) {
            timeStr = AbDateUtil.getStringByFormat(time, "MM-dd");
        } else {
            timeStr = AbDateUtil.getStringByFormat(time, "yyyy-MM-dd");
        }
        return timeStr;
    }

}
