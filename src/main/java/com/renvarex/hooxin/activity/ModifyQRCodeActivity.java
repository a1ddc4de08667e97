/*
 * Lets the user pick an image, crop it, and save the cropped file's path as the QR image path on
 * their own user record. processAppLogic loads the record whose phone matches the stored phone
 * into users. toChoosePhotos creates a timestamped target file and shows a chooser dialog.
 * onActivityResult sends gallery or camera results to CropImageActivity and, when the crop comes
 * back, writes the path through UsersDao and closes.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.hooxin.util.CameraAndPhotoUtil;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.hooxin.util.HooXinDialogUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;

import java.io.File;
import java.util.List;

/**
 * 该类用来保存二维码上的个人信息
 */
public class ModifyQRCodeActivity extends BaseActivity {
    /**
     * Holds the cropped image path returned by CropImageActivity; it is set only in the 3022
     * branch.
     */
    private String imgHeaderPath = "";

    private UsersDao usersDao;
    /**
     * Starts as an empty Users, so it is non-null even when no record matches the phone; the 3022
     * branch then updates that empty object.
     */
    private Users users = new Users();

    /**
     * Assigned only in toChoosePhotos; the 3023 branch reads its path, so that branch relies on
     * toChoosePhotos having run in this instance.
     */
    private File uploadFile;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_modity_qrcode);
        usersDao = new UsersDao(ModifyQRCodeActivity.this);
    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {
        // The database is opened just around the query and closed right after, the same pairing
        // used around the update.
        usersDao.startReadableDatabase();
        List<Users> list = usersDao.queryList(" phone=?", new String[]{SdkSharedPreferenceGetData.getMyPhone(ModifyQRCodeActivity.this)});
        usersDao.closeDatabase();
        // Only the first match is used; a null or empty result leaves the default Users in place.
        if (list != null && list.size() > 0) {
            users = list.get(0);
        }

    }


    /**
     * Starts MoreInfoActivity with request code 0 and then finishes this activity, so no result
     * comes back here.
     */
    public void toCompeleteInfo(View v) {
        Intent mIntent = new Intent(ModifyQRCodeActivity.this, MoreInfoActivity.class);
        startActivityForResult(mIntent, 0);
        finish();
    }

    public void toChoosePhotos(View v) {
        // Naming by the current millisecond count gives each call a distinct file in the download
        // directory, unless two calls fall in the same millisecond.
        uploadFile = new File(FileUtil.getFileDownLoadPath(this), System.currentTimeMillis() + ".jpg");
        HooXinListDialog dialog = HooXinDialogUtil.getPhoneOrCameraDialog(this, uploadFile);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent mIntent) {
        // Results that are not RESULT_OK are ignored, so nothing is saved and the screen stays
        // open.
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case 3021:
                    // Resolves the returned Uri to a file path; an empty path shows a toast
                    // instead of starting the crop.
                    Uri uri = mIntent.getData();
                    String currentFilePath = CameraAndPhotoUtil.getPath(this, uri);
                    if (!AbStrUtil.isEmpty(currentFilePath)) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", currentFilePath);
                        startActivityForResult(intent, 3022);
                    } else {
                        showToastMsg("未在存储卡中找到这个文件");
                    }
                    break;
                case 3022:
                    // The crop result's path is stored on users and written back, and the activity
                    // then finishes.
                    imgHeaderPath = mIntent.getStringExtra("PATH");
                    AbLogUtil.d(this, "剪裁成功，图片路径为：" + " = " + imgHeaderPath);
                    users.setQr_imagePath(imgHeaderPath);
                    usersDao.startWritableDatabase(false);
                    usersDao.update(users);
                    usersDao.closeDatabase();
                    finish();
                    break;
                case 3023:
                    // This branch does not read mIntent; it crops the file created in
                    // toChoosePhotos.
                    AbLogUtil.d(this, "将要进行裁剪的图片的路径是 = " + uploadFile.getPath());
                    currentFilePath = uploadFile.getPath();
                    if (!AbStrUtil.isEmpty(currentFilePath)) {
                        Intent intent = new Intent(this, CropImageActivity.class);
                        intent.putExtra("PATH", currentFilePath);
                        startActivityForResult(intent, 3022);
                    } else {
                        showToastMsg("未在存储卡中找到这个文件");
                    }
                    break;
                default:
                    break;
            }
        }

    }


}
