/*
 * Lets the user pick an account from their own account list as a forwarding target. The list is
 * read from the local database first, and is fetched from the server only when that cache is
 * empty, on pull-to-refresh, on footer load, or on resume when a stored refresh flag is set. Each
 * server page of 100 replaces or extends the in-memory list. The list is then written back to the
 * database under the user's phone number and handed to the adapter. Typed text filters rows by
 * pinyin sort name or msisdn, the side bar jumps to a letter section, and a confirmed tap acts
 * according to the inherited forwardType.
 */
package com.renvarex.hxsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.reflect.TypeToken;
import com.renvarex.hooxin.dynamiclayout.view.GongZhongHaoListView;
import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.adapter.GongZhongHaoListAdapter;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.http.MyPostRequest;
import com.renvarex.hxsdk.http.MyRequestQueue;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CollectForwardUtils;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.views.SearchEditText;
import com.renvarex.hxsdk.views.SortSideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 帐号列表
 */
public class ForwardGongZhongHaoListActivity extends ForwardCardActivity {
	private GongZhongHaoListView gongZhongHaoView;
	private SortSideBar sideBar;
	private SwipeRefreshLayout swipe;
	private Handler handler = new Handler();
	private SearchEditText edit_search;
	public ListView mListView;
	
	private GongZhongHaoListAdapter adapter;
	/**
	 * Server page index. It is reset to 1 on refresh and raised by footer load, and a failed
	 * request lowers it again for pages above 1.
	 */
	private int curPage = 1;
	private GongZhongHaoDao gongZhongHaoDao;
	/**
	 * Backs the adapter and the database cache. It is null until the database read and is replaced
	 * whole by any page-1 response.
	 */
	private List<GongZhongHao> gongzhaohao_lists;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		initUIData();
		setEventListener();
		processAppLogic();
	}

	@Override
	public void initUIData() {	
		gongZhongHaoView = new GongZhongHaoListView(mContext);
		setContentView(gongZhongHaoView);
		sideBar = gongZhongHaoView.getSortSideBar();
		mListView = gongZhongHaoView.getLv();
		edit_search = gongZhongHaoView.getEditText();
		swipe = gongZhongHaoView.getSwipe();	
		gongZhongHaoDao = new GongZhongHaoDao(mContext);
		// The list is still null here because the database read happens later in processAppLogic,
		// so updateListView supplies the rows afterwards.
		adapter = new GongZhongHaoListAdapter(mContext, gongzhaohao_lists);
		mListView.setAdapter(adapter);
	}

	@Override
	public void setEventListener() {
		swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				curPage = 1;
				getGongZhongHaoListForService();
			}
		});

		sideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if(adapter != null){
					// The touched letter's first character is mapped to its section start, and -1
					// means no row has that letter, so the list does not scroll.
					int position = adapter.getPositionForSection(s.charAt(0));
				    if (position != -1) {
				        mListView.setSelection(position);
				    }
				}
			}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query passes null, which makes updateListView fall back to the full
				// list.
				if(s.length() <= 0){
					updateListView(null);
				}else{
					List<GongZhongHao> newList = filterData(s);
					updateListView(newList);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {	}
		});
		
		mListView.setOnItemClickListener(onItemClickListener);
	}

	@Override
	public void processAppLogic() {
		// The cache is read before the server is asked, so stored rows show at once, and the
		// network call is made only when nothing was cached.
		getGongZhongHaoForSqLLite();
		updateListView(null);
		if(gongzhaohao_lists == null || gongzhaohao_lists.size() <=0){
			getGongZhongHaoListForService();
		}
	}
	
	protected AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
			//表示点击时的状态
			final Drawable oldBackground = view.getBackground();
			// The row keeps a grey highlight while the dialog is open, and both buttons put the
			// saved background back before dismissing.
			view.setBackgroundColor(Color.parseColor("#e6e6e6"));
			final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
			dialog.setMessage("确定发送吗？")
			.addButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.setBackgroundDrawable(oldBackground);
					dialog.dismiss();
				}
			})
			.addButton("发送", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					view.setBackgroundDrawable(oldBackground);
					dialog.dismiss();
					// Type 0 sends the inherited contact to the tapped row and type 1 sends the
					// tapped row to that contact. Type 2 returns the row with result code 1080,
					// and type 3 hands pic_url and the row to CollectForwardUtils. Any other value
					// only restores the row.
					if(forwardType == 0){
						onSend(contact, adapter.getItem(position));	
					}else if(forwardType == 1){
						if(adapter != null){
							SdkContacts contact = adapter.getItem(position);
							onSend(contact, ForwardGongZhongHaoListActivity.this.contact);
						}
					}else if(forwardType == 2){
						Intent intent = new Intent();
						intent.putExtra("forward_return", adapter.getItem(position));
						returnResult(1080, intent);
						finish();
					} else if (forwardType == 3){
						CollectForwardUtils.getInstance(mContext).getToken(pic_url,adapter.getItem(position));
						finish();
					}
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Advances the page before requesting it. If the request fails, the error listener steps the
	 * page back so the next load asks for the same page again.
	 */
	public void onFooterLoad(View v) {
		curPage++;
		getGongZhongHaoListForService();
	}
	
	private void getGongZhongHaoListForService() { 
		MyPostRequest postRequest = new MyPostRequest(mContext, true, AppServiceUrl_SDK.publicphonecontactList, 
			new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Field "s" carries the status. "1" means success with the items nested as
						// a JSON string inside "d", and "-200" logs the user out and returns
						// before the refresh indicator is stopped.
						if (response.getString("s").equals("1")) {
							String d = response.getString("d");
							JSONObject json = new JSONObject(d);
							String items = json.getString("items");
							List<GongZhongHao> list = GsonUtils.getGson().fromJson(items, new TypeToken<List<GongZhongHao>>() {}.getType());
							if(list != null && (list.size() > 0 || curPage == 1)){
								// Page 1 replaces the list and later pages are appended. An empty
								// later page or a missing page leaves the list as it was, but the
								// cache is still rewritten and the refresh flag cleared.
								if(curPage == 1){
									gongzhaohao_lists = list;
								}else{
									gongzhaohao_lists.addAll(list);
								}
							}	
							// Clearing the flag here keeps onResume from fetching again right
							// after a successful load.
							SdkSharedPreferenceSetData.setIsFreshGongZhongHaoList(mContext, false);
							saveGongZhongHaoToSqlLite();
							updateListView(null);
						}
						if (response.getString("s").equals("-200")) {
							SdkBaseActivity.unLogin(mContext, false);
							return;
						}
					} catch (Exception e) {}
					// Parse errors are swallowed, so this line still stops the refresh spinner for
					// malformed responses.
					swipe.setRefreshing(false);
				}
		}, 
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Page 1 never drops below 1, and a failed page 2 sets curPage back to 1.
				if(curPage > 1){
					curPage--;
				}
				swipe.setRefreshing(false);
			}
		});

		// Parameters are sent as strings, and every request asks for 100 entries per page.
		postRequest.put("page", curPage + "");
		postRequest.put("size", "100");
		MyRequestQueue.getRequestQueue(MyRequestQueue.CACHE, mContext).add(postRequest);
	}
	
	@SuppressWarnings("unused")
	private void delGongZhongHao(final GongZhongHao gongZhongHao){
		MyPostRequest postRequest = new MyPostRequest(mContext, true, AppServiceUrl_SDK.publicphonecontactDel, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							if (response.getString("s").equals("1")) {
								gongzhaohao_lists.remove(gongZhongHao);
								updateListView(null);
								saveGongZhongHaoToSqlLite();
							}
							if (response.getString("s").equals("-200")) {
								SdkBaseActivity.unLogin(mContext, false);
							}
						} catch (Exception e) {}
					}
			}, 
			new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {}
			});

			postRequest.put("phone_no", gongZhongHao.getMsisdn());
			Volley.newRequestQueue(mContext).add(postRequest);
	}
	
	private void getGongZhongHaoForSqLLite(){
		gongZhongHaoDao.startReadableDatabase();
		// Only rows whose user_id equals the stored phone number are loaded, which keeps each
		// user's cache separate.
		gongzhaohao_lists = gongZhongHaoDao.queryList(" user_id=? " , new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext)});
		gongZhongHaoDao.closeDatabase();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared right after the fetch is started, so one flagged resume triggers a
		// single request even if the response never arrives.
		if(SdkSharedPreferenceGetData.getIsFreshGongZhongHaoList(mContext)){
			getGongZhongHaoListForService();
			SdkSharedPreferenceSetData.setIsFreshGongZhongHaoList(mContext, false);
		}
	}

	private void saveGongZhongHaoToSqlLite(){
		// With a null list an empty list is inserted, so the save still wipes this user's cached
		// rows.
		if(gongzhaohao_lists == null){
			gongzhaohao_lists = new ArrayList<GongZhongHao>();
		}
		gongZhongHaoDao.startWritableDatabase(false);
		// All of this user's rows are deleted before the current list is inserted, so entries
		// missing from the latest list do not linger in the cache.
		gongZhongHaoDao.delete(" user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext)});
		
		for (GongZhongHao i : gongzhaohao_lists) {
			// Each entry is stamped with the owner phone, type 2, and its sort fields before the
			// batch insert.
			i.setUser_id(SdkSharedPreferenceGetData.getMyPhone(mContext));
			i.setType(2);
			fillDataLetters(i);
		}
		gongZhongHaoDao.insertList(gongzhaohao_lists);
		gongZhongHaoDao.closeDatabase();
	}
	
	/**
	 * The sort name is the pinyin of the real name, and the section letter is its first character
	 * in upper case if that is A–Z, otherwise "#". For example, pinyin "zhangsan" gives "Z".
	 * Entries flagged by isSortFilter always get "$" regardless of the name.
	 */
	public static GongZhongHao fillDataLetters(GongZhongHao sdkContacts){
		String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());
		sdkContacts.setSortName(pinyin);
		String sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			sdkContacts.setSortLetters(sortString);
		} else {
			sdkContacts.setSortLetters("#");
		}
		if(sdkContacts.isSortFilter()){
			sdkContacts.setSortLetters("$");
		}
		return sdkContacts;
	}
	
	private List<GongZhongHao> filterData(CharSequence filterStr) {
		// The query is converted to pinyin so Chinese input can match sortName. The same converted
		// string is also tested against msisdn for entries whose sort name does not match, and an
		// empty conversion yields an empty result.
		String filterStr_pinyin = PinyinConvertUtil.getSpelling(filterStr.toString());
		List<GongZhongHao> filterDateList = new ArrayList<GongZhongHao>();
		if (TextUtils.isEmpty(filterStr_pinyin)) {
		} else {
			 for (GongZhongHao i : gongzhaohao_lists) {
				String ipinyin = i.getSortName();
				if (ipinyin.contains(filterStr_pinyin)) {
					filterDateList.add(i);
				}else{
					String iphone = i.getMsisdn();
					if (iphone.contains(filterStr_pinyin)) {
						filterDateList.add(i);
					}
				}
			}
		}
		return filterDateList;
	}

	private void updateListView(List<GongZhongHao> designatedList) {
		// The empty-state stub depends on the full list, not the filtered one, so a search with no
		// hits shows an empty list without the stub.
		if(gongzhaohao_lists != null && gongzhaohao_lists.size() > 0 ){
			hidenNoRecordStub(gongZhongHaoView.getRela());
		}else{
			showNoRecordStub(gongZhongHaoView.getRela(), "还没有公众号,快去添加几个吧");
		}
		if( designatedList != null ){
			adapter.updateListView(designatedList);
		}else{
			adapter.updateListView(gongzhaohao_lists);
		}
	}
	
	@Override
	public void leftClick() {
		// Opens SdkHuxinActivity hosting ForwardCardActivity in forward mode 1 with the same
		// contact, plays a left slide, and closes this screen.
		Intent intent = new Intent(mContext, SdkHuxinActivity.class);
		intent.putExtra("extra.className", ForwardCardActivity.class.getName());
		intent.putExtra("includeme", true);
		intent.putExtra("inoutleft", true);
		intent.putExtra("forwardType", 1);
		intent.putExtra("contact", contact);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		finish();
	}
}
