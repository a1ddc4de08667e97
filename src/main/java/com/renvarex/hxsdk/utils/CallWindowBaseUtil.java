/*
 * Loads caller details for a call window in an abstract base class that subclasses render through
 * four callbacks: name, show content, coupon and header image. onShow sets mIsShown and starts a
 * background thread that runs loopLoad. loopLoad first reads local sources: SDK contacts, the
 * system contacts provider, the phone-type cache and the public-number cache. When a network is
 * available it then runs blocking loopj SyncHttpClient requests and queues a Volley request for
 * the header. Each result goes through a private __onLoad* method, which posts it to DataHandler,
 * and DataHandler calls the matching abstract callback on the thread that created it. The
 * status-text methods keep a short string in mResultText, and clickCoupon and saveCoupon claim a
 * coupon and store it once as a local message.
 */
package com.renvarex.hxsdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.activity.SdkChatBaseActivity;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.CachePhoneNo;
import com.renvarex.hxsdk.bean.CachePublicNo;
import com.renvarex.hxsdk.bean.SdkCallShowCoupons;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.bean.SdkMessage;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.config.FileConfig;
import com.renvarex.hxsdk.dbhelper.CachePhoneNoDao;
import com.renvarex.hxsdk.dbhelper.CachePublicNoDao;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.dbhelper.SdkMessageDao;
import com.renvarex.hxsdk.http.MyPostRequest;
import com.renvarex.hxsdk.http.MyRequestQueue;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.lang.ref.WeakReference;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the four onLoad* callbacks and start and stop loading with onShow and onHide.
 */
public abstract class CallWindowBaseUtil {

    private final String TAG = "CallWindowBaseUtil";

	
	/* 协定刷新数据消息 */
    private static final int LOAD_NAME = 0x10001;
    private static final int LOAD_SHOW = 0x10002;
    private static final int LOAD_COUPON = 0x10003;
    private static final int LOAD_HEADER = 0x10004;

    
	/* mIsShown复杂些，单纯靠它判断是不够的 */
    protected volatile boolean mIsShown = false;
    /**
     * The flag is volatile, so a write from the UI thread in onHide is seen by the load thread and
     * the HTTP callbacks.
     */
    public boolean isShown() {
    	return mIsShown;
    }
    
	/* 控制是否显示/隐藏界面，父类可自定义显示/隐藏动画 */
    protected void onShow(Context ctxt, int io, String phone, String userId) {
        // A null userId is replaced by the phone stored through
        // SdkSharedPreferenceGetData.getMyPhone, and that value is what findContacts later
        // receives.
        String uid = userId==null ? SdkSharedPreferenceGetData.getMyPhone(ctxt) : userId;
        // The handler is created on the first call and reused after that. Android's no-argument
        // Handler constructor binds to the calling thread's Looper, so the first onShow must run
        // on a thread with a Looper, and every later result is delivered there, whatever thread
        // posts it. All __onLoad* methods depend on this field being set before loopLoad runs.
        mDataHandler = mDataHandler==null ? new DataHandler(this) : mDataHandler;
        // Final copies let the anonymous thread capture the arguments.
        final Context c = ctxt;
        final int t = io;
        final String p = phone;
        final String u = uid;
    	// Set before the thread starts. The load thread reads it only after its local lookups,
    	// right before each network step. onHide stops later requests but not one already in
    	// progress.
        mIsShown = true;
        // Each onShow starts a new thread. An earlier one is neither stopped nor joined, so
        // overlapping calls post to the same handler.
        new Thread() {
            @Override
            public void run() {
                loopLoad(c, t, p, u);
            }
        }.start();
    }
    /**
     * Messages already posted to the handler are still delivered after this call.
     */
    protected void onHide() {
    	mIsShown = false;
    }

