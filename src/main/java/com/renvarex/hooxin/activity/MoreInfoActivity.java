/*
 * Edits the QR card details of the user whose phone matches the stored phone, and saves them after
 * a confirmation dialog. processAppLogic loads that record and fills the nickname from uname.
 * onResume fills each field from the saved qr_ values that are non-empty. The header right button
 * opens the dialog, whose confirm action copies every field back into users, updates the record
 * and finishes.
 */
package com.renvarex.hooxin.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.ab.util.AbStrUtil;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.dialog.HooXinAlertDialog;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.util.List;

public class MoreInfoActivity extends BaseActivity {

    private UsersDao usersDao;
    /**
     * Starts as an empty Users, so getters and the later update work on it even when no record
     * matches the phone.
     */
    private Users users = new Users();


    private EditText edit_nick;
    private EditText edit_email;
    private EditText edit_qq;
    private EditText edit_gongsi;
    private EditText edit_zhiwei;
    private EditText edit_url;
    private EditText edit_address;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_moreinfo);
        usersDao = new UsersDao(MoreInfoActivity.this);

        // The BaseActivity header button is shown with an OK image; its click is handled in
        // onHeaderRightButtonClick.
        iv_rightButton.setVisibility(View.VISIBLE);
        iv_rightButton.setImageResource(R.drawable.button_ok_selector);

        edit_nick = (EditText) findViewById(R.id.edit_nick);
        edit_email = (EditText) findViewById(R.id.edit_email);
        edit_qq = (EditText) findViewById(R.id.edit_qq);
        edit_gongsi = (EditText) findViewById(R.id.edit_gongsi);
        edit_zhiwei = (EditText) findViewById(R.id.edit_zhiwei);
        edit_url = (EditText) findViewById(R.id.edit_url);
        edit_address = (EditText) findViewById(R.id.edit_address);
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
        usersDao.startReadableDatabase();
        List<Users> list = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(MoreInfoActivity.this)});
        usersDao.closeDatabase();
        if (list != null && list.size() > 0) {
            users = list.get(0);
        }
        // Prefills the nickname with the account name; onResume replaces it when a QR nickname has
        // been saved.
        edit_nick.setText(users.getUname());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each field is filled only when its saved value is non-empty, so an empty value leaves
        // the field's current text as it is.
        if (!AbStrUtil.isEmpty(users.getQr_nick())) {
            edit_nick.setText(users.getQr_nick());
        }
        if (!AbStrUtil.isEmpty(users.getQr_email())) {
            edit_email.setText(users.getQr_email());
        }
        if (!AbStrUtil.isEmpty(users.getQr_qq())) {
            edit_qq.setText(users.getQr_qq());
        }
        if (!AbStrUtil.isEmpty(users.getQr_gongsi())) {
            edit_gongsi.setText(users.getQr_gongsi());
        }
        if (!AbStrUtil.isEmpty(users.getQr_zhiwei())) {
            edit_zhiwei.setText(users.getQr_zhiwei());
        }
        if (!AbStrUtil.isEmpty(users.getQr_url())) {
            edit_url.setText(users.getQr_url());
        }
        if (!AbStrUtil.isEmpty(users.getQr_address())) {
            edit_address.setText(users.getQr_address());
        }
    }

    @Override
    public void onHeaderRightButtonClick(View v) {
        super.onHeaderRightButtonClick(v);
        // Only the right button gets a listener here, so saving happens only through that button.
        new HooXinAlertDialog(this).setMessage("\u786e\u5b9a\u8981\u63d0\u4ea4\u5417\uff1f").setLeftButtonText("\u53d6\u6d88").setRightButtonText("\u786e\u5b9a")
                .setRightButtonClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Values are trimmed, so an entry of only spaces is saved as an empty
                        // string, which onResume later skips.
                        users.setQr_nick(edit_nick.getText().toString().trim());
                        users.setQr_email(edit_email.getText().toString().trim());
                        users.setQr_qq(edit_qq.getText().toString().trim());
                        users.setQr_gongsi(edit_gongsi.getText().toString().trim());
                        users.setQr_zhiwei(edit_zhiwei.getText().toString().trim());
                        users.setQr_url(edit_url.getText().toString().trim());
                        users.setQr_address(edit_address.getText().toString().trim());

                        // Writes the whole users object back, wrapped in the same open and close
                        // calls used for the read, then closes the screen.
                        usersDao.startWritableDatabase(false);
                        usersDao.update(users);
                        usersDao.closeDatabase();
                        finish();
                    }
                }).show();
    }
}
