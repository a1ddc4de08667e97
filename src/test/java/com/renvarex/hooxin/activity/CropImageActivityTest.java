/*
 * Follows the QR card photo through three screens. ModifyQRCodeActivity's chooser dialog sends an
 * ACTION_PICK, and the picked file's path goes to CropImageActivity in a "PATH" extra. The cropper
 * returns the square result's path the same way. Feeding that result back to the first screen
 * finishes it and leaves the path on the Users row for the phone saved in preferences. The test
 * seeds that phone and the row first, because the final check reads the first row matching it.
 */
package com.renvarex.hooxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.renvarex.hooxin.db.UsersDao;
import com.renvarex.hooxin.dialog.HooXinListDialog;
import com.renvarex.hooxin.entity.Users;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The QR card's photo: picked from the album, cropped square, and its path kept on the user. */
@RunWith(RobolectricTestRunner.class)
public class CropImageActivityTest {

    private static final String PHONE = "13800000003";

    /**
     * Searches direct children only and clicks the first Button whose text matches exactly. If
     * none matches, the test fails.
     */
    private static void click(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && text.equals(((Button) child).getText().toString())) {
                child.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Returns every Users row whose phone is PHONE. It opens the readable database for the one
     * query and closes it afterwards.
     */
    private static List<Users> users(UsersDao dao) {
        dao.startReadableDatabase();
        List<Users> list = dao.queryList(" phone=?", new String[]{PHONE});
        dao.closeDatabase();
        return list;
    }

    @Test
    public void photoIsCroppedSquareAndItsPathSavedOnTheUser() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkSharedPreferenceSetData.setMyPhone(app, PHONE);
        UsersDao dao = new UsersDao(app);
        // The row holds only the phone; the photo path is expected on it at the end.
        Users me = new Users();
        me.setPhone(PHONE);
        dao.startWritableDatabase(false);
        dao.insert(me);
        dao.closeDatabase();

        File photo = new File(app.getCacheDir(), "photo.jpg");
        FileOutputStream out = new FileOutputStream(photo);
        // A blank 400×300 JPEG is wider than tall, so an equal-sided result shows the crop trimmed
        // it.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        ModifyQRCodeActivity screen = Robolectric.setupActivity(ModifyQRCodeActivity.class);
        screen.toChoosePhotos(null);
        click(((HooXinListDialog) ShadowDialog.getLatestDialog()).getViewGroup(), "相册中选取");
        ShadowActivity.IntentForResult album = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // The pick is answered with a file URI. The crop intent below must carry that same file's
        // plain path.
        shadowOf(screen).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(photo.getPath(), crop.intent.getStringExtra("PATH"));

        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // Idles the main looper so work posted during setup finishes before OK is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        cropper.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        String cropped = shadowOf(cropper).getResultIntent().getStringExtra("PATH");
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // inJustDecodeBounds reads only the size, not the pixels. A positive width shows the file
        // decodes, and equal sides show it is square.
        BitmapFactory.decodeFile(cropped, size);
        assertTrue(size.outWidth > 0);
        assertEquals(size.outWidth, size.outHeight);

        // Passing the cropper's result back finishes the screen and stores the cropped path.
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(cropped, users(dao).get(0).getQr_imagePath());
    }
}
