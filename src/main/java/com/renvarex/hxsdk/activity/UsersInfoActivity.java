/*
 * Shows a contact card for the phone number passed in the intent, combining the local contact row,
 * the local blacklist row and card data fetched from the server. onCreate reads the phone,
 * initUIData fills the views from the local database and sets isFriend and isBlack,
 * setEventListener wires the buttons, and loadData posts to the server and, on success, stores the
 * card fields and calls freshUi. The main button's action is chosen by isBlack first, then
 * isFriend: remove from the blacklist and re-add, open the chat, or add the contact. Each DAO
 * access here opens the database, runs one query or write, and closes it again.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hooxin.dynamiclayout.view.UserInfoView;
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
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.Constant;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.HooXinProgressDialog;
import com.renvarex.hxsdk.utils.PicassoUtils;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersInfoActivity extends SdkBaseActivity {
	private String inputAfterText;
	private boolean resetText;
	private int cursorPos;
	private static final String TAG = UsersInfoActivity.class.getName();

	/**
	 * True when a local contact row exists for this phone and the current user; set in initUIData
	 * and read by toAdd and updateFid.
	 */
	private boolean isFriend = false;

	/**
	 * Set when a blacklist row matches this phone and the current user; cleared after the server
	 * confirms removal in DelBlackName.
	 */
	private boolean isBlack = false;

	/**
	 * Either the stored row, or a new SdkContacts holding only the msisdn when none is stored;
	 * onResume may replace it with a fresh row. It stays null when phone is empty.
	 */
	private SdkContacts contacts;

	private TextView desc_tv;
	private TextView address_tv;

	public static final int TYPE_VIEW = 0;

	public static final int TYPE_ADD = 1;

	private int type;

	private ImageView card_iv;

	private SdkContactsDao contactsDao;

	/**
	 * Number whose card is shown; every local lookup pairs it with the current user's phone from
	 * SdkSharedPreferenceGetData.getMyPhone.
	 */
	private String phone;

	private BlackContact blackContact;
	private BlackContactDao blackContactDao;

	private TextView beizhu_tv;
	private TextView phone_tv;
	private TextView add_contacts_tv;
	private TextView call_tv;
	private TextView nickname_tv;
	// Card data returned by the server
	private String title;
	/**
	 * Filled by loadData from the server's card response and read by freshUi; they stay null until
	 * that response succeeds.
	 */
	private String cover;
	private String uname;
	private String sex;
	private String detail;
	private String city;
	/**
	 * Preference key set to true when the settings screen returns result 99.
	 */
	public static final String ISFLUSHBOOK = "isFlushBookList";

	private UserInfoView userInfoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		type = getIntent().getIntExtra("type", TYPE_VIEW);

		contactsDao = new SdkContactsDao(mContext);

		blackContactDao = new BlackContactDao(mContext);

		// After recreation the phone comes from the "phone" key that onSaveInstanceState writes.
		if (savedInstanceState == null) {

			phone = getIntent().getStringExtra("phone");

		} else {

			phone = savedInstanceState.getString("phone");

		}
		LogUtils.e("phone", "phone = " + phone);
		// Order matters: initUIData creates the views and the contacts object that
		// setEventListener and loadData's callback use, so it must run first.
		initUIData();
		setEventListener();
		loadData();
	}

	/**
	 * Builds the card view, then fills it from the local contact row if one exists, else from the
	 * bare phone number, and finally applies the blacklist state, which overrides the button
	 * label.
	 */
	public void initUIData() {

		userInfoView = new UserInfoView(mContext);
		setContentView(userInfoView);

		card_iv = userInfoView.getCard_iv();
		card_iv.setImageBitmap(DynamicLayoutUtil.getBitmapFromAssets(mContext, "moren_big.png"));
		address_tv = userInfoView.getAddress_tv();
		beizhu_tv = userInfoView.getBeizhu_tv();
		phone_tv = userInfoView.getPhone_tv();
		desc_tv = userInfoView.getDesc_tv();
		add_contacts_tv = userInfoView.getAdd_contacts_tv();
		call_tv = userInfoView.getCall_tv();
		nickname_tv = userInfoView.getNickname_tv();

		// With an empty or null phone none of the fields are filled and contacts stays null.
		if (!TextUtils.isEmpty(phone)) {

			contacts = contactsDao.findContacts(phone, SdkSharedPreferenceGetData.getMyPhone(mContext));
			if (contacts != null) {
				// Already a local contact
				userInfoView.getHeaderSdkView().getTv_title().setText(contacts.getRealName() + "\u7684\u540d\u7247");
				if (!TextUtils.isEmpty(contacts.getDetail())) {
					beizhu_tv.setText(contacts.getDetail());
				} else {
					beizhu_tv.setVisibility(View.GONE);
				}
				// The nickname is shown only when it differs from the remark, so the same text
				// does not appear twice, e.g. detail "Amy" and nname "Amy" hides the nickname.
				if (!TextUtils.isEmpty(contacts.getNname()) && !contacts.getNname().equals(contacts.getDetail())) {
					nickname_tv.setText(contacts.getNname());
				} else {
					nickname_tv.setVisibility(View.GONE);
				}
				if (!TextUtils.isEmpty(contacts.getMsisdn())) {
					phone_tv.setText(contacts.getMsisdn());
				} else {
					phone_tv.setVisibility(View.GONE);
				}

				// For an existing contact the button switches to its chat label with a 16.67dp
				// square icon on its left.
				add_contacts_tv.setText("\u8fdb\u5165\u4f1a\u8bdd");
				Drawable drawable1 = DynamicLayoutUtil.getDrawableFromAssets(mContext, "icon_jinruduihua.png");
				drawable1.setBounds(0, 0, DisplayUtil.dip2px(mContext, 16.67f),
						DisplayUtil.dip2px(mContext, 16.67f));
				add_contacts_tv.setCompoundDrawables(drawable1, null, null, null);
				add_contacts_tv.setCompoundDrawablePadding(7);
				isFriend = true;

			} else {
				// No row is stored here; the transient contact holds only the msisdn, so the
				// title, remark and phone all show the raw number.
				contacts = new SdkContacts();
				contacts.setMsisdn(phone);
				userInfoView.getHeaderSdkView().getTv_title().setText(phone + "\u7684\u540d\u7247");
				beizhu_tv.setText(phone);
				phone_tv.setText(phone);
				isFriend = false;
				add_contacts_tv.setText("\u52a0\u5165\u901a\u8baf\u5f55");
			}
		}

		// The 10dp left margin separates the nickname from the remark, so it is applied only while
		// the remark is visible.
		if (beizhu_tv.getVisibility() != View.GONE) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			params.leftMargin = DisplayUtil.dip2px(mContext, 10);
			nickname_tv.setLayoutParams(params);
		}

		// Runs after the friend check, so a blacklisted number gets the removal label even if it
		// is also stored as a contact, and toAdd tests isBlack first.
		if (phone != null) {
			blackContactDao.startReadableDatabase();
			List<BlackContact> list = blackContactDao.queryList(" msisdn=? and user_id=? ",
					new String[] { phone, SdkSharedPreferenceGetData.getMyPhone(mContext) });
			blackContactDao.closeDatabase();
			if (list != null && list.size() > 0) {
				blackContact = list.get(0);
				add_contacts_tv.setText("\u79fb\u51fa\u9ed1\u540d\u5355");
				isBlack = true;
			}
		}

		// Opens the settings screen with request code 99; onActivityResult closes this screen when
		// that screen answers with result 99.
		userInfoView.getHeaderSdkView().setRightClick(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext, SdkHuxinActivity.class);
				intent.putExtra("extra.className", UserSettingActivity.class.getName());
				intent.putExtra("phone", phone);
				intent.putExtra("realname", contacts.getRealName());
				intent.putExtra("detail", contacts.getDetail());
				startActivityForResult(intent, 99);

			}

		});

	}

	public void processAppLogic() {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("phone", phone);
	}

	/**
	 * Inserts the contact into the local database, or updates it if it already exists.
	 * 
	 * @param contactsDao
	 * @param item
	 */
	public void addContactToSqlLite(SdkContactsDao contactsDao, SdkContacts item) {
		// Looks the row up by msisdn and current user. If one exists its _id is copied onto item
		// so update replaces that row; otherwise item is inserted. user_id and the sort fields are
		// set before either write so both store them.
		contactsDao.startReadableDatabase();
		List<SdkContacts> ls = contactsDao.queryList(" msisdn=? and user_id=? ",
				new String[] { item.getMsisdn(), SdkSharedPreferenceGetData.getMyPhone(mContext) });
		contactsDao.closeDatabase();
		item.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
		fillDataLetters(item);
		if (ls != null && ls.size() > 0) {
			item.set_id(ls.get(0).get_id());
			contactsDao.startWritableDatabase(false);
			contactsDao.update(item);
			contactsDao.closeDatabase();
		} else {
			contactsDao.startWritableDatabase(false);
			contactsDao.insert(item);
			contactsDao.closeDatabase();
		}
	}

	/**
	 * Sets sortName to the pinyin spelling of the real name and sortLetters to its first character
	 * uppercased: a spelling starting with "w" gives "W", one starting with "3" gives "#".
	 * isSortFilter overrides either with "$". substring(0, 1) needs a non-empty spelling.
	 */
	public SdkContacts fillDataLetters(SdkContacts data) {
		String pinyin = PinyinConvertUtil.getSpelling(data.getRealName());
		data.setSortName(pinyin);
		String sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			data.setSortLetters(sortString);
		} else {
			data.setSortLetters("#");
		}
		if (data.isSortFilter()) {
			data.setSortLetters("$");
		}
		return data;
	}

	/**
	 * Posts phone_no with the session cookie and copies the fields of the nested "d" object onto
	 * contacts when s is "1"; s "-2" clears authType. Except on s "-200", which logs out, contacts
	 * is then written to the database and freshUi runs.
	 */
	private void getTheLastestData() {
		final HooXinProgressDialog dialog = new HooXinProgressDialog(mContext);
		dialog.show();

		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		AsyncHttpClient client = new AsyncHttpClient();
		// Pass the session id as a cookie
		if (sid != null) {
			// Without a stored session id the request is sent with no cookie.
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		RequestParams params2 = new RequestParams();
		params2.put("phone_no", contacts.getMsisdn());
		client.post(AppServiceUrl_SDK.phoneContactSelUser, params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

				try {
					String json = new String(responseBody);
					json = CharacterConvertUtil.unicodeToUtf8(json);

					JSONObject jsonObject = new JSONObject(json);
					Log.d(TAG, "getTheLastestData-->:" + jsonObject.toString());
					if (jsonObject.getString("s").equals("1")) {
						// "d" holds a JSON string, so it is parsed a second time as its own
						// object.
						JSONObject jsonObject2 = new JSONObject(jsonObject.getString("d"));
						String regtype = jsonObject2.getString("regtype");
						contacts.setMsisdn(jsonObject2.getString("msisdn"));
						contacts.setSex(jsonObject2.getString("sex"));
						contacts.setNname(jsonObject2.getString("nname"));
						contacts.setAuthType(jsonObject2.getString("authType"));
						contacts.setType(Integer.parseInt(jsonObject2.getString("type")));
						contacts.setPt_fid(jsonObject2.getInt("pt_fid"));
						contacts.setRegtype(Integer.parseInt(regtype));
					}

					if (jsonObject.getString("s").equals("-2")) {

						contacts.setAuthType("");

					}
					dialog.dismiss();
					// s == -200: session is no longer valid
					if (jsonObject.getString("s").equals("-200")) {
						unLogin(mContext, false);
					} else {
						contactsDao.startWritableDatabase(false);
						contactsDao.update(contacts);
						contactsDao.closeDatabase();

						freshUi();

					}
				} catch (Exception e) {

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

			}
		});
	}

	/**
	 * Shows the card data loaded from the server.
	 */
	private void freshUi() {
		// Each view is shown or hidden by whether its server field is empty, so a later call can
		// reveal a remark or nickname that initUIData hid.
		PicassoUtils.loadImage(cover, mContext, "tupianfasong.png").fit().into(card_iv);

		if (!TextUtils.isEmpty(detail)) {
			beizhu_tv.setText(detail);
			beizhu_tv.setVisibility(View.VISIBLE);
		} else {
			beizhu_tv.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(uname)) {
			nickname_tv.setText(uname);
			nickname_tv.setVisibility(View.VISIBLE);
		} else {
			nickname_tv.setVisibility(View.GONE);
		}

		phone_tv.setText(phone);

		// The title is shown through userInfoView.setDescTvVisible rather than by setting the
		// visibility of desc_tv directly.
		if (!TextUtils.isEmpty(title)) {
			userInfoView.setDescTvVisible(true);
			desc_tv.setText(title);
		} else {
			desc_tv.setVisibility(View.GONE);
		}

		address_tv.setText(city);

		Drawable drawable = null;

		// sex "0" picks the girl icon and "1" the man icon; any other value leaves no icon on the
		// address line.
		if (sex.equals("0")) {

			drawable = DynamicLayoutUtil.getDrawableFromAssets(mContext, "girl.png");

		} else if (sex.equals("1")) {

			drawable = DynamicLayoutUtil.getDrawableFromAssets(mContext, "man.png");

		}

		if (drawable != null) {

			// The icon is 13.33dp square and sits to the right of the address text with 20px
			// padding.
			drawable.setBounds(0, 0, DisplayUtil.dip2px(mContext, 13.33f), DisplayUtil.dip2px(mContext, 13.33f));
			address_tv.setCompoundDrawables(null, null, drawable, null);
			address_tv.setCompoundDrawablePadding(20);
		}

	}

	/**
	 * Only the main button and the call button get listeners here.
	 */
	public void setEventListener() {
		add_contacts_tv.setOnClickListener(toAdd);
		call_tv.setOnClickListener(call);
	}

	/**
	 * Opens the image preview screen on the header image URL for this phone.
	 */
	private OnClickListener toShowBigImage = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SdkHuxinActivity.class);
			intent.putExtra("url", Constant.getImageHeaderUrl(phone));
			intent.putExtra("isHeader", true);
			intent.putExtra("extra.className", ImagePreviewActivity.class.getName());
			startActivity(intent);
		}
	};
	private OnClickListener toSendMsg = new OnClickListener() {

		@Override
		public void onClick(View v) {

			finish();

		}
	};

	/**
	 * Passes the whole contacts object to the card-forwarding screen.
	 */
	private OnClickListener toForward = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(mContext, SdkHuxinActivity.class);
			intent.putExtra("extra.className", ForwardCardActivity.class.getName());
			intent.putExtra("contact", contacts);
			startActivity(intent);

		}
	};

	// Removes from the blacklist, opens the chat, or adds the contact, depending on state
	private OnClickListener toAdd = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The network check covers all three branches, so even opening an existing chat needs
			// a connection.
			if (!CommonUtils.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "\u6ca1\u6709\u68c0\u6d4b\u5230\u7f51\u7edc", Toast.LENGTH_SHORT).show();
			} else {

				if (isBlack) {
					DelBlackName();
				} else if (isFriend) {

					Intent intent = new Intent(mContext, SdkHuxinActivity.class);
					intent.putExtra("INTENT_CONTACT", contacts);
					intent.putExtra("extra.className", ChatActivity.class.getName());

					mContext.startActivity(intent);

					// Reports result code -897981012 with no data to the caller, then closes this
					// card once the chat is started.
					returnResult(-897981012, null);
					finish();
				} else {
					addContact();
				}
			}

		}
	};

	private OnClickListener call = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// ACTION_CALL places the call directly instead of opening the dialer.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
			mContext.startActivity(intent);

		}
	};

	/**
	 * Writes the server fid only for stored contacts whose pt_fid differs: stored 3 and server 5
	 * updates the row and flags the contacts list for refresh. Non-friends have no row, so nothing
	 * is saved.
	 */
	private void updateFid(int fid) {

		if (fid != contacts.getPt_fid()) {
			if (isFriend) {
				contacts.setPt_fid(fid);

				contactsDao.startReadableDatabase();
				contactsDao.update(contacts);
				contactsDao.closeDatabase();

				SdkSharedPreferenceSetData.setIsFreshContactsList(mContext, true);
			}
		}

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads only while the contacts-list refresh flag is set, for example by updateFid or
		// addContact. It replaces contacts with the stored row and re-shows a non-empty remark;
		// the flag is not cleared here.
		if (SdkSharedPreferenceGetData.getIsFreshContactsList(mContext)) {

			if (phone != null) {

				contactsDao.startReadableDatabase();
				List<SdkContacts> list = contactsDao.queryList(" msisdn=? and user_id=? ",
						new String[] { phone, SdkSharedPreferenceGetData.getMyPhone(mContext) });
				contactsDao.closeDatabase();

				if (list != null && list.size() > 0) {

					contacts = list.get(0);

					if (!TextUtils.isEmpty(contacts.getDetail())) {
						beizhu_tv.setVisibility(View.VISIBLE);
						beizhu_tv.setText(contacts.getDetail());
					}

				}

			}

		}

	}

	/**
	 * Asks the server to drop this phone from the blacklist through the Volley queue. On s == 1 it
	 * clears isBlack, deletes the local blacklist row, then calls addContact, so removing a number
	 * also adds it as a contact. Error responses are ignored.
	 */
	private void DelBlackName() {
		MyPostRequest post = new MyPostRequest(mContext, true, AppServiceUrl_SDK.blacklist_Del,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject json) {
						LogUtils.e("mm", "json = " + json.toString());
						try {
							if (json.optInt("s") == 1) {
								isBlack = false;
								delBlackContactForSqlLite();

								addContact();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
		post.put("phone_no", phone);
		MyRequestQueue.getRequestQueue(1, mContext).add(post);
	}

	/**
	 * Deletes the local blacklist row and sets the blacklist refresh flag so the blacklist screen
	 * reloads.
	 */
	public void delBlackContactForSqlLite() {

		blackContactDao.startWritableDatabase(false);
		blackContactDao.delete(" user_id=? and msisdn=? ",
				new String[] { SdkSharedPreferenceGetData.getMyPhone(mContext), phone });
		blackContactDao.closeDatabase();

		SdkSharedPreferenceSetData.setIsFreshBlackList(mContext, true);
	}

	/**
	 * Requests the card for this phone with the session cookie. On s == 1 it stores the card
	 * fields, runs updateFid before freshUi, and s "-200" logs the user out. Network failures
	 * leave the locally filled card unchanged.
	 */
	private void loadData() {

		AsyncHttpClient client = new AsyncHttpClient();

		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		// Pass the session id as a cookie
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}
		
		RequestParams params = new RequestParams();
		params.add("msisdn", phone);
		
		client.post(AppServiceUrl_SDK.usershowselshowcard, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				String json = new String(responseBody);

				LogUtils.e("mm","content = " + json);

				JSONObject data;
				try {
					data = new JSONObject(json);

					if (data != null) {
						if (data.optInt("s") == 1) {

							title = data.optString("title");
							cover = data.optString("cover");
							uname = data.optString("uname");
							sex = data.optString("sex");
							detail = data.optString("detail");
							city = data.optString("city");
							
							int fid = data.optInt("fid");
							updateFid(fid);

							freshUi();

							LogUtils.e("mm", "uname = " + uname + " detail = " + detail);

							LogUtils.e("mm", "uname = " + uname + " detail = " + detail);

						}

						if (data.optString("s").equals("-200")) {

							SdkChatBaseActivity.unLogin(mContext, false);

						}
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request 99 returning 99 sets the ISFLUSHBOOK flag before closing; result code 100 closes
		// the screen whatever request produced it.
		if (requestCode == 99 && resultCode == 99) {
			SharePrefUtil.saveBoolean(mContext, ISFLUSHBOOK, true);
			finish();
		}

		if (resultCode == 100) {
			finish();
		}

	}

	/**
	 * Posts phone_no and the real name to add the contact. s "1" stores the contact locally and
	 * shows a success dialog whose button closes the screen. s "-2" means the server holds the
	 * number on the blacklist: confirming calls DelBlackName, which calls addContact again after
	 * removal. Other s values do nothing.
	 */
	private void addContact() {

		String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
		AsyncHttpClient client = new AsyncHttpClient();
		if (sid != null) {
			client.addHeader("Cookie", "PHPSESSID=" + sid);
		}

		RequestParams params2 = new RequestParams();
		params2.put("phone_no", contacts.getMsisdn());
		params2.put("uname", contacts.getRealName());
		client.post(AppServiceUrl_SDK.phoneContactIns, params2, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, org.apache.http.Header[] headers, byte[] responseBody) {

				try {
					String json = new String(responseBody);
					json = CharacterConvertUtil.unicodeToUtf8(json);
					JSONObject jsonObject = new JSONObject(json);
					Log.d(TAG, "toAdd-->:" + jsonObject.toString());
					if (jsonObject.getString("s").equals("1")) {
						// sex and uname come from loadData's response and are still null if that
						// response has not succeeded.
						contacts.setSex(sex);
						contacts.setNname(uname);
						contacts.setMsisdn(phone);
						// The local write comes before the refresh flag, so the contacts list
						// reloads with the new row present.
						addContactToSqlLite(contactsDao, contacts);
						SdkSharedPreferenceSetData.setIsFreshContactsList(UsersInfoActivity.this, true);

						final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
						dialog.setMessage("\u6dfb\u52a0\u6210\u529f\uff01").addButton("\u77e5\u9053\u4e86", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();

								Drawable drawable1 = DynamicLayoutUtil.getDrawableFromAssets(mContext,
										"icon_jinruduihua.png");
								drawable1.setBounds(0, 0, DisplayUtil.dip2px(mContext, 16.67f),
										DisplayUtil.dip2px(mContext, 16.67f));
								add_contacts_tv.setCompoundDrawables(drawable1, null, null, null);
								add_contacts_tv.setCompoundDrawablePadding(7);

								finish();
							}
						}).show();

					} else if (jsonObject.getString("s").equals("-2")) {// user is on the blacklist

						final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
						// The dialog message includes the real name, so a contact without one
						// shows "null" in its text.
						dialog.setMessage("\u7528\u6237[" + contacts.getRealName() + "]\u5df2\u7ecf\u5b58\u5728\u4e8e\u60a8\u7684\u9ed1\u540d\u5355\u662f\u5426\u8981\u7ee7\u7eed\u6dfb\u52a0?").addButton("\u53d6\u6d88", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						}).addButton("\u786e\u5b9a", new OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								DelBlackName();

							}
						}).show();

					}
				} catch (Exception e) {
					// Parse errors and failed writes end here and show the failure toast instead
					// of a dialog.
					Log.e(TAG, "addContact failed", e);
					Toast.makeText(mContext, "\u6dfb\u52a0\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Log.e(TAG, "addContact request failed", error);
				Toast.makeText(mContext, "\u6dfb\u52a0\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
