/*
 * Serves as the base for screens that do not run as real activities but are hosted inside an
 * SdkHuxinActivity attached through setProxy. Window, resource, context and navigation calls are
 * forwarded to that host, and most of them return null or do nothing when no host is attached. The
 * base class's lifecycle callbacks are mostly empty. setContentView shows a layout in the host and
 * binds title-bar views found by tag. Navigation sends Intents to SdkHuxinActivity with the target
 * screen's class name in the extra.className extra. The class also manages two overlays: a
 * first-use guide placed on the decor view, and a no-record placeholder placed inside a container.
 * setProxy has to run first, or forwarded calls have no host to act on.
 */
package com.renvarex.hxsdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvarex.hooxin.dynamiclayout.view.NoDataRecordView;
import com.renvarex.hxsdk.manager.SdkActivityManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.ActualLocation;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.MResource;

/**
 * Inherited Activity methods below are overridden to act on mProxyActivity rather than on this
 * instance.
 */
public class SdkBaseActivity extends FragmentActivity {
	private final static String TAG = "SdkBaseActivity";
	/**
	 * Host activity assigned in setProxy; most methods below check it is non-null before calling
	 * through.
	 */
	protected SdkHuxinActivity mProxyActivity; 
	/**
	 * Set to the same object as mProxyActivity; used as the Context for new views, resource
	 * lookups and preferences.
	 */
	protected Context mContext;
	public final static int RESULT_CLOSE = -897981012;//关闭activity，自定义常量
	protected TextView mTvTitleView;// 标题控件
	protected ImageView mIbLeftButton;// 标题栏左侧按钮   返回按钮
	protected ImageView mIbRightButton;// 标题栏右侧按钮
	protected ViewGroup mContainView;		//父类布局，用于findview使用
	
	/**
	 * The cast means passing any Activity other than an SdkHuxinActivity throws
	 * ClassCastException.
	 */
	public void setProxy(Activity activity){
		Log.d(TAG, "attach: proxyActivity= " + activity);
		mProxyActivity = (SdkHuxinActivity)activity;
		mContext = activity;
	}
	public Activity getProxy(){
		return this.mProxyActivity;
	}

