/*
 * Logs in to the SDK: it posts device details to the server's login endpoint and, when the reply's
 * status is non-negative, stores the returned session id, phone number, user id and UDP host in
 * shared preferences and starts the native JWrapper session with them. A progress dialog stays up
 * for the request, and the listener receives either onComplete or onError for the outcome.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
	public static void login( final Context context, final IUiListener lsnr,
							 final String userName,final String userPwd) {
		final HooXinProgressDialog dilog=new HooXinProgressDialog(context);
		dilog.show();
		// Cleared before the request, so any failed attempt leaves the SDK marked as logged out;
		// only a positive JWrapper start result sets it again.
		SdkSharedPreferenceSetData.setIsLoginSdk(context,false);
		final String pathlogin=Config.getHttpHost()+"service/test/login";
		final AsyncHttpClient client=new AsyncHttpClient();
		// Sends the session from an earlier login, if any, as a PHPSESSID cookie.
		if(Constant.SID!=null){
			client.addHeader("Cookie", "PHPSESSID="+Constant.SID);
		}
		RequestParams params1 = new RequestParams();
		params1.setContentEncoding("UTF-8");
		params1.add("termid",((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        params1.put("phonetype",Build.BRAND+" "+Build.MODEL);
        params1.put("android_version",Build.VERSION.SDK_INT);
		params1.put("app_version", CommonUtils.getPackageInfo(context).versionCode);

		client.post(pathlogin,params1, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				boolean loginOk = false;
				try {

					String content = CharacterConvertUtil.unicodeToUtf8(new String(responseBody));
					JSONObject jsonObject =new JSONObject(content);
					// A non-negative "s" means success, with the payload under "d". Otherwise,
					// e.g. {"s":-1,"m":"..."}, "m" is shown in a toast and the call ends in
					// onError(-111, "").
					if (jsonObject!=null&&jsonObject.getInt("s")>=0 ) {
						JSONObject data = jsonObject.getJSONObject("d");
						Constant.SID = data.getString("sid");
						LingPaiUtils.lingpai(Constant.SID);
						String number =data.getString("msisdn");
						//存储本地号码、sid、uid和udp地址
						SdkSharedPreferenceSetData.setMyPhone(context, number);
						SdkSharedPreferenceSetData.setMySessionId(context, data.getString("sid"));
						SdkSharedPreferenceSetData.setMyUID(context, data.getInt("uid"));
						SdkSharedPreferenceSetData.setJniHostPort(context, data.getString("udp"));	
						int ret = JWrapper.getInstance(context).start(context, data.getInt("uid"), data.getString("sid"), number, null);
						// onComplete still fires when start returns 0 or less; only the stored
						// login flag shows whether the native session started.
						if( ret > 0 ){
							SdkSharedPreferenceSetData.setIsLoginSdk(context, true);
						}
						if (lsnr != null) {
							lsnr.onComplete(number, content);
						}
						// loginOk lets the single check after the try report onError for both a
						// negative status and a JSON parse failure.
						loginOk = true;
					}else {
						Log.v("登录","失败:"+jsonObject.getString("m"));
						Toast.makeText(context,"登录失败:"+jsonObject.getString("m"),Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context,"登录失败，服务器异常！",Toast.LENGTH_SHORT).show();
				}
				if (lsnr != null && !loginOk) {
					lsnr.onError(-111, "");
				}
				dilog.dismiss();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dilog.dismiss();
				if (lsnr != null) {
					// With no response body the error text is a generic network-failure message.
					lsnr.onError(-111, responseBody == null ? "网络连接失败" : new String(responseBody));
				}
				if(responseBody!=null)
					Log.v("登录","失败结果是 : "+(responseBody == null?"网络连接失败":new String(responseBody)));
			}
		});
	}


	/**
	 * Lower-cases the U.getMd5 result so the output's letter case does not depend on that helper.
	 */
	public static String encryption(String plainText) {
		return U.getMd5(plainText).toLowerCase();
	}
}
