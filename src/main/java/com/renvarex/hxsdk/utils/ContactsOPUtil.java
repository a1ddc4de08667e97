/*
 * Adds a contact on the server and, when that succeeds, stores it locally and sets the
 * shared-preference flag for refreshing the contacts list. If the server answers with status "-2",
 * the user gets a dialog, and confirming it calls DelBlackName. DelBlackName removes the contact
 * from the blacklist on the server and locally, then calls toAdd again. Both requests are queued
 * asynchronously, so their results arrive later in response listeners.
 */
package com.renvarex.hxsdk.utils;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.BlackNameListHelper;
import com.renvarex.hxsdk.dbhelper.ContactsDataHelper;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.http.MyPostRequest;
import com.renvarex.hxsdk.http.MyRequestQueue;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.json.JSONObject;

public class ContactsOPUtil {
	
    /**
     * Sends phone_no, uname and detail, with any null field sent as an empty string, and returns
     * right away; nothing is stored until the response arrives.
     */
    public static void toAdd(final Context context, final SdkContacts contacts, final SdkContactsDao contactsDao) {
    	MyPostRequest postRequest = new MyPostRequest(context, true, AppServiceUrl_SDK.phoneContactIns, 
    			new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
                        try {
                            LogUtils.i("-----------", "====" + response.toString());
                            // Only status "1" saves the contact to the local database under the
                            // current user's phone from shared preferences; any status other than
                            // "1" or "-2" leads to no action.
                            if(response.getString("s").equals("1")){
                            	ContactsDataHelper.addContactToSqlLite(contactsDao,
                    					contacts, SdkSharedPreferenceGetData.getMyPhone(context));
            					SdkSharedPreferenceSetData.setIsFreshContactsList(context, true);
                            }else if (response.getString("s").equals("-2")) {
								final HooXinAlertDialog mHooXinAlertDialog = new HooXinAlertDialog(context);
								mHooXinAlertDialog.setMessage("伙伴["+contacts.getRealName()+"]已经存在于您的黑名单中，是否要继续添加?");
								mHooXinAlertDialog.addButton("取消", new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										mHooXinAlertDialog.dismiss();
										
									}
								});
								// Confirming does not add the contact directly: the add is retried
								// only from DelBlackName's success callback.
								mHooXinAlertDialog.addButton("确定",new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										mHooXinAlertDialog.dismiss();
										DelBlackName(context,contacts,contactsDao);
										
									}
								});
								mHooXinAlertDialog.show();
							}
                        }catch (Exception e) {
							e.printStackTrace();
						}

                    }
									
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError
					arg0) {
						
					}
				});
    	postRequest.put("phone_no", contacts.getMsisdn() == null ? "" : contacts.getMsisdn());
    	postRequest.put("uname",contacts.getRealName() == null ? "" : contacts.getRealName());
    	postRequest.put("detail", contacts.getDetail() == null ? "" : contacts.getDetail());
    	MyRequestQueue.getRequestQueue(0, context).add(postRequest);
    	
    }
    /**
     * Posts the contact's phone number for blacklist removal. On status "1" it deletes the local
     * blacklist entry and then calls toAdd again, so a second "-2" would bring the prompt back.
     */
    static void DelBlackName(final Context context, final SdkContacts contacts, final SdkContactsDao contactsDao){
    	MyPostRequest postRequest = new MyPostRequest(context, true, AppServiceUrl_SDK.blacklist_Del,
    			new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					if(response.getString("s").equals("1")){
						BlackNameListHelper.delBlackContactForSqlLite(
								context, contacts);
						toAdd(context, contacts, contactsDao);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		postRequest.put("phone_no", contacts.getMsisdn());
		MyRequestQueue.getRequestQueue(0, context).add(postRequest);
    }

}
