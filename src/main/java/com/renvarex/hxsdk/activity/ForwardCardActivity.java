/*
 * Activity that lets the user pick who receives a forwarded contact card or picture. onCreate
 * reads the card contact, forwardType, picture url and flags, then builds a ForwardCardView with
 * one header. A background thread wires the listeners and fills the list, from the SdkContactsDao
 * table or, if that is empty, from the device address book. A confirmed row tap then branches on
 * forwardType: send a card over JWrapper, return the row as the result, or hand it to
 * CollectForwardUtils. The static forwardType and mbMsisdn fields are shared by every instance and
 * by the static getAllContacts.
 */
package com.renvarex.hxsdk.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.renvarex.hooxin.dynamiclayout.view.ForwardCardView;
import com.renvarex.hooxin.dynamiclayout.view.ItemForwardViewAndMeHeader;
import com.renvarex.hooxin.dynamiclayout.view.itemForwardViewHeader;
import com.renvarex.huxin.jni.JWrapper;
import com.renvarex.hxsdk.R;
import com.renvarex.hxsdk.adapter.ForwardCardListAdapter;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.CollectForwardUtils;
import com.renvarex.hxsdk.utils.HooXinAlertDialog;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.SharePrefUtil;
import com.renvarex.hxsdk.views.LoadingProgressBar;
import com.renvarex.hxsdk.views.SortSideBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 名片转发界面
 *
 */
public class ForwardCardActivity extends SdkBaseActivity {
    private static final String TAG = "ForwardCardActivity";
    private ListView mListView;

    private SortSideBar mSortSideBar;

    /**
     * Source of the shown list: 0 when rows came from the local contacts table, 1 when they came
     * from the device address book; filterData searches the same source.
     */
    private int mode;

    private ForwardCardListAdapter adapter;

    private LoadingProgressBar mBar;

    private List<SdkContacts> searchList;
    /**
     * Page index for getDataFromSqlLite(); page n covers rows (n-1)*100 up to (n-1)*100+99.
     */
    private int curPage = 1;
    protected SdkContacts contact;

    protected String pic_url;
    /**
     * Static, so it is also seen by other instances and by code run after this screen closes; 0 to
     * 3 select the branches in onItemClickListener.
     */
    protected static int forwardType = 0;
    private SdkContactsDao contactsDao;

    /**
     * Static because the static getAllContacts reads it to keep only 11-digit numbers that start
     * with 1.
     */
    protected static boolean mbMsisdn = false;
    protected boolean mbGive = false;

    protected SdkContacts mReceiveContact;
    private itemForwardViewHeader listHeader;
    private ItemForwardViewAndMeHeader listMeHeader;
    private boolean includeMe;

