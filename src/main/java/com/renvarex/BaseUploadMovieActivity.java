/*
 * Runs a two-step file upload for activity subclasses: getToken asks the server for an upload
 * token through the Volley request queue, and on success passes it to uploadFile, which posts the
 * file as multipart form data through AbHttpUtil. Each upload event is forwarded to an abstract
 * hook, so the subclass decides how the UI reacts and, once the upload starts, owns the dialog.
 * The isUpload flag makes uploadFile refuse a new upload while one is running.
 */
package com.renvarex;

import android.app.Dialog;
import android.content.Intent;
import android.util.Log;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.activity.MovieRecorderActivity;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONObject;

public abstract class BaseUploadMovieActivity extends BaseActivity {


    protected String fid;
    /**
     * True from the library's onStart callback until its onFinish callback; uploadFile checks it
     * and isUpload() exposes it.
     */
    private boolean isUpload;


    /**
     * These three BaseActivity hooks do nothing here; a subclass gives them bodies if it needs
     * them.
     */
    @Override
    public void initUIData() {

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }


    /**
     * Opens MovieRecorderActivity in a new task with the Xiu and count as extras, then finishes
     * this activity so it does not stay behind the recorder.
     */
    protected void toRecorderMovie(Xiu xiu, int count) {
        Intent recoder = new Intent(BaseUploadMovieActivity.this, MovieRecorderActivity.class);
        recoder.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        recoder.putExtra("xiu", xiu);
        recoder.putExtra("count", count);
        startActivity(recoder);
        finish();
    }

    /**
     * Called when an upload attempt ends, both from the library's onFinish and when building the
     * request fails, so the subclass is the one that dismisses the dialog.
     */
    protected abstract void onUploadFinish(final Dialog dialog);

    protected abstract void uploadSuccess(int statusCode, String content, Dialog dialog);

    /**
     * statusCode is 0 and error is the caught exception when the request could not be built
     * locally.
     */
    protected abstract void uploadFailure(int statusCode, String content, Throwable error);

    protected abstract void uploadProgress(long bytesWritten, long totalSize);


    protected abstract void choosePhotoFinish(String path);

    protected abstract void cropPhotoFinish(String fileUrl);


    /**
     * Posts to fileTokens/get; when the reply's s field is the string "1", its d field becomes the
     * token for uploadFile and the dialog stays open for the upload. Any other s, a missing field,
     * a thrown exception or a Volley error dismisses the dialog instead.
     */
    protected void getToken(final String path, final Dialog dialog) {
        String url = "fileTokens/get";
        MyPostRequest request = new MyPostRequest(url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject);
                            if (jsonObject.getString("s").equals("1")) {
                                String tokens = jsonObject.getString("d");
                                uploadFile(path, tokens, dialog);
                                return;
                            }

                        } catch (Exception e) {
                            showToastException(e);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        showToastVolleyError(volleyError);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                }
        );
        requestQueue.add(request);
    }


    /**
     * 上传文件
     *
     * @param path
     */
    public void uploadFile(final String path, final String tokens, final Dialog dialog) {
        LogUtils.e("mm", "uploadFile = " + path);
        // A running upload wins: the new request is dropped and its dialog is dismissed without
        // calling any hook.
        if (isUpload) {
            Log.d("BaseActivity", "已经在后台上传了!");
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(BaseUploadMovieActivity.this);

        AbRequestParams params = new AbRequestParams();
        try {
            // 实现参数传递
            params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(BaseUploadMovieActivity.this));
            params.put("tokens", tokens);
            params.put("data1", URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));//特殊字符需要转码
            params.put("data2", "100");
            File file = new File(path);
            // The form field name is the file's absolute path, so it differs from one file to the
            // next.
            params.put(file.getAbsolutePath(), file);

        } catch (Exception e) {
            // No AbHttpUtil callback will run for a request that was never built, so the failure
            // and finish hooks are called directly here.
            e.printStackTrace();
            uploadFailure(0, e.getMessage(), e);
            onUploadFinish(dialog);
            return;
        }
        mAbHttpUtil.post(AppServiceUrl.FILE_URL + "upload/user/show", params,
                new AbStringHttpResponseListener() {
                    // 获取数据成功会调用这里
                    @Override
                    public void onSuccess(int statusCode, String content) {
                        uploadSuccess(statusCode, content, dialog);
                    }

                    // 开始执行前

                    @Override
                    public void onStart() {
                        Log.d("BaseActivity", "开始上传");
                        isUpload = true;
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        Log.d("BaseActivity", "上传失败");
                        uploadFailure(statusCode, content, error);
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // The percentage uses integer division: with 5000 of 10000 bytes written,
                        // 10000 / 100 is 100 and 5000 / 100 gives 50.
                        Log.d("BaseActivity", "进度：" + (int) (bytesWritten / (totalSize / 100)));
                        uploadProgress(bytesWritten, totalSize);
                    }

                    @Override
                    public void onFinish() {
                        // Cleared before onUploadFinish, so that hook can start another upload.
                        isUpload = false;
                        onUploadFinish(dialog);
                    }

                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isUpload() {
        return isUpload;
    }
}
