/*
 * Shows one conversation with a single contact (sdkContacts) and keeps its message list in step
 * with the messaging layer. onCreate reads the contact and jump flags from the intent or saved
 * state, builds ChatView, wires listeners, registers receivers and loads the newest page of stored
 * messages on a background thread; swipe-to-refresh then prepends older pages. Send, receive and
 * location events reach OnMessageNotice through JBroadcastReceiver, are filtered on the contact's
 * msisdn, and are passed to mHandler, which appends and redraws on its looper. A real-time
 * location share lives in one ActualLocationFragment placed in linear_hide while linear_main is
 * hidden, and onDestroy unregisters receivers and stores the unsent input as a draft.
 */
package com.renvarex.hxsdk.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.LruCache;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;
import com.renvarex.hooxin.dynamiclayout.view.ChatView;
import com.renvarex.huxin.jni.JBroadcastReceiver;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.adapter.DynamicChatAdapter;
import com.renvarex.hxsdk.bean.CachePhoneNo;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePhoneNoDao;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.extern.SdkManager;
import com.renvarex.hxsdk.fragment.ActualLocationFragment;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.ActualLocation;
import com.renvarex.hxsdk.utils.CallInfo;
import com.renvarex.hxsdk.utils.CallPhoneNo;
import com.renvarex.hxsdk.utils.ChatInfo;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.M;
import com.renvarex.hxsdk.utils.MessageRemindUitl;
import com.renvarex.hxsdk.utils.U;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext, sdkContacts, mSendMode, mEnterMode, mProxyActivity, toast, doBackPressed, the
 * onXxxResult helpers and the onSendPicture, onmZhuanfa and onmWeizhi listeners are not declared
 * here and come from the parent class.
 */
public class ChatActivity extends SdkChatBaseActivity {

    private static final String TAG = "ChatActivity";

    /**
     * These keys serve both the launching intent and onSaveInstanceState, so a recreated activity
     * reads the same values back under the same names.
     */
    public static final String INTENT_CONTACT = "INTENT_CONTACT";
    public static final String INTENT_RECEIVEIMAGE = "jieshou图片";
    public static final String INTENT_JUMPACTION = "jumpAction";
    public static final String INTENT_ACTUALMSGID = "actualMsgId";
    /**
     * When INTENT_JUMPACTION carries this value, onCreate also reads INTENT_ACTUALMSGID, and
     * loadUnTreated later opens the location fragment for that message id.
     */
    public static final int ActialLocationSharedAction = 101219722;

    /**
     * These values double as mHandler message codes; onSended compares the raw status with -1 and
     * 1 and posts -1 directly for a failure.
     */
    public static final int MSG_SENDING = 0;
    public static final int MSG_SUCCESS = 1;
    public static final int MSG_FAILURE = -1;

    public static final int REQUEST_CODE_DIAL = 0x12;

    private static LruCache<String, Bitmap> mCaches;

    private InputMethodManager imm;

    private ChatView chatView;

    private ImageView mTv_Top_left;
    private TextView mTv_Top_center;
    private ImageView mIv_Top_right;
    private ImageView mWeiZhi_iv;
    private ImageView mZhuanfa_iv;
    private ImageView mTupian_iv;
    private ImageView mCamera, mTuijian, mShouCang;
    private Button btn;

    private LinearLayout linear_tip;
    private ListView mListView;
    private LinearLayout linear_bottom_edit;
    private EditText mIv_Bottom_Et;
    private LinearLayout mIv_Bottom_fasong;
    private LinearLayout linear_hide;
    private LinearLayout linear_main;// 正常情况下显示的布局
    private LinearLayout linear_netInterception;

    private DynamicChatAdapter adapter;

    /**
     * isOpened starts true, is flipped by editClick and is set to false whenever the message list
     * is touched; isOpenedLeft is flipped only by editClick.
     */
    private boolean isOpened = true;
    private boolean isOpenedLeft;

    /**
     * Defaults to true when the launching intent lacks the extra, but to false when restored from
     * a bundle that lacks the key, because Bundle.getBoolean defaults to false.
     */
    private boolean autoReceiveImage;

    private int mPhoneType;

    /**
     * State for the emoji filter: the text as it was before each edit, and resetText, which marks
     * that the next onTextChanged comes from the watcher's own setText and must not be checked
     * again.
     */
    private int cursorPos;
    private String inputAfterText;
    private boolean resetText;

    private CachePhoneNoDao mCachePhoneNo;
    private SdkMessageDao mSdkMessageDao;
    private String myPhone;
    /**
     * Total stored rows for this conversation; getChatDataListForThread divides it into pages of
     * pageSize.
     */
    private int Count;

    /**
     * Created when the activity is built, so its messages and posted runnables run on that
     * thread's looper, the same one that owns the list view. Only MSG_SENDING adds msg.obj to
     * mMessagesList; both outgoing and received messages arrive under that code. MSG_FAILURE and
     * MSG_SUCCESS only redraw, because onSended has already changed the message object in place.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // 发送失败
                case MSG_FAILURE:
                    adapter.notifyDataSetChanged();
                    // Scrolls to the newest row; adapter.getCount() reflects mMessagesList, which
                    // the adapter shares.
                    mListView.setSelection(adapter.getCount() - 1);
                    break;

                // 发送中
                case MSG_SENDING:
                    mMessagesList.add((SdkMessage) msg.obj);
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(adapter.getCount() - 1);
                    break;

                // 发送成功
                case MSG_SUCCESS:
                    adapter.notifyDataSetChanged();
                    mListView.setSelection(adapter.getCount() - 1);
                    break;
            }
        }
    };

    /**
     * Shared with DynamicChatAdapter (see initData), so changes show after notifyDataSetChanged;
     * oldest message at index 0, newest at the end.
     */
    private List<SdkMessage> mMessagesList = new ArrayList<SdkMessage>();