    /**
     * 外拨和来电几乎同一套逻辑，使用io来区分
     */
    protected void loopLoad(Context context, int io, String phone, String userId) {
        // Both null checks return before anything is posted, so the window then gets no name, show
        // or header from this load.
        if (context == null) {
            LogUtils.e(TAG, "loopLoad context==null");
            return;
        }
        if (phone == null) {
            LogUtils.e(TAG, "loopLoad phone==null");
            return;
        }

        /* 获取手机通讯录姓名 */
        boolean inContact = false;
        // The phone itself is the fallback name. Later steps compare showName with phone to tell
        // whether a real name was found.
        String showName = phone;
        // SDK contacts are searched only when JWrapper reports isHuxin. Any match marks the caller
        // as a contact, even with a null real name, and skips the system lookup below.
        if (JWrapper.getInstance(context).isHuxin(context)) {
            mSdkContactsDao = mSdkContactsDao==null ? new SdkContactsDao(context) : mSdkContactsDao;
            SdkContacts contacts = mSdkContactsDao.findContacts(phone, userId);
            if (contacts != null) {
                showName = contacts.getRealName();
            }

            if (contacts != null) {
                inContact = true;
            } else {
                inContact = false;
            }
        }
        if ( !inContact ) {
            // The system contacts provider's phone filter URI matches the number, and the first
            // row's display_name is taken. A SecurityException, thrown when contacts permission is
            // missing, is swallowed, and the caller stays a non-contact with the phone as name.
            Uri uri = Uri.parse("content://com.android.contacts/data/phones/filter/" + phone);
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = null;
            try {
                cursor = resolver.query(uri, new String [] { "display_name" }, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    showName = cursor.getString(0);
                    inContact = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        /* 获取本地用户类型缓存 */
        int talk_utype = 0;
        // Reads the user type that an earlier loadPhone cached for this number; 0 means no cache
        // row. Type 2 with a cached hxname that differs from the phone overrides a contact name.
        // For example, contact name "Contact A" with cached utype 2 and hxname "Shop" gives
        // showName "Shop". A DAO exception leaves the values found so far.
        try {
            mCachePhoneDao = mCachePhoneDao==null ? new CachePhoneNoDao(context) : mCachePhoneDao;
            mCachePhoneDao.startReadableDatabase();
            List<CachePhoneNo> list = mCachePhoneDao.queryList(" phone=?", new String [] {phone});
            mCachePhoneDao.closeDatabase();

            LogUtils.v(TAG, phone+" to tryLocalPhoneNo cachesize="+list.size());
            if (list.size()>0) {
                CachePhoneNo cacheNo = list.get(0);
                talk_utype = cacheNo.getUtype();
                if (talk_utype==2 && !U.isEmptyString(cacheNo.getHxname()) && !phone.equals(cacheNo.getHxname())) {
                    showName = cacheNo.getHxname();
                }

                LogUtils.v(TAG, phone+" utype=:" + talk_utype + " hxname=" + cacheNo.getHxname());
            } else {
                LogUtils.v(TAG, "phone 本地无缓存.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Appending the empty string turns a null name into the text "null", so equals never
        // receives null. A distinct name posts both name and type. Otherwise only a positive type
        // is posted, with a null name: no name with cached utype 2 posts (phone, 2, null), while
        // utype 0 posts nothing.
        if ( !phone.equals(showName+"") ) {
            /* 有通讯录姓名或者互信姓名 */
            __onLoadName(phone, talk_utype, showName);
        } else {
            if (talk_utype > 0) {
            /* 无通讯录姓名时，只刷新用户类型 */
            __onLoadName(phone, talk_utype, null);
            }
        }

        /* 获取本地话伴缓存信息 */
        CachePublicNo cache = null;
        // The cached show is read only if isShowShow allows this caller. Otherwise cache stays
        // null and loadAuto later sends no md5.
        if (isShowShow(context, inContact, talk_utype)) {
            try {
                mCachePublicDao = mCachePublicDao==null ? new CachePublicNoDao(context) : mCachePublicDao;
                mCachePublicDao.startReadableDatabase();
                List<CachePublicNo> list = mCachePublicDao.queryList(" phone=? ", new String [] {phone});
                mCachePublicDao.closeDatabase();

                if (list!=null && list.size()>0) {
                    cache = list.get(0);

                    Log.v("CallPublicNo", phone + " to tryLocalPublicNo cachesize=" + list.size()+",Phone:"+cache.getPhone()+",数据:"+cache.getAutoJson());

                    // The cached JSON is posted at once, so the window can show it before, or
                    // without, a network reply. loadAuto may post fresher content later.
                    if (cache.getAutoJson()!=null) {
                    	__onLoadShow(phone, cache.getAutoJson());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A default header, with pt_fid 0, is posted before the network check, so the window has a
        // picture even offline. When offline, loopLoad ends with local data only.
        loadDefaultHeader(context, phone);

        /* 无网络只是显示本地缓存，不做需要网络的操作(包括自动弹话伴） */
        if ( !CommonUtils.isNetworkAvailable(context) ) {
            loadDefaultHeader(context, phone);
            return;
        }

        
        // loadHeader queues a Volley request and returns without waiting. Its reply, or the
        // default header on error, arrives through the handler later, possibly after the calls
        // below.
        loadHeader(context, phone);

		/* 外拨时直接请求话伴 */
		if (io==0) {
	        // For an outgoing call (io 0) the show is fetched first. SyncHttpClient blocks this
	        // thread until the reply and its handler have run, so mIsShown is read again
	        // afterwards to skip loadPhone if onHide came meanwhile.
	        loadAuto(context, phone, cache);
            if (mIsShown) {
                loadPhone(context, io, phone, inContact, cache);
            }
		} else {
            // For any other io, loadPhone runs alone. It requests the show itself only when io is
            // 1 and the fresh type passes isShowShow.
            if (mIsShown) {
                loadPhone(context, io, phone, inContact, cache);
            }
		}
    }

    /**
     * 是否显示来电秀
     */
    private boolean isShowShow(Context context, boolean inContact, int talk_utype) {
        // Outgoing calls (direction 0) always show. Otherwise index 2 gates contacts, index 3
        // gates strangers and index 4 gates merchants (utype 2). The stored string must be at
        // least 5 characters long or charAt throws. A '1' at index 3 sets true only for callers
        // that are neither contacts nor merchants. For example, "1100111" shows only merchants,
        // and the default "1111111" shows everyone.
        boolean isShow = CallInfo.getDirection()==0;
        if (!isShow) {
            String setStatus = SharePrefUtil.getString(context.getApplicationContext(), "setStatus", "1111111");
            if ('0' == setStatus.charAt(2)) {
                LogUtils.i("----------", "+++++不显示通讯录联系人的来电秀++++++");
                isShow = false;
            }else if (inContact) {
                isShow = true;
            }
            if ('0' == setStatus.charAt(3)) {
                LogUtils.i("----------", "+++++不显示陌生人的来电秀++++++");
            }else if (!inContact && talk_utype!=2) {
                isShow = true;
            }
            if ('0' == setStatus.charAt(4)) {
                LogUtils.i("----------", "+++++不显示所以商家的来电秀++++++");
            }else if(talk_utype==2){
                isShow = true;
            }
        }
        // Each later check can only set true, so index 3 or 4 can undo index 2. With "1101111", a
        // contact with utype 2 is set false by index 2 and back to true by index 4.
        return isShow;
    }

    /**
     * These DAOs are created lazily and shared by the load thread and the response handlers. Each
     * use opens the database, does one query or write, and closes it.
     */
    private CachePublicNoDao mCachePublicDao = null;
    private SdkContactsDao mSdkContactsDao = null;
    private CachePhoneNoDao mCachePhoneDao = null;
    /**
     * Posts phone_no to phoneContactSelUser, with the session cookie when a session id exists. On
     * status 1 it reads type and name from d, upserts the CachePhoneNo row that loopLoad reads on
     * the next call and posts a merchant name. While the window is still shown it then starts the
     * follow-up requests. A failure is only logged.
     */
    private void loadPhone(final Context context, final int io, final String phone, final boolean inContact, final CachePublicNo cache) {
        String sid = SdkSharedPreferenceGetData.getMySessionId(context);
        SyncHttpClient client = new SyncHttpClient();
        if (sid!=null) {
            client.addHeader("Cookie", "PHPSESSID=" + sid);
        }
        RequestParams params = new RequestParams();
        params.add("phone_no", phone);

        client.post(AppServiceUrl_SDK.phoneContactSelUser, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // getString throws when s is absent, and a missing d leaves jo null. Both end
                    // in the outer catch with nothing cached or posted.
                    if (response.getString("s").equals("1")) {
                        JSONObject jo = response.optJSONObject("d");
                        int talk_utype = jo.optInt("type");
                        // Merchants (type 2) take their name from hxname and every other type from
                        // nname. A missing key leaves the empty string, which is still stored and
                        // replaces an older cached name.
                        String hxName = "";
                        if (talk_utype == 2) {
                            if(jo.has("hxname")){
                                hxName = jo.optString("hxname");
                            }
                        } else {
                            if (jo.has("nname")) {
                                hxName = jo.optString("nname");
                            }
                        }

                        /* 更新本地用户类型缓存 */
                        try {
                            mCachePhoneDao = mCachePhoneDao==null ? new CachePhoneNoDao(context) : mCachePhoneDao;
                            mCachePhoneDao.startReadableDatabase();
                            List<CachePhoneNo> list = mCachePhoneDao.queryList(" phone=?", new String [] {phone});
                            mCachePhoneDao.closeDatabase();

                            LogUtils.v(TAG, phone+" to save cachesize="+list.size());

                            // The lookup above decides between update and insert, so the existing
                            // row for this phone is updated rather than a second one added.
                            mCachePhoneDao.startWritableDatabase(false);
                            if (list.size()>0) {
                                CachePhoneNo cacheNo = list.get(0);
                                cacheNo.setUtype(talk_utype);
                                cacheNo.setHxname(hxName);
                                cacheNo.setUpdateTime();
                                LogUtils.e(TAG, "mCachePhoneDao = " +hxName +"phoneNo = " + phone);
                                mCachePhoneDao.update(cacheNo);
                            } else {
                                CachePhoneNo cacheNo = new CachePhoneNo();
                                cacheNo.setPhone(phone);
                                cacheNo.setHxname(hxName);
                                cacheNo.setUtype(talk_utype);
                                cacheNo.setUpdateTime();
                                mCachePhoneDao.insert(cacheNo);
                            }
                            mCachePhoneDao.closeDatabase();

                            /* 商家类型，存在互信姓名时刷新互信姓名 */
                            if(talk_utype==2 && !U.isEmptyString(hxName) && !phone.equals(hxName+"")) {
                                __onLoadName(phone, talk_utype, hxName);
                            }
                            if (mIsShown) {
                                // Incoming calls (io 1) get their show here, once the fresh type
                                // is known, and reuse the cache row that loopLoad read. Merchants
                                // also get a coupon request. Both are blocking calls on the same
                                // thread.
                                if (io==1 && isShowShow(context, inContact, talk_utype)) {
                                    loadAuto(context, phone, cache);
                                }
                                if (talk_utype==2) {
                                    loadCoupon(context, phone);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtils.v(TAG, phone+" load phone failed.");
            }
        });
    }
    
    /**
     * Fetches the show content for the phone from GONGZHONGHAOMSGURLNEW, sending the cached md5
     * when a cache row exists. The reply's s picks the outcome. s "3" changes nothing. s "1"
     * stores the JSON in the public-number cache, posts it and records a type 47 message. Any
     * other value posts the reply and deletes the cache row.
     */
    private void loadAuto(final Context context, final String phone, final CachePublicNo cachePublicNo) {
        SyncHttpClient client = new SyncHttpClient();
        String callsid = SdkSharedPreferenceGetData.getMySessionId(context);
        if (callsid!=null) {
            client.addHeader("Cookie", "PHPSESSID=" + callsid);
        }

        // The message record is built before the request and completed only on a status-1 reply.
        // Its user is the stored own phone, not the userId passed to onShow.
        final SdkMessage bean = new SdkMessage();
        bean.setPhone(phone);
        bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
        bean.setIsMine(1);
        bean.setReadStatus(1);
        bean.setTime(System.currentTimeMillis());
        bean.setMessageType(47);

        RequestParams params = new RequestParams();
        try {
            params.put("url", "hxapi/callmsg/"+phone+"/1");
            // Without a cache row, no md5 is sent.
            if (cachePublicNo!=null) {
            	params.put("md5", cachePublicNo.getAutoMd5());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        client.post(AppServiceUrl_SDK.GONGZHONGHAOMSGURLNEW+"?msisdn="+phone, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                	String s = response.getString("s");
                	if ( !s.equals("3") ) { /* 状态码为3时，不处理 */

                		if ( s.equals("1") ) {
                            mCachePublicDao = mCachePublicDao==null ? new CachePublicNoDao(context) : mCachePublicDao;
                            mCachePublicDao.startWritableDatabase(false);
                            // Updates the row that loopLoad read, or inserts a new row keyed by
                            // phone.
                            CachePublicNo cache = cachePublicNo;
                            if (cache!=null) {
                                cache.setAutoJson(response.toString(), null);
                                cache.setUpdateTime();
                                mCachePublicDao.update(cache);
                            } else {
                                cache = new CachePublicNo();
                                cache.setPhone(phone);
                                cache.setAutoJson(response.toString(), null);
                                mCachePublicDao.insert(cache);
                            }
                            mCachePublicDao.closeDatabase();
                            
                    		// The show is posted after the cache write, so a later offline
                    		// loopLoad posts the same content from the cache.
                    		__onLoadShow(phone, response.toString());

                            bean.setSendStatus(1);
                            bean.setFrame_img(response.toString());
                            // getString("cover") throws when cover is absent. The outer catch then
                            // ends the handler after the cache write and the posted show, without
                            // saving a message.
                            bean.setFilePath(response.getString("cover"));
                            SdkMessageDao dao = new SdkMessageDao(context);
                            dao.startReadableDatabase();
                            // No message is saved when one already exists for this phone, cover
                            // path and own user, so repeated calls with an unchanged cover add one
                            // message only.
                            List<SdkMessage> list = dao.queryList("phone=? and filePath=? and user_id=?", new String[]{bean.getPhone(), bean.getFilePath(), bean.getUser_id()});
                            dao.closeDatabase();
                            if (list == null || list.size() <= 0) {
                                JWrapper.getInstance(context).saveMessage(0L, bean);
                            }
                		} else {
                    		// Replies other than 1 and 3 still reach onLoadShow as raw text, so
                    		// subclasses must read s themselves. The cache row is removed so an
                    		// offline load shows nothing cached. Errors in the delete are ignored.
                    		__onLoadShow(phone, response.toString());
                    		try {
                                mCachePublicDao = mCachePublicDao==null ? new CachePublicNoDao(context) : mCachePublicDao;
                                mCachePublicDao.startWritableDatabase(false);
                                mCachePublicDao.delete(" phone=?",new String[]{phone});
                                mCachePublicDao.closeDatabase();
                    		} catch (Exception e) {}
                		}
                	}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtils.v(TAG, phone+"load auto failed.");
            }
        });
    }

    /**
     * Requests a coupon send for a merchant phone. s "-200" calls unLogin. Any other s must parse
     * as an int and goes with the whole reply to onLoadCoupon; if it does not parse, the
     * JSONException is only logged.
     */
    private void loadCoupon(final Context context,final String phone){
        LogUtils.v(TAG, "sendCoupon...");
        SyncHttpClient client = new SyncHttpClient();
        String sessionId = SdkSharedPreferenceGetData.getMySessionId(context);
        if (sessionId!=null) {
            client.addHeader("Cookie", "PHPSESSID=" + sessionId);
        }
        RequestParams params = new RequestParams();
        params.put("url", "cpapi/cpsend");
        params.put("pphone", phone);
        client.post(AppServiceUrl_SDK.GONGZHONGHAOMENU,params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    LogUtils.e("Coupon", "url = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                    LogUtils.e("Coupon", "json = " + response);
                    if(response.optString("s").equals("-200")){
                        SdkChatBaseActivity.unLogin(context, false);
                    }else{
                        __onLoadCoupon(phone, response.getInt("s"), response.toString());
                        LogUtils.e("Coupon", "点击了券" + response);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                LogUtils.v(TAG, phone+"loadCoupon failed.");
            }
        });
    }

    /**
     * Without a session id no request is made, and the default header is posted at once. Otherwise
     * a Volley POST is queued. On s 1 the header URL is built from d.pt_fid, and a nnmae that
     * differs from the phone is posted as the name with type -1. Any other reply, a parse error or
     * a network error falls back to the default header.
     */
    private void loadHeader(final Context context, final String phoneNo) {
        String sessionId = SdkSharedPreferenceGetData.getMySessionId(context);
        if (sessionId == null) {
            loadDefaultHeader(context, phoneNo);
            return;
        }
        MyPostRequest request = new MyPostRequest(context, false, AppServiceUrl_SDK.phoneContactSelUser, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("s").equals("1")) {
                        JSONObject obj = response.getJSONObject("d");
                        int pt_fid = obj.getInt("pt_fid");
                        String nnmame = obj.getString("nnmae");

                        String file = FileConfig.getImageHeaderUrl(phoneNo, pt_fid);
                        int defWidth = DisplayUtil.dip2px(context, 50.0F);
                        __onLoadHeader(phoneNo, file, defWidth);

                        if (!U.isEmptyString(nnmame) && !phoneNo.equals(nnmame+"")) {
                            __onLoadName(phoneNo, -1, nnmame);
                        }
                    } else {
                        loadDefaultHeader(context, phoneNo);
                    }
                } catch (Exception e) {
                    loadDefaultHeader(context, phoneNo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                loadDefaultHeader(context, phoneNo);
            }
        });

        try {
            request.getHeaders();
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        request.put("phone_no", phoneNo);
        MyRequestQueue.getRequestQueue(0, context).add(request);
    }

    /**
     * Posts the header URL for pt_fid 0 with a width of 50 dp in pixels. It serves as the fallback
     * whenever no server header is available.
     */
    private void loadDefaultHeader(Context context, String phoneNo){
        String file = FileConfig.getImageHeaderUrl(phoneNo, 0);
        int defWidth = DisplayUtil.dip2px(context, 50.0F);
        __onLoadHeader(phoneNo, file, defWidth);
    }

    /**
     * Each __onLoad* method packs its values into an Intent carried as Message.obj and sends it to
     * mDataHandler. The abstract callbacks therefore run on the handler's thread, not on the load,
     * HTTP or Volley thread. They need mDataHandler, which onShow creates.
     */
    private void __onLoadName(String phone, int talk_utype, String showName) {
        Message message = mDataHandler.obtainMessage(LOAD_NAME);

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("talk_utype", talk_utype);
        // A null showName stays a null extra, so onLoadName receives null and only the type
        // carries information.
        intent.putExtra("showName", showName);
        message.obj = intent;

        message.sendToTarget();
    }

    private void __onLoadShow(String phone, String json) {
        Message message = mDataHandler.obtainMessage(LOAD_SHOW);

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("json", json);
        LogUtils.e("mm", "json = " + json);
        message.obj = intent;

        message.sendToTarget();
    }

    private void __onLoadCoupon(String phone, int s ,String json) {
        Message message = mDataHandler.obtainMessage(LOAD_COUPON);

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("json", json);
        intent.putExtra("s", s);
        message.obj = intent;

        message.sendToTarget();
    }

    private void __onLoadHeader(String phone, String url, int width) {
        Message message = mDataHandler.obtainMessage(LOAD_HEADER);

        Intent intent = new Intent();
        intent.putExtra("phone", phone);
        intent.putExtra("url", url);
        intent.putExtra("width", width);
        message.obj = intent;

        message.sendToTarget();
    }

	//============================================ text context ===========================================
    /**
     * 顶部状态条显示的文字
     */
    private String mResultText = "";
    public void onMessageSending(int msgType) {
    	/* 仅在通话中更新 */
    	if (CallInfo.isCalling()){
    		mResultText = M.getMessageType(msgType, true) + "中...";
    	}
    }
    /**
     * sendStatus 1 appends 成功, and any other value appends 失败; for example, 0 and -1 both read as
     * failure.
     */
    public void onMessageSended(int sendStatus, int msgType) {
    	/* 仅在通话中更新 */
    	if (CallInfo.isCalling()){
    		mResultText = M.getMessageType(msgType, true) + (sendStatus==1 ? "成功" : "失败");
    	}
    }
    public void onRecvBeginLocation() {
        mResultText = "收到位置共享请求";
    }
    public void onSendBeginLocation() {
        mResultText = "请求位置共享";
    }
    public void onSendAnswerLocation(boolean accept) {
        if (accept) {
            mResultText = "位置共享中...";
        } else {
            mResultText = "拒绝了位置共享请求";
        }
    }
    public void onRecvAnswerLocation(boolean accept) {
        if (accept) {
            mResultText = "同意把位置共享请求";
        } else {
            mResultText = "拒绝了位置共享请求";
        }
    }
    /**
     * The end text is set only when the id matches ActualLocation.getMsgId(), so the end of
     * another location session leaves the text unchanged.
     */
    public void onSendEndLocation(long currMsgId) {
        if (currMsgId==ActualLocation.getMsgId()) {
            mResultText = "位置共享已经结束";
        }
    }
    public void onRecvEndLocation(long currMsgId) {
        if (currMsgId==ActualLocation.getMsgId()) {
            mResultText = "位置共享已经结束";
        }
    }

	/**
	 * Empty hook that a subclass may override.
	 */
	public void onCallPush(int uid, String phone, int utype, int ushow) {
    }
    
	//=======================================处理向Activity发送消息========================================
    private static class DataHandler extends Handler {
        /**
         * The weak reference lets the owner be collected while messages are still queued;
         * handleMessage drops messages once it is gone.
         */
        WeakReference<CallWindowBaseUtil> mUtil;

        DataHandler(CallWindowBaseUtil activity){
            mUtil = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Each message carries an Intent built by an __onLoad* method. A message without one
            // is logged and dropped.
            Intent intent = (Intent)msg.obj;
            if (intent==null) {
                LogUtils.e("DataHandler", "hander intent==null");
                return;
            }
            if (mUtil==null || mUtil.get()==null) {
                LogUtils.e("DataHandler", "hander mUtil==null");
                return;
            }
            String phone = intent.getStringExtra("phone");
            // Missing int extras default to 0, so an absent type, s or width reaches the callback
            // as 0.
            switch(msg.what) {
            case LOAD_NAME:
                int utype = intent.getIntExtra("talk_utype", 0);
                String showName = intent.getStringExtra("showName");
                mUtil.get().onLoadName(phone, utype, showName);
                break;

            case LOAD_SHOW:
                String json = intent.getStringExtra("json");
                mUtil.get().onLoadShow(phone, json);
                break;

            case LOAD_COUPON:
                int s = intent.getIntExtra("s", 0);
                String json1 = intent.getStringExtra("json");
                mUtil.get().onLoadCoupon(phone, s, json1);
                break;
                
            case LOAD_HEADER:
                int width = intent.getIntExtra("width",0);
                String url = intent.getStringExtra("url");
                mUtil.get().onLoadHeader(phone, url, width);
                break;

            default:
                break;
            }
        }
    };
    /**
     * Set by onShow and never cleared, so later onShow calls reuse the same handler and its
     * thread.
     */
    private DataHandler mDataHandler = null;
    
    /**
     * Runs on the handler's thread. utype is -1 for a name from loadHeader, and showName is null
     * when only the type is known.
     */
    protected abstract void onLoadName(String phone, int utype, String showName);
    /**
     * json is either the cached text or the raw reply, including replies whose s is not 1.
     */
    protected abstract void onLoadShow(String phone, String json);
    /**
     * s is the reply status parsed as an int; a "-200" reply never reaches here.
     */
    protected abstract void onLoadCoupon(String phone, int s, String json);
    /**
     * file is a header URL from FileConfig, and width is 50 dp converted to pixels.
     */
    protected abstract void onLoadHeader(String phone, String file, int width);

    /**
     * Claims a coupon. json must parse into SdkCallShowCoupons with a detail, whose phone is sent
     * as pphone along with code and get_path 1. AsyncHttpClient returns at once. Its handler
     * converts the bytes with CharacterConvertUtil.unicodeToUtf8 and reacts to s: 1 shows a toast
     * and saves the coupon, 2 and -2 show toasts, and "-200" calls unLogin. A failure is silent.
     */
    protected void clickCoupon(final Context context, String phone, String json) {
        final String phone1 = phone;
        final SdkCallShowCoupons mCallShowCoupons = GsonUtils.getGson().fromJson(json, SdkCallShowCoupons.class);

        LogUtils.e("Coupons", "点击了卷");
        AsyncHttpClient clients = new AsyncHttpClient();
        String sess = SdkSharedPreferenceGetData.getMySessionId(context);
        if (sess!=null) {
            clients.addHeader("Cookie", "PHPSESSID=" + sess);
        }
        RequestParams params = new RequestParams();
        params.put("url", "cpapi/cpget");
        params.put("pphone", mCallShowCoupons.getDetail().getPhone());
        params.put("code", mCallShowCoupons.getCode());
        params.put("get_path", 1);
        clients.post(AppServiceUrl_SDK.GONGZHONGHAOMENU, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String str = CharacterConvertUtil.unicodeToUtf8(new String(arg2));
                try {
                    JSONObject json = new JSONObject(str);
                    LogUtils.e("Coupons", "领取卡卷的url = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                    LogUtils.e("Coupons", "领取卡卷的json = " + json);
                    if (json.getInt("s") == 1) {
                        LogUtils.e("Coupons", "领取卡卷的 = " + AppServiceUrl_SDK.GONGZHONGHAOMENU);
                        LogUtils.e("Coupons", "领取卡卷的 = " + json);
                        Toast.makeText(context, "领取成功", Toast.LENGTH_SHORT)
                                .show();
                        // Start S, end E, detail id 7, cid 3 and getid 9 give the content "S
                        // E,7,3,9". saveCoupon compares this exact text to detect duplicates.
                        String Coupons = mCallShowCoupons.getDetail().getStart_dt() + " " + mCallShowCoupons.getDetail().getEnd_dt()
                                + "," + mCallShowCoupons.getDetail().getId()
                                + "," + mCallShowCoupons.getCid()
                                + "," + mCallShowCoupons.getGetid();
                        saveCoupon(context, phone1, Coupons);
                        //Coupons保存的数据:开始时间 结束时间,优惠券id,cid,getid
                    }
                    if (json.getInt("s") == 2) {
                        Toast.makeText(context, "已领取", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if (json.getInt("s") == -2) {
                        Toast.makeText(context, "此优惠券已领取完了！", Toast.LENGTH_SHORT)
                                .show();
                    }
                    if(json.optString("s").equals("-200")){
                        SdkChatBaseActivity.unLogin(context, false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                  Throwable arg3) {
            }
        });
    }

    private SdkMessageDao mMessageDao = null;
    /**
     * Stores a coupon as a type 48 message once per content string. Any type 48 row with the same
     * content blocks a second insert, whatever its phone. The id returned by insert is cast to
     * int, then set on the bean and put into the broadcast.
     */
    protected void saveCoupon(Context context, String phone, String content) {
        mMessageDao = mMessageDao==null ? new SdkMessageDao(context) : mMessageDao;
        mMessageDao.startReadableDatabase();
        List<SdkMessage> list = mMessageDao.queryList(" MessageType=? and content=?", new String[] {"48",content});
        mMessageDao.closeDatabase();
        if (list==null || list.size()<=0) {
            final SdkMessage bean = new SdkMessage();
            bean.setPhone(phone);
            bean.setUser_id(SdkSharedPreferenceGetData.getMyPhone(context));
            bean.setIsMine(1);
            bean.setReadStatus(-1);
            bean.setTime(System.currentTimeMillis());
            bean.setMessageType(48);
            bean.setContent(content);
            bean.setChannel(1);
            bean.setSendStatus(1);

            mMessageDao = mMessageDao==null ? new SdkMessageDao(context) : mMessageDao;
            mMessageDao.startWritableDatabase(false);
            // The id comes from this insert, so the bean has no local id until this line.
            int localid = (int)mMessageDao.insert(bean);
            mMessageDao.closeDatabase();

            bean.set_id(localid);

            Intent intentToC = new Intent("com.renvarex.hxsdk.sdkbroadcastreceiver.JBroadcastReceiver.recvMessage");
            intentToC.putExtra("method", "onRecved");
            intentToC.putExtra("msgId", bean.getMsgid());
            intentToC.putExtra("localId", localid);

            intentToC.putExtra("time", bean.getTime());
            intentToC.putExtra("phone", bean.getPhone());
            intentToC.putExtra("message", bean);

            // The broadcast limited to this app's package goes out only when isHuxin. The local
            // broadcast always goes out.
            if ( JWrapper.getInstance(context).isHuxin(context) ) {
                // 发送一条全局广播
                intentToC.setPackage(context.getPackageName());
                // setPackage limits this system broadcast to receivers inside this app.
                context.sendBroadcast(intentToC);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intentToC);
        }
    }
}
