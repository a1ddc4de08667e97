/*
 * Shows the signed-in user's name, round-masked avatar and a QR code on one screen. Each time the
 * screen comes to the front, onResume reads the user row matching the stored phone from UsersDao.
 * If that row holds a custom QR image path, the file is shown; otherwise a MECARD string of phone
 * and name is encoded into a new QR bitmap together with the cached avatar. Long-pressing a custom
 * code offers to clear the saved path, after which onResume is called again to generate the code.
 * processAppLogic loads the avatar, and it and onTouchEvent keep the navigation bar hidden.
 */
package com.renvarex.hooxin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.image.AbImageLoader;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewUtil;
import com.squareup.picasso.Picasso;
import com.renvarex.BaseActivity;
import com.renvarex.Zxing.QRImageUtil;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.utils.BitmapUtils;
import com.renvarex.hxsdk.utils.DynamicLayoutUtil;
import com.renvarex.hxsdk.utils.MaskTransform;
import com.renvarex.hxsdk.utils.PicassoUtils;

import java.io.File;
import java.util.List;

/**
 * 二维码界面
 *
 */
public class QRCodeActivity extends BaseActivity {
    public static final String tag = "QRCodeActivity";

    private ImageView iv_qrCode;// 二维码

    private ImageView iv_header;// 头像
    private TextView tv_name;//姓名

    /**
     * Created in initUIData and must be set before onResume runs; onResume and the restore action
     * open and close its database around each query or update.
     */
    private UsersDao usersDao;

    /**
     * Starts as an empty Users so onResume can still read names and paths when the query finds no
     * row; otherwise it is replaced by the first matching row.
     */
    private Users users = new Users();

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_qrcode);

        usersDao = new UsersDao(this);

        iv_rightButton.setVisibility(View.GONE);
        iv_rightButton.setImageResource(R.drawable.btn_edit_normal);

        tv_name= (TextView) findViewById(R.id.tv_name);
        iv_header = (ImageView) findViewById(R.id.iv_header);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        LogUtils.e("mm","二维码界面");
    }

    @Override
    public void setEventListener() {
        // The restore menu appears only when a custom image path is set; a generated code gets no
        // menu.
        iv_qrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (!AbStrUtil.isEmpty(users.getQr_imagePath())) {
                    final HooXinListDialog dialog = new HooXinListDialog(QRCodeActivity.this);
                    dialog.addItemButton("还原二维码", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            users.setQr_imagePath("");
                            // Opened with argument false for the update and closed right after it,
                            // before the result is checked.
                            usersDao.startWritableDatabase(false);
                            int size = usersDao.update(users);
                            usersDao.closeDatabase();
                            // update returns a row count; 0 is treated as failure, so the dialog
                            // stays open and an error message is shown instead.
                            if (size > 0) {
                                // Calling onResume directly re-reads the row, now with an empty
                                // path, so the MECARD code is generated before the menu closes.
                                onResume();
                                dialog.dismiss();
                            } else {
                                showDialogMsg("还原失败,请重新安装HooXin！");
                            }
                        }
                    });
                    dialog.addItemButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    @Override
    public void processAppLogic() {
        // The avatar is sized to 120dp square, e.g. 360 px at density 3.0, then center-cropped and
        // masked by MaskTransform at the same edge.
        int edge = DynamicLayoutUtil.dip2px(this, 120);
        String headerUrl = FileUtil.getImageHeaderUrl(this);
        PicassoUtils.loadImage(headerUrl, this, R.drawable.img_header)
                .resize(edge, edge)
                .centerCrop()
                .transform(new MaskTransform(this, headerUrl, edge))
                .into(iv_header);


        try {
            // Hides the navigation bar; onTouchEvent repeats this because user interaction brings
            // the bar back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }

    @Override
    public void onHeaderRightButtonClick(View view) {
        super.onHeaderRightButtonClick(view);
        // Opens the QR detail editor; when it returns, onResume reloads the saved row and so shows
        // the edits.
        startActivity(new Intent(QRCodeActivity.this, ModifyQRCodeActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        //从本地数据库中获取已经编辑好的用户信息

        try {
            usersDao.startReadableDatabase();
            // Only the first row whose phone equals the stored login phone is used; a null or
            // empty result keeps the previous users object.
            List<Users> list = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(this)});
            usersDao.closeDatabase();
            if (list != null && list.size() > 0) {
                users = list.get(0);

            }
            // The QR nickname wins over the account name whenever it is non-empty.
            tv_name.setText(AbStrUtil.isEmpty(users.getQr_nick()) ? users.getUname() : users.getQr_nick());
            if (!AbStrUtil.isEmpty(users.getQr_imagePath())) {
                try {
                    Picasso.with(this)
                            .load(new File(users.getQr_imagePath()))
                            .fit()
                            .centerCrop()
                            .into(iv_qrCode);
                    // A custom image replaces the generated code, so the generation block below is
                    // skipped.
                    return;
                } catch (Exception e) {
                    Log.d(tag, "读取自定义QR二维码失败！请检查路径或文件是否存在！");
                    // Clears the path only in memory, so the generated code below is used this
                    // time while the database keeps the old path.
                    users.setQr_imagePath("");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //根据用户信息生成名片二维码
        try {
            String myname = users.getQr_nick();
            users.getQr_email();
            users.getQr_qq();
            users.getQr_gongsi();
            users.getQr_zhiwei();
            users.getQr_url();
            users.getQr_address();
            if (AbStrUtil.isEmpty(myname)) {
                myname = users.getUname();
            }
            tv_name.setText(myname);
            // The content has the form MECARD:TEL:<phone>;N:<name>; for instance a phone of
            // 5550100 and name X give MECARD:TEL:5550100;N:X;. A null phone is appended as the
            // text null.
            StringBuffer mCardContent = new StringBuffer();

            mCardContent.append("MECARD:");

            mCardContent.append("TEL:");//电话
            mCardContent.append(users.getPhone() + ";");

            mCardContent.append("N:");//名字
            mCardContent.append(myname + ";");

            Log.d(tag, "生成QR二维码数据为：" + mCardContent.toString());

            // 得到屏幕的宽度(像素)
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            // The code is square, with both sides 80% of the screen width, e.g. 864 by 864 px on a
            // 1080 px wide screen.
            int screenWidth = windowManager.getDefaultDisplay().getWidth();
            int screenHeight = screenWidth;

            // The avatar is taken from the image loader's memory cache by the header URL's key,
            // rounded at 300dp, and handed to createQRImage along with the content.
            final Bitmap bitmap = BitmapUtils.toRoundBitmap2(AbImageLoader.getInstance(this).getMemCache().getBitmap(
                            FileUtil.getImageHeaderKeyFromCache(FileUtil.getImageHeaderUrl(this)))
                    , AbViewUtil.dip2px(getApplicationContext(), 300));

            iv_qrCode.setImageBitmap(QRImageUtil.createQRImage(mCardContent.toString(),
                    (int) (screenWidth * 0.8),
                    (int) (screenHeight * 0.8), bitmap));
        } catch (Exception e) {
            // A failure here leaves the image view showing whatever it had before.
            e.printStackTrace();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Every touch that reaches the activity hides the navigation bar again, and returning
            // true marks the event as handled.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            LogUtils.e(tag, "");
        }

        return true;
    }
}
