/*
 * Searches the device address book by name or number and lets the user add matches as contacts
 * through a server request. The address book is loaded once on a background thread into a static
 * list shared by every instance, and while it loads, isBooksReading makes each keystroke show a
 * placeholder instead of filtering. Otherwise each keystroke filters the static list, marks
 * entries already in the local contacts table, and puts an entry for the raw typed text first.
 * Adding posts to the server: success stores the contact locally and, through the handler, marks
 * the matching rows, while a blacklist reply offers to remove the block and retry.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.ab.util.AbStrUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renvarex.hooxin.activity.helper.BlackNameListHelper;
import com.renvarex.hooxin.activity.helper.ContactsDataHelper;
import com.renvarex.hooxin.adapter.AddAdapter;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.http.MyPostRequest;
import com.renvarex.hxsdk.activity.SdkHuxinActivity;
import com.renvarex.hxsdk.activity.UsersInfoActivity;
import com.renvarex.hxsdk.bean.GongZhongHao;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddActivity extends SearchActivity {
    /**
     * Static, so a list loaded by one instance is reused by later ones and readBooks skips
     * reloading. volatile makes the reference that the reader thread assigns visible to the main
     * thread.
     */
    protected static volatile List<SdkContacts> list_books = new ArrayList<SdkContacts>();
    /**
     * The rows currently shown. The text watcher and handler cases 2 and 3 replace it, while case
     * 1 updates its rows in place.
     */
    protected List<SdkContacts> list_result = new ArrayList<SdkContacts>();
    protected AddAdapter adapter;
    /**
     * True from just before the reader thread starts until it finishes, whether the load succeeded
     * or failed.
     */
    private volatile boolean isBooksReading;

    @Override
    public void initUIData() {
        super.initUIData();
        adapter = new AddAdapter(this, new ArrayList<SdkContacts>());
        this.mListView.setAdapter(adapter);
    }

    @Override
    public void setEventListener() {
        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                //输入框为空则清空列表
                if (s.length() <= 0) {
                    adapter.updateListView(new ArrayList<SdkContacts>());
                } else {
                    //数据初始化中
                    if (isBooksReading) {
                        // Message 2 replaces the list with a single loading row that cannot be
                        // clicked.
                        handler.sendEmptyMessage(2);
                    } else {
                        //过滤通讯录
                        List<SdkContacts> list = filterData(s);

                        // Copying into a fresh list means that inserting the typed-text entry at
                        // index 0 does not touch the filter result, which may be a subList view of
                        // the matches.
                        list_result = new ArrayList<SdkContacts>();
                        list_result.addAll(0, list);

                        //将当前输入的手机号构造成联系人做为第一个Item
                        SdkContacts contacts = new SdkContacts();
                        // The extra entry uses the raw typed text as its number, even when a name
                        // was typed. It is marked as existing only if the local contacts table
                        // already holds that exact number for the current user.
                        contacts.setMsisdn(edit_search.getText().toString());
                        contacts.setEditor(false);
                        contacts.setUser_id(SdkSharedPreferenceGetData.getMyPhone(AddActivity.this));

                        contactsDao.startReadableDatabase();
                        List<SdkContacts> list_db = contactsDao.queryList("user_id =? and msisdn=? ", new String[]{SdkSharedPreferenceGetData.getMyPhone(AddActivity.this), edit_search.getText().toString()});
                        contactsDao.closeDatabase();
                        if (list_db != null && list_db.size() > 0) {
                            contacts.setEditor(true);
                        }

                        // Index 0 keeps the typed-text entry above all filter matches, so the list
                        // shows one more row than filterData returned.
                        list_result.add(0, contacts);

                        //刷新智能联系人 列表
                        adapter.updateListView(list_result);
                    }
                }
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter.setOnFriendsAddListeners(new AddAdapter.FriendsAddListeners() {
            @Override
            public void OnBtnAddClick(SdkContacts sdkContacts) {
                toAddContact(sdkContacts);
            }
        });

        // Touching the list hides the keyboard, and returning false leaves the touch to the list
        // so scrolling and item clicks still work.
        this.mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(edit_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                SdkContacts sdkContacts = adapter.getItem(position);
                // Rows with sortFilter set are the loading and failure placeholders from the
                // handler, so clicking them does nothing. Other rows open UsersInfoActivity for
                // that number inside SdkHuxinActivity.
                if (!sdkContacts.isSortFilter()) {
                    Intent intent = new Intent(AddActivity.this, SdkHuxinActivity.class);
                    intent.putExtra("phone", sdkContacts.getMsisdn());
                    intent.putExtra("extra.className", UsersInfoActivity.class.getName());
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void processAppLogic() {
        super.processAppLogic();
        edit_search.setHint("输入姓名或号码");
        // Starts the one-time address book load, and typing before it finishes shows the loading
        // row.
        readBooks();
    }

    /**
     * Created with no looper argument, so it runs messages on the looper of the thread that
     * constructs the activity. Message 1 marks an added contact, 2 shows the loading row and 3
     * shows the load-failure row.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SdkContacts sdkContacts = (SdkContacts) msg.obj;
                    // Every row whose number equals the added one is marked, so the typed-text row
                    // and a matching address book row are both updated. For example, adding
                    // 13800000000 marks both rows when both show that number.
                    for (SdkContacts con : list_result) {
                        if (sdkContacts.getMsisdn().equals(con.getMsisdn())) {
                            con.setEditor(true);
                        }
                    }
                    adapter.updateListView(list_result);
                    break;

                case 2:
                    list_result = new ArrayList<SdkContacts>();
                    SdkContacts sdkcon = new SdkContacts();
                    sdkcon.setMsisdn("数据初始化中...");
                    sdkcon.setSortFilter(true);
                    list_result.add(sdkcon);
                    adapter.updateListView(list_result);
                    break;
                case 3:
                    list_result = new ArrayList<SdkContacts>();
                    SdkContacts sdkcon2 = new SdkContacts();
                    sdkcon2.setMsisdn("通讯录读取失败!");
                    sdkcon2.setSortFilter(true);
                    list_result.add(sdkcon2);
                    adapter.updateListView(list_result);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 按号码或姓名过滤通讯录数据,最多返回100条
     */
    @Override
    protected List<SdkContacts> filterData(CharSequence s) {

        // Matching uses the converted spelling, and the raw input for names. When the conversion yields an
        // empty string, the result is an empty list.
        String pinyin = PinyinConvertUtil.getSpelling(s.toString());

        List<SdkContacts> list = new ArrayList<SdkContacts>();

        if (!AbStrUtil.isEmpty(pinyin)) {
            // A contact matches when its number contains the converted spelling, or when its name
            // contains either the spelling or the raw input. Matches keep the address book order.
            for (SdkContacts sdkContacts : list_books) {
                if (sdkContacts.getMsisdn().indexOf(pinyin) != -1
                        || sdkContacts.getRealName().indexOf(pinyin) != -1
                        || sdkContacts.getRealName().indexOf(s.toString()) != -1) {
                    list.add(sdkContacts);
                }
            }

            if (list != null && list.size() > 0) {
                // Truncation runs before existing-contact marking, so the query holds at
                // most 100 placeholders.
                if (list.size() > 100) {
                    // subList returns a view backed by the matched list, not a copy.
                    list = list.subList(0, 100);
                }

                list = filterHasExistContacts(list);
            }
        }
        return list;
    }

    /**
     * Checks every entry against the contacts table in one query: values[0] is the current user's
     * number for user_id and values[1..n] are the entries' numbers for the IN clause. Example:
     * three entries build '(?,?,?,', which is cut at the last comma and closed to '(?,?,?)', with
     * four values. The size check matters because with no entries lastIndexOf(',') is -1 and
     * substring would throw.
     */
    protected final List<SdkContacts> filterHasExistContacts(List<SdkContacts> list) {
        if (list.size() > 0) {
            StringBuffer sb1 = new StringBuffer("(");
            String[] values = new String[list.size() + 1];
            values[0] = SdkSharedPreferenceGetData.getMyPhone(this);
            for (int i = 0; i < list.size(); i++) {
                sb1.append("?,");
                values[i + 1] = list.get(i).getMsisdn();
            }
            sb1 = new StringBuffer(sb1.substring(0, sb1.lastIndexOf(",")));
            sb1.append(")");

            contactsDao.startReadableDatabase();
            List<SdkContacts> list_rList = contactsDao.queryList(new String[]{"msisdn", "detail", "nname"}, "user_id=? and msisdn in " + sb1.toString(), values, null, null, null, null);

            // For each entry, the first table row with the same number sets editor to true and
            // copies that row's real name into detail. Entries are changed in place and the same
            // list is returned.
            for (SdkContacts sdkContacts : list) {
                for (SdkContacts contacts : list_rList) {
                    if (sdkContacts.getMsisdn().equals(contacts.getMsisdn())) {
                        sdkContacts.setEditor(true);
                        sdkContacts.setDetail(contacts.getRealName());
                        break;
                    }
                }
            }
            contactsDao.closeDatabase();
            return list;
        }
        return list;
    }

    /**
     * Runs the same marking as filterHasExistContacts against the gongZhongHao table. The loops
     * walk GongZhongHao items as SdkContacts, which compiles only because GongZhongHao is
     * assignable to SdkContacts.
     */
    protected List<GongZhongHao> filterHasExistGongZhongHao(List<GongZhongHao> list) {
        StringBuffer sb1 = new StringBuffer("(");
        String[] values = new String[list.size() + 1];
        values[0] = SdkSharedPreferenceGetData.getMyPhone(this);
        for (int i = 0; i < list.size(); i++) {
            sb1.append("?,");
            values[i + 1] = list.get(i).getMsisdn();
        }
        sb1 = new StringBuffer(sb1.substring(0, sb1.lastIndexOf(",")));
        sb1.append(")");

        gongZhongHaoDao.startReadableDatabase();
        List<GongZhongHao> list_rList = gongZhongHaoDao.queryList(new String[]{"msisdn", "detail", "nname"}, "user_id=? and msisdn in " + sb1.toString(), values, null, null, null, null);

        for (SdkContacts sdkContacts : list) {
            for (SdkContacts contacts : list_rList) {
                if (sdkContacts.getMsisdn().equals(contacts.getMsisdn())) {
                    sdkContacts.setEditor(true);
                    sdkContacts.setDetail(contacts.getRealName());
                    break;
                }
            }
        }
        gongZhongHaoDao.closeDatabase();

        return list;
    }


    /**
     * 读取通讯录,倒入到内存中
     */
    private void readBooks() {
        // A non-empty static list means an earlier load finished, so nothing is read again.
        if (list_books != null && list_books.size() > 0) {

        } else {
            // Set before the thread starts, so a keystroke right after this call already sees the
            // load in progress.
            isBooksReading = true;
            new Thread() {
                @Override
                public void run() {
                    try {
                        // The whole list reference is replaced at once, so the filter sees either
                        // the old list or the complete new one.
                        list_books = ContactsDataHelper.getAllContacts(AddActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Message 3 shows the failure row. Success posts nothing, so the loaded
                        // data appears on the next text change.
                        handler.sendEmptyMessage(3);
                    }
                    isBooksReading = false;
                }
            }.start();
        }
    }

    /**
     * Posts the contact to phoneContact/ins. A reply with s equal to 1 saves the contact to the
     * local contacts table, sets the fresh-contacts-list preference and sends message 1 to mark
     * the rows. A reply of -2 means the number is in the user's blacklist and asks whether to
     * continue, and other replies change nothing here. Exceptions while handling the reply show as
     * a toast.
     */
    protected final void toAddContact(final SdkContacts contacts) {
        MyPostRequest postRequest = new MyPostRequest("phoneContact/ins",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject);
                            if (jsonObject.getString("s").equals("1")) {
                                ContactsDataHelper.addContactToSqlLite(contactsDao, contacts, SdkSharedPreferenceGetData.getMyPhone(AddActivity.this));

                                SdkSharedPreferenceSetData.setIsFreshContactsList(AddActivity.this, true);

                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = contacts;
                                handler.sendMessage(msg);
                            } else if (jsonObject.getString("s").equals("-2")) {
                                new HooXinAlertDialog(AddActivity.this)
                                        .setMessage("伙伴[" + contacts.getRealName() + "]已经存在于您的黑名单中，是否要继续添加?")
                                        .setLeftButtonText("取消")
                                        .setRightButtonText("确定")
                                        .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                DelBlackName(contacts);
                                            }
                                        }).show();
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
        }
        );
        // A missing number, name or detail is sent as an empty string.
        postRequest.put("phone_no", contacts.getMsisdn() == null ? "" : contacts.getMsisdn());
        postRequest.put("uname", contacts.getRealName() == null ? "" : contacts.getRealName());
        postRequest.put("detail", contacts.getDetail() == null ? "" : contacts.getDetail());
        requestQueue.add(postRequest);
    }

    /**
     * Posts the number to blacklist/del. When s equals 1, the local blacklist row is removed and
     * toAddContact runs again, so the add is retried once the block is gone.
     */
    private void DelBlackName(final SdkContacts contacts) {
        MyPostRequest postRequest = new MyPostRequest(this, "blacklist/del",
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            filterJson(jsonObject);
                            if (jsonObject.getString("s").equals("1")) {
                                BlackNameListHelper.delBlackContactForSqlLite(AddActivity.this, contacts);
                                toAddContact(contacts);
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
        }
        );

        postRequest.put("phone_no", contacts.getMsisdn());
        requestQueue.add(postRequest);
    }

}
