/*
 * Shows a chat message that recommends an Android app, and drives downloading and installing that
 * app. setMessage fills the view in one of two ways. If the message content already holds a
 * package name, it parses the JSON in the message body. Otherwise it posts the package to the
 * server, stores the reply in the message and the database, and then calls itself again. The field
 * downLoadState is shared by the click handler, refreshUI and the download callbacks. refreshUI
 * reconciles it with whether the APK file is on disk and whether the package is installed, then
 * updates the status text and progress bar.
 */
package com.renvarex.hxsdk.views.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.views.NumberProgressBar1;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * app 推荐布局
 */
public class ChatAppView extends LinearLayout {

    public ChatAppView(Context context) {
        super(context);
        // The fixed tag lets the view be looked up with findViewWithTag.
        setTag("chat_app_view_tag");
        init();
    }

    /**
     * The click handler and refreshUI both switch on these codes. Installed (2) overrides every
     * other state whenever the package is found on the device.
     */
    private static final int State_DownLoadError = -2;// 下载错误
    private static final int State_DownLoadNo = -1;// 未下载
    private static final int State_DownLoaded = 1;// 正在下载完成.
    private static final int State_DownLoading = 0;// 正在下载中.
    private static final int State_install = 2;// 已安装.

    private ImageView iv_img;
    private TextView tv_name;
    private TextView tv_size;
    private TextView tv_progress;
    private TextView tv_recovery;
    /**
     * Stays null until a JSON reply is parsed. While it is null, a click only shows the
     * download-error toast.
     */
    private String apk_url = null;
    /**
     * Starts at not downloaded. It is written by refreshUI and by the download callbacks, so its
     * value at click time depends on the last of those to run.
     */
    private int downLoadState = State_DownLoadNo;
    private String name;
    private String size;
    /**
     * name and code together form the APK file name, through apkFileName.
     */
    private String code;
    /**
     * Taken from the message content and passed to CommonUtils.isInstalled to detect the installed
     * state.
     */
    private String packageName;
    private NumberProgressBar1 mProgressBar;

    private void init() {

        // Padding is 10dp on the left, top and right, and 5dp on the bottom.
        setPadding(DynamicLayoutUtil.dip2px(getContext(), 10), DynamicLayoutUtil.dip2px(getContext(), 10),
                DynamicLayoutUtil.dip2px(getContext(), 10), DynamicLayoutUtil.dip2px(getContext(), 5));

        setOrientation(LinearLayout.VERTICAL);

        // Layout tree: a top row holds the 38dp icon and an info column (the name, then a row of
        // size and status text). A bottom row holds the hidden recovery label and the hidden
        // progress bar.
        LinearLayout linear_top = new LinearLayout(getContext());
        linear_top.setOrientation(LinearLayout.HORIZONTAL);
        addView(linear_top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        iv_img = new ImageView(getContext());
        iv_img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        linear_top.addView(iv_img, new LinearLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 38),
                DisplayUtil.dip2px(getContext(), 38)));

        LinearLayout linear_info = new LinearLayout(getContext());
        linear_info.setOrientation(LinearLayout.VERTICAL);
        tv_name = new TextView(getContext());
        tv_name.setTextSize(14);
        tv_name.setMaxEms(10);
        tv_name.setSingleLine();
        tv_name.setEllipsize(TextUtils.TruncateAt.END);
        tv_name.setTextColor(Color.BLACK);
        tv_name.setGravity(Gravity.CENTER_VERTICAL);
        // The same weighted params object, with a 10dp left margin, is used for both the name and
        // the size/status row, so both are indented alike.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        layoutParams.setMargins(DynamicLayoutUtil.dip2px(getContext(), 10), 0, 0, 0);
        linear_info.addView(tv_name, layoutParams);

