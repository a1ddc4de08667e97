/*
 * Manages do-not-disturb entries shown as a grid of at most five tiles: saved entries, each with
 * an image and text, followed by an "add" tile. `processAppLogic` fetches entries from
 * "userdisturb/sel", replaces the current user's rows in the local database with them, and
 * refreshes the grid. Tapping a tile opens `NotDisturbAddActivity`, with no extras for the add
 * tile and with id, fid and content for an entry; a `RESULT_OK` return fetches again.
 * Long-pressing an entry with a positive id offers deletion, which posts to "userdisturb/del" and
 * then removes the entry from the list and the local database.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.dbhelper.SdkNotDisturbDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NotDisturbActivity extends BaseActivity {

    private GridView gv;
    private TextView title;
    /**
     * The adapter reads this list directly, so it must never be null while the grid can draw;
     * `updateListView` replaces null with an empty list.
     */
    private ArrayList<NotDisturb> list;

    private SdkNotDisturbDao SdkNotDisturbDao;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_donotdisturb);

        gv = (GridView) findViewById(R.id.gv);
        SdkNotDisturbDao = new SdkNotDisturbDao(this);
        // The list is created before the adapter is attached, because `getCount` calls
        // `list.size()`. The adapter itself already exists because field initializers run at
        // construction.
        list = new ArrayList<NotDisturb>();
        gv.setAdapter(adapter);
    }

    @Override
    public void setEventListener() {

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // A negative view type marks the trailing add tile; it opens the editor with no
                // extras.
                if (adapter.getItemViewType(position) < 0) {
                    startActivityForResult(new Intent(NotDisturbActivity.this, NotDisturbAddActivity.class), 0);
                } else {
                    NotDisturb notDisturb = (NotDisturb) adapter.getItem(position);

                    Intent intent = new Intent(NotDisturbActivity.this, NotDisturbAddActivity.class);
                    intent.putExtra("id", notDisturb.getId());
                    intent.putExtra("fid", notDisturb.getFid());
                    intent.putExtra("content", notDisturb.getContent());
                    startActivityForResult(intent, 0);
                }
            }
        });
        gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // On the add tile this returns a freshly created blank `NotDisturb`.
                final NotDisturb notDisturb = (NotDisturb) adapter.getItem(position);

                // Only items with a positive id get the delete dialog; the long press is consumed
                // either way because the method returns true.
                if (notDisturb.getId() > 0) {
                    HooXinListDialog dialog = new HooXinListDialog(NotDisturbActivity.this);
                    dialog.addItemButton("删除", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();

                            DelNotDisturbS(notDisturb);
                        }
                    });
                    dialog.show();
                }
                return true;
            }
        });
    }

    @Override
    public void processAppLogic() {
        getNotDisturbS();
    }

    /**
     * 从服务器中获取免打扰数据
     */
    private void getNotDisturbS() {
        MyPostRequest postRequest = new MyPostRequest(this, "userdisturb/sel", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {

                    filterJson(jsonObject);

                    if (jsonObject.getString("s").equals("1")) {

                        // When "d" is null, the previous list is kept and the grid is simply
                        // redrawn with it.
                        if (!jsonObject.isNull("d"))
                            list = GsonUtils.getGson().fromJson(jsonObject.getString("d"), new TypeToken<List<NotDisturb>>() {
                            }.getType());

                        // An empty reply leaves the local database untouched, so the cached rows
                        // stay as they were.
                        if (list != null && list.size() > 0) {
                            SdkNotDisturbDao.startReadableDatabase();
                            // The current user's rows are deleted first, so the insert below
                            // replaces the cache rather than adding to it.
                            SdkNotDisturbDao.delete("user_id=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(NotDisturbActivity.this)});
                            for (NotDisturb i : list)
                                i.setUser_id(SdkSharedPreferenceGetData.getMyPhone(NotDisturbActivity.this));
                            SdkNotDisturbDao.insertList(list, false);
                            SdkNotDisturbDao.closeDatabase();
                        }
                        updateListView();
                    }
                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });
        requestQueue.add(postRequest);
    }

    /**
     * 删除选中项
     *
     * @param notDisturb
     */
    private void DelNotDisturbS(final NotDisturb notDisturb) {
        MyPostRequest postRequest = new MyPostRequest(this, "userdisturb/del", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);

                    if (jsonObject.getString("s").equals("1")) {

                        // The object removed is the same instance `getItem` returned, so the
                        // removal finds it.
                        list.remove(notDisturb);

                        SdkNotDisturbDao.startReadableDatabase();
                        SdkNotDisturbDao.delete(notDisturb.getId());
                        SdkNotDisturbDao.closeDatabase();

                        updateListView();
                    }

                } catch (Exception e) {
                    showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
            }
        });
        // The server is sent only the entry's id, as a string.
        postRequest.put("id", notDisturb.getId() + "");
        requestQueue.add(postRequest);
    }

    private void updateListView() {

        if (list == null) {
            list = new ArrayList<NotDisturb>();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 从内容编辑页面返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code counts; a `RESULT_OK` return from the editor reloads the whole list
        // from the server.
        if (resultCode == RESULT_OK) {
            getNotDisturbS();
        }

    }

    /**
     * special adapter
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Shows the entries plus one add tile, capped at five. For example, 3 entries give 4
            // tiles; 4 entries give 5 (4 plus add); with 5 or more entries only the first five
            // show and no add tile appears.
            return (list.size() + 1 <= 5) ? list.size() + 1 : 5; //末尾一项为添加入口，最多5项
        }

        @Override
        public NotDisturb getItem(int position) {
            // The position just past the last entry is the add tile, represented by a blank
            // object.
            return position == list.size() ? new NotDisturb() : list.get(position);//末尾为添加入口
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                // A tile layout is inflated only when there is no view to recycle; otherwise the
                // holder stored in the view's tag is reused.
                convertView = LayoutInflater.from(NotDisturbActivity.this).inflate(R.layout.item_nodisturb_xiu, null);
                holder = new ViewHolder();

                holder.iv = (ImageView) convertView.findViewById(R.id.iv);
                holder.tv = (TextView) convertView.findViewById(R.id.tv_content);
                holder.ll = (LinearLayout) convertView.findViewById(R.id.linear_btnUpload);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (getItemViewType(position) < 0) {

                // The add tile shows only its add button and hides the image and text.
                holder.ll.setVisibility(View.VISIBLE);
                holder.tv.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);

            } else {
                holder.ll.setVisibility(View.GONE);
                holder.tv.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.VISIBLE);

                NotDisturb notDisturb = getItem(position);

                // The image is fetched by the entry's file id and the user's own phone from the
                // file server.
                String pic = AppServiceUrl.FILE_URL + "download/user/show" + "?fid=" + notDisturb.getFid()
                        + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(NotDisturbActivity.this);
                PicassoUtils.loadImage(pic, NotDisturbActivity.this, "tupianfasong.png").fit().into(holder.iv);

                holder.tv.setText(notDisturb.getContent());
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Returns -1 for the add-tile position and 1 for entries; `getView` and the click
            // handler both test the sign.
            return position == list.size() ? -1 : 1;
        }

        class ViewHolder {

            ImageView iv;
            TextView tv;
            LinearLayout ll;
        }
    };
}
