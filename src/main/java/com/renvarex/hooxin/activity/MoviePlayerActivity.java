/*
 * Plays a video or shows a picture passed in the intent extras, and lets the user publish it as
 * their show entry or switch whether that entry is applied. onCreate reads the extras into fields,
 * then init finds the views, setValue sets the media source and listeners, and initHeader fills
 * the header and button labels from xiu. Publishing starts in toSave: a local file, or an entry
 * with no fid, goes through getToken, uploadFile, uploadSuccess and then addShow, while an
 * existing remote entry goes straight to addShow with its stored fid. toCancel sends a separate
 * request that turns the entry off. One progress dialog is passed down each chain and dismissed
 * wherever it ends.
 */
package com.renvarex.hooxin.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.AbFileUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.DiscolourImageView;

import java.io.File;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MoviePlayerActivity extends BaseActivity implements View.OnClickListener{

	private VideoView videoView;
	private Button button1;
	private Button button2;
	private DiscolourImageView iv_header;
	private TextView tv_nickname,tv_back,tv_title;
	/**
	 * Either an http URL or a local path. With ".mp4" appended, it is also the name looked up and
	 * downloaded in the video cache directory.
	 */
	private String filePath;
	
	private ImageView iv_pic,iv_replay;
	/**
	 * Chooses which media view init shows: iv_pic when true, videoView when false. The view for
	 * the other mode is never looked up, so its field stays null.
	 */
	private boolean isPic;
	
	/**
	 * File id of the media on the file server. uploadSuccess sets it from the upload response, and
	 * toSave fills it from xiu when it is empty.
	 */
	protected String fid;
	private String pFid,content,name;
	/**
	 * When true, button2 shows the save label and toSave uses a different progress message.
	 */
	private boolean isFirstSet;
	/**
	 * Set in the upload listener's onStart and cleared in onFinish. While it is true, uploadFile
	 * skips a new upload and only dismisses the dialog.
	 */
	private boolean isUpload;
	private Xiu xiu;
	private HooXinProgressDialog proDialog;
	/**
	 * Whether the entry should be sent as applied. initHeader and onClick copy it from xiu's
	 * start_flag, and toSave overwrites it with its flag before uploading, so uploadSuccess passes
	 * that value to addShow.
	 */
	private boolean isUse;
	/**
	 * Path of a cached copy found by AbFileUtil.hasFilePath; an empty value means there is no
	 * cached copy yet.
	 */
	String hasFile;
	String absolutePath;
	/**
	 * When true, the picture is loaded through Picasso. Otherwise it is decoded straight from a
	 * local file.
	 */
	private boolean isPicPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isUse = true;
		setContentView(R.layout.activity_movie_player);

		LinearLayout laolayout = (LinearLayout) findViewById(R.id.laidian_full);
		Drawable drawable = DynamicLayoutUtil.getDrawableFromAssets(this, "laidian_full.png");
		laolayout.setBackgroundDrawable(drawable);

		Bundle bundle = getIntent().getExtras();
		filePath = bundle.getString("picPath");
		xiu = (Xiu)bundle.getSerializable("xiu");
		content = bundle.getString("edit_content");
		pFid = bundle.getString("pfid");
		name = bundle.getString("name");
		isPic = bundle.getBoolean("isPic",false);
		isFirstSet = bundle.getBoolean("isFirstSet",false);
		isPicPath = bundle.getBoolean("isPicPath",false);
		// Order matters: setValue and initHeader both use the views found by init, and initHeader
		// also needs xiu from the extras.
		init();
		setValue();
		initHeader();
		// file_type "0" marks a picture and "1" a video. button2 and addShow branch on this value.
		if (isPic && null != xiu){
			xiu.setFile_type("0");
		}else if (!isPic && null != xiu) {
			xiu.setFile_type("1");
		}

		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void init() {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		iv_header = (DiscolourImageView) findViewById(R.id.iv_header);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		tv_back = (TextView) findViewById(R.id.tv_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		iv_replay = (ImageView) findViewById(R.id.iv_replay);
		if (!isPic) {
			videoView = (VideoView) findViewById(R.id.videoView1);
			videoView.setVisibility(View.VISIBLE);
		} else {
			iv_pic = (ImageView) findViewById(R.id.iv_pic);
			iv_pic.setVisibility(View.VISIBLE);
		}
	}

	private void setValue() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		iv_replay.setOnClickListener(this);
		absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/HuXin/video/xiu/";
		// The lookup uses filePath plus ".mp4", the same name the background download below uses.
		hasFile = AbFileUtil.hasFilePath(filePath+(".mp4"),absolutePath);
		if (!isPic) {
			// For a remote video, a cached copy is played when one exists instead of streaming.
			// Local paths always play directly.
			if(filePath.startsWith("http:")){
				if(U.isEmptyString(hasFile)){
					videoView.setVideoPath(filePath);
				}else{
					videoView.setVideoPath(hasFile);
				}
				
			}else{
				videoView.setVideoPath(filePath);
			}
			
			// Runs whenever no cached copy exists. The download happens on its own thread so the
			// UI thread is not blocked.
			if(U.isEmptyString(hasFile)){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						AbFileUtil.downloadFile(filePath+(".mp4"),absolutePath);
					}
				}).start();
				
			}

			
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback starts on its own once the source is prepared, and the replay
					// button is hidden meanwhile.
					iv_replay.setVisibility(View.GONE);
					mp.start();
				}
			});
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// On a playback error, the player switches to the cached file if the download
					// has finished by now. Returning true marks the error as handled, so
					// MediaPlayer does not call the completion listener.
					hasFile = AbFileUtil.hasFilePath(filePath+(".mp4"),absolutePath);
					if(!U.isEmptyString(hasFile)){
						videoView.setVideoPath(hasFile);
					}
					return true;
				}
			});
			
			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					iv_replay.setVisibility(View.VISIBLE);
				}
			});
		} else {
			if(isPicPath){
				PicassoUtils.loadImage(filePath, this, R.drawable.mask)
				.centerCrop().fit().into(iv_pic);
			}else{
				iv_pic.setImageBitmap(BitmapFactory.decodeFile(filePath));
			}
			
		}
	}

	private void initHeader() {
		// 62 dp in pixels, used both for the resize and for the mask, so the two sizes match.
		int w = DynamicLayoutUtil.dip2px(this, 62);
		String url = FileUtil.getImageHeaderUrl(this);

		PicassoUtils.loadImage(url, this, R.drawable.img_header)
				.resize(w, w).centerCrop()
				.transform(new MaskTransform(this, url, w)).into(iv_header);

		tv_nickname.setText(SdkSharedPreferenceGetData.getMyPhone(this));
		// Falls back to xiu's title when no edited content came with the intent.
		tv_title.setText(content == null?xiu.getTitle():content);
		
		if (isFirstSet) {
			button2.setText("保存");
		}
		
		
		// start_flag 1 means the entry is applied, so button1 offers to cancel it; any other value
		// offers to apply.
		isUse = (xiu.getStart_flag() == 1?true:false);
		if (isUse) {
			button1.setText("取消应用");
		}else{
			button1.setText("应用");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		case R.id.button1:
			// The label is refreshed from the current start_flag. Then start_flag 1 leads to
			// toCancel, and anything else leads to toSave(true), which publishes the entry as
			// applied.
			isUse = (xiu.getStart_flag() == 1?true:false);
			if (isUse) {
				button1.setText("取消应用");
			}else{
				button1.setText("应用");
			}
			if(xiu.getStart_flag() == 1){
				toCancel();
			}else{
				toSave(true);
			}
			
			break;
		case R.id.button2:
			// button2 saves only when initHeader gave it the save label. Otherwise it goes back to
			// PersonXiuCardActivity; CLEAR_TOP with SINGLE_TOP reuses an existing instance, and
			// the extra it sets depends on file_type.
			if (button2.getText().equals("保存")) {
				toSave(false);
			}else{
				Intent intent1 = new Intent();
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent1.setClass(this, PersonXiuCardActivity.class);
				intent1.putExtra("xiu", xiu);
				if (xiu.getFile_type().equals("1")) {
					intent1.putExtra("MovieNextStep", true);
				}else{
					intent1.putExtra("isPicNext", true);
				}
				startActivity(intent1);
			}
			break;

		case R.id.iv_replay:
			videoView.resume();
			videoView.start();
			// After restarting playback, the source switches to the cached file when one is
			// available.
			hasFile = AbFileUtil.hasFilePath(filePath+(".mp4"),absolutePath);
			if(!U.isEmptyString(hasFile)){
				videoView.setVideoPath(hasFile);
			}
		default:
			break;
		}

	}
	
	/**
	 * Requests an upload token, sending the stored session id as the PHPSESSID cookie. A response
	 * whose "s" is "1" passes "d" on to uploadFile as the token. Every other outcome dismisses the
	 * dialog here, because the chain goes no further.
	 */
	protected void getToken(final String path,final Dialog dialog){
		AsyncHttpClient client = new AsyncHttpClient();
		String cookie = SdkSharedPreferenceGetData.getMySessionId(this);
		if(cookie != null ){
			client.addHeader("Cookie",  "PHPSESSID="+cookie);
		}
		
		RequestParams params = new RequestParams();
		client.post(AppServiceUrl.SERVICE_URL + "fileTokens/get", null,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						try {
							JSONObject j= new JSONObject(json);
							LogUtils.e("mm","json = "+j);
							try {
								if (j.getString("s").equals("1")) {
									String tokens = j.getString("d");
									uploadFile(path,tokens,dialog);
								}else{
									if (dialog!=null) {
										dialog.dismiss();
									}
								}
							} catch (Exception e) {
								showToastException(e);
								if (dialog!=null) {
									dialog.dismiss();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (dialog!=null) {
								dialog.dismiss();
							}
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						if (dialog!=null) {
							dialog.dismiss();
							// The network toast is shown only when a dialog was passed in.
							showToastMsg("网络异常");
						}
					}
				});
	}
	
	/**
	 * <p>上传文件到服务器</p>
	 * 
	 * @param file：传入文件路径
	 * @param tokens：传入token
	 */
	public void uploadFile(String file,String tokens,final Dialog dialog) {
		// Sends the phone number, token and file as one multipart post. The file part is keyed by
		// its own absolute path.
		LogUtils.e("mm","uploadFile = "+file+"; tokens = "+tokens);
		
		if (isUpload) {
			Log.d("BaseActivity", "已经在后台上传了!");
			if (dialog!=null) {
				dialog.dismiss();
			}
		} else {
			AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
			
			AbRequestParams params = new AbRequestParams();
			try {
				params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(this));
				params.put("tokens", tokens);
				params.put("data1",URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));
				params.put("data2","100");
				File f = new File(file);
				params.put(f.getAbsolutePath(), f);
			} catch (Exception e) {
				e.printStackTrace();
				showToastException(e);
				if (dialog!=null) {
					dialog.dismiss();
				}
				// Returning here stops the post from being sent with incomplete parameters.
				return;
			}

			mAbHttpUtil.post(AppServiceUrl.FILE_URL + "upload/user/show", params,
					new AbStringHttpResponseListener() {
						@Override
						public void onSuccess(int statusCode, String content) {
							uploadSuccess(statusCode,content,dialog);
						}
	
						@Override
						public void onStart() {
							Log.d("BaseActivity", "开始上传");
							isUpload = true;
						}
	
						@Override
						public void onFinish() {
							isUpload = false;
						}
	
						@Override
						public void onFailure(int statusCode, String content,
								Throwable error) {
							Log.d("BaseActivity", "上传失败");
							if (dialog!=null) {
								dialog.dismiss();
							}
							showToastMsg("网络异常");
						}
	
						@Override
						public void onProgress(long bytesWritten, long totalSize) {
							// Percent as whole numbers: 500000 bytes written of 2000000 gives
							// 500000 / 20000 = 25.
							Log.d("BaseActivity", "进度：" + (int) (bytesWritten / (totalSize / 100)));
						}
					});
		}
	}
	
	/**
	 * Reads the file id from the upload response into fid, then registers the entry through
	 * addShow using the current isUse.
	 */
	private void uploadSuccess(int statusCode, String contentString,Dialog dialog) {
		String jsonString = new String(contentString);
		Log.d("BaseActivity", jsonString);
		try {

			JSONObject jsonObject = new JSONObject(jsonString);
			// The "d" value is itself a JSON string, so it is parsed a second time.
			JSONObject d = new JSONObject(jsonObject.getString("d"));
			LogUtils.e("mm","d = "+d.toString());
			fid = d.getString("fileid");
			addShow(name,fid,content,isUse,dialog);
		} catch (JSONException e) {
			showToastException(e);
			if (dialog!=null) {
				dialog.dismiss();
			}
		}
	}
	
	private void addShow(String name, String fid,String content, boolean flag,final Dialog dialog) {
		AsyncHttpClient client = new AsyncHttpClient();
		String cookie = SdkSharedPreferenceGetData.getMySessionId(this);
		if(cookie != null ){
			client.addHeader("Cookie",  "PHPSESSID="+cookie);
		}
		
		RequestParams params = new RequestParams();
		// flag true sends start_flag "1". flag false keeps xiu's current state: start_flag 1 sends
		// "1", anything else sends "0".
		boolean flag1 = false;
		if (!flag) {
			if (xiu.getStart_flag()==1) {
				flag1 = true;
			}else{
				flag1 = false;
			}
		}else {
			flag1 = flag;
		}
		// An id of 0 is sent as an empty string.
		params.put("id", (xiu.getId() == 0 ? "" : xiu.getId() + ""));
		params.put("type", "1");
		params.put("city", "");
		params.put("start_flag",(flag1?"1":"0"));
		params.put("name", name);
		params.put("vtime",(U.isEmptyString(xiu.getVtime())?"00:00":xiu.getVtime()));
		// pfid is chosen in this order: the intent's pfid, then xiu's pfid, then "0".
		params.put("pfid",(AbStrUtil.isEmpty(pFid)?(AbStrUtil.isEmpty(xiu.getPfid())?"0":xiu.getPfid()):pFid));
		params.put("fid", fid);
		params.put("content", content);
		if (xiu.getFile_type().equals("1")) {
			params.put("file_type", "1");
		}else{
			params.put("file_type", "0");
		}
		client.post(AppServiceUrl.SERVICE_URL + "usershow/ins", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String json = new String(arg2);
						try {
							JSONObject j= new JSONObject(json);
							LogUtils.e("mm","json = "+j);
							try {
								filterJson(j);
								LogUtils.e("mm","addShow = "+j.toString());
								// On success, xiu is marked applied locally and the list screen is
								// opened with CLEAR_TOP, which removes the screens above it. This
								// screen then finishes.
								if (j.getString("s").equals("1")) {
									xiu.setStart_flag(1);
									
									Intent intent2 = new Intent();
									intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
									intent2.setClass(MoviePlayerActivity.this, PersionXiuListActivity.class);
									startActivity(intent2);
									MoviePlayerActivity.this.finish();
								}else{
									Toast.makeText(MoviePlayerActivity.this, "网络异常，请重新上传", 1).show();
								}
								
							} catch (Exception e) {
								showToastException(e);
							}
							// The dialog is dismissed whether or not the status was "1".
							if (dialog!=null) {
								dialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (dialog!=null) {
								dialog.dismiss();
							}
							Toast.makeText(MoviePlayerActivity.this, "网络异常，请重新上传", 1).show();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Toast.makeText(MoviePlayerActivity.this, "网络异常，应用失败", 1).show();
						if (dialog!=null) {
							dialog.dismiss();
						}
					}
				});
	}
	
	@Override
	public void initUIData() {

	}

	@Override
	public void processAppLogic() {

	}

	@Override
	public void setEventListener() {

	}

	/**
	 * Posts showlv "0" through the Volley queue. Only a status of "1" resets start_flag, returns
	 * RESULT_OK and finishes; any other status leaves the screen unchanged with no message.
	 */
	public void toCancel() {
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				try {
					filterJson(jsonObject);
					if (jsonObject.getString("s").equals("1")) {
						xiu.setStart_flag(0);
						button1.setText("应用");
						MoviePlayerActivity.this.setResult(RESULT_OK);
						MoviePlayerActivity.this.finish();
					}
				} catch (Exception e) {
					showToastException(e);
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showToastVolleyError(error);
			}
		};

		MyPostRequest req = new MyPostRequest("usershow/upt/showlv", listener,
				errorListener);

		req.put("showlv", "0");
		requestQueue.add(req);
	}

	/**
	 * flag true means publish as applied. An entry with no fid, or a filePath that does not start
	 * with "http:", is uploaded first. Otherwise the stored fid is reused and only addShow runs.
	 */
	public void toSave(final boolean flag){
		HooXinProgressDialog proDialog = new HooXinProgressDialog(this).setTipMessage("正在保存修改,请稍候...");
		if (isFirstSet) {
			proDialog.setTipMessage("正在进行保存,请稍候...");
		}
		proDialog.setCancelable(true);
		if (U.isEmptyString(xiu.getFid())||!filePath.startsWith("http:")) {
			proDialog.show();
			getToken(filePath,proDialog);
			// The token request answers asynchronously, so isUse is set here before uploadSuccess
			// reads it.
			this.isUse=flag;
		} else {
			if (U.isEmptyString(fid)) {
				fid = xiu.getFid();
			}
			// If either name or content is missing, both are taken from xiu so the pair stays
			// consistent.
			if (U.isEmptyString(name)||U.isEmptyString(content)) {
				name = xiu.getName();
				content = xiu.getTitle();
			}
			// With no fid from either source, nothing is sent and the dialog is never shown.
			if (!AbStrUtil.isEmpty(fid)) {
				proDialog.show();
				addShow(name,fid,content,flag,proDialog);
			}
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
