/*
 * Merchant-only search screen opened from a type-2 "more" row. It inherits the parent's layout,
 * listeners and DAOs, refills the box with the passed text, and lets the inherited TextWatcher run
 * showMatches through this filterData.
 */
package com.renvarex.hooxin.activity;

import android.os.Handler;
import android.text.TextUtils;

import com.ab.util.AbStrUtil;
import com.renvarex.hxsdk.bean.SdkContacts;
import com.renvarex.hxsdk.utils.PinyinConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchGongZhongHaoActivity extends SearchActivity {
    private String key;

    @Override
    public void processAppLogic() {
        super.processAppLogic();
        key = getIntent().getStringExtra(INTENT_KEY);
        edit_search.setHint("搜索商家");
        // The delayed setText fires the TextWatcher once the post runs, and an empty extra leaves
        // the box blank.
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
     * 根据输入框中的值来过滤商家
     */
    @Override
    protected List<SdkContacts> filterData(CharSequence s) {
        String pinyinWord = PinyinConvertUtil.getSpelling(s.toString());
        List<SdkContacts> filterDateList_all = new ArrayList<SdkContacts>();
        if (!AbStrUtil.isEmpty(pinyinWord)) {
            // Only merchants are listed, all of them, with no three-row cap and no "more" row. An
            // empty spelling gives an empty list.
            filterDateList_all.addAll(getAllShangJias(pinyinWord));
        }
        return filterDateList_all;
    }
}
