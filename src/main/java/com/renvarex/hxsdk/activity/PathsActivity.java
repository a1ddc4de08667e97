/*
 * Shows two location tracks stored for one message on a 2D AMap view. onCreate gets the message id
 * from the intent or the saved state. It then reads the SdkPaths record, splits each stored string
 * into a LatLng list, and draws the lists, in that order, since each step uses the state the
 * previous one filled. The MapView found by tag inside PathsView receives each lifecycle callback,
 * and the id goes back into the bundle so a recreated screen reloads the same record. Failures end
 * in a blocking dialog whose only button closes the screen.
 */
package com.renvarex.hxsdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.PolylineOptions;
import com.renvarex.hxsdk.bean.SdkPaths;
import com.renvarex.hxsdk.dbhelper.SdkPathsDao;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.views.PathsView;

import java.util.LinkedList;

public class PathsActivity extends SdkBaseActivity {

    private SdkPathsDao sdkPathsDao;
    private MapView mapView;
    private AMap aMap;
    /**
     * Record id; -1 when the intent carries no msgId.
     */
    private long msgId;
    /**
     * Filled by parsePaths in stored order; segment order and the camera's last point follow this
     * order.
     */
    private LinkedList<LatLng> myPaths = new LinkedList<>();
    private LinkedList<LatLng> hisPaths = new LinkedList<>();

    private SdkPaths sdkPaths;

    private String tag = "PathsActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onCreate若有保存信息恢复
        if(savedInstanceState == null) {
            msgId = this.getIntent().getLongExtra("msgId", -1);
        }
        else {
            // Restored from onSaveInstanceState, so recreation does not depend on the intent.
            msgId = savedInstanceState.getLong("msgId");
        }

        PathsView pathsView = new PathsView(getApplicationContext());
        setContentView(pathsView);

        // The map is found by the tag PathsView gives it, so this tag must match the one set
        // there.
        mapView = (MapView) pathsView.findViewWithTag("map_tag");
        mapView.onCreate(savedInstanceState); //此方法必须调用
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        sdkPathsDao = new SdkPathsDao(mContext);
        readPathsForDB();
        parsePaths();
        drawPathsToMap();
    }

    /**
     * 从数据库读取轨迹
     */
    private void readPathsForDB() {
        try {
            sdkPathsDao.startReadableDatabase();
            // The long id is narrowed to int for the query.
            sdkPaths = sdkPathsDao.queryOne((int)msgId);
            sdkPathsDao.closeDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            showException("从数据库读取轨迹异常！");
        }

    }

    /**
     * 解析轨迹
     */
    private void parsePaths() {
        // 我的位置
        try {
            Log.e(tag, "我的轨迹：" + sdkPaths.getMyPaths());
            // Expects "lat,lon" pairs joined by ';', so "30.1,120.2;30.3,120.4" gives two points.
            // Any exception, including a null record or a malformed pair, is logged and stops this
            // list at the points already added. The other list is still parsed on its own.
            String[] myLatlngs = sdkPaths.getMyPaths().split(";");
            for (String s : myLatlngs) {
                double lat = Double.parseDouble(s.split(",")[0]);
                double lon = Double.parseDouble(s.split(",")[1]);
                myPaths.add(new LatLng(lat, lon));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 对方位置
        try {
            Log.e(tag, "对方轨迹：" + sdkPaths.getHisPaths());
            String[] hisLatlngs = sdkPaths.getHisPaths().split(";");
            for (String s : hisLatlngs) {
                double lat = Double.parseDouble(s.split(",")[0]);
                double lon = Double.parseDouble(s.split(",")[1]);
                hisPaths.add(new LatLng(lat, lon));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 将轨迹画到地图上
     */
    private void drawPathsToMap() {

        // Drawing needs at least two points in one of the lists; with at most one point in each,
        // the no-track dialog is shown instead.
        if (myPaths.size() > 1 || hisPaths.size() > 1) {
            LatLng prePoint = null;
            // 画我的轨迹
            for (LatLng latLng : myPaths) {
                if (prePoint != null) {
                    // Each consecutive pair becomes its own polyline, so n points give n-1
                    // segments, orange for mine and blue for the other side; width is set on the
                    // returned Polyline.
                    aMap.addPolyline(new PolylineOptions()
                            .add(prePoint, latLng)
                            .color(Color.parseColor("#ff7200"))).setWidth(10);
                }
                prePoint = latLng;
            }
            LatLng myLast = prePoint;

            prePoint = null;
            // 画对方的轨迹
            for (LatLng latLng : hisPaths) {
                if (prePoint != null) {
                    aMap.addPolyline(new PolylineOptions()
                            .add(prePoint, latLng)
                            .color(Color.parseColor("#0101FF"))).setWidth(10);
                }
                prePoint = latLng;
            }
            // A list with a single point still yields a last point. For example, three points of
            // mine and one of the other side give two orange segments and a camera framing both
            // last points.
            LatLng hisLast = prePoint;

            try {
                // 移动视角到双方轨迹的最后位置
                if (myLast != null && hisLast != null) {
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    builder.include(myLast);
                    builder.include(hisLast);
                    LatLngBounds bounds = builder.build();
                    // Frames both last points with 10 pixels of padding; when only one list has
                    // points, the else branch centers on its last point at zoom 19.
                    aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));
                } else {
                    prePoint = myLast != null ? myLast : hisLast;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(prePoint, 19));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            showException("没有查询到轨迹！");
        }
    }


    /**
     * 弹出异常框
     */
    private void showException(String msg) {
        // Not cancelable, so the button is the only way out, and it finishes the activity.
        HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
        dialog.setMessage(msg);
        dialog.addButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PathsActivity.this.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each map lifecycle call is made after the activity's own superclass call.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
        // Saved next to the map state so onCreate can restore the same record id.
        outState.putLong("msgId", msgId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
