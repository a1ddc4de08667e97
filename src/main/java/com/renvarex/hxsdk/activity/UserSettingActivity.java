/*
 * Settings screen for one contact, chosen by the "phone" extra. It reads the cached contact row
 * for that phone and the signed-in user, sets the two visibility toggles from the cached flags,
 * then asks the server for both flags and writes each reply back to the local row. A toggle tap
 * posts the opposite status, and the local flag flips only when the server answers s == 1.
 * Blacklisting and deleting each go through a confirmation dialog and end by removing the local
 * contact row and closing the screen.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.BlackContactDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.http.MyPostRequest;
import com.renvarex.hxsdk.http.MyRequestQueue;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CharacterConvertUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.views.UserSettingView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSettingActivity extends SdkBaseActivity {

	private ImageView show_his_iv;
	private ImageView show_my_iv;
	private LinearLayout beizhu_layout;
	private LinearLayout forward_layout;
	private LinearLayout report_layout;
	private LinearLayout addblack_layout;
	private LinearLayout delete_layout;
	/**
	 * showHis and showMy mirror the two toggle images; updateData stores them in the contact row
	 * as 1 or 0.
	 */
	private boolean showHis = false;
	private boolean showMy = false;

	/**
	 * Shared by onCreate and updateData; every use opens the database and closes it again straight
	 * after.
	 */
	private SdkContactsDao dao;
	/**
	 * Either the cached row for this phone and user, or a new object with only msisdn set when no
	 * row exists.
	 */
	private SdkContacts contacts;
	private String detail;
	private String realname;

	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserSettingView view = new UserSettingView(mContext);
		setContentView(view);

		// phone keys every server request and local query on this screen; realname and detail are
		// only passed on to other screens and dialogs.
		phone = getIntent().getStringExtra("phone");
		realname = getIntent().getStringExtra("realname");
		detail = getIntent().getStringExtra("detail");

		show_his_iv = view.getShow_his_iv();
		show_my_iv = view.getShow_my_iv();
		beizhu_layout = view.getBeizhu_layout();
		forward_layout = view.getForward_layout();
		report_layout = view.getReport_layout();
		addblack_layout = view.getAddblack_layout();
		delete_layout = view.getDelete_layout();

		dao = new SdkContactsDao(mContext);
		dao.startReadableDatabase();
		// The row must match both the contact's number and the signed-in user's own phone, stored
		// as user_id.
		List<SdkContacts> list = dao.queryList(" msisdn=? and user_id=? ", new String[] { phone, SdkSharedPreferenceGetData.getMyPhone(mContext) });
		dao.closeDatabase();
		if (list != null && list.size() > 0) {
			contacts = list.get(0);
		} else {
			contacts = new SdkContacts();
			contacts.setMsisdn(phone);
			view.setNotContactVisible();
		}
		// Only a stored value of 1 shows the toggle on; any other value shows it off.
		if (contacts.getShowMe() == 1) {
			showMy = true;
			show_my_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png"));
		} else {
			show_my_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
		}
		if (contacts.getShowHim() == 1) {
			showHis = true;
			show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png"));
		} else {
			show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
		}
		loadData();
		setListener();
	}

	/**
	 * Two independent requests: type "1" fetches the other party's flag (showHis) and type "0" our
	 * own (showMy). Either reply may come first. Each reply writes both flags through updateData,
	 * and a flag whose reply has not arrived still holds its cached value.
	 */
	private void loadData() {
		//获取对方权限显示
		AsyncHttpClient client = new AsyncHttpClient();
		// The session id goes out as a PHPSESSID cookie only when one is stored; otherwise the
		// request has no cookie.
		String id = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (id != null) {
			client.addHeader("Cookie", "PHPSESSID=" + id);
		}
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		params.add("type", "1");
		client.post(AppServiceUrl_SDK.showblacksel, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The body is decoded with the platform default charset and passed through
				// unicodeToUtf8 before it is parsed as JSON.
				String content = new String(responseBody);
				content = CharacterConvertUtil.unicodeToUtf8(content);
				LogUtils.e("mm", "content = " + content);
				JSONObject json;
				try {
					json = new JSONObject(content);

					// optInt gives 0 when "s" is missing or not a number, so that reply counts as
					// off.
					Integer s = json.optInt("s");
					if (s == 1) {
						showHis = true;
						show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png"));
					} else {
						showHis = false;
						show_his_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
					}
					updateData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request leaves the flag and toggle image as they were.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
		//获取自己权限显示
		AsyncHttpClient client2 = new AsyncHttpClient();
		if (id != null) {
			client2.addHeader("Cookie", "PHPSESSID=" + id);
		}
		RequestParams params2 = new RequestParams();
		params2.add("msisdn", phone);
		params2.add("type", "0");
		client2.post(AppServiceUrl_SDK.showblacksel, params2, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				content = CharacterConvertUtil.unicodeToUtf8(content);
				LogUtils.e("mm", "content = " + content);
				JSONObject json;
				try {
					json = new JSONObject(content);
					Integer s = json.optInt("s");
					if (s == 1) {
						showMy = true;
						show_my_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png"));
					} else {
						showMy = false;
						show_my_iv.setImageDrawable(DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
					}
					updateData();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/**
	 * Converts both flags to 1 or 0 and writes them into the contact row; for example showMy true
	 * and showHis false store ShowMe = 1 and ShowHim = 0.
	 */
	private void updateData() {
		int my = 0;
		if (showMy) {
			my = 1;
		}
		int his = 0;
		if (showHis) {
			his = 1;
		}
		contacts.setShowHim(his);
		contacts.setShowMe(my);
		dao.startReadableDatabase();
		dao.update(contacts);
		dao.closeDatabase();
	}

	private void setListener() {
		show_his_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Sends the opposite of the current state (showHis true sends "off"); showHis
				// itself changes only in update's reply handler.
				update("1", showHis ? "off" : "on");
			}
		});
		show_my_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				update("0", showMy ? "off" : "on");
			}
		});
		report_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Report, remark editing and card forwarding all open SdkHuxinActivity and name
				// the target screen under "extra.className".
				Intent it = new Intent(mContext, SdkHuxinActivity.class);
				it.putExtra("extra.className", ReportActivity.class.getName());
				it.putExtra("phone", phone);
				startActivity(it);
			}
		});
		beizhu_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(mContext, SdkHuxinActivity.class);
				it.putExtra("extra.className", EditBzActivity.class.getName());
				it.putExtra("phone", phone);
				it.putExtra("name", realname);
				it.putExtra("detail", detail);
				startActivity(it);
			}
		});
		forward_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SdkHuxinActivity.class);
				intent.putExtra("extra.className", ForwardCardActivity.class.getName());
				// This local contacts shadows the field, so the field's type is reached through
				// UserSettingActivity.this.
				SdkContacts contacts = new SdkContacts();
				contacts.setNname(realname);
				contacts.setMsisdn(phone);
				contacts.setType(UserSettingActivity.this.contacts.getType());
				intent.putExtra("contact", contacts);
				startActivity(intent);

			}
		});
		addblack_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HooXinAlertDialog alertDialog = new HooXinAlertDialog(mContext);
                alertDialog.setMessage("确定将" + phone + "加入黑名单？");
                alertDialog.addButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.addButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The local black list is checked first, and addBlackName runs only when
                        // no row exists for this phone and user.
                        alertDialog.dismiss();
                        BlackContactDao blackContactDao = new BlackContactDao(mContext);
                        blackContactDao.startReadableDatabase();
                        List<BlackContact> blacks = blackContactDao.queryList("msisdn=? and user_id=?", new String[] { phone, SdkSharedPreferenceGetData.getMyPhone(mContext) });
                        blackContactDao.closeDatabase();
                        if(blacks!=null&&blacks.size()>0){
                            toast("已存在于黑名单列表!");
                        }else{
                            addBlackName();
                        }
                    }
                });
                alertDialog.show();
            }
        });
        delete_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final HooXinAlertDialog alertDialog = new HooXinAlertDialog(mContext);
                alertDialog.setMessage("是否确定删除" + realname + "？");
                alertDialog.addButton("取消", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.addButton("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        // false means a plain delete; the reply handler does not go on to
                        // blacklisting.
                        delFriend(false);
                    }
                });
                alertDialog.show();
            }
        });
    }

	/**
	 * type uses the same codes as loadData ("0" own flag, "1" the other party's), and status is
	 * "on" or "off".
	 */
	private void update(final String type, final String status) {
		AsyncHttpClient client = new AsyncHttpClient();
		String id = SdkSharedPreferenceGetData.getMySessionId(mContext);
		if (id != null) {
			client.addHeader("Cookie", "PHPSESSID=" + id);
		}
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		params.add("type", type);
		params.add("status", status);
		client.post(AppServiceUrl_SDK.showblackupt, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String content = new String(responseBody);
				content = CharacterConvertUtil.unicodeToUtf8(content);
				LogUtils.e("mm", "content = " + content);
				JSONObject json;
				try {
					json = new JSONObject(content);

					Integer s = json.optInt("s");
					// Only s == 1 changes anything; any other reply leaves the flag and image as
					// they were.
					if (s == 1) {
						if (type.equals("0")) {
							// The flag is inverted, not read back from status. For example, showMy
							// false sends "on", and a reply of s = 1 makes showMy true and stores
							// ShowMe = 1.
							showMy = !showMy ? true : false;
							show_my_iv.setImageDrawable(showMy ? DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png") : DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
						} else {
							showHis = !showHis ? true : false;
							show_his_iv.setImageDrawable(showHis ? DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_on.png") : DynamicLayoutUtil.getDrawableFromAssets(mContext, "toggle_off.png"));
						}
						updateData();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Posts phone_no to blacklist_Ins. On s "1" it deletes the local contact, records a local
	 * black row, marks the contact list for refresh and finishes; on s "-2" it deletes the friend
	 * first through delFriend(true).
	 */
	public void addBlackName() {
		MyPostRequest request = new MyPostRequest(mContext, true, AppServiceUrl_SDK.blacklist_Ins, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				LogUtils.e("mm", "addBlackName = " + jsonObject.toString());
				try {
					// optString gives an empty string when "s" is missing, so such a reply matches
					// neither branch and nothing happens.
					if (jsonObject.optString("s").equals("1")) {
						deleteContacts();

						BlackContact blackContact = new BlackContact();
						blackContact.setMsisdn(phone);
						saveBlackContactForSqlLite(blackContact);
						SdkSharedPreferenceSetData.setIsFreshContactsList(mContext, true);
						toast("操作成功!");
						finish();
					} else if (jsonObject.optString("s").equals("-2")) {
						delFriend(true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {

			}
		});
		request.put("phone_no", phone);
		MyRequestQueue.getRequestQueue(0, mContext).add(request);
	}

	/**
	 * 添加黑名单:保存到数据库
	 */
	public void saveBlackContactForSqlLite(BlackContact blackContact) {
		// user_id is set to the signed-in user's phone so the row matches the msisdn/user_id
		// filter used by the confirmation dialog.
		blackContact.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
		BlackContactDao blackContactDao = new BlackContactDao(mContext);
		blackContactDao.startWritableDatabase(false);
		// 防止重复插入准备先delete
		blackContactDao.delete("msisdn=? and user_id=?", new String[] { blackContact.getMsisdn(), blackContact.getUser_id() });
		blackContactDao.insert(blackContact);
		blackContactDao.closeDatabase();
	}

	/**
	 * isBlack true makes a successful delete continue into addBlackName; false shows a toast,
	 * passes 99 to returnResult, removes the local row and finishes.
	 */
	private void delFriend(final boolean isBlack) {
		MyPostRequest request;
		request = new MyPostRequest(mContext, false, AppServiceUrl_SDK.phoneContactDel, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Replies "1" and "-2" are handled the same way; getString throws when "s" is
					// missing, and the catch below then skips both branches.
					if (response.getString("s").equals("1")) {
						if (isBlack) {
							addBlackName();
						} else {
							toast("操作成功!");
							returnResult(99, null);
							deleteContacts();
							finish();
						}
					}
					if (response.getString("s").equals("-2")) {
						if (isBlack) {
							addBlackName();
						} else {
							toast("操作成功!");
							returnResult(99, null);
							deleteContacts();
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		try {
			request.getHeaders();
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
		}
		request.put("phone_no", phone);
		MyRequestQueue.getRequestQueue(0, mContext).add(request);
	}

	/**
	 * Uses its own writable DAO instead of the shared field and removes only this phone's row for
	 * the signed-in user.
	 */
	private void deleteContacts() {
		SdkContactsDao dao = new SdkContactsDao(mContext);
		dao.startWritableDatabase(false);
		dao.delete(" msisdn=? and user_id=? ", new String[] { phone, SdkSharedPreferenceGetData.getMyPhone(mContext) });
		dao.closeDatabase();
	}

}
