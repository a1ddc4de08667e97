/*
 * Shows a splash screen, then routes the user: two seconds after creation it sends first-run users
 * to a guide, logged-out users to a login screen, and logged-in users with a network to an ad
 * page. The ad page requests ad data with Volley, shows a cached or freshly downloaded picture,
 * and runs a one-second countdown timer that opens MainActivity. The isSkip flag is shared by the
 * delayed runnables, the timer, the click handlers and the lifecycle methods. Once it is set,
 * later callbacks stop routing, while onResume uses it to open MainActivity. Clicking the ad opens
 * its link in a browser and reports the click from a worker thread with its own Looper.
 */
package com.renvarex;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.activity.GuideAssistedActivity;
import com.renvarex.hooxin.activity.LoginAuxActivity;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppConfig;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbFileUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.U;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 
* @description Welcome Activity
 */
public class WelcomeActivity extends AbActivity{

	private ImageView iv_welcome;
	private RelativeLayout rl_welcome;
	private ImageView iv_ad;
	private TextView tv_countdown;
	private LinearLayout ll_skip;

	/**
	 * Read from the "isClose" intent extra, default true; when false the routing runnable is never
	 * scheduled, and Back also runs the default handling.
	 */
	private boolean isClose = true;
	private RequestQueue requestQueue;
	private int id;
	private String pictureurl;
	private String url_ad;
	/**
	 * Countdown value shown in tv_countdown; the timer lowers it once a second and opens
	 * MainActivity when it reaches 1.
	 */
	private int count = 5;

	/**
	 * Set once the downloaded ad bitmap has been shown, so the UI-thread post shows it only once;
	 * Back and onDestroy clear it.
	 */
	private boolean isJump;
	/**
	 * Set by Back, onDestroy, the skip button and an ad click; the routing runnable, the
	 * two-second fallback and the countdown check it before launching anything, and onResume
	 * checks it to open MainActivity.
	 */
	private boolean isSkip;

	/**
	 * Ad picture from the cache or a download; while it is null the two-second fallback sends the
	 * user straight to MainActivity. Back and onDestroy recycle and null it.
	 */
	private Bitmap bitmap = null;

	private String hasFile;	//文件路径
	private String downloadFile;
	private static final int CLICK_AD = 0;
	private Timer timer;

	@Override

	protected void onCreate(Bundle savedInstanceState) {

		// The flags are set before super.onCreate and setContentView so the window is fullscreen
		// from its first layout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏

		super.onCreate(savedInstanceState);
		this.isClose = getIntent().getBooleanExtra("isClose", true);
		requestQueue = MyRequestQueue.getRequestQueue(1);
		initUIData();		//初始化控件

		if(MySharedPreferenceGetData.getVersionCode() == -1 || MySharedPreferenceGetData.getVersionCode() != AppUtil.getVersionCode(this)){
			UsersDao userDao = new UsersDao(this);
			userDao.startReadableDatabase();

			List<Users> list = userDao.queryList(" phone =?  ", new String[]{SdkSharedPreferenceGetData.getMyPhone(this)});
			userDao.closeDatabase();

			list.size();
		}

		//检查更新
		AppUtil.checkUpdate(this, requestQueue, null);

		//判断是否需要跳转到下一页
		if(isClose){
			// Routing waits 2000 ms so the splash image stays up for that long first.
			new Handler().postDelayed(runable, 2000);
		}

	}

	Runnable runable = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			// Back or a close before the 2000 ms are up leaves the app closed.
			if (isSkip) {
				return;
			}

			// Storing the current version code makes the version comparison in onCreate match on
			// the next launch.
			MySharedPreferenceSetData.setVersionCode(AppUtil.getVersionCode(WelcomeActivity.this));

