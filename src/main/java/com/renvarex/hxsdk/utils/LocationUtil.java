/*
 * Looks up the device's city with the AMap location client and keeps the answer for five minutes,
 * in two forms: a city code alone, and the code joined to the city name. One lazily created
 * instance holds the client, the cached values and their timestamps, so all callers share one
 * cache and one pending request. Both lookups go through startLocationClient, which asks for a
 * single battery-saving fix with address data. Each listener then destroys the client and, only on
 * success, updates the cache and calls back; failed fixes are only logged.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.renvarex.hxsdk.extern.IUiListener;

public class LocationUtil {
    static LocationUtil mInstance = null;

    private AMapLocationClientOption mLocationOption;
    private AMapLocationClient mLocationClient = null;
    /**
     * Bit flags for what the next successful fix should report; getPhoneCode sets it to
     * LOC_PHONECODE and its listener tests that bit.
     */
    private int mLocType = 0;
    private String mLastPhoneCode;
    private String mLastCityName;
    /**
     * Set by getPhoneCode before each new request and read in its listener; when non-null, the
     * code is delivered as this intent's "phonecode" extra instead of a bare string. A later call
     * overwrites it.
     */
    private Intent mIntent = null;

    private final int LOC_PHONECODE = 0x02;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        if (mInstance == null) {
            mInstance = new LocationUtil();
        }
        return mInstance;
    }

    /**
     * An existing client is stopped and destroyed first, so a new lookup cancels one still
     * pending. lsnr is not used here; results reach callers only through locationListener.
     */
    private void startLocationClient(Context ctxt, final IUiListener lsnr, AMapLocationListener locationListener) {
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
        mLocationClient = new AMapLocationClient(ctxt);
        mLocationOption = new AMapLocationClientOption();
        mLocationClient.setLocationListener(locationListener);
        // 设置定位模式为低功耗模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        // 设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        // 设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //　设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);

        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    private long mLastPhoneCodeTime = 0;

    /**
     * Returns the cached code at once when it is fresh; otherwise returns null and the code
     * arrives later through lsnr.onComplete, as a string or inside intent. A single call never
     * both returns a code and calls back.
     */
    public String getPhoneCode(Context ctxt, final IUiListener lsnr, Intent intent) {
        assert lsnr != null;
        String result = null;

        //五分钟内如果有获取到就直接返回
        long nowTime = System.currentTimeMillis();
        // A success at t=0 is reused up to t=299999 ms; from t=300000, or when the stored code has
        // one character or fewer, a new lookup starts.
        if ((nowTime - mLastPhoneCodeTime) < 5 * 60 * 1000
                && mLastPhoneCode != null
                && mLastPhoneCode.length() > 1) {
            result = mLastPhoneCode;
        } else {
            mIntent = intent;
            mLocType = LOC_PHONECODE;
            startLocationClient(ctxt, lsnr, new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // The request is one-shot, so the client is released on the first callback
                    // whether or not the fix succeeded.
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        mLocationOption = null;
                        mLocationClient = null;
                    }

                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        if (lsnr != null) {
                            //定位成功回调信息，设置相关消息
                            mLastPhoneCodeTime = System.currentTimeMillis();

                            String phone_code = amapLocation.getCityCode();
                            mLastPhoneCode = phone_code;

                            if ((mLocType & LOC_PHONECODE) != 0) {
                                if (mIntent == null) {
                                    lsnr.onComplete(null, mLastPhoneCode);
                                } else {
                                    mIntent.putExtra("phonecode", mLastPhoneCode);
                                    lsnr.onComplete(null, mIntent);
                                }
                            }

                        }

                    } else if (amapLocation != null) {
                        // On failure lsnr gets neither onComplete nor onError, and the cache
                        // window is left as it was.
                        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                        Log.e("LocationUtil", errText);
                    }
                }
            });
        }

        return result;
    }

    private long mLastCitynameTime = 0;

    /**
     * Unlike getPhoneCode, this always answers through lsnr.onComplete: at once on a cache hit,
     * later after a fresh fix.
     */
    public void getCityName(Context ctxt, final IUiListener lsnr) {
        assert lsnr != null;

        //五分钟内如果有获取到就直接返回
        long nowTime = System.currentTimeMillis();
        if ((nowTime - mLastCitynameTime) < 5 * 60 * 1000
                && mLastCityName != null
                && mLastCityName.length() > 1) {

            lsnr.onComplete(null, mLastCityName);

        } else {
            startLocationClient(ctxt, lsnr, new AMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    if (mLocationClient != null) {
                        mLocationClient.stopLocation();
                        mLocationClient.onDestroy();
                        mLocationOption = null;
                        mLocationClient = null;
                    }

                    if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                        if (lsnr != null) {
                            //定位成功回调信息，设置相关消息
                            mLastCitynameTime = System.currentTimeMillis();

                            // Example: code "0755" and city "深圳市" give "0755,深圳市"; a null part
                            // becomes the text "null" through string concatenation.
                            mLastCityName = amapLocation.getCityCode() + "," + amapLocation.getCity();
                            lsnr.onComplete(null, mLastCityName);

                        }

                    } else if (amapLocation != null) {
                        String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                        Log.e("LocationUtil", errText);
                    }
                }
            });
        }
    }

}