    /**
     * ListView positions count the single header as position 0, so position - 1 is the adapter
     * index of the tapped row.
     */
    protected AdapterView.OnItemClickListener onItemClickListener = (AdapterView.OnItemClickListener) (parent, view, position, id) -> {
        view.setBackgroundColor(Color.parseColor("#e6e6e6"));
        final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
        dialog.setMessage("确定发送吗？")
                .addButton("取消", v -> dialog.dismiss())
                .addButton("发送", view1 -> {
                    dialog.dismiss();
                    if (forwardType == 0) {
                        // Type 0 forwards the card of contact to the tapped row.
                        onSend(contact, adapter.getItem(position - 1));
                    } else if (forwardType == 1) {
                        if (adapter != null) {
                            // Type 1 is the reverse: the tapped row's card is sent to contact.
                            onSend(adapter.getItem(position - 1), contact);
                        }
                    } else if (forwardType == 2) {
                        SdkContacts receiver = adapter.getItem(position - 1);
                        if (receiver != null) {
                            // A row with the same msisdn as contact is refused with a toast, and
                            // the screen stays open.
                            if (TextUtils.equals(receiver.getMsisdn(), contact.getMsisdn())) {
                                Toast.makeText(getApplicationContext(), "不能转发给自己。", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent();
                                // The chosen row goes back under FORWARD_RETURN with result code
                                // FORWARD_RESULTCODE (1080).
                                intent.putExtra(FORWARD_RETURN, adapter.getItem(position - 1));
                                returnResult(FORWARD_RESULTCODE, intent);
                                finish();
                            }
                        }
                    } else if (forwardType == 3) {
                        // Type 3 passes the picture url and the chosen row to CollectForwardUtils,
                        // then closes without waiting.
                        CollectForwardUtils.getInstance(mContext).getToken(pic_url, adapter.getItem(position - 1));
                        finish();

                    }
                });
        dialog.show();
    };


    /**
     * Sends the user's own card, with the name from the "uuname" preference (defaulting to the
     * stored phone), to contact; only type 1 acts, and other types just close the dialog.
     */
    protected View.OnClickListener onMeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final HooXinAlertDialog dialog = new HooXinAlertDialog(mContext);
            dialog.setMessage("确定发送吗？")
                    .addButton("取消", v1 -> dialog.dismiss())
                    .addButton("发送", view -> {
                        dialog.dismiss();
                        String phone = SdkSharedPreferenceGetData.getMyPhone(mContext);
                        String uuname = SharePrefUtil.getString(mContext, "uuname", phone);
                        if (forwardType == 1) {
                            if (adapter != null) {
                                onSend(uuname, phone, contact);
                            }
                        }
                    });
            dialog.show();
        }
    };


    /**
     * Every field is read before super.onCreate. A restored launch takes contact and forwardType
     * from the bundle written by onSaveInstanceState, and the rest again from the intent.
     * super.onCreate runs only when the "inoutleft" extra is false.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            contact = (SdkContacts) getIntent().getSerializableExtra("contact");
            forwardType = getIntent().getIntExtra(FORWARDTYPE, 0);
            pic_url = getIntent().getStringExtra("pic");
            mbGive = getIntent().getBooleanExtra("give", false);
            mbMsisdn = getIntent().getBooleanExtra("msisdn", false);
            includeMe = getIntent().getBooleanExtra("includeme", false);

        } else {
            contact = (SdkContacts) savedInstanceState.getSerializable("contact");
            forwardType = savedInstanceState.getInt(FORWARDTYPE);
            pic_url = getIntent().getStringExtra("pic");
            mbGive = getIntent().getBooleanExtra("give", false);
            mbMsisdn = getIntent().getBooleanExtra("msisdn", false);
            includeMe = getIntent().getBooleanExtra("includeme", false);
        }

        if (!getIntent().getBooleanExtra("inoutleft", false)) {
            super.onCreate(savedInstanceState);
        }
        initUIData();
        processAppLogic();
    }

    /**
     * Exactly one header is added, which is what the position - 1 offset relies on. The progress
     * bar is shown only while searchList is still null, that is, before the first load;
     * updateListView hides it.
     */
    public void initUIData() {
        ForwardCardView cardView = new ForwardCardView(mContext);
        mListView = cardView.getmListView();
        mSortSideBar = cardView.getmSortSideBar();
        setContentView(cardView);
        if (includeMe) {
            listMeHeader = new ItemForwardViewAndMeHeader(mContext);
            mListView.addHeaderView(listMeHeader);
        } else {
            listHeader = new itemForwardViewHeader(mContext);
            mListView.addHeaderView(listHeader);
        }
        if (searchList == null) {
            mBar = cardView.getBar();
            mBar.setVisibility(View.VISIBLE);
        }
        mIbRightButton.setVisibility(View.GONE);
    }


    /**
     * Header taps go to toGongzhongHao. With includeMe, only the info area does, and the "me" area
     * sends the user's own card.
     */
    public void setEventListener() {
        if (!includeMe) {
            listHeader.setOnClickListener(toGongzhongHao);
        } else {
            listMeHeader.getRela_info().setOnClickListener(toGongzhongHao);
            listMeHeader.getMeLayout().setOnClickListener(onMeClickListener);
        }
        mListView.setOnItemClickListener(onItemClickListener);
        mSortSideBar.setOnTouchingLetterChangedListener(new SortSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // "#" reloads the first page of 100 rows instead of filtering by a letter.
                if (s.equals("#")) {
                    curPage = 1;
                    List<SdkContacts> list = getDataFromSqlLite();
                    updateListView(list);
                    return;
                }

                contactsDao.startReadableDatabase();
                // Other letters show only the current user's rows whose sortLetters equals the
                // letter; an empty result leaves the current list unchanged.
                List<SdkContacts> list = contactsDao.queryList(new String[]{"*"}, " user_id=? and sortLetters = ? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext.getApplicationContext()), s}, null, null, "sortLetters", null);
                contactsDao.closeDatabase();
                if (list != null && list.size() > 0) {
                    updateListView(list);
                }

            }
        });


    }


    /**
     * The adapter is set with an empty list before the thread starts, so item clicks and
     * updateListView always find one.
     */
    public void processAppLogic() {
        adapter = new ForwardCardListAdapter(mContext, new ArrayList<SdkContacts>());
        mListView.setAdapter(adapter);
        contactsDao = new SdkContactsDao(mContext.getApplicationContext());
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                setEventListener();

                showDefaultListView();


            }
        });
        thread.start();

    }

    /**
     * The local table comes first, limited to 1000 rows ordered by sortLetters. With mbMsisdn,
     * only numbers starting with 1 and 11 long are kept. If that gives rows, the side bar gets the
     * letters found in the table. Otherwise the device address book is read; if that throws, the
     * bar is hidden and a toast reports the failure.
     */
    private void showDefaultListView() {
        contactsDao.startReadableDatabase();
        if (mbMsisdn) {
            searchList = contactsDao.queryList(new String[]{"*"}, " msisdn like '1%' and length(msisdn)=11 and user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext)}, null, null, "sortLetters", "1000");
        } else {
            searchList = contactsDao.queryList(new String[]{"*"}, " user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext)}, null, null, "sortLetters", "1000");
        }
        contactsDao.closeDatabase();
        if (searchList != null && searchList.size() > 0) {
            mode = 0;
            contactsDao.startReadableDatabase();
            mSortSideBar.setLetters(contactsDao.queryLetters(SdkSharedPreferenceGetData.getMyPhone(mContext.getApplicationContext())));
            contactsDao.closeDatabase();
            updateListView(searchList);
        } else {
            mode = 1;
            try {
                searchList = ForwardCardActivity.getAllContacts(mContext);
                updateListView(searchList);
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mBar.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "读取联系人失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

    }


    /**
     * The typed text is converted by PinyinConvertUtil.getSpelling; an empty spelling returns an
     * empty list. Otherwise mode picks the table or the address book, and an address book failure
     * also gives an empty list.
     */
    private List<SdkContacts> filterData(CharSequence s) {
        String where = PinyinConvertUtil.getSpelling(s.toString());
        List<SdkContacts> filterDateList = new ArrayList<SdkContacts>();
        if (!TextUtils.isEmpty(where)) {
            if (mode == 0) {
                filterDateList = getDataFromSqlLite(where);
            } else {
                try {
                    filterDateList = ForwardCardActivity.getAllContacts(mContext, where);
                } catch (Exception e) {
                    filterDateList = new ArrayList<SdkContacts>();
                }
            }
        }

        return filterDateList;
    }


    private List<SdkContacts> getDataFromSqlLite() {

        List<SdkContacts> contactsList = new ArrayList<SdkContacts>();
        contactsDao.startReadableDatabase();
        // The limit string is "offset,count": curPage 1 gives "0,100", curPage 3 gives "200,100".
        contactsList = contactsDao.queryList(new String[]{"*"}, " user_id=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext.getApplicationContext())}, null, null, "sortLetters", String.valueOf((curPage - 1) * 100) + "," + 100);
        contactsDao.closeDatabase();
        return contactsList;
    }

    /**
     * A search of three or more characters matches sortName or msisdn, so "138" finds numbers
     * containing 138. Shorter input matches sortName only. An empty where returns an empty list,
     * but the database is still opened and closed.
     */
    private List<SdkContacts> getDataFromSqlLite(String where) {
        List<SdkContacts> contactsList = new ArrayList<SdkContacts>();
        contactsDao.startReadableDatabase();
        if (!TextUtils.isEmpty(where)) {
            if (where.length() >= 3) {
                contactsList = contactsDao.queryList(new String[]{"*"}, " user_id=? and (sortName like ? or msisdn like ? ) ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext.getApplicationContext()), "%" + where + "%", "%" + where + "%"}, null, null, "sortLetters", null);
            } else {
                contactsList = contactsDao.queryList(new String[]{"*"}, " user_id=? and sortName like ? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(mContext.getApplicationContext()), "%" + where + "%"}, null, null, "sortLetters", null);

            }

        }

        contactsDao.closeDatabase();
        return contactsList;
    }

    /**
     * Runs on the calling thread. It drops the entry whose msisdn equals contact's (the last such
     * entry if there are several), then posts the adapter update and hides the bar on the UI
     * thread. contact and every msisdn must be non-null.
     */
    private void updateListView(final List<SdkContacts> list) {
        //无论如何都要去掉自己
        SdkContacts mine = null;
        for (SdkContacts contacts : list) {
            if (contacts.getMsisdn().equals(contact.getMsisdn())) {
                mine = contacts;
            }
        }
        list.remove(mine);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mBar.setVisibility(View.GONE);
                adapter.updateListView(list);
            }
        });

    }

    /**
     * Builds the card text "name,msisdn,type", where the name falls back to the msisdn when the
     * real name is empty. Sender 13800000000 of type 0 with no name gives
     * "13800000000,13800000000,0". The text goes to receiver, and the activity closes.
     */
    public final void onSend(final SdkContacts sender, final SdkContacts receiver) {

        String nname = sender.getRealName();

        if (TextUtils.isEmpty(nname)) {
            nname = sender.getMsisdn();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(nname);
        sb.append(",");
        sb.append(sender.getMsisdn());
        sb.append(",");
        sb.append(sender.getType());
        String content = sb.toString();
        JWrapper.getInstance(mContext).sendText(2, receiver.getMsisdn(), receiver.getType(), content, 0, 1);
        finish();
    }

    /**
     * Same "name,number,type" text. Here the number comes from getMyPhone, the type is fixed at 0,
     * and an empty name falls back to that number.
     */
    public final void onSend(String nname, String phone, final SdkContacts receiver) {


        if (TextUtils.isEmpty(nname)) {
            nname = SdkSharedPreferenceGetData.getMyPhone(mContext);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(nname);
        sb.append(",");
        sb.append(SdkSharedPreferenceGetData.getMyPhone(mContext));
        sb.append(",");
        sb.append(0);
        String content = sb.toString();

        JWrapper.getInstance(mContext).sendText(2, receiver.getMsisdn(), receiver.getType(), content, 0, 1);


        finish();
    }


    /**
     * Only contact and forwardType go into the bundle; onCreate reads the other values from the
     * intent again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("contact", contact);
        outState.putInt(FORWARDTYPE, forwardType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * A null where means no number filter.
     */
    public static List<SdkContacts> getAllContacts(Context context) throws Exception {
        return getAllContacts(context, null);
    }

    /**
     * Reads the id, display name, photo uri and number of each phone row; a non-null where keeps
     * numbers containing it. Exceptions propagate to callers, which catch them.
     */
    public static List<SdkContacts> getAllContacts(Context context, String where) throws Exception {
        List<SdkContacts> contactsList_telphone = new ArrayList<SdkContacts>();
        ContentResolver cr = context.getContentResolver(); // 获得ContentResolver对象
        // 从ContactsContract.CommonDataKinds.Phone中获得Android通讯录中所有的联系人，返回的Cursor包含了联系人名字以及号码
        Cursor result;
        if (where == null) {
            result = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
        } else {
            result = cr.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Photo.PHOTO_URI,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    ContactsContract.CommonDataKinds.Phone.NUMBER + " like ?"
                    , new String[]{'%' + where + '%'}
                    , null);

        }

        while (result.moveToNext()) {
            // Rows without a number are skipped before any entry is built.
            if (TextUtils.isEmpty(result.getString(3))) {
                continue;
            }
            SdkContacts msdkContacts = new SdkContacts();
            // The display name, cut to at most 11 characters, is stored as detail.
            msdkContacts.setDetail(result.getString(1).length() > 11 ? result.getString(1).substring(0, 11) : result.getString(1));
            msdkContacts.setPhotoId(0);
            String msisdn = result.getString(3);
            // "+86 138-0000-0000" becomes "13800000000". The check is only applied after the
            // spaces, hyphens and "+86" are removed.
            msisdn = msisdn.replace(" ", "").replace("-", "").replace("+86","");
            if (mbMsisdn) {
                if (msisdn.length() != 11 || !msisdn.startsWith("1")) {
                    continue;
                }
            }

            msdkContacts.setMsisdn(msisdn);
            int contatct_Id = result.getInt(0);
            contactsList_telphone.add(msdkContacts);
            // The size is checked after adding, so at most 101 entries are returned.
            if (contactsList_telphone.size() > 100) {
                break;
            }

        }
        result.close();

        return contactsList_telphone;
    }

    /**
     * Result code and extra key that the type 2 branch uses for the chosen row; FORWARDTYPE is the
     * key for both the intent and the saved bundle.
     */
    public static final int FORWARD_RESULTCODE = 1080;
    public static final String FORWARD_RETURN = "forward_return";
    public static final String FORWARDTYPE = "forwardType";

    /**
     * 跳转到公众号列表
     */
    private View.OnClickListener toGongzhongHao = new View.OnClickListener() {
        // Blocked with a toast when the "give" flag is set. Otherwise it opens SdkHuxinActivity
        // hosting ForwardGongZhongHaoListActivity, passes on the same contact, picture and
        // forwardType, and finishes this screen so the new one replaces it.
        @Override
        public void onClick(View v) {
            if (mbGive) {
                Toast.makeText(getApplicationContext(), "不允许转赠给商家", Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(mContext, SdkHuxinActivity.class);
            intent.putExtra("extra.className", ForwardGongZhongHaoListActivity.class.getName());
            intent.putExtra("contact", contact);
            intent.putExtra("pic", pic_url);
            intent.putExtra(FORWARDTYPE, forwardType);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            finish();
        }
    };
}
