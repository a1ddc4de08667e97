/*
 * Lets the user view, replace and save one show image with a caption. On start it asks
 * "usershow/sel" for the current show: a found record fills the caption and loads the image by
 * file id, and otherwise the upload button appears. Tapping the image opens a photo picker
 * (request 19), whose first pick goes to a 4:5 cropper (request 3022); the cropped file is shown
 * locally, kept in `path`, and `fid` is cleared. Saving either gets an upload token, uploads the
 * file and stores the returned id with the caption via "usershow/ins", or stores the existing
 * `fid` directly. Each callback that changes `fid` or `path` leaves at most one of them set.
 */
package com.renvarex.hooxin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.CharacterConvertUtil;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.hooxin.views.ProgressImageView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.PhotoPickerActivity;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonXiuActivity extends BaseActivity {

    // 上传按钮
    private LinearLayout linear_btnUpload;
    /**
     * Its height is set in initUIData from the screen width so the frame matches the 4:5 crop.
     */
    private FrameLayout frame_img;
    private EditText edit_content;

    private ProgressImageView iv_img;

    /**
     * Server file id of the show image on screen; null while a new crop is waiting to be uploaded
     * or when no show exists.
     */
    private String fid;
    /**
     * Local path of a cropped image not yet uploaded; when it is non-empty, toSave uploads it
     * before saving the caption.
     */
    private String path;
    /**
     * True from the upload's onStart until its onFinish, so a second save during that time does
     * not start another upload.
     */
    private boolean isUpload;

    private String inputAfterText; // 存储上一次字符串
    private int cursorPos; // 光标位置
    private boolean resetText; //　判断是否保持上次状态的中转变量

    @Override
    public void initUIData() {

        setContentView(R.layout.activity_personxiu);

        rightText("保存");

        frame_img = (FrameLayout) findViewById(R.id.frame_img);
        ViewGroup.LayoutParams lp = frame_img.getLayoutParams();
        // The height is the width minus an 80 dp margin, times 1.25, truncated to int: if the
        // remaining width is 800 px, the height is 1000 px, giving a 4:5 width-to-height box.
        lp.height = (int) ((DisplayUtil.getScreenWidth(this) - DynamicLayoutUtil.dip2px(this, 80))  * 1.25);
        frame_img.setLayoutParams(lp);

        edit_content = (EditText) findViewById(R.id.edit_content);
        linear_btnUpload = (LinearLayout) findViewById(R.id.linear_btnUpload);
        iv_img = (ProgressImageView) findViewById(R.id.iv_img);
    }

    @Override
    public void setEventListener() {
        // Tapping the image starts picking a new picture; the result comes back through
        // onActivityResult.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPublish(v);
            }
        });

        // The header's right text button, labelled in initUIData, triggers the save.
        tv_rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSave(v);
            }
        });

        edit_content.addTextChangedListener(new TextWatcher() {//文字限制
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                try {

                    // resetText absorbs the callbacks caused by the restoring setText below: that
                    // call fires beforeTextChanged, which then skips the snapshot, and
                    // onTextChanged, which clears the flag.
                    if (!resetText) {
                        if (count >= 2) { //表情符号的字符长度最小为2
                            // Uses start, which marks where the count new characters begin in s.
                            CharSequence input = s.subSequence(start, start + count);
                            // If the inserted characters contain emoji, the whole edit is undone
                            // rather than only the emoji being removed.
                            if (U.containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                edit_content.setText(inputAfterText);
                                // setText moves the selection, so the cursor is put back after the
                                // end of the restored text.
                                CharSequence text = edit_content.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // Clears the flag after the single onTextChanged caused by the restore, so
                        // the next real edit is checked again.
                        resetText = false;
                    }

                } catch (Exception e) {

                }


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

                if (!resetText) {
                    // The snapshot is taken before every user edit, so inputAfterText always holds
                    // the text as it was before the last change.
                    cursorPos = edit_content.getSelectionEnd();
                    // 这里用s.toString()而不直接用edit_contentc因为如果用edit_content做监听
                    // 第一个对象会改变，所以我们监听事先保存了当前的输入
                    inputAfterText = s.toString();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key event is reported as handled, so it does not act on the
                // field; IME actions arrive with a null event and fall through to false.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void processAppLogic() {

        // The dialog is handed to getShow, which dismisses it after success, failure or a parse
        // error.
        final Dialog proDialog = new HooXinProgressDialog(PersonXiuActivity.this).setTipMessage("正在同步服务器数据,请稍候...");
        proDialog.setCancelable(true);
        proDialog.show();

        getShow(proDialog );
    }


    /**
     * Status "1" loads the existing show, and "-1" means none exists yet. Any exception while
     * reading the reply also shows the upload button, so the user can still add one.
     */
    private void getShow(final Dialog dialog) {
        MyPostRequest postRequest = new MyPostRequest("usershow/sel", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject, false, false);
                    if (jsonObject.getString("s").equals("1")) {

                        // The "d" field holds a JSON object as a string, so it is parsed a second
                        // time.
                        JSONObject detailsJson = new JSONObject(jsonObject.getString("d"));
                        fid = detailsJson.getString("fid");
                        // Clearing path makes the next save use the server's fid instead of
                        // re-uploading an older local crop.
                        path = null;
                        has(fid, detailsJson.getString("content").toString(), false);
                    }

                    if (jsonObject.getString("s").equals("-1")) {
                        // 还没有秀  显示上传按钮
                        linear_btnUpload.setVisibility(View.VISIBLE);
                    }

                } catch (Exception e) {
                    linear_btnUpload.setVisibility(View.VISIBLE);
                    showToastException(e);
                    Toast.makeText(PersonXiuActivity.this,"服务器错误！",Toast.LENGTH_SHORT).show();
                }
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                linear_btnUpload.setVisibility(View.VISIBLE);
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        requestQueue.add(postRequest);
    }

    /**
     * Stores the file id and caption as the user's show. On success it shows the server message
     * "m" and reloads through getShow with the same dialog; that dialog is then dismissed here
     * right away, without waiting for the reload.
     */
    private void addShow(String fid,String content,final Dialog dialog) {
        MyPostRequest postRequest = new MyPostRequest("usershow/ins", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        showToastMsg(jsonObject.getString("m"));
                        getShow(dialog);
                    }

                } catch (Exception e) {
                    showToastException(e);
                }
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        postRequest.put("fid", fid);
        postRequest.put("content", content);
        requestQueue.add(postRequest);
    }
    /**
     * Asks for confirmation, then posts "usershow/del". On status "1" it clears fid and reloads
     * without a dialog, and a "-1" reply from that reload shows the upload button again.
     */
    public void delShow(View view) {
        HooXinAlertDialog dialog = new HooXinAlertDialog(PersonXiuActivity.this).setMessage("确定删除吗？").setRightButtonText("确定")
                .setRightButtonClickListener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MyPostRequest postRequest = new MyPostRequest(PersonXiuActivity.this, "usershow/del", new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                try {
                                    filterJson(jsonObject, true, false);
                                    if (jsonObject.getString("s").equals("1")) {
                                        fid = null;
                                        getShow(null);

                                    }

                                } catch (Exception e) {
                                    showToastException(e);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                showToastVolleyError(volleyError);
                            }
                        });

                        requestQueue.add(postRequest);
                    }
                }
                )
                .setLeftButtonText("取消");
        dialog.show();
    }



    /**
     * When isLocal is true, the first argument is a local file path rather than a server id, and
     * the image is read from disk. Otherwise the download URL is built from the id and the user's
     * stored phone number. Either way the upload button is hidden and the caption is replaced.
     */
    private void has(String fid,String text,boolean isLocal) {
        linear_btnUpload.setVisibility(View.GONE);
        edit_content.setText(text);

        if(isLocal) {
            Picasso.with(this).load(new File(fid)).fit()
                    .error(DynamicLayoutUtil.getDrawableFromAssets(this, "tupianfasongshibai.png"))
                    .into(iv_img);
        } else {
            String url = AppServiceUrl.FILE_URL + "download/user/show" + "?fid=" + fid
                    + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(this);
            Log.v("BaseActivity", url);
            PicassoUtils.loadImage(url, this, "tupianfasong.png").fit().into(iv_img);
        }
    }

    /**
     * Opens SdkHuxinActivity with PhotoPickerActivity's class name as an extra and waits on
     * request code 19. The picker allows up to 9 picks, but onPictureResult uses only the first.
     */
    public void toPublish(View view) {

        boolean showCamera = true;
        int selectedMode = 0;
        int maxNum = 9;

        Intent intent = new Intent(PersonXiuActivity.this, SdkHuxinActivity.class);
        intent.putExtra(" ", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("extra.className", PhotoPickerActivity.class.getName());

        startActivityForResult(intent, 19);
    }

    /**
     * Three cases: a pending crop (path set) is uploaded first; with no new image but an existing
     * fid, only the caption is saved; with neither, nothing is sent and the dialog is never shown.
     */
    public void toSave(View view) {

        final Dialog proDialog = new HooXinProgressDialog(PersonXiuActivity.this).setTipMessage("正在保存修改,请稍候...");
        proDialog.setCancelable(true);

        if (!AbStrUtil.isEmpty(path)) {//图片被修改过
            proDialog.show();
            getToken(path,proDialog);
        }else{//图片没有被修改
            if (!AbStrUtil.isEmpty(fid) ) {
                proDialog.show();
                addShow(fid, edit_content.getText().toString(),proDialog);
            }
        }
    }


    /**
     * Takes the first path from "picker_result" and sends it to ImageCropperActivity with a 4:5
     * aspect ratio under request code 3022. An empty path shows a toast instead of cropping.
     */
    protected void onPictureResult(Intent data) {
        if (data != null) {
            ArrayList<String> photos = data.getStringArrayListExtra("picker_result");

            if (photos != null && photos.size() > 0) {
                String picturePath = photos.get(0).toString();
                Log.e("BaseActivity", "选择的图片Path:" + picturePath);

                if (!AbStrUtil.isEmpty(picturePath)) {

                    // Sets cropFile to a timestamp-named .jpg under the photo save directory; the
                    // cropper is given only the source path.
                    cropFile = new File(FileUtil.getPhotosSavePath(PersonXiuActivity.this)
                            + File.separator + System.currentTimeMillis() + ".jpg");


                    Intent it = new Intent(PersonXiuActivity.this, ImageCropperActivity.class);
                    it.putExtra("extra_image_path", picturePath);
                    it.putExtra("EXTRA_ASPECT_RATIO_X", 4);
                    it.putExtra("EXTRA_ASPECT_RATIO_Y", 5);
                    startActivityForResult(it, 3022);

                } else {
                    showToastMsg("未在存储卡中找到这个文件");
                }
            }
        }
    }

    /**
     * 上传文件到文件服务器
     *
     * @param filePath 文件路径
     */
    public void uploadFile(String filePath,String tokens,final Dialog dialog) {

        // isUpload is set in onStart and cleared in onFinish. A call made while it is set dismisses
        // the caller's dialog and returns.
        if(isUpload) {
            Log.d("BaseActivity","已经在后台上传了!");
            if(dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        // 创建AbHttpUtil对象
        AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);

        //创建请求参数
        AbRequestParams params = new AbRequestParams();

        // If building the parameters throws, the error is only printed and the post below still
        // goes out with the parameters added so far.
        try {
            params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(this));
            params.put("tokens", tokens);
            params.put("data1", URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));
            params.put("data2", "100");

            // 上传文件
            File file = new File(filePath);
            // The file part is keyed by the file's absolute path.
            params.put(file.getAbsolutePath(), file);
        } catch (Exception e) {

            e.printStackTrace();

        }

        // 上传文件地址，文件名，参数
        mAbHttpUtil.post(AppServiceUrl.FILE_URL + "upload/user/show", params,
                new AbStringHttpResponseListener() {



                    @Override
                    public void onSuccess(int statusCode, final String content) {

                        // The raw response goes through CharacterConvertUtil.unicodeToUtf8 before
                        // it is parsed as JSON.
                        String s = CharacterConvertUtil.unicodeToUtf8(content);

                        Log.d("BaseActivity", s);

                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            JSONObject json = new JSONObject(jsonObject.getString("d"));
                            // The returned "fileid" becomes the current fid and path is cleared,
                            // so this image counts as saved on the server; addShow then stores it
                            // with the current caption.
                            fid = json.getString("fileid");
                            path = null;
                            addShow(fid,edit_content.getText().toString(),dialog);
                        } catch (JSONException e) {
                            showToastException(e);
                        }
                    }

                    @Override
                    public void onStart() {
                        Log.d("BaseActivity", "开始上传");
                        isUpload = true;
                    }

                    @Override
                    public void onFailure(int statusCode, String content, Throwable error) {
                        Log.d("BaseActivity", "上传失败");
                        showToastMsg("上传失败");
                    }

                    @Override
                    public void onProgress(long bytesWritten, long totalSize) {
                        // Integer division: with totalSize 50,000 the divisor is 500, so 12,500
                        // bytes written gives 25.
                        int progress = (int) (bytesWritten / (totalSize / 100));
                        iv_img.setProgress(progress);
                        Log.d("BaseActivity", "进度：" + progress);
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or failure, releasing the upload guard and closing
                        // the save dialog.
                        isUpload = false;
                        if(dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

    }
    /**
     * Gets an upload token from "fileTokens/get" and passes the "d" string to uploadFile. A
     * non-"1" status, a parse error or a network error only dismisses the dialog.
     */
    private void getToken(final String path, final Dialog dialog) {

        MyPostRequest postRequest = new MyPostRequest("fileTokens/get", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {

                        final String tokens = jsonObject.getString("d");
                        uploadFile(path,tokens,dialog);
                    } else if (dialog != null) {
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    showToastException(e);
                    if(dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                if(dialog != null) {
                    dialog.dismiss();
                }
            }
        });


        requestQueue.add(postRequest);

    }


    /**
     * Set in onPictureResult to a new target file before each crop.
     */
    File cropFile = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a cancelled picker or cropper leaves fid, path and the
        // image unchanged.
        if (resultCode == RESULT_OK) {

            if(19 == requestCode){
                onPictureResult(data);
            }

            if(requestCode == 3022){

               String path = data.getStringExtra("extra_image_path");

                // Storing the crop in path and clearing fid tells toSave that an upload is needed.
                this.path = path;
                fid = null;

                AbLogUtil.d(this,"剪裁成功，图片路径为： = " + path );
                // The caption is kept as typed, so changing the picture does not discard edited
                // text.
                has(path, edit_content == null ? "" : edit_content.getText().toString(),true);
            }




        }
    }
    @Override
    public void onHeaderLeftTvClick(View view) {

        super.onHeaderLeftTvClick(view);
    }


    @Override
    public void onBackPressed() {

        // Back is routed to the header's left-button handler, so both leave the screen the same
        // way.
        onHeaderLeftButtonClick(null);
    }
}