        LinearLayout linear_mark = new LinearLayout(getContext());
        linear_mark.setOrientation(LinearLayout.HORIZONTAL);
        tv_size = new TextView(getContext());
        tv_size.setTextSize(12);
        tv_size.setTextColor(Color.GRAY);
        tv_size.setGravity(Gravity.CENTER_VERTICAL);
        linear_mark.addView(tv_size, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        tv_progress = new TextView(getContext());
        tv_progress.setTextSize(14);
        tv_progress.setTextColor(Color.GRAY);
        tv_progress.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // This margin is 20 raw pixels, not dp, unlike the other spacing here.
        Params.setMargins(20, 0, 0, 0);
        linear_mark.addView(tv_progress, Params);
        linear_info.addView(linear_mark, layoutParams);

        linear_top.addView(linear_info,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout linear_bottom = new LinearLayout(getContext());
        linear_bottom.setOrientation(LinearLayout.HORIZONTAL);
        linear_bottom.setGravity(Gravity.CENTER_VERTICAL);

        new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tv_recovery = new TextView(getContext());
        tv_recovery.setTextSize(14);
        tv_recovery.setTextColor(Color.BLACK);
        tv_recovery.setGravity(Gravity.CENTER_VERTICAL);
        // Added hidden; nothing in this class makes it visible.
        tv_recovery.setVisibility(View.GONE);
        tv_recovery.setText("恢复下载");
        linear_bottom.addView(tv_recovery);

        if (mProgressBar == null) {
            mProgressBar = new NumberProgressBar1(getContext());
            mProgressBar.setVisibility(GONE);
            // The bar is a fixed 400 pixels wide and stays hidden until setProgress gets a value
            // strictly between 0 and the maximum.
            LinearLayout.LayoutParams mProgressParams = new LinearLayout.LayoutParams(400, LinearLayout.LayoutParams.WRAP_CONTENT);
            mProgressParams.setMargins(0, 5, 0, 0);
            mProgressBar.setLayoutParams(mProgressParams);
        }

        linear_bottom.addView(mProgressBar);
        addView(linear_bottom,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    /**
     * Binds a message to this view. It may run several times for the same message: again after the
     * server lookup, and again on each retry click.
     */
    public void setMessage(final SdkMessage sdkMessage) {
        packageName = sdkMessage.getContent();
        LogUtils.e("mm", "packagename2 = " + packageName);
        // Content of five or more characters is treated as an already resolved package name.
        // Anything shorter means the message body still holds the package to look up.
        if (packageName != null && packageName.length() >= 5) {
            try {
                Log.d(this.getClass().getName(), "需要解析的Json为：" + sdkMessage.getMessage());
                // Expected shape: {"s": int, "d": {"logo_url", "apk_url", "name", "code",
                // "size"}}. apk_url, name and code are read before s, so they are set even when s
                // reports no app.
                JSONObject jsonObject = new JSONObject(sdkMessage.getMessage());
                JSONObject d = jsonObject.getJSONObject("d");
                String logo_url = d.getString("logo_url");
                apk_url = d.getString("apk_url");
                name = d.getString("name");
                code = d.getString("code");
                size = d.getString("size");
                int s = jsonObject.getInt("s");
                LogUtils.e("mm", "apk_url = " + apk_url + " logo_url = " + logo_url);
                // An s of 1 or more shows the logo, name and size. Otherwise only the "not found"
                // text is shown.
                if (s >= 1) {
                    int pixels = DisplayUtil.dip2px(getContext(), 30);
                    Picasso.with(getContext())
                            .load(logo_url)
                            .fit().centerCrop()
                            .placeholder(
                                    DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasong.png"))
                            .error(
                                    DynamicLayoutUtil.getDrawableFromAssets(getContext(), "tupianfasongshibai.png"))
                            .into(iv_img);

                    tv_name.setText(name);
                    tv_size.setText(size);
                } else {
                    tv_name.setText("对方推荐的应用不存在");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The status text appears only when getIsMine is exactly 1, while clicks respond to
            // any nonzero value.
            if (sdkMessage.getIsMine() == 1) {
                tv_progress.setVisibility(View.VISIBLE);
            } else {
                tv_progress.setVisibility(View.GONE);
            }

            // Syncs the state with the disk and installed packages before the click listener is
            // attached.
            refreshUI();

            this.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sdkMessage.getIsMine() != 0) {
                        if (apk_url == null) {
                            Toast.makeText(getContext(), " 下载错误！", Toast.LENGTH_SHORT).show();
                        } else {
                            // Re-derives the state from disk first. For example, an error state
                            // with no file on disk becomes not downloaded before the switch runs.
                            File file = refreshUI();

                            switch (downLoadState) {
                                // Both the error and the not-downloaded state ask for
                                // confirmation, then download to name+code+".apk".
                                case State_DownLoadError:
                                    // 下载错误 再次尝试下载
                                    downLoadApp(apkFileName(name, code));
                                    break;
                                case State_DownLoadNo:
                                    // 未下载，开始下载
                                    downLoadApp(apkFileName(name, code));
                                    break;
                                case State_DownLoaded:
                                    // 安装应用。
                                    if (file.exists() && file.isFile()) {
                                        inistallApp(file, sdkMessage.getContent());
                                    }
                                    break;
                                case State_install:
                                    Toast toast = Toast.makeText(getContext(), " 程序已安装！", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 20, 20);
                                    toast.show();
                                    // 程序已安装
                                    break;
                                // Clicks are also disabled during a download by
                                // setClickable(false) in onProgress.
                                case State_DownLoading:
                                    // 正在下载中，不用处理
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
            });

        } else {
            // Placeholder contents shown until the package lookup answers.
            iv_img.setImageDrawable(null);
            tv_name.setText("获取中...");
            tv_size.setText("0M");

            AsyncHttpClient client = new AsyncHttpClient();
            String paksid = SdkSharedPreferenceGetData.getMySessionId(getContext());
            if (paksid != null) {
                // The stored session id is sent as a PHPSESSID cookie only when one exists.
                client.addHeader("Cookie", "PHPSESSID=" + paksid);
            }
            RequestParams params3 = new RequestParams();
            try {
                // In this branch the message body holds the package name to look up.
                params3.put("package", sdkMessage.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
            }
            client.post(AppServiceUrl_SDK.APCKAGEURL, params3, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    if (responseBody != null) {

                        // Copies the send status from the stored copy, so the update below writes
                        // the status already in the database rather than the one this object held.
                        SdkMessage sdkLocal = SdkMessageManager.getMessageOne(getContext(), sdkMessage.get_id());
                        if (sdkLocal != null) {
                            sdkMessage.setSendStatus(sdkLocal.getSendStatus());
                        }

                        String content = CharacterConvertUtil.unicodeToUtf8(new String(responseBody));
                        // Moves the package name into content and puts the JSON reply in message.
                        // That makes the recursive setMessage call take the parsing branch.
                        sdkMessage.setContent(sdkMessage.getMessage());
                        sdkMessage.setMessage(content);
                        LogUtils.e("mm", "sdkMessage = " + sdkMessage.getSendStatus());
                        SdkMessageDao sdkMessageDao = new SdkMessageDao(getContext());
                        sdkMessageDao.startWritableDatabase(false);
                        sdkMessageDao.update(sdkMessage);
                        sdkMessageDao.closeDatabase();
                        // Re-binds the now-updated message, which parses the JSON and installs the
                        // real click listener.
                        setMessage(sdkMessage);

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Replaces any click listener with one that retries the whole lookup through
                    // setMessage.
                    tv_name.setText("获取失败，点击重试");
                    ChatAppView.this.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            setMessage(sdkMessage);
                        }
                    });
                }
            });
        }

    }

    /**
     * Example: name "Foo", code "12" gives "Foo12.apk". getName keeps only the part after the last
     * separator, so "a/b" with "3" gives "b3.apk".
     */
    private static String apkFileName(String name, String code) {
        return new File(name + code + ".apk").getName();
    }

    /**
     * Recomputes downLoadState from disk and installed packages, updates the status text and bar,
     * and returns the expected APK file for callers to inspect.
     */
    private File refreshUI() {
        File file = new File(FileConfig.getFileDownLoadPath() + apkFileName(name, code));

        int progress = 0;
        // An existing file upgrades only the not-downloaded state to downloaded. Error and
        // downloading are kept while a file is present.
        if (file.exists() && file.isFile()) {
            if (downLoadState == State_DownLoadNo) {
                downLoadState = State_DownLoaded;
            }
        } else {
            // With no file on disk, every state, including error and downloading, falls back to
            // not downloaded.
            downLoadState = State_DownLoadNo;
        }

        if (CommonUtils.isInstalled(getContext(), packageName)) {
            downLoadState = State_install;
        }

        // There is no case for downloading, so the text and bar stay as onProgress last left them.
        switch (downLoadState) {
            case State_DownLoadError:
                tv_progress.setText("下载失败  ");
                setProgress(progress);
                break;
            case State_DownLoadNo:
                tv_progress.setText("未下载！ ");
                setProgress(0);
                setClickable(true);
                break;
            case State_DownLoaded:
                tv_progress.setText("已下载！");
                setProgress(progress);
                setClickable(true);
                break;
            case State_install:
                tv_progress.setText("已安装！");
                break;
        }
        return file;
    }

    /**
     * Offers three choices: cancel, delete the APK, or install it through CommonUtils.installApp.
     */
    private void inistallApp(final File file, final String packageName) {
        final HooXinAlertDialog dialog = new HooXinAlertDialog(getContext());
        dialog.setMessage("是否要安装" + name);
        dialog.addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).addButton("删除", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                file.delete();
                // Once the file is gone, refreshUI resets the state to not downloaded and clears
                // the bar.
                refreshUI();
            }
        }).addButton("安装", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.installApp(getContext(), file);

            }
        }).show();
    }

    /**
     * Downloading starts only after the user confirms in the dialog.
     */
    private void downLoadApp(final String filename) {
        final HooXinAlertDialog dialog = new HooXinAlertDialog(getContext());
        dialog.setMessage("是否要下载" + name).addButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).addButton("下载", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startLoadApk(filename);
            }
        }).show();
    }

    /**
     * The parameter shadows the name field. The target path is built exactly like refreshUI's, so
     * the existence checks there see the downloaded file.
     */
    private void startLoadApk(final String name) {
        AsyncHttpClient client = new AsyncHttpClient();

        File file = new File(FileConfig.getFileDownLoadPath());
        if (!file.exists()) {
            // mkdir creates only the last directory level of the download path.
            file.mkdir();
        }

        File file1 = new File(FileConfig.getFileDownLoadPath() + new File(name).getName());
        client.get(apk_url, new FileAsyncHttpResponseHandler(file1) {

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                // Setting downloaded before refreshUI keeps that state, because the file now
                // exists, unless the package turns out to be installed.
                downLoadState = State_DownLoaded;
                File file = refreshUI();
                // The system installer is opened directly only for files larger than 1024 bytes.
                if (file.exists() && file.length() > 1024) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    ChatAppView.this.getContext().startActivity(i);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File response) {
                // After a failure, refreshUI keeps the error state if a partial file remains, and
                // otherwise resets to not downloaded.
                downLoadState = State_DownLoadError;
                refreshUI();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);

                // Multiplies as long before dividing and casting. For example, 512000 of 2048000
                // bytes gives 512000*100/2048000 = 25.
                int progress = (int) (bytesWritten * 100 / totalSize);
                downLoadState = State_DownLoading;
                tv_progress.setText("下载中");
                setProgress(progress);
                // Clickability comes back through refreshUI in the not-downloaded and downloaded
                // cases.
                setClickable(false);

            }

        });

    }

    /**
     * Values of 0 or below, or at or above the bar maximum, hide the bar and reset it to 0. So a
     * finished download (100 when the maximum is 100) hides it.
     */
    private void setProgress(int Progress) {
        if (Progress > 0 && Progress < mProgressBar.getMax()) {
            mProgressBar.setVisibility(VISIBLE);
            mProgressBar.setProgress(Progress);
        } else {
            mProgressBar.setVisibility(GONE);
            mProgressBar.setProgress(0);
        }
    }
}
