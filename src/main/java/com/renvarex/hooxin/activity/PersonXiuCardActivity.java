/*
 * Edits or creates a personal show card: a 4:5 photo or video cover, a short label and a text,
 * sent to the server as a show that can be applied or cancelled. initUIData reads the Xiu and the
 * mode flags from the Intent; when a video path arrives it saves a thumbnail file and hands it to
 * getToken. processAppLogic then fills the form from an existing Xiu or starts a blank one. A
 * picked photo goes through choosePhotoFinish, then cropping, then cropPhotoFinish, which keeps
 * the local path. toSave hands that path to getToken, or posts directly through addShow when only
 * a server file id is held. uploadSuccess stores the returned id and calls addShow for image
 * shows. The shared fields fid, pFid, path and moviePicPath decide which branch each of these
 * steps takes.
 */
package com.renvarex.hooxin.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.renvarex.BaseUploadImageActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.CharacterConvertUtil;
import com.renvarex.hooxin.util.CropMoviePicUtil;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.hooxin.views.ProgressImageView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.U;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonXiuCardActivity extends BaseUploadImageActivity {
    /**
     * Shows the chosen photo or video thumbnail; uploadProgress and onUploadFinish also drive its
     * progress value.
     */
    private ProgressImageView iv_img;
    private FrameLayout frame_img;
    private Button btn_use;
    /**
     * fid is the server id of a photo, or a local file path while has() previews a fresh crop.
     * path is a cropped photo still waiting for upload. pFid is the cover id of a video show;
     * uploadSuccess fills it when a video thumbnail is uploaded, and has() loads the cover through
     * it.
     */
    private String fid, path, pFid;
    /**
     * Video path from the "VideoPaths" extra; when it is non-empty, initUIData, has, addShow and
     * uploadSuccess all take their video branches.
     */
    private String moviePicPath;
    /**
     * File written from moviePic at startup and uploaded so that the video gets a cover id.
     */
    private String mMovieBitmapFilePath;
    private Bitmap moviePic;
    private LinearLayout linear_btnUpload;
    private EditText edit_name,edit_content;
    /**
     * Number from the "count" extra; the label hint becomes 个人秀 followed by count + 1.
     */
    private int count;
    /**
     * start_flag value for the next addShow; toSave stores it here before an upload so that
     * uploadSuccess can pass it on.
     */
    private boolean isUse;
    /**
     * Stays true until processAppLogic finds an existing Xiu; it picks the progress message and
     * decides whether a successful toCancel closes the screen.
     */
    private boolean isFirst = true;
    /**
     * Set while the emoji filter restores the text, so that the watcher skips its own nested
     * callbacks.
     */
    private boolean resetText;
    private int cursorPos;
    private String inputAfterText;
    private Xiu xiu;
    /**
     * Either of these two flags turns the use button into a "next step" that opens
     * MoviePlayerActivity instead of saving here.
     */
    private boolean isMovieNextStep;
    private boolean isPicNext;
    private RelativeLayout rl_videoParentLayout;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_personxiu);
        rightText("");
        frame_img = (FrameLayout) findViewById(R.id.frame_img);
        ViewGroup.LayoutParams lp = frame_img.getLayoutParams();
        // The frame is 1.25 times as tall as it is wide, a 4:5 box that matches the crop ratio in
        // choosePhotoFinish. With a 1080 px screen and 80 dp = 240 px at 3x density, the height is
        // (1080 − 240) × 1.25 = 1050 px.
        lp.height = (int) ((DisplayUtil.getScreenWidth(this) - DynamicLayoutUtil.dip2px(this, 80)) * 1.25);
        frame_img.setLayoutParams(lp);
        edit_name = (EditText) findViewById(R.id.edit_name);
        edit_content = (EditText) findViewById(R.id.edit_content);
        linear_btnUpload = (LinearLayout) findViewById(R.id.linear_btnUpload);
        iv_img = (ProgressImageView) findViewById(R.id.iv_img);
        btn_use = (Button) findViewById(R.id.btn_use);
        rl_videoParentLayout = (RelativeLayout)findViewById(R.id.rl_video_parent);

        xiu = (Xiu) getIntent().getSerializableExtra("xiu");
        count = getIntent().getIntExtra("count", 0);

        moviePicPath = getIntent().getStringExtra("VideoPaths");
        isMovieNextStep = getIntent().getBooleanExtra("MovieNextStep", false);
        isPicNext = getIntent().getBooleanExtra("isPicNext", false);

        // Video mode: the header save button is hidden and the video overlay is shown.
        if (moviePicPath != null && !U.isEmptyString(moviePicPath)) {
            rightGone();
            rl_videoParentLayout.setVisibility(View.VISIBLE);

            moviePic = CropMoviePicUtil.getVideoThumb2(moviePicPath, 2);
            iv_img.setImageBitmap(moviePic);
            if (moviePic != null) {
                // The thumbnail file is named after the current time in milliseconds.
                mMovieBitmapFilePath = CropMoviePicUtil.bitmap2File(moviePic, System.currentTimeMillis() + "");
                final HooXinProgressDialog proDialog = new HooXinProgressDialog(this).setTipMessage("正在保存修改,请稍候...");
                if (isFirst) {
                    proDialog.setTipMessage("正在进行保存,请稍候...");
                }
                proDialog.setCancelable(true);

                // The thumbnail is uploaded at once; if no file could be written, the show is
                // still marked as a video.
                if (!AbStrUtil.isEmpty(mMovieBitmapFilePath)) {
                    proDialog.show();
                    getToken(mMovieBitmapFilePath, proDialog);
                } else {
                    xiu.setFile_type("1");
                }

            }
        }
    }

    @Override
    public void setEventListener() {
        // Tapping the preview offers three choices: record a video, take or pick a photo, or
        // cancel.
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HooXinListDialog dialog = new HooXinListDialog(PersonXiuCardActivity.this);
                dialog.addItemButton("拍视频", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        toRecorderMovie(xiu,count);
                    }
                });
                dialog.addItemButton("拍照或从手机相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        toPublish(v);
                    }
                });
                dialog.addItemButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // The header save stores the show without applying it, because isUse is false.
        tv_rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSave(false);
            }
        });
        btn_use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Next-step mode runs the same checks as toSave but forwards the form to
                // MoviePlayerActivity instead of saving.
                if (isMovieNextStep || isPicNext) {

                    String name = edit_name.getText().toString();
                    // An empty label falls back to the hint. With count 2 the hint "个人秀3" has 4
                    // characters and passes; with count 99, "个人秀100" has 6 characters and is
                    // rejected by the 5-character limit.
                    if (TextUtils.isEmpty(name)) {
                        name = edit_name.getHint().toString();
                    }
                    if (name.length() > 5) {
                        showToastMsg("个人秀标签不能超过5个字符");
                    } else if (TextUtils.isEmpty(fid) && TextUtils.isEmpty(path) && TextUtils.isEmpty(moviePicPath)) {
                        showToastMsg("请上传一张来电秀照片!");
                    } else {
                        String content = edit_content.getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            showToastMsg("请写两句什么吧!");
                        } else {
                            final HooXinProgressDialog proDialog = new HooXinProgressDialog(PersonXiuCardActivity.this).setTipMessage("正在保存修改,请稍候...");
                            if (isFirst) {
                                proDialog.setTipMessage("正在进行保存,请稍候...");
                            }
                            proDialog.setCancelable(true);


                            Intent intent = new Intent(PersonXiuCardActivity.this, MoviePlayerActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            // Video mode sends the video path, or the stored cover when there is
                            // none, plus pfid and isUse. Photo mode sends the crop path or the
                            // cover, and isPicPath is true when the cover was used.
                            if (isMovieNextStep) {
                                bundle.putString("picPath", moviePicPath == null ? xiu.getCover() : moviePicPath);
                                bundle.putString("pfid", pFid);
                                bundle.putBoolean("isUsed", isUse);
                            } else {
                                bundle.putString("picPath", path == null ? xiu.getCover() : path);
                                bundle.putBoolean("isPic", true);
                                bundle.putBoolean("isPicPath", path == null ? true : false);
                            }

                            bundle.putSerializable("xiu", xiu);
                            bundle.putString("edit_content", edit_content.getText().toString());
                            bundle.putBoolean("isFirstSet", true);
                            bundle.putString("name", name);

                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }

                } else {
                    // start_flag 1 means the show is applied, so the button cancels it; otherwise
                    // it saves and applies.
                    if (xiu.getStart_flag() == 1) {
                        toCancel();
                    } else {
                        toSave(true);
                    }
                }
            }
        });
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Takes a snapshot of the text before each edit, except for the edit made by the
                // restore below.
                if (!resetText) {
                    cursorPos = edit_content.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        //如果长度增加
                        if (count >= 2) {//表情符号的字符长度最小为2
                            // The new characters start at the position reported by this callback.
                            CharSequence input = s.subSequence(start, start + count);
                            if (U.containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                edit_content.setText(inputAfterText);
                                CharSequence text = edit_content.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // Puts the cursor at the end of the restored text.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        edit_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event is consumed, so no newline or action follows. A null event,
                // which comes from an IME action, gets the default handling.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void processAppLogic() {
        edit_name.setHint("个人秀" + (count + 1));
        // Editing an existing show: ids are copied, and has() shows the stored title as content
        // and loads the remote cover. With no Xiu, a blank one is created and the upload prompt is
        // shown.
        if (xiu != null) {
            isFirst = false;
            fid = xiu.getFid();
            pFid = xiu.getPfid();
            has(fid, xiu.getTitle(), false);
        } else {
            xiu = new Xiu();
            linear_btnUpload.setVisibility(View.VISIBLE);
        }
        edit_name.setText(xiu.getName());
    }

    private void addShow(String name, String fid, String pFid, String content, boolean isUse, final Dialog dialog) {

        // Posts the show to "usershow/ins". When the "s" field is "1", the show is marked applied
        // and the screen closes with RESULT_OK. Both listeners dismiss the dialog afterwards.
        MyPostRequest post = new MyPostRequest("usershow/ins", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        setResult(RESULT_OK);
                        xiu.setStart_flag(1);
                        btn_use.setText("取消应用");
                        finish();
                    }
                } catch (Exception e) {
                    showToastException(e);
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        // When not asked to apply, the current start_flag is kept. For example, toSave(false) on a
        // show with start_flag 1 still sends "1".
        if (!isUse) {
            if (xiu.getStart_flag() == 1) {
                isUse = true;
            } else {
                isUse = false;
            }
        }

        // An id of 0 means a new show, so an empty id is sent.
        post.put("id", xiu.getId() == 0 ? "" : xiu.getId() + "");
        post.put("type", "1");
        post.put("city", "");
        post.put("start_flag", isUse ? "1" : "0");
        post.put("name", name);
        post.put("pfid", AbStrUtil.isEmpty(pFid) ? "0" : pFid);
        post.put("fid", fid);
        post.put("content", content);
        // file_type is "1" when a video path is held or the show is already a video; otherwise it
        // is "0".
        if (!AbStrUtil.isEmpty(moviePicPath)) {
            post.put("file_type", "1");
        } else {
            if (xiu.getFile_type().equals("1")) {
                post.put("file_type", "1");
            } else {
                post.put("file_type", "0");
            }
        }


        requestQueue.add(post);
    }

    /**
     * Hides the upload prompt, fills the content, labels the button for the current mode and loads
     * the preview.
     */
    private void has(String fid, String text, boolean isLocal) {
        linear_btnUpload.setVisibility(View.GONE);
        edit_content.setText(text);

        if (isMovieNextStep || isPicNext) {
            btn_use.setText("下一步");
        } else {
            btn_use.setText(xiu.getStart_flag() == 1 ? "取消应用" : "应用");
        }
        if (fid != null) {
            // A fresh video shows its in-memory thumbnail. A stored video loads its cover via pFid
            // and shows the video overlay.
            if (moviePicPath != null && !U.isEmptyString(moviePicPath)) {
                iv_img.setImageBitmap(moviePic);
            } else {
                if (xiu.getFile_type().equals("1")) {
                    PicassoUtils.loadImage(AppServiceUrl.FILE_URL + "download/user/show" + "?fid=" + pFid + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(PersonXiuCardActivity.this), PersonXiuCardActivity.this, "tupianfasong.png")
                            .fit()
                            .into(iv_img);

                    rl_videoParentLayout.setVisibility(View.VISIBLE);

                } else {
                    // A fresh crop loads from the local file given as fid; a stored photo loads
                    // from the server by fid and the user's phone.
                    if (isLocal) {
                        Picasso.with(this).load(new File(fid)).fit().error(DynamicLayoutUtil.getDrawableFromAssets(this, "tupianfasongshibai.png")).into(iv_img);
                    } else {
                        String url = AppServiceUrl.FILE_URL + "download/user/show" + "?fid=" + fid + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(PersonXiuCardActivity.this);
                        Log.v("BaseActivity", url);
                        PicassoUtils.loadImage(url, PersonXiuCardActivity.this, "tupianfasong.png").fit().into(iv_img);
                    }

                    rl_videoParentLayout.setVisibility(View.GONE);

                }
            }
        }
    }

    public void toPublish(View view) {
        toChoosePhotos();
    }

    public void toSave(boolean isUse) {

        // Saving is refused while isUpload() reports true.
        if (isUpload()) {
            showToastMsg("后台正在上传！");
        } else {
            String name = edit_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                name = edit_name.getHint().toString();
            }
            if (name.length() > 5) {
                showToastMsg("个人秀标签不能超过5个字符");
            } else if (TextUtils.isEmpty(fid) && TextUtils.isEmpty(path) && TextUtils.isEmpty(moviePicPath)) {
                showToastMsg("请上传一张来电秀照片!");
            } else {
                String content = edit_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showToastMsg("请写两句什么吧!");
                } else {
                    final HooXinProgressDialog proDialog = new HooXinProgressDialog(PersonXiuCardActivity.this).setTipMessage("正在保存修改,请稍候...");
                    if (isFirst) {
                        proDialog.setTipMessage("正在进行保存,请稍候...");
                    }
                    proDialog.setCancelable(true);

                    // A pending local crop takes priority and is uploaded first, with isUse kept
                    // for uploadSuccess. Without one, an existing fid is posted at once.
                    if (!AbStrUtil.isEmpty(path)) {
                        proDialog.show();
                        this.isUse = isUse;
                        getToken(path, proDialog);
                    } else if (!AbStrUtil.isEmpty(fid)) {
                        proDialog.show();
                        addShow(name, fid, pFid, content, isUse, proDialog);
                    }
                }
            }
        }
    }

    public void toCancel() {
        // Posts showlv = 0 to "usershow/upt/showlv". On success, start_flag is reset and the
        // button reads "应用" again; the screen closes only for a first-time setup.
        MyPostRequest post = new MyPostRequest("usershow/upt/showlv", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        xiu.setStart_flag(0);
                        btn_use.setText("应用");
                        setResult(RESULT_OK);
                        if (isFirst) {
                            finish();
                        }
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
        post.put("showlv", "0");
        requestQueue.add(post);
    }

    @Override
    public void onHeaderLeftTvClick(View v) {
        super.onHeaderLeftTvClick(v);
        // Asks for confirmation before leaving with unsaved edits; only the right button calls
        // finish().
        final HooXinAlertDialog dialog = new HooXinAlertDialog(PersonXiuCardActivity.this).setMessage("有编辑的内容尚未保存,确定要退出吗？").setRightButtonText("确定").setRightButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).setLeftButtonText("取消").setLeftButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the header handler instead of super.onBackPressed, so leaving still
        // asks for confirmation. It also drops the thumbnail and the photo next-step flag.
        onHeaderLeftButtonClick(null);

        if (moviePic != null) {
            moviePic = null;
            isPicNext = false;
        }
    }

    @Override
    protected void choosePhotoFinish(String path) {
        // A 4:5 crop, matching the preview frame height set in initUIData.
        int ratioX = 4;
        int ratioY = 5;
        toCropPhoto(path, ratioX, ratioY);
    }

    @Override
    protected void cropPhotoFinish(String filePath) {
        // Clearing fid makes toSave upload the new crop instead of reusing the old file. The
        // screen switches to photo next-step mode and marks the show as an image.
        fid = null;
        path = filePath;
        isPicNext = true;
        isMovieNextStep = false;
        AbLogUtil.d(this, "剪裁成功，图片路径为： = " + path);
        xiu.setFile_type("0");
        has(path, edit_content == null ? "" : edit_content.getText().toString(), true);
    }

    @Override
    protected void uploadSuccess(int statusCode, String content, Dialog dialog) {

        // The reply is converted and parsed; its "d" field holds a nested JSON string whose
        // "fileid" is read.
        String s = CharacterConvertUtil.unicodeToUtf8(content);
        Log.d("BaseActivity", s);
        try {
            JSONObject jsonObject = new JSONObject(s);
            JSONObject object = new JSONObject(jsonObject.getString("d"));

            // A video thumbnail upload fills pFid; every other upload fills fid.
            if (xiu.getFile_type().equals("1") && !U.isEmptyString(moviePicPath)) {
                pFid = object.getString("fileid");
            } else {
                fid = object.getString("fileid");
            }

            String name = edit_name.getText().toString();
            if (TextUtils.isEmpty(name)) {
                name = edit_name.getHint().toString();
            }
            // Clearing path stops a later save from uploading the same file again.
            path = null;
            // Only image shows are posted here; a video upload just records pFid.
            if (xiu.getFile_type().equals("1")) {

            } else {
                if (xiu.getFile_type().equals("0")) {
                    addShow(name, fid, pFid, edit_content.getText().toString(), isUse, dialog);
                }
            }
        } catch (JSONException e) {
            showToastException(e);
        }
    }

    @Override
    protected void uploadFailure(int statusCode, String content, Throwable error) {
        showToastMsg("上传失败");
    }

    @Override
    protected void uploadProgress(long bytesWritten, long totalSize) {
        // Integer percentage: 5000 of 10000 bytes gives 5000 / (10000 / 100) = 50.
        int progress = (int) (bytesWritten / (totalSize / 100));
        iv_img.setProgress(progress);
    }

    @Override
    protected void onUploadFinish(Dialog dialog) {
        // Resets the progress display and dismisses the dialog passed in.
        iv_img.setProgress(0);
        if (dialog != null) {
            dialog.dismiss();
        }

    }
}
