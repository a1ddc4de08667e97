/*
 * Robolectric tests that sign in, open a call-show or do-not-disturb screen from the menu, and
 * build a card from a photo placed on the fake phone. The pick-and-crop helper and the touch
 * helpers feed the same host, and each result is checked twice: on screen and in the backend's
 * JSON from the sel calls. The showlv value is read after each save or apply to confirm which kind
 * of show is in use.
 */
package com.renvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;

import com.renvarex.huxin.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Call shows ("秀") and do-not-disturb cards: made with a photo from the phone, listed, deleted. */
@RunWith(RobolectricTestRunner.class)
public class CallShowTest extends ShopJobs {

    @Before
    public void photoOnThePhone() throws Exception {
        // Runs before every test so that the photo picker always has exactly one photo, measuring
        // 400 by 500, to offer.
        PhoneData.install().photo(400, 500);
    }

    /** The photo picked in the app's picker (after its camera cell) and cropped as offered. */
    private void pickAndCropThePhoto() {
        host.await("SdkHuxinActivity/PhotoPickerActivity", 3_000);
        // Two cells are expected: the picker's camera cell plus the single installed photo.
        assertTrue(host.runUntil(a -> Host.find(a.getWindow().getDecorView(), GridView.class).getCount() == 2, 10_000));
        GridView grid = Host.find(host.top().getWindow().getDecorView(), GridView.class);
        // Position 1 skips the camera cell at position 0 and opens the photo.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        host.await("ImageCropperActivity", 3_000);
        assertTrue(host.runUntil(a -> a.findViewById(R.id.cropImageView).getVisibility() == View.VISIBLE, 10_000));
        host.tap("确定");
    }

    /** A finger on what shows this text: the touch goes to whatever takes it at that point (the view under a label, say). */
    private void touch(String text) {
        View v = host.view(text);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The event goes to the root view at the text's centre with zero movement, so whichever
        // view actually handles touches at that point receives it, not necessarily the label
        // itself.
        host.drag(v.getRootView(), at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0, 0);
    }

    /** A finger held on what shows this text past the long-press time, then lifted. */
    private void longPress(String text) {
        View v = host.view(text), root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        // Waiting 200 ms past the system long-press timeout before the up event ensures the long
        // press fires while the finger is still down.
        host.run(ViewConfiguration.getLongPressTimeout() + 200);
        // The up event reuses the down event's start time t, so both belong to one gesture.
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        // Lets work posted by the long press, such as showing the delete menu, run before the
        // caller taps.
        host.run(0);
    }

    private String disturbs() throws Exception {
        return call("svc/userdisturb/sel", sid(), "").toString();
    }

    @Test
    public void doNotDisturbCardIsMadeWithAPhotoAndTextListedAndDeleted() throws Exception {
        signIn("13900000601");
        menu("免打扰秀", "NotDisturbActivity");
        host.tap("添加");
        host.await("NotDisturbAddActivity", 3_000);
        host.tap("保存");
        // Saving with no text is refused first, before any photo is picked.
        assertEquals("请说点什么...", host.awaitToast(1_000));
        touch("上传图片");
        pickAndCropThePhoto();
        host.await("NotDisturbAddActivity", 3_000);
        // The upload label disappears once a cropped photo fills its place.
        assertFalse(host.shows("上传图片"));
        host.type("说点什么（来电时对方可见）", "开会中，稍后回电");
        host.tap("保存");
        assertEquals("添加成功", host.awaitToast(5_000));
        host.await("NotDisturbActivity", 3_000);
        host.awaitView("开会中，稍后回电", 5_000);
        assertTrue(disturbs().contains("开会中，稍后回电"));

        longPress("开会中，稍后回电");
        host.tap("删除");
        assertTrue(host.runUntil(a -> !host.shows("开会中，稍后回电"), 5_000));
        assertFalse(disturbs().contains("开会中，稍后回电"));
    }

    private String shows() throws Exception {
        return call("svc/usershow/sel", sid(), "").toString();
    }

    private String showlv() throws Exception {
        // Reads d.showlv; these tests expect 0 after a personal show is only saved, 1 once it is
        // applied, and 2 after the business card is applied.
        return call("svc/usershow/sel/showlv", sid(), "").getJSONObject("d").getString("showlv");
    }

    @Test
    public void personalShowIsMadeFromAPhotoSavedAppliedAndDeleted() throws Exception {
        signIn("13900000602");
        menu("来电秀", "PersionXiuListActivity");
        // The first visit shows a guide overlay, and one tap on the screen dismisses it.
        host.tapScreen();                                           // the screen's guide, the first time
        assertFalse(host.shows("商家秀"));                          // no card of mine yet
        host.tap("添加");
        host.await("PersonXiuCardActivity", 3_000);
        host.tap("使用");
        assertEquals("请上传一张来电秀照片!", host.awaitToast(1_000));
        touch("上传图片");
        host.tap("拍照或从手机相册选择");
        pickAndCropThePhoto();
        host.await("PersonXiuCardActivity", 3_000);
        host.tap("下一步");
        assertEquals("请写两句什么吧!", host.awaitToast(1_000));
        host.type("说点什么", "你好，我是小明");
        host.tap("下一步");
        host.await("MoviePlayerActivity", 3_000);
        assertTrue(host.shows("你好，我是小明"));                    // the show as a caller sees it
        host.tap("保存");
        host.await("PersionXiuListActivity", 5_000);
        host.awaitView("个人秀1", 5_000);
        assertFalse(host.shows("使用中"));
        assertTrue(shows().contains("你好，我是小明"));
        assertEquals("0", showlv());

        host.tap("个人秀1");
        host.await("MoviePlayerActivity", 3_000);
        host.tap("应用");
        host.await("PersionXiuListActivity", 5_000);
        host.awaitView("使用中", 5_000);
        assertEquals("1", showlv());

        longPress("个人秀1");
        host.tap("删除");
        assertTrue(host.runUntil(a -> !host.shows("个人秀1"), 5_000));
        assertFalse(shows().contains("你好，我是小明"));
    }

    @Test
    public void myCardIsListedAsABusinessShowAndApplied() throws Exception {
        signIn("13900000603");
        menu("个人信息", "MyInfoActivity");
        host.tap("名片");                                             // my card's picture
        pickAndCropThePhoto();
        host.await("MyInfoActivity", 3_000);
        assertEquals("修改成功", host.awaitToast(5_000));
        back("MainActivity");

        menu("来电秀", "PersionXiuListActivity");
        host.tapScreen();
        host.awaitView("商家秀", 5_000);
        GridView business = (GridView) host.top().findViewById(R.id.gridView2);
        // The user's own card, set from the info screen above, is the only entry in the business
        // grid.
        assertEquals(1, business.getCount());
        business.performItemClick(business.getChildAt(0), 0, 0);
        host.await("BusinessesXiuCardActivity", 3_000);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.card_iv).getVisibility());
        host.tap("应用");
        host.await("PersionXiuListActivity", 5_000);
        assertEquals("2", showlv());
        host.awaitView("使用中", 5_000);
        business = (GridView) host.top().findViewById(R.id.gridView2);
        business.performItemClick(business.getChildAt(0), 0, 0);
        host.await("BusinessesXiuCardActivity", 3_000);
        // Once the card is applied, reopening it offers to cancel the application instead.
        assertTrue(host.shows("取消应用"));
    }
}
