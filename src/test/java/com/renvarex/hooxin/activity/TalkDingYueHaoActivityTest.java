/*
 * Covers swipe-to-delete on TalkDingYueHaoActivity's list. The tests write SdkTalk rows of type 2
 * for the phone saved in preferences, open the screen and wait until the worker thread has filled
 * the list. They then drag a row left and click its "删除". Deleting sets the talk's filter flag:
 * SdkTalkListManager still returns the talk, marked, while the adapter drops it. The second test
 * checks that the flag lands on the swiped talk even when an earlier, already-filtered talk is
 * missing from the list.
 */
package com.renvarex.hooxin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarex.huxin.R;
import com.renvarex.hxsdk.bean.SdkTalk;
import com.renvarex.hxsdk.dbhelper.SdkTalksDao;
import com.renvarex.hxsdk.manager.SdkTalkListManager;
import com.renvarex.hxsdk.sp.SdkSharedPreferenceSetData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A subscription talk swiped left shows "删除", which hides the talk for good. */
@RunWith(RobolectricTestRunner.class)
public class TalkDingYueHaoActivityTest {

    private static final String PHONE = "13800000004";

    /**
     * Depth-first search that returns the first TextView whose text matches exactly, or null if
     * none does.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only dispatches the event and runs no looper. swipeLeft idles once, after the whole gesture.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** The screen, once the talks it reads on a worker thread show as this many rows. */
    private static ListView talksShown(int rows) throws InterruptedException {
        TalkDingYueHaoActivity activity = Robolectric.setupActivity(TalkDingYueHaoActivity.class);
        ListView lv = (ListView) activity.findViewById(R.id.lv);
        // Polls up to 500 times at 10 ms, about 5 s, until the rows appear. The exact count
        // asserted below also fails if extra rows appear.
        for (int i = 0; i < 500 && lv.getChildCount() < rows; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(rows, lv.getChildCount());
        return lv;
    }

    /** A finger drawn leftwards across the row. */
    private static void swipeLeft(ListView lv, View row) {
        float y = row.getTop() + row.getHeight() / 2f;
        // The finger moves from x 300 to 250 and then to 100, 200 px leftwards in all.
        touch(lv, MotionEvent.ACTION_DOWN, 300, y);
        touch(lv, MotionEvent.ACTION_MOVE, 250, y);
        touch(lv, MotionEvent.ACTION_MOVE, 100, y);
        touch(lv, MotionEvent.ACTION_UP, 100, y);
        // One second of main-looper time lets the row settle open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipedTalkShowsDeleteWhichHidesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkSharedPreferenceSetData.setMyPhone(app, PHONE);
        SdkTalk talk = new SdkTalk();
        talk.setUser_id(PHONE);
        talk.setMsisdn("075500000001");
        talk.setType(2);
        talk.setAttime(System.currentTimeMillis());
        talk.setContent("优惠来了");
        SdkTalksDao dao = new SdkTalksDao(app);
        dao.startWritableDatabase(false);
        dao.insert(talk);
        dao.closeDatabase();

        ListView lv = talksShown(1);
        View row = lv.getChildAt(0);
        // The row's first child is the sliding content.
        View content = ((ViewGroup) row).getChildAt(0);
        View delete = find(row, "删除");

        swipeLeft(lv, row);
        // When open, the content is shifted left by the full width of "删除", within half a pixel.
        assertEquals(-delete.getWidth(), content.getTranslationX(), 0.5f);

        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lv.getAdapter().getCount());
        // The deleted talk is still stored and returned, now with its filter flag set.
        assertTrue(SdkTalkListManager.getShangJiaTalkList(app, PHONE, 1).get(0).isFilter());
    }

    @Test
    public void deleteHidesTheSwipedTalkWhenAnEarlierTalkIsAlreadyHidden() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SdkSharedPreferenceSetData.setMyPhone(app, PHONE);
        SdkTalksDao dao = new SdkTalksDao(app);
        dao.startWritableDatabase(false);
        long now = System.currentTimeMillis();
        String[] numbers = {"075500000011", "075500000012", "075500000013"};
        for (int i = 0; i < numbers.length; i++) {
            SdkTalk talk = new SdkTalk();
            talk.setUser_id(PHONE);
            talk.setMsisdn(numbers[i]);
            talk.setType(2);
            // The timestamps are now, now−1 s and now−2 s, so numbers[0] is the newest. With it
            // filtered, the list shows numbers[1] and numbers[2].
            talk.setAttime(now - i * 1000L);
            talk.setContent("优惠来了");
            talk.setFilter(i == 0);                            // the newest one was deleted before
            dao.insert(talk);
        }
        dao.closeDatabase();

        ListView lv = talksShown(2);
        // Row 1 in the list is numbers[2], which is third among all stored talks.
        View row = lv.getChildAt(1);                            // the oldest talk
        View delete = find(row, "删除");

        swipeLeft(lv, row);
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, lv.getAdapter().getCount());
        // Only numbers[1] remains in the adapter.
        assertEquals(numbers[1], ((SdkTalk) lv.getAdapter().getItem(0)).getMsisdn());
        for (SdkTalk talk : SdkTalkListManager.getShangJiaTalkList(app, PHONE, 1)) {
            // Each talk except numbers[1] must now be filtered: numbers[0] from before and
            // numbers[2] from this delete. The talk's msisdn serves as the failure message.
            assertEquals(talk.getMsisdn(), !talk.getMsisdn().equals(numbers[1]), talk.isFilter());
        }
    }
}
