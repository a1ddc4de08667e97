/*
 * Shows the conversation list with search-to-chat, swipe-to-delete and pull refresh or load-more.
 * getTalkListForSdk loads the user's talks on a worker thread, puts the first merchant talk on
 * top, and stores the result in SourceDataList. updateListView then merges defaultData and
 * SourceDataList and drops talks marked filtered. Deleting a talk flags it as filtered in the
 * database instead of removing the row. Two broadcast receivers, registered when the view is
 * created and unregistered in onDestroy, track whether a chat is open and play a reminder and
 * reload the list when a message arrives.
 */
package com.renvarex.hooxin.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.renvarex.BaseFragment;
import com.renvarex.MainActivity;
import com.renvarex.hooxin.activity.TalkDingYueHaoActivity;
import com.renvarex.hooxin.activity.helper.TalkListHelper;
import com.renvarex.hooxin.adapter.TalkSwipeListAdapter;
import com.renvarex.hooxin.sp.MySharedPreferenceSetData;
import com.renvarex.hooxin.util.AppUtil;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenu;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuCreator;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuItem;
import com.renvarex.hooxin.view.hooxinSwipeListView.SwipeMenuListView;
import com.renvarex.huxin.R;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.broadcastreceiver.ChatingBroadcastReceiver;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.dbhelper.SdkTalksDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MessageRemindUitl;
import com.renvarex.hxsdk.views.SearchEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息
 */
public class TalkFragment extends BaseFragment {
	private static final String tag = TalkFragment.class.getName();

	private TalkSwipeListAdapter mAdapter;
	private SdkTalksDao talkDao;
	/**
	 * Page passed to both talk queries; header refresh resets it to 1 and footer load adds one,
	 * with no rollback on failure.
	 */
	private int curPage = 1;

