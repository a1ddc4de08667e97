/*
 * Lists recent contacts to add as friends, building on AddActivity, which supplies the adapter,
 * DAO and result-list fields, toAddContact and filterHasExistContacts. Tapping an item's add
 * button passes the contact to toAddContact, and tapping a row opens the user-info screen inside
 * SdkHuxinActivity. processAppLogic fills the list with contacts from call records, loaded on a
 * worker thread.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.adapter.AddAdapter;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendsAddActivity extends AddActivity {

	private ListView mListView;

	private TextView tv_tip;
	/**
	 * Cached recent contacts; the list starts empty, so the first showRcent always loads on a
	 * background thread.
	 */
	private List<SdkContacts> list_rcent = new ArrayList<SdkContacts>();

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_addfriends);
		mListView = (ListView) findViewById(R.id.lv);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
		contactsDao = new SdkContactsDao(this);
		adapter = new AddAdapter(this, list_rcent);
		mListView.setAdapter(adapter);
	}

	@Override
	public void setEventListener() {
		adapter.setOnFriendsAddListeners(new AddAdapter.FriendsAddListeners() {
			@Override
			public void OnBtnAddClick(SdkContacts sdkContacts) {
				toAddContact(sdkContacts);
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SdkContacts sdkContacts = adapter.getItem(position);
				// Rows flagged by isSortFilter are not opened.
				if (!sdkContacts.isSortFilter()) {
					Intent intent = new Intent(FriendsAddActivity.this, SdkHuxinActivity.class);
					intent.putExtra("phone", sdkContacts.getMsisdn());
					// SdkHuxinActivity receives the screen to show as a class name in
					// "extra.className".
					intent.putExtra("extra.className", UsersInfoActivity.class.getName());
					FriendsAddActivity.this.startActivity(intent);
				}
			}
		});
	}

	public void toAddActivity(View view) {
		startActivity(new Intent(this,AddActivity.class));
	}

	@Override
	public void processAppLogic() {
		showRcent();
	}

	/**
	 * 展示最近联系人
	 */
	private void showRcent() {
		tv_tip.setText("最近联系");
		list_result = new ArrayList<SdkContacts>();
		if (list_rcent != null && list_rcent.size() > 0) {
			list_result.addAll(list_rcent);
			adapter.updateListView(list_result);
		} else {
			new Thread() {
				@Override
				public void run() {
					list_rcent = ContactsDataHelper.getFilterAfterCallRecored(FriendsAddActivity.this);
					if (list_rcent == null) {
						list_rcent = new ArrayList<SdkContacts>();
					}
					// Reverses the loaded order, for example from [A, B, C] to [C, B, A], and then
					// passes the list through filterHasExistContacts.
					Collections.reverse(list_rcent);
					if (list_rcent != null) {
						list_rcent = filterHasExistContacts(list_rcent);
					}
					list_result.addAll(list_rcent);
					try {
						// The adapter is updated only on the UI thread, and a failure to post is
						// ignored.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.updateListView(list_result);
							}
						});
					} catch (Exception e) {
					}
				}
			}.start();
		}
	}
}
