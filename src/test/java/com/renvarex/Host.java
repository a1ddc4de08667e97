// Plays the device for the start and the start-path tests: launches the manifest's launcher under Robolectric,
// lets time pass, follows the activities the app starts and finishes, and shows a screen as text or PNG.
package com.renvarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.function.Predicate;

final class Host {
    /** The clock and the threads (network, timers) move together, in steps of this many ms. */
    private static final long STEP = 50;

    /** One activity on the task: its controller, the intent that started it, and who asked for its result. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final int requestCode;
        final Activity caller;
        boolean resumed = true;
        boolean stopped;

        Screen(ActivityController<? extends Activity> controller, Intent intent, int requestCode, Activity caller) {
            this.controller = controller;
            this.intent = intent;
            this.requestCode = requestCode;
            this.caller = caller;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final Deque<Screen> stack = new ArrayDeque<>();
    private final PrintStream out;
    /** Any activity: its shadow reads the log of started activities. */
    private Activity any;
    private int toasts;
    private int toastsBeforeAction;
    /** The screens passed through, by name (see {@link #name}). */
    final List<String> passed = new ArrayList<>();
    /** The toasts shown, in order. */
    final List<String> toastTexts = new ArrayList<>();

    /** out: where screens and toasts are printed, or null. */
    Host(PrintStream out) {
        this.out = out;
        // the device's notification sound, which the app plays on a new message
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    /** Starts the activity the package manager resolves for MAIN/LAUNCHER, as the home screen does. */
    Activity launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo ri = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(ri.activityInfo.packageName, ri.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        say("\n[host] launcher: " + ri.activityInfo.name);
        open(main, -1, null);
        follow();
        return top();
    }

    /** The device turned: the shown screen is destroyed and built again from its saved state. */
    void rotate() {
        stack.peek().controller.recreate();
    }

    Activity top() {
        Screen s = stack.peek();
        return s == null ? null : s.controller.get();
    }

    /** The shown screen's activity class, and for the SDK's host the screen it hosts ("extra.className"). */
    static String name(Activity a) {
        String hosted = a.getIntent().getStringExtra("extra.className");
        String n = a.getClass().getSimpleName();
        return hosted == null ? n : n + "/" + hosted.substring(hosted.lastIndexOf('.') + 1);
    }

    /** Lets ms of time pass. */
    void run(long ms) {
        runUntil(a -> false, ms);
    }

    /** Lets time pass until the shown screen passes the check (true), or for at most ms (false). */
    boolean runUntil(Predicate<Activity> check, long ms) {
        for (long t = 0; ; t += STEP) {
            long began = System.nanoTime();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP));
            follow();
            if (top() != null && check.test(top())) {
                return true;
            }
            if (t >= ms) {
                return false;
            }
            long left = STEP - (System.nanoTime() - began) / 1_000_000;
            if (left > 0) {
                try {
                    Thread.sleep(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return false;
                }
            }
        }
    }

    /** Lets time pass until the named screen (see {@link #name}) shows; fails after ms. */
    Activity await(String screen, long ms) {
        if (!runUntil(a -> name(a).equals(screen), ms)) {
            throw new AssertionError("waited " + ms + " ms for " + screen + "; passed " + passed
                    + (top() == null ? "" : ", showing " + name(top())) + "; toasts " + toastTexts);
        }
        return top();
    }

    /** Lets time pass until the shown screen holds a visible view with this text or hint; fails after ms. */
    View awaitView(String text, long ms) {
        if (!runUntil(a -> find(a.getWindow().getDecorView(), text) != null, ms)) {
            throw new AssertionError("waited " + ms + " ms for \"" + text + "\" on " + (top() == null ? "no screen" : name(top())));
        }
        return view(text);
    }

    /** Lets time pass until a toast shows after the user's last tap or typing; returns its text, fails after ms. */
    String awaitToast(long ms) {
        int seen = toastsBeforeAction;
        if (!runUntil(a -> toastTexts.size() > seen, ms)) {
            throw new AssertionError("waited " + ms + " ms for a toast on " + (top() == null ? "no screen" : name(top())));
        }
        return toastTexts.get(toastTexts.size() - 1);
    }

