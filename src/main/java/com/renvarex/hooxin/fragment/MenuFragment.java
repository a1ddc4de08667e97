/*
 * Shows the current user's avatar, display name and phone in the side menu, reloading all three on
 * every onResume from preferences and the local users table. A receiver registered in onCreateView
 * and removed in onDestroyView shows the new-message dot, and the public handler hides it again.
 * The static fragment field exposes the latest created instance through getFragment. onDestroy
 * clears that field only if it still points to this instance.
 */
package com.renvarex.hooxin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarex.BaseFragment;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.util.List;

/**
 * 主界面的侧滑菜单：头像、名字、手机号和各入口（入口按钮由布局的 onClick 交给 MainActivity）。
 * 收到新消息时显示消息提示点，打开"我的消息"后 MainActivity 发来 what=2 将其隐藏。
 */
public class MenuFragment extends BaseFragment {

    private static MenuFragment fragment;

    private ImageView iv_my;
    private TextView tv_name;
    private TextView tv_phone;
    private View iv_msg;

    /**
     * Bound to the Looper of the thread that constructs the fragment; every what other than 2 is
     * ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // iv_msg is null before onCreateView, so a message that arrives then is dropped.
            if (msg.what == 2 && iv_msg != null) {
                iv_msg.setVisibility(View.GONE);
            }
        }
    };

    private BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            iv_msg.setVisibility(View.VISIBLE);
        }
    };

    public static MenuFragment getFragment() {
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragment = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root params are not resolved against
        // container.
        View view = inflater.inflate(R.layout.activity_menu, null);
        iv_my = (ImageView) view.findViewById(R.id.iv_my);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        iv_msg = view.findViewById(R.id.iv_msg);
        // Registered here and unregistered in onDestroyView, so the receiver only runs while the
        // view and iv_msg exist.
        getActivity().registerReceiver(messageReceiver,
                new IntentFilter("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        String phone = SdkSharedPreferenceGetData.getMyPhone(getActivity());
        // A square size of 80dp converted to pixels, shared by resize and the mask so the masked
        // image matches the view size.
        int w = DynamicLayoutUtil.dip2px(getActivity(), 80);
        String url = FileUtil.getImageHeaderUrl(getActivity());
        PicassoUtils.loadImage(url, getActivity(), R.drawable.img_header)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(getActivity(), url, w))
                .into(iv_my);

        // The database is opened and closed around a single query on each resume, so no connection
        // stays open while the menu is idle.
        UsersDao usersDao = new UsersDao(getActivity());
        usersDao.startReadableDatabase();
        List<Users> list = usersDao.queryList(" phone=?", new String[]{phone});
        usersDao.closeDatabase();
        // Falls back to the phone number as the name when the query returns null or no row
        // matches.
        tv_name.setText(list != null && list.size() > 0 ? list.get(0).getUname() : phone);
        tv_phone.setText(phone);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (fragment == this) {
            fragment = null;
        }
    }
}
