/*
 * Static helpers that build and configure the app's dialogs. Two update paths query "app/filename"
 * for an APK name, store it in preferences and then download it, either through DownloadApkService
 * or in the foreground with a progress dialog and an install prompt. Other helpers build dialogs
 * for login loading, expired sessions, photo source choice, business card forwarding, nickname and
 * sex editing, and a plain notice. Most methods return a dialog for the caller to show, but
 * getMsgAndCloseDialog shows its own. The static fields below are shared by every nickname editor
 * this class builds.
 */
package com.renvarex.hooxin.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.ab.http.AbFileHttpResponseListener;
import com.ab.http.AbHttpUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.dialog.HooXinEditDialog;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.service.DownloadApkService;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ForwardCardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.U;

import java.io.File;

import org.json.JSONObject;

public class HooXinDialogUtil {

    /**
     * 更新版本Dialog
     */
    public static HooXinAlertDialog getVersionUpdateDialog (final BaseActivity context) throws Exception {
        // The message ends with the update notes stored in preferences, so they must be saved
        // before this dialog is built.
        HooXinAlertDialog dialog = new HooXinAlertDialog(context).setTitle("新版本 ").setMessage("(建议在WIFI下更新)\n" + "更新说明：\n" + MySharedPreferenceGetData.getVersionUpdateExplain());
        // The postpone button on the left is added only when the stored no-cancel flag is false,
        // and tapping it just calls setNextVersionUpdate.
        if (!MySharedPreferenceGetData.getVersionUpdateNoCancel()) {
            dialog.setLeftButtonText("以后再说").setLeftButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MySharedPreferenceSetData.setNextVersionUpdate();
                }
            });
        } else {
            dialog.setCenterButtonText("");
        }
        // 后台更新
        dialog.setCenterButtonText("后台更新").setCenterButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MyPostRequest postRequest = new MyPostRequest(
                    "app/filename", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            context.filterJson(jsonObject);
                            // 请求成功
                            if (jsonObject.getString("s").equals("1")) {
                                // "d" is read as a string and parsed a second time, so the server
                                // must send the payload as JSON text inside the field and not as a
                                // nested object.
                                String d = jsonObject.getString("d");
                                JSONObject jsonObject3 = new JSONObject(d);
                                String fileName = jsonObject3.getString("filename");
                                // An empty file name is ignored with no feedback, and the service
                                // is not started.
                                if (!AbStrUtil.isEmpty(fileName)) {
                                    MySharedPreferenceSetData.setVersionUpdateFileName(fileName);
                                    context.startService(new Intent(context, DownloadApkService.class));
                                }
                            }
                        } catch (Exception e) {
                            new HooXinAlertDialog(context).setMessage("下载失败！").setRightButtonText("知道了").show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        new HooXinAlertDialog(context).setMessage("下载失败！").setRightButtonText("知道了").show();
                    }
                });
                // The update id comes from preferences, and the request runs asynchronously on the
                // activity's shared Volley queue, so the dialog can close before the response
                // arrives.
                postRequest.put("id", MySharedPreferenceGetData.getVersionUpdateId());
                context.requestQueue.add(postRequest);
            }
        });
        // 获取最新版本的APP
        dialog.setRightButtonText("现在更新").setRightButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                nowDoanLoadVersionApk(context);
            }
        });
        // Not cancelable, so the dialog can only be left through one of its buttons.
        dialog.setCancelable(false);
        dialog.init();
        return dialog;
    }

    /**
     * 马上下载版本APK包
     */
    static void nowDoanLoadVersionApk(final BaseActivity context) {
        MyPostRequest postRequest = new MyPostRequest(
            "app/filename", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    context.filterJson(jsonObject);
                    // 请求成功
                    if (jsonObject.getString("s").equals("1")) {
                        String d = jsonObject.getString("d");
                        JSONObject jsonObject3 = new JSONObject(d);
                        String fileName = jsonObject3.getString("filename");
                        if (!AbStrUtil.isEmpty(fileName)) {
                            MySharedPreferenceSetData.setVersionUpdateFileName(fileName);
                            // Created here but shown only when the download's onStart fires, so a
                            // file that is already present never shows it.
                            final HooXinProgressDialog progressDialog = new HooXinProgressDialog(context);
                            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(context);
                            String url = FileUtil.getAppDownloadUrl();
                            Log.d("HooXinDialogUtil下载地址：", url);
                            // The local path is the download directory plus the name taken from
                            // the download URL, so a file left by an earlier run at that path
                            // skips the download and goes straight to the install prompt.
                            final File file = new File(FileUtil.getFileDownLoadPath(context) + FileUtil.getFileNameFromUrl(url));
                            // One prompt is built up front and shared by the already-present
                            // branch and the download success callback.
                            final HooXinAlertDialog dialog = new HooXinAlertDialog(context).setMessage("文件下载完成!开始安装?")
                                .setRightButtonText("安装").setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent resultIntent = new Intent();
                                        resultIntent.setAction("android.intent.action.VIEW");
                                        // A VIEW intent with the APK MIME type hands the file to
                                        // the system package installer, and NEW_TASK lets it start
                                        // from whatever context is passed.
                                        resultIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                                        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(resultIntent);
                                    }
                                }).setLeftButtonText("重新下载").setLeftButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Deleting first makes the recursive call fail its
                                        // existence check, so the file is fetched again instead of
                                        // the prompt reappearing.
                                        file.delete();
                                        nowDoanLoadVersionApk(context);
                                    }
                                });
                            if (file.exists()) {
                                dialog.show();
                            } else {
                                // Only starts when the file is absent, and the callbacks below
                                // drive the progress dialog on the way to the install prompt.
                                mAbHttpUtil.get(url, new AbFileHttpResponseListener() {
                                    @Override
                                    public void onSuccess(int statusCode, File file) {
                                        System.out.println("file:" + file.getPath());
                                        progressDialog.dismiss();
                                        dialog.show();
                                    }

                                    @Override
                                    public void onStart() {
                                        progressDialog.show();
                                    }

                                    @Override
                                    public void onFailure(int statusCode, String content, Throwable error) {
                                        // On failure the progress dialog is closed before the
                                        // alert so both are not left on screen.
                                        progressDialog.dismiss();
                                        new HooXinAlertDialog(context).setMessage("下载失败！").setRightButtonText("知道了").show();
                                    }

                                    @Override
                                    public void onProgress(long bytesWritten, long totalSize) {
                                        // Byte counts are cast to int for the progress bar, and
                                        // the tip uses whole kilobytes: 3,145,728 of 5,242,880
                                        // bytes reads as 3072 KB of 5120 KB, and integer division
                                        // drops any remainder.
                                        progressDialog.setMaxProgress((int) totalSize);
                                        progressDialog.setProgress((int) bytesWritten);
                                        progressDialog.setTipMessage("已下载：" + (bytesWritten / 1024) + " KB,共：" + (totalSize / 1024) + " KB");
                                    }

                                    @Override
                                    public void onFinish() {

                                    }
                                });
                            }
                        }
                    }
                }
                catch (Exception e) {
                    new HooXinAlertDialog(context).setMessage("下载失败！").setRightButtonText("知道了").show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                new HooXinAlertDialog(context).setMessage("下载失败！").setRightButtonText("知道了").show();
            }
        });
        // The same id parameter and queue as the background path, so both paths ask the server the
        // same question.
        postRequest.put("id", MySharedPreferenceGetData.getVersionUpdateId());
        context.requestQueue.add(postRequest);
    }


    /**
     * 登录loading进度框
     */
    public static HooXinProgressDialog getLoginLoadingDialog(Context context) {
        // Only sets the tip text; showing and dismissing are left to the caller.
        HooXinProgressDialog dialog = new HooXinProgressDialog(context).setTipMessage("正在登录中,请稍候...");
        return dialog;
    }

    /**
     * 会话过期,重新登录
     */
    public static HooXinAlertDialog getLoginSessionFailureDialog(final BaseActivity context) {
        // The only button calls the activity's ZhuXiao, and turning off cancel below means the
        // user cannot close the dialog without it.
        HooXinAlertDialog sessionFailure = new HooXinAlertDialog(context).setMessage("您的会话已过期,请重新登录！").setRightButtonText("登录")
            .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    System.out.println("会话过期：点击了确定");
                    context.ZhuXiao();
                }
            });
        sessionFailure.setCancelable(false);
        return sessionFailure;
    }

    /**
     * 拍照或从相册中选取照片
     */
    public static HooXinListDialog getPhoneOrCameraDialog(final Context context, final File file) {
        // Three rows: camera, album and cancel, and each row dismisses the list after acting.
        final HooXinListDialog dialog = new HooXinListDialog(context);
        dialog.addItemButton("拍照", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera row passes the target file while the album row passes null, and that
                // argument is the only difference between the two calls.
                CameraAndPhotoUtil.doPickPhotoAction(context, file);
                dialog.dismiss();
            }
        });
        dialog.addItemButton("相册中选取", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CameraAndPhotoUtil.doPickPhotoAction(context, null);
                dialog.dismiss();
            }
        });
        dialog.addItemButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }


    /**
     * 转发名片的Dialog
     */
    public static HooXinAlertDialog getForwardCardDialog(final Context context, final SdkContacts contacts) {
        // The message reads the contact's real name and number at build time, so a null contacts
        // throws here before any dialog exists.
        HooXinAlertDialog dialog = new HooXinAlertDialog(context).setMessage("您确定即将发送[" + contacts.getRealName() + "]" + contacts.getMsisdn() + "的呼信名片吗？")
            .setLeftButtonText("取消").setRightButtonText("确定").setRightButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirming opens SdkHuxinActivity with the class name of ForwardCardActivity
                    // under "extra.className" and the contact under "contact", so the contact type
                    // must be one putExtra accepts.
                    Intent intent = new Intent(context, SdkHuxinActivity.class);
                    intent.putExtra("extra.className", ForwardCardActivity.class.getName());
                    intent.putExtra("contact", contacts);
                    context.startActivity(intent);
                }
            });
        return dialog;
    }


    /**
     * 获取Msg,并设置点击确定后销毁Activity
     * @param msg
     */
    public static void getMsgAndCloseDialog(final BaseActivity context, String msg) {
        // Shown at once instead of returned, and its only button finishes the given activity.
        new HooXinAlertDialog(context).setMessage(msg).setRightButtonText("知道了").setRightButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.finish();
            }
        }).show();
    }

    /**
     * Holds the selection end captured before each edit, but only beforeTextChanged writes it.
     */
    private static int cursorPos;
    /**
     * Text as it stood before the latest change; the emoji filter restores it.
     */
    private static String inputAfterText;
    /**
     * Set just before the filter calls setText, so the watcher callbacks caused by that reset skip
     * both the snapshot and the check.
     */
    private static boolean resetText;

    /**
     * 获取EditText的Dialog
     *
     * @param defaultContent 默认的内容
     */
    public static HooXinEditDialog getEditTextEditDialog(final Context context, String defaultContent) {
        // Adds a centered, borderless EditText holding the current nickname, blocks emoji input
        // and asks for the soft keyboard.
        HooXinEditDialog dialog = new HooXinEditDialog(context).setTitle("修改昵称").setLeftButtonText("取消").setRightButtonText("确定");
        final EditText editText = new EditText(context);
        editText.setHint("请输入新的昵称");
        editText.setText(defaultContent);
        // 5 dp is turned into pixels for the current screen density before being used as padding
        // on all sides.
        int padding = (int) AbViewUtil.dip2px(context, 5);
        editText.setPadding(padding, padding, padding, padding);
        editText.setTextSize(14);
        editText.setHintTextColor(context.getResources().getColor(R.color.font_editText_hint));
        editText.setTextColor(context.getResources().getColor(R.color.font_text_black));
        editText.setGravity(Gravity.CENTER);
        editText.setBackgroundResource(0);
        // Moves the cursor to the end of the default text so typing appends to it.
        editText.setSelection(editText.getText().length());
        dialog.addView(editText);
        // 自动弹出键盘
        editText.requestFocus();
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Order per keystroke: beforeTextChanged saves the old text, this method
                    // checks the inserted chunk, and if it holds emoji the old text is put back.
                    // For example, adding a two-char emoji to "ab" gives start 2 and count 2, so
                    // the chunk from 2 to 4 is checked, the text goes back to "ab" and the cursor
                    // sits at 2.
                    if (!resetText) {
                        // Single-character inserts are never checked, since an emoji takes at
                        // least two chars.
                        if (count >= 2) {// 表情符号的字符长度最小为2
                            CharSequence input = s.subSequence(start, start + count);
                            if (U.containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                // 是表情符号就将文本还原为输入表情符号之前的内容
                                editText.setText(inputAfterText);
                                CharSequence text = editText.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        // Reached on the callback caused by the reset's setText, and clears the
                        // flag so the next real edit is checked again.
                        resetText = false;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Skipped during a reset so the snapshot keeps the text from before the emoji
                // rather than the text being restored.
                if (!resetText) {
                    cursorPos = editText.getSelectionEnd();
                    // 这里用s.toString()而不直接用s是因为如果用s，
                    // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                    // inputAfterText也就改变了，那么表情过滤就失败了
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // SHOW_FORCED asks for the keyboard even though the dialog is not yet on screen.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);

        return dialog;
    }


    /**
     * 获取RadioButton的选择Dialog
     *
     * @param sex     性别
     */
    public static HooXinEditDialog getSexRadioButtonEditDialog(Context context, String sex) {
        // Each button's tag holds the code it stands for ("1" male, "0" female, "2" secret), so a
        // caller can read the checked button's tag.
        HooXinEditDialog dialog = new HooXinEditDialog(context).setTitle("修改性别").setLeftButtonText("取消").setRightButtonText("确定");
        RadioGroup radioGroup = new RadioGroup(context);
        radioGroup.setGravity(Gravity.CENTER);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);
        RadioButton radioButtonMan = new RadioButton(context);
        radioButtonMan.setText("男");
        radioButtonMan.setTag("1");
        radioButtonMan.setTextColor(context.getResources().getColor(R.color.font_text_black));
        radioButtonMan.setBackgroundResource(0);
        // Padding and the margins below are raw pixels, not dp, so spacing changes with screen
        // density.
        radioButtonMan.setPadding(25, 0, 50, 0);
        radioButtonMan.setGravity(Gravity.CENTER);
        radioButtonMan.setButtonDrawable(R.drawable.radiobutton_general_selector);

        RadioButton radioButtonWoman = new RadioButton(context);
        radioButtonWoman.setText("女");
        radioButtonWoman.setTag("0");
        radioButtonWoman.setBackgroundResource(0);
        radioButtonWoman.setPadding(25, 0, 50, 0);
        radioButtonWoman.setGravity(Gravity.CENTER);
        radioButtonWoman.setTextColor(context.getResources().getColor(R.color.font_text_black));
        radioButtonWoman.setButtonDrawable(R.drawable.radiobutton_general_selector);

        RadioButton radioButtonSecurity = new RadioButton(context);
        radioButtonSecurity.setText("保密");
        radioButtonSecurity.setTag("2");
        radioButtonSecurity.setBackgroundResource(0);
        radioButtonSecurity.setPadding(25, 0, 0, 0);
        radioButtonSecurity.setGravity(Gravity.CENTER);
        radioButtonSecurity.setTextColor(context.getResources().getColor(R.color.font_text_black));
        radioButtonSecurity.setButtonDrawable(R.drawable.radiobutton_general_selector);

        // One LayoutParams object with 200 px left and bottom margins is shared by all three
        // buttons.
        LinearLayout.LayoutParams lly = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lly.setMargins(200, 0, 0, 200);
        radioGroup.addView(radioButtonMan, lly);
        radioGroup.addView(radioButtonWoman, lly);
        radioGroup.addView(radioButtonSecurity, lly);
        // "0" checks female and "1" checks male; any other value, including "2" or an empty
        // string, checks secret, and a null sex throws here.
        if (sex.equals("0")) {
            radioButtonWoman.setChecked(true);
        } else if (sex.equals("1")) {
            radioButtonMan.setChecked(true);
        } else {
            radioButtonSecurity.setChecked(true);
        }
        dialog.addView(radioGroup);
        return dialog;
    }

    /**
     * 无功能Dialog
     */
    public static HooXinAlertDialog normalDialog(BaseActivity context) throws Exception {
        // A notice with only a confirm button: title, center and left texts are set to empty
        // strings.
        final HooXinAlertDialog dialog = new HooXinAlertDialog(context);
        dialog.setTitle("").setMessage("正在秀的不允许删除");
        dialog.setCenterButtonText("");
        dialog.setLeftButtonText("");
        dialog.setRightButtonText("确定").setRightButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Dismisses explicitly, because the dialog below is not cancelable and this button
                // is the only way to close it.
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        return dialog;
    }
}
