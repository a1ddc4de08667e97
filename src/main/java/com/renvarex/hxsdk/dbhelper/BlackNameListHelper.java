/*
 * Blacklists a contact through a server round trip and mirrors the result in the local SQLite
 * tables. addBlackName posts the number to the blacklist endpoint; on status 1 it moves the
 * contact from the contacts table to the blacklist table, sets the contacts refresh flag and shows
 * a toast. On status -2 it calls delFriend, after a confirmation dialog when showMsg is true;
 * delFriend posts a contact deletion and on status 1 or -2 calls addBlackName again, so the two
 * requests alternate until the blacklist call returns something other than -2. Local rows are
 * scoped to the current account's phone number as user_id.
 */
package com.renvarex.hxsdk.dbhelper;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.http.MyPostRequest;
import com.renvarex.hxsdk.http.MyRequestQueue;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;

import org.json.JSONObject;

/**
 * 用于黑名单操作
 **/
public class BlackNameListHelper {
    /**
     * 添加黑名单
     */
    public static final void addBlackName(final Context context, final SdkContacts contacts, final boolean showMsg) {
        RequestQueue requestQueue = MyRequestQueue.getRequestQueue(0, context);

        MyPostRequest myRequest = new MyPostRequest(context, true, AppServiceUrl_SDK.blacklist_Ins, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A missing s key makes getString throw JSONException, which the catch only
                // prints, so neither branch runs and nothing changes locally.
                try {
                    if (response.getString("s").equals("1")) {
                        // The friend row for this number under the current account is removed
                        // before the blacklist row is written, so after success the number sits in
                        // the blacklist table rather than the contacts table.
                        SdkContactsDao contactsDao = new SdkContactsDao(context);
                        contactsDao.startWritableDatabase(false);
                        contactsDao.delete(" msisdn=? and user_id=? ", new String[]{contacts.getMsisdn(),
                                SdkSharedPreferenceGetData.getMyPhone(context)});
                        contactsDao.closeDatabase();

                        BlackContact c = new BlackContact();
                        c.setMsisdn(contacts.getMsisdn());
                        // saveBlackContactForSqlLite fills user_id itself, so only msisdn needs
                        // setting here.
                        saveBlackContactForSqlLite(context, c);
                        // Sets the stored refresh flag for the contacts list because a contact row
                        // was just deleted.
                        SdkSharedPreferenceSetData.setIsFreshContactsList(context, true);
                        Toast.makeText(context, "操作成功！", Toast.LENGTH_SHORT).show();
                    } else if (response.getString("s").equals("-2")) {
                        // With showMsg false the deletion starts without asking; the same flag is
                        // passed on, so later rounds of the cycle behave the same way.
                        if (showMsg) {
                            final HooXinAlertDialog mHxDialog = new HooXinAlertDialog(context);
                            mHxDialog.setMessage("您确定要拉黑好友[" + contacts.getRealName() + "]");
                            mHxDialog.addButton("取消", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mHxDialog.dismiss();
                                }
                            });
                            mHxDialog.addButton("确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Confirming starts delFriend, which posts the blacklist
                                    // request again once the deletion answers.
                                    delFriend(context, contacts, showMsg);
                                }
                            });
                            mHxDialog.show();
                        } else {
                            delFriend(context, contacts, showMsg);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            // Network errors land in an empty listener, so a failed request leaves the local
            // tables untouched and shows nothing.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // The contact's msisdn is sent as phone_no; the queue runs the request asynchronously, so
        // this method returns before any local change.
        myRequest.put("phone_no", contacts.getMsisdn());
        requestQueue.add(myRequest);
    }

    /**
     * 删除联系人
     */

    static void delFriend(final Context context, final SdkContacts contacts, final boolean showMsg) {
        RequestQueue requestQueue = MyRequestQueue.getRequestQueue(0, context);
        MyPostRequest myRequest = new MyPostRequest(context, false, AppServiceUrl_SDK.phoneContactDel, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Status 1 and -2 both lead back to addBlackName; any other status ends the
                    // flow with no local change.
                    if (response.getString("s").equals("1")) {
                        addBlackName(context, contacts, showMsg);
                    }
                    if (response.getString("s").equals("-2")) {
                        addBlackName(context, contacts, showMsg);
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        myRequest.put("phone_no", contacts.getMsisdn());
        requestQueue.add(myRequest);
    }

    /**
     * 保存黑名单联系人到sqlite
     */
    public static void saveBlackContactForSqlLite(Context context, BlackContact blackContact) {
        BlackContactDao blackContactDao = new BlackContactDao(context);
        blackContactDao.startWritableDatabase(false);
        // Stamps the row with the logged-in account's phone so blacklists of different accounts on
        // one device stay apart.
        blackContact.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
        blackContactDao.insert(blackContact);
        blackContactDao.closeDatabase();
    }

    /**
     * Deletes the blacklist row matching the current account and the contact's msisdn; when no row
     * matches, nothing is deleted.
     */
    public static void delBlackContactForSqlLite(Context context, SdkContacts blackContact) {
        BlackContactDao blackContactDao = new BlackContactDao(context);
        blackContactDao.startWritableDatabase(false);
        blackContactDao.delete(" user_id=? and msisdn=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(context), blackContact.getMsisdn()});
        blackContactDao.closeDatabase();
    }

}
