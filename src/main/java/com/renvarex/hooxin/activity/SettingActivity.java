/*
 * Runs the settings screen and keeps seven on/off switches in one string of seven '0'/'1'
 * characters, stored under the "setStatus" preference. The full-screen switch is kept apart, as
 * the boolean "fullOrHalf". processAppLogic reads the string and checks each switch from its
 * position. onClick flips a switch and passes the new character to saveStatus. saveStatus stores
 * the whole string and posts message 1 to mHandler, which uploads it to the server. The other
 * click handlers open sub-screens, clear caches on a worker thread while showing progress text, or
 * log out after a confirmation.
 */
package com.renvarex.hooxin.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.BaseActivity;
import com.renvarex.PowerGuideActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.hooxin.views.SettingItemView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.manager.SdkCacheManager;
import com.renvarex.hxsdk.mobile.MobileWrapper;
import com.renvarex.hxsdk.service.SdkService;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	private SettingItemView cb_receivePicture;
	private SettingItemView siv_lockMessage;
	private SettingItemView siv_displayContact;
	private SettingItemView siv_displayStranger;
	private SettingItemView siv_displayBusiness;
	private SettingItemView siv_sound;
	private SettingItemView siv_vibration;
	/**
	 * Flag string as read in processAppLogic: positions 0 to 6 drive siv_lockMessage,
	 * cb_receivePicture, siv_displayContact, siv_displayStranger, siv_displayBusiness, siv_sound
	 * and siv_vibration, in that order.
	 */
	private String setStatus;
	private SettingItemView siv_full_half;
	private HooXinProgressDialog dialog;
	/**
	 * Working copy of the flags, built from setStatus on the first saveStatus call and reused
	 * after that. mHandler reads it, so it must exist before message 1 or 2 is handled.
	 */
	private StringBuilder stringBuilder;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_setting);
		cb_receivePicture = (SettingItemView) findViewById(R.id.cb_receivePicture);
		siv_lockMessage = (SettingItemView) findViewById(R.id.siv_lockMessage);
		siv_displayContact = (SettingItemView) findViewById(R.id.siv_displayContact);
		siv_displayStranger = (SettingItemView) findViewById(R.id.siv_displayStranger);
		siv_displayBusiness = (SettingItemView) findViewById(R.id.siv_displayBusiness);
		siv_sound = (SettingItemView) findViewById(R.id.siv_sound);
		siv_vibration = (SettingItemView) findViewById(R.id.siv_vibration);
		siv_full_half = (SettingItemView) findViewById(R.id.siv_full_half);
	}

	@Override
	public void setEventListener() {
		siv_lockMessage.setOnClickListener(this);
		cb_receivePicture.setOnClickListener(this);
		siv_displayContact.setOnClickListener(this);
		siv_displayStranger.setOnClickListener(this);
		siv_displayBusiness.setOnClickListener(this);
		siv_sound.setOnClickListener(this);
		siv_vibration.setOnClickListener(this);
		siv_full_half.setOnClickListener(this);
	}

	@Override
	public void processAppLogic() {
		// With nothing saved, the default "1111111" turns every switch on. The charAt calls below
		// need at least seven characters.
		setStatus = SharePrefUtil.getString(getApplicationContext(), "setStatus", "1111111");
		LogUtils.i("------------","--setStatus---"+setStatus);
		LogUtils.i("------------","--setStatus.indexOf(0)---"+setStatus.indexOf(0));
		// Example: a saved "1011111" leaves only cb_receivePicture unchecked.
		if ('1' == setStatus.charAt(0)) {
			siv_lockMessage.setChecked(true);
		} else {
			siv_lockMessage.setChecked(false);
		}
		if ('1' == setStatus.charAt(1)) {
			cb_receivePicture.setChecked(true);
		} else {
			cb_receivePicture.setChecked(false);
		}
		if ('1' == setStatus.charAt(2)) {
			siv_displayContact.setChecked(true);
		} else {
			siv_displayContact.setChecked(false);
		}
		if ('1' == setStatus.charAt(3)) {
			siv_displayStranger.setChecked(true);
		} else {
			siv_displayStranger.setChecked(false);
		}
		if ('1' == setStatus.charAt(4)) {
			siv_displayBusiness.setChecked(true);
		} else {
			siv_displayBusiness.setChecked(false);
		}
		if ('1' == setStatus.charAt(5)) {
			siv_sound.setChecked(true);
		} else {
			siv_sound.setChecked(false);
		}
		if ('1' == setStatus.charAt(6)) {
			siv_vibration.setChecked(true);
		} else {
			siv_vibration.setChecked(false);
		}
		// The full/half state comes from its own boolean preference, and falls back to
		// MobileWrapper.showFullOrHalf() when nothing is saved.
		siv_full_half.setChecked(SharePrefUtil.getBoolean(getApplicationContext(), "fullOrHalf", MobileWrapper.showFullOrHalf()));
	}


	// 跳转到黑名单列表
	public void toBlackNameList(View v) {
		Intent intent = new Intent(this, BlackNameListActivity.class);
		startActivity(intent);
	}

	// 跳转到呼叫设置页面
	public void toCallStyle(View v) {
		Intent intent = new Intent(this, SettingCallingStyleActivity.class);
		startActivity(intent);
	}

	// 跳转到设置呼呼的界面
	public void toHuHuAlert(View v) {
		Intent intent = new Intent(this, SettingCloseScreenOpportunityActivity.class);
		startActivity(intent);
	}

	public void toPersonXiu(View v) {
		Intent intent = new Intent(this, PersionXiuListActivity.class);
		startActivity(intent);
	}

	// 跳转到权限设置页面
	public void toPermissionSetting(View v) {
		Intent intent = new Intent(this, PowerGuideActivity.class);
		// Launches the guide with the boolean extra "isSetting" set to true.
		intent.putExtra("isSetting", true);
		startActivity(intent);
	}

	// 清理缓存
	public void toClearChache(View v) {
		dialog = new HooXinProgressDialog(this);
		dialog.show();
		// The Handler is created on the UI thread, since this runs from a click. So handleMessage
		// changes the dialog text there, while the worker thread only sends messages.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				dialog.setTipMessage(message.obj.toString());
			}
		};
		// The worker clears the user cache, then the Glide and image caches, then the APK cache,
		// then the video cache. The short sleeps keep each tip on screen for a moment.
		new Thread() {
			public void run() {
				Message msg = new Message();
				SdkCacheManager.clearUserCache(getApplicationContext());

				msg = new Message();
				msg.obj = "正在清理图片缓存";
				handler.sendMessage(msg);
				SdkCacheManager.clearGlideCache(getApplicationContext());
				// When a clear step returns false, msg still holds the previous text, and the
				// dialog shows that tip again.
				if (SdkCacheManager.clearImageChache()) {
					msg = new Message();
					msg.obj = "图片缓存清理成功！";
				}
				SystemClock.sleep(100);
				handler.sendMessage(Message.obtain(msg));
				SystemClock.sleep(300);
				if (SdkCacheManager.clearApkChache()) {
					msg = new Message();
					msg.obj = "下载的安装包清理成功！";
				}
				handler.sendMessage(Message.obtain(msg));
				SystemClock.sleep(300);
				if (SdkCacheManager.clearVideoCache()) {
					msg = new Message();
					msg.obj = "视频缓存清理成功！";
				}

				handler.sendMessage(Message.obtain(msg));
				// The dismissal goes onto the UI thread's queue after the last tip, so the final
				// text is set before the dialog closes.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
					}
				});
			}

		}.start();
	}

	// 注销
	public void toZhuXiao(View v) {
		// Only the right-hand button logs out; the left one just closes the dialog.
		final HooXinAlertDialog dialog = new HooXinAlertDialog(this).
				setTitle("您确定退出登录吗？").
				setMessage("退出后要重新登录才能使用呼信功能了哦。").
				setLeftButtonText("取消").
				setRightButtonText("确定").
				setRightButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						try {
							// Posts to "user/login/out" through the inherited requestQueue and
							// ignores the reply and any error. Local logout does not wait: the
							// login flag is cleared and ZhuXiao() runs right after the request is
							// queued.
							MyPostRequest myPostRequest = new MyPostRequest("user/login/out",
									new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject jsonObject) {

										}
									}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError volleyError) {

								}
							});
							requestQueue.add(myPostRequest);

							SdkSharedPreferenceSetData.setIsLoginSdk(getApplicationContext(), false);
							ZhuXiao();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		dialog.show();
	}

	/**
	 * Message 1 uploads the current flag string as "content", sending the stored session id as a
	 * PHPSESSID cookie when there is one. Message 2 passes the string to SdkService with
	 * setStatus=true. saveStatus posts message 1.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					AsyncHttpClient client = new AsyncHttpClient();
					RequestParams params = new RequestParams();
					params.put("content", stringBuilder.toString());
					String paksid = SdkSharedPreferenceGetData.getMySessionId(getApplicationContext());
					if (paksid != null) {
						client.addHeader("Cookie", "PHPSESSID=" + paksid);
					}
					client.post(AppServiceUrl_SDK.SETTINGCONFIGSET, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							try {
								String s = new String(responseBody);
								LogUtils.i("----------","==用户设置信息="+s);
								JSONObject json = new JSONObject(s);
								// A reply whose "s" is "1" counts as success and is only logged.
								// Parse errors and failures are swallowed, and the setting saved
								// locally stays either way.
								if (json.getString("s").equals("1")) {
									LogUtils.i("--------------","========用户设置成功=======");
								}
							} catch (Exception e) {
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						}
					});
					break;
				case 2:
					// 把设置状态交给 SdkService
					Intent intent = new Intent(getApplicationContext(), SdkService.class);
					intent.putExtra("setStatus", true);
					intent.putExtra("contentsetStatus", stringBuilder.toString());
					startService(intent);
					break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Each switch reads its current state, stores the opposite flag, then updates the view.
		// Example: when siv_sound is checked, saveStatus(5, 6, "0") turns "1111111" into
		// "1111101".
		switch (v.getId()) {
			case R.id.siv_lockMessage:
				if (siv_lockMessage.isChecked()) {
					saveStatus(0, 1, "0");
					siv_lockMessage.setChecked(false);
				} else {
					saveStatus(0, 1, "1");
					siv_lockMessage.setChecked(true);
				}
				break;
			case R.id.cb_receivePicture:
				if (cb_receivePicture.isChecked()) {
					saveStatus(1, 2, "0");
					cb_receivePicture.setChecked(false);
				} else {
					saveStatus(1, 2, "1");
					cb_receivePicture.setChecked(true);
				}
				break;
			case R.id.siv_displayContact:
				if (siv_displayContact.isChecked()) {
					saveStatus(2, 3, "0");
					siv_displayContact.setChecked(false);
				} else {
					saveStatus(2, 3, "1");
					siv_displayContact.setChecked(true);
				}
				break;
			case R.id.siv_displayStranger:
				if (siv_displayStranger.isChecked()) {
					saveStatus(3, 4, "0");
					siv_displayStranger.setChecked(false);
				} else {
					saveStatus(3, 4, "1");
					siv_displayStranger.setChecked(true);
				}
				break;
			case R.id.siv_displayBusiness:
				if (siv_displayBusiness.isChecked()) {
					saveStatus(4, 5, "0");
					siv_displayBusiness.setChecked(false);
				} else {
					saveStatus(4, 5, "1");
					siv_displayBusiness.setChecked(true);
				}
				break;
			// This switch is stored only as a boolean; it is neither in the flag string nor
			// uploaded. Turning it on also shows a warning dialog.
			case R.id.siv_full_half:
					if (siv_full_half.isChecked()) {
						SharePrefUtil.saveBoolean(getApplicationContext(), "fullOrHalf", false);
						siv_full_half.setChecked(false);
					} else {
						SharePrefUtil.saveBoolean(getApplicationContext(), "fullOrHalf", true);
						siv_full_half.setChecked(true);
						final com.renvarex.hxsdk.utils.HooXinAlertDialog alertDialog = new com.renvarex.hxsdk.utils.HooXinAlertDialog(this);
						alertDialog.setMessage("您正在开启全屏，如使用全屏遇到功能键（挂机键和免提功能）不能使用的情况，请回到此处关闭全屏");
						alertDialog.addButton("我知道了", new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});
						alertDialog.show();
					}
				break;
			case R.id.siv_sound:
				if (siv_sound.isChecked()) {
					saveStatus(5, 6, "0");
					siv_sound.setChecked(false);
				} else {
					saveStatus(5, 6, "1");
					siv_sound.setChecked(true);
				}
				break;
			case R.id.siv_vibration:
				if (siv_vibration.isChecked()) {
					saveStatus(6, 7, "0");
					siv_vibration.setChecked(false);
				} else {
					saveStatus(6, 7, "1");
					siv_vibration.setChecked(true);
				}
				break;
		}
	}

	/**
	 * Replaces the characters from start up to end with s; every caller passes a one-character
	 * range. Example: (1, 2, "0") turns "1111111" into "1011111". The result is saved, then
	 * message 1 is posted.
	 */
	private void saveStatus(int start, int end, String s) {
		// Creating the builder only once lets later clicks build on earlier changes. setStatus
		// itself is not updated after it is first read.
		if (stringBuilder == null) {
			stringBuilder = new StringBuilder(setStatus);
		}
		stringBuilder.replace(start, end, s);
		SharePrefUtil.saveString(getApplicationContext(), "setStatus", stringBuilder.toString());
		LogUtils.i("---------","=======setStatus======"+ stringBuilder.toString());
		mHandler.sendEmptyMessage(1);
	}


}