    /**
     * Non-zero means the chat was opened for a location share. It changes what back and exit do,
     * and makes the activity finish when a share ends during a phone call.
     */
    private long mActualMsgId = 0;
    /**
     * Registered through LocalBroadcastManager in initBroadcast and unregistered in onDestroy; it
     * forwards the decoded events to OnMessageNotice.
     */
    private JBroadcastReceiver mMessageBroadcastReceiver = new JBroadcastReceiver();

    /**
     * Receives messaging events. Most callbacks drop anything whose phone differs from the open
     * contact; onTalkContinue and the two end-location callbacks act even for other numbers.
     */
    private JBroadcastReceiver.IOnMessageNotice OnMessageNotice = new JBroadcastReceiver.IOnMessageNotice() {

        @Override
        public void onSended(final int protocol, final int localId, int errno,
                final int status, final int messageType, final long time,
                final int mingping) {
            // The update is posted 50 ms later to mHandler, so the search and change of
            // mMessagesList run on the same looper that redraws the list.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (null == mMessagesList) {
                        Log.e(TAG, "onSended(" + protocol + "," + localId + ","
                                + status + ") messageList==null");
                        return;
                    }

                    LogUtils.e("-------------", "onSended(" + localId + ","
                            + status + ")");

                    // 发送失败
                    if (status == -1) {
                        for (SdkMessage message : mMessagesList) {
                            if (message.get_id() == localId) {
                                message.setSendStatus(-1);
                                message.setTime(time);
                                break;
                            }
                        }
                        mHandler.sendEmptyMessage(-1);

                    }

                    // 发送成功
                    if (status == 1) {
                        for (final SdkMessage message : mMessagesList) {
                            if (message.get_id() != localId) {
                                continue;
                            }

                            LogUtils.e("-------------", "---onSended("
                                    + status + "更新)");
                            message.setSendStatus(1);
                            message.setTime(time);

                            // When mingping is 1, the matched message's channel is set to 4 after
                            // another 100 ms and the list redraws again, so it redraws twice in
                            // total.
                            if (mingping == 1) {
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        message.setChannel(4);
                                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                                    }
                                }, 100);
                            }

