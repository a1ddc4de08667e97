/*
 * Lists subscription-account conversations in a swipe list with pull-to-refresh. Each load calls
 * SdkTalkListManager.getShangJiaTalkList on a background thread, passing the user's phone and the
 * current page. It then replaces talks_lists on the UI thread and rebuilds the adapter from only
 * the talks whose filter flag is false. Swiping a row offers one delete action, which sets the
 * talk's filter flag in the database rather than removing the row; tapping a row opens chat for
 * it. onResume starts a load, and the header and footer gestures reload after resetting or
 * advancing the page.
 */
package com.renvarex.hooxin.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.TalkListHelper;
import com.renvarex.hooxin.adapter.TalkDingYueHaoSwipeListAdapter;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenu;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuCreator;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuItem;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuListView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.dbhelper.SdkTalksDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class TalkDingYueHaoActivity extends BaseActivity implements
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	
	private AbPullToRefreshView abPullToRefreshView;

	private TalkDingYueHaoSwipeListAdapter adapter;

	public SwipeMenuListView mListView;

	/**
	 * Holds the whole page as last loaded, including filtered talks. The adapter holds only the
	 * unfiltered subset, so adapter positions do not index this list directly.
	 */
	private List<SdkTalk> talks_lists;

	/**
	 * One-based page number sent to the loader. Header refresh resets it to 1 and footer load
	 * increments it; the loaded page replaces talks_lists rather than extending it.
	 */
	private int curPage = 1;

	private SdkTalksDao talkDao;

	@Override
	public void initUIData() {
		setContentView(R.layout.activity_dingyuehao_talk);
		mListView = (SwipeMenuListView) findViewById(R.id.lv);
		abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		talkDao = new SdkTalksDao(this);
		adapter = new TalkDingYueHaoSwipeListAdapter(this,new ArrayList<SdkTalk>());
		mListView.setAdapter(adapter);
	}

	@Override
	public void setEventListener() {
		
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
				
        // step 1. create a MenuCreator  
		
        SwipeMenuCreator creator = new SwipeMenuCreator() {  
  
            @Override  
            public void create(SwipeMenu menu) {  
            	// Rows whose view type is 999 get no swipe menu. Every other row gets a single
            	// delete item, which arrives as index 0 in onMenuItemClick.
            	if (menu.getViewType() != 999 ) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							TalkDingYueHaoActivity.this);
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// Converts 67 dp to pixels for the current screen density.
					deleteItem
							.setWidth(DynamicLayoutUtil.dip2px(TalkDingYueHaoActivity.this, 67));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.WHITE);
					menu.addMenuItem(deleteItem);
				}
            }
        };
        // set creator  
        mListView.setMenuCreator(creator);
        
        //点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SdkContacts contact = adapter.getItem(position);
				TalkListHelper.launchingChatForGongZhongHao(TalkDingYueHaoActivity.this, contact);
			}
		});
        
        // step 2. listener menu item click event  
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {  
            @Override  
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
            	// Any exception in this block, including one from looking up the position, ends in
            	// the error toast instead of propagating.
            	try {
            		adapter.getItem(position);
            		switch (index) {
            		case 0:
            			SdkTalk target = null;
            			int seen = -1;
            			// Maps the adapter position back to talks_lists by counting only
            			// unfiltered talks; the pre-increment runs only once isFilter is false.
            			// Example: for [A filtered, B, C] and position 1, seen becomes 0 at B and
            			// 1 at C, so C is chosen.
            			for (SdkTalk temp : talks_lists) {
            				if (!temp.isFilter() && ++seen == position) {
            					target = temp;
            					break;
            				}
            			}
            			delTalkListForSqlLite(target);
            			break;

            		default:
            			break;
            		}
				} catch (Exception e) {
					Toast.makeText(TalkDingYueHaoActivity.this, "程序异常！", Toast.LENGTH_SHORT).show();
				}
            	return false;
            }
        });
	}

	@Override
	public void processAppLogic() {
	
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		curPage = 1;
		readDataThread(true);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		curPage++;
		readDataThread(true);
	}

	/**
	 * The empty-state view depends on whether anything was loaded, filtered talks included. The
	 * adapter then gets a fresh list holding only the unfiltered talks.
	 */
	private void updateListView() {
		if (talks_lists != null && talks_lists.size() > 0) {
			this.hidenNoRecordStub();
		} else {
			this.showNoRecordStub(R.id.frame_show, "暂无订阅号会话！");
		}
		List<SdkTalk> talk_no_black = new ArrayList<SdkTalk>();
		for (SdkTalk temp : talks_lists) {
			if (!temp.isFilter()) {
				talk_no_black.add(temp);
			}
		}
		adapter.updateListView(talk_no_black);
	}

	private void readDataThread(final boolean close) {

		new Thread() {
			public void run() {
				// Runs on the worker thread, so the page requested is whatever curPage holds when
				// this line executes.
				final List<SdkTalk> loaded = SdkTalkListManager.getShangJiaTalkList(TalkDingYueHaoActivity.this,SdkSharedPreferenceGetData.getMyPhone(TalkDingYueHaoActivity.this), 
						curPage);

				try {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// talks_lists is assigned only on the UI thread, so the click
							// handlers, which also run there, never see it swapped midway.
							talks_lists = loaded;
							updateListView();
							// Only gesture-triggered loads close the header and footer indicators.
							if (close) {
								abPullToRefreshView.onHeaderRefreshFinish();
								abPullToRefreshView.onFooterLoadFinish();
							}
						}
					});
				} catch (Exception e) {

				}

			}
		}.start();
	}
	/**
	 * Soft delete: drops the talk from the in-memory list, sets its filter flag and writes it back
	 * through talkDao between open and close. It then rebuilds the adapter so the row disappears.
	 * A reload keeps it hidden as long as the loaded talk carries the flag.
	 */
	public void delTalkListForSqlLite(SdkTalk sdkTalk){
		talks_lists.remove(sdkTalk);
		talkDao.startWritableDatabase(false);
		sdkTalk.setFilter(true);
		talkDao.update(sdkTalk);
		talkDao.closeDatabase();
		updateListView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Passes false because no refresh gesture started this load, so the indicators are left
		// alone.
		readDataThread(false);
	}
	
	
}
