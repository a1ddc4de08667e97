/*
 * Lets the user create or edit an entry made of one picture and a line of text, then saves it to
 * the server. The entry's id, file id and text come in through the Intent, and an id above zero
 * makes the save update that entry rather than add a new one. A newly picked photo is cropped to
 * 4:5 and kept as a local path until save. At save the base class upload runs first, and
 * uploadSuccess turns the returned file id into the add or update request. A picture already on
 * the server (fid set, path empty) is saved directly, and either request finishes the activity
 * with RESULT_OK when the server answers with status "1".
 */
package com.renvarex.hooxin.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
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

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.renvarex.BaseUploadImageActivity;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.util.CharacterConvertUtil;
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

public class NotDisturbAddActivity extends BaseUploadImageActivity {
    private LinearLayout linear_btnUpload;
    private EditText edit_content;
    private ProgressImageView iv_img;
    private FrameLayout frame_img;
    /**
     * Read from the Intent with -1 as the default; only values above zero send the save to
     * userdisturb/upt instead of userdisturb/ins.
     */
    private int id;
    /**
     * path is a cropped local image that still has to be uploaded, fid a file id the server
     * already holds; cropPhotoFinish clears fid and uploadSuccess clears path, so at most one of
     * them decides what toSave does.
     */
    private String path, fid;

