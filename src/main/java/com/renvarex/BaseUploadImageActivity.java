/*
 * Adds photo picking, cropping and uploading to BaseActivity and reports each result through
 * abstract hooks. toChoosePhotos starts a picker under request 19 and toCropPhoto a cropper under
 * 3022, and onActivityResult passes the first picked path to choosePhotoFinish and the cropped
 * path to cropPhotoFinish. To upload, getToken posts for a file token with the session cookie; on
 * status 1 it calls uploadFile, whose callbacks forward to uploadSuccess, uploadFailure,
 * uploadProgress and onUploadFinish. The isUpload flag is held from a transfer's start to its
 * finish and makes overlapping uploadFile calls return early.
 */
package com.renvarex;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbStrUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hooxin.activity.ImageCropperActivity;
import com.renvarex.hooxin.activity.MovieRecorderActivity;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.PhotoPickerActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseUploadImageActivity extends BaseActivity {

	private boolean isUpload;

	@Override
	public void initUIData() {
	}

	@Override
	public void setEventListener() {
	}

	@Override
	public void processAppLogic() {
	}

	protected void toChoosePhotos() {
        int mode = 0;
        boolean showCamera = true;
        int maxNum = 9;

        // The picker runs inside SdkHuxinActivity, named by class in extra.className, with mode 0,
        // camera on and at most 9 images; its result comes back under request code 19.
        final Intent jumpintent = new Intent(this, SdkHuxinActivity.class);
        jumpintent.putExtra(" ", showCamera);
        jumpintent.putExtra("select_mode", mode);
        jumpintent.putExtra("max_num", maxNum);
        jumpintent.putExtra("extra.className", PhotoPickerActivity.class.getName());

        startActivityForResult(jumpintent, 19);
	}

    protected void toRecorderMovie(Xiu xiu,int count){
        Intent intent = new Intent(BaseUploadImageActivity.this, MovieRecorderActivity.class);
        // SINGLE_TOP reuses a recorder already at the top of the stack instead of starting another
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("xiu", xiu);
        intent.putExtra("count", count);
        startActivity(intent);
    }

	protected abstract void choosePhotoFinish(String path);

	protected abstract void cropPhotoFinish(String path);

	protected abstract void onUploadFinish(Dialog dialog);

	protected abstract void uploadSuccess(int statusCode, String content,
			Dialog dialog);

	protected abstract void uploadFailure(int statusCode, String content,
			Throwable error);

	protected abstract void uploadProgress(long bytesWritten, long size);

	/**
	 * 获取上传TOken
	 * 
	 * @param url
	 */
	protected void getToken(final String url, final Dialog dialog) {
		final AsyncHttpClient client = new AsyncHttpClient();
		String sid = SdkSharedPreferenceGetData.getMySessionId(this);
		// Without a stored session id the request is sent with no cookie.
		if (sid != null) {
			String str = "PHPSESSID=" + sid;
			client.addHeader("Cookie", str);
		}
		RequestParams params = new RequestParams();
		client.post(AppServiceUrl.SERVICE_URL + "fileTokens/get", null,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] binaryData) {
						// The bytes are decoded with the platform default charset.
						String content = new String(binaryData);
						try {
							JSONObject json = new JSONObject(content);
							LogUtils.e("mm", "json = " + json);
							try {
								String success = json.getString("s");
								// Only status "1" goes on to upload. The return keeps the dialog
								// open, leaving it for onUploadFinish to handle. Any other status
								// dismisses it here. A body that is not JSON is reported, and
								// the dialog is dismissed.
								if (success.equals("1")) {
									String tokens = json.getString("d");
									uploadFile(url, tokens, dialog);
									return;
								}
							} catch (Exception e) {
								showToastException(e);
							}
							if (dialog != null) {
								dialog.dismiss();// 关掉
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToastException(e);
							if (dialog != null) {
								dialog.dismiss();// 关掉
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] binaryData, Throwable error) {
						// A failed token request only dismisses the dialog; uploadFailure is not
						// called.
						if (dialog != null) {
							dialog.dismiss();// 关掉
						}
					}
				});
	}

	public void uploadFile(String url, String tokens, final Dialog dialog) {
		LogUtils.e("mm", "uploadFile = " + url + "; tokens&pfid = " + tokens);

		// isUpload is set in onStart and cleared in onFinish, so a call made during a running
		// transfer only dismisses its own dialog.
		if (isUpload) {
			Log.d(tag, "已经在后台上传了!");
			if (dialog != null) {
				dialog.dismiss();// 关掉
			}
			return;
		}

		AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
		AbRequestParams params = new AbRequestParams();
		try {
			params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(this));
			params.put("tokens", tokens);
			params.put("data1", URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));
			params.put("data2", "100");
			File file1 = new File(url);
			// The file part is keyed by its absolute path.
			params.put(file1.getAbsolutePath(), file1);
		} catch (Exception e) {
			// A failure here is only printed, and the post below still runs with whatever fields
			// were already added.
			e.printStackTrace();
		}

		mAbHttpUtil.post(AppServiceUrl.FILE_URL + "upload/user/show", params,
				new AbStringHttpResponseListener() {

					// 获取数据成功会调用这里
					@Override
					public void onSuccess(int statusCode, String content) {
						uploadSuccess(statusCode, content, dialog);
					}

					@Override
					public void onStart() {
						Log.d(tag, "开始上传");
						isUpload = true;
					}

					@Override
					public void onFailure(int statusCode, String content,
							Throwable error) {
						Log.d(tag, "上传失败");
						uploadFailure(statusCode, content, error);
					}

					@Override
					public void onProgress(long bytesWritten, long size) {
						// The percentage divides bytesWritten by one hundredth of size, e.g. 512
						// of 2048 bytes: 2048 / 100.0 = 20.48, and 512 / 20.48 = 25.
						Log.d(tag,
								"进度："
										+ (int) (bytesWritten / (size / 100.0d)));
						uploadProgress(bytesWritten, size);
					}

					@Override
					public void onFinish() {
						// Cleared before onUploadFinish so that the hook can start another upload.
						isUpload = false;
						onUploadFinish(dialog);
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so neither hook runs.
		if (resultCode == RESULT_OK) {
			if (19 == requestCode) {
				onPictureResult(data);
			}

			if (requestCode == 3022) {
				// Reads the same extra key that toCropPhoto uses to send the source path.
				cropPhotoFinish(data.getStringExtra("extra_image_path"));
			}
		}
	}

	protected void onPictureResult(final Intent data) {
		if (data != null) {
            // Only the first path is used, even when several images were picked.
            ArrayList<String> paths = data.getStringArrayListExtra("picker_result");
            if (paths != null && paths.size() > 0) {

                final String path = paths.get(0).toString();
                Log.e("BaseActivity", "选择的图片Path:" + path);

                // An empty first path gives a toast instead of calling choosePhotoFinish; a null
                // intent or empty list does nothing.
                if (!AbStrUtil.isEmpty(path)) {
                    choosePhotoFinish(path);
                } else {
                    showToastMsg("未在存储卡中找到这个文件");
                }
            }
		}
	}

	/**
	 * The aspect ratio values go to the cropper as extras, and its result arrives under request
	 * 3022.
	 */
	protected void toCropPhoto(String sourcePath, int EXTRA_ASPECT_RATIO_X, int EXTRA_ASPECT_RATIO_Y) {
		Intent it = new Intent(this, ImageCropperActivity.class);
		it.putExtra("extra_image_path", sourcePath);

		it.putExtra("EXTRA_ASPECT_RATIO_X", EXTRA_ASPECT_RATIO_X);
		it.putExtra("EXTRA_ASPECT_RATIO_Y", EXTRA_ASPECT_RATIO_Y);
		startActivityForResult(it, 3022);
	}

	/**
	 * True from the transfer's onStart until its onFinish.
	 */
	public boolean isUpload() {
		return isUpload;
	}

}
