/*
 * Lets the user crop an image file whose path arrives in the launching Intent, and returns the
 * path of the saved crop as the activity result. onCreate reads the path and an optional aspect
 * ratio, keeps the CropImageView hidden, and after layout loads the file through Picasso into
 * mTarget, which shows the bitmap. The header's right button crops and saves the image, re-decodes
 * the saved file with a sample size chosen from its byte size, saves it again, and returns that
 * second path with RESULT_OK. onDestroy cancels any pending load and recycles the loaded bitmap.
 */
package com.renvarex.hooxin.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.renvarex.BaseActivity;
import com.renvarex.hooxin.util.FileUtil;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.activity.photopicker.utils.LogUtils;
import com.renvarex.hxsdk.utils.AbImageUtil;

import java.io.File;

public class ImageCropperActivity extends BaseActivity {

    private CropImageView mCropImageView;
    /**
     * Bitmap delivered by Picasso, kept in a field so onDestroy can recycle it.
     */
    private Bitmap mBitmap;

    public static final String EXTRA_IMAGE_PATH = "extra_image_path";
    public static final String EXTRA_ASPECT_RATIO_X = "EXTRA_ASPECT_RATIO_X";
    public static final String EXTRA_ASPECT_RATIO_Y = "EXTRA_ASPECT_RATIO_Y";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_cropper);

        rightText("确定");
        final String path = getIntent().getStringExtra(EXTRA_IMAGE_PATH);
        // Missing extras default to 0; a fixed ratio is applied only when both values are
        // non-zero.
        int x = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_X, 0);
        int y = getIntent().getIntExtra(EXTRA_ASPECT_RATIO_Y, 0);
        LogUtils.e("mm", "x = " + x + " y = " + y);
        mCropImageView = (CropImageView) findViewById(R.id.cropImageView);
        // Stays invisible until onBitmapLoaded supplies the real image, so the placeholder icon
        // set next is never seen.
        mCropImageView.setVisibility(View.INVISIBLE);
        mCropImageView.setImageResource(R.drawable.ic_launcher);
        if (x != 0 && y != 0) {
            mCropImageView.setAspectRatio(x, y);
            mCropImageView.setFixedAspectRatio(true);
        }
        // Posted so the view has been laid out and getHeight returns its real size rather than 0
        // when Picasso resizes to it.
        mCropImageView.post(new Runnable() {
            @Override
            public void run() {
                // Both resize dimensions use the view height, giving a square bound inside which
                // centerInside keeps the image's proportions; skipMemoryCache stops a cached copy
                // from being reused.
                Picasso.with(ImageCropperActivity.this)
                        .load(new File(path))
                        .skipMemoryCache()
                        .resize(mCropImageView.getHeight(), mCropImageView.getHeight())
                        .centerInside()
                        .tag(this)
                        .into(mTarget);
            }
        });

    }

    @Override
    public void initUIData() {

    }

    @Override
    public void setEventListener() {

    }

    @Override
    public void processAppLogic() {

    }

    @Override
    public void onHeaderRightTvClick(View v) {
        // An OutOfMemoryError while cropping shows the storage toast and leaves the screen open.
        Bitmap bitmap1 = null;
        try {
            bitmap1 = mCropImageView.getCroppedImage();
        } catch (OutOfMemoryError e) {
            Toast.makeText(this, "图片保存失败，请检查存储空间是否有异常", Toast.LENGTH_SHORT).show();
            return;
        }
        // The crop is first saved under a millisecond-timestamp name so decodeFile can read it
        // back from disk.
        String path = AbImageUtil.saveBitmap(FileUtil.getPhotosSavePath(this), String.valueOf(System.currentTimeMillis()), bitmap1);
        Bitmap bitmap = bitmap1;
        LogUtils.e("mm", "bitmap =" + bitmap1.getHeight()+" : "+bitmap1.getWidth());
        // In-memory size in bytes, row bytes times height. A 1000×1000 ARGB_8888 crop gives 4000 ×
        // 1000 = 4,000,000 bytes, which lies between 3145728 and 7864320, so it is decoded with
        // sample size 3.
        long bit = bitmap1.getRowBytes() * bitmap1.getHeight();
        if(bit>7864320){//7.5M以上的
            bitmap = decodeFile( path,300, 450,4);
            LogUtils.e("mm","第一次压缩后图片字节数: 4 ");
        }else if(bit>3145728&&bit<=7864320){//大于3M且小于等于7.5M
            bitmap = decodeFile( path,300, 450,3);
            LogUtils.e("mm","第一次压缩后图片字节数: 3");
        }else if(bit<=3145728&&bit>256000){//大于250K且小于等于3M
            bitmap = decodeFile( path,300, 450,2);
            LogUtils.e("mm","第一次压缩后图片字节数: 2 ");
        }
        // Saves the chosen bitmap under a new timestamp name; for crops of 256000 bytes or less
        // this is the original crop saved again. This second path is the one returned.
        path = AbImageUtil.saveBitmap(FileUtil.getPhotosSavePath(this), String.valueOf(System.currentTimeMillis()), bitmap);
        // The bitmap is recycled once it has been saved; when no size band matched, this is the
        // cropped bitmap itself.
        if (bitmap!=null&&!bitmap.isRecycled()) {
            bitmap.recycle();
        }

        if (path != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_IMAGE_PATH, path);
            setResult(RESULT_OK, data);
            finish();
        } else {
            Toast.makeText(this, "图片保存失败，请检查存储空间是否有异常", Toast.LENGTH_SHORT).show();
        }


    }
    /**
     * Reads only the bounds first to get the image size, then decodes fully as ARGB_8888 using the
     * inSampleSize passed by the caller; 2, for example, yields half the width and half the
     * height.
     */
    private Bitmap decodeFile(String localPath,int minWidth, int minHeight,int inSampleSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(localPath, opts);
        int x1 = opts.outWidth;//图片的宽度
        int y1 = opts.outHeight;//图片的高度
        int nh = y1/minHeight;
        int nw = x1/minWidth;
        // 判断缩放比例
        opts.inSampleSize = inSampleSize;
        LogUtils.e("mm","ratioHeight = " +nh+"   ratioWidth = "+nw);
        opts.inPreferredConfig= Bitmap.Config.ARGB_8888;
        opts.inJustDecodeBounds = false;
        Bitmap mbitmap=BitmapFactory.decodeFile(localPath, opts);
        return mbitmap;
    }

    /**
     * Picasso holds a Target only weakly, so it is kept in a field to stay reachable until the
     * load finishes.
     */
    private Target mTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            mBitmap = bitmap;
            mCropImageView.setImageBitmap(mBitmap);
            mCropImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first stops a late onBitmapLoaded from touching the destroyed view or the
        // bitmap recycled next.
        Picasso.with(this).cancelRequest(mTarget);
        if (mBitmap!=null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }
}