    // 禁止emoji
 	private boolean resetText;
 	private int cursorPos;
 	/**
 	 * Snapshot of the whole text taken before each user edit, used to put the field back when an
 	 * emoji is inserted.
 	 */
 	private String inputAfterText;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_notdisturb_add);
        rightText("保存");

        frame_img = (FrameLayout) findViewById(R.id.frame_img);
        ViewGroup.LayoutParams lp = frame_img.getLayoutParams();
        // Height is 1.25 times the screen width less 80dp, the same 4:5 width-to-height shape used
        // for cropping; e.g. a 1080 px screen at density 3 gives (1080 - 240) * 1.25 = 1050 px.
        lp.height = (int) ((DisplayUtil.getScreenWidth(this) -
                DynamicLayoutUtil.dip2px(this, 80)) * 1.25);
        frame_img.setLayoutParams(lp);

        edit_content = (EditText) findViewById(R.id.edit_content);

        linear_btnUpload = (LinearLayout) findViewById(R.id.linear_btnUpload);
        iv_img = (ProgressImageView) findViewById(R.id.iv_img);

        // A missing extra leaves id at -1, which means a new entry is being added.
        id = getIntent().getIntExtra("id", -1);

        fid = getIntent().getStringExtra("fid");
        // processAppLogic later reads this text back out and passes it to has together with fid.
        edit_content.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void setEventListener() {
        iv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toChoosePhotos();
            }
        });

        tv_rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toSave(v);
            }
        });

        // beforeTextChanged records the text, and onTextChanged rolls it back if the inserted
        // characters contain an emoji; resetText stops the rollback's own setText from being
        // recorded or checked again.
        edit_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					if (!resetText) {
						if (count >= 2) {//表情符号的字符长度最小为2
							// start is where the change begins, so this slice is the count
							// characters just inserted.
							CharSequence input = s.subSequence(start, start + count);
							// Restoring with setText starts a second round of watcher calls; with
							// resetText set, that round skips the snapshot and only clears the
							// flag.
							if(U.containsEmoji(input.toString())){
								resetText = true;
								Toast.makeText(getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
								//是表情符号就将文本还原为输入表情符号之前的内容
								edit_content.setText(inputAfterText);
								CharSequence text = edit_content.getText();
								if (text instanceof Spannable) {
									Spannable spanText = (Spannable)text;
									Selection.setSelection(spanText, text.length());
						        }
						    }
						}
				 }else{
					 // Reached for the change made by the restore above, so the flag is cleared
					 // and the next real input is checked again.
					 resetText = false;
				 }
				}catch (Exception e) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Skipped during a restore so that inputAfterText keeps the text from before the
				// emoji was typed.
				if (!resetText) {
					cursorPos = edit_content.getSelectionEnd();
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
                // An Enter key event is reported as handled so the editor does not act on it;
                // other editor actions fall through to the default handling.
                if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void processAppLogic() {
        has(fid, edit_content.getText().toString(), false);
    }

    /**
     * fid is either a server file id (isLocal false) or a local file path (isLocal true); an empty
     * value shows the upload button instead of loading a picture.
     */
    private void has(String fid, String text, boolean isLocal){
        edit_content.setText(text);
        if (TextUtils.isEmpty(fid)){
            linear_btnUpload.setVisibility(View.VISIBLE);
        } else {
            linear_btnUpload.setVisibility(View.GONE);

            if (isLocal){
                Picasso.with(this).load(new File(fid)).fit()
                        .error(DynamicLayoutUtil.getDrawableFromAssets(this, "tupianfasongshibai.png"))
                        .into(iv_img);
            } else {
                // The download URL needs both the file id and the phone number stored in the SDK
                // preferences.
                String url =  AppServiceUrl.FILE_URL + "download/user/show" +
                        "?fid=" + fid
                        + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(this);
                Log.v("BaseActivity", url);

                PicassoUtils.loadImage(url, this, "tupianfasong.png")
                        .fit()
                        .into(iv_img);
            }
        }
    }

    public void toSave(View view) {
        // Empty text ends the save here, before any dialog is created.
        if (edit_content.getText().toString().length() <= 0) {
            showToastMsg("请说点什么...");
            return;
        }

        HooXinProgressDialog proDialog = new HooXinProgressDialog(this).setTipMessage("正在保存修改,请稍候...");
        if (id > 0) {
            proDialog.setTipMessage("正在进行保存,请稍候...");
        }
        proDialog.setCancelable(true);

        // A pending local image is uploaded first and saved from uploadSuccess; otherwise an
        // existing fid is saved at once. If both are empty, nothing is sent and the dialog is
        // never shown.
        if (!AbStrUtil.isEmpty(path)) {
            proDialog.show();
            getToken(path, proDialog);
        } else if (!AbStrUtil.isEmpty(fid)) {
            proDialog.show();
            if (id > 0) {
                uptShow(id, fid, edit_content.getText().toString(), proDialog); // 更新
            } else {
                addShow(fid, edit_content.getText().toString(), proDialog);
            }
        }
    }

    private void addShow(String fid, String content, final Dialog dialog) {
        MyPostRequest postRequest = new MyPostRequest("userdisturb/ins", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    // Only status "1" reports success and closes the screen; any other status
                    // leaves the user on the form.
                    if (jsonObject.getString("s").equals("1")) {
                        showToastMsg(jsonObject.getString("m"));
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    showToastException(e);
                }

                // This sits after the try/catch, so the dialog closes even when parsing the
                // response throws.
                if (dialog != null)
                    dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        postRequest.put("fid", fid);
        postRequest.put("content", content);
        requestQueue.add(postRequest);
    }

    private void uptShow(int id, String fid, String content, final Dialog dialog) {
        MyPostRequest postRequest = new MyPostRequest(
                "userdisturb/upt", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        showToastMsg(jsonObject.getString("m"));
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    showToastException(e);
                }
                if (dialog != null)
                    dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showToastVolleyError(volleyError);

                if (dialog != null)
                    dialog.dismiss();
            }
        });
        // The request takes string values, so the int id is turned into text here.
        postRequest.put("id", id + "");
        postRequest.put("fid", fid);
        postRequest.put("content", content);

        requestQueue.add(postRequest);
    }

    @Override
    protected void choosePhotoFinish(String path) {
        // The 4 and 5 give the same shape that initUIData sets for the image frame.
        toCropPhoto(path, 4, 5);
    }

    @Override
    protected void cropPhotoFinish(String path) {
        // Clearing fid makes the next save upload this new crop instead of reusing the old server
        // file.
        fid = null;
        this.path = path;
        has(path, edit_content.getText().toString(), true);
    }

    @Override
    protected void uploadSuccess(int statusCode, String content, Dialog dialog) {
        String s = CharacterConvertUtil.unicodeToUtf8(content);
        Log.d("BaseActivity", s);

        try {
            JSONObject jsonObject = new JSONObject(s);
            // Field "d" holds a JSON object encoded as a string, so it is parsed a second time to
            // reach "fileid".
            fid = new JSONObject(jsonObject.getString("d")).getString("fileid");
            path = null;

            if (id > 0) {
                uptShow(id, fid, edit_content.getText().toString(), dialog); // 更新
            } else {
                addShow(fid, edit_content.getText().toString(), dialog);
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
        // Bytes are divided by one hundredth of the total, e.g. 2500 of 5000 bytes gives 2500 / 50
        // = 50.
        int progress = (int) (bytesWritten / (totalSize / 100));
        iv_img.setProgress(progress);
    }

    @Override
    protected void onUploadFinish(Dialog dialog) {
        // Resets the progress overlay and closes the save dialog once the upload ends.
        iv_img.setProgress(0);

        if (dialog != null)
            dialog.dismiss();
    }
}
