/*
 * Lets the user block phone numbers from three pager pages: recent calls read from the system call
 * log, a typed number, and the phone's contact book. The pager and the RadioGroup buttons stay in
 * step through curPage, which both onClick and onPageSelected set. toSearch and checkAll branch on
 * curPage. On the two list pages, toSearch sends each checked entry to the server as its own
 * "blacklist/ins" POST, while on the typed-number page it passes the number to
 * BlackNameListHelper. Shared counters tally the replies so that one summary dialog appears once
 * every request has answered.
 */
package com.renvarex.hooxin.activity;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ab.adapter.AbViewPagerAdapter;
import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.activity.helper.BlackNameListHelper;
import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.adapter.CallRecoredListAdapter;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.entity.CallLogBean;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hooxin.views.HooXinProgressDialog;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.BlackContact;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 加入黑名单
 */
public class BlackNameAddActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Holds the three pages; page i is driven by radio child i, whose tag is set to i in
     * processAppLogic.
     */
    private ViewPager viewPager;  //页卡内容
    private RadioGroup radioGroup;
    /**
     * Index of the shown page: 0 call log, 1 typed number, 2 contact book.
     */
    private int curPage = 0;
    private EditText edit_name;//手机号码
    /**
     * Deduplicated call-log entries, capped at 100 once loaded; checkAll and uploads read the same
     * editor flags on these objects that adapter_call displays.
     */
    private List<BlackContact> listContacts_call = new ArrayList<>();//最近通话记录
    private List<BlackContact> listContacts_book = new ArrayList<>();//电话本通讯录
    private CallRecoredListAdapter adapter_call;
    private CallRecoredListAdapter adapter_book;

    @Override
    public void initUIData() {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_addblack);

        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        tv_title.setText("加入黑名单");

        // Used in the upload success callback to remove a blocked number from the local contacts
        // table.
        contactsDao = new SdkContactsDao(this);
    }

    @Override
    public void setEventListener() {
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void processAppLogic() {
        // Each tag holds the child's index so onClick can turn a button into a page index; this
        // assumes the buttons are in the same order as the pages added in loadViewPagerData.
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setOnClickListener(this);
            radioGroup.getChildAt(i).setTag(Integer.valueOf(i));
        }
        loadViewPagerData();
    }

    /**
     * 加载ViewPager页面数据
     */
    public void loadViewPagerData() {
        // The order of adds below fixes the page indexes that curPage, toSearch and checkAll rely
        // on.
        ArrayList<View> lists = new ArrayList<>();

        View view = Page1Logic();

        View view1 = Page2Logic();

        View view2 = Page3Logic();

        lists.add(view);
        lists.add(view1);
        lists.add(view2);

        viewPager.setAdapter(new AbViewPagerAdapter(BlackNameAddActivity.this, lists));

        ((RadioButton) radioGroup.getChildAt(curPage)).setChecked(true);
        viewPager.setCurrentItem(curPage);
    }

    private View Page1Logic() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.page_recent_contacts, null);

        ListView listView = (ListView) view.findViewById(R.id.listview);

        LoadPage1Data(view, listView);
        return view;
    }

    /**
     * Reads the call log newest first into CallLogBean rows, then reduces them to one BlackContact
     * per normalised number; an empty or null cursor, or any exception such as a denied
     * permission, shows the permission stub instead.
     */
    private void LoadPage1Data(ViewGroup viewGroup, ListView lv) {
        // 获取ContentResolver
        ContentResolver resolver = getContentResolver();
        // 获得通话记录URI
        Uri uri = CallLog.Calls.CONTENT_URI;
        String[] projection = {CallLog.Calls.DATE, CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                CallLog.Calls.CACHED_NAME, CallLog.Calls._ID};
        try {
            // Sorting newest first means the dedupe below keeps each number's most recent call,
            // and the 100 cap keeps the 100 most recent distinct numbers.
            Cursor cursor = resolver.query(uri, projection, null, null, " date desc ");

            if (cursor != null && cursor.getCount() > 0) {
                List<CallLogBean> callLogs = new ArrayList<>();
                // Formats month, day, hour and minute only, with no year.
                SimpleDateFormat sfd = new SimpleDateFormat("MM-dd HH:mm");
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    // 通话时间
                    long dateLong = cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE));
                    java.util.Date date = new java.util.Date(dateLong);
                    // 回拨号码
                    String num = cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER));
                    // 通话类型
                    int type = cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE));
                    // 联系人名称
                    String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
                    int id = cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID));
                    CallLogBean callLogBean = new CallLogBean();
                    callLogBean.setId(id);
                    callLogBean.setNumber(num);
                    callLogBean.setName(name);
                    // A call with no cached name shows its number in the name's place.
                    if (name == null || "".equals(name)) {
                        callLogBean.setName(num);
                    }
                    callLogBean.setType(type);
                    callLogBean.setDate(sfd.format(date));
                    callLogs.add(callLogBean);
                }
                if (callLogs.size() > 0) {
                    // Entries are checked in call order, so the first occurrence of a number wins.
                    for (CallLogBean item : callLogs) {
                        boolean flag = true;
                        // An entry is added only when no earlier entry's stored number equals this
                        // call's stripped number.
                        for (SdkContacts contacts : listContacts_call) {
                            if (contacts.getMsisdn().equals(item.getNumber().replace("-", "").replace(" ", "").replace("+86", ""))) {
                                flag = false;
                                break;
                            }
                        }
                        if (flag) {
                            BlackContact contacts = new BlackContact();
                            // The detail is cut to its first 11 characters; a 15-character name
                            // keeps only 11.
                            contacts.setDetail(item.getName().length() > 11 ? item.getName().substring(0, 11) : item.getName());
                            // Removes dashes, spaces and every "+86"; for example "+86
                            // 138-0000-0000" becomes "13800000000", the same form the dedupe check
                            // above compares against.
                            contacts.setMsisdn(item.getNumber().replace("-", "").replace(" ", "").replace("+86", ""));
                            listContacts_call.add(contacts);
                        }
                    }
                    if (listContacts_call.size() > 100) {
                        // subList returns a view of the first 100 entries, which the adapter and
                        // uploads then use.
                        listContacts_call = listContacts_call.subList(0, 100);
                    }
                    adapter_call = new CallRecoredListAdapter(BlackNameAddActivity.this, listContacts_call);
                    lv.setAdapter(adapter_call);
                } else {
                    showNoRecordStub(viewGroup, getResources().getString(R.string.listview_permission_call));
                }
                // The cursor is closed on both the filled path and the empty path.
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                showNoRecordStub(viewGroup, getResources().getString(R.string.listview_permission_call));
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoRecordStub(viewGroup, getResources().getString(R.string.listview_permission_call));
        }
    }

    private View Page2Logic() {
        View view = LayoutInflater.from(this).inflate(R.layout.page_new_contacts, null);
        // Kept as a field because addContactToBlackList reads the typed number from it; the detail
        // field is hidden since only a number is needed.
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        EditText edit_detail = (EditText) view.findViewById(R.id.edit_detail);
        edit_detail.setVisibility(View.INVISIBLE);
        return view;
    }

    private ViewGroup Page3Logic() {
        ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.page_recent_contacts, null);

        ListView listView = (ListView) view.findViewById(R.id.listview);

        LoadPage3Data(view, listView);
        return view;
    }

    /**
     * If the helper throws, listContacts_book keeps its previous value, which starts as an empty
     * list, so the contact-book stub is shown.
     */
    private void LoadPage3Data(ViewGroup viewGroup, ListView lv) {
        try {
            listContacts_book = ContactsDataHelper.getAllContacts2(BlackNameAddActivity.this);
        } catch (Exception e) {
        }

        if (listContacts_book != null && listContacts_book.size() > 0) {
            adapter_book = new CallRecoredListAdapter(BlackNameAddActivity.this, listContacts_book);
            lv.setAdapter(adapter_book);
        } else {
            showNoRecordStub(viewGroup, getResources().getString(R.string.listview_contactBook));
        }
    }

    /**
     * The trimmed text is checked only for emptiness; any non-empty text is sent to the helper as
     * the number.
     */
    public void addContactToBlackList() {
        String phone_no = edit_name.getText().toString().trim();
        if (AbStrUtil.isEmpty(phone_no)) {
            showDialogMsg("请输入对方手机号码！");
            return;
        }

        SdkContacts contacts = new SdkContacts();
        contacts.setMsisdn(phone_no);
        BlackNameListHelper.addBlackName(this, contacts, true);
    }

    /**
     * curPage 0 uploads the checked call-log entries, 1 adds the typed number, and 2 uploads the
     * checked contact-book entries; for curPage 0 the second if matches neither branch, so only
     * one action runs.
     */
    public void toSearch(View view) {
        if (curPage == 0) {
            uploadBlackContactsBat(listContacts_call);
        }
        if (curPage == 1) {
            addContactToBlackList();
        } else if (curPage == 2) {
            uploadBlackContactsBat(listContacts_book);
        }
    }

    /**
     * Works as a toggle: if every entry is checked, all become unchecked, otherwise all become
     * checked. For example, with 3 entries and 2 checked, one press checks all 3 and a second
     * press clears all 3. Page 1 has no list, so nothing happens there.
     */
    public void checkAll(View view) {
        boolean flag;
        if (curPage == 0 && listContacts_call != null && listContacts_call.size() > 0) {
            flag = true;
            for (SdkContacts i : listContacts_call) {
                if (!i.isEditor()) {
                    flag = false;
                }
            }
            if (flag) {
                for (SdkContacts i : listContacts_call) {
                    i.setEditor(false);
                }
            } else {
                for (SdkContacts i : listContacts_call) {
                    i.setEditor(true);
                }
            }
            adapter_call.notifyDataSetChanged();
        }
        if (curPage == 2 && listContacts_book != null && listContacts_book.size() > 0) {
            flag = true;
            for (SdkContacts i : listContacts_book) {
                if (!i.isEditor()) {
                    flag = false;
                }
            }
            if (flag) {
                for (SdkContacts i : listContacts_book) {
                    i.setEditor(false);
                }
            } else {
                for (SdkContacts i : listContacts_book) {
                    i.setEditor(true);
                }
            }
            adapter_book.notifyDataSetChanged();
        }
    }

    /**
     * Per-upload tallies, reset at the start of each batch: count is the number of answered
     * requests, and success, fail and friend sort those answers by result.
     */
    int count = 0;
    int success = 0;
    int fail = 0;
    int friend = 0;
    private SdkContactsDao contactsDao;

    /**
     * Sends only the entries whose editor flag is set; the progress dialog message is updated as
     * each success arrives.
     */
    private void uploadBlackContactsBat(List<BlackContact> lists) {
        count = 0;
        success = 0;
        fail = 0;
        friend = 0;
        final HooXinProgressDialog progress = new HooXinProgressDialog(BlackNameAddActivity.this).setTipMessage("正在拉黑伙伴,请稍后...");
        progress.show();

        // A separate list of the selected entries, so list.size() stays the fixed target that
        // count is compared with.
        final List<BlackContact> list = new ArrayList<>();
        for (BlackContact item : lists) {
            if (item.isEditor()) {
                list.add(item);
            }
        }
        if (list.size() <= 0) {
            // With nothing selected, a zero result is shown after 500 ms and the dialog is
            // dismissed 500 ms after that; no request is sent.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.setTipMessage("成功拉黑:0位    .  失败：0位");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    }, 500);
                }
            }, 500);
            return;
        }
        for (final BlackContact item : list) {
            MyPostRequest postRequest = new MyPostRequest("blacklist/ins", new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject obj) {
                    try {
                        //添加拉黑是否成功
                        filterJson(obj, false, false);
                        // Status "s" of "1" counts as blocked, "-2" is tallied in friend, and any
                        // other value counts as a failure; a missing key throws and is also
                        // counted as a failure.
                        if (obj.getString("s").equals("1")) {
                            success++;
                            progress.setTipMessage("成功拉黑:" + success + "位，失败：" + fail + "位！");

                            // Deletes the contact row whose msisdn matches and whose user_id is
                            // the stored own phone, then stores the number in the local block
                            // list.
                            contactsDao.startWritableDatabase(false);
                            contactsDao.delete(" msisdn=? and user_id=? ",
                                    new String[]{item.getMsisdn(), SdkSharedPreferenceGetData.getMyPhone(BlackNameAddActivity.this)});
                            contactsDao.closeDatabase();

                            BlackNameListHelper.saveBlackContactForSqlLite(BlackNameAddActivity.this, item);
                        } else if (obj.getString("s").equals("-2")) {
                            friend++;
                        } else {
                            fail++;
                        }
                    } catch (Exception e) {
                        fail++;
                    }
                    // Every response is counted here whatever its outcome, so the completion check
                    // below is reached once per reply.
                    count++;
                    // Both listeners run this same check, so the dialog appears on the last reply,
                    // whether that reply succeeded or failed. For example, with 3 selected, 2
                    // responses and 1 network error, the third reply of any kind makes count 3 and
                    // shows it.
                    if (count == list.size()) {
                        progress.dismiss();

                        new HooXinAlertDialog(BlackNameAddActivity.this)
                                .setCancelableDialog(true)
                                .setMessage("已成功拉黑：" + success + "位伙伴！共选中" + count + "位！有" + friend + "位是您的好友！")
                                .setRightButtonText("知道了")
                                .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Marks the block list and contact list for refresh before
                                        // closing this screen.
                                        SdkSharedPreferenceSetData.setIsFreshBlackList(BlackNameAddActivity.this, true);
                                        SdkSharedPreferenceSetData.setIsFreshContactsList(BlackNameAddActivity.this, true);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError responseData) {
                    // A network error counts both as an answered request and as a failure.
                    count++;
                    fail++;
                    if (count == list.size()) {
                        progress.dismiss();

                        new HooXinAlertDialog(BlackNameAddActivity.this)
                                .setCancelableDialog(true)
                                .setMessage("已成功拉黑：" + success + "位伙伴！共选中" + count + "位！有" + friend + "位是您的好友！")
                                .setRightButtonText("知道了")
                                .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SdkSharedPreferenceSetData.setIsFreshBlackList(BlackNameAddActivity.this, true);
                                        SdkSharedPreferenceSetData.setIsFreshContactsList(BlackNameAddActivity.this, true);
                                        finish();
                                    }
                                })
                                .show();
                    }
                }
            });
            // Each request carries exactly one number, under the key phone_no.
            postRequest.put("phone_no", item.getMsisdn());
            requestQueue.add(postRequest);
        }
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * A swipe updates curPage and checks the matching radio button.
     */
    @Override
    public void onPageSelected(int position) {
        curPage = position;
        ((RadioButton) radioGroup.getChildAt(curPage)).setChecked(true);
    }

    @Override
    public void onClick(View v) {
        // The tag is the index set in processAppLogic; the smooth scroll also triggers
        // onPageSelected, which sets curPage to the same value.
        int position = (Integer) v.getTag();
        curPage = position;
        viewPager.setCurrentItem(curPage, true);
    }

}