			if (MySharedPreferenceGetData.getFirstApp()) {
				startActivity(new Intent(WelcomeActivity.this, GuideAssistedActivity.class));
				isClose = false;
				finish();
			} else {

				//判断手机登录, 有本地账号直接上, 没有本地账号跳到登录
			    if(MySharedPreferenceGetData.getIsLogin()||SdkManager.getInstance().isLoginedEx(WelcomeActivity.this,AppConfig.getAppKey(WelcomeActivity.this))){
			    	rl_welcome.setVisibility(View.VISIBLE);
					iv_welcome.setVisibility(View.GONE);

					// Offline users skip the ad page and go straight to MainActivity.
					if(CommonUtils.isNetworkAvailable(getApplicationContext())){

						// getAd only queues the request, so processAppLogic and the listeners
						// below are set up before the ad reply is handled.
						getAd();
						processAppLogic();
						setEventListener();

						// If no ad bitmap is ready 2000 ms later, MainActivity opens instead of
						// waiting for the countdown, unless the screen was skipped or closed.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {

								if (bitmap == null && !isSkip){
									startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
									finish();
								}
							}
						}, 2000);

					}else{
						startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
						ll_skip.setVisibility(View.GONE);
						finish();
					}
			    }else{
			    	startActivity(new Intent(WelcomeActivity.this, LoginAuxActivity.class));
					finish();
			    }
			
			}

		}
	};

	/**
	 * 获取广告信息
	 */
	private void getAd() {

		MyPostRequest request = new MyPostRequest("appadpicture/ad/sel",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						try {

							LogUtils.e("mm", "AD_jsonObject = " + jsonObject);
							if(jsonObject.getString("s").equals("1")){
								JSONObject object = jsonObject.getJSONObject("d");

								id = object.getInt("id");
								pictureurl = object.optString("pictureurl");
								url_ad = object.optString("url");

								// Ads are cached under HuXin/Pic/Ad on external storage, named
								// pictureurl plus .jpg; when hasFile is empty the picture is
								// downloaded instead.
								final String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/HuXin/Pic/"+"Ad/";
								hasFile = AbFileUtil.hasFilePath(pictureurl+".jpg", absolutePath);

								if(U.isEmptyString(hasFile)){

									// Download and decode run off the UI thread, and the result is
									// shown through runOnUiThread, where isJump keeps it from
									// being set twice.
									Thread downloadThread = new Thread(new Runnable() {
										@Override
										public void run() {

											downloadFile = AbFileUtil.downloadFile(pictureurl+".jpg", absolutePath);
											bitmap = BitmapFactory.decodeFile(downloadFile);
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													if(bitmap != null && !isJump){
														isJump = true;
														iv_ad.setImageBitmap(bitmap);
														ll_skip.setVisibility(View.VISIBLE);
													}
												}
											});
										}
									});

									downloadThread.start();

								}else{
									// A cached picture is decoded on the main thread and shown
									// below.
									bitmap = BitmapFactory.decodeFile(hasFile);
								}

								LogUtils.e("mm", "AD_jsonObject = " + id+"; pictureurl = "+pictureurl);
								// Without an id or picture URL there is no ad to show, so the user
								// goes straight to MainActivity.
								if(U.isEmptyString(""+id) || U.isEmptyString(pictureurl)){
									startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
									finish();

								}else{

									if(bitmap != null){
										iv_ad.setImageBitmap(bitmap);
										ll_skip.setVisibility(View.VISIBLE);
									}
								}

							}else if(jsonObject.getString("s").equals("-1")) {

								// A status of -1 skips the ad page.
								startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
								finish();
							}

						}catch (Exception e){

						}

					}
				}, new Response.ErrorListener() {
					// Errors and parse failures leave bitmap null, so the two-second fallback in
					// runable opens MainActivity.
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});

		requestQueue.add(request);
	}

	/**
	 * 返回键处理
	 */
	@Override
	public void onBackPressed() {

		// Default Back handling runs only when isClose is false; otherwise the activity is just
		// finished below.
		if (!isClose) {
			super.onBackPressed();
		}

		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}

		// isSkip stops the pending routing runnable, the fallback and the countdown from launching
		// anything after the screen is left.
		this.isSkip = true;
		isJump = false;
		finish();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A java.util.Timer thread keeps firing after finish(), so it is cancelled here.
		if (timer != null) {
			timer.cancel();
		}
		if(bitmap!=null){
			bitmap.recycle();
			bitmap = null;
		}
		isJump = false;
		isSkip = true;
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// After an ad click the browser covers this screen; returning here with isSkip set opens
		// MainActivity in place of the ad page.
		if(isSkip){
			Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Receives CLICK_AD from the ad click listener and starts a worker thread that reports the
	 * click.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CLICK_AD:
				Thread adRunnable = new Thread(WelcomeActivity.this.adRunnable);
				adRunnable.start();

				break;
			}
		}
	};

	/**
	 * 初始化控件
	 */
	public void initUIData() {
		setContentView(R.layout.activity_welcome);
		this.iv_welcome = (ImageView)this.findViewById(R.id.iv_welcome);
		this.rl_welcome = (RelativeLayout)this.findViewById(R.id.rl_welcome);

		this.iv_ad = (ImageView)this.findViewById(R.id.iv_ad);
		this.tv_countdown = (TextView)this.findViewById(R.id.tv_countdown);
		this.ll_skip = (LinearLayout)this.findViewById(R.id.ll_skip);
	}

	/**
	 * 监听广告点击事件
     */
	public void setEventListener() {

		iv_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Clicks do nothing when the ad has no link.
				if (!U.isEmptyString(url_ad)) {

					Message msg = handler.obtainMessage();
					msg.what = CLICK_AD;
					handler.sendMessage(msg);

					// isSkip is set before the browser opens so the countdown cannot start
					// MainActivity behind it; parseUrl clears it again if no app handles the link.
					isSkip = true;
					parseUrl();
				}
			}
		});

		ll_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				isSkip = true;
				Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
				startActivity(intent);
				finish();

			}
		});

	}

	/**
	 * 处理广告点击事件
     */
	private void parseUrl() {

		if(!U.isEmptyString(url_ad)){
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			if(!url_ad.startsWith("http:")){
				if(url_ad.startsWith("www")){
					url_ad = "http://" + url_ad;
				}
			}
			Uri content_url = Uri.parse(url_ad);
			intent.setData(content_url);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// With no app to open the link, clearing isSkip lets the countdown still take the
				// user to MainActivity.
				isSkip = false;
			}
		}
	}

	Runnable adRunnable = new Runnable() {
		@Override
		public void run() {
			handler.getLooper();
			// prepare() gives this worker thread its own Looper; loop() then runs the request's
			// dialog until the reply quits it, so the thread ends.
			Looper.prepare();	//准备looper对象
			clickCount();
			Looper.loop();		//启动于当前线程相关的looper
		}
	};

	/**
	 * 处理当前逻辑
     */
	public void processAppLogic() {

		// Runs right after getAd queues its request, so id and pictureurl still hold whatever they
		// held before that reply.
		if(U.isEmptyString(""+id) || U.isEmptyString(pictureurl)){
			ll_skip.setVisibility(View.GONE);
		}

		// Ticks start 1000 ms after scheduling and repeat every 1000 ms: count goes from 5 to 4,
		// 3, 2, 1, so MainActivity opens on the fourth tick, about four seconds in.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			public void run() {
				if(count > 0){
					count--;
				}
				// TimerTask runs on the timer's own thread, so the text update and the launch are
				// posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_countdown.setText(count + "");

						// isSkip stops a second MainActivity launch after skip, an ad click or a close.
						if (count == 1 && !isSkip) {
							Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});
			}
		};
		timer.scheduleAtFixedRate(task, 1000, 1000); // 定时器，1秒执行1次run方法
	}

	//广告顶+1
	private void clickCount(){

		// The reply or error quits this worker thread's looper once the dialog's pending dismiss
		// has run.
		final Handler worker = new Handler();
		final Runnable quit = new Runnable() {
			@Override
			public void run() {
				Looper.myLooper().quit();
			}
		};
		MyPostRequest request = new MyPostRequest(this, "appadpicture/ad/click",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						worker.post(quit);
						try {
							jsonObject.getString("s").equals("1");
						}catch (Exception e){

						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						worker.post(quit);
					}
				});

		// The click is reported against the id taken from the last ad reply.
		request.put("id", id+"");

		requestQueue.add(request);
	}

}
