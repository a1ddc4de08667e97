/*
 * Binds conversations to rows. Each row has a masked 40 dp avatar and the real name. Its preview
 * is the unsent draft prefixed "[草稿]" when present, or else the last message converted by type
 * through MessageUtil. Below that come a "MM-dd HH:mm" time and an unread badge capped at "99+".
 * Rows whose isSortFilter is set report view type 999, and all others report 1. The list is held
 * by reference and replaced through updateListView.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.MessageUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 会话列表（放在 SwipeMenuListView 中）：头像、名字、最后一条消息（有草稿时显示草稿）、时间和未读数。
 * isSortFilter 的行 view type 为 999，不出侧滑菜单。
 */
public class TalkSwipeListAdapter extends BaseAdapter {

    private Context context;
    private List<SdkTalk> list;
    /**
     * One formatter is reused for every row; getView runs on the UI thread, so it is not shared
     * across threads.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

    public TalkSwipeListAdapter(Context context, List<SdkTalk> list) {
        this.context = context;
        this.list = list;
    }

    public void updateListView(List<SdkTalk> list) {
        // Null becomes an empty list, so getCount does not fail. The constructor does no such
        // check, so its list must be non-null.
        this.list = list == null ? new ArrayList<SdkTalk>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public SdkTalk getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Both view types inflate and bind the same layout; the type only marks sort-filter rows.
        return getItem(position).isSortFilter() ? 999 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_talk_cell, null);
            holder = new ViewHolder();
            holder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_tip = (TextView) convertView.findViewById(R.id.tv_tip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SdkTalk talk = getItem(position);
        int w = DynamicLayoutUtil.dip2px(context, 40);
        String url = FileUtil.getImageHeaderUrl(talk.getMsisdn(), talk.getPt_fid());
        PicassoUtils.loadImage(url, context, R.drawable.img_header_pre)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(context, url, w))
                .into(holder.iv_header);

        holder.tv_name.setText(talk.getRealName());
        // isEmpty treats both null and "" as no draft.
        if (!TextUtils.isEmpty(talk.getNosendmessage())) {
            holder.tv_content.setText("[草稿]" + talk.getNosendmessage());
        } else {
            // A null message type is passed to the converter as 0.
            int type = talk.getMessageType() == null ? 0 : talk.getMessageType();
            holder.tv_content.setText(MessageUtil.ConvertMessageTypeToMessage(type, talk.getContent()));
        }
        // A null time shows blank. Otherwise the value is read as epoch milliseconds, with no
        // year, for example "03-14 09:05".
        holder.tv_time.setText(talk.getAttime() == null ? "" : dateFormat.format(new Date(talk.getAttime())));
        // Example: 5 shows "5" and 120 shows "99+". Zero or a negative count hides the badge.
        if (talk.getNoReadCount() > 0) {
            holder.tv_tip.setVisibility(View.VISIBLE);
            holder.tv_tip.setText(talk.getNoReadCount() > 99 ? "99+" : String.valueOf(talk.getNoReadCount()));
        } else {
            holder.tv_tip.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView iv_header;
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_tip;
    }
}