	public SwipeMenuListView mListView;
	private SearchEditText edit_search;
	private AbPullToRefreshView pullToRefresh;
	private List<SdkTalk> defaultData;// 默认的数据，活动订阅号
	private List<SdkTalk> SourceDataList;// 未经过处理的后台拿来的数据
	private View view;
	private SdkContactsDao sdkContactsDao;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_talk, null);
		mListView = (SwipeMenuListView) view.findViewById(R.id.lv_talk);
		pullToRefresh = (AbPullToRefreshView) view
				.findViewById(R.id.pull_to_call);
		edit_search = (SearchEditText) view.findViewById(R.id.edit_search);
		talkDao = new SdkTalksDao(getActivity());
		sdkContactsDao = new SdkContactsDao(getActivity());

		initData();
		setListenner();
		progressLogic();
		return view;
	}

	/**
	 * 处理默认数据
	 */
	private void initData() {
		edit_search.setRightDrawable(
				getResources().getDrawable(
						R.drawable.button_searcg_go_selector), "go");
		defaultData = new ArrayList<SdkTalk>();
		mAdapter = new TalkSwipeListAdapter(getActivity(),
				new ArrayList<SdkTalk>());
		mListView.setAdapter(mAdapter);
	}

	private void setListenner() {

		// 侧滑删除菜单
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// Rows of view type 999 get no swipe menu; every other row gets one delete item at
				// index 0, which the menu click listener handles.
				if (999 != menu.getViewType()) {
					// create "delete" item
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity());
					// set item background
					deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
							0x3F, 0x25)));
					// set item width
					deleteItem
							.setWidth(DynamicLayoutUtil.dip2px(getActivity(), 67));
					deleteItem.setTitle("删除");
					deleteItem.setTitleSize(16);
					deleteItem.setTitleColor(Color.WHITE);
					// add to menu
					menu.addMenuItem(deleteItem);
				}
			}
		};
		mListView.setMenuCreator(creator);

		// 搜索框点击事件
		edit_search.setOnIcoRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Looks up the typed number among the current user's contacts; with no match, a
				// bare contact is built with the typed text as both msisdn and nickname, so a chat
				// still opens.
				sdkContactsDao.startReadableDatabase();
				List<SdkContacts> list = sdkContactsDao.queryList(
						" user_id=? and msisdn=? ", new String[] {
								SdkSharedPreferenceGetData
										.getMyPhone(getActivity()),
								edit_search.getText().toString() });
				sdkContactsDao.closeDatabase();

				SdkContacts contact = new SdkContacts();
				if (list.size() > 0) {
					contact = list.get(0);
				} else {
					contact.setMsisdn(edit_search.getText().toString());
					contact.setNname(edit_search.getText().toString());
				}

				System.out.println("查询本地存储的用户：查询到" + list.size() + "位！"
						+ contact);

				TalkListHelper.launchingChatForContact(getActivity(), contact);
			}
		});

		// 下拉刷新
		pullToRefresh
				.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(AbPullToRefreshView view) {
						curPage = 1;
						getTalkListForSdk();
					}
				});
		// 上拉加载
		pullToRefresh
				.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

					@Override
					public void onFooterLoad(AbPullToRefreshView view) {
						curPage++;
						getTalkListForSdk();
					}
				});

		// listView点击响应事件
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position点击：" + position);

				SdkTalk t = mAdapter.getItem(position);
				// Types 0 and 1 clear the unread count before opening the chat, type 2 opens the
				// subscription screen, and any other type does nothing.
				switch (t.getType()) {
				case 0:
				case 1:
					updateTalkListNoRead(t);
					TalkListHelper.launchingChatForContact(getActivity(), t);
					break;
				case 2: // 订阅号
					Intent intent = new Intent(getActivity(),
							TalkDingYueHaoActivity.class);
					startActivity(intent);
					break;
				}

			}
		});

		// 右滑监听
		mListView
				.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(
							int position,
							SwipeMenu menu,
							int index) {
						try {
							mAdapter.getItem(position);
							switch (index) {
							case 0:
								// The talk of the swiped row is taken from the adapter. Any
								// exception ends in a toast instead of a crash.
								delTalkListForSqlLite(mAdapter.getItem(position));
								break;
							}
							return false;
						} catch (Exception e) {
							Toast.makeText(baseActivity, "程序异常！",
									Toast.LENGTH_SHORT).show();
						}
						return false;
					}
				});

		mListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the list hides the keyboard; returning false leaves scrolling and
				// swiping to the list.
				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(getActivity().INPUT_METHOD_SERVICE);
				if (imm.isActive()) {
					imm.hideSoftInputFromWindow(edit_search.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// The notice callback is attached here, before progressLogic registers the receiver that
		// calls it.
		mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);
	}

	/**
	 * 逻辑处理
	 */
	private void progressLogic() {

		IntentFilter filter = new IntentFilter(
				"com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
		// Both registrations here are matched by the unregisterReceiver calls in onDestroy.
		getActivity().registerReceiver(mMessageBroadcastReceiver, filter);

		IntentFilter chating = new IntentFilter(
				"com.renvarex.hxsdk.sdkbroadcastreceiver.ChatingBroadcastReceiver");
		getActivity().registerReceiver(chatingBroadcastReceiver, chating);
	}

	/**
	 * 获取talk列表
	 */
	private void getTalkListForSdk() {
		// Loads talks off the main thread and posts the list update back through runOnUiThread. An
		// exception drops the result and only ends the refresh.
		new Thread() {
			public void run() {
				try {
					// Both queries use the same curPage, and only the first merchant talk is
					// inserted, at index 0.
					final List<SdkTalk> talks = SdkTalkListManager.getUserTalkList(
							getActivity(),
							SdkSharedPreferenceGetData
									.getMyPhone(getActivity()), curPage);
					List<SdkTalk> list = SdkTalkListManager
							.getShangJiaTalkList(
									getActivity(),
									SdkSharedPreferenceGetData
											.getMyPhone(getActivity()),
									curPage);// 商家消息
					if (list != null && list.size() > 0) {
						talks.add(0, list.get(0));
					}

					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pullToRefresh.onHeaderRefreshFinish();
							pullToRefresh.onFooterLoadFinish();
							// Each load replaces SourceDataList, so the list holds exactly what
							// this call returned for curPage.
							SourceDataList = talks;
							updateListView();
						}
					});
				} catch (Exception e) {
					// Posting through the view brings the finish calls back to the UI thread after
					// a failed load.
					pullToRefresh.post(new Runnable() {
						@Override
						public void run() {
							pullToRefresh.onHeaderRefreshFinish();
							pullToRefresh.onFooterLoadFinish();
						}
					});
				}
			};
		}.start();
	}

	/**
	 * 清除会话未读数
	 */
	private void updateTalkListNoRead(SdkTalk talk) {
		// The zero unread count is written to the database, and the fresh-talk-list preference is
		// set to true.
		talkDao.startWritableDatabase(false);
		talk.setNoReadCount(0);
		talkDao.update(talk);
		talkDao.closeDatabase();
		MySharedPreferenceSetData.setIsFreshTalkList(true);
	}

	/**
	 * 删除会话
	 */
	public void delTalkListForSqlLite(SdkTalk talk) {
		// The talk leaves the in-memory list and is flagged in the database, so updateListView
		// skips it either way.
		SourceDataList.remove(talk);
		talkDao.startWritableDatabase(false);
		talk.setFilter(true);
		talkDao.update(talk);
		talkDao.closeDatabase();
		updateListView();
	}

	private void updateListView() {
		List<SdkTalk> list = new ArrayList<SdkTalk>();
		// defaultData entries go first, above the loaded talks; SourceDataList must be non-null,
		// which holds once a load has finished.
		for (SdkTalk talk : defaultData) {
			if (!talk.isFilter()) {
				list.add(talk);
			}
		}
		for (SdkTalk talk : SourceDataList) {
			if (!talk.isFilter()) {
				list.add(talk);
			}
		}
		mAdapter.updateListView(list);
	}

	/** 接收到聊天消息 */
	private JBroadcastReceiver mMessageBroadcastReceiver = new JBroadcastReceiver();
	private ChatingBroadcastReceiver chatingBroadcastReceiver = new ChatingBroadcastReceiver() {

		@Override
		public void handlerChatingStatus(boolean isChating) {
			TalkFragment.this.isChating = isChating;
		}
	};
	/**
	 * True while the chat receiver reports an open chat; it silences the new-message reminder.
	 */
	private boolean isChating = false;
	private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {
		@Override
		public void onSended(int protocol, int localId, int errno, int status,
				int messagetYPE, long time, int mingping) {
		}

		@Override
		public void onRecved(SdkMessage bean) { // 收到新消息
			// The sound and vibration play only when no chat is open and the app is not in the
			// background.
			if (!isChating
					&& !AppUtil
							.isApplicationBroughtToBackground(getActivity())) {// 消息提醒
				MessageRemindUitl.playAudioAndVibrate(getActivity());
			}

			// The list reloads only while MainActivity is in the foreground.
			if (AppUtil.isForeground(getActivity(),
					MainActivity.class.getName())) {// 程序在前台，就刷新列表
				getTalkListForSdk();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// On each resume the list reloads after a 500 ms delay.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getTalkListForSdk();
			}
		}, 500);
	}

	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(mMessageBroadcastReceiver);
		getActivity().unregisterReceiver(chatingBroadcastReceiver);
	};
}
