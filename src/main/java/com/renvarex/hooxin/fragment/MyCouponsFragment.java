/*
 * Displays a paged coupon list in a pull-to-refresh ListView, loading it with POST requests sent
 * through the hosting activity's Volley queue. curPage is the paging state shared by the refresh,
 * load-more and resume handlers and by the response callbacks; each response either replaces or
 * extends list_data and then hands it to the adapter through updateListView. Giving a coupon away
 * is a chain of steps: the row dialog stores the coupon, a contact picker is started for a result,
 * onActivityResult checks the answer, and transTo posts the transfer, sends a chat message and
 * reloads page 1.
 */
package com.renvarex.hooxin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.pullview.AbPullToRefreshView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseFragment;
import com.renvarex.hooxin.activity.HotListsCouponsActivity;
import com.renvarex.hooxin.activity.MySelfCouponsDetailActivity;
import com.renvarex.hooxin.activity.UseCouponsActivity;
import com.renvarex.hooxin.adapter.MyCouponsListAdapter;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.MyCouponsModel;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.ForwardCardActivity;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.GsonUtils;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.utils.U;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Shows one of two coupon lists: when pphone is null, the user's own coupons (cpapi/mylist/0);
 * otherwise the list fetched for pphone (cpapi/c2blist). The same null check picks the request on
 * create, resume, refresh and load-more.
 */
