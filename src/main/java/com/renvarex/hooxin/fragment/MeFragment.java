/*
 * Shows the current user's avatar, name, phone and gender icon, and an update dot on the About
 * button. Data come from the local Users table and are refreshed from "user/login/info" when the
 * stored refresh flag is set. onCreateView calls initData, which may start that fetch. Each
 * onResume loads the avatar and then runs getMyInfoForNative. That method runs a session check or,
 * when there is no local row, a server fetch, but only while no refresh is pending. A successful
 * response writes the row, views and preferences, then clears the flag.
 */
package com.renvarex.hooxin.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseFragment;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.view.hooxinTabs.TabsTipButton;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import java.util.List;

import org.json.JSONObject;

public class MeFragment extends BaseFragment {

    private View view;
    private TextView tv_name, tv_phone;
	private ImageView iv_header;
	private TabsTipButton ttb_about;
	
	private UsersDao usersDao;
	private Users users = new Users();
	/**
	 * Mirrors the stored refresh flag. While it is true, getMyInfoForNative issues neither a
	 * session check nor a second server fetch.
	 */
	private boolean getInfo = false;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        view=inflater.inflate(R.layout.fragment_me2, null);
        
        usersDao = new UsersDao(getActivity());
		
		ttb_about = (TabsTipButton)view.findViewById(R.id.ttb_about);
		iv_header = (ImageView)view.findViewById(R.id.iv_header);
		tv_name = (TextView)view.findViewById(R.id.tv_name);
		tv_phone = (TextView)view.findViewById(R.id.tv_phone);
		
		
		
		setListener();
        initData();
        
        return view;
    }

	private void setListener() {
		ttb_about.setCheckTipRemindListener(new TabsTipButton.onCheckTipRemindListener() {
			
			@Override
			public void checkTipRemind(TabsTipButton tabsButton) {
				// Aligns the dot to the right edge with its top a quarter of the way down. For
				// example, a 200x80 button and a 20x20 dot give Rect(180, 20, 200, 40).
				tabsButton.setDotRect(new Rect(tabsButton.getWidth() - tabsButton.getDot().getWidth(), tabsButton.getHeight()/4, tabsButton.getWidth(),  tabsButton.getDot().getHeight()+tabsButton.getHeight()/4));
				tabsButton.setTipRemind(MySharedPreferenceGetData.getIsVersionUpdate());
			}
		});
	}


	private void initData() {
		getInfo = MySharedPreferenceGetData.getIsFreshMyInfo();
		if(getInfo){
			getMyInfoForService();
		}
	}
	/***** 获取我的信息 从服务器 *****/
	private void getMyInfoForService() {

		MyPostRequest request = new MyPostRequest(
				"user/login/info", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				try {
					filterJson(response);

					if (response.getString("s").equals("1")) {
						String msg = response.getString("d");
						JSONObject jsonObject = new JSONObject(msg);

						// users holds a nonzero id only after a local row has been loaded. In that
						// case the row is updated; otherwise a new Users object is inserted.
						if (users != null && users.get_id() != 0) {
							users.setPhone(jsonObject.getString("msisdn"));
							users.setUname(jsonObject.getString("nname"));
							users.setSex(jsonObject.getString("sex"));

							usersDao.startWritableDatabase(false);
							usersDao.update(users);
							usersDao.closeDatabase();
						}else{
							users = new Users();
							users.setPhone(jsonObject.getString("msisdn"));
							users.setUname(jsonObject.getString("nname"));
							users.setSex(jsonObject.getString("sex"));

							usersDao.startWritableDatabase(false);
							usersDao.insert(users);
							usersDao.closeDatabase();
						}
						tv_name.setText(users.getUname());
						tv_phone.setText(users.getPhone());

						SharePrefUtil.saveString(getActivity(), "userNickName", users.getUname());
						SharePrefUtil.saveString(getActivity(), "userPhone", users.getPhone());
						
						// Clears both the stored flag and the field, so neither initData nor
						// getMyInfoForNative starts another refresh.
						MySharedPreferenceSetData.setIsFreshMyInfo(false);
						getInfo = false;
					}
				} catch (Exception e) {
					showToastException(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastVolleyError(error);
			}
		});
		baseActivity.requestQueue.add(request);
	}

	/**** 获取我的信息 从本地 ****/
	@SuppressLint("NewApi")
	private void getMyInfoForNative() {
		usersDao.startReadableDatabase();
		// Queries by the current user's phone and uses the first row. If there is none, users
		// keeps its previous object.
		List<Users> list = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(getActivity())});
		usersDao.closeDatabase();

		if(list != null && list.size() > 0){
			users = list.get(0);
		}

		try {
			if (users != null && users.get_id() != 0) {
				tv_name.setText(users.getUname());
				tv_phone.setText(users.getPhone());
				
				SharePrefUtil.saveString(getActivity(), "userNickName", users.getUname());
				SharePrefUtil.saveString(getActivity(), "userPhone", users.getPhone());
				
				// Sex "1" shows the man icon, "0" shows the girl icon, and any other value clears
				// the drawable.
				if (users.getSex().equals("1")) {
					tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_man, 0);
				} else if(users.getSex().equals("0")){
					tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.icon_girl, 0);
				}else{
					tv_name.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
				}
				if(!getInfo){
					//如果刷新 就不走下面
					checkSessionFailure();
				}
			}else{
				if(!getInfo){
					//没刷新缓存
					getMyInfoForService();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void checkSessionFailure() {
		
		// Skipped without a network. The response is handled only by filterJson.
		if(CommonUtils.isNetworkAvailable(getActivity())){
			MyPostRequest request = new MyPostRequest(
					"phoneContact/list/isUser", new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							try {
								filterJson(response);
							} catch (Exception e) {
								showToastException(e);
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							showToastVolleyError(error);
						}
					});
			request.put("phone_no", SdkSharedPreferenceGetData.getMyPhone(getActivity()));
			baseActivity.requestQueue.add(request);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// 80 dp is converted to pixels and used for both resize sides and the mask, giving a
		// square centre crop.
		int w = DynamicLayoutUtil.dip2px(getActivity(), 80);
		
		String mHeaderUrl = FileUtil.getImageHeaderUrl(getActivity());
		
		PicassoUtils.loadImage(mHeaderUrl, getActivity(), R.drawable.img_header)
		.resize(w, w)
		.centerCrop()
		.transform(new MaskTransform(getActivity(), mHeaderUrl, w))
		.into(iv_header);
		
		// Runs on every resume, so the labels reflect any row written by an earlier server
		// response.
		getMyInfoForNative();
	}
}
