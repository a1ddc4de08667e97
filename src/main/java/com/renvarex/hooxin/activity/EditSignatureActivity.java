/*
 * Edits the user's signature text, which arrives as the "content" extra along with id, phone, fid,
 * city and name; a counter shows how many of 30 characters remain. A TextWatcher undoes any
 * insertion of two or more characters that contains an emoji, and resetText lets the watcher
 * ignore its own setText. Tapping the header's right text posts a non-empty signature, with the
 * other fields and the session cookie, to AppServiceUrl_SDK.usershowins. A JSON reply whose "s" is
 * "1" returns RESULT_OK with the new "content" extra and finishes; a transport failure shows a
 * dialog.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.BaseActivity;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.U;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人签名
 */
public class EditSignatureActivity extends BaseActivity {

    private EditText sign_et;
    private TextView sign_et_count;
    private String id;//唯一ID
    private String phone;//手机号码
    private String city;
    private String content;
    private String name;
    private String fid;//用户登录后返回的一个标识串
    /**
     * 用来标识当EditText内容改变时，是否由于setText()还原文本引起的
     * 如果是setText()引起的，则值为true；若是用户输入引起的，则值为false
     */
    private boolean resetText;
    /**
     * 输入字符时光标的位置
     */
    private int cursorPos;
    /**
     * 改变前的字符串
     */
    private String inputAfterText;

    /**
     * 初始化UI数据
     */
    @Override
    public void initUIData() {
        setContentView(R.layout.activity_edit_signature);
        // Adds the "完成" header text; its taps arrive at onHeaderRightTvClick.
        rightText("完成");
        sign_et = (EditText) findViewById(R.id.sign_et);
        sign_et_count = (TextView) findViewById(R.id.sign_et_count);
        id = getIntent().getStringExtra("id");
        phone = getIntent().getStringExtra("msisdn");
        fid = getIntent().getStringExtra("fid");
        city = getIntent().getStringExtra("city");
        content = getIntent().getStringExtra("content");
        name = getIntent().getStringExtra("name");
        // The watcher is attached further down, so this first setText is never checked for emoji.
        sign_et.setText(content);
        try {
            if (!TextUtils.isEmpty(content)) {
                sign_et.setSelection(content.length());
                int l = content.toString().length();
                // The remaining count is 30 minus the length, e.g. a 12-character signature shows
                // 18.
                sign_et_count.setText(30 - l + "");
            }
        }catch (Exception e){
        }
        sign_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // The snapshot is taken before every user edit, so a rejected insertion rolls back
                // exactly that one edit.
                if (!resetText) {
                    // Saves the cursor before the edit.
                    cursorPos = sign_et.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, reverts included, so the counter always matches the
                // text on screen.
                int l = s.toString().length();
                sign_et_count.setText(30 - l + "");
                LogUtils.e("mm", "afterTextChanged l3 = " + l);

            }

            /**
             * 必须重写的TextWatcher方法
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                /**
                 * 注意，onTextChanged()会在afterTextChanged()之前调用 在onTextChange()方法中，
                 * 主要动作就是实现对输入表情的过滤
                 *
                 */
                try {
                    // 这里的s表示改变之后的整个字符串
                    if (!resetText) {
                        // Only insertions of two or more characters are checked, taken from
                        // start to start + count. Any exception in this block is swallowed
                        // and the edit is kept.
                        if (count >= 2) {// 表情符号的字符长度最小为2

                            // 提取出输入的表情
                            CharSequence input = s.subSequence(start, start
                                    + count);
                            if (U.containsEmoji(input.toString())) {
                                // The flag is set before setText because setText fires this
                                // watcher again; that nested call takes the else branch, clears
                                // the flag and skips the emoji check.
                                resetText = true;
                                Toast.makeText(getApplicationContext(),
                                        "不支持输入Emoji表情符号", Toast.LENGTH_SHORT)
                                        .show();
                                // 是表情符号就将文本还原为输入表情符号之前的内容
                                sign_et.setText(inputAfterText);
                                // The cursor is moved to the end of the restored text, not back to
                                // the saved cursorPos.
                                CharSequence text = sign_et.getText();
                                // 因为sign_et控件是可编程的，所以，要确保录入光标移到最后
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // Reached only for the change made by the watcher's own setText; clearing
                        // here makes the next user edit checked again.
                        resetText = false;
                    }
                }catch (Exception e){
                }
            }

        });
    }

    @Override
    public void onHeaderRightTvClick(View view) {
        String content = sign_et.getText().toString();
        // Empty text sends nothing, so a signature cannot be cleared through this button.
        if (!TextUtils.isEmpty(content)) {
            loadData(content);
            LogUtils.e("mm", content + "");
        }
    }

    /**
     * 处理UI时间监听
     */
    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
        // Sets the text again, using empty for null; if the watcher is already attached, this runs
        // through it like a user edit.
        sign_et.setText(content == null ? "" : content);
    }

    private void loadData(final String content) {
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(this);
        // The session id is sent as a PHPSESSID cookie only when one is stored.
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams params = new RequestParams();
        // id is the only field left out when null; the other text fields fall back to empty, while
        // phone is added as it is.
        if (id != null) {
            params.add("id", id);
        }
        name = name == null ? "" : name;
        // The name is capped at 10 characters, e.g. a 14-character name sends its first 10, and
        // the field keeps the shortened value for later sends.
        if (name.length() > 10) {
            name = name.substring(0, 10);
        }
        params.add("msisdn", phone);
        params.add("fid", fid == null ? "" : fid);
        params.add("content", content == null ? "" : content);
        params.add("city", city == null ? "" : city);
        // type is always "2" for this request.
        params.add("type", "2");
        params.add("name", name == null ? "" : name);
        LogUtils.e("mm", "params = " + params.toString() + "   fid=" + fid + "  id=" + id);
        client.post(AppServiceUrl_SDK.usershowins, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] arg2) {
                        // The body is decoded with the platform default charset, then passed
                        // through unicodeToUtf8 before JSON parsing.
                        String con = CharacterConvertUtil
                                .unicodeToUtf8(new String(arg2));
                        try {
                            JSONObject jsonObject = new JSONObject(con);
                            LogUtils.e("mm", "json = " + con);

                            if (jsonObject.getString("s").equals("1")) {
                                showToastMsg("修改签名成功");
                                Intent it = new Intent();
                                it.putExtra("content", content);
                                LogUtils.e("mm", "content1 = " + content);
                                setResult(RESULT_OK, it);
                                finish();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                        // Only transport or HTTP failures reach here; a valid reply whose "s" is
                        // not "1" shows nothing.
                        showDialogMsg("更改签名信息失败");
                    }

                });
    }
}
