/*
 * Lets the user crop the image at the "PATH" extra into a square. processAppLogic loads the file
 * downsampled into the crop view. OK saves the cropped bitmap under the photo save path, named
 * with the current milliseconds, and returns its path. Cancel finishes without setting a result,
 * so the caller gets the default RESULT_CANCELED. A save failure keeps the screen open with a
 * toast.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.edmodo.cropper.CropImageView;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.utils.AbImageUtil;

/**
 * 头像裁剪（正方形）。传入 "PATH" 为原图路径；确定后保存裁剪图，以 RESULT_OK 返回，"PATH" 为裁剪图路径。
 */
public class CropImageActivity extends BaseActivity {

    private CropImageView cropImageView;

    @Override
    public void initUIData() {
        setContentView(R.layout.activity_cropimage);
        cropImageView = (CropImageView) findViewById(R.id.crop_image);
        // The fixed 1:1 ratio keeps the crop window square while the user drags.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(true);
    }

    @Override
    public void setEventListener() {
        findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = AbImageUtil.saveBitmap(FileUtil.getPhotosSavePath(CropImageActivity.this),
                        String.valueOf(System.currentTimeMillis()), cropImageView.getCroppedImage());
                // A null path means the save failed. No result is set in that case, and the user
                // can retry.
                if (path != null) {
                    setResult(RESULT_OK, new Intent().putExtra("PATH", path));
                    finish();
                } else {
                    showToastMsg("图片保存失败，请检查存储空间是否有异常");
                }
            }
        });
        findViewById(R.id.cancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void processAppLogic() {
        // 按约 1024 像素的边长缩小读入，避免大图占满内存
        String path = getIntent().getStringExtra("PATH");
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFile(path, opts);
        // Example: 4000x3000 gives 4000/1024 = 3, which BitmapFactory rounds down to a power of
        // two, so 2. Images up to 2047 px get 1. A missing file leaves the sizes at -1, which also
        // gives 1, and the second decode then returns null.
        opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1024);
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        // Null covers a missing file as well as a file that cannot be decoded.
        if (bitmap != null) {
            cropImageView.setImageBitmap(bitmap);
        } else {
            showToastMsg("未在存储卡中找到这个文件");
            finish();
        }
    }
}
