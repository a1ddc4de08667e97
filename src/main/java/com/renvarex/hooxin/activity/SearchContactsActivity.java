/*
 * Contacts-only search screen opened from a type-1 "more" row. It reuses the parent's layout,
 * listeners and DAOs, then refills the box with the text passed under INTENT_KEY. That fires the
 * inherited TextWatcher, so showMatches runs with this class's filterData.
 */
package com.renvarex.hooxin.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.ab.util.AbStrUtil;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchContactsActivity extends SearchActivity {

    private String key;

    @Override
    public void processAppLogic() {
        super.processAppLogic();
        key = getIntent().getStringExtra(INTENT_KEY);
        edit_search.setHint("搜索联系人");
        // The text is set 100 ms later through this Handler, and setSelection moves the cursor to
        // the end. A missing or empty extra leaves the box blank.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(key)) {
                    edit_search.setText(key);
                    edit_search.setSelection(edit_search.getText().length());
                }
            }
        }, 100);

    }

    /**
     * 根据输入框中的值来过滤联系人
     */
    @Override
    protected List<SdkContacts> filterData(CharSequence s) {
        String pinyinWord = PinyinConvertUtil.getSpelling(s.toString());
        List<SdkContacts> filterDateList_all = new ArrayList<SdkContacts>();
        if (!AbStrUtil.isEmpty(pinyinWord)) {
            // Unlike the parent, contacts are returned with no three-row cap, no "more" row and no
            // merchants.
            List<SdkContacts> list_contact = getAllContacts(pinyinWord);
            filterDateList_all = list_contact;
        }
        return filterDateList_all;
    }
}
