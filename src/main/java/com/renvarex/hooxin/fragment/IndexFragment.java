/*
 * Shows the home screen, where an IndexView lays the first distinct numbers from the call log
 * along a fixed set of screen points and opens a chat or a public-account page when one is tapped.
 * onCreateView registers a connectivity receiver and may show an update dialog. It then calls
 * setListener, initProcess, showGuide and doReceivePhone in that order. The phone-state listener
 * sets isNeedUpdate on ringing or off-hook, and onResume then rebuilds the layout once. The
 * listener is removed in onDestroyView and the receiver in onDestroy.
 */
package com.renvarex.hooxin.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ab.util.AbAppUtil;
import com.ab.util.AbDateUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseFragment;
import com.renvarex.hooxin.activity.helper.CallRecoredDataHelper;
import com.renvarex.hooxin.activity.helper.TalkListHelper;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.entity.CallLogBean;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.hooxin.views.IndexView;
import com.renvarex.hooxin.views.MyPath;
import com.renvarex.hooxin.views.MyPoint;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class IndexFragment extends BaseFragment{
	/**
	 * Static, so it is shared by every instance and readable from other classes. Each initProcess
	 * call overwrites it with the status bar height plus the app top bar height, and the anchor
	 * points are shifted up by this amount.
	 */
	public static int statusHeight = 0;
	private View view;
	private ImageView tv_showNewUserGuide = null;
	private PhoneStateListener phoneStateListener;
	private IndexView indexView;
	private HooXinAlertDialog versionUpdateDialog;
	private HooXinAlertDialog sessionFailureDialog;
	/**
	 * Written from the telephony callback, then read and cleared in onResume.
	 */
	private boolean isNeedUpdate = false;
	private LinearLayout linear_netInterception;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_index, null);
		linear_netInterception = (LinearLayout)view.findViewById(R.id.linear_netInterception);
		//注册广播
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on the activity and matched by unregisterReceiver in onDestroy. The filter
		// admits only CONNECTIVITY_ACTION intents, so the LoginSessionFailure and netInterception
		// extras read in onReceive must arrive on intents carrying that action.
		baseActivity.registerReceiver(myBroadcastReceiver, intentFilter);
			
		// The dialog needs two things: AbDateUtil.getOffectDay must report an offset of at least 1
		// between now and the stored next-update time, and the stored update flag must be true.
		// Any exception while building or showing it is printed and ignored, so the view still
		// inflates.
		if(AbDateUtil.getOffectDay(System.currentTimeMillis(), MySharedPreferenceGetData.getNextVersionUpdate()) >=1){
			if(MySharedPreferenceGetData.getIsVersionUpdate()){
				try {
					versionUpdateDialog = HooXinDialogUtil.getVersionUpdateDialog(baseActivity);
					versionUpdateDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Must be assigned before setListener and initProcess, because both dereference indexView.
		indexView = (IndexView)view.findViewById(R.id.indexView);
		
		/****
		 *  Init listener of various views
		 *   初始化各个视图监听
		 */
		setListener();
		
		/****
		 *  Init process of various views
		 *   初始化各个视图处理
		 */
		initProcess();
		
		/****
		 *  Show newUserGuide
		 *   展示用户引导
		 */
		showGuide();
		
		
		/***
		 * 接手电话
		 */
		doReceivePhone();
		return view;
	}
	
	/**
	 * A tapped number is resolved in three steps: the local public-account table, then local
	 * contacts, then a server lookup. Both lookups are keyed by the number and the current user's
	 * phone.
	 */
	private void setListener() {
		indexView.setMyPathOnClick(new MyPath.MyPathOnClick() {
			
			@Override
			public void onMyPathOnClick(CallLogBean callLogBean, View v) {
				// 查询公众号和个人好友
				GongZhongHaoDao gongZhongHaoDao = new GongZhongHaoDao(getActivity());
				GongZhongHao gongZhongHao = gongZhongHaoDao.findGzh(callLogBean.getNumber(), SdkSharedPreferenceGetData.getMyPhone(getActivity()));
				
				if(gongZhongHao != null){
					//是公众号
					Intent intent = new Intent(getActivity(), SdkHuxinActivity.class);
					intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
					intent.putExtra("phone", callLogBean.getNumber());
					startActivity(intent);
				}else{
					SdkContactsDao sdkContactsDao = new SdkContactsDao(getActivity());
					SdkContacts sdkContacts = sdkContactsDao.findContacts(callLogBean.getNumber(), SdkSharedPreferenceGetData.getMyPhone(getActivity()));
					if(sdkContacts != null){
						//是通讯录好友
						TalkListHelper.launchingChatForContact(getActivity(), sdkContacts);
					}else{
						// For an unknown number, a minimal contact is built from the call-log
						// number and detail so that every later outcome can open a chat with it.
						final SdkContacts sdkContacts2 = new SdkContacts();
						sdkContacts2.setMsisdn(callLogBean.getNumber());
						sdkContacts2.setNname(callLogBean.getDetail());

						MyPostRequest request = new MyPostRequest(getActivity(),
								"phoneContact/list/selUser", new Response.Listener<JSONObject>() {

							@Override
							public void onResponse(JSONObject response) {

								try {
									filterJson(response);

									// Status "1" means the server knows the number. Its "d" field
									// is itself a JSON string, and type "2" opens the
									// public-account page. Any other type, a non-"1" status, an
									// exception (including one from filterJson) or a network error
									// all fall back to a chat with sdkContacts2, so a tap always
									// navigates somewhere.
									if (response.getString("s").equals("1")) {

										JSONObject jsonObject = new JSONObject(response.getString("d"));
										final String type = jsonObject.getString("type");

										if (type.equals("2")) {
											//是公众号
											Intent intent = new Intent(getActivity(), SdkHuxinActivity.class);
											intent.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
											intent.putExtra("phone", sdkContacts2.getMsisdn());
											startActivity(intent);
										}else{
											//是个人
											TalkListHelper.launchingChatForContact(getActivity(), sdkContacts2);
										}
									}else{
										//不是乎信用户
										TalkListHelper.launchingChatForContact(getActivity(), sdkContacts2);
									}

								} catch (Exception e) {
									showToastException(e);
									//不是乎信用户
									TalkListHelper.launchingChatForContact(getActivity(), sdkContacts2);
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								showToastException(error);
								//非公众号 用户
								TalkListHelper.launchingChatForContact(getActivity(), sdkContacts2);
							}
						});
						// The parameter is attached after the request is built but before it is
						// queued, and the server lookup reads it.
						request.put("phone_no", sdkContacts2.getMsisdn());
						baseActivity.requestQueue.add(request);
					}
				}
			}
		});
	}

	private void initProcess() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		int winWidth = wm.getDefaultDisplay().getWidth();
		int winHeight = wm.getDefaultDisplay().getHeight();
		// For example, a 60-pixel status bar and a 120-pixel top bar give statusHeight 180.
		statusHeight = DisplayUtil.getStatusBarHeight(getActivity()) + getActivity().getResources().getDimensionPixelOffset(R.dimen.app_top_height);;
		
		if(AppUtil.checkDeviceHasNavigationBar(getActivity())){
		}
		
		// Uses integer division to find the centre of the area below the bars. For example, a
		// 1080x1920 window with statusHeight 180 gives (540, 870).
		MyPoint myPoint = new MyPoint(winWidth/2, (winHeight-statusHeight)/2);
		indexView.setMyPoint(myPoint);
		
		List<MyPoint> listPath = new ArrayList<MyPoint>();
		// There are eight fixed absolute pixel coordinates, each paired with a nested second
		// point, all shifted up by statusHeight. With statusHeight 180, the first entry becomes
		// (436, 146) paired with (266, 146).
		listPath.add(new MyPoint(436f, 326f-statusHeight, new MyPoint(266f, 326f-statusHeight)));
		listPath.add(new MyPoint(664f, 480f-statusHeight, new MyPoint(822f, 480f-statusHeight)));
		listPath.add(new MyPoint(360f, 682f-statusHeight, new MyPoint(200f, 682f-statusHeight)));
		listPath.add(new MyPoint(696f, 938f-statusHeight, new MyPoint(862f, 938f-statusHeight)));
		listPath.add(new MyPoint(226f, 1016f-statusHeight, new MyPoint(190f, 1174f-statusHeight)));
		listPath.add(new MyPoint(754f, 1350f-statusHeight, new MyPoint(924f, 1336f-statusHeight)));
		listPath.add(new MyPoint(468f, 1490f-statusHeight, new MyPoint(328f, 1590f-statusHeight)));
		listPath.add(new MyPoint(628f, 1654f-statusHeight, new MyPoint(790f, 1684f-statusHeight)));
		
		List<CallLogBean> callLogs = CallRecoredDataHelper.getCallRecored(getActivity());
		if(callLogs != null && callLogs.size() > 0){
			// 按号码去重，最多取与路径数相同的条数
			List<CallLogBean> list = new ArrayList<CallLogBean>();
			// Keeps the first entry for each number by scanning the kept list linearly. It stops
			// once there are as many entries as paths. For example, numbers A, B, A, C give A, B,
			// C.
			for(CallLogBean callLog : callLogs){
				boolean found = false;
				for(CallLogBean added : list){
					if(callLog.getNumber().equals(added.getNumber())){
						found = true;
						break;
					}
				}
				if(!found){
					list.add(callLog);
				}
				if(list.size() >= listPath.size()){
					break;
				}
			}
			// Trims the path list so index i pairs with call i. Three distinct numbers use only
			// the first three anchors. When the call log is null or empty, indexView keeps
			// whatever data it already had.
			listPath = listPath.subList(0, list.size());
			indexView.setPathList(listPath);
			indexView.setData(list);
		}
	}
	
	private void showGuide() {
		// The guide appears while the stored flag is true. Only a tap clears the flag, so the
		// guide shows again on later creations until it is tapped.
		if(MySharedPreferenceGetData.getFirstUserSlideMenuMain()){
			ImageView iv = new ImageView(getActivity());
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.shouyeyindao);
			
			baseActivity.showFirstGuideStub(iv);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MySharedPreferenceSetData.setFirstUserSlideMenuMain(false);
					baseActivity.hideFirstGuideStub();
				} 	
			});
		}
	}
	/**
	 * The overlay belongs to this instance. It goes in at child index 1 of the root
	 * view's parent. Call HideHalfAplha before calling this again, because a view that already has
	 * a parent cannot be added a second time.
	 */
	public void ShowHalfAplha (){
		// Created once and reused on later calls. The colour is black with alpha 0x80, roughly
		// half opaque.
		if(tv_showNewUserGuide==null){
			tv_showNewUserGuide = new ImageView(getActivity());
			ImageView iv = tv_showNewUserGuide;
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setBackgroundColor(Color.parseColor("#80000000"));
		}
		
		((ViewGroup)(view.getParent())).addView(tv_showNewUserGuide, 1, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
	
	/**
	 * Does nothing if the overlay was never created. It detaches the overlay but keeps the
	 * instance, so the next ShowHalfAplha reuses it.
	 */
	public void HideHalfAplha(){
		if(tv_showNewUserGuide!=null){
			((ViewGroup)(view.getParent())).removeView(tv_showNewUserGuide);
		}
	}

	/*********
	 * 广播来的东西
	 */

	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("收到广播！......MainAcivity...");
			// A session-failure intent takes priority over the network check. The dialog is built
			// on first use and shown again on later failures.
			if(intent.getBooleanExtra("LoginSessionFailure", false)){
				if(sessionFailureDialog == null){
					sessionFailureDialog = HooXinDialogUtil.getLoginSessionFailureDialog(baseActivity);
				}
				sessionFailureDialog.show();
			}else{
				System.out.println("检测网络连接状态：");
				// With no network the banner is always shown. With a network, the netInterception
				// extra decides whether it is shown or hidden.
				if (!AbAppUtil.isNetworkAvailable(baseActivity)) {
					// 网络不可用
					linear_netInterception.setVisibility(View.VISIBLE);
				}else{
					if(intent.getBooleanExtra("netInterception", false)){
						linear_netInterception.setVisibility(View.VISIBLE);
					}else{
						linear_netInterception.setVisibility(View.GONE);
					}
				}
			}
		}
	};
	/**
	 * The listener is stored in phoneStateListener so onDestroyView can unregister it with
	 * LISTEN_NONE.
	 */
	private void doReceivePhone() {
		TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		PhoneStateListener listener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:// 响铃
					// Both ringing and off-hook mark a refresh, while idle changes nothing. A call
					// made while this screen is in the background is therefore picked up on the
					// next resume.
					isNeedUpdate = true;
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:// 接听
					isNeedUpdate = true;
					break;
				default:
					break;
				}
			}
		};
		telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
		phoneStateListener = listener;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The rebuild happens at most once per flagged call, because the flag is cleared right
		// after it.
		if(isNeedUpdate){
			initProcess();
			isNeedUpdate = false;
		}
	};
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Runs when the view is destroyed, earlier than the receiver removal in onDestroy.
		if(phoneStateListener != null){
			TelephonyManager telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(versionUpdateDialog != null){
			versionUpdateDialog.dismiss();
		}
		// Matches the registration made in onCreateView.
		baseActivity.unregisterReceiver(myBroadcastReceiver);
	};

}
