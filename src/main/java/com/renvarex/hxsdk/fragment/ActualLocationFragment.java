/*
 * Shows a live location share inside the chat screen. When the fragment is created with a
 * ChatActivity, it starts the shared ActualLocation record unless one is already running. It then
 * builds an ActuallocationView with a map and asks for a location fix every 5 seconds. On each fix
 * it records the point, moves its own marker and sends the coordinates through JWrapper. Location
 * messages from the chat partner arrive by local broadcast; they are recorded and move the other
 * marker. The MapView is fed the fragment's lifecycle calls, and onDestroyView unregisters the
 * receiver and stops location.
 */
package com.renvarex.hxsdk.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.ChatActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.ActualLocation;
import com.renvarex.hxsdk.utils.DialogUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.views.ActuallocationView;
import com.squareup.picasso.RequestCreator;

/**
 * 聊天界面中的实时位置共享：地图上显示双方位置，把自己的位置发给对方，记录双方轨迹
 */
public class ActualLocationFragment extends Fragment implements AMapLocationListener {

	/**
	 * Null when the fragment is built with the no-argument constructor; onCreate and onCreateView
	 * test it to decide whether to set anything up.
	 */
	public ChatActivity mChatActivity;
	private SdkContacts mContacts;
	/**
	 * Id of the share message, sent with every location update and matched by
	 * ActualLocation.onEnd.
	 */
	private long mMsgId;

	private MapView mapView;
	private AMap aMap;
	/**
	 * Both start null and are created by moveMarker on the first point, then reused.
	 */
	private Marker myMarker, hisMarker;
	private AMapLocationClient locationClient;
	/**
	 * One receiver instance, so onDestroyView unregisters the same object that onCreateView
	 * registered.
	 */
	private final JBroadcastReceiver receiver = new JBroadcastReceiver();

	/** 供系统重建使用；重建出的实例不带聊天界面，显示为空（聊天界面会重新创建共享界面） */
	public ActualLocationFragment() {
	}

	public ActualLocationFragment(ChatActivity chat, SdkContacts contacts, long msgId) {
		mChatActivity = chat;
		mContacts = contacts;
		mMsgId = msgId;
	}

	public long getTalkMsgId() {
		return mMsgId;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If a share is already running, its record and tracks are kept, because onBegin would
		// clear both tracks.
		if (mChatActivity != null && !ActualLocation.isRunning()) {
			ActualLocation.onBegin(getActivity(), mMsgId, mContacts.getMsisdn(), mContacts.getType());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		if (mChatActivity == null) {
			// Placeholder only: mapView stays null, so the lifecycle methods below skip all map,
			// receiver and location work.
			return new View(context);
		}
		ActuallocationView view = new ActuallocationView(context);
		mapView = (MapView) view.findViewWithTag(ActuallocationView.map_tag);
		// The MapView needs onCreate with the saved state before getMap is called.
		mapView.onCreate(savedInstanceState);
		aMap = mapView.getMap();
		((TextView) view.findViewWithTag(ActuallocationView.map_tv_hisname_tag)).setText(mContacts.getRealName());
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// The GPS hint stays visible unless the GPS provider is enabled.
		if (lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			view.findViewWithTag(ActuallocationView.tv_gps_tag).setVisibility(View.GONE);
		}
		showHeader(view.getIv_my(), SdkSharedPreferenceGetData.getMyPhone(context));
		showHeader(view.getIv_his(), mContacts.getMsisdn());
		view.findViewWithTag(ActuallocationView.ib_turnOff_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.getActualLocationCloseDialog(getActivity(), ActualLocationFragment.this).show();
			}
		});
		view.findViewWithTag(ActuallocationView.ib_pullOff_tag).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the close button, this path does not call ActualLocation.onEnd here.
				mChatActivity.hideActuallLocation(v);
			}
		});

		receiver.setMessageNotice(new JBroadcastReceiver.IOnMessageNotice() {
			@Override
			public void onRecvContinueLocation(SdkMessage bean, String direction) {
				// Only messages from this chat's contact are handled; messages from any other
				// phone are ignored.
				if (bean.getPhone().equals(mContacts.getMsisdn())) {
					// Latitude and longitude arrive as strings. A missing or malformed value
					// throws, and that point is dropped.
					try {
						double lat = Double.parseDouble(bean.getLatitude());
						double lon = Double.parseDouble(bean.getLongitude());
						ActualLocation.addHisPoint(lat, lon);
						// center is false, so the partner's points never move the camera.
						hisMarker = moveMarker(hisMarker, lat, lon, false);
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			}
		});
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(JBroadcastReceiver.RECV_ACTION));

		locationClient = new AMapLocationClient(context.getApplicationContext());
		AMapLocationClientOption option = new AMapLocationClientOption();
		option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// The interval is in milliseconds, which gives roughly one fix every 5 seconds.
		option.setInterval(5000);
		locationClient.setLocationOption(option);
		// The listener is set before startLocation so the first fix reaches onLocationChanged.
		locationClient.setLocationListener(this);
		locationClient.startLocation();
		return view;
	}

	private void showHeader(ImageView iv, String phone) {
		RequestCreator creator = PicassoUtils.loadImage(FileConfig.getImageHeaderUrl(phone, 0), getActivity(), "img_header_pre.png");
		// PicassoUtils may return null, and then the view keeps whatever image it already has.
		if (creator != null) {
			creator.into(iv);
		}
	}

	/**
	 * Creates the marker on first use and moves it afterwards. It returns the marker so the caller
	 * can store it in its field. With center true, the camera jumps to the point at zoom level 16.
	 */
	private Marker moveMarker(Marker marker, double lat, double lon, boolean center) {
		LatLng latLng = new LatLng(lat, lon);
		if (marker == null) {
			marker = aMap.addMarker(new MarkerOptions().position(latLng));
		} else {
			marker.setPosition(latLng);
		}
		if (center) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		}
		return marker;
	}

	/**
	 * 自己的位置：画到地图、记入轨迹并发给对方
	 */
	@Override
	public void onLocationChanged(AMapLocation location) {
		// A fix with a nonzero error code is dropped: it is not recorded, drawn or sent.
		if (location == null || location.getErrorCode() != 0) {
			return;
		}
		ActualLocation.addMyPoint(location.getLatitude(), location.getLongitude());
		// myMarker == null holds only on the first good fix, so only that fix centers the camera
		// on us.
		myMarker = moveMarker(myMarker, location.getLatitude(), location.getLongitude(), myMarker == null);
		// The coordinates are sent as strings in the order longitude, latitude, bearing.
		JWrapper.getInstance(getActivity()).continueLocation(mMsgId, mContacts.getMsisdn(), mContacts.getType(),
				String.valueOf(location.getLongitude()), String.valueOf(location.getLatitude()),
				String.valueOf(location.getBearing()));
	}

	/**
	 * 结束共享并关闭本界面
	 */
	public void endActuallLocationShared() {
		// onEnd does nothing if mMsgId is not the running share, but the fragment is closed either
		// way.
		ActualLocation.onEnd(mMsgId);
		mChatActivity.closeActuallLocation(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// mapView is null for the placeholder view and after onDestroyView.
		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			mapView.onSaveInstanceState(outState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// mapView serves as the flag because the receiver and the location client are set up only
		// alongside it.
		if (mapView != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
			locationClient.onDestroy();
			mapView.onDestroy();
			// Clearing it makes a later onDestroyView and the other lifecycle calls skip map work.
			mapView = null;
		}
	}
}
