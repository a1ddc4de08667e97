/*
 * Drives the signed-in app as a user would, through the shared host: it signs in, opens screens
 * from the menu, taps, types and waits for named activities and toasts, then checks both what is
 * shown and what the server returns through call and fetch with the session id. Each test must
 * call signIn before menu or any tap. The picture test needs PhoneData installed with a photo
 * before the picker opens. Otherwise it finds no gallery entry.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.renvarex.hooxin.dynamiclayout.view.UserInfoView;
import com.renvarex.huxin.R;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceGetData;
import com.renvarex.hxsdk.views.PhotoPickerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My info and my card: name, sex and signature edited, avatar and card picture picked, cropped and uploaded. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends SignedInJobs {
    private static final String ME = "13800000421";

    private JSONObject card() throws Exception {
        // Reads my card back from the server; callers take its "d" object, whose content, city and
        // fid the tests compare.
        return call("svc/usershow/sel", sid(), "msisdn=" + ME + "&type=2");
    }

    @Test
    public void nameSexAndSignatureReachTheServerAndMyCard() throws Exception {
        signIn(ME);
        menu("个人信息", "MyInfoActivity");
        edit("名字", "EditUserNameActivity", "请输入名字", "小明", "保存");
        host.tap("性别");
        host.await("EditSexActivity", 1_000);
        host.tap("女");
        host.await("MyInfoActivity", 5_000);
        edit("个性签名", "EditSignatureActivity", "写点什么吧", "你好世界", "完成");
        host.tap("地区");
        host.await("CityActivity", 1_000);
        host.type("搜索", "深圳");
        host.tap("深圳");
        host.tap("确定");
        host.await("MyInfoActivity", 1_000);
        assertEquals("修改成功", host.awaitToast(5_000));
        assertTrue(host.shows("小明") && host.shows("女") && host.shows("你好世界") && host.shows("深圳"));
        JSONObject info = call("svc/user/login/info", sid(), "").getJSONObject("d");
        assertEquals("小明", info.getString("nname"));
        // Choosing 女 is expected to be stored on the server as sex "0".
        assertEquals("0", info.getString("sex"));
        JSONObject card = card().getJSONObject("d");
        assertEquals("你好世界", card.getString("content"));
        assertEquals("深圳", card.getString("city"));

        // my card, from the menu's picture; its edit button opens my info with the card, whose result it shows
        host.top().onBackPressed();
        host.await("MainActivity", 1_000);
        host.tap("菜单");
        host.top().findViewById(R.id.iv_my).performClick();
        host.await("MyCardActivity", 1_000);
        // The card fills in from the server, so this waits for the signature rather than checking
        // at once.
        assertTrue(host.runUntil(a -> host.shows("你好世界"), 5_000));
        assertTrue(host.shows("小明") && host.shows(ME) && host.shows("深圳"));
        host.top().getWindow().getDecorView().findViewWithTag("iv_rightButton").performClick();
        host.await("MyInfoActivity", 1_000);
        edit("个性签名", "EditSignatureActivity", "写点什么吧", "今天很开心", "完成");
        host.top().onBackPressed();
        host.await("MyCardActivity", 1_000);
        assertTrue(host.shows("今天很开心"));
        assertEquals("今天很开心", card().getJSONObject("d").getString("content"));
    }

    private void pick() {
        host.await("SdkHuxinActivity/PhotoPickerActivity", 1_000);
        GridView grid = (GridView) host.top().getWindow().getDecorView().findViewWithTag(PhotoPickerView.photo_gridview_tag);
        // Two cells means the camera cell plus the single photo PhoneData lists; the wait covers
        // the gallery loading after the activity starts.
        assertTrue(host.runUntil(a -> grid.getCount() == 2, 10_000));
        // the first cell is the camera, the second the photo
        grid.performItemClick(null, 1, 1);
        // Lets the click's follow-up work run before the caller waits for the next activity.
        host.run(100);
    }

    /** The width to height of a picture the server holds. */
    private static double ratio(byte[] data) {
        Bitmap b = BitmapFactory.decodeByteArray(data, 0, data.length);
        // For the 600 by 400 gallery photo uncropped this would be 1.5; the checks below expect a
        // changed ratio after cropping.
        return b.getWidth() / (double) b.getHeight();
    }

    /**
     * The card's crop keeps 9:6 on a phone; under Robolectric it comes out narrower (about 1.2): the decoded
     * placeholder the cropper first lays out is not scaled to the density, and the cropper's 40 px minimum then
     * resets its ratio.
     */
    @Test
    public void avatarAndCardPictureArePickedCroppedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the fake gallery before sign-in so the picker started below finds the photo.
        PhoneData.install().photo(600, 400);
        signIn(ME);
        menu("个人信息", "MyInfoActivity");

        host.tap("头像");
        pick();
        host.await("CropImageActivity", 1_000);
        host.tap("确定");
        host.await("MyInfoActivity", 1_000);
        // A positive stored avatar file id marks that the upload finished, so the download below
        // gets the new picture.
        assertTrue(host.runUntil(a -> SdkSharedPreferenceGetData.getPtFid(app) > 0, 5_000));
        // The avatar crop is square, so 1.0 within 0.02 even though the source is 1.5.
        assertEquals(1.0, ratio(fetch("file/download/user/pt", sid(), "msisdn=" + ME)), 0.02);

        host.tap("名片");
        pick();
        crop("MyInfoActivity");
        assertEquals("修改成功", host.awaitToast(5_000));
        String fid = card().getJSONObject("d").getString("fid");
        // The bound sits below the roughly 1.2 seen here yet well above the avatar's square 1.0,
        // so it still tells a card crop from an avatar crop.
        assertTrue(ratio(fetch("file/download/user/show", sid(), "fid=" + fid)) > 1.1);

        // my card changes its picture the same way, from a tap on the picture
        host.top().onBackPressed();
        host.await("MainActivity", 1_000);
        host.tap("菜单");
        host.top().findViewById(R.id.iv_my).performClick();
        host.await("MyCardActivity", 1_000);
        ((UserInfoView) ((ViewGroup) host.top().findViewById(android.R.id.content)).getChildAt(0)).getCard_iv().performClick();
        host.run(100);
        host.tap("拍照或从手机相册选择");
        pick();
        crop("MyCardActivity");
        assertEquals("修改成功", host.awaitToast(5_000));
        // A new fid shows that this upload replaced the picture set from my info.
        assertNotEquals(fid, card().getJSONObject("d").getString("fid"));
    }

    private void crop(String back) {
        host.await("ImageCropperActivity", 1_000);
        // Confirming before the crop view is visible would act on an image that is not laid out
        // yet.
        assertTrue(host.runUntil(a -> a.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE, 10_000));
        host.tap("确定");
        host.await(back, 1_000);
    }

    @Test
    public void editorsRefuseAnEmptyNameOrSignatureAndLeaveAnUnchangedSex() {
        // A separate number gives a fresh user, so the defaults checked below are not changed by
        // the other tests.
        signIn("13800000422");
        menu("个人信息", "MyInfoActivity");
        host.tap("名字");
        host.await("EditUserNameActivity", 1_000);
        host.tap("保存");
        assertEquals("请输入昵称", host.awaitToast(1_000));
        host.top().onBackPressed();
        host.await("MyInfoActivity", 1_000);

        host.tap("个性签名");
        host.await("EditSignatureActivity", 1_000);
        host.tap("完成");
        host.run(1_000);
        // An empty signature gives no toast to check; staying on the editor is the only sign of
        // refusal.
        assertEquals("EditSignatureActivity", Host.name(host.top()));
        host.top().onBackPressed();
        host.await("MyInfoActivity", 1_000);

        // a new user is shown as male; choosing male again sends nothing and stays
        assertTrue(host.shows("男"));
        host.tap("性别");
        host.await("EditSexActivity", 1_000);
        host.tap("男");
        host.run(1_000);
        assertEquals("EditSexActivity", Host.name(host.top()));
    }
}
