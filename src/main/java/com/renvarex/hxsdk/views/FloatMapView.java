/*
 * Shows a 2D map with a marker at a parsed position, zoomed to level 16, and forwards map taps to
 * a click listener as a click on this view.
 */
package com.renvarex.hxsdk.views;

import android.content.Context;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;

/**
 * 通话窗口中的位置地图：标出位置并居中
 */
public class FloatMapView extends MapView {

	public FloatMapView(Context context) {
		super(context);
	}

	/**
	 * @param location "经度,纬度"，或位置消息的静态地图地址（含 location=经度,纬度）
	 */
	public void setLocation(String location, final OnClickListener onClickListener) {
		LatLng latLng = parse(location);
		AMap map = getMap();
		if (latLng != null) {
			map.addMarker(new MarkerOptions().position(latLng));
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
		}
		// With a null listener no map click handler is set, so taps only affect the map itself.
		if (onClickListener != null) {
			map.setOnMapClickListener(new AMap.OnMapClickListener() {
				@Override
				public void onMapClick(LatLng point) {
					onClickListener.onClick(FloatMapView.this);
				}
			});
		}
	}

	/**
	 * Takes the text after location= if present, otherwise the whole string, and cuts it at the
	 * next &. The first number is longitude and the second latitude, so they are swapped for
	 * LatLng; for example ...location=116.4,39.9&z=10 gives latitude 39.9 and longitude 116.4.
	 */
	static LatLng parse(String location) {
		if (location == null) {
			return null;
		}
		int i = location.indexOf("location=");
		String s = i >= 0 ? location.substring(i + "location=".length()) : location;
		int end = s.indexOf('&');
		String[] parts = (end >= 0 ? s.substring(0, end) : s).split(",");
		try {
			// A missing second part or a non-numeric value throws and yields null, so no marker is
			// added and the camera is not moved.
			return new LatLng(Double.parseDouble(parts[1].trim()), Double.parseDouble(parts[0].trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}
}