    /** Whether the shown screen (or its dialog) has a visible view with this text, or a field with this hint. */
    boolean shows(String text) {
        try {
            view(text);
            return true;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The visible view on the shown screen (or its menu or dialog) with this text, or the field with this hint. */
    View view(String text) {
        View v = null;
        for (View w : WindowManagerGlobal.getInstance().getWindowViews()) {
            // a popup window over the shown screen (a menu)
            if (v == null && w.getLayoutParams() instanceof WindowManager.LayoutParams && w.getContext() == top()
                    && ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_PANEL) {
                v = find(w, text);
            }
        }
        Dialog d = ShadowDialog.getLatestDialog();
        if (v == null && d != null && d.isShowing()) {
            v = find(d.getWindow().getDecorView(), text);
        }
        if (v == null) {
            v = find(top().getWindow().getDecorView(), text);
        }
        if (v == null) {
            throw new AssertionError("no \"" + text + "\" on " + name(top()));
        }
        return v;
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            // a field is known by its hint, whatever has been typed into it
            if (v instanceof EditText ? tv.getHint() != null && text.contentEquals(tv.getHint()) : text.contentEquals(tv.getText())) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A tap on what shows this text: the click goes to the nearest clickable view holding it. */
    void tap(String text) {
        View v = view(text);
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        say("[user] taps \"" + text + "\"");
        toastsBeforeAction = toastTexts.size();
        if (target instanceof AdapterView && v != target) {
            // a row of a list: the tap goes to the list's item click
            View row = v;
            while (row.getParent() != target) {
                row = (View) row.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) target;
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            (target.isClickable() ? target : v).performClick();
        }
        follow();
    }

    /** A tap in the middle of the screen: it goes to whatever shows on top there (a guide over the screen, say). */
    void tapScreen() {
        View decor = top().getWindow().getDecorView();
        float x = decor.getWidth() / 2f, y = decor.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        say("[user] taps the middle of the screen");
        toastsBeforeAction = toastTexts.size();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        decor.dispatchTouchEvent(down);
        decor.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        follow();
    }

    /** A finger put down on the view at (x, y) of its own, moved by (dx, dy) in small steps, and lifted (a swipe, a pull). */
    void drag(View v, float x, float y, float dx, float dy) {
        say("[user] drags by (" + dx + ", " + dy + ")");
        toastsBeforeAction = toastTexts.size();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            float f = Math.min(i, 10) / 10f;
            MotionEvent e = MotionEvent.obtain(t, t + i * 16L, i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE,
                    x + dx * f, y + dy * f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        follow();
    }

    /** Types into the field whose hint (or text) is this. */
    void type(String field, String text) {
        EditText e = (EditText) view(field);
        say("[user] types \"" + text + "\" into \"" + field + "\"");
        toastsBeforeAction = toastTexts.size();
        e.requestFocus();
        e.setText(text);
        follow();
    }

    /** A swipe to the next page of the pager the screen shows. */
    void swipe() {
        ViewPager pager = find(top().getWindow().getDecorView(), ViewPager.class);
        say("[user] swipes to page " + (pager.getCurrentItem() + 2) + " of " + pager.getAdapter().getCount());
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        follow();
    }

    /** Pages the shown pager has after the current one. */
    int pagesLeft() {
        ViewPager pager = find(top().getWindow().getDecorView(), ViewPager.class);
        return pager == null ? 0 : pager.getAdapter().getCount() - 1 - pager.getCurrentItem();
    }

    /** The first view of this type that shows, under v. */
    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v) && v.isShown()) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The user leaves: every screen of the task ends, as when the app's process goes away. */
    void close() {
        say("[host] the app is closed");
        while (!stack.isEmpty()) {
            end(stack.pop());
        }
        drainStarted();
        reportTask();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void drainStarted() {
        if (any != null) {
            while (shadowOf(any).getNextStartedActivityForResult() != null) {
                // started by screens that were leaving: the task is gone
            }
        }
    }

    /** What the system tells the app of its task: the screen on top (a device reports the caller's own tasks). */
    private void reportTask() {
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (top() != null) {
            android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
            task.topActivity = top().getComponentName();
            tasks.add(task);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** Starts what the app asked for, ends what finished, hands results back; until nothing changes. */
    private void follow() {
        for (boolean changed = true; changed; reportTask()) {
            shadowOf(Looper.getMainLooper()).idle();
            toasts();
            changed = false;
            ShadowActivity.IntentForResult next = any == null ? null : shadowOf(any).getNextStartedActivityForResult();
            if (next != null) {
                open(next.intent, next.requestCode, top());
                changed = true;
                continue;
            }
            for (Screen s : stack) {
                if (s.controller.get().isFinishing()) {
                    stack.remove(s);
                    end(s);
                    Activity caller = s.caller;
                    if (s.requestCode >= 0 && caller != null && !caller.isDestroyed()) {
                        ShadowActivity result = shadowOf(s.controller.get());
                        say("[host] " + name(s.controller.get()) + " returns " + result.getResultCode() + " to " + name(caller));
                        // by the request code the caller gave: the SDK's screens share one component, so their intents look alike
                        shadowOf(caller).callOnActivityResult(s.requestCode, result.getResultCode(), result.getResultIntent());
                    }
                    Screen top = stack.peek();
                    if (top != null && !top.resumed && !top.controller.get().isFinishing()) {
                        top.controller.restart().resume();
                        top.resumed = true;
                        top.stopped = false;
                        show();
                    }
                    changed = true;
                    break;
                }
            }
        }
    }

    private void open(Intent intent, int requestCode, Activity caller) {
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
            if (ri == null) {
                say("[host] nothing here opens " + intent);
                return;
            }
            cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && clearTop(intent, cn.getClassName())) {
            return;
        }
        Screen below = stack.peek();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(cn.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("the manifest names " + cn.getClassName() + " but there is no such class", e);
        }
        ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
        any = c.get();
        stack.push(new Screen(c, intent, requestCode, caller));
        passed.add(name(c.get()));
        show();
        if (below != null && !below.stopped && !below.controller.get().isFinishing()) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP: the screens above the topmost one of this class close; with SINGLE_TOP that one takes the
     * intent (true), else it closes too and a new one opens (false). No such screen: false.
     */
    private boolean clearTop(Intent intent, String type) {
        Screen found = null;
        for (Screen s : stack) {
            if (s.controller.get().getClass().getName().equals(type) && !s.controller.get().isFinishing()) {
                found = s;
                break;
            }
        }
        if (found == null) {
            return false;
        }
        while (stack.peek() != found) {
            end(stack.pop());
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0) {
            end(stack.pop());
            return false;
        }
        say("[host] " + name(found.controller.get()) + " takes the new intent");
        if (found.stopped) {
            found.controller.restart();
            found.stopped = false;
        }
        found.controller.newIntent(intent);
        if (!found.resumed) {
            found.controller.resume();
            found.resumed = true;
        }
        passed.add(name(found.controller.get()));
        show();
        return true;
    }

    private void end(Screen s) {
        if (s.controller.get().isDestroyed()) {
            return;
        }
        if (s.resumed) {
            s.controller.pause();
            s.resumed = false;
        }
        if (!s.stopped) {
            s.controller.stop();
            s.stopped = true;
        }
        s.controller.destroy();
    }

    private void toasts() {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            toastTexts.add(ShadowToast.getTextOfLatestToast());
            say("[toast] " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void say(String line) {
        if (out != null) {
            out.println(line);
        }
    }

    /** Prints the shown screen: its name, then each visible view with its id, tag, text or hint. */
    void show() {
        if (out == null || top() == null) {
            return;
        }
        Activity a = top();
        out.println("== screen " + name(a));
        print(a.getWindow().getDecorView(), "  ");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            out.println("  -- dialog");
            print(d.getWindow().getDecorView(), "    ");
        }
    }

    private void print(View v, String indent) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // ids from the resources by name, ids the code gave (any number) by number
            String id = String.valueOf(v.getId());
            try {
                id = v.getResources().getResourceEntryName(v.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // a number the code gave
            }
            line.append(" #").append(id);
        }
        if (v.getTag() instanceof String) {
            line.append(" tag=").append(v.getTag());
        }
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            if (tv.getText().length() > 0) {
                line.append(" \"").append(tv.getText().toString().replace("\n", "\\n")).append('"');
            } else if (tv.getHint() != null) {
                line.append(" hint \"").append(tv.getHint()).append('"');
            }
        }
        if (v instanceof ViewPager && ((ViewPager) v).getAdapter() != null) {
            line.append(" page ").append(((ViewPager) v).getCurrentItem() + 1).append('/').append(((ViewPager) v).getAdapter().getCount());
        }
        if (v.isClickable()) {
            line.append(" [tap]");
        }
        out.println(line);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    /** Draws the shown screen into target/name (PNG); under native graphics it is what the device would show. */
    File png(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File f = new File("target", name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        say("[host] wrote " + f.getAbsolutePath() + " (" + b.getWidth() + "x" + b.getHeight() + ")");
        return f;
    }
}
