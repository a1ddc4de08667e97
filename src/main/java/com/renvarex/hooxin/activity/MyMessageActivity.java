/*
 * Shows the signed-in user's conversation list. Rows can be swiped to delete, pulled down to
 * refresh or pulled up to load more, and the search box opens a chat by phone number. initUIData
 * must run before setEventListener and processAppLogic, because both use the views, DAOs and
 * adapter it creates. Every load runs getTalkListForSdk on a worker thread, stores the result in
 * SourceDataList and rebuilds the adapter through updateListView. Two broadcast receivers,
 * registered in processAppLogic and unregistered in onDestroy, trigger reloads and keep isChating
 * current.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Toast;

import com.ab.view.pullview.AbPullToRefreshView;
import com.renvarex.BaseActivity;
import com.renvarex.MainActivity;
import com.renvarex.hooxin.activity.helper.IndexTopHeaderPopWindow;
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

public class MyMessageActivity extends BaseActivity{
    private List<SdkTalk> defaultData;
    private View cssLoading;
    private SdkTalksDao talkDao;
    private SdkContactsDao contactsDao;
    private SearchEditText edit_search;
    private AbPullToRefreshView pullToRefresh;
    private TalkSwipeListAdapter mAdapter;
    private List<SdkTalk> SourceDataList;
    private IndexTopHeaderPopWindow indexTopHeaderPopWindow;
    /**
     * Page requested by the next load. Header refresh resets it to 1 and each footer load adds
     * one, so two footer loads after a refresh request page 3.
     */
    private int curPage = 1;

    /**
     * 聊天列表
     */
    public SwipeMenuListView mListView;
    private JBroadcastReceiver mMessageBroadcastReceiver = new JBroadcastReceiver();
    /**
     * Only writes isChating, which onRecved reads to decide whether to play the alert.
     */
    private ChatingBroadcastReceiver chatingBroadcastReceiver = new ChatingBroadcastReceiver() {

        @Override
        public void handlerChatingStatus(boolean ischatting) {
            isChating = ischatting;
        }

    };
    private boolean isChating = false;

    @Override
    public void initUIData() {
        setContentView(R.layout.fragment_talk);
        mListView = (SwipeMenuListView) findViewById(R.id.lv_talk);
        pullToRefresh = (AbPullToRefreshView) findViewById(R.id.pull_to_call);
        edit_search = (SearchEditText) findViewById(R.id.edit_search);
        cssLoading = findViewById(R.id.css_loading);
        talkDao = new SdkTalksDao(MyMessageActivity.this);
        contactsDao = new SdkContactsDao(MyMessageActivity.this);

        indexTopHeaderPopWindow = new IndexTopHeaderPopWindow(MyMessageActivity.this);

        //设置搜索框右边图标
        edit_search.setRightDrawable(getResources().getDrawable(R.drawable.button_searcg_go_selector), "go");

        //聊天列表数据源
        defaultData = new ArrayList<>();
        mAdapter = new TalkSwipeListAdapter(MyMessageActivity.this, new ArrayList<SdkTalk>());
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setEventListener() {
        // 定义ListView项的创建器
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // 删除按钮
                SwipeMenuItem deleteItem = new SwipeMenuItem(MyMessageActivity.this);
                // Width is given in dp and converted to pixels for the screen density, so the
                // button keeps the same physical size on every display.
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                deleteItem.setWidth(DynamicLayoutUtil.dip2px(MyMessageActivity.this, 67));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(16);
                deleteItem.setTitleColor(Color.WHITE);
                // The creator adds this one item, so it is always menu index 0 in onMenuItemClick.
                menu.addMenuItem(deleteItem);
            }
        };

        // 设置ListView项的创建器
        mListView.setMenuCreator(creator);

        //设置搜索框右边图标的点击事件
        edit_search.setOnIcoRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contacts database is opened just for this query and closed right after it.
                contactsDao.startReadableDatabase();
                // Matches stored contacts owned by the current phone number whose msisdn equals
                // the typed text exactly.
                List<SdkContacts> contacts = contactsDao.queryList(" user_id=? and msisdn=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(MyMessageActivity.this), edit_search.getText().toString()});
                contactsDao.closeDatabase();

                SdkContacts mSdkContacts = new SdkContacts();
                // With no match, a bare contact is built that uses the typed text as both number
                // and name, so a chat can still open for an unknown number.
                if (contacts.size() <= 0) {
                    mSdkContacts.setMsisdn(edit_search.getText().toString());
                    mSdkContacts.setNname(edit_search.getText().toString());
                }else{
                    mSdkContacts = contacts.get(0);
                }
                System.out.println("查询本地存储的用户：查询到" + contacts.size() + "位！"+mSdkContacts);
                TalkListHelper.launchingChatForContact(MyMessageActivity.this, mSdkContacts);
            }
        });

        // 下拉刷新
        pullToRefresh.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                // Refresh restarts from the first page.
                curPage = 1;
                getTalkListForSdk();
            }
        });
        //上提加载
        pullToRefresh.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                curPage++;
                getTalkListForSdk();
            }
        });

        //点击父条目，打开聊天界面
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                System.out.println("position点击：" + position);
                SdkTalk mSdkTalk = mAdapter.getItem(position);
                // Type 2 rows open TalkDingYueHaoActivity and leave their unread count unchanged.
                // Every other type clears its unread count first and then opens the chat.
                switch (mSdkTalk.getType()) {
                    case 2:
                        Intent intent = new Intent(MyMessageActivity.this, TalkDingYueHaoActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        updateTalkListNoRead(mSdkTalk);
                        TalkListHelper.launchingChatForContact(MyMessageActivity.this, mSdkTalk);
                        break;
                }
            }
        });

        /**
         * 聊天菜单事件：删除
         */
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                try {
                    // If the position is out of range, the lookup throws before any delete and is
                    // reported by the toast below.
                    mAdapter.getItem(position);
                    switch (index) {
                        case 0:
                            // 删除请求
                            delTalkListForSqlLite(mAdapter.getItem(position));
                            break;
                    }
                }catch (Exception e){
                    Toast.makeText(MyMessageActivity.this,"程序异常！",Toast.LENGTH_SHORT).show();
                }
                // Returns false whether or not the delete succeeded.
                return false;
            }
        });

        /**
         * 键盘失去焦点监听事件
         */
        mListView.setOnTouchListener(new AdapterView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any touch on the list first hides the keyboard that the search box opened.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), 2);
                }

                boolean flag = false;
                switch (event.getAction()) {
                    // On a move over a type 2 row the listener returns true, which consumes the
                    // event, so the list's own touch handling, including the swipe menu, does not
                    // get it. The case then falls through to default, which changes nothing.
                    case MotionEvent.ACTION_MOVE:
                        int touchposition = mListView.pointToPosition((int) event.getX(),
                                (int) event.getY());
                        if (touchposition >= 0 && mAdapter != null) {
                            SdkTalk sdkTalk = mAdapter.getItem(touchposition);
                            if (sdkTalk != null && sdkTalk.getType() == 2) {
                                flag = true;
                            }
                        }
                    default:
                        break;
                }
                return flag;
            }
        });

        // Routes received-message broadcasts to OnMessageNotice below.
        mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);
    }

    /**
     * 接收广播事件...
     */
    private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {

        @Override
        public void onSended(int errNo, int msgId, int errno2, int talkId, int messageType, long timmeSpan, int mingping) {
        }

        @Override
        public void onRecved(SdkMessage bean) {
            //当前没有聊天 且 应用不在后台 播放音频震动
            if (!isChating&&!AppUtil.isApplicationBroughtToBackground(MyMessageActivity.this)) {
                MessageRemindUitl.playAudioAndVibrate(MyMessageActivity.this);
                getTalkListForSdk();
            }

            //主界面在前台 刷新界面
            if (AppUtil.isForeground(MyMessageActivity.this, MainActivity.class.getName())) {
                getTalkListForSdk();
            }
        }
    };

    @Override
    public void processAppLogic() {
        // The receivers are matched by these action strings. onDestroy unregisters both of them.
        IntentFilter intentFilter = new IntentFilter(
                "com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
        registerReceiver(mMessageBroadcastReceiver, intentFilter);

        IntentFilter intentFilterChating = new IntentFilter("com.renvarex.hxsdk.sdkbroadcastreceiver.ChatingBroadcastReceiver");
        registerReceiver(chatingBroadcastReceiver, intentFilterChating);


        // The spinner stays visible until updateListView or the error path of getTalkListForSdk
        // hides it.
        cssLoading.setVisibility(View.VISIBLE);
    }

    /**
     * 功能描述：获取当前页的会话列表
     */
    private void getTalkListForSdk() {
        // Copies curPage now, so the worker uses the page number from call time even if a refresh
        // or footer load changes curPage before the query runs.
        final int page = curPage;
        new Thread() {
            @Override
            public void run() {
                try {
                    // This runs on a worker thread and fetches every row up to the page. The UI
                    // thread then replaces SourceDataList with it. If either query throws, the
                    // list is left as it is.
                    final List<SdkTalk> pageList = SdkTalkListManager.getUserTalkList(MyMessageActivity.this,SdkSharedPreferenceGetData.getMyPhone(MyMessageActivity.this),page);

                    // Only the first merchant talk is kept, and it is put at the top of the list.
                    List<SdkTalk> sdkTalks = SdkTalkListManager.getShangJiaTalkList(MyMessageActivity.this,SdkSharedPreferenceGetData.getMyPhone(MyMessageActivity.this),page);
                    if (sdkTalks!=null&&sdkTalks.size()>0){
                        pageList.add(0,sdkTalks.get(0));
                    }

                    // Views and SourceDataList are changed only on the UI thread. The worker
                    // thread just hands its result over.
                    MyMessageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //下拉刷新和上提加载结束
                            pullToRefresh.onHeaderRefreshFinish();
                            pullToRefresh.onFooterLoadFinish();
                            SourceDataList = pageList;
                            //更新内存列表
                            updateListView();
                        }
                    });
                } catch (Exception e) {
                    // On failure, both pull indicators and the spinner are still stopped, so the
                    // screen does not stay in a loading state.
                    MyMessageActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefresh.onHeaderRefreshFinish();
                            pullToRefresh.onFooterLoadFinish();
                            cssLoading.setVisibility(View.GONE);
                            Toast.makeText(MyMessageActivity.this,"程序异常！",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sets the unread count to 0 on the object and in SQLite, then raises the talk-list refresh
     * flag in shared preferences.
     */
    private void updateTalkListNoRead(SdkTalk mTalk) {
        talkDao.startWritableDatabase(false);
        mTalk.setNoReadCount(0);
        talkDao.update(mTalk);
        talkDao.closeDatabase();

        MySharedPreferenceSetData.setIsFreshTalkList(true);
    }

    /**
     * 功能描述：将会话标记为已删除并保存到sqlite 及 更新内存列表
     *
     * @param sdkTalk 要删除的会话
     */
    public void delTalkListForSqlLite(SdkTalk sdkTalk) {
        // Removes the talk from memory and also marks it filtered in SQLite. A later reload that
        // returns the row again is then dropped by the filter check in updateListView.
        SourceDataList.remove(sdkTalk);
        talkDao.startWritableDatabase(false);
        sdkTalk.setFilter(true);
        talkDao.update(sdkTalk);
        talkDao.closeDatabase();
        //刷新列表
        updateListView();
    }

    /**
     * 功能描述：更新内存列表
     */
    private void updateListView() {
        // This is the normal end of every successful load and every delete, so it also hides the
        // loading spinner.
        cssLoading.setVisibility(View.GONE);
        List<SdkTalk> resultTalkList = new ArrayList<>();
        // Filtered talks are dropped from both sources. defaultData rows always come before
        // SourceDataList rows.
        for (SdkTalk sdkTalk : defaultData) {
            if (!sdkTalk.isFilter()) {
                resultTalkList.add(sdkTalk);
            }
        }
        for (SdkTalk sdkTalk : SourceDataList) {
            if (!sdkTalk.isFilter()) {
                resultTalkList.add(sdkTalk);
            }
        }

        // An empty merged list shows the "no messages" placeholder in frame_norecord. Otherwise
        // the placeholder is hidden.
        if (resultTalkList != null && resultTalkList.size() > 0) {
            hidenNoRecordStub();
        } else {
            showNoRecordStub(R.id.frame_norecord, "还没有消息哦~");
        }

        mAdapter.updateListView(resultTalkList);
    }

    @Override
    public void onResume() {
        super.onResume();
        indexTopHeaderPopWindow.hideSpinnerMenu();
        // The Handler is created on the main thread here, so the reload starts on that thread 500
        // ms after resume. It reloads curPage as it stands and does not reset it to 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getTalkListForSdk();
            }
        }, 500);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registrations in processAppLogic. Each receiver is unregistered exactly
        // once, when the activity is destroyed.
        unregisterReceiver(mMessageBroadcastReceiver);
        unregisterReceiver(chatingBroadcastReceiver);
    }

    /**
     * 去搜索Activity
     *
     * @param view 点击View
     */
    public void toSearch(View view) {
        startActivity(new Intent(MyMessageActivity.this, SearchActivity.class));
    }

    /**
     * 显示右顶角PopWindow
     *
     * @param view 点击位置View
     */
    public void showSpinnerMenu(View view) {
        // Delegates to the popup window created in initUIData. onResume hides that popup again.
        indexTopHeaderPopWindow.showSpinnerMenu(view);
    }
}
