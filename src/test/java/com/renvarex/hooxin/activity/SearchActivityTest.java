/*
 * Drives a SwipeLayout row of SearchActivity's result list with MotionEvents built by hand and
 * dispatched to the ListView. Typing a number fills the list. A tap in the middle of the first row
 * starts ChatActivity through a wrapper intent, a leftward drag leaves the row Open, and a later
 * tap near the left edge closes it.
 */
package com.renvarex.hooxin.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.renvarex.huxin.R;
import com.renvarex.hooxin.view.SwipeLayout.SwipeLayout;
import com.renvarex.hxsdk.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** In a swipe row of the search list a tap opens the chat, a swipe to the left shows "delete", and a tap then closes it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Delivers the event, then draws frames for half a second, which moves a settling row. */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
        // The frames are drawn into a throwaway bitmap the size of the view. Thirty frames of 16
        // ms each advance the clock by 480 ms.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            view.draw(canvas);
        }
    }

    @Test
    public void tapOpensChatAndSwipeShowsDelete() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ((EditText) activity.findViewById(R.id.edit_search)).setText("13800000005");
        // Idling lets the typed text produce the list and lay it out before row 0 is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lv = (ListView) activity.findViewById(R.id.lv);
        View row = lv.getChildAt(0);
        SwipeLayout swipe = (SwipeLayout) row.findViewById(R.id.swipe);
        // y is the vertical centre of the row in list coordinates, so every event lands on that
        // row.
        float y = row.getTop() + row.getHeight() / 2f;

        touch(lv, MotionEvent.ACTION_DOWN, 150, y);
        touch(lv, MotionEvent.ACTION_UP, 150, y);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // The chat is named by the extra.className extra, not by the intent's component.
        assertEquals(ChatActivity.class.getName(), chat.getStringExtra("extra.className"));

        // Dragged past half of "delete", the row settles open.
        touch(lv, MotionEvent.ACTION_DOWN, 280, y);
        // The finger goes from x 280 to 270 and then to 220, 60 px leftwards in all.
        touch(lv, MotionEvent.ACTION_MOVE, 270, y);
        touch(lv, MotionEvent.ACTION_MOVE, 220, y);
        touch(lv, MotionEvent.ACTION_UP, 220, y);
        assertEquals(SwipeLayout.Status.Open, swipe.getOpenStatus());

        // A tap at x 50, away from the open "delete", must close the row.
        touch(lv, MotionEvent.ACTION_DOWN, 50, y);
        touch(lv, MotionEvent.ACTION_UP, 50, y);
        assertEquals(SwipeLayout.Status.Close, swipe.getOpenStatus());
    }
}
