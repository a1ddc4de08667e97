/*
 * Lets the user search for businesses (GongZhongHao records) in a chosen city and follow one. The
 * city arrives as a "code,name" string. It comes first from LocationUtil in processAppLogic and
 * later from CityActivity through onActivityResult, and is kept in strLocation. toSearch sends no
 * query until that string holds a comma. Results are paged by curPage: the keyboard search resets
 * it to 1, footer loads advance it, and each response either replaces or extends list_data before
 * filterHasExist marks rows already stored locally. An item's add button calls toGuanZhuForAdd,
 * which posts the follow, inserts the record into the local database and flags the row in the
 * list.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.BusinessAddAdapter;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.Config;
import com.renvarex.hxsdk.activity.GongZhongHaoInfoActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.GuanZhuGZHModel;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.GongZhongHaoDao;
import com.renvarex.hxsdk.extern.IUiListener;
import com.renvarex.hxsdk.manager.SdkMessageManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.LocationUtil;
import com.renvarex.hxsdk.views.SearchEditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Desc : 商家添加
 */
public class BusinessesAddActivity extends BaseActivity implements
		AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Page sent to the server. At 1 the results replace the list, higher values append to it, and
	 * a failed request rolls it back by one.
	 */
	private int curPage = 1;

	private TextView tv_location;

	private SearchEditText edit_search;

	private List<GongZhongHao> list_data = new ArrayList<GongZhongHao>();

	private BusinessAddAdapter adapter;

	private AbPullToRefreshView abPullToRefreshView;

	private ListView lv;

	private GongZhongHaoDao gongZhongHaoDao;

	/**
	 * Holds "cityCode,cityName": index 0 is sent as cityCode and index 1 is shown in tv_location.
	 * It stays null until a city is known.
	 */
	private String strLocation;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_addbusinesses);
		tv_location = (TextView) findViewById(R.id.tv_location);
		lv = (ListView) findViewById(R.id.lv);
		edit_search = (SearchEditText) findViewById(R.id.edit_search);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);

		gongZhongHaoDao = new GongZhongHaoDao(this);
		adapter = new BusinessAddAdapter(this, list_data);
		lv.setAdapter(adapter);
	}

	@Override
	public void setEventListener() {
		// Only footer (load more) pulls are enabled, though the header listener is still
		// registered below.
		abPullToRefreshView.setPullRefreshEnable(false);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		tv_location.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(BusinessesAddActivity.this,CityActivity.class);
				startActivityForResult(intent,0);
			}
		});
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Empty search text neither resets the page nor queries, but the keyboard is
				// hidden for any search action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (edit_search.getText().toString().length() > 0) {
						curPage = 1;
						toSearch();
					}
					DisplayUtil.showInput(false, BusinessesAddActivity.this);
				}

				// Returning false keeps the editor's default action handling.
				return false;
			}
		});

		lv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Hides the keyboard as soon as the list is touched; returning false lets the list
				// still scroll and receive item clicks.
				InputMethodManager imm = (InputMethodManager) getSystemService(BusinessesAddActivity.INPUT_METHOD_SERVICE);

				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				GongZhongHao gongZhongHao = adapter.getItem(position);

				Intent intent = new Intent(BusinessesAddActivity.this,
						SdkHuxinActivity.class);
				// Opens SdkHuxinActivity with the business's trimmed number as "phone", plus
				// GongZhongHaoInfoActivity's class name under "extra.className".
				intent.putExtra("phone", gongZhongHao.getMsisdn().trim());
				intent.putExtra(
						"extra.className",
						GongZhongHaoInfoActivity.class.getName());
				startActivity(intent);
			}

		});

		adapter.setAddListeners(new BusinessAddAdapter.AddListeners() {

			@Override
			public void OnBtnAddClick(GongZhongHao mGongZhongHao) {
				toGuanZhuForAdd(mGongZhongHao);
			}
		});

	}

	@Override
	public void processAppLogic() {
		
		// This prompt stays until a search returns rows.
		showNoRecordStub(R.id.frame_no, "输入信息查找商家!");
		// Errors and cancels are ignored, which leaves strLocation null, so toSearch asks the user
		// to pick a city.
		LocationUtil.getInstance().getCityName(this, new IUiListener() {

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onComplete(String phone, Object response) {
				strLocation=response.toString();
				tv_location.setText(strLocation.split(",")[1]);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 matches the CityActivity launch, and 999 is the result code accepted as a
		// picked city. Its "cityandCode" extra uses the same "code,name" form.
		if(requestCode==0&&resultCode==999){
			strLocation=data.getStringExtra("cityandCode");
			tv_location.setText(strLocation.split(",")[1]);
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Without a city the page is not advanced, and toSearch only shows the prompt, so the next
		// footer load asks for the same page.
		if (strLocation != null && strLocation.indexOf(",") != -1) {
			curPage++;
		}
		toSearch();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		curPage--;
		toSearch();
	}

	private void toSearch() {
		// Every path (success, error or no city) ends both refresh indicators, so the pull view
		// never stays spinning.
		if(strLocation!=null&&strLocation.indexOf(",")!=-1){
			MyPostRequest postRequest = new MyPostRequest(this,
					"../service/rurl/sendpublic",
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject jsonObject) {
	
							try {
								filterJson(jsonObject);
	
								// Status "1" carries the result array in "d". Page 1 replaces
								// list_data and later pages append, so two full pages of 20 give
								// 40 rows.
								if (jsonObject.getString("s").equals("1")) {
									List<GongZhongHao> list = GsonUtils
											.getGson()
											.fromJson(
													jsonObject.getString("d"),
													new TypeToken<List<GongZhongHao>>() {
													}.getType());
									if (list != null && list.size() > 0) {
										if (curPage == 1) {// 防止重复增加
											list_data = list;
										} else {
											list_data.addAll(list);
										}
									}
									//过滤
									list_data=filterHasExist(list_data);
								}
								// "-2" on page 1 empties the list so no stale results remain; on
								// later pages the earlier rows are kept.
								if(jsonObject.getString("s").equals("-2")&&curPage==1){
									list_data = new ArrayList<GongZhongHao>();
								}
								if(jsonObject.getString("s").equals("-3")&&Config.isDebug()){
									showToastMsg("该号码不是公众号？");
								}
								if(list_data!=null&&list_data.size()>0){
									hidenNoRecordStub();
								}else{
									showNoRecordStub(R.id.frame_no, "没有查询到商家!");
								}
								adapter.updateListView(list_data);
							} catch (Exception e) {
								showToastException(e);
							}
							abPullToRefreshView.onHeaderRefreshFinish();
							abPullToRefreshView.onFooterLoadFinish();
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							// Undoes the footer load's increment so the same page is asked for
							// again. Page 1 is never lowered.
							if (curPage > 1) {
								curPage--;
							}
							abPullToRefreshView.onHeaderRefreshFinish();
							abPullToRefreshView.onFooterLoadFinish();
							showToastVolleyError(volleyError);
						}
					});
	
			// The endpoint path travels as the "url" field, alongside page size 20, the city code
			// taken from strLocation and the raw search text.
			postRequest.put("url", "hxapi/searchpbl");
			postRequest.put("page", curPage + "");
			postRequest.put("size", "20");
			postRequest.put("cityCode", strLocation.split(",")[0]);
			postRequest.put("hxname", edit_search.getText().toString());
	
			requestQueue.add(postRequest);
		}else{
			abPullToRefreshView.onHeaderRefreshFinish();
			abPullToRefreshView.onFooterLoadFinish();
			showToastMsg("请选择定位城市");
		}
	}

	/**
	 * Posts a follow for the business's trimmed number. On status "1" it records the business
	 * locally and marks it in the list.
	 */
	private void toGuanZhuForAdd(final GongZhongHao gongZhongHao) {
		MyPostRequest postRequest = new MyPostRequest(this,
				"publicphonecontact/ins",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {

						try {

							filterJson(jsonObject);

							if (jsonObject.getString("s").equals("1")) {
								// The whole response, not just "d", is parsed. cpinfo is checked
								// for null and, when present, yields a coupon.
								GuanZhuGZHModel mGuanZhuGZHModel = GsonUtils
										.getGson().fromJson(
												jsonObject.toString(),
												GuanZhuGZHModel.class);

								if (mGuanZhuGZHModel.getCpinfo() != null) {
									GuanZhuGZHModel.CpinfoBean.DetailBean detail = mGuanZhuGZHModel
											.getCpinfo().getDetail();
									LogUtils.e("mm", mGuanZhuGZHModel.toString()+"");
									// The coupon string has the form "start
									// end,detailId,cid,getid" and is saved under the business
									// number.
									String contentString = detail.getStart_dt()+" "+detail.getEnd_dt()+","+detail.getId()+","+mGuanZhuGZHModel.getCpinfo().getCid()+","+mGuanZhuGZHModel.getCpinfo().getGetid()+"";
									SdkMessageManager.saveCoupon(
											BusinessesAddActivity.this, gongZhongHao.getMsisdn().trim(),
											contentString);

								}

								// Marks the record as the user's own, tagged with the stored phone
								// and type 2, before inserting it. The database is opened writable
								// only around this insert.
								gongZhongHao.setIsMyPubicNo("1");
								gongZhongHao.setUser_id(SdkSharedPreferenceGetData
										.getMyPhone(BusinessesAddActivity.this));
								gongZhongHao.setType(2);
								gongZhongHaoDao.startWritableDatabase(false);
								gongZhongHaoDao.insert(gongZhongHao);
								gongZhongHaoDao.closeDatabase();

								// Every list row with the same number is flagged, so the adapter
								// shows it as added.
								for (SdkContacts con : list_data) {
									if (gongZhongHao.getMsisdn().equals(
											con.getMsisdn())) {
										con.setEditor(true);
									}
								}
								adapter.updateListView(list_data);
								// Stores true in the followed-list refresh flag, so anything
								// reading that preference sees the list has changed.
								SdkSharedPreferenceSetData
										.setIsFreshGongZhongHaoList(BusinessesAddActivity.this,
												true);
							}
							// "-2" carries a server message in "m", which is shown as is.
							if (jsonObject.getString("s").equals("-2")) {
								showToastMsg(jsonObject.getString("m"));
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

		postRequest.put("phone_no", gongZhongHao.getMsisdn().trim());
		postRequest.put("uname", "");

		requestQueue.add(postRequest);
	}

	
	
	/**
	 * Looks up which entries already exist in the local table for the current user, sets editor to
	 * true on them and copies the stored real name into detail. It changes and returns the same
	 * list object.
	 */
	protected List<GongZhongHao> filterHasExist(List<GongZhongHao> list) {
		// nothing to look up, and an empty "in ()" clause cannot be built
		if (list.isEmpty()) {
			return list;
		}
		// Builds one placeholder per entry: for 3 entries sb1 becomes "(?,?,?," and sb11 becomes
		// "(?,?,?)". values[0] binds user_id and values[1..n] bind the numbers, matching the order
		// of the placeholders in the clause.
		StringBuffer sb1 = new StringBuffer("(");
		String[] values = new String[list.size()+1];
		values[0] = SdkSharedPreferenceGetData.getMyPhone(this);
		for (int i = 0; i < list.size(); i++) {
			sb1.append("?,");
			values[i+1] = list.get(i).getMsisdn();
		}
		StringBuffer sb11 = new StringBuffer(sb1.substring(0, sb1.lastIndexOf(",")));
		sb11.append(")");
		gongZhongHaoDao.startReadableDatabase();
		List<GongZhongHao> list_rList = gongZhongHaoDao.queryList(new String[] {
				"msisdn", "detail", "nname" }, "user_id=? and msisdn in " + sb11, values, null, null,
				null, null);
		for (SdkContacts sdkContacts : list) {
			for (SdkContacts sdkContacts2 : list_rList) {
				// The first matching stored row wins; the break skips any duplicates.
				if (sdkContacts.getMsisdn().equals(sdkContacts2.getMsisdn())) {
					sdkContacts.setEditor(true);
					sdkContacts.setDetail(sdkContacts2.getRealName());
					break;
				}
			}
		}
		gongZhongHaoDao.closeDatabase();
		return list;
		
	}
}