                            break;
                        }
                        mHandler.sendEmptyMessage(MSG_SUCCESS);
                        return;
                    }
                }
            }, 50);
        }

        @Override
        public void onSendIng(SdkMessage bean) {
            // Only in-progress sends to the open contact are appended; for example a message to
            // another number is ignored here and does not appear in this list.
            if (bean.getPhone().equals(sdkContacts.getMsisdn())) {
                if (mHandler != null) {
                    LogUtils.e("-------------", "---onSendIng(更新)"
                            + bean.getSendStatus());
                    mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
                }
            }
        }

        @Override
        public void onRecved(SdkMessage bean) {
            if (bean != null) {
                // A message from the open contact is saved as read (readStatus 1) before it is
                // appended; one from any other number is not added and only plays the reminder
                // sound and vibration.
                if (bean.getPhone().equals(sdkContacts.getMsisdn())) {
                    // The DAO is opened, used and closed around each call; the same pattern wraps
                    // every DAO use in this class.
                    mSdkMessageDao.startReadableDatabase();
                    bean.setReadStatus(1);
                    mSdkMessageDao.update(bean);
                    mSdkMessageDao.closeDatabase();
                    mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
                } else {
                    MessageRemindUitl.playAudioAndVibrate(mContext);
                }
            }
        }

        @Override
        public void onRecvCallNotice(int uid, String phone, int utype,
                int ushow, int io, int state) {

        }

        @Override
        public void onRecvCallPush(int uid, String phone, int utype,
                int ushow, int io, int state) {

        }

        @Override
        public void onTalkBegin(int tId, final String phone,
                final int tUtype, int status, int io, int state) {
            Log.e(TAG, "onTalkBegin+," + phone + ",talk_utype:" + tUtype);
            // Acts only for the open contact: first reopens a pending location share, then reuses
            // onTalkContinue to store the talk id and type.
            if (sdkContacts.getMsisdn().equals(phone)) {
                loadUnTreated();
                onTalkContinue(tId, phone, tUtype, status, io, state);
            }
        }

        @Override
        public void onTalkContinue(final int tId, final String phone,
                final int tUtype, int status, int io, int state) {
            Log.i(TAG, "onTalkContinue1:" + "phone:" + phone + ",talk_uid:"
                    + tId + ",talk_utype:" + tUtype);

            // Overwrites the contact's user id and type with the reported values, whatever the
            // phone, and then recomputes mSendMode from them. When called from onCreate, tId is 0,
            // so user_id becomes "0".
            sdkContacts.setUser_id(tId + "");
            sdkContacts.setType(tUtype);

            initModeButton();

            // Type 2 for the open contact is only logged here.
            if (tUtype == 2 && phone.equals(sdkContacts.getMsisdn())) {
                Log.i(TAG, "onTalkContinue2:phone:" + phone + ",talk_uid:"
                    + tId + ",talk_utype:" + tUtype);
            }

        }

        // A start-of-share notice from the open contact is appended to the conversation as a
        // normal message.
        public void onRecvBeginLocation(final SdkMessage bean) {
            Log.e("ActualLocation", "OnActuallLocationShared->onRecvBeginLocation");
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
            }
        }

        // A share this side started is appended and also opens the location fragment for the
        // notice's _id, ending any share the old fragment held.
        public void onSendBeginLocation(final SdkMessage bean) {
            Log.e("ActualLocation", "OnActuallLocationShared->onSendBeginLocation");
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
                createActualLocation(bean.get_id());
            }
        }

        // Accept or reject replies to a share, sent or received, are appended as messages when
        // they belong to the open contact; the flag, id and phone arguments are not used.
        public void onSendAnswerLocation(final SdkMessage bean,
                final boolean acceptOrReject, final long msgId, final String phone) {
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
            }
        }

        public void onRecvAnswerLocation(final SdkMessage bean,
                final boolean acceptOrReject, final long msgId, final String phone) {
            LogUtils.e("IOnMessageNotice", "onRecvAnswerLocation++++++++++++++++++++++++");
            Log.e("ActualLocation", "OnActuallLocationShared->onAnswerLocation");
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
            }
        }

        public void onSendContinueLocation(SdkMessage bean, String direction) {
        }

        public void onRecvContinueLocation(SdkMessage bean, String direction) {
        }

        // The end notice is appended only for the open contact, but the fragment is closed and
        // cleared in any case. If the chat was opened for a share (mActualMsgId > 0) and CallInfo
        // reports an active call, the activity finishes.
        public void onSendEndLocation(SdkMessage bean, long msgId) {
            Log.e("ActualLocation", "OnActuallLocationShared->onSendEndLocation");
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
            }
            closeActuallLocation(mActualLocationFragment);
            mActualLocationFragment = null;

            if (mActualMsgId > 0 && CallInfo.isCalling()) {
                finish();
            }
        }

        // Same handling as onSendEndLocation for an end notice from the other side.
        public void onRecvEndLocation(SdkMessage bean, long msgId) {
            Log.e("ActualLocation", "OnActuallLocationShared->onRecvEndLocation");
            if (bean != null && bean.getPhone().equals(sdkContacts.getMsisdn())) {
                mHandler.obtainMessage(MSG_SENDING, bean).sendToTarget();
            }
            closeActuallLocation(mActualLocationFragment);
            mActualLocationFragment = null;

            if (mActualMsgId > 0 && CallInfo.isCalling()) {
                finish();
            }
        }
    };

    /**
     * Target file for a camera capture; onActivityResult request 1 either sends it as a picture or
     * deletes it.
     */
    private File mTmpFile;

    /**
     * Handles what 123: with arg1 1 and a CachePublicNo, reads its menu JSON and fetches
     * "menu_list"; a parse error or a missing key throws JSONException, which is printed. Any
     * other arg1 only logs.
     */
    private Handler PublicNoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 123:
                    if (msg.arg1 == 1 && msg.obj != null) {
                        CachePublicNo publicNo = (CachePublicNo) msg.obj;
                        // 解析拿到菜单信息
                        try {
                            JSONObject json = new JSONObject(publicNo.getMenuJson());
                            json.getString("menu_list");

                            Log.e("---------------", "-------------收到 公众号菜单消息------------");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        Log.e("MENU", "result=" + msg.arg1 + "," + msg.obj);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Read from the intent or bundle in onCreate; loadUnTreated resets it to 0 after use.
     */
    private int mJumpAction;

    /**
     * Screens open through SdkHuxinActivity, which gets the class to show in "extra.className".
     * Request code 0 matters only for one result code in onActivityResult, which finishes this
     * chat.
     */
    View.OnClickListener onTuijian = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 跳转 到 应用推荐界面
            Intent intent = new Intent(mContext, SdkHuxinActivity.class);
            intent.putExtra(INTENT_CONTACT, sdkContacts.getMsisdn());
            intent.putExtra("extra.className", ApkActivity.class.getName());
            startActivityForResult(intent, 0);
        }
    };


    /**
     * Asks a camera app to write the photo to a new file named after the current time in
     * milliseconds, e.g. 1700000000000.jpg under the picture download folder; request code 1 is
     * handled in onActivityResult. With no camera app a toast is shown and mTmpFile stays
     * unchanged.
     */
    View.OnClickListener onPhoto = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (cameraIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                mTmpFile = new File(FileConfig.getPicDownLoadPath() + File.separator + System.currentTimeMillis() + ".jpg");

                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                startActivityForResult(cameraIntent, 1);
            } else {
                Toast.makeText(getApplicationContext(), "没找到摄像头", Toast.LENGTH_SHORT).show();
            }

        }
    };

    /**
     * Passes the contact number, the current send mode and type 1 to the collection screen.
     */
    View.OnClickListener onShouCang = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 跳转 到 收藏界面
            Intent intent = new Intent(mContext, SdkHuxinActivity.class);
            intent.putExtra("phone", sdkContacts.getMsisdn());
            intent.putExtra("sendmode", mSendMode);
            intent.putExtra("extra.className", CollectActivity.class.getName());
            intent.putExtra("type", 1);
            startActivityForResult(intent, 0);
        }
    };

    /**
     * The top-left back control goes through exit(), which has its own branches apart from
     * onBackPressed.
     */
    View.OnClickListener onmFanhui = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            LogUtils.i("------------", "----------click onmFanhui------------");

            exit();
        }
    };

    /**
     * Needs a network connection; otherwise shows a toast and opens nothing. Contact type 2 opens
     * the account info screen, and every other type opens the user profile.
     */
    View.OnClickListener onLianXiRen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (!CommonUtils.isNetworkAvailable(mContext)) {
               toast("没有检测到网络");
                return;
            }

            Log.e(TAG, "将要查看名片的联系人信息为：" + "phone:" + sdkContacts.getMsisdn() + ",Name:"
                    + sdkContacts.getRealName() + ",uType:" + sdkContacts.getType());

            switch (sdkContacts.getType()) {
                case 2:    // 2为公众号

                    Intent intent2 = new Intent(mContext, SdkHuxinActivity.class);
                    intent2.putExtra("extra.className", GongZhongHaoInfoActivity.class.getName());
                    intent2.putExtra("phone", sdkContacts.getMsisdn());
                    startActivityForResult(intent2, 0);

                    break;

                default:
                    // 查用户资料
                    Intent intent1 = new Intent(mContext, SdkHuxinActivity.class);
                    intent1.putExtra("extra.className", UsersInfoActivity.class.getName());
                    intent1.putExtra("phone", sdkContacts.getMsisdn());
                    startActivityForResult(intent1, 0);

                    break;

            }

        }
    };


    /**
     * ACTION_DIAL only opens the dialer with the number filled in and places no call; a failure to
     * start it, such as no dialer app, is caught and shown as a toast.
     */
    View.OnClickListener onCall = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                //用intent启动拨打电话
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + sdkContacts.getMsisdn()));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
            } catch (Exception e) {
                toast("手机不支持拨打电话。");
            }
        }
    };

    View.OnClickListener onmTalkList = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };


    /**
     * On connect the binder is passed to phoneIsInUse, which asks the telephony interface whether
     * the phone is idle.
     */
    ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            phoneIsInUse(service);
        }
    };

    /**
     * The input is trimmed, so whitespace-only text such as "   " becomes empty and nothing is
     * sent. Text goes out through JWrapper and M.sendMessageExt with the same send mode; clearing
     * the field then makes the text watcher hide the send button.
     */
    View.OnClickListener onSendText = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String text = mIv_Bottom_Et.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }

            JWrapper.getInstance(ChatActivity.this).sendText(0, sdkContacts.getMsisdn(), sdkContacts.getType(), text, 0, mSendMode);
            M.sendMessageExt(mContext, mSendMode, sdkContacts.getMsisdn(), text);
            mIv_Bottom_Et.setText("");
        }
    };


    /**
     * Paging: curPage counts from 1, pageSize rows per page, and pageCount is 0 until the first
     * count query sets it.
     */
    private int curPage = 1;
    private int pageSize = 20;
    private int pageCount = 0;
    private SwipeRefreshLayout swipe;

    /**
     * Setup order matters: sdkContacts must be set before initContentView, whose isNoMessage reads
     * it, and the views, DAO and myPhone must exist before setListener, pullToRefresh and initData
     * use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mEnterMode = 0;

        // When not logged in, phone validation starts through the proxy with request 99, but setup
        // continues; onActivityResult keeps the chat only if that screen returns 1.
        if (!SdkManager.getInstance().isLogined(mContext)) {
            Intent intent = new Intent(mContext, SdkHuxinActivity.class);
            intent.putExtra("extra.className", PhoneValidationActivity.class.getName());
            mProxyActivity.startActivityForResult(intent, 99);
        }

        // A fresh start reads the launching intent; a recreation reads the bundle written by
        // onSaveInstanceState.
        if (savedInstanceState == null) {
            sdkContacts = (SdkContacts) getIntent().getSerializableExtra(INTENT_CONTACT);
            autoReceiveImage = getIntent().getBooleanExtra(INTENT_RECEIVEIMAGE, true);
            mJumpAction = getIntent().getIntExtra(INTENT_JUMPACTION, 0);
            if (mJumpAction == ActialLocationSharedAction) {
                mActualMsgId = getIntent().getLongExtra(INTENT_ACTUALMSGID, 0);
            }
        } else {
            sdkContacts = (SdkContacts) savedInstanceState.getSerializable(INTENT_CONTACT);
            autoReceiveImage = savedInstanceState.getBoolean(INTENT_RECEIVEIMAGE);
            mJumpAction = savedInstanceState.getInt(INTENT_JUMPACTION);
            mActualMsgId = savedInstanceState.getLong(INTENT_ACTUALMSGID, 0);
        }

        // Registered here and in M at the end of onCreate; M is cleared again in onDestroy.
        ChatInfo.setActivity(this);
        initContentView();

        mSdkMessageDao = new SdkMessageDao(mContext);

        myPhone = SdkSharedPreferenceGetData.getMyPhone(mContext);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        setListener();

        initBroadcast();

        pullToRefresh();

        initData();

        // A known contact type (> 0) starts the talk right away. Otherwise the cached type for the
        // number is looked up, and the first cached row, if any, starts the talk with its type,
        // even when that type is 0.
        int talk_uid = 0;
        int talk_utype = sdkContacts.getType();
        Log.e(TAG, "onCreate:--->" + "msisdn:" + sdkContacts.getMsisdn() + ",talkType:" + sdkContacts.getType());
        if (talk_utype > 0) {
            OnMessageNotice.onTalkBegin(talk_uid, sdkContacts.getMsisdn(),
                    talk_utype, 0, 0, 0);
        } else {
            mCachePhoneNo = (mCachePhoneNo == null ? new CachePhoneNoDao(mContext)
                    : mCachePhoneNo);
            mCachePhoneNo.startReadableDatabase();
            List<CachePhoneNo> list = mCachePhoneNo.queryList(" phone=?",
                    new String[]{sdkContacts.getMsisdn()});
            mCachePhoneNo.closeDatabase();
            LogUtils.v(TAG, "" + sdkContacts.getMsisdn()
                    + " to tryLocalPhoneNo cachesize=" + list.size());
            if (list.size() > 0) {
                CachePhoneNo phoneNo = list.get(0);
                int talk_utype1 = phoneNo.getUtype();
                LogUtils.v(TAG, "" + sdkContacts.getMsisdn() + " utype=:"
                        + talk_utype1);
                OnMessageNotice.onTalkBegin(talk_uid, sdkContacts.getMsisdn(),
                        talk_utype1, 0, 0, 0);
            }

            // The local call-state check decides whether the number can be used; on false a toast
            // is shown and the activity finishes, and the return skips M.setActivity.
            boolean ret = CallPhoneNo.getInstance().sendCallStateFromLocal(mContext, 0,
                    -1, 0, sdkContacts.getMsisdn(), 0, 0);
            if (!ret) {
                toast("呼信目前不支持号码:" + sdkContacts.getMsisdn() + " 使用.");
                finish();
                return;
            }

        }

        M.setActivity(this);
    }

    /**
     * A pull loads the next older page only while curPage < pageCount; for example 45 messages
     * give pageCount 3, so the first two pulls load and the third does nothing. The spinner is
     * cleared 500 ms later either way.
     */
    private void pullToRefresh() {
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (curPage < pageCount) {
                    curPage++;
                    getChatDataListForThread();
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipe.setRefreshing(false);
                    }
                }, 500);
            }
        });
    }

    private void initContentView() {

        // ChatView builds the layout in code, and the later steps take their views from its
        // getters.
        chatView = new ChatView(mContext);
        setContentView(chatView);

        addView();
    }


    private void addView() {
        linear_hide = chatView.getLinear_hide();
        linear_main = chatView.getLinear_main();

        init_linear_main();

    }

    private void init_linear_main() {
        mTv_Top_left = chatView.getmTv_Top_left();
        mTv_Top_center = chatView.getmTv_Top_center();

        // Single line, at most 11 ems, with a marquee that repeats 5 times; focusable in touch
        // mode because a marquee scrolls only when the view has focus or is selected.
        mTv_Top_center.setMaxEms(11);
        mTv_Top_center.setMarqueeRepeatLimit(5);
        mTv_Top_center.setSingleLine();
        mTv_Top_center.setFocusableInTouchMode(true);
        mTv_Top_center.setFocusable(true);
        mTv_Top_center.setClickable(true);
        mTv_Top_center.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        mIv_Top_right = chatView.getmIv_Top_right();
        linear_netInterception = chatView.getLinear_netInterception();
        linear_tip = chatView.getLinear_tip();

        swipe = chatView.getSwipeRefreshLayout();
        mListView = chatView.getmListView();

        linear_bottom_edit = chatView.getBtn_more_edit();
        mIv_Bottom_fasong = chatView.getmIv_Bottom_fasong();
        mIv_Bottom_Et = chatView.getmIv_Bottom_Et();
        // Runs after the input field and send button are looked up, since it fills them.
        isNoMessage();

        mWeiZhi_iv = chatView.getmWeiZhi_iv();
        mTupian_iv = chatView.getmTupian_iv();
        mZhuanfa_iv = chatView.getmZhuanfa_iv();

        mCamera = chatView.getmCamera();
        mTuijian = chatView.getmTuijian();
        mShouCang = chatView.getmShouCang();

    }

    /**
     * 判断是否有未发送的信息
     */
    private void isNoMessage() {
        // 获取草稿
        List<SdkTalk> queryNoSendMessage = SdkTalkListManager.queryNoSendMessage(mContext.getApplicationContext(), SdkSharedPreferenceGetData.getMyPhone(mContext), sdkContacts.getMsisdn());
        // Only the first matching talk row is used; a non-empty draft is restored and the send
        // button shown.
        if (queryNoSendMessage != null && queryNoSendMessage.size() > 0) {
            SdkTalk mSdkTalk = queryNoSendMessage.get(0);
            if (!TextUtils.isEmpty(mSdkTalk.getNosendmessage())) {
                mIv_Bottom_Et.setText(mSdkTalk.getNosendmessage());
                mIv_Bottom_fasong.setVisibility(View.VISIBLE);

            }
        }
    }


    /**
     * Called after init_linear_main, so every view field it uses is already set.
     */
    private void setListener() {

        // Tapping the tip bar brings back a hidden location-share fragment.
        linear_tip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActualLocation();
            }
        });

        // This watcher rejects emoji. beforeTextChanged records the cursor position and the text
        // as it was before the edit. onTextChanged checks the span that the edit inserted. If it
        // holds an emoji, the old text is restored and the cursor is moved to the
        // end.
        mIv_Bottom_Et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The send button is shown only while the field holds text, including text
                // restored by the filter.
                if (TextUtils.isEmpty(s)) {
                    mIv_Bottom_fasong.setVisibility(View.GONE);
                } else {
                    mIv_Bottom_fasong.setVisibility(View.VISIBLE);
                }

                try {
                    // When resetText is set, this call comes from the filter's own setText; the
                    // flag is cleared and the text is not checked.
                    if (!resetText) {
                        // For example one typed letter has count 1 and is not checked, while
                        // pasting "ab" has count 2 and the two new characters are passed to
                        // U.containsEmoji.
                        if (count >= 2) {//表情符号的字符长度最小为2
                            // The new characters occupy count characters from start. An
                            // out-of-range span throws, and the empty catch swallows
                            // it, so the edit is simply kept.
                            CharSequence input = s.subSequence(start, start + count);
                            if (U.containsEmoji(input.toString())) {
                                resetText = true;
                                Toast.makeText(mContext, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                //是表情符号,把它从editText中移除
                                mIv_Bottom_Et.setText(inputAfterText);
                                //新输入的字符存在表情,需要将光标移动
                                CharSequence text = mIv_Bottom_Et.getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot is skipped during a reset, so the restore keeps the text from
                // before the emoji edit; cursorPos is recorded, but the restore puts the cursor at
                // the end.
                if (!resetText) {
                    cursorPos = mIv_Bottom_Et.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 显示bottombarview
        linear_bottom_edit.setVisibility(View.VISIBLE);

        // The keyboard's send action goes through the send button's click handler, so both take
        // the same path through onSendText.
        mIv_Bottom_Et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    mIv_Bottom_fasong.performClick();
                    handled = true;
                }
                return handled;
            }
        });

        // Touching the list hides the keyboard; returning false lets the list go on handling the
        // touch, so scrolling still works.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                imm.hideSoftInputFromWindow(mIv_Bottom_Et.getWindowToken(), 0);
                isOpened = false;
                return false;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

            }
        });

        // Tapping the title opens the dialer for the contact, and the right-hand icon opens the
        // contact's profile.
        mTv_Top_left.setOnClickListener(onmFanhui);
        mIv_Bottom_fasong.setOnClickListener(onSendText);
        mTv_Top_center.setOnClickListener(onCall);
        mIv_Top_right.setOnClickListener(onLianXiRen);

        // bottombarview上方点击事件
        mTupian_iv.setOnClickListener(onSendPicture);
        mZhuanfa_iv.setOnClickListener(onmZhuanfa);
        mWeiZhi_iv.setOnClickListener(onmWeizhi);

        // bottomBar下方点击事件
        mTuijian.setOnClickListener(onTuijian);
        mCamera.setOnClickListener(onPhoto);
        mShouCang.setOnClickListener(onShouCang);

    }


    /**
     * Announces with status true that a chat is open; onDestroy sends the same action with status
     * false.
     */
    private void initBroadcast() {

        Intent mIntent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.ChatingBroadcastReceiver");
        mIntent.putExtra("status", true);
        sendBroadcast(mIntent);

        //注册网络状态监听广播
        IntentFilter intentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity receiver uses the global registerReceiver, while the message actions
        // below go through LocalBroadcastManager and reach only broadcasts sent inside this
        // process.
        registerReceiver(myBroadcastReceiver, intentFilter);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
        filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.sendMessage");
        filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.onSendResult");
        filter.addAction("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.callMessage");

        LocalBroadcastManager.getInstance(this)
                .registerReceiver(mMessageBroadcastReceiver, filter);

        // The receiver forwards to OnMessageNotice only once this listener is set.
        mMessageBroadcastReceiver.setMessageNotice(OnMessageNotice);
    }


    /**
     * M.getSendModes returns a bit mask, and ut is the contact type. For example with modes 5
     * (bits 0x4 and 0x1): type 0 gives mode 4, type 2 gives mode 1. If modes is 0, or no bit fits
     * the type, mSendMode keeps its previous value.
     */
    private void initModeButton() {

        int ut = 0;
        if (sdkContacts.getType() == 0) {
            ut = 0;
        } else {
            ut = sdkContacts.getType();
        }

        int modes = M.getSendModes(mContext, 1, sdkContacts.getMsisdn(), ut);
        LogUtils.e("ChatActivity", "initmodebutotn=" + modes + "," + ut);
        if (modes != 0) {
            if ((modes & 0x4) != 0 && ut == 0) {
                LogUtils.e("-----------------", "SEND_MODE_DUANXIN=");
                mSendMode = 4;
            }
            if ((modes & 0x1) != 0 && ut != 0) {
                mSendMode = 1;
            }
        }

    }

    /**
     * 初始化数据列表
     */
    private void initData() {

        // The adapter shares mMessagesList, so the background page load only has to fill the list
        // and notify.
        mTv_Top_center.setText(sdkContacts.getRealName());

        adapter = new DynamicChatAdapter(mContext, mMessagesList, myPhone, sdkContacts);
        mListView.setAdapter(adapter);

        getChatDataListForThread();

        // 更新呼信聊天列表数据
        SdkTalkListManager.updateTalkListReadStatus(mContext, myPhone, sdkContacts.getMsisdn());
    }

    /**
     * Only when a share is running and the chat was opened for it does this open the fragment for
     * mActualMsgId; mJumpAction is then set to 0, so later onTalkBegin calls do not reopen it.
     */
    private void loadUnTreated() {
        try {
            if (ActualLocation.isRunning()) {
                if (mJumpAction == ActialLocationSharedAction) {
                    createActualLocation(mActualMsgId);
                    mJumpAction = 0;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mJumpAction is saved after loadUnTreated may have cleared it, so a recreated activity does
     * not reopen a share it already showed.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(INTENT_CONTACT, sdkContacts);
        outState.putBoolean(INTENT_RECEIVEIMAGE, autoReceiveImage);
        outState.putInt(INTENT_JUMPACTION, mJumpAction);
        outState.putLong(INTENT_ACTUALMSGID, mActualMsgId);
    }

    /**
     * Flips both flags together; isOpened is also set to false by touching the list.
     */
    public void editClick(View v) {
        isOpened = !isOpened;
        isOpenedLeft = !isOpenedLeft;
    }

    /**
     * Uses request code 0; the chosen location comes back under result code 100, which
     * onActivityResult handles by result code alone.
     */
    public void toSendLocation(View view) {
        Intent intent = new Intent(mContext, SdkHuxinActivity.class);
        intent.putExtra("extra.className", LocationActivity.class.getName());
        startActivityForResult(intent, 0);
    }

    /**
     * linear_main and linear_hide never show together: this one shows the chat with the tip bar,
     * hideLinearTip shows the location container instead.
     */
    public void showLinearTip() {
        linear_tip.setVisibility(View.VISIBLE);
        linear_main.setVisibility(View.VISIBLE);
        linear_hide.setVisibility(View.GONE);
    }

    public void hideLinearTip() {
        linear_tip.setVisibility(View.GONE);
        linear_main.setVisibility(View.GONE);
        linear_hide.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the share for the fragment's message id, restores the chat layout with the tip bar
     * hidden, and removes the fragment if it is attached. The caller must clear
     * mActualLocationFragment itself, as both end-location callbacks do.
     */
    public void closeActuallLocation(ActualLocationFragment frament) {
        try {
            Log.e("ActualLocation", "closeActuallLocation");
            if (frament != null) {
                Log.e("ActualLocation", "closeActuallLocation:" + frament.getTalkMsgId());
                ActualLocation.onEnd(frament.getTalkMsgId());
                hideLinearTip();
                linear_main.setVisibility(View.VISIBLE);
                linear_hide.setVisibility(View.GONE);
                if (frament.isAdded()) {
                    getFragmentManager().beginTransaction().remove(frament).commit();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ActualLocationFragment mActualLocationFragment;

    /**
     * Only one fragment exists: an old one is closed first, which also ends its share, then a new
     * one for msgId replaces the content of the linear_hide container under tag "0". The commit is
     * asynchronous, so the fragment is attached later on the main looper.
     */
    public void createActualLocation(long msgId) {
        try {
            Log.v("ActualLocation", "createActualLocation:" + msgId + "," + (mActualLocationFragment == null) + "," + this.toString());
            hideLinearTip();
            if (mActualLocationFragment != null) {
                Log.v("ActualLocation", "msgid=" + mActualLocationFragment.getTalkMsgId());
                closeActuallLocation(mActualLocationFragment);
            }
            Log.v("ActualLocation", "===========================createActualLocation:创建实例之前：" + msgId + "," + (mActualLocationFragment == null) + "," + this.toString());
            mActualLocationFragment = null;
            mActualLocationFragment = new ActualLocationFragment(this, sdkContacts, msgId);
            Log.v("ActualLocation", "===========================createActualLocation:" + "创建实例之后：" + (mActualLocationFragment.getTalkMsgId()) + "," + (mActualLocationFragment == null) + "," + this.toString());

            getFragmentManager().beginTransaction().replace(linear_hide.getId(), mActualLocationFragment, "0").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the location container and re-shows a hidden fragment; with no fragment the container
     * is shown empty.
     */
    public void showActualLocation() {
        try {
            hideLinearTip();
            if (mActualLocationFragment != null) {
                getFragmentManager().beginTransaction().show(mActualLocationFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the fragment without removing it, so the share goes on; the tip bar that appears leads
     * back through showActualLocation.
     */
    public void hideActuallLocation(View view) {
        try {
            showLinearTip();
            if (mActualLocationFragment != null) {
                getFragmentManager().beginTransaction().hide(mActualLocationFragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isIdle() false means a call is in progress. A null interface or a RemoteException leaves the
     * result false.
     */
    private boolean phoneIsInUse(IBinder service) {
        boolean phoneInUse = false;
        try {
            ITelephony phone = ITelephony.Stub.asInterface(service);
            if (null != phone) {
                phoneInUse = !phone.isIdle();
            }
        } catch (RemoteException e) {
            Log.w(TAG, "phone.isIdle() failed", e);
        }
        return phoneInUse;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.v("login", "onActivityResult:" + requestCode + "<" + resultCode);

        // Every branch below that sends a result sends it to the open contact's number.
        String hisPhone = sdkContacts.getMsisdn();

        switch (requestCode) {
            case 0:
                switch (resultCode) {
                    // This result code from any screen opened with request code 0 closes the chat
                    // as well.
                    case -897981012:
                        finish();
                        break;
                }

                break;

            case 1:
                if (resultCode == RESULT_OK) {
                    // The camera wrote to mTmpFile; the path is wrapped as a one-item
                    // "picker_result" list so it follows the same onPictureResult path as the
                    // picture picker. Then RESULT_OK with request 1 takes the default branch
                    // below, which clears the input.
                    if (mTmpFile != null) {
                        ArrayList<String> mSelectList = new ArrayList<String>();
                        mSelectList.add(mTmpFile.getAbsolutePath());
                        Intent photodata = new Intent();
                        photodata.putStringArrayListExtra("picker_result", mSelectList);
                        onPictureResult(hisPhone, photodata);
                    }
                } else {
                    // A cancelled capture deletes the file the camera may have created.
                    if (mTmpFile != null && mTmpFile.exists()) {
                        mTmpFile.delete();
                    }
                }

                break;


            // Login result: 1 keeps the chat; any other code, including a cancel, finishes it.
            // Both paths return before the dispatch below.
            case 99:

                // 收到登录后的结果通知:
                switch (resultCode) {
                    case 1:
                        return;
                    default:
                        finish();
                        return;
                }

        }

        // RESULT_OK is routed by request code 19, 20 or 21; codes 150, 100 and 101 are routed by
        // result code alone, whatever screen sent them. Every path clears the input field.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 19:
                        onPictureResult(hisPhone, data);
                        mIv_Bottom_Et.setText("");
                        return;
                    case 20:
                        onContactResult(hisPhone, data);
                        mIv_Bottom_Et.setText("");
                        return;
                    case 21:
                        onInboxResult(hisPhone, data);
                        mIv_Bottom_Et.setText("");
                        return;
                    default:
                        mIv_Bottom_Et.setText("");
                        return;
                }
            case 150:
                onApkResult(hisPhone, data);
                break;

            case 100:
                onLocationResult(hisPhone, data);
                break;

            case 101:
                onBeginLocationResult(hisPhone, data);
                break;

            default:
                break;
        }

        mIv_Bottom_Et.setText("");
    }


    /**
     * The offset is taken before the thread starts, so the query skips rows already shown. For
     * example with 45 rows and 20 on screen, the query "20,20" returns the next 20 newest-first;
     * they are reversed and put in front of the list on the UI thread.
     */
    private void getChatDataListForThread() {

        final int offset = mMessagesList.size();
        new Thread() {
            @Override
            public void run() {
                // 首先查询总次数，算出有多少页
                mSdkMessageDao.startReadableDatabase();
                // The count runs only while pageCount is 0 or less, that is on the first load, or
                // on every load of an empty conversation.
                if (pageCount <= 0) {
                    Count = mSdkMessageDao.queryCount(" user_id =? and phone =? ", new String[]{myPhone, sdkContacts.getMsisdn()});
                    pageCount = Count % pageSize == 0 ? Count / pageSize : Count / pageSize + 1;
                }
                Log.v(TAG, "" + "user_id:" + myPhone + "与" + sdkContacts.getMsisdn() + "的聊天记录,总共有：" + pageCount + "页。当前为第：" + curPage + "页！");

                final List<SdkMessage> list = mSdkMessageDao.queryList(null, " user_id=? and phone=? ", new String[]{myPhone, sdkContacts.getMsisdn()}, null, null, " _id desc ",
                        offset + "," + pageSize);

                mSdkMessageDao.closeDatabase();
                // An empty page returns without touching the list or the UI.
                if (list == null || list.size() == 0) {
                    return;
                }

                Collections.reverse(list);
                try {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMessagesList.addAll(0, list);
                            adapter.notifyDataSetChanged();
                            // Under 20 messages in total the view jumps to the newest; otherwise
                            // it goes to the last row of the page just added, which sits just
                            // above the rows shown before.
                            if (mMessagesList.size() < 20) {
                                mListView.setSelection(mMessagesList.size() - 1);
                            } else {

                                mListView.setSelection(list.size() - 1);
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }.start();

    }

    /**
     * Synchronous variant that counts page rows from curPage, e.g. curPage 2 gives "20,20",
     * recounts whenever curPage is not 1, and appends the page at the end instead of the front.
     */
    private void getChatDataList() {
        // 首先查询总次数，算出有多少页
        mSdkMessageDao.startReadableDatabase();
        if (pageCount <= 0 || curPage != 1) {
            Count = mSdkMessageDao.queryCount(" user_id =? and phone =? ", new String[]{myPhone, sdkContacts.getMsisdn()});
            pageCount = Count % pageSize == 0 ? Count / pageSize : Count / pageSize + 1;
        }
        Log.v(TAG, "" + "与" + sdkContacts.getMsisdn() + "的聊天记录,总共有：" + pageCount + "页。当前为第：" + curPage + "页！");

        List<SdkMessage> list = mSdkMessageDao.queryList(null, " user_id=? and phone=? ", new String[]{myPhone, sdkContacts.getMsisdn()}, null, null, " _id desc ",
                (curPage - 1) * pageSize + "," + pageSize);

        mSdkMessageDao.closeDatabase();
        // The query returns newest first; reversing gives the oldest-first order that
        // mMessagesList keeps.
        Collections.reverse(list);

        mMessagesList.addAll(list);
        adapter.notifyDataSetChanged();
        mListView.setSelection(adapter.getCount());
    }


    @Override
    public void onBackPressed() {
        // With a share open, back hides the fragment and asks first; only the confirm button ends
        // the share, and cancel leaves it running in the background.
        if (mActualLocationFragment != null) {
            hideActuallLocation(null);
            final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
            dialog.setCancelableDialog(true)
                    .setTitle("呼信")
                    .setMessage("是否退出当前位置共享?")
                    .addButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    })
                    .addButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ChatActivity.this != null) {
                                mActualLocationFragment.endActuallLocationShared();
                            }
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } else {
            // This extra handling applies only when running inside the package "com.renvarex.huxin"
            // and launched with exit_mark.
            if (getPackageName().equals("com.renvarex.huxin")) {
                if (getIntent().getBooleanExtra("exit_mark", false)) {
                    if (mActualMsgId != 0) {
                        Intent intent0 = new Intent("com.renvarex.mainactivity");


                        startActivity(intent0);
                        return;
                    }
                }
            }
            // A chat not opened for a share simply finishes; one opened for a share starts the
            // main-screen action and stays in the back stack.
            if (mActualMsgId == 0) {
                finish();
            } else {
                Intent intent0 = new Intent("com.renvarex.mainactivity");

                startActivity(intent0);
            }
        }
    }

    /**
     * Back handling for the top-left control. In other packages it calls doBackPressed. In the
     * checked package without exit_mark, it finishes, or for a share chat opens the main screen.
     * With exit_mark it calls doBackPressed when mActualMsgId is 0, asks before ending an open
     * share, or otherwise opens the main screen and finishes.
     */
    private void exit() {
        if (getPackageName().equals("com.renvarex.huxin")) {
            if (getIntent().getBooleanExtra("exit_mark", false)) {
                if (mActualMsgId != 0) {
                    if (mActualLocationFragment != null) {
                        hideActuallLocation(null);
                        final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
                        dialog.setCancelableDialog(true)
                                .setTitle("呼信")
                                .setMessage("是否退出当前位置共享?")
                                .addButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                })
                                .addButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (ChatActivity.this != null) {
                                            mActualLocationFragment.endActuallLocationShared();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                        dialog.show();
                    } else {
                        Intent intent0 = new Intent("com.renvarex.mainactivity");
                        startActivity(intent0);
                        finish();
                    }
                } else {
                    doBackPressed();
                }
            } else {
                if (mActualMsgId == 0) {
                    finish();
                } else {
                    Intent intent0 = new Intent("com.renvarex.mainactivity");
                    startActivity(intent0);
                }
            }
        } else {
            doBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first.
        U.checkService(mContext);
    }

    @Override
    public void onStop() {
        super.onStop();
        // 更新呼信聊天列表数据
        SdkTalkListManager.updateTalkListReadStatus(mContext, myPhone, sdkContacts.getMsisdn());
    }

    @Override
    public void onDestroy() {
        // The closing status broadcast matches the one sent in initBroadcast.
        M.setActivity(null);
        Intent mIntent = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.ChatingBroadcastReceiver");
        mIntent.putExtra("status", false);
        sendBroadcast(mIntent);
        // Unregister errors are swallowed, e.g. the IllegalArgumentException that Android throws
        // for a receiver that is not registered.
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageBroadcastReceiver);

        } catch (Exception e) {

        }
        try {
            unregisterReceiver(myBroadcastReceiver);
        } catch (Exception e) {

        }

        // 保存草稿
        String nosendmessage = mIv_Bottom_Et.getText().toString().trim();
        SdkTalkListManager.saveNoSendMessage(mContext.getApplicationContext(), SdkSharedPreferenceGetData.getMyPhone(mContext), sdkContacts, nosendmessage);

        super.onDestroy();
    }

    class ViewHolder {
        TextView time;
        TextView body;
        ImageView pic;
    }


    /**
     * Supplies the parent class with the number to talk to; getTalkName uses getNname, while the
     * title shows getRealName.
     */
    @Override
    protected String getTalker() {
        return sdkContacts.getMsisdn();
    }

    @Override
    protected String getTalkName() {
        return sdkContacts.getNname();
    }

    /**
     * Connectivity changes toggle the network banner: with no network it always shows; otherwise
     * the "netInterception" extra decides, and it counts as false when absent.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (!CommonUtils.isNetworkAvailable(mContext)) {
                linear_netInterception.setVisibility(View.VISIBLE);
            } else {
                boolean netInterception = intent.getBooleanExtra("netInterception", false);
                if (netInterception) {
                    linear_netInterception.setVisibility(View.VISIBLE);
                } else {
                    linear_netInterception.setVisibility(View.GONE);
                }
            }

        }
    };


}
