/*
 * Shows and edits the business card of the user whose phone number is stored in preferences. The
 * local Users row supplies name, phone and sex icon, then loadData fetches the card's id,
 * description, image id and city from the server and init renders them. The header's right button
 * opens MyInfoActivity, and its result replaces the shown fields. Tapping the card image starts a
 * chain of steps: picker (request 0x13), cropper (3022), file token via getToken, multipart
 * upload, then setCardiv saves the card with the new image id. The fields id, content, fid and
 * city hold the current card state that setCardiv sends.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.dynamiclayout.view.UserInfoView;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.listener.LoginSdkListener;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.PhotoPickerActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.views.HeaderSdkView;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {
    /**
     * Request code for MyInfoActivity; onActivityResult applies the edited card only for this code
     * with RESULT_OK.
     */
    private final static int EDIT_CARD = 1001;
    private UserInfoView userInfoView;
    private ImageView card_iv;
    private TextView nickname_tv, address_tv, phone_tv, desc_tv;
    private String id;//个人名片的id
    private LoginSdkListener loginListener = new LoginSdkListener(this);
    private String content;//个人名片上的描述
    /**
     * Card type from the server reply; it is written to the "type" preference unless the local
     * user type is "0".
     */
    private String type;
    private String fid;//名片图片的id
    private TextView tv_title;
    private String city;//个人名片上的地址
    private AbHttpUtil mAbHttpUtil;
    private Users users;
    private UsersDao usersDao;
    /**
     * Set in the upload listener's onStart and cleared in onFinish, so uploadCardFile ignores
     * calls while an upload is running.
     */
    private boolean isUpload;
    /**
     * Starts true and is cleared by toChoosePhotos2. It picks the cropper activity and the result
     * extra key, and getToken uploads only while it is false.
     */
    private boolean edit_head = true;

    @Override
    public void initUIData() {
        userInfoView = new UserInfoView(this);
        setContentView(userInfoView);
        initView();
        usersDao = new UsersDao(this);
        // The database is open only for this query and closed before the result is used.
        usersDao.startReadableDatabase();
        List<Users> lists = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(this)});
        usersDao.closeDatabase();
        if (lists != null && lists.size() > 0) {
            users = lists.get(0);
        } else {
            // The return is needed because finish does not stop this method, and users would be
            // null in the code below.
            finish();
            return;
        }
        SharePrefUtil.saveString(MyCardActivity.this, "uuname", users.getUname());
        Drawable man = null;
        // Sex "0" shows the girl icon and "1" the man icon; any other value leaves the address
        // line without an icon.
        if ("0".equals(users.getSex())) {
            man = getResources().getDrawable(R.drawable.girl);
        } else if ("1".equals(users.getSex())) {
            man = getResources().getDrawable(R.drawable.man);
        }
        if (man != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // intrinsic size first or nothing would appear.
            man.setBounds(0, 0, man
                    .getIntrinsicWidth(), man
                    .getIntrinsicHeight());
            address_tv.setCompoundDrawables(null, null, man, null);
            address_tv.setCompoundDrawablePadding(20);
        }
        if (!TextUtils.isEmpty(users.getUname())) {
            nickname_tv.setText(users.getUname());
            nickname_tv.setTextColor(Color.parseColor("#333333"));
            nickname_tv.setTextSize(16.67f);
        }
        // The phone shown comes from preferences, not from the Users row.
        phone_tv.setText(SdkSharedPreferenceGetData.getMyPhone(this));
        //请求网络。来获得信息
        loadData();
        // Stores "0" when the local user type is "0"; otherwise the fetched type is stored once
        // loadData replies.
        if ("0".equals(users.getType())) {
            SharePrefUtil.saveString(this, "type", "0");
        }
    }

    /**
     * Caches the header title and card view widgets in fields that init, loadData's reply and
     * onActivityResult write into later.
     */
    private void initView() {
        HeaderSdkView headerSdkView = userInfoView.getHeaderSdkView();
        ImageView iv_rightButton = headerSdkView.getIv_rightButton();
        iv_rightButton.setVisibility(View.VISIBLE);
        Drawable drawable = getResources().getDrawable(R.drawable.icon_bianji);
        headerSdkView.setRightDrawable(drawable);
        userInfoView.setCallAndContactsVisible(false);
        userInfoView.getBeizhu_tv().setVisibility(View.GONE);
        tv_title = headerSdkView.getTv_title();
        card_iv = userInfoView.getCard_iv();
        nickname_tv = userInfoView.getNickname_tv();
        address_tv = userInfoView.getAddress_tv();
        phone_tv = userInfoView.getPhone_tv();
        desc_tv = userInfoView.getDesc_tv();

        // 左或右按钮点击事件
        headerSdkView.setLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerSdkView.setRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改名片的信息
                Intent it = new Intent(MyCardActivity.this, MyInfoActivity.class);
                // Sends the current card state; these extras are null if loadData has not yet
                // filled the fields.
                it.putExtra("id", id);
                it.putExtra("content",content);
                it.putExtra("fid", fid);
                it.putExtra("city", city);
                it.putExtra("name", nickname_tv.getText()+"");
                startActivityForResult(it, EDIT_CARD);
            }
        });
    }

    /**
     * Called only from loadData's success branch. With fid "abc" the URL ends in
     * download/user/show?fid=abc&uphone= followed by the stored phone, and Picasso shows the
     * default icon until the image loads.
     */
    private void init() {
        //获取图片的路径
        String url = AppServiceUrl_SDK.FILE_URL + "download/user/show"+
                "?fid=" + fid + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(MyCardActivity.this);
        LogUtils.e("mm", "url2 =   " + url);
        tv_title.setText("我的名片");
        PicassoUtils.loadImage(url, getApplicationContext(), R.drawable.default_show_card_icon)
                .fit().into(card_iv);
        address_tv.setText(city);
        // content is set with optString, which never returns null, so the description is shown
        // each time this runs after loadData.
        if (content != null) {
            LogUtils.e("mm", "content = " + content);
            userInfoView.setDescTvVisible(true);
            desc_tv.setVisibility(View.VISIBLE);
            desc_tv.setText(content);
        }
    }

    /**
     * Requests the card with type "2" and, when a session id is stored, sends it as the PHPSESSID
     * cookie.
     */
    private void loadData() {
        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(this);
        if (sid != null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams params = new RequestParams();
        params.add("msisdn", SdkSharedPreferenceGetData.getMyPhone(MyCardActivity.this));
        params.add("type", "2");// 0正常，1为签名 2名片
        client.post(AppServiceUrl_SDK.usershowsel,//获取个人名片接口
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                        // The reply bytes are turned into a String with the platform charset, and
                        // unicode escapes are then converted before parsing.
                        String cn = CharacterConvertUtil.unicodeToUtf8(new String(responseBody));
                        try {
                            JSONObject jsonObject = new JSONObject(cn);
                            LogUtils.e("mm", "json = " + cn);
                            // Fields are filled only when "s" is "1" and "d" is an object; a
                            // missing "s" throws JSONException, which is caught below.
                            if (jsonObject.getString("s").equals("1") && jsonObject.optJSONObject("d") != null) {// ok
                                jsonObject = jsonObject.optJSONObject("d");
                                // getString throws if "id" is absent, so the other fields and init
                                // are skipped in that case.
                                MyCardActivity.this.id = jsonObject.getString("id");
                                content = jsonObject.optString("content");
                                fid = jsonObject.optString("fid");
                                city = jsonObject.optString("city");
                                type = jsonObject.optString("type");
                                SharePrefUtil.saveString(MyCardActivity.this, "type", "0"
                                        .equals(users.getType()) ? "0" : type);
                                init();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Failures are ignored, so the card fields stay null and only the local data
                    // is shown.
                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                    }
                });

    }

    @Override
    public void onHeaderRightButtonClick(View view) {
    }

    @Override
    public void setEventListener() {
        // A tap on the card image offers a dialog with one action, choosing a photo, and a cancel
        // item; both dismiss the dialog first.
        card_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final HooXinListDialog dialog = new HooXinListDialog(MyCardActivity.this);
                dialog.addItemButton("拍照或从手机相册选择", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        toChoosePhotos2();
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
    }

    @Override
    public void processAppLogic() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String path;
        // Request 99 relays a login outcome to loginListener: 0 cancels, 1 completes with phone
        // and cookies, and negative codes report an error.
        if (requestCode == 99) {
            switch (resultCode) {
                case 0:
                    loginListener.onCancel();
                    finish();
                    break;
                // finish only schedules closing, so the extras are still read and passed on after
                // it.
                case 1:
                    finish();
                    String phone = intent.getStringExtra("phone");
                    String[] cookies = intent.getStringArrayExtra("sessionId");
                    loginListener.onComplete(phone, cookies);
                    break;

                default:
                    if (resultCode < 0) {
                        // The error code defaults to -1 when the extra is missing.
                        int code = intent.getIntExtra("code", -1);
                        String msg = intent.getStringExtra("msg");
                        loginListener.onError(code, msg);
                    }
                    break;
            }
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // 19 equals 0x13, the request code toChoosePhotos2 uses to launch the picker.
                if (19 == requestCode) {
                    onPictureResult(intent);
                }
                // Both croppers return under 3022. The path key matches the one onPictureResult
                // sent: "PATH" for CropImageActivity, "extra_image_path" for ImageCropperActivity.
                if (requestCode == 3022) {
                    if (this.edit_head) {
                        path = intent.getStringExtra("PATH");
                    } else {
                        path = intent.getStringExtra("extra_image_path");
                    }
                    LogUtils.e("BaseActivity", "剪裁成功，图片路径为： = " + path);
                    getToken(path);
                }
            }
            // This switch runs after the checks above on every non-99 result; only EDIT_CARD acts,
            // so 19 and 3022 fall to default.
            switch (resultCode) {
                case Activity.RESULT_OK:
                    switch (requestCode) {
                        case EDIT_CARD:
                            LogUtils.e("mm", "setResult2+++++++++++++++++");
                            //得到新图片的fid
                            fid = intent.getStringExtra("fid");
                            content = intent.getStringExtra("content");
                            //然后使用picasso图片加载框架.将图片找出来
                            String url2 = AppServiceUrl_SDK.FILE_URL + "download/user/show"
                                    + "?fid=" + fid + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(this);
                            PicassoUtils
                                    .loadImage(url2, getApplicationContext(), R.drawable.default_show_card_icon).fit()
                                    .into(card_iv);
                            if (content != null) {
                                userInfoView.setDescTvVisible(true);
                                desc_tv.setText(content);
                            }
                            city = intent.getStringExtra("city");
                            address_tv.setText(city);
                            String name = intent.getStringExtra("name");
                            // An empty edited name falls back to the local user's phone number.
                            if (!TextUtils.isEmpty(name)) {
                                nickname_tv.setText(name);
                            } else {
                                nickname_tv.setText(users.getPhone());
                            }
                            break;
                        default:
                            break;
                    }
            }
        }


    }

    /**
     * Passed to the picker as select mode 0 with up to 9 images, though onPictureResult uses only
     * the first path.
     */
    private static final int SELECT_MODE = 0;
    private static final int SELECT_MAX = 9;

    /**
     * Clearing edit_head makes the later steps use ImageCropperActivity and lets getToken start
     * the upload.
     */
    public void toChoosePhotos2() {
        edit_head = false;
        int selectedMode;
        boolean showCamera;
        int maxNum;

        selectedMode = SELECT_MODE;
        showCamera = true;
        maxNum = SELECT_MAX;
        Intent intent = new Intent(this, SdkHuxinActivity.class);
        intent.putExtra(" ", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        // SdkHuxinActivity is told by class name to host PhotoPickerActivity.
        intent.putExtra("extra.className", PhotoPickerActivity.class.getName());
        startActivityForResult(intent, 0x13);
    }

    //上传名片图片
    public void uploadCardFile(String path, String token) {
        //是否已有上传线程在工作
        if (isUpload) {
            // A second call during an upload is only logged and the new path is dropped.
            Log.d("BaseActivity", "已经在后台上传了!");
        } else {
            // This local instance hides the field of the same name, so the field is not set here.
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            AbRequestParams params = new AbRequestParams();
            try {
                params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(MyCardActivity.this));
                params.put("tokens", token);
                params.put("data1", URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));
                params.put("data2", "100");
                File file = new File(path);
                // The file is sent under its own absolute path as the parameter name.
                params.put(file.getAbsolutePath(), file);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uploads go to AppServiceUrl.FILE_URL, while the card image URLs built in init and
            // onActivityResult use AppServiceUrl_SDK.FILE_URL.
            mAbHttpUtil.post(AppServiceUrl.FILE_URL + "upload/user/show", params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int i, String s) {
                    String unicodeToUtf8 = CharacterConvertUtil.unicodeToUtf8(s);
                    Log.d("BaseActivity", unicodeToUtf8);
                    try {
                        JSONObject jsonObject = new JSONObject(unicodeToUtf8);
                        // "d" holds JSON text, so it is parsed a second time to read "fileid",
                        // which becomes the new fid.
                        JSONObject getString = new JSONObject(jsonObject.getString("d"));
                        fid = getString.getString("fileid");
                        LogUtils.e("mm", "fid = " + fid);
                        String url2 = AppServiceUrl.FILE_URL + "download/user/show"
                                + "?fid=" + fid + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(MyCardActivity.this);
                        PicassoUtils.loadImage(url2, getApplicationContext(), R.drawable.card_default).fit().into(card_iv);             //然后保存自己名片的信息
                        // The new fid is saved with the current id, content and city, so the
                        // card's other fields are sent again unchanged.
                        setCardiv();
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
                public void onFailure(final int i, final String s, final Throwable throwable) {
                    Log.d("BaseActivity", "上传失败");
                    showToastMsg("上传失败");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    //进度
                    int progress = (int) (bytesWritten / (totalSize / 100));
                    Log.d("BaseActivity", "进度：" + progress);
                }

                @Override
                public void onFinish() {
                    isUpload = false;
                }
            });
        }
    }

    /**
     * Saves the card through usershowins with type "2". A missing id is sent as an empty string,
     * and content and city come from loadData or the last edit result.
     */
    private void setCardiv() {

        AsyncHttpClient client = new AsyncHttpClient();
        String sid = SdkSharedPreferenceGetData.getMySessionId(MyCardActivity.this);
        if (sid != null) {//sessionid
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }

        RequestParams params = new RequestParams();
        params.add("id", id == null ? "" : id);//个人名片的id
        params.add("msisdn", users.getPhone());//手机号
        params.add("fid", fid);//名片图片id
        params.add("content", content);//描述
        params.add("city", city);//城市
        params.add("type", "2");// 0正常，1为签名 2名片
        client.post(AppServiceUrl_SDK.usershowins,//保存个人名片接口
                params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
                        // This local content hides the field, so the reply text never replaces the
                        // card description.
                        String content = CharacterConvertUtil
                                .unicodeToUtf8(new String(responseBody));

                        LogUtils.e("mm", "content = " + content);
                        try {
                            JSONObject jsonObject = new JSONObject(content);
                            String str = jsonObject.getString("s");
                            // Only "s" equal to "1" shows the success toast; other replies and
                            // network failures give no message.
                            if (str.equals("1")) {
                                showToastMsg("修改成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                    }

                });
    }

    /**
     * Fetches an upload token through the base class's Volley requestQueue; path is kept for the
     * upload that follows.
     */
    private void getToken(final String path) {
        MyPostRequest request = new MyPostRequest("fileTokens/get",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            filterJson(response);                //判断json是否为空
                            String string = response.getString("s");
                            if (string.equals("1")) {//成功
                                // The token is the string in "d"; any parsing exception shows a
                                // toast instead.
                                String token = response.getString("d");
                                //成功了，然后去上传名片图片
                                if (!edit_head) {
                                    uploadCardFile(path, token);
                                }
                            }
                        } catch (Exception e) {
                            showToastException(e);
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToastVolleyError(error);
                    }
                });
        requestQueue.add(request);
    }

    /**
     * Handles the picker result and sends the first chosen path to a cropper under request 3022.
     */
    protected void onPictureResult(Intent data) {
        if (data == null) {
            return;
        }
        // An empty or missing list does nothing and shows no message.
        ArrayList<String> list = data.getStringArrayListExtra("picker_result");
        if (list != null && list.size() > 0) {
            String path = list.get(0).toString();
            Log.e("BaseActivity", "选择的图片Path:" + path);
            if (!AbStrUtil.isEmpty(path)) {
                // When edit_head is true, CropImageActivity gets the path under "PATH". Otherwise
                // ImageCropperActivity gets it under "extra_image_path" with a 9:6 aspect ratio,
                // which fits the card image.
                if (this.edit_head) {
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("PATH", path);
                    startActivityForResult(intent, 3022);
                } else {
                    Intent it = new Intent(this, ImageCropperActivity.class);
                    it.putExtra("extra_image_path", path);
                    it.putExtra("EXTRA_ASPECT_RATIO_X", 9);
                    it.putExtra("EXTRA_ASPECT_RATIO_Y", 6);
                    startActivityForResult(it, 3022);

                }
            } else {
                // Reached when the first path is empty, so no cropper is started.
                this.showToastMsg("未在存储卡中找到该文件");
            }
        }
    }

}
