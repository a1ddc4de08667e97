/*
 * Shows and edits the signed-in user's profile. Name, phone and sex come from the local UsersDao
 * table, keyed by the stored phone. The card text, card image id and city come either from the
 * launching Intent or from a server query. Edit screens are opened with startActivityForResult,
 * and onActivityResult writes their answers to the views, the local database or the server. A
 * photo runs through picker (19), cropper (3022), token request and upload: edit_head picks head
 * image or card image at each step, and isUpload blocks a second upload while one runs. Leaving
 * returns the card fields to the caller.
 */
package com.renvarex.hooxin.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.squareup.picasso.Picasso;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.listener.LoginSdkListener;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.CharacterConvertUtil;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.PhotoPickerActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivity extends BaseActivity {

    private static final String tag = "MyInfoActivity";
    /**
     * Request codes for the edit screens. onActivityResult also handles 19 for the photo picker,
     * 3022 for both croppers and 99 for the login result.
     */
    private static final int EDIT_NAME = 1001;
    private static final int EDIT_SEX = 1002;
    private static final int EDIT_SIN = 1003;
    private static final int EDIT_ADDRESS = 1004; //编辑所在地址


    /**
     * Opened with startReadableDatabase or startWritableDatabase and closed again around every
     * single read or write; no connection is kept between calls.
     */
    private UsersDao usersDao;
    /**
     * Assigned in processAppLogic and used by uploadFile; uploadCardFile takes its own instance
     * instead.
     */
    private AbHttpUtil mAbHttpUtil;
    private ImageView iv_header;
    private TextView tv_name;
    private TextView tv_phone;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_card;

    private String imgHeaderPath = "";

    /**
     * Starts as an empty Users so the getters work before getMyInfo finds a row. Replaced by the
     * first row whose phone matches the stored phone.
     */
    private Users users = new Users();
    private ImageView iv_card;
    private File f;
    /**
     * content, fid and city are the card fields. They are filled from the Intent, loadData, the
     * card upload or the edit screens, then sent by setCardiv and returned by setResult.
     */
    private String content;
    private String fid;
    private String id;
    private String city;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_myinfo);
        usersDao = new UsersDao(MyInfoActivity.this);
        iv_header = (ImageView) findViewById(R.id.progressImageView);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_card = (TextView) findViewById(R.id.tv_card);
        iv_card = (ImageView) findViewById(R.id.iv_card);

        // id is passed on to the signature editor and to setCardiv, but takes no part in the
        // decision below.
        id = getIntent().getStringExtra("id");
        content = getIntent().getStringExtra("content");
        fid = getIntent().getStringExtra("fid");
        city = getIntent().getStringExtra("city");

        // The server is asked only when all three values are missing or empty. A single non-empty
        // value is enough to use the passed values as they are; for example, a city alone leaves
        // the card text empty.
        if (TextUtils.isEmpty(content) && TextUtils.isEmpty(fid) && TextUtils.isEmpty(city)) {
            // 如果intent不存在这些值，就去服务器拿数据
            loadData();
        } else {
            // 使用传入的数据
            tv_card.setText(content);
            // Card image address, built the same way in loadData and uploadCardFile. An empty fid
            // still yields a "fid=" parameter, and the placeholder shows if the load fails.
            String path = AppServiceUrl.FILE_URL
                    + "download/user/show"
                    + "?fid=" + fid
                    + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this);

            PicassoUtils.loadImage(path, MyInfoActivity.this, R.drawable.card_default)
                    .fit().into(iv_card);
            tv_address.setText(city);
        }

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
        // Fills users from the database, so the edit screens opened later can prefill name, sex
        // and phone from it.
        getMyInfo();


        // w is 40dp in pixels. resize plus centerCrop fill a w by w square before MaskTransform
        // shapes it.
        int w = DynamicLayoutUtil.dip2px(this, 40);
        String url = FileUtil.getImageHeaderUrl(this);

        PicassoUtils.loadImage(url, this, R.drawable.img_header)
                .resize(w, w)
                .centerCrop()
                .transform(new MaskTransform(this, url, w))
                .into(iv_header);

        mAbHttpUtil = AbHttpUtil.getInstance(this);
    }

    /**
     * Head-image entry point: edit_head true sends the picked image through CropImageActivity and
     * then uploadFile.
     */
    public void toChoosePhotos(View view) {
        edit_head = true;

        boolean showCamera = true;
        int selectedMode = 0;
        int maxNum = 9;

        Intent intent = new Intent(MyInfoActivity.this, SdkHuxinActivity.class);

        intent.putExtra(" ", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("extra.className", PhotoPickerActivity.class.getName());

        // onPictureResult uses only the first entry of picker_result, so a single image is used
        // whatever max_num allows.
        startActivityForResult(intent, 19);
    }

    /**
     * Card-image entry point. It uses the same request code 19 as toChoosePhotos, and only
     * edit_head tells the two apart, so the flag must be set before the picker opens.
     */
    public void toChoosePhotos2(View view) {
        edit_head = false;

        boolean showCamera = true;
        int selectedMode = 0;
        int maxNum = 9;

        Intent intent = new Intent(MyInfoActivity.this, SdkHuxinActivity.class);

        intent.putExtra(" ", showCamera);
        intent.putExtra("select_mode", selectedMode);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("extra.className", PhotoPickerActivity.class.getName());

        startActivityForResult(intent, 19);
    }

    /**
     * 选择所在地
     *
     * @param view
     */
    public void toGetAddress(View view) {
        Intent it = new Intent(MyInfoActivity.this, CityActivity.class);
        // CityActivity answers with result code 999 rather than RESULT_OK, and onActivityResult
        // checks for exactly that pair.
        startActivityForResult(it, EDIT_ADDRESS);
    }

    /**
     * 修改姓名
     *
     * @param view
     */
    public void toModifyName(View view) {

        Intent it = new Intent(MyInfoActivity.this, EditUserNameActivity.class);
        // Current name and sex are passed so the editor can prefill them; only "nickname" is read
        // back under EDIT_NAME.
        it.putExtra("nickname", users.getUname());
        it.putExtra("sex", users.getSex());
        startActivityForResult(it, EDIT_NAME);
    }

    /**
     * 修改性别
     *
     * @param view
     */
    public void toModifySex(View view) {
        Intent it = new Intent(MyInfoActivity.this, EditSexActivity.class);
        // Same extras as the name editor; only "sex" is read back under EDIT_SEX.
        it.putExtra("nickname", users.getUname());
        it.putExtra("sex", users.getSex());
        startActivityForResult(it, EDIT_SEX);
    }

    /**
     * 跳转到名片详情编辑页面
     *
     * @param view
     */
    public void toSign(View view) {
        Intent it = new Intent(MyInfoActivity.this, EditSignatureActivity.class);
        // All card fields and id go to the editor, but only "content" is read back under EDIT_SIN.
        it.putExtra("msisdn", users.getPhone());  // 当前用户手机号
        it.putExtra("id", id);
        it.putExtra("fid", fid);
        it.putExtra("city", city);
        it.putExtra("content", content);
        it.putExtra("name", users.getUname());
        startActivityForResult(it, EDIT_SIN);
    }

    /**
     * Posts the new nickname and sex. The local copy is changed only after the server answers "s"
     * equal to "1"; other answers leave everything unchanged.
     */
    private void toModifyInfo(final String uname, final String sex) {

        MyPostRequest postRequest =
                new MyPostRequest(MyInfoActivity.this, "user/login/edinfo", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject);
                            // getString throws when "s" is missing; the catch below turns that
                            // into a toast.
                            if (jsonObject.getString("s").equals("1")) {
                                users.setUname(uname);
                                users.setSex(sex);

                                // The database is updated before getMyInfo, because getMyInfo
                                // rereads users from the database and would otherwise show the old
                                // name and sex again.
                                usersDao.startWritableDatabase(false);
                                usersDao.update(users);
                                usersDao.closeDatabase();

                                getMyInfo();
                                showToastMsg("修改成功");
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

        // The server field for the name is "nname", not "uname".
        postRequest.put("nname", uname);
        postRequest.put("sex", sex);

        requestQueue.add(postRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Handled apart from the 99/else split below, since the city answer comes with result code
        // 999, which the RESULT_OK checks would skip.
        if (resultCode == 999 && requestCode == EDIT_ADDRESS) {
            city = intent.getStringExtra("cityandCode");
            // Keeps the second comma-separated part, e.g. "a,b" gives "b", so the extra must hold
            // at least one comma.
            city = city.split(",")[1];
            LogUtils.e("mm", "city = " + city);
            // The new city is sent to the server right away through setCardiv, together with the
            // current card fields.
            tv_address.setText(city);
            //修改输入框内容之后,上传之后
            setCardiv();
        }

        // Login result: 0 cancels, 1 completes with the phone and session array, negative codes
        // report an error, and other positive codes are ignored.
        if (requestCode == 99) {
            switch (resultCode) {
                case 0:
                    loginListener.onCancel();
                    finish();
                    break;
                case 1:
                    // finish only schedules the close, so the extras below are still read and
                    // passed on.
                    finish();
                    String phone = intent.getStringExtra("phone");
                    String[] phones = intent.getStringArrayExtra("sessionId");
                    loginListener.onComplete(phone, phones);
                    break;
                default:
                    if (resultCode < 0) {
                        loginListener.onError(intent.getIntExtra("code", -1), intent.getStringExtra("msg"));
                    }
                    break;
            }
        } else {

            if (resultCode == Activity.RESULT_OK) {

                // Picker answer: onPictureResult starts one of the croppers, which answers with
                // 3022.
                if (19 == requestCode) {
                    onPictureResult(intent);
                }

                // 剪裁完成，上传图片
                if (requestCode == 3022) {

                    // Each cropper was started with its own extra key, so edit_head chooses which
                    // key to read back.
                    String fileFullPath;
                    if (edit_head) {
                        fileFullPath = intent.getStringExtra("PATH");
                    } else {
                        fileFullPath = intent.getStringExtra("extra_image_path");
                    }

                    LogUtils.e(tag, "剪裁成功，图片路径为： = " + fileFullPath);

                    // The upload needs a token first; getToken fetches it and then starts the
                    // matching upload.
                    getToken(fileFullPath);
                }


                if (resultCode == Activity.RESULT_OK) {
                    switch (requestCode) {
                        case EDIT_NAME:
                            String strUname = intent.getStringExtra("nickname");
                            // An empty nickname leaves both the view and the database untouched.
                            if (!TextUtils.isEmpty(strUname)) {
                                users.setUname(strUname);
                                tv_name.setText(strUname);

                                usersDao.startWritableDatabase(false);
                                usersDao.update(users);
                                usersDao.closeDatabase();
                            }
                            break;

                        case EDIT_SEX:
                            String strSex = intent.getStringExtra("sex");
                            if (!TextUtils.isEmpty(strSex)) {
                                users.setSex(strSex);
                                // Same mapping as getMyInfo: "0" and "1" get their labels, and any
                                // other value shows the third label.
                                if (strSex.equals("0")) {
                                    tv_sex.setText("女");
                                } else if (strSex.equals("1")) {
                                    tv_sex.setText("男");
                                } else {
                                    tv_sex.setText("保密");
                                }

                                usersDao.startWritableDatabase(false);
                                usersDao.update(users);
                                usersDao.closeDatabase();
                            }
                            break;

                        case EDIT_SIN:
                            // Only the field and view change here; the new text reaches the server
                            // the next time setCardiv runs.
                            content = intent.getStringExtra("content");
                            LogUtils.e("mm", "content = " + content);
                            tv_card.setText(content);
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * 选择图片并剪切
     *
     * @param data
     */
    protected void onPictureResult(Intent data) {
        // A null Intent or an empty picker list ends the flow silently.
        if (data != null) {
            ArrayList<String> list = data.getStringArrayListExtra("picker_result");
            if (null != list && list.size() > 0) {
                String imgFullPath = list.get(0).toString();
                Log.e("MyInfoActivity", "选择的图片Path:" + imgFullPath);
                // A path that AbStrUtil treats as empty shows a toast instead of opening a
                // cropper.
                if (!AbStrUtil.isEmpty(imgFullPath)) {
                    if (edit_head) {
                        Intent intent = new Intent(MyInfoActivity.this, CropImageActivity.class);
                        intent.putExtra("PATH", imgFullPath);
                        startActivityForResult(intent, 3022);
                    } else {
                        // The card cropper is asked for a 9 by 6 aspect ratio; the head cropper
                        // gets only the path.
                        Intent it = new Intent(MyInfoActivity.this, ImageCropperActivity.class);
                        it.putExtra("extra_image_path", imgFullPath);
                        it.putExtra("EXTRA_ASPECT_RATIO_X", 9);
                        it.putExtra("EXTRA_ASPECT_RATIO_Y", 6);
                        startActivityForResult(it, 3022);
                    }
                } else {
                    showToastMsg("未在存储卡中找到这个文件");
                }
            }

        }
    }

    /**
     * 上传头像
     *
     * @param fileFullPath
     */
    public void uploadFile(String fileFullPath, String token) {

        // isUpload is shared with uploadCardFile, so a running card upload also blocks a head
        // upload.
        if (isUpload) {
            showToastMsg("图片正在上传中！");
        } else {
            AbRequestParams params;
            String url;

            params = new AbRequestParams();
            url = AppServiceUrl.FILE_URL + "upload/user/pt";

            try {
                params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this));
                params.put("tokens", token);
                File f = new File(fileFullPath);
                // The file part is named after the file name; uploadCardFile uses the absolute
                // path instead.
                params.put(f.getName(), f);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {

                @Override
                public void onSuccess(int statusCode, String content) {
                    // The body is converted with unicodeToUtf8 before JSON parsing.
                    String content2 = CharacterConvertUtil.unicodeToUtf8(content);
                    try {
                        JSONObject json = new JSONObject(content2);
                        // Only "s" equal to 1 yields d.fileid. It is stored as the head file id
                        // only while edit_head is set.
                        if (json.getInt("s") == 1) {
                            JSONObject jsonObject = json.getJSONObject("d");
                            int fid = jsonObject.getInt("fileid");

                            if (edit_head) {
                                SdkSharedPreferenceSetData.setPtFid(getApplicationContext(), fid);
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is logged as converted and otherwise
                        // ignored.
                        LogUtils.e(tag, "content = " + content2);
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStart() {
                    Log.d(tag, "开始上传");
                    // Set when the request starts, not when uploadFile is called, so the guard
                    // holds only from onStart to onFinish.
                    isUpload = true;
                }

                @Override
                public void onFailure(int statusCode, String content, Throwable error) {
                    Log.d(tag, "上传失败");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // Double division, e.g. 512 of 2048 bytes gives 0.25 * 100 = 25. A totalSize
                    // of 0 gives Infinity, or NaN if nothing was written, which the int cast turns
                    // into Integer.MAX_VALUE or 0.
                    int percent = (int) (bytesWritten / (totalSize * 1.0) * 100);
                    Log.d(tag, "进度：" + percent);
                }

                @Override
                public void onFinish() {
                    // onFinish follows success and failure alike, so the flag clears and the
                    // header image reloads either way.
                    isUpload = false;

                    String img_url = FileUtil.getImageHeaderUrl(getApplicationContext());

                    // The header is reloaded at 36.67dp, unlike the 40dp first load in
                    // processAppLogic.
                    Picasso.with(getApplicationContext()).load(img_url)
                            .fit()
                            .transform(new MaskTransform(
                                    getApplicationContext(), img_url,
                                    DisplayUtil.dip2px(getApplicationContext(), 36.67f)))
                            .into(iv_header);

                    // Flags that the profile should be refreshed; getMyInfo sets the same flag on
                    // errors.
                    MySharedPreferenceSetData.setIsFreshMyInfo(true);
                }

            });

        }

    }

    /**
     * Fetches an upload token, then passes it with the path to uploadFile or uploadCardFile.
     * edit_head is read when the response arrives.
     */
    private void getToken(final String path) {

        MyPostRequest postRequest = new MyPostRequest("fileTokens/get", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        // The token is the plain string under "d".
                        String tokens = jsonObject.getString("d");

                        if (edit_head) {
                            uploadFile(path, tokens);
                        } else {
                            uploadCardFile(path, tokens);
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

        requestQueue.add(postRequest);
    }

    /**
     * 从数据库得到自己的信息
     */
    private void getMyInfo() {

        usersDao.startReadableDatabase();
        // Looks up the row whose phone matches the stored phone.
        List<Users> queryList = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this)});
        usersDao.closeDatabase();
        // With no match, users keeps its previous value, at first an empty Users, and the views
        // show its empty fields.
        if (queryList != null && queryList.size() > 0) {
            users = queryList.get(0);

        }

        try {
            // An empty sex is stored as "1" on the in-memory copy only; the database is not
            // written here.
            if (AbStrUtil.isEmpty(users.getSex())) {
                users.setSex("1");
            }

            tv_name.setText(users.getUname());
            tv_phone.setText(users.getPhone());

            if (users.getSex().equals("0")) {
                tv_sex.setText("女");
            } else if (users.getSex().equals("1")) {
                tv_sex.setText("男");
            } else {
                tv_sex.setText("保密");
            }
        } catch (Exception e) {
            // On any error the profile is flagged for refresh; the toast appears only in debug
            // builds.
            e.printStackTrace();
            // 刷新数据
            MySharedPreferenceSetData.setIsFreshMyInfo(true);

            if (Config.isDebug()) {
                showToastMsg("资料解析异常,请重新登录！");
            }
        }
    }

    private void loadData() {
        // Fetches the card fields from the server. It runs only from initUIData when the Intent
        // carried none of them.
        AsyncHttpClient client = new AsyncHttpClient();
        String SessionId = SdkSharedPreferenceGetData.getMySessionId(this);
        if (SessionId != null) {
            // The session travels as the PHPSESSID cookie and is left out when no session id is
            // stored; setCardiv does the same.
            client.addHeader("Cookie", "PHPSESSID=" + SessionId);
        }
        RequestParams params = new RequestParams();
        params.add("msisdn", SdkSharedPreferenceGetData.getMyPhone(this));
        // type "2" is also what setCardiv sends, so both calls address the same kind of record.
        params.add("type", "2");
        String url = AppServiceUrl_SDK.usershowsel;
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                LogUtils.e("mm", "Header[] = " + headers.toString());
                if (headers != null && headers.length > 0) {
                    Header locHeader = headers[0];
                    System.out.println("Name:" + locHeader.getName() + "|Value:" + locHeader.getValue());
                }
                // The bytes are turned into a String with the platform charset and then passed
                // through unicodeToUtf8.
                String con = CharacterConvertUtil.unicodeToUtf8(new String(responseBody));
                try {
                    JSONObject jsonObject = new JSONObject(con);
                    if (jsonObject.getString("s").equals("1") && jsonObject.optJSONObject("d") != null) {
                        // optJSONObject gives null when "d" is missing or null, and the card
                        // views are then left as they are.
                        jsonObject = jsonObject.optJSONObject("d");
                        // optString gives "" for a missing key, so card fields never become null
                        // here.
                        content = jsonObject.optString("content");
                        fid = jsonObject.optString("fid");
                        city = jsonObject.optString("city");

                        tv_card.setText(content);
                        tv_address.setText(city);

                        String path = AppServiceUrl.FILE_URL
                                + "download/user/show"
                                + "?fid=" + fid
                                + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this);

                        PicassoUtils.loadImage(path, getApplicationContext(), R.drawable.card_default)
                                .fit().into(iv_card);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            // Failures are ignored; the views keep whatever they showed.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {
            }
        });
    }

    /**
     * 上传名片信息
     *
     * @param fileFullPath
     */
    public void uploadCardFile(String fileFullPath, String token) {
        // Uploads the cropped card image, stores the returned file id in fid, reloads the card
        // image and then sends all card fields through setCardiv.
        String urlString = "";

        if (isUpload) {
            Log.d(tag, "已经在后台上传了!");
        } else {
            AbHttpUtil mAbHttpUtil = AbHttpUtil.getInstance(this);
            AbRequestParams params = new AbRequestParams();

            urlString = AppServiceUrl.FILE_URL + "upload/user/show";

            try {
                params.put("msisdn", SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this));
                params.put("tokens", token);
                params.put("data1", URLEncoder.encode("如果包含中文的处理方式", "UTF-8"));
                params.put("data2", "100");
                File f = new File(fileFullPath);
                // The file part is keyed by the absolute path.
                params.put(f.getAbsolutePath(), f);
            } catch (Exception e) {
                e.printStackTrace();
            }

            mAbHttpUtil.post(urlString, params, new AbStringHttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    String s = CharacterConvertUtil.unicodeToUtf8(content);
                    Log.d(tag, s);
                    // 上传成功
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        // getString followed by new JSONObject accepts "d" whether the server
                        // sends it as an object or as JSON text. "s" is not checked; any
                        // JSONException ends in a toast.
                        JSONObject d1 = new JSONObject(jsonObject.getString("d"));

                        // fid is kept as a String here, while uploadFile reads fileid as an int.
                        fid = d1.getString("fileid");
                        LogUtils.e("mm", "fid = " + fid);

                        String path = AppServiceUrl.FILE_URL
                                + "download/user/show"
                                + "?fid=" + fid
                                + "&uphone=" + SdkSharedPreferenceGetData.getMyPhone(MyInfoActivity.this);

                        PicassoUtils.loadImage(path, getApplicationContext(), R.drawable.card_default)
                                .fit().into(iv_card);

                        // Sends the card record again with the new fid.
                        setCardiv();
                    } catch (JSONException e) {
                        showToastException(e);
                    }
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
                    // Unlike uploadFile, a failed card upload is shown to the user.
                    showToastMsg("上传失败");
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    int percent = (int) (bytesWritten / (totalSize * 1.0) * 100);
                    Log.d(tag, "进度：" + percent);
                }

                @Override
                public void onFinish() {
                    // Clears the shared guard after success or failure.
                    isUpload = false;
                }

            });

        }

    }

    /**
     * True for the head image, false for the card image. Set by toChoosePhotos and toChoosePhotos2
     * and read at every later step of the upload flow.
     */
    private boolean edit_head = true;

    /**
     * 提交名片信息
     */
    private void setCardiv() {

        AsyncHttpClient client = new AsyncHttpClient();
        String SessionId = SdkSharedPreferenceGetData.getMySessionId(this);
        if (SessionId != null) {
            client.addHeader("Cookie", "PHPSESSID=" + SessionId);
        }

        String url = AppServiceUrl_SDK.usershowins;

        RequestParams params = new RequestParams();
        // id is sent only when known; without it, the record is posted with no id field.
        if (id != null)
            params.add("id", id);

        params.add("msisdn", users.getPhone());
        // Null fields are sent as empty strings, so every parameter except id is always present.
        params.add("fid", (fid == null ? "" : fid));
        params.add("content", (content == null ? "" : content));
        params.add("city", (city == null ? "" : city));
        params.add("type", "2");
        // The name comes from the view, so it reflects the last EDIT_NAME answer as well as the
        // database.
        params.add("name", (tv_name.getText().toString() == null ? "" : tv_name.getText().toString()));

        LogUtils.e("mm", "params = " + params.toString() + "   fid=" + fid + "  id=" + id);

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String content = new String(responseBody);
                content = CharacterConvertUtil.unicodeToUtf8(content);
                LogUtils.e("mm", "content = " + content);

                try {
                    JSONObject object = new JSONObject(content);
                    // Only "s" equal to "1" gives feedback; other answers and parse errors stay
                    // silent.
                    if (object.getString("s").equals("1"))
                        showToastMsg("修改成功");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                   byte[] responseBody, Throwable error) {
                showToastMsg("更改名片信息失败");
            }

        });
    }

    private File uploadFile;

    /**
     * Guard shared by both uploads, set in onStart and cleared in onFinish.
     */
    private boolean isUpload = false;

    /**
     * Receives the outcome of request code 99 in onActivityResult.
     */
    private LoginSdkListener loginListener = new LoginSdkListener(this);

    @Override
    public void onBackPressed() {
        // The result is set before super so it is in place when the activity finishes.
        setResult();
        super.onBackPressed();
    }

    /**
     * Returns the card fields and the shown name as RESULT_OK. Null fields are put as null extras.
     */
    private void setResult() {
        Intent it = new Intent();
        it.putExtra("fid", fid);
        it.putExtra("content", content);
        it.putExtra("city", city);
        it.putExtra("name", tv_name.getText().toString());
        setResult(Activity.RESULT_OK, it);
    }

    @Override
    public void onHeaderLeftButtonClick(View view) {
        // Same result as the back key, so both ways out hand back the current card fields.
        setResult();
        super.onHeaderLeftButtonClick(view);
    }
}
