/*
 * Reacts to the SDK's login callbacks. On completion it records the phone in the local users
 * table, reads d.isnew from the response to decide whether to clear cached user data, queues
 * fetches of the blacklist and do-not-disturb lists, marks the app as logged in and opens
 * MainActivity. Both fetched lists are stored in SDK tables, scoped to the phone saved in SDK
 * preferences by replacing that user's rows. onError clears every activity for code 106 and shows
 * the message for other non-zero codes. onCancel marks messages still sending as failed.
 */
package com.renvarex.hooxin.listener;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.ab.global.AbActivityManager;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.MainActivity;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.http.AppServiceUrl;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.http.MyRequestQueue;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.NotDisturb;
import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.dbhelper.SdkNotDisturbDao;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.GsonUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSdkListener implements IUiListener {

    private static String TAG = "LoginListener";
    private Context context;

    public LoginSdkListener(Context context) {
        this.context = context;
    }

    @Override
    public void onError(int code, String msg) {
        Log.d(TAG, TAG + "mSdkConnectListener-->onError-->code:" + code + ",,msg:" + msg);

        // Code 0 does nothing, 106 is handled below, and any other code shows the message from the
        // SDK.
        switch (code) {
            case 0:


                break;
            case 106: // 会话过期
                // The toast appears only in debug builds, but the activities below are cleared in
                // every build.
                if(Config.isDebug()){
                    Toast.makeText(context, "会话过期,请重新登录！", Toast.LENGTH_SHORT).show();
                }

                AbActivityManager.getInstance().clearAllActivity();

                break;

            default:

                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();

                break;
        }
    }

    @Override
    public void onComplete(String phone, Object response) {
        Log.d(TAG, TAG + "mSdkConnectListener-->onComplete-->phone:" + phone + ",response:" + response);


        // With a null phone the local users table is skipped, but the response below is still
        // processed.
        if(null != phone){

            Users users = new Users();
            users.setPhone(phone);


            UsersDao usersDao = new UsersDao(context);
            usersDao.startReadableDatabase();
            // A row is inserted only when no row matches this phone, so repeated logins with the
            // same phone add nothing here.
            List<Users> list = usersDao.queryList(" phone=? ", new String[]{phone});
            // The readable handle is closed before the writable one is opened further down.
            usersDao.closeDatabase();

            if(null != list && list.size()>0){

                long id = list.get(0).get_id();

            }else{

                usersDao.startWritableDatabase(false);
                usersDao.insert(users);
                usersDao.closeDatabase();

            }
        }

        if (null != response) {
            try {
                JSONObject jsonObject = new JSONObject(response.toString());

                // getString also returns the JSON text when d is a nested object, so d may arrive
                // as a string or an object. If d or isnew is missing, a JSONException skips
                // everything below, including opening MainActivity.
                JSONObject jsondObject = new JSONObject(jsonObject.getString("d"));
                String isNew = jsondObject.getString("isnew");

                // isnew "1" always clears the cache. Otherwise the cache is cleared when the phone
                // is null or differs from the stored one; for example, stored "A", phone "B" and
                // isnew "0" clear it.
                if(isNew.equals("1")){
                    AppUtil.removeAllUsersInfoChache(context);
                }else{

                    if(null == phone || !phone.equals(SdkSharedPreferenceGetData.getMyPhone(context))){
                        AppUtil.removeAllUsersInfoChache(context);
                    }
                }

                // Both calls only queue requests, so MainActivity opens without waiting for the
                // lists to arrive.
                getBlackNameList();
                getNotDisturbS();


                MySharedPreferenceSetData.setIsLogin(true);

                Intent intent = new Intent(context, MainActivity.class);
                // Needed because the context may not be an Activity, and starting an activity from
                // a non-Activity context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCancel() {
        // Marks as failed any message still sending for the stored phone.
        SdkMessageManager.updateSendingToFialure(context, SdkSharedPreferenceGetData.getMyPhone(context));
        Log.d(TAG, TAG + "mSdkConnectListener-->onCancel");
    }


    /** 获取黑名单列表*/
    private void getBlackNameList(){

        // The three-argument constructor is used, so no progress dialog is shown.
        MyPostRequest postRequest = new MyPostRequest(AppServiceUrl.blackList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{
                    Log.i(TAG, TAG + ":新登录就获取拉黑的伙伴名单列表。。。");
                    String s = response.getString("s");
    //				取值为”1”,”0”
                    if(s.equals("1")){
                        String d = response.getString("d");
    //					{“items”:[{“user_id”:手机号,
    //			“msisdn”:手机号码，
    //					"optime":时间	},{“user_id”:手机号,
    //							“msisdn”:手机号码，
    //							"optime":时间	"}]"}
                        JSONObject object = new JSONObject(d);
                        String items = object.getString("items");

                        List<BlackContact> blackContactList = GsonUtils.getGson().fromJson(items, new TypeToken<List<BlackContact>>(){}.getType());

                        // An empty or null list leaves the existing rows for this user in place,
                        // yet the refresh flag below is still cleared.
                        if(null != blackContactList && blackContactList.size() > 0){

                            for(BlackContact blackContact : blackContactList){
                                // The user_id is overwritten with the stored phone, so the delete
                                // and insert below cover only this account.
                                blackContact.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
                            }

                            BlackContactDao blackContactDao = new BlackContactDao(context);
                            blackContactDao.startWritableDatabase(false);
                            // Deleting before inserting makes the insert a full replacement of
                            // this account's rows rather than an append.
                            blackContactDao.delete(" user_id =? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(context)});

                            blackContactDao.insertList(blackContactList);
                            blackContactDao.closeDatabase();
                        }

                        SdkSharedPreferenceSetData.setIsFreshBlackList(context, false);
                    }

                }catch (Exception e){
                    // Any failure, including missing keys or bad JSON, is only logged.
                    Log.e(TAG, TAG + ":getBlackNameList failed", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        postRequest.put("page", "1");
        // Asks for page 1 of up to 1000 entries in one request; no further pages are requested.
        postRequest.put("size", "1000");
        MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE).add(postRequest);

    }


    /** 获取非打扰列表*/
    private void getNotDisturbS() {

        MyPostRequest postRequest = new MyPostRequest(AppServiceUrl.userDisturbSel, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String s = response.getString("s");
//				“取值为”1”,”0””
                    if (s.equals("1")) {
//					{"全部非打扰信息"} 或者 null

                        List<NotDisturb> notDisturbs = null;
                        // isNull is true both for a missing d and for a JSON null, and either
                        // leaves the list null.
                        if (!response.isNull("d")) {
                            notDisturbs = GsonUtils.getGson().fromJson(response.getString("d"),
                                    new TypeToken<List<NotDisturb>>() {
                                    }.getType());
                        }

                        if (null != notDisturbs && notDisturbs.size() > 0) {

                            SdkNotDisturbDao notDisturbDao = new SdkNotDisturbDao(context);
                            notDisturbDao.startReadableDatabase();
                            // This user's old rows are removed before the new list is written, so
                            // the write replaces rather than appends.
                            notDisturbDao.delete("user_id=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(context)});


                            for (NotDisturb notDisturb : notDisturbs) {
                                notDisturb.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
                            }
                            notDisturbDao.insertList(notDisturbs, false);

                            notDisturbDao.closeDatabase();
                        }


                    }

                } catch (Exception e) {
                    Log.e(TAG, TAG + ":getNotDisturbS failed", e);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // No put is made on this request, so the MyPostRequest body is empty and carries neither
        // the client nor the version field.
        MyRequestQueue.getRequestQueue(MyRequestQueue.NOCACHE).add(postRequest);


    }


}
