/*
 * Moves contact data between the Android contacts provider, the call log and the app's
 * SdkContactsDao table. Provider reads normalise numbers by stripping spaces, dashes and "+86",
 * and cut names to 11 characters. Provider writes insert raw contacts under a fixed account name
 * and type, which delete later uses to find them. fillDataLetters derives a pinyin sort name and
 * an index letter, and the DAO helpers apply it before writing. Each DAO helper opens the
 * database, runs its operation and closes it again.
 */
package com.renvarex.hooxin.activity.helper;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.ab.util.AbStrUtil;
import com.renvarex.hooxin.entity.CallLogBean;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ContactsDataHelper {

	private static final String tag = ContactsDataHelper.class.getName();

	public static List<SdkContacts> getAllContacts(Context context) throws Exception {


		return getAllContacts(context, null, null);

	}


	/**
	 * Builds one SdkContacts per phone data row, not per contact, so a person with two numbers
	 * yields two entries. Rows with an empty number are skipped, and the selection works against
	 * the Phone data columns.
	 */
	public static List<SdkContacts> getAllContacts(Context context, String selection, String[] selectionArgs) throws Exception {


		List<SdkContacts> sdkContactsList = new ArrayList<SdkContacts>();
		ContentResolver resolver = context.getContentResolver();

		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER

		}, selection, selectionArgs, null);


		while (phoneCursor.moveToNext()) {


			if (!AbStrUtil.isEmpty(phoneCursor.getString(3))) {

				SdkContacts sdkContacts = new SdkContacts();
				// Display names longer than 11 characters keep only their first 11, so a
				// 13-character name drops its last two.
				sdkContacts.setDetail(phoneCursor.getString(1).length() > 11 ? phoneCursor.getString(1).substring(0, 11) : phoneCursor.getString(1));
				sdkContacts.setPhotoId(0);

				// Removal runs in order: spaces, then dashes, then "+86". "+86 138-0013-8000"
				// becomes "+86138-0013-8000", then "+8613800138000", then "13800138000".
				String num = phoneCursor.getString(3).replace(" ", "").replace("-", "").replace("+86", "");
				sdkContacts.setMsisdn(num);
				int contactId = phoneCursor.getInt(0);

				sdkContactsList.add(sdkContacts);
			}

		}

		phoneCursor.close();


		return sdkContactsList;
	}


	/**
	 * Same read as getAllContacts with no selection, but each phone row becomes a BlackContact.
	 */
	public static List<BlackContact> getAllContacts2(Context context) throws Exception {

		List<BlackContact> sdkContactsList = new ArrayList<BlackContact>();
		ContentResolver resolver = context.getContentResolver();

		Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{
				ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
				ContactsContract.CommonDataKinds.Phone.NUMBER
		}, null, null, null);

		while (phoneCursor.moveToNext()) {


			if (!AbStrUtil.isEmpty(phoneCursor.getString(3))) {

				BlackContact sdkContacts = new BlackContact();
				sdkContacts.setDetail(phoneCursor.getString(1).length() > 11 ? phoneCursor.getString(1).substring(0, 11) : phoneCursor.getString(1));
				sdkContacts.setPhotoId(0);

				String num = phoneCursor.getString(3).replace(" ", "").replace("-", "").replace("+86", "");
				sdkContacts.setMsisdn(num);
				int contactId = phoneCursor.getInt(0);

				sdkContactsList.add(sdkContacts);

			}

		}

		phoneCursor.close();


		return sdkContactsList;
	}

	/**
	 * Looks up the hard-coded number through the phone filter URI and logs the display name of the
	 * first match; nothing is returned.
	 */
	public static void testContactNameByNumber(Context context) throws Exception {

		String number = "13000000000";


		Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + number);
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null);
		if (cursor.moveToFirst()) {
			String name = cursor.getString(0);
			Log.i("aaaaa", name);
		}


		cursor.close();

	}

	/**
	 * Builds a three-step batch: a raw contact under the app's account, then a name row and a
	 * phone row. The back reference to index 0 gives both data rows the raw contact id produced by
	 * the first step, so the raw contact insert must stay first.
	 */
	public static void addContact(Context context, SdkContacts sdkContacts) throws Exception {

		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = context.getContentResolver();


		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		ContentProviderOperation contentProviderOperation = ContentProviderOperation.newInsert(uri)
				.withValue(RawContacts.ACCOUNT_NAME, "呼信")
				.withValue(RawContacts.ACCOUNT_TYPE, "com.renvarex.hooxin")
				.build();

		operations.add(contentProviderOperation);


		// The name falls back from detail to nname to msisdn, taking the first that is non-empty.
		String name = sdkContacts.getDetail();
		if (AbStrUtil.isEmpty(sdkContacts.getDetail())) {
			name = sdkContacts.getNname();
		}

		if (AbStrUtil.isEmpty(sdkContacts.getNname()) && AbStrUtil.isEmpty(name)) {
			name = sdkContacts.getMsisdn();
		}

		uri = Uri.parse("content://com.android.contacts/data");

		contentProviderOperation = ContentProviderOperation.newInsert(uri)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name)
				.build();


		operations.add(contentProviderOperation);

		contentProviderOperation = ContentProviderOperation.newInsert(uri)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, sdkContacts.getMsisdn())
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, "2")
				.build();
		operations.add(contentProviderOperation);

		resolver.applyBatch("com.android.contacts", operations);


	}


	/**
	 * Each contact gets its own batch, so an exception on one stops the loop while contacts
	 * already added stay in the provider.
	 */
	public static void addContacts(Context context, List<SdkContacts> sdkContactsList) throws Exception {

		for (SdkContacts tmpSdkContacts : sdkContactsList) {
			ContactsDataHelper.addContact(context, tmpSdkContacts);

			Log.d(tag, "新增 " + tmpSdkContacts.getMsisdn());
		}

	}


	/**
	 * Finds raw contacts of the app's account. If any exist, it deletes all of them by account,
	 * then deletes data rows whose raw_contact_id equals the first id read.
	 */
	public static void delete(Context context) throws Exception {

		String accountName = "呼信";
		String accountType = "com.renvarex.hooxin";

		Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
		ContentResolver resolver = context.getContentResolver();

		Cursor cursor = resolver.query(uri,
				new String[]{RawContacts._ID,
						RawContacts.DISPLAY_NAME_PRIMARY},
				RawContacts.ACCOUNT_NAME + "=? and " + RawContacts.ACCOUNT_TYPE + "=? ", new String[]{accountName, accountType}, null);

		if (cursor.moveToFirst()) {
			int id = cursor.getInt(0);

			Log.d(tag, "删除 " + cursor.getString(1));

			resolver.delete(uri, " " + RawContacts.ACCOUNT_NAME + "=? and " + RawContacts.ACCOUNT_TYPE + "=? ", new String[]{accountName, accountType});

			uri = Uri.parse("content://com.android.contacts/data");
			resolver.delete(uri, "raw_contact_id=?", new String[]{id + ""});
		}
		cursor.close();

	}


	/**
	 * 由通话记录按号码去重生成联系人列表，最多100条
	 *
	 * @param context
	 * @return 无通话记录时返回null
	 */
	public static List<SdkContacts> getFilterAfterCallRecored(Context context) {

		List<SdkContacts> sdkContactsList = null;
		List<CallLogBean> callLogs = CallRecoredDataHelper.getCallRecored(context);

		if (callLogs != null && callLogs.size() > 0) {

			// Keys are the raw numbers before normalisation, so "+86 138…" and "138…" stay
			// separate. For a repeated number, the log that comes later in the list replaces the
			// earlier one.
			HashMap<String, CallLogBean> map = new HashMap<String, CallLogBean>();
			for (CallLogBean tmpCallLogBean : callLogs) {
				map.put(tmpCallLogBean.getNumber(), tmpCallLogBean);
			}
			// The fetched list is reused: cleared and refilled with the deduplicated values, whose
			// order follows HashMap iteration rather than call time.
			callLogs.clear();

			Iterator<CallLogBean> iterator = map.values().iterator();
			while (iterator.hasNext()) {
				callLogs.add(iterator.next());
			}


			sdkContactsList = new ArrayList<SdkContacts>();
			for (CallLogBean tmpCallLogBean : callLogs) {

				SdkContacts sdkContacts = new SdkContacts();

				sdkContacts.setDetail(tmpCallLogBean.getName().length() > 11 ? tmpCallLogBean.getName().substring(0, 11) : tmpCallLogBean.getName());

				// Unlike the provider reads, a bare "+" is also dropped. "+1 555-0100" becomes "+1
				// 5550100", then "+15550100", then "15550100".
				String num = tmpCallLogBean.getNumber().replace("-", "").replace(" ", "").replace("+86", "").replace("+", "");
				sdkContacts.setMsisdn(num);

				sdkContacts.setSortName(PinyinConvertUtil.getSpelling(sdkContacts.getRealName()));

				sdkContactsList.add(sdkContacts);

			}

			// The cap is applied after deduplication, and subList returns a view backed by the
			// full list rather than a copy.
			if (sdkContactsList.size() > 100) {
				sdkContactsList = sdkContactsList.subList(0, 100);
			}

		}
		return sdkContactsList;
	}


	/**
	 * 按拼音首字母设置排序字母
	 */
	public static SdkContacts fillDataLetters(SdkContacts sdkContacts) {


		// 汉字转换成拼音
		sdkContacts.setSortName(PinyinConvertUtil.getSpelling(sdkContacts.getRealName()));
		String pinyin = sdkContacts.getSortName();

		// The spelling must be non-empty, since substring(0, 1) throws on an empty string.
		String sortString = pinyin.substring(0, 1).toUpperCase();

		// 正则表达式，判断首字母是否是英文字母
		if (sortString.matches("[A-Z]")) {
			sdkContacts.setSortLetters(sortString);
		} else {
			sdkContacts.setSortLetters("#");
		}

		// Sort-filtered entries, such as the one from getDefaultContacts, always get "$" whatever
		// their first letter.
		if (sdkContacts.isSortFilter()) {
			sdkContacts.setSortLetters("$");

		}

		return sdkContacts;
	}


	/**
	 * 为每一条数据设置排序字母
	 *
	 * @param sortModelList
	 * @return
	 */
	public static List<SdkContacts> fillDataLetters(List<SdkContacts> sortModelList) {

		for (SdkContacts sortModel : sortModelList) {

			//汉字转换成拼音
			sortModel.setSortName(sortModel.getRealName());

			String pinyin = PinyinConvertUtil.getSpelling(sortModel.getSortName());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString);
			} else {
				sortModel.setSortLetters("#");
			}

			if (sortModel.isSortFilter()) {
				sortModel.setSortLetters("$");

			}


		}
		return sortModelList;
	}


	/**
	 * Builds the list of pinned entries: one item whose msisdn holds a label rather than a number.
	 * It has type -1, sortFilter set and letter "$", so fillDataLetters keeps it in the "$" group.
	 */
	public static List<SdkContacts> getDefaultContacts(Context context) {
		List<SdkContacts> list = new ArrayList<>();

		SdkContacts sdkContacts_1 = new SdkContacts();

		sdkContacts_1.setPhotoId(R.drawable.img_shangjiahao);
		sdkContacts_1.setSortFilter(true);
		sdkContacts_1.setMsisdn("商家号");
		sdkContacts_1.setSortName("shangjiahao");
		sdkContacts_1.setSortLetters("$");
		sdkContacts_1.setType(-1);
		list.add(sdkContacts_1);
		return list;
	}


	/**
	 * Stamps user_id and sort letters on every item before a single insertList call. Any exception
	 * is swallowed, so callers get no sign that nothing was saved, while finally still closes the
	 * database.
	 */
	public static void saveDataToSqlLite(SdkContactsDao sdkContactsDao, List<SdkContacts> sdkContactsList, String user_id) {

		try {
			sdkContactsDao.startWritableDatabase(false);

			for (SdkContacts tmpSdkContacts : sdkContactsList) {
				tmpSdkContacts.setUser_id(user_id);
				fillDataLetters(tmpSdkContacts);
			}

			sdkContactsDao.insertList(sdkContactsList);
		} catch (Exception e) {

		} finally {
			sdkContactsDao.closeDatabase();
		}

	}


	/**
	 * Removes every cached contact row of this user_id, regardless of number.
	 */
	public static void deleteAllData(SdkContactsDao sdkContactsDao, String user_id) {

		sdkContactsDao.startWritableDatabase(false);
		sdkContactsDao.delete(" user_id=? ", new String[]{user_id});
		sdkContactsDao.closeDatabase();
	}


	/**
	 * Upserts by number and user_id: a matching row's _id is copied onto the item so update
	 * targets that row; otherwise the item is inserted. The read and the write each open and close
	 * the database separately.
	 */
	public static void addContactToSqlLite(SdkContactsDao sdkContactsDao, SdkContacts sdkContacts, String user_id) {


		sdkContactsDao.startReadableDatabase();
		List<SdkContacts> sdkContactsList = sdkContactsDao.queryList(" msisdn=? and user_id=? ", new String[]{sdkContacts.getMsisdn(), user_id});
		sdkContactsDao.closeDatabase();

		sdkContacts.setUser_id(user_id);
		ContactsDataHelper.fillDataLetters(sdkContacts);


		if (sdkContactsList != null && sdkContactsList.size() > 0) {

			sdkContacts.set_id(sdkContactsList.get(0).get_id());
			sdkContactsDao.startWritableDatabase(false);
			sdkContactsDao.update(sdkContacts);
			sdkContactsDao.closeDatabase();
		} else {

			sdkContactsDao.startWritableDatabase(false);
			sdkContactsDao.insert(sdkContacts);
			sdkContactsDao.closeDatabase();
		}
	}

}
