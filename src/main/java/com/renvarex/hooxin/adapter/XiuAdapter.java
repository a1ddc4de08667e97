/*
 * Binds call-show items to grid cells. Each cell shows a cover, a name, a video mark with its
 * duration and an in-use mark. Video covers are fetched from the file server by pfid together with
 * the user's own phone, and image covers use the item's cover URL. In mode 1 the count grows by
 * one, and the position equal to list.size() becomes the add cell. That cell shows only the upload
 * view and skips binding. The list is held by reference with no update method.
 */
package com.renvarex.hooxin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.List;

/**
 * 来电秀宫格：封面（视频显示其截图）、标题、视频标记与时长、使用中标记。
 * 模式 1（个人秀）末尾多一格"添加"，其 view type 为 -1，取到的是空的 Xiu（id 为 0）；其他格的 view type 为 1。
 */
public class XiuAdapter extends BaseAdapter {

    private Context context;
    private List<Xiu> list;
    /**
     * Starts at 0, so there is no add cell until setMode(1) is called.
     */
    private int mode;

    public XiuAdapter(Context context, List<Xiu> list) {
        this.context = context;
        this.list = list;
    }

    /** 1：个人秀，末尾带"添加"格 */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 items in mode 1 gives 4 cells, and position 3 is the add cell.
        return mode == 1 ? list.size() + 1 : list.size();
    }

    @Override
    public Xiu getItem(int position) {
        // A fresh Xiu is made on each call for the add position; in other modes that position is
        // never reached.
        return position == list.size() ? new Xiu() : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // No getViewTypeCount override is shown, so cells of both kinds are recycled as one type.
        return position == list.size() ? -1 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_xiu, null);
            holder = new ViewHolder();
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_movie = convertView.findViewById(R.id.iv_movie);
            holder.tv_vtime = (TextView) convertView.findViewById(R.id.tv_vtime);
            holder.iv_choose = convertView.findViewById(R.id.iv_choose);
            holder.linear_btnUpload = convertView.findViewById(R.id.linear_btnUpload);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 复用的格子可能是另一种，所以每次都设置全部可见性
        if (getItemViewType(position) < 0) {
            // The add cell shows only the upload view and returns without loading an image or
            // setting any text.
            holder.linear_btnUpload.setVisibility(View.VISIBLE);
            holder.iv.setVisibility(View.GONE);
            holder.tv_name.setVisibility(View.GONE);
            holder.iv_movie.setVisibility(View.GONE);
            holder.tv_vtime.setVisibility(View.GONE);
            holder.iv_choose.setVisibility(View.GONE);
            return convertView;
        }
        // This restores the views an add cell may have hidden, before this cell is bound.
        holder.linear_btnUpload.setVisibility(View.GONE);
        holder.iv.setVisibility(View.VISIBLE);
        holder.tv_name.setVisibility(View.VISIBLE);

        Xiu xiu = getItem(position);
        // Only file_type "1" counts as video; any other value, null included, is treated as an
        // image.
        boolean video = "1".equals(xiu.getFile_type());
        String cover = video
                ? AppServiceUrl.FILE_URL + "download/user/show" + "?fid=" + xiu.getPfid() + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(context)
                : xiu.getCover();
        // The placeholder is named by the file name "tupianfasong.png", and fit() sizes the image
        // to the view.
        PicassoUtils.loadImage(cover, context, "tupianfasong.png").fit().into(holder.iv);
        holder.tv_name.setText(xiu.getName());
        holder.iv_movie.setVisibility(video ? View.VISIBLE : View.GONE);
        holder.tv_vtime.setVisibility(video ? View.VISIBLE : View.GONE);
        // The duration text is set even when hidden, so it is ready if the cell is later rebound
        // as a video.
        holder.tv_vtime.setText(xiu.getVtime());
        // Only start_flag 1 shows the in-use mark.
        holder.iv_choose.setVisibility(xiu.getStart_flag() == 1 ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder {
        ImageView iv;
        TextView tv_name;
        View iv_movie;
        TextView tv_vtime;
        View iv_choose;
        View linear_btnUpload;
    }
}
