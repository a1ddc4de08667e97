/*
 * Reports and blacklists a contact through server requests, then mirrors the outcome in local
 * SQLite tables and shared-preference refresh flags. toJuBao asks for confirmation, posts a report
 * and, on success, hands over to addBlackName. addBlackName posts the number and, on status "1",
 * deletes the contact row, stores a BlackContact, drops the talk entry and raises refresh flags.
 * On status "-2" it routes through delFriend, which deletes the friend on the server and then
 * calls addBlackName again without a fragment. Every callback sends JSON exceptions and Volley
 * errors to the activity's toast helpers.
 */
package com.renvarex.hooxin.activity.helper;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.fragment.TalkFragment;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.json.JSONObject;

public class BlackNameListHelper {


    /**
     * The showmsg argument is not passed on: a successful report always continues with
     * addBlackName(..., false), so the activity is not finished and a "-2" reply deletes the
     * friend without a second dialog.
     */
    public static void toJuBao(final TalkFragment talkFragment, final BaseActivity baseActivity, final SdkContacts contacts, final boolean showmsg) {

        new HooXinAlertDialog(baseActivity)
                .setMessage("确定要举报[" + contacts.getRealName() + "]吗？")
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        MyPostRequest postRequest = new MyPostRequest("suggest/ins", new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {

                                try {
                                    baseActivity.filterJson(jsonObject);
                                    // Only status "1" moves on to blacklisting; any other status
                                    // ends the flow after filterJson.
                                    if (jsonObject.getString("s").equals("1")) {
                                        addBlackName(talkFragment, baseActivity, contacts, false);
                                    }
                                } catch (Exception e) {
                                    baseActivity.showToastException(e);
                                }
                            }

                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                baseActivity.showToastVolleyError(volleyError);
                            }
                        });

                        // The reported number goes into the free-text content, while the user's
                        // own phone fills both the contact and name fields.
                        postRequest.put("type", "1");
                        postRequest.put("cont", "被举报的用户号码为：" + contacts.getMsisdn());
                        postRequest.put("contact", SdkSharedPreferenceGetData.getMyPhone(baseActivity));
                        postRequest.put("name", SdkSharedPreferenceGetData.getMyPhone(baseActivity));
                        baseActivity.requestQueue.add(postRequest);

                    }
                })
                .show();

    }


    /**
     * Posts the number to the blacklist endpoint and picks its follow-up from the reply's "s"
     * field. "1" applies the local changes, "-2" removes the friend first via delFriend, and any
     * other value does nothing more.
     */
    public static final void addBlackName(final TalkFragment talkFragment, final BaseActivity baseActivity, final SdkContacts contacts, final boolean showmsg) {


        MyPostRequest postRequest = new MyPostRequest(baseActivity, "blacklist/ins", new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsonObject) {

                try {
                    baseActivity.filterJson(jsonObject);

                    if (jsonObject.getString("s").equals("1")) {

                        // The contact row is matched on both the number and the current user's
                        // phone, so copies of the same number under other user ids stay.
                        SdkContactsDao tmpSdkContactsDao = new SdkContactsDao(baseActivity);
                        tmpSdkContactsDao.startWritableDatabase(false);
                        tmpSdkContactsDao.delete(" msisdn=? and user_id=? ", new String[]{contacts.getMsisdn(), SdkSharedPreferenceGetData.getMyPhone(baseActivity)});
                        tmpSdkContactsDao.closeDatabase();


                        BlackContact blackContact = new BlackContact();
                        blackContact.setMsisdn(contacts.getMsisdn());
                        saveBlackContactForSqlLite(baseActivity, blackContact);

                        if (talkFragment != null) {
                            // Requires contacts to be an SdkTalk whenever a fragment is given.
                            // Otherwise the cast throws, the catch below shows a toast, and the
                            // database changes above have already been made.
                            talkFragment.delTalkListForSqlLite((SdkTalk) contacts);
                        }

                        // These flags tell the talk, blacklist and contacts lists that they must
                        // reload.
                        MySharedPreferenceSetData.setIsFreshTalkList(true);
                        SdkSharedPreferenceSetData.setIsFreshBlackList(baseActivity, true);
                        SdkSharedPreferenceSetData.setIsFreshContactsList(baseActivity, true);


                        Toast.makeText(baseActivity, "操作成功！", Toast.LENGTH_SHORT).show();

                        // With showmsg, the calling screen is closed after the success toast.
                        if (showmsg) {
                            baseActivity.finish();

                        }


                    } else if (jsonObject.getString("s").equals("-2")) {

                        // With showmsg, the user confirms before the friend is deleted; without
                        // it, delFriend runs at once.
                        if (showmsg) {
                            new HooXinAlertDialog(baseActivity)
                                    .setMessage("您确定要拉黑好友[" + contacts.getRealName() + "]")
                                    .setLeftButtonText("取消")
                                    .setRightButtonText("确定")
                                    .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            delFriend(baseActivity, contacts, showmsg);
                                        }
                                    }).show();

                        } else {
                            delFriend(baseActivity, contacts, showmsg);

                        }

                    }


                } catch (Exception e) {
                    baseActivity.showToastException(e);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                baseActivity.showToastVolleyError(volleyError);
            }
        });


        postRequest.put("phone_no", contacts.getMsisdn());

        baseActivity.requestQueue.add(postRequest);
    }


    /**
     * Passing a null fragment means the talk list entry is left alone on success.
     */
    public static final void addBlackName(BaseActivity baseActivity, SdkContacts contacts, final boolean showmsg) {
        addBlackName(null, baseActivity, contacts, showmsg);
    }


    /**
     * Deletes the friend on the server. On status "1" or "-2" it retries addBlackName with no
     * fragment and the same showMsg; other statuses stop here.
     */
    static void delFriend(final BaseActivity baseActivity, final SdkContacts contacts, final boolean showMsg) {

        MyPostRequest postRequest = new MyPostRequest("phoneContact/del", new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {

                try {

                    baseActivity.filterJson(jsonObject);
                    if (jsonObject.getString("s").equals("1")) {
                        addBlackName(baseActivity, contacts, showMsg);
                    }

                    if (jsonObject.getString("s").equals("-2")) {
                        addBlackName(baseActivity, contacts, showMsg);
                    }
                } catch (Exception e) {
                    baseActivity.showToastException(e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                baseActivity.showToastVolleyError(volleyError);
            }
        });
        postRequest.put("phone_no", contacts.getMsisdn());

        baseActivity.requestQueue.add(postRequest);
    }


    /**
     * The user_id is overwritten with the current phone before inserting, so callers only need to
     * set the number.
     */
    public static void saveBlackContactForSqlLite(Context context, BlackContact blackContact) {

        BlackContactDao blackContactDao = new BlackContactDao(context);
        blackContactDao.startWritableDatabase(false);
        blackContact.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
        blackContactDao.insert(blackContact);
        blackContactDao.closeDatabase();

        SdkSharedPreferenceSetData.setIsFreshBlackList(context, true);
    }


    /**
     * Only the number of the given contact is used; the row is matched on it together with the
     * current user's phone.
     */
    public static void delBlackContactForSqlLite(Context context, SdkContacts blackContact) {


        BlackContactDao blackContactDao = new BlackContactDao(context);
        blackContactDao.startWritableDatabase(false);


        blackContactDao.delete(" user_id=? and msisdn=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(context), blackContact.getMsisdn()});
        blackContactDao.closeDatabase();

        SdkSharedPreferenceSetData.setIsFreshBlackList(context, true);

    }

}