	/**
	 * super.onCreate is not called, so the framework's own activity setup does not run here; only
	 * the entry slide animation is applied to the host, and any exception from the animation
	 * lookup is swallowed.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		//进入页面的切换动画
		if(this.mProxyActivity != null && ((this.mProxyActivity) instanceof Activity)){
			try {
				mProxyActivity.overridePendingTransition(MResource.getAnimId(mContext, "slide_in_right"), 
						MResource.getAnimId(mContext, "slide_out_right"));
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Shows the view in the host and keeps it as mContainView, then binds the title-bar views by
	 * tag. Each lookup has its own try block, so a missing tag (a null result, then a
	 * NullPointerException) or a view of the wrong type only skips that step.
	 */
	public void setContentView(View view) {
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			this.mProxyActivity.setContentView(view);
		}
		// The cast requires the root to be a ViewGroup; a plain View throws ClassCastException
		// here, outside any try block.
		this.mContainView = (ViewGroup) view;
		
		
		try {
			mIbLeftButton = (ImageView)view.findViewWithTag("iv_leftButton");// 根据标题栏tag获取到左侧按钮
			mIbLeftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					leftClick();
				}
			});
		} catch (Exception e) {
			// 标签元素未找到
		}
		
		try {
			mTvTitleView = (TextView)view.findViewWithTag("tv_title");
			// With no tag on the root, this returns from the whole method, so the right button
			// below is not bound either.
			if(mContainView.getTag() == null){
				return;
			}
			mTvTitleView.setText(mContainView.getTag().toString());
		} catch (Exception e) {
			// 标签元素未找到
		}
		
		try {
			mIbRightButton = (ImageView)view.findViewWithTag("iv_rightButton");
			// The right button gets an empty listener; subclasses can replace it through
			// mIbRightButton.
			mIbRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
		} catch (Exception e) {
			// 标签元素未找到
		}
	}

	/**
	 * Unlike the single-argument form, this one only forwards and leaves mContainView and the
	 * title bar untouched.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
		this.mProxyActivity.setContentView(view, params);
		
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
		this.mProxyActivity.setContentView(layoutResID);
		}
		// findViewById is the overridden version, so this reads the host's content frame and keeps
		// its first child as mContainView.
		this.mContainView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
	}
	
	@Override
	public void addContentView(View view,
			android.view.ViewGroup.LayoutParams params) {
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
		this.mProxyActivity.addContentView(view, params);
		
		}
	}

	public void setTheme(int resId) {
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
		this.mProxyActivity.setTheme(resId);
		
		}
	}
	
	/**
	 * The methods from here through getPackageManager follow one pattern: call through to the host
	 * when one is set, otherwise return null or do nothing, never falling back to this instance.
	 */
	public View findViewById(int id){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.findViewById(id);
		}
		
		return null;
	}
	
	public Intent getIntent(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getIntent();
		}
		
		return null;
	}
	public ClassLoader getClassLoader(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getClassLoader();
		}
		
		return null;
	}
	
	public Resources getResources(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getResources();
		}
		
		return null;
	}
	
	public Resources.Theme getTheme(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getTheme();
		}
		
		return null;
	}
	
	public LayoutInflater getLayoutInflater(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getLayoutInflater();
		}
		
		return null;
	}
	
	@SuppressLint("NewApi")
	public FragmentManager getFragmentManager(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getFragmentManager();
		}
		
		return null;
	}
	
	/**
	 * The support manager is returned only when the host is a FragmentActivity; otherwise the
	 * result is null.
	 */
	public android.support.v4.app.FragmentManager getSupportFragmentManager(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			if(this.mProxyActivity instanceof FragmentActivity){
				return this.mProxyActivity.getSupportFragmentManager();
			}
		}
		
		return null;
	}
	
	public MenuInflater getMenuInflater(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getMenuInflater();
		}
		
		return null;
	}
	
	public SharedPreferences getSharedPreferences(String name, int mode){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getSharedPreferences(name, mode);
		}
		
		return null;
	}
	
	public Context getApplicationContext(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getApplicationContext();
		}
		
		return null;
	}

	public ApplicationInfo getApplicationInfo(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getApplicationInfo();
		}
		
		return null;
	}

	public WindowManager getWindowManager(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getWindowManager();
		}
		
		return null;
	}
	
	public Window getWindow(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getWindow();
		}
		
		return null;
	}

	public Object getSystemService(String name){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getSystemService(name);
		}
		
		return null;
	}

	public ContentResolver getContentResolver(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getContentResolver();
		}
		
		return null;
	}
	
	public String getPackageName(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getPackageName();
		}
		
		return null;
	}
	
	/**
	 * Closes the host activity, which owns the window this screen is shown in.
	 */
	public void finish(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			this.mProxyActivity.finish();
		}
	}
	
	
	public void sendBroadcast(Intent intent){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			this.mProxyActivity.sendBroadcast(intent);
		}
	}
	
	public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.registerReceiver(receiver, filter);
		}
		return null;
	}
	
	public void unregisterReceiver(BroadcastReceiver unregisterReceiver){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			this.mProxyActivity.unregisterReceiver(unregisterReceiver);
		}
	}
	public void overridePendingTransition(int enterAnim, int exitAnim){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			this.mProxyActivity.overridePendingTransition(enterAnim, exitAnim);
		}
	}
	public PackageManager getPackageManager(){
		if(!(this.mProxyActivity == null || 
				!(this.mProxyActivity instanceof Activity))){
			return this.mProxyActivity.getPackageManager();
		}
		return null;
	}
	/**
	 * 将子activity的返回结果设置到代理Activity上
	 * @param resultCode
	 * @param data
	 */
	public final void  returnResult(int resultCode, Intent data) {
		// Without a host there is nowhere to deliver the result, so it is dropped.
		if(this.mProxyActivity == null ||
			!(this.mProxyActivity instanceof Activity)){
			return ;
		}
		this.mProxyActivity.setResult(resultCode, data);
	}
	/**
	 * Goes through the host's onBackPressed so the host decides how back is handled, whereas
	 * onBackPressed below finishes the host directly.
	 */
	public final void  doBackPressed(){
		if(this.mProxyActivity == null ||
				!(this.mProxyActivity instanceof Activity)){
				return ;
			}
			this.mProxyActivity.onBackPressed();
	}
	
	//屏蔽拦截Activity相关方法=====================
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * These lifecycle overrides are empty and do not call super, so the callbacks do nothing here
	 * unless a subclass overrides them.
	 */
	public void onStart() {
	}

	public  void onRestart() {
	}


	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	/**
	 * Finishes the host directly and relies on setProxy having run.
	 */
	public void onBackPressed(){
			this.mProxyActivity.finish();
	}

	
	public void onNewIntent(Intent intent) {
	}

	
	public void onPostResume() {
	}

	@Override
	public void onResume() {
        // Reads the stored session id through SdkSharedPreferenceGetData; the returned value is
        // not kept, and super.onResume is not called.
        SdkSharedPreferenceGetData.getMySessionId( mContext );
	}

	@Override
	public void onPause() {
		// Applies the slide-left animation pair to the host's pending transition; any exception
		// from the animation lookup is swallowed.
		if(this.mProxyActivity != null && ((this.mProxyActivity) instanceof Activity)){
			try {
				mProxyActivity.overridePendingTransition(MResource.getAnimId(mContext, "slide_in_left"), 
						MResource.getAnimId(mContext, "slide_out_left"));
			} catch (Exception e) {
			}
		}
	}
	
	@Override
	public void onStop() {
	}

	
	public void onDestroy() {
	}

	
	/**
	 * Returning false reports the touch as not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	
	/**
	 * Returning false reports the key as not handled.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the options menu be displayed.
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
	
	  /**
		 *  启动Activity方法，用来替代原来的startActivity(intent),
		 * 参数2为跳转界面activity类名
		 * @param dlIntent
		 * @param className
		 */
		public void startActivity(Intent dlIntent  ,String className) {
			
			// A request code of -1 means no result is expected back.
			startActivityForResult(dlIntent , className, -1);
			
		}
		/**
		 * 启动Activity方法，用来替代原来的startActivity(intent)参数1
		 */
	@Override 
	public void startActivity(Intent dlIntent) {
		
		// Unlike the className overload, the Intent is passed on with its target unchanged.
		startActivityForResult(dlIntent , -1);
	}

		/**
		 * 
		 * @param dlIntent
		 * @param className
		 * @param requestCode
		 */
		public void startActivityForResult(Intent dlIntent, String className , int requestCode) {
			
			//将跳转界面的类名传进来
			dlIntent.putExtra("extra.className", className);
			// The host class is always SdkHuxinActivity; the actual screen travels only as the
			// extra.className string set above.
			dlIntent.setClass(mProxyActivity, SdkHuxinActivity.class);
			//目的：增加特殊判断，有些intent跳转没有使用该方法，所以要判断
			if(this.mProxyActivity == null ||
					!(this.mProxyActivity instanceof Activity)){
					 return ;
				}
			  mProxyActivity.startActivityForResult(dlIntent,requestCode);
			
		}
	  
	   /**
		 * 
		 * @param dlIntent
		 * @param requestCode
		 */
	@Override	  
	public void startActivityForResult(Intent dlIntent , int requestCode) {
		
		// Without a host, this falls back to FragmentActivity's own implementation instead of
		// returning.
		if(this.mProxyActivity == null ||
				!(this.mProxyActivity instanceof Activity)){
			
			super.startActivityForResult(dlIntent, requestCode);
			 return ;
		  }
		  
		  mProxyActivity.startActivityForResult(dlIntent,requestCode);
		
	}
	
	
	/**
	 * Shows nothing when no host is attached, because the host is the toast's Context.
	 */
	protected void toast(String msg){
		if(this.mProxyActivity != null && ((this.mProxyActivity) instanceof Activity)){
			// 提示错误信息
			Toast.makeText( mProxyActivity, msg, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Only prints the stack trace; nothing is shown to the user.
	 */
	public void toastException(Exception ex){
		ex.printStackTrace();
	}
	
	//启动页面蒙版
	private View view;
	/**
	 * Full-screen wrapper that holds the guide view and a shaded layer below it; it is created
	 * only when the screen width is not 1152 px.
	 */
	private RelativeLayout fLayout;
	/**
	 * Screen width in pixels recorded by showFirstGuideStub. hideFirstGuideStub repeats the same
	 * width test to decide which view to remove, so the two methods must agree.
	 */
	private int width;
	
	 /**
	  * Adds a guide overlay on top of the window's decor view. While one is showing, a second call
	  * does nothing because view is still set. The given view's id is overwritten with 10.
	  */
	 public  void  showFirstGuideStub( View MyView){
		 if( view == null ){
		 this.view = MyView;
		this.view.setId(10);
		View decorView = getWindow().getDecorView( );
		if( !( decorView instanceof ViewGroup ) ){
			throw new RuntimeException( "传值View不是ViewGroup)" );
		}
		
		ViewGroup Parent = (ViewGroup) decorView;
		
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics); 
		width = outMetrics.widthPixels;
		
		// At exactly 1152 px wide, the guide is added alone, 640 dp tall. At any other width it
		// goes inside fLayout, which fills the screen and puts a shaded layer below the guide.
		if(width ==1152){
		ViewGroup.LayoutParams parentParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px( this, 640) );

		Parent.addView( view  , parentParams );
		
		}else{
		fLayout = new RelativeLayout(mContext);
			//设置fLayout的宽高
			  ViewGroup.LayoutParams fLayoutParams = new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
			  fLayout.setLayoutParams(fLayoutParams);
			  //添加fLayout布局到父类
			  Parent.addView(fLayout,fLayoutParams);
			//设置view的高
			  ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						DisplayUtil.dip2px( this, 640) );
			  //添加View到fLayout布局
			  fLayout.addView(view , viewParams);
			  //添加vLayout
			  RelativeLayout vLayout = new RelativeLayout(mContext);
			  RelativeLayout.LayoutParams vLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			  vLayout.setBackgroundColor(Color.parseColor("#88000000"));
			  // This rule relies on the id 10 given to the guide view above to place the shaded
			  // layer under it.
			  vLayoutParams.addRule(RelativeLayout.BELOW, view.getId());
			  fLayout.addView(vLayout, vLayoutParams);
		
			  		}
		 }
	 }
	 
	 
	 /**
	  * Removes whichever of view or fLayout showFirstGuideStub added, using the same width test,
	  * then clears view so the guide can be shown again.
	  */
	 public void hideFirstGuideStub(){
		 if( view != null ){
		 
		 View decorView = getWindow().getDecorView( );
			if( !( decorView instanceof ViewGroup ) ){
				throw new RuntimeException( "传值View不是ViewGroup)" );
			}
			ViewGroup Parent = (ViewGroup) decorView;
			if(width ==1152){
			Parent.removeView(view);
			}else{
			Parent.removeView(fLayout);
			}
		 view = null;
		 }
	 }
	 
	 private int noRecordContrainId;
	 /***
	  * 显示当让列表没有记录条时，默认的友好提示
	  * @param id 显示到当前activuty中的某个id中
	  */
	 public void showNoRecordStub( int id , String recordMsg){
		 // Shows the placeholder only when no id is being tracked, so a second call before
		 // hidenNoRecordStub() is ignored.
		 if( noRecordContrainId == 0){
			 
			 View view = findViewById( id );
			 // instanceof is false for null, so an id that is not found, or a missing host, also
			 // throws here.
			 if(  !( view instanceof ViewGroup ) ){
				 throw new RuntimeException( "显示当lieview列表没有查询到记录条时，默认的友好提示！(id设置有误。改View不是ViewGroup)" );
			 }
				noRecordContrainId = id;
				ViewGroup parentLayout = (ViewGroup) view;
				
				
				showNoRecordStub(parentLayout,recordMsg);
			}
	 }
	 
	 /***
	  * 显示当让列表没有记录条时，默认的友好提示
	  * @param parentLayout 显示到当前activuty中的某个布局中
	  */
	 private NoDataRecordView noRecordContent;
	 /**
	  * Builds a new NoDataRecordView and stores it in noRecordContent. It is inserted at index 0,
	  * before the container's existing children. A non-empty message replaces the placeholder's
	  * text; null or empty input keeps the text the view already has.
	  */
	 public void showNoRecordStub( ViewGroup parentLayout , String recordMsg){
		 Log.d(TAG, "显示当lieview列表没有查询到记录条时，默认的友好提示");
		 //构造noRecordLayoutView
		 noRecordContent = new NoDataRecordView( mContext );
		 LinearLayout.LayoutParams ndrvparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				 LinearLayout.LayoutParams.MATCH_PARENT);
		 noRecordContent.setLayoutParams(ndrvparams);

		 TextView tv_notip = noRecordContent.getTv_notip();
		 if( TextUtils.isEmpty(recordMsg) == false){
			 tv_notip.setText(recordMsg);
			 
		 }
		 //添加到parentlayout
		 parentLayout.addView( noRecordContent ,0);
	 }
	 
	 
	 /**
	  * 隐藏NoRecordView界面
	  * 更应该在刷新数据的时候，判断数据模型内部的数据条数，如果有数据才进行隐藏
	  */
	 public void hidenNoRecordStub( ){
		 // Works only after the id-based show; showing through the ViewGroup overload leaves the
		 // id at 0, so this returns early.
		 if( noRecordContrainId == 0){
			 return;
		 }
		 View view = findViewById( noRecordContrainId );
		 
		 // showNoRecordStub(int, String) checked that this id was a ViewGroup when the placeholder
		 // was shown.
		 ViewGroup fv = (ViewGroup) view;
		 fv.removeView( noRecordContent );
		 noRecordContrainId = 0;
	 }
	 
	 /**
	  * 隐藏NoRecordView界面
	  * 更应该在刷新数据的时候，判断数据模型内部的数据条数，如果有数据才进行隐藏
	  */
	 public void hidenNoRecordStub( ViewGroup vg ){
		 if( noRecordContent == null){
			 return;
		 }
		 // noRecordContrainId is reset here too, so later id-based shows work again.
		 vg.removeView( noRecordContent );
		 // Clearing the reference makes a repeated call return early.
		 noRecordContent=null;
		 noRecordContrainId = 0;
	 }
	 
	 /**
	  * 退出登录，清除本号的登录应用SessionId
	  * false为成功退出的else 为 true登录过期退出
	  * 所以需要重新登录，于是带参登录Activity！参数为内部判断登录过期传递界面提示的标志
	  */
	 public static void unLogin( Context context,boolean isGuoQi){
		 //结束位置服务定位
		 if(ActualLocation.isRunning()){
			 // Stops location tracking first, passing the id returned by ActualLocation.getMsgId.
			 ActualLocation.onEnd(ActualLocation.getMsgId());
		 }
		 // Overwrites the stored session id before any screens are closed.
		 SdkSharedPreferenceSetData.setMySessionId( context , "" );
		// All activities tracked by SdkActivityManager are finished before the new host starts.
		SdkActivityManager.getInstance().finishAllActivity();
		 Log.e(TAG, "sdkBaseActivity-->:启动LoginSdkActivity...");
         // Starts a fresh host with PhoneValidationActivity as the named screen and passes isGuoQi
         // through as an extra. NEW_TASK is required because context need not be an Activity.
         Intent intent = new Intent(context,SdkHuxinActivity.class);
         intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         intent.putExtra("isGuoQi", isGuoQi);//是否提示过期
         intent.putExtra("extra.className", PhoneValidationActivity.class.getName());
         context.startActivity(intent);
	 }
	 
	 
	 /**
		 * 左上角键功能，不同的需要进行重写
		 */
		public void leftClick(){
			// Bound to iv_leftButton in setContentView; it finishes the host directly instead of
			// going through onBackPressed.
			mProxyActivity.finish();
		}
}
