/*
 * Lets the user set a remark of at most 10 characters for the contact whose phone number arrives
 * in the intent, and saves it on the server and in the local contact table. onCreate builds the
 * layout in code, fills the field with any existing remark, and loads the matching local contact
 * row. Pressing the header's right text sends phone, name and remark to the server. On a success
 * status the local row is updated, the contacts list is flagged for refresh, the chat list entry
 * is renamed and the screen closes. A text watcher undoes any multi-character insertion that
 * contains emoji.
 */
package com.renvarex.hxsdk.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.config.AppServiceUrl_SDK;
import com.renvarex.hxsdk.dbhelper.SdkContactsDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;
import com.renvarex.hxsdk.utils.CommonUtils;
import com.renvarex.hxsdk.utils.DisplayUtil;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;
import com.renvarex.hxsdk.utils.U;
import com.renvarex.hxsdk.views.HeaderSdkView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class EditBzActivity extends SdkBaseActivity {

    private String phone, name;
    private EditText bz_et;
    private String detail;
    private SdkContactsDao contactsDao;
    private SdkContacts contacts;

    /**
     * State shared by the three TextWatcher callbacks. inputAfterText holds the text as it was
     * just before the latest edit. resetText marks the change caused by the watcher's own setText,
     * so that change is neither snapshotted nor checked.
     */
    private int cursorPos;
    private String inputAfterText;
    private boolean resetText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getView creates bz_et, so this call has to come before the field is filled below.
        setContentView(getView());
        phone = getIntent().getStringExtra("phone");
        name = getIntent().getStringExtra("name");
        detail = getIntent().getStringExtra("detail");

        contactsDao = new SdkContactsDao(mContext);

        if (!TextUtils.isEmpty(detail)) {
            // Cuts the existing remark to the same 10-character limit the field enforces; for
            // example, a 12-character remark keeps its first 10. The cursor is then placed after
            // the last kept character.
            if (detail.length() > 10) {
                detail = detail.substring(0, 10);
            }
            bz_et.setText(detail);
            bz_et.setSelection(detail.length());
        }

        if (!TextUtils.isEmpty(name)) {
            // The shortened name is what addBeizhu later sends as uname.
            if (name.length() > 10) {
                name = name.substring(0, 10);
            }

        }
        contactsDao = new SdkContactsDao(mContext);
        if (phone != null) {
            contactsDao.startReadableDatabase();
            // Matches on both the contact number and the current user's own number, so rows stored
            // for other accounts are left out. Only the first match is kept. With no match,
            // contacts stays null and a successful save changes nothing locally.
            List<SdkContacts> exist = contactsDao.queryList(" msisdn=? and user_id=? ", new String[]{phone, SdkSharedPreferenceGetData.getMyPhone(mContext)});
            contactsDao.closeDatabase();
            if (exist != null && exist.size() > 0)
                contacts = exist.get(0);
        }
    }

    private View getView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setTag("设置备注");
        layout.setBackgroundColor(Color.parseColor("#e6e6e6"));
        layout.setOrientation(LinearLayout.VERTICAL);
        HeaderSdkView sdkView = new HeaderSdkView(mContext);
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 50));
        layout.addView(sdkView, headerParams);
        sdkView.setRightText("确定");
        bz_et = new EditText(mContext);
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(mContext, 46.67f));
        editParams.topMargin = DisplayUtil.dip2px(mContext, 10);
        bz_et.setBackgroundColor(Color.WHITE);
        bz_et.setGravity(Gravity.CENTER_VERTICAL);
        bz_et.setPadding(DisplayUtil.dip2px(mContext, 13.33f), 0, DisplayUtil.dip2px(mContext, 13.33f), 0);
        // Caps the remark at 10 characters, matching the truncation done in onCreate.
        InputFilter[] filters = {new InputFilter.LengthFilter(10)};
        bz_et.setFilters(filters);
        layout.addView(bz_et, editParams);
        sdkView.getRinghtText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field only shows a toast; no request is sent.
                String name = bz_et.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    addBeizhu(name);
                } else {
                    toast("您还没有输入备注名");
                }
            }
        });
        bz_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (!resetText) {
                        // Only insertions of two or more chars are checked, such as a pasted
                        // string or an emoji stored as a surrogate pair. Typing a single char
                        // skips the scan.
                        if (count >= 2) {
                            // The inserted text starts at the change start reported by this
                            // callback.
                            CharSequence input = s.subSequence(start, start + count);
                            if (U.containsEmoji(input.toString())) {
                                // The flag is set before setText because setText fires the watcher
                                // again. That nested beforeTextChanged then leaves the snapshot
                                // alone, and the nested onTextChanged takes the else branch below,
                                // which clears the flag.
                                resetText = true;
                                Toast.makeText(getApplicationContext(), "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                                // Puts back the text captured in beforeTextChanged, which drops
                                // the whole inserted run and not just the emoji.
                                bz_et.setText(inputAfterText); //重新设置被清空或更改过的内容
                                CharSequence text = bz_et.getText();
                                if (text instanceof Spannable) { //设置光标到文字末尾
                                    Spannable spanText = (Spannable) text;
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }
                    } else {
                        resetText = false;
                    }
                } catch (Exception ee) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // The snapshot is skipped while resetting, so restoring the text cannot
                    // overwrite the pre-emoji copy.
                    cursorPos = bz_et.getSelectionEnd();
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return layout;
    }

    /**
     * Sets the contact's sort name to the pinyin of its real name, and its sort letter to that
     * pinyin's first character in upper case. For example, "zhang" gives "Z", while a pinyin
     * starting with a digit gives "#". A contact flagged by isSortFilter always gets "$". The
     * pinyin must be non-empty for substring(0, 1) to succeed.
     */
    public SdkContacts fillDataLetters(SdkContacts sdkContacts) {
        String pinyin = PinyinConvertUtil.getSpelling(sdkContacts.getRealName());
        sdkContacts.setSortName(pinyin);

        String sortString = pinyin.substring(0, 1).toUpperCase();

        if (sortString.matches("[A-Z]")) {
            sdkContacts.setSortLetters(sortString);
        } else {
            sdkContacts.setSortLetters("#");
        }

        if (sdkContacts.isSortFilter()) {
            sdkContacts.setSortLetters("$");
        }

        return sdkContacts;
    }


    private void addBeizhu(final String bzname) {
        // Without a network connection the user is told so and nothing is sent.
        if (!CommonUtils.isNetworkAvailable(mContext)) {
            Toast toast = Toast.makeText(mContext, "没有检测到网络", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            String sid = SdkSharedPreferenceGetData.getMySessionId(mContext);
            AsyncHttpClient client = new AsyncHttpClient();
            if (sid != null) {
                // The stored session id goes out as a PHPSESSID cookie. If no id is stored, the
                // request is sent without one.
                client.addHeader("Cookie", "PHPSESSID=" + sid);
            }
            RequestParams params = new RequestParams();
            params.put("phone_no", phone);
            params.put("uname", name);
            params.put("detail", bzname);
            client.post(AppServiceUrl_SDK.phoneContactUpt, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(responseBody));
                        LogUtils.e("mm", "content = " + new String(responseBody));
                        // Status "1" stores the remark and recomputes the sort fields before
                        // updating the row. Status "-2" stores the remark without recomputing
                        // them. Both statuses then finish through setResult.
                        if (jsonObject.getString("s").equals("1")) {
                            if (contacts != null) {
                                contacts.setDetail(bzname);
                                fillDataLetters(contacts);
                                contactsDao.startReadableDatabase();
                                contactsDao.update(contacts);
                                contactsDao.closeDatabase();
                            }
                            setResult(bzname);
                        }
                        if (jsonObject.getString("s").equals("-2")) {
                            if (contacts != null) {
                                contacts.setDetail(bzname);
                                contactsDao.startReadableDatabase();
                                contactsDao.update(contacts);
                                contactsDao.closeDatabase();
                            }
                            setResult(bzname);
                        }
                        // Status "-1" shows the server's "m" message and keeps the screen open.
                        // Any other status, or a reply that fails to parse, does nothing.
                        if (jsonObject.getString("s").equals("-1")) {
                            toast(jsonObject.getString("m"));
                        }
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        }
    }

    /**
     * Flags the contacts list for reload, renames the chat list entry for this user and contact to
     * the new remark, then closes the screen.
     */
    private void setResult(String name) {
        toast("保存成功");
        SdkSharedPreferenceSetData.setIsFreshContactsList(mContext, true);
        SdkTalkListManager.updateTalkDetailName(mContext, SdkSharedPreferenceGetData.getMyPhone(mContext),
                phone, name);
        finish();
    }
}
