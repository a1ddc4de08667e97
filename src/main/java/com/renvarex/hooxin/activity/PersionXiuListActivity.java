/*
 * Shows the user's items fetched from usershow/sel in two grids: type 1 items in the first grid
 * and type 2 items in a business grid that appears once it has entries. Tapping a first-grid cell
 * opens a player for a real item or the card editor otherwise, and tapping a business cell opens
 * the business card editor. A long press on a stored item offers deletion through usershow/del.
 * Every fetch or delete rebuilds both adapters from the two lists, and the list is fetched again
 * on each resume and after a child screen returns RESULT_OK.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.adapter.XiuAdapter;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.Xiu;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.sp.MySharedPreferenceGetData;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 此类描述的是：我的秀列表
 */
public class PersionXiuListActivity extends BaseActivity {

	private LinearLayout ll_business;
	private GridView gridView1, gridView2;
	/**
	 * Filled only by getShow and DelXiu; updateGrideView wraps these same lists in new adapters.
	 */
	private ArrayList<Xiu> list_person = new ArrayList<Xiu>();
	private ArrayList<Xiu> list_business = new ArrayList<Xiu>();
	private XiuAdapter person_adapter, business_adapter;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_setting_personxiu);
		iv_rightButton.setImageResource(R.drawable.button_ok_selector);
		iv_rightButton.setVisibility(View.GONE);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		ll_business = (LinearLayout) findViewById(R.id.ll_business);
	}

	@Override
	public void setEventListener() {

		gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// A view type above zero marks a real item; other cells lead to
				// PersonXiuCardActivity with no item attached.
				if (person_adapter.getItemViewType(position) > 0) {
					intent.putExtra("xiu", person_adapter.getItem(position));// 传模型类
					// file_type "1" opens the player as is; any other value sends picture flags to
					// the same activity.
					if (person_adapter.getItem(position).getFile_type().equals("1")) {
						intent.setClass(PersionXiuListActivity.this, MoviePlayerActivity.class);
						intent.putExtra("picPath", person_adapter.getItem(position).getCover());
					} else {
						intent.putExtra("picPath", person_adapter.getItem(position).getCover());// 传图片
						intent.putExtra("isPic", true);
						intent.putExtra("isPicPath", true);
						intent.setClass(PersionXiuListActivity.this, MoviePlayerActivity.class);
					}
				} else
					intent.setClass(PersionXiuListActivity.this, PersonXiuCardActivity.class);
				// The adapter count minus one is sent on both paths.
				intent.putExtra("count", person_adapter.getCount()-1);
				startActivityForResult(intent, 0);
			}
		});

		gridView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PersionXiuListActivity.this, BusinessesXiuCardActivity.class);
				if (business_adapter.getItemViewType(position) > 0)
					intent.putExtra("xiu", business_adapter.getItem(position));
				startActivityForResult(intent, 0);
			}
		});

		gridView1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

				// Only items with an id above zero get the delete dialog, and returning true
				// consumes the long press so no click follows.
				final Xiu xiu = person_adapter.getItem(position);
				if(xiu.getId() > 0){
					final HooXinListDialog dialog = new HooXinListDialog(PersionXiuListActivity.this);
			        dialog.addItemButton("删除", new  View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							DelXiu(xiu);
						}
					});
			        dialog.show();					
				}
				return true;
			}
		});

	}

	@Override
	public void processAppLogic() {
		updateGrideView();
		getShow();
	}

	private void getShow() {
		MyPostRequest post = new MyPostRequest(this, "usershow/sel",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject t) {
						try {
							filterJson(t, false, false);// 非常重要
							if (t.getString("s").equals("1")) {
								List<Xiu> list = GsonUtils.getGson().fromJson(t.getString("d"),
										new TypeToken<List<Xiu>>() {
										}.getType());
								// A null list keeps the current items, while a status
								// other than "1" clears both lists.
								if (list != null) {
									list_person.clear();
									list_business.clear();
									// Items whose type is neither 1 nor 2 are dropped.
									for (Xiu xiu : list) {
										if (xiu.getType() == 1)
											list_person.add(xiu);
										if (xiu.getType() == 2)
											list_business.add(xiu);
									}
								}
								updateGrideView();
							} else {
								list_person.clear();
								list_business.clear();
								updateGrideView();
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
		requestQueue.add(post);
	}

	private void DelXiu(final Xiu xiu) {
		MyPostRequest post = new MyPostRequest(this, "usershow/del",
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject t) {
						try {
							filterJson(t);
							if (t.getString("s").equals("1")) {
								// Only list_person is changed, because deletion is offered only on
								// the first grid.
								list_person.remove(xiu);
								updateGrideView();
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
		post.put("id", xiu.getId() + "");
		requestQueue.add(post);
	}

	private void updateGrideView() {
		// New adapters are built on every call instead of notifying the old ones, so each refresh
		// redraws both grids from scratch.
		person_adapter = new XiuAdapter(this, list_person);
		person_adapter.setMode(1);
		gridView1.setAdapter(person_adapter);

		// This only makes the business section visible; nothing in this method hides it again.
		if (list_business != null && list_business.size() > 0)
			ll_business.setVisibility(View.VISIBLE);
		
		business_adapter = new XiuAdapter(this, list_business);
		gridView2.setAdapter(business_adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Android calls this before onResume, which also calls getShow.
		if (resultCode == RESULT_OK)
			getShow();
	}

	@Override
	protected void onResume() {
		// The guide image is shown while the first-call flag is set; tapping it clears the flag so
		// later resumes skip it.
		if (MySharedPreferenceGetData.getFirstCallShow()) {
			ImageView tv_showNewUserGuide = new ImageView(this);
			tv_showNewUserGuide.setScaleType(ImageView.ScaleType.FIT_XY);
			Bitmap bitmap = DynamicLayoutUtil.getBitmapFromAssets(this,
					"laidianxiuyindao.png");
			tv_showNewUserGuide.setImageBitmap(bitmap);
			showFirstGuideStub(tv_showNewUserGuide);
			tv_showNewUserGuide.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MySharedPreferenceSetData.setFirstCallShow(false);
					hideFirstGuideStub();
				}
			});
		}
		// Fetching on every resume keeps the grids current when returning from other screens.
		getShow();
		super.onResume();
	}
	
}
