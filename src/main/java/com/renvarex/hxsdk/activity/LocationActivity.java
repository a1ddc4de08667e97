/*
 * Lets the user pick and send a location or open someone else's shared location on an AMap 2D map,
 * then hands the result back to the caller. onCreate reads the extras, builds the view and sets up
 * the map. From then on, location fixes arrive through onLocationChanged. When no target
 * coordinate is given, the marker follows the map centre and reverse geocoding renames it, and the
 * send and share buttons read that marker. When a target coordinate is given, the marker stays on
 * it and the latest own fix is used as the sender position and the navigation origin. The location
 * client is started in onResume and torn down in onPause.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbImageUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.views.LocationView;

public class LocationActivity extends SdkBaseActivity
        implements LocationSource, AMapLocationListener, AMap.OnCameraChangeListener, AMap.OnMarkerClickListener,
        GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Result code passed to returnResult when a location message is sent; ACTUALLOCATION is used
     * for a real-time sharing request instead.
     */
    public static final int MYLOCATION = 100;
    public static final int ACTUALLOCATION = 101;
    private TextView btn_send_location;
    private TextView btn_actual_location;
    private TextView btn_daohang;

    private MapView mapView;
    private AMap aMap;
    private Marker marker;
    /**
     * Last successful fix (error code 0); it stays null until the first one arrives, which is why
     * the share and navigation paths check it.
     */
    private AMapLocation amapLocation;

    /**
     * Listener handed in through activate; it is kept so that onResume can pass the same listener
     * back when it restarts the client.
     */
    private OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private int resultCode;

    private String hisPhone;// 该谁的坐标
    private String hisName;
    /**
     * Target coordinate taken from the extras or the saved state; non-null means the screen shows
     * someone else's location rather than letting the user pick one.
     */
    private LatLng hisLatlng;
    private String hisLabel;
    /**
     * Mode switch: 0 shows the send layout and anything else shows the detail and navigation
     * layout, so a missing intent extra (default 1) opens the detail view.
     */
    private int io;
    private GeocodeSearch geocoderSearch;
    private LocationView locationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras are read only on first creation; after recreation the same keys are read back
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            hisPhone = getIntent().getStringExtra("hisPhone");
            hisName = getIntent().getStringExtra("hisName");
            hisLatlng = getIntent().getParcelableExtra("hisLatlng");
            hisLabel = getIntent().getStringExtra("hisLabel");
            io = getIntent().getIntExtra("io", 1);
        } else {
            hisPhone = savedInstanceState.getString("hisPhone");
            hisName = savedInstanceState.getString("hisName");
            hisLatlng = savedInstanceState.getParcelable("hisLatlng");
            hisLabel = savedInstanceState.getString("hisLabel");
            io = savedInstanceState.getInt("io");
        }
        locationView = new LocationView(mContext);
        setContentView(locationView);
        // Views are looked up by the tags 1 to 4 set inside LocationView, so those tag values must
        // match what that view assigns.
        mapView = (MapView) locationView.findViewWithTag(4);
        btn_daohang = (TextView) locationView.findViewWithTag(3);
        btn_daohang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toDaoHang(v);
            }
        });
        btn_send_location = (TextView) locationView.findViewWithTag(1);
        btn_send_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSendMyLocation(v);
            }
        });
        btn_actual_location = (TextView) locationView.findViewWithTag(2);
        btn_actual_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toActualLocation(v);
            }
        });
        // MapView needs its own onCreate with the saved state before getMap is used below.
        mapView.onCreate(savedInstanceState);
        initUI();
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
        mTvTitleView.setText("定位中");
        // Passing null takes the hisLatlng branch, so the target marker exists before any fix
        // arrives; with no target nothing is added here.
        addMarkersToMap(null);// 往地图上添加marker
    }

    private void initUI() {
        if (io == 0) {// 发送位置
            btn_daohang.setVisibility(View.GONE);
            locationView.getView().setVisibility(View.VISIBLE);
            locationView.getView1().setVisibility(View.GONE);
            locationView.getDaohangLayout().setVisibility(View.GONE);
        } else {// 查看详情
            btn_send_location.setVisibility(View.GONE);
            btn_daohang.setVisibility(View.VISIBLE);
            locationView.getView().setVisibility(View.GONE);
            locationView.getView1().setVisibility(View.VISIBLE);
            locationView.getDaohangLayout().setVisibility(View.VISIBLE);
        }
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The own-location icon is loaded from assets and scaled by 0.5 before being used as the
        // location dot.
        Bitmap curBitmap = DynamicLayoutUtil.getBitmapFromAssets(mContext, "icon_location_01" + ".png");
        curBitmap = AbImageUtil.scaleBitmap(curBitmap, 0.5f);

        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(curBitmap));// 设置小圆点的图标
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16.0f));
        // Registering this as the location source means fixes reach the map only through activate
        // and onLocationChanged, not through the map's built-in provider.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setScaleControlsEnabled(true);// 设置是否显示比例尺，默认false：不显示
        aMap.getUiSettings().setZoomControlsEnabled(true);// 设置是否显示缩放按钮，默认为true：显示
        aMap.getUiSettings().setZoomGesturesEnabled(true);// 设置是否可缩放，默认true：可以缩放
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置是否显示我的位置按钮，默认false：不显示
        aMap.getUiSettings().setAllGesturesEnabled(true);// 启用所有手势
        aMap.setMyLocationEnabled(true);// 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        // The geocoder's callbacks come back to onRegeocodeSearched, which renames the marker
        // after the camera stops.
        geocoderSearch = new GeocodeSearch(mContext);// 地址转化
        geocoderSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        // deactivate nulls the client in onPause, so this call creates and starts a new one each
        // time the screen resumes.
        activate(mListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // hisLabel is saved here because onCreate restores it and the target marker uses it as its
        // title.
        super.onSaveInstanceState(outState);
        outState.putString("hisPhone", hisPhone);
        outState.putString("hisName", hisName);
        outState.putParcelable("hisLatlng", hisLatlng);
        outState.putInt("io", io);
        outState.putString("hisLabel", hisLabel);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes are ignored until activate has supplied a listener; a failed fix only changes the
        // title and logs the error code and info.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                this.amapLocation = amapLocation;
                mTvTitleView.setText("位置");
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // With a target set, every fix pulls the camera back to the target, so the target
                // stays centred while the blue dot moves.
                if (hisLatlng != null) {
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(hisLatlng));
                }
                StringBuffer sb = new StringBuffer();
                sb.append("定位成功：\n");
                sb.append("latitude:" + amapLocation.getLatitude() + "\n");
                sb.append("longtude:" + amapLocation.getLongitude() + "\n");
                sb.append("city:" + amapLocation.getCity() + "\n");
                sb.append("district" + amapLocation.getDistrict() + "\n");
                sb.append("address:" + amapLocation.getAddress() + "\n");
                sb.append("locationDetail:" + amapLocation.getLocationDetail() + "\n");
                Log.d(this.getClass().getName(), sb.toString());
                // The own-location marker is added only once; in target mode the marker already
                // exists from onCreate, so this branch never runs there.
                if (marker == null) {
                    addMarkersToMap(amapLocation);// 往地图上添加marker
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                mTvTitleView.setText("定位失败");
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created only when none exists, so repeated activate calls only swap the
        // listener and do not start a second client.
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(mContext);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 开始定位
            mlocationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Stopping and destroying the client, then dropping the reference, lets the next activate
        // build a fresh one.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * 在地图上添加marker
     */
    private void addMarkersToMap(AMapLocation amapLocation) {
        // A fix places a draggable marker titled district plus POI name and turns on camera
        // tracking. Without a fix, the target marker is placed and the camera moves to it with no
        // tracking.
        if (amapLocation != null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
            markerOption.title(amapLocation.getDistrict() + amapLocation.getPoiName());

            markerOption.draggable(true);

            Bitmap curBitmap = DynamicLayoutUtil.getBitmapFromAssets(mContext, "icon_mylocation" + ".png");
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(curBitmap));

            marker = aMap.addMarker(markerOption);
            marker.showInfoWindow();
            // Camera tracking is enabled only for the own-location marker, so only in pick mode
            // does the marker follow the map centre.
            aMap.setOnCameraChangeListener(this);
        } else if (hisLatlng != null) {
            MarkerOptions markerOption = new MarkerOptions();
            markerOption.position(hisLatlng);
            markerOption.title(hisLabel);
            markerOption.draggable(true);
            Bitmap curBitmap = DynamicLayoutUtil.getBitmapFromAssets(mContext, "icon_mylocation" + ".png");
            markerOption.icon(BitmapDescriptorFactory.fromBitmap(curBitmap));
            marker = aMap.addMarker(markerOption);
            marker.showInfoWindow();
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(hisLatlng));
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (aMap != null) {
            jumpPoint(marker);// 实现marker的跳动效果
        }
        // Returning false leaves the default marker-click handling in place in addition to the
        // bounce.
        return false;
    }

    /**
     * 实现marker的跳动效果
     */
    public void jumpPoint(final Marker marker) {
        // The marker starts 100 screen pixels above its real position, converted back to a LatLng,
        // and is animated down to the real position with a bounce.
        final LatLng latLng = marker.getPosition();
        Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        Point startPoint = proj.toScreenLocation(latLng);
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Example: at elapsed 0, t is 0 and the marker is at the raised point; once
                // elapsed reaches 1500 ms, t reaches 1, the marker rests at latLng and no more
                // frames are posted.
                float t = interpolator.getInterpolation((float) elapsed / duration);
                double lng = t * latLng.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * latLng.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                aMap.invalidate();// 刷新地图
                if (t < 1.0) {
                    // Each frame is rescheduled 16 ms later on the same handler, so the animation
                    // runs on the thread that called jumpPoint.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 发送位置
     */
    public void toSendMyLocation(View view) {
        // A null marker means nothing has been placed yet, so there is no position to send.
        if (marker == null) {
            Toast.makeText(mContext, "定位中,请等待！", Toast.LENGTH_SHORT).show();
        } else {
            resultCode = MYLOCATION;
            double longitude;// 经度
            double latitude;// 纬度
            String address;
            // In target mode the own fix is sent. In pick mode the marker's position and its
            // reverse-geocoded title are sent, which is the point under the map centre.
            if (hisLatlng != null) {
                longitude = amapLocation.getLongitude();
                latitude = amapLocation.getLatitude();
                address = amapLocation.getDistrict() + amapLocation.getPoiName();
            } else {
                longitude = marker.getPosition().longitude;
                latitude = marker.getPosition().latitude;
                address = marker.getTitle();
            }
            // The cast truncates the camera zoom, e.g. 16.7 becomes 16, and the same value goes
            // into the static map request and the message scale.
            int mapZoom = (int) aMap.getCameraPosition().zoom;// 地图缩放级别
            String path = "http://restapi.amap.com/v3/staticmap?location=" + longitude + "," + latitude + "&zoom="
                    + mapZoom + "&size=600*400&traffic=1" + "&markers=mid,0xff0000,A:" + longitude + "," + latitude
                    + "&key=" + AppConfig.staticMapKey;
            // The message is tagged as type 5, carries the static map request as its text, and is
            // returned to the caller with result code MYLOCATION.
            SdkMessage bean = new SdkMessage();
            bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
            bean.setPhone(hisPhone);
            bean.setIsMine(0);
            bean.setMessage(path);
            bean.setTime(System.currentTimeMillis());
            bean.setLatitude(latitude + "");
            bean.setLongitude(longitude + "");
            bean.setScale(mapZoom);
            bean.setNickName(hisName);
            bean.setAdddress(address);
            bean.setMessageType(5);
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            returnResult(resultCode, intent);
            finish();
        }
    }

    /**
     * 实时位置
     */
    public void toActualLocation(View view) {
        // The checks run in order: no marker yet, sharing with one's own phone number, then target
        // mode without an own fix; only after all three pass is the request built.
        if (marker == null) {
            Toast.makeText(mContext, "定位中,请等待！", Toast.LENGTH_SHORT).show();
        } else if (SdkSharedPreferenceGetData.getMyPhone(mContext).equals(hisPhone)) {
            Toast.makeText(mContext, "不能和自己进行实时位置共享！", Toast.LENGTH_SHORT).show();
        } else if (hisLatlng != null && amapLocation == null) {
            Toast.makeText(mContext, "定位中,请等待！", Toast.LENGTH_SHORT).show();
        } else {
            resultCode = ACTUALLOCATION;
            SdkMessage bean = new SdkMessage();
            bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
            bean.setPhone(hisPhone);
            bean.setNickName(hisName);
            // The coordinate source follows the same rule as sending: the own fix in target mode,
            // the marker position in pick mode.
            bean.setLatitude((hisLatlng != null ? amapLocation.getLatitude() : marker.getPosition().latitude) + "");
            bean.setLongitude((hisLatlng != null ? amapLocation.getLongitude() : marker.getPosition().longitude) + "");
            bean.setIsMine(0);
            bean.setMessage("请求位置共享");
            bean.setTime(System.currentTimeMillis());
            // A sharing request is sent as message type 44 with result code ACTUALLOCATION.
            bean.setMessageType(44);
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            returnResult(resultCode, intent);
            finish();
        }
    }

    /**
     * gcj02坐标系转换为百度坐标系
     */
    private double[] gcjToBd09(double gg_lon, double gg_lat) {
        // Index 0 receives the converted longitude and index 1 the latitude, so callers read [1]
        // as latitude and [0] as longitude.
        double[] bd_lat_lon = new double[2];
        final double PI = 52.35987755982988;
        final double x = gg_lon;
        final double y = gg_lat;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * PI);
        // 百度的经度
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        // 百度的纬度
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }

    /**
     * 导航
     */
    public void toDaoHang(View view) {
        if (marker == null) {
            Toast.makeText(mContext, "定位中,请等待！", Toast.LENGTH_SHORT).show();
        } else {
            // Navigation needs a destination, and only the target coordinate is used as one.
            if (hisLatlng == null) {
                Toast.makeText(mContext, "程序异常！", Toast.LENGTH_SHORT).show();
                return;
            } else {
                // The app with package com.autonavi.minimap is preferred, and its navi URI needs
                // only the destination. The second package is tried only if the first is not
                // installed.
                if (
                        CommonUtils.isInstalled(mContext, "com.autonavi.minimap")) {// 高德地图

                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri
                                .parse("androidamap://navi" + "?" + "sourceApplication=huxin" + "&" + "lat="
                                        + hisLatlng.latitude + "&" + "lon=" + hisLatlng.longitude + "&"
                                        + "dev=0" + "&" + "style=2"));
                        intent.setPackage("com.autonavi.minimap");
                        startActivity(intent);
                    } catch (Exception e) {
                        toast("调用高德导航时出错！");
                    }
                } else if (CommonUtils.isInstalled(mContext, "com.baidu.BaiduMap")) {// 百度地图
                    // The second app's route needs an origin, so an own fix is required before
                    // both points are converted with gcjToBd09.
                    if (amapLocation == null) {
                        Toast.makeText(mContext, "定位中,请等待！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        double[] curLatLng = gcjToBd09(amapLocation.getLongitude(), amapLocation
                                .getLatitude());
                        double[] desLatLng = gcjToBd09(hisLatlng.longitude, hisLatlng.latitude);

                        double fromLat = curLatLng[1];
                        double fromLng = curLatLng[0];
                        double toLat = desLatLng[1];
                        double toLng = desLatLng[0];
                        String url = "&src=" + mContext.getPackageName();
                        // The intent: URI names the scheme and the package inside it, so the
                        // parsed intent is aimed at that app alone; a parse or launch failure
                        // shows the error toast.
                        Intent intent = Intent
                                .getIntent(
                                        "intent://map/direction?" + "origin=latlng:" + fromLat + "," + fromLng + "|name"
                                                + ":我的位置&" + "destination=latlng:" + toLat + "," + toLng + "|name:目标位置&"
                                                + "mode=driving"
                                                + url
                                                + "#Intent;" + "scheme=bdapp;" + "package=com.baidu.BaiduMap;" + "end");

                        startActivity(intent);
                    } catch (Exception e) {
                        toast("调用百度导航时出错！");
                    }
                } else {
                    toast("请检查是否安装了百度或高德地图！");
                }
            }
        }
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the camera moves, the marker is pinned to the centre target. This fires only after
        // addMarkersToMap registered the listener in pick mode.
        if (marker != null) {
            marker.setPosition(cameraPosition.target);// changing
        }
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // changed 地图滑动完成后，解析滑动的位置，并在Marker上显示出来。
        LatLonPoint latLonPoint = new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude);
        // Reverse geocoding is asked for the new centre with a 200 search radius and the AMAP
        // coordinate type; the answer arrives asynchronously in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocoderSearch.getFromLocationAsyn(query);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only a result code of 0 with a non-null formatted address renames the marker, so failed
        // lookups leave the previous title in place.
        if (rCode == 0) {
            if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress()
                    .getFormatAddress() != null) {
                if (marker != null) {
                    marker.setTitle(result.getRegeocodeAddress().getFormatAddress());
                    marker.showInfoWindow();
                }
            }
        }
    }

    @Override
    public void leftClick() {
        finish();
    }
}