public class MyCouponsFragment extends BaseFragment implements AbPullToRefreshView.OnHeaderRefreshListener,
		AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView abPullToRefreshView;
	private ListView lv;
	private MyCouponsListAdapter adapter;
	/**
	 * Items gathered across pages: replaced when page 1 arrives and appended for later pages. It
	 * becomes null when page 1 gets an unrecognised status, and updateListView treats null as
	 * empty.
	 */
	private ArrayList<MyCouponsModel.PagelistBean> list_data = new ArrayList<MyCouponsModel.PagelistBean>();
	/**
	 * One-based page number sent with each request. Load-more raises it before the request is
	 * sent, and errors lower it again, so a failed page is requested again on the next pull.
	 */
	private int curPage = 1;

	private FrameLayout frame;
	private TextView tv_tj_coupons;
	private TextView tv_tuijian_coupons;
	private String pphone;
	/**
	 * Set when "赠送" is chosen and read later in onActivityResult and transTo, because the contact
	 * picker answers asynchronously.
	 */
	private String transerCID = null;
	private MyCouponsModel.PagelistBean transCouponBean = null;

	/**
	 * pphone is only assigned here, so the choice between the two lists is fixed for the life of
	 * the fragment.
	 */
	public MyCouponsFragment(String phone) {
		pphone = phone;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag defaults to true, so the first resume reloads the list this fragment shows.
		// Clearing it means later resumes skip the reload until "isFlush" is set to true again.
		boolean isFlush = SharePrefUtil.getBoolean(getActivity(), "isFlush", true);
		if (isFlush) {
			// Page 1 makes the response replace list_data instead of appending to it.
			curPage = 1;
			if (pphone != null) {
				selectCoupons();
			} else {
				getCouponsList();
			}
			SharePrefUtil.saveBoolean(getActivity(), "isFlush", false);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.page_pull_listview, null);

		frame = (FrameLayout) v.findViewById(R.id.frame_controls);

		abPullToRefreshView = (AbPullToRefreshView) v.findViewById(R.id.pullToRefreshView);
		lv = (ListView) v.findViewById(R.id.lv);

		View footview = inflater.inflate(R.layout.lv_coupons_footview, null);

		// The adapter starts with an empty list; rows arrive later through updateListView.
		adapter = new MyCouponsListAdapter(getActivity(), new ArrayList<MyCouponsModel.PagelistBean>(), pphone, true) {
			@Override
			protected void btn_userOnClick(MyCouponsModel.PagelistBean myCoupons) {
				// With pphone set, the row's button opens UseCouponsActivity. Otherwise it opens
				// the detail screen for the user's own coupon, passing id, getid and my=1.
				if (MyCouponsFragment.this.pphone != null) {
					useCoupons(myCoupons);
				} else {
					LogUtils.e("mm", "position = ");
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("id", myCoupons.getId());
					intent.putExtra("getid", myCoupons.getGetid());
					LogUtils.e("mm", "myCoupons = " + myCoupons.toString());
					LogUtils.e("mm", "myCoupons.getGetid() = " + myCoupons.getGetid());
					intent.putExtra("my", 1);

					intent.setClass(MyCouponsFragment.this.getActivity(), MySelfCouponsDetailActivity.class);

					MyCouponsFragment.this.getActivity().startActivity(intent);
				}
			}

			@Override
			protected void donationOnClick(final MyCouponsModel.PagelistBean myCoupons, final int position) {
				LogUtils.e("mm", "position = " + position);

				// A list dialog with a single action; choosing it records the coupon and starts
				// the contact picker.
				final HooXinListDialog dialog = new HooXinListDialog(MyCouponsFragment.this.getActivity());

				dialog.addItemButton("赠送", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();

						// Kept in fields because the chosen contact only comes back later in
						// onActivityResult, which needs both of them.
						transerCID = myCoupons.getGetid();
						transCouponBean = myCoupons;

						LogUtils.e("mm", "transerCID = " + transerCID);

						transferMyCoupon();
					}
				});
				dialog.show();
			}
		};
		// On older Android versions a footer view must be added before setAdapter, so this order
		// matters.
		lv.addFooterView(footview);
		lv.setAdapter(adapter);

		// The link lives in the footer view, not in the main layout, so it is looked up there.
		tv_tj_coupons = (TextView) footview.findViewById(R.id.tv_tj_coupons);
		setListener();
		// Runs last because the responses it triggers use the adapter and the pull view's finish
		// calls, which are set up above.
		initlogic();

		LogUtils.e("mm", "onCreateView = " + pphone);

		return v;
	}

	private void setListener() {
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);

		tv_tj_coupons.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(getActivity(), HotListsCouponsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void initlogic() {
		if (pphone != null) {
			selectCoupons();
		} else {
			getCouponsList();
		}

		LogUtils.e("mm", "initlogic = " + pphone);
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		curPage = 1;
		if (pphone != null) {
			selectCoupons();
		} else {
			getCouponsList();
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Example: with two pages shown, a pull sends page=3; a network error or a "-3" status
		// brings curPage back to 2.
		curPage += 1;
		if (pphone != null) {
			selectCoupons();
		} else {
			getCouponsList();
		}
	}

	/**
	 * @Description 更新卡券列表
	 */
	private void updateListView(ArrayList<MyCouponsModel.PagelistBean> list) {
		// A null or empty list shows the no-record stub inside frame and wires its recommend link;
		// the adapter receives the list in either case, even null.
		if (list == null || list.size() <= 0) {
			baseActivity.showNoRecordStub(frame, "暂时没有卡券哦", R.drawable.icon_noquan, true);
			tv_tuijian_coupons = (TextView) frame.findViewById(R.id.tv_tuijian_coupons);
			tv_tuijian_coupons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setClass(getActivity(), HotListsCouponsActivity.class);
					startActivity(intent);
				}
			});
		} else {
			baseActivity.hidenNoRecordStub();
		}
		adapter.updateListView(list);
	}

	/**
	 * 我的卡券的列表
	 */
	@SuppressWarnings("unchecked")
	private void getCouponsList() {

		MyPostRequest postRequest = new MyPostRequest(getActivity(), "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Both finish calls are made because either a header refresh or a footer load may
				// have started this request.
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
				LogUtils.e("mm", "JSONObject = " + response.toString());
				try {
					filterJson(response);
					if (response.getString("s").equals("1")) {
						// "pagelist" holds a JSON array read as a string. The TypeToken keeps the
						// generic element type so Gson builds PagelistBean objects.
						ArrayList<MyCouponsModel.PagelistBean> list = (ArrayList<MyCouponsModel.PagelistBean>) GsonUtils.getGson().fromJson(response.getString("pagelist"),
								new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
								}.getType());
						LogUtils.e("mm", "JSONObject && list = " + list);
						if (list != null && list.size() > 0) {
							// The null check covers an earlier page-1 failure that left list_data
							// null, so later items replace it. Example: 10 items on page 1 plus 10
							// on page 2 gives 20 rows.
							if (curPage == 1 || list_data == null) {
								list_data = list;
							} else {
								list_data.addAll(list);
							}
						} else if (curPage == 1) {
							list_data = list;
						}
					} else if (response.getString("s").equals("-3")) {
						// On status -3 the page is stepped back, the user is marked as logged out
						// and the session dialog is shown; list_data is left as it was.
						if (curPage > 1) curPage--;
						MySharedPreferenceSetData.setIsLogin(false);
						HooXinDialogUtil.getLoginSessionFailureDialog(baseActivity).show();
					} else {
						// Any other status on page 1 clears the list so the empty stub appears. On
						// later pages the loaded items are kept and the page is asked again next time.
						if (curPage == 1) {
							list_data = null;
						} else {
							curPage--;
						}
					}

					updateListView(list_data);

					// In this case updateListView has just shown the stub and looked up
					// tv_tuijian_coupons, so the field was assigned right before this use.
					if (list_data == null || list_data.size() <= 0) {
						tv_tuijian_coupons.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					showToastException(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (curPage > 1) curPage--;
				showToastVolleyError(error);
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
			}
		});
		// The API path travels as a "url" field to the relay endpoint; pages hold 10 items.
		postRequest.put("url", "cpapi/mylist/0");
		postRequest.put("page", curPage + "");
		postRequest.put("size", "10");
		LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl());
		baseActivity.requestQueue.add(postRequest);
	}

	/**
	 * 使用我的 卡券 优惠卷
	 *
	 * @param myCoupons
	 */
	private void useCoupons(MyCouponsModel.PagelistBean myCoupons) {

		Intent intent = new Intent();
		intent.setClass(getActivity(), UseCouponsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		// The whole coupon bean is passed as a Serializable under "myCoupons".
		bundle.putSerializable("myCoupons", myCoupons);
		intent.putExtras(bundle);

		startActivity(intent);
	}

	/**
	 * 选取联系人
	 */
	private void transferMyCoupon() {

		// The SDK activity is told by class name to host ForwardCardActivity, in give mode, with
		// forwardType 2 and the user's own phone as the contact; request code 0.
		Intent intent = new Intent(getActivity(), SdkHuxinActivity.class);
		intent.putExtra("extra.className", ForwardCardActivity.class.getName());
		intent.putExtra("give", true);
		intent.putExtra("msisdn", true);
		intent.putExtra("contact", new SdkContacts(SdkSharedPreferenceGetData.getMyPhone(getActivity()), ""));
		intent.putExtra("forwardType", 2);
		startActivityForResult(intent, 0);
	}

	//赠送联系人返回
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 1080 is handled, and the request code is not checked.
		if (resultCode == 1080) {//选择联系人返回数据
			SdkContacts transerCons = (SdkContacts) data.getSerializableExtra("forward_return");

			// A transfer needs both a picked contact and the getid stored when "赠送" was chosen.
			if (transerCons != null && !U.isEmptyString(transerCID)) {
				transTo(transerCons);
			}
		}
	}

	private void transTo(final SdkContacts transerCons) {

		MyPostRequest postRequest = new MyPostRequest("../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				LogUtils.e("mm", "转正：JSONObject = " + response.toString());
				try {
					filterJson(response);

					// The server's "m" text is shown whatever the status.
					showToastMsg(response.getString("m"));
					if (response.optString("s").equals("1") && transCouponBean != null) {
						// Payload format is "start end,id,transerCID,getid"; transerCID holds the
						// getid. Example: start S, end E, id 5 and getid 9 give "S E,5,9,9".
						String transCoupon = transCouponBean.getStart_dt() + " " + transCouponBean.getEnd_dt() + "," + transCouponBean.getId() + "," + transerCID + "," + transCouponBean.getGetid();
						//单独发一条转赠卡券的消息
						SdkManager.getInstance().giveCoupon(transerCons.getMsisdn(), transCoupon);
						// Reloads the user's own list from page 1 after a successful transfer.
						curPage = 1;
						getCouponsList();
					}
				} catch (Exception e) {
					showToastException(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showToastVolleyError(error);
			}
		});
		postRequest.put("url", "cpapi/transfer");
		postRequest.put("to_phone", transerCons.getMsisdn());
		// The coupon sent is identified by its getid, not by its id.
		postRequest.put("cid", transerCID + "");
		baseActivity.requestQueue.add(postRequest);
	}

	/**
	 * 别人家的卡券
	 */
	@SuppressWarnings("unchecked")
	private void selectCoupons() {
		MyPostRequest postRequest = new MyPostRequest(getActivity(), "../service/rurl/sendpublic", new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
				LogUtils.e("mm", "JSONObject = " + response.toString());
				try {
					filterJson(response);
					// Same status handling as getCouponsList, without the step that makes the
					// stub's recommend link visible.
					if (response.getString("s").equals("1")) {
						ArrayList<MyCouponsModel.PagelistBean> list = (ArrayList<MyCouponsModel.PagelistBean>) GsonUtils.getGson().fromJson(response.getString("pagelist"),
								new TypeToken<ArrayList<MyCouponsModel.PagelistBean>>() {
								}.getType());

						LogUtils.e("mm", "JSONObject && list = " + list);
						if (list != null && list.size() > 0) {
							if (curPage == 1 || list_data == null) {
								list_data = list;
							} else {
								list_data.addAll(list);
							}
						} else if (curPage == 1) {
							list_data = list;
						}
					} else if (response.getString("s").equals("-3")) {
						if (curPage > 1) curPage--;
						MySharedPreferenceSetData.setIsLogin(false);
						HooXinDialogUtil.getLoginSessionFailureDialog(baseActivity).show();
					} else {
						if (curPage == 1) {
							list_data = null;
						} else {
							curPage--;
						}
					}

					updateListView(list_data);
				} catch (Exception e) {
					showToastException(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed load-more steps back, so the next pull asks for the same page again.
				if (curPage > 1) curPage--;
				showToastVolleyError(error);
				LogUtils.e("mm", "onErrorResponse");
				abPullToRefreshView.onHeaderRefreshFinish();
				abPullToRefreshView.onFooterLoadFinish();
			}
		});
		postRequest.put("url", "cpapi/c2blist");
		// The other person's phone is sent along with the page number and a page size of 10.
		postRequest.put("pphone", pphone + "");
		postRequest.put("page", curPage + "");
		postRequest.put("size", "10");
		LogUtils.e("mm", "postRequest.getUrl()=" + postRequest.getUrl()+"  pphone = "+pphone);
		baseActivity.requestQueue.add(postRequest);
	}
}
