/*
 * Downloads an update APK from the address FileUtil supplies each time the service is started, and
 * reports progress and result in one notification with id 0. onStartCommand reads the address,
 * then downForNotifications builds the notification and, if the target file already exists, offers
 * installation at once. Otherwise it checks free space and streams the response on a worker thread
 * into a ".tmp" file, which it renames once the copy ends. The worker never touches the
 * notification: it posts MSG_* codes to handler, which changes the shared builder on the handler's
 * thread. isStop, set in onDestroy, ends the copy loop.
 */
package com.renvarex.hooxin.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class DownloadApkService extends Service { 

    /**
     * Read again on every start command; the worker thread reads it later, when it opens the
     * connection.
     */
    private String downLoadUrl;
    private File updateDir = null;
    /**
     * Final APK path, set by initView; it is both the rename target for the finished ".tmp" file
     * and the data of the install intent.
     */
    private File updateFile = null; 
    /**
     * Written in onDestroy and read by the worker thread once per chunk.
     */
    private boolean isStop;
    /**
     * Content length reported by the server, which HttpURLConnection gives as -1 when unknown;
     * used as the maximum of the progress bar and in checkSpace.
     */
    private int updateTotalSize;
 
    /**
     * Message codes handled in handler; only MSG_UPDATE carries data, the byte count so far in
     * arg1.
     */
    protected static final int MSG_ERROR = 2;  
    /***更新进度条*/
    private static final int MSG_UPDATE = 0; 
    /***下载完成*/
    private static final int MSG_COMPLETE = 1; 
    /***网络异常*/
    private static final int MSG_NONET = 3; 
    /***可用空间不足*/
    private static final int MSG_NO_SPACE = 4; 
    
	private NotificationManager mNotificationManager;
	private NotificationCompat.Builder mBuilder;

    
	@Override
	public IBinder onBind(Intent intent) {
		
		// Returning null means the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCreate() {
		
		super.onCreate(); 
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		downLoadUrl = FileUtil.getAppDownloadUrl();
		Log.d("DownLoadApkService下载地址：", downLoadUrl);
		downForNotifications() ;
		return super.onStartCommand(intent, flags, startId);
	}

	
	/**
	 * Built with the Looper of the thread that constructs the service, so messages from the
	 * download thread are handled there, away from the worker.
	 */
	private Handler handler = new Handler() { 
	    public void handleMessage(android.os.Message msg) { 
	        switch (msg.what) { 
	        case MSG_UPDATE:
	            // arg1 is the running total of bytes written, e.g. 12288 after three full
	            // 4096-byte reads, shown against updateTotalSize.
	            int currentSize = (Integer) msg.arg1; 
                // Lights only, so the per-chunk updates do not sound or vibrate.
                mBuilder.setDefaults(Notification.DEFAULT_LIGHTS);
                mBuilder.setProgress(updateTotalSize,currentSize, false);
            	mNotificationManager.notify(0, mBuilder.build()); 
	            break; 
	        case MSG_COMPLETE:
	        	showIntentActivityNotify();
	            break; 
	        case MSG_ERROR:  
	        	showNotify("下载错误","请点击重新尝试下载", "下载出错" );
	        	break;  
	        case MSG_NONET:
	        	showNotify("网络异常", "请检测是否已经连接网络，如已连接，点击重新下载", "网络异常" );
	        	break; 
	        case MSG_NO_SPACE:
	        	showNotify("存储空间不足", "存储空间不足，点击重新下载" , "存储空间不足" );
	        	break; 
	        }
	    }; 
	}; 
    
	/**
	 * initNotify must run first because every show method uses mBuilder and mNotificationManager;
	 * initView must run before checkSpace, which reads the updateDir it sets.
	 */
	protected void downForNotifications() {  
		//通知栏
		initNotify();   
		
		//显示正在下载提示
		showProgressNotify();  
		//检查文件是否已经存在 
		if(!initView()){  
			//不存在,检查是否满足下载条件
			 //检查空间
			if(!checkSpace()) {
				handler.sendEmptyMessage(MSG_NO_SPACE);
				return;
			}else{ 
				// 开启一个新线程下载
				new Thread(new Runnable() { 
					@Override
					public void run() { 
						FileOutputStream fos = null;
						InputStream is = null;
						HttpURLConnection conn = null;
						try {
							URL url = new URL(downLoadUrl);
							conn = (HttpURLConnection) url.openConnection();
							conn.setRequestProperty("User-Agent", "PacificHttpClient");
							conn.setConnectTimeout( 60 * 1000);
							conn.setReadTimeout(60 * 1000);
							conn.connect();
							updateTotalSize = conn.getContentLength();
							// Only status 200 streams the body; any other code ends in MSG_ERROR.
							if (conn.getResponseCode() == 200) { 
								is = conn.getInputStream();
								// Bytes go to a sibling ".tmp" file so a partial download never
								// sits at updateFile, which initView treats as complete.
								File tmpFile = new File(updateFile.getPath() + ".tmp");
								// Passing false truncates any ".tmp" left by an earlier attempt.
								fos = new FileOutputStream(tmpFile, false);
								byte[] buffer = new byte[4096];
								int readsize = 0;
								int currentSize = 0;
								while ((readsize = is.read(buffer)) > 0) {
									if(isStop){
										// Drops queued progress messages so none redraw the
										// notification that onDestroy has cancelled.
										handler.removeCallbacksAndMessages(null);
										break;
									}else{
										fos.write(buffer, 0, readsize);
										currentSize += readsize;
										Message msg = Message.obtain();
										msg.what = MSG_UPDATE;
										msg.arg1 = currentSize; 
										handler.sendMessage(msg);
									}   
								}
								// When stopped, no result message is sent and the ".tmp" file
								// stays on disk.
								if(!isStop){
									// Closed before the rename so every byte is written out; the
									// finally block closes it again, which FileOutputStream
									// allows.
									fos.close();
									if(tmpFile.renameTo(updateFile)){
										handler.sendEmptyMessage(MSG_COMPLETE);
									}else{
										handler.sendEmptyMessage(MSG_ERROR);
									}
								} 
							}else{
								handler.sendEmptyMessage(MSG_ERROR);
							}
						} catch (UnknownHostException e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MSG_NONET);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(MSG_ERROR);
						}finally {
							if (fos != null) {
								try { 
									fos.close(); 
								} catch (IOException e) { 
									e.printStackTrace();
								}
							}
							if (is != null) {
								try { 
									is.close(); 
								} catch (IOException e) { 
									e.printStackTrace();
								}
							}
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				}).start(); 
			}
		}
	}

	
	   /**
	    * 
	    * @param title 通知标题
	    * @param text  通知正文
	    * @param ticker 状态栏提示文字
	    */
	protected void showNotify(String title, String text, String ticker) {
		mBuilder.setContentTitle(title)//设置通知栏标题   
				.setContentText(text)  
				.setTicker(ticker)
				.setAutoCancel(true);
		// Zero maximum with determinate mode removes the progress bar from the notification.
		mBuilder.setProgress(0,0, false)
				.setDefaults(Notification.DEFAULT_ALL)
				.setAutoCancel(true);
		// Tapping the notice starts this service again, which repeats the whole download;
		// FLAG_ONE_SHOT lets the intent fire only once.
		PendingIntent pit = PendingIntent.getService(getApplicationContext(), 0, new Intent(getApplicationContext(),DownloadApkService.class),
				PendingIntent.FLAG_ONE_SHOT);
		mBuilder.setContentIntent(pit);
		mNotificationManager.notify(0, mBuilder.build());
	}
	/**
	 * 下载成功
	 */
	protected void showIntentActivityNotify() {
		mBuilder.setDefaults(Notification.DEFAULT_ALL);
		mBuilder.setContentTitle("下载完成")//设置通知栏标题   
				.setContentText("点击进行安装APK") 
				.setTicker("下载完成")
				.setAutoCancel(true);
		mBuilder.setProgress(0,0, false);
		Intent notifyIntent = new Intent();  
		notifyIntent.setAction(Intent.ACTION_VIEW);  
		// Install request: file URI with the APK MIME type, opened by whatever activity handles
		// it.
		notifyIntent.setDataAndType(Uri.fromFile(updateFile),"application/vnd.android.package-archive");  
		notifyIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);  
		
		mBuilder.setContentIntent(contentIntent);
		mNotificationManager.notify(0, mBuilder.build());
	} 



	// 初始化文件相关路径和下载好的文件跳转安装  
	protected boolean initView() { 
		updateDir = new File(FileUtil.getFileDownLoadPath(this));   
		updateFile = new File(updateDir.getAbsolutePath() + FileUtil.getFileNameFromUrl(downLoadUrl));
		boolean isDownOut = false;
		// Existence alone counts as finished, which holds because downloads are renamed to this
		// path only after the copy loop ends.
		if(updateFile.exists()){
			showIntentActivityNotify();
			isDownOut = true;
		} 
		return isDownOut;
	}
 
	/**
	 * 显示正在下载进度
	 */
	private void showProgressNotify() {
		mBuilder.setContentTitle("正在下载")//设置通知栏标题   
				.setContentText("进度:") 
				.setTicker("开始下载");
		// Indeterminate bar until the first MSG_UPDATE gives a real count.
		mBuilder.setProgress(0,0, true);
		mNotificationManager.notify(0, mBuilder.build());
	}
	
	private void initNotify(){  
		mNotificationManager = (NotificationManager) getSystemService(  
				Context.NOTIFICATION_SERVICE);  
		// One builder is reused for every notice; each show method overwrites title, text,
		// progress and tap action.
		mBuilder = new NotificationCompat.Builder(this);
		mBuilder.setWhen(System.currentTimeMillis())// 通知产生的时间，会在通知信息里显示  
		.setContentIntent(getDefalutIntent(0))
		.setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级  
		.setOngoing(true)   
		.setDefaults(Notification.DEFAULT_ALL)
		.setSmallIcon(R.drawable.ic_launcher);	 
	}

	public PendingIntent getDefalutIntent(int flags){
		PendingIntent pendingIntent= PendingIntent.getActivity(this, 1,
				new Intent(), flags);
		return pendingIntent;
	} 
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The worker sees the flag at its next chunk; cancelling id 0 removes the notification,
		// since every notify call uses that id.
		isStop = true;
		mNotificationManager.cancel(0);
	} 
	
	/**
	 * 检查是否可以存储
	 */
	private boolean checkSpace() {
		// Any exception from StatFs leaves this false, so the no-space notice is shown.
		boolean isHasSpace = false;
		try  {
			StatFs statFs = new StatFs(updateDir.getPath());
			long blockSize = statFs.getBlockSize();
			long availableBlockSize = statFs.getAvailableBlocks();
			// Computed in long so large volumes do not overflow, e.g. 500000 free blocks of 4096
			// bytes give 2048000000 bytes.
			long availableSize = availableBlockSize * blockSize;
			if(availableSize > updateTotalSize)
				isHasSpace = true;
			return isHasSpace;
		} catch (Exception e) {
			return isHasSpace;
		}
	}
}
