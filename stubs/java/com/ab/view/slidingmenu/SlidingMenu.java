// Stand-in for the SlidingMenu of AndBase: a content view over a menu; showMenu slides the content aside at once.
package com.ab.view.slidingmenu;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu extends ViewGroup {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private View content;
    private View menu;
    private boolean menuShowing;
    private int mode = LEFT;
    private int behindOffsetRes;
    private OnOpenListener onOpenListener;
    private OnOpenedListener onOpenedListener;
    private OnCloseListener onCloseListener;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (content != null) {
            removeView(content);
        }
        content = view;
        addView(view);
    }

    public View getContent() {
        return content;
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        menu.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
        addView(view, 0); // drawn under the content
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void showMenu() {
        if (menuShowing) {
            return;
        }
        if (onOpenListener != null) {
            onOpenListener.onOpen();
        }
        menuShowing = true;
        if (menu != null) {
            menu.setVisibility(VISIBLE);
        }
        requestLayout();
        // Called right after the state flips, before any layout has run, where the library calls
        // it only once the open animation ends.
        if (onOpenedListener != null) {
            onOpenedListener.onOpened();
        }
    }

    public void showContent() {
        if (!menuShowing) {
            return;
        }
        if (onCloseListener != null) {
            onCloseListener.onClose();
        }
        menuShowing = false;
        if (menu != null) {
            menu.setVisibility(INVISIBLE);
        }
        requestLayout();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    // The touch margin, fade and parallax act only while the menu is dragged, and no shadow width is ever set;
    // this stand-in opens and closes at once, so these settings change nothing.
    public void setTouchModeAbove(int touchModeAbove) {
    }

    public void setShadowDrawable(int resId) {
    }

    public void setSecondaryShadowDrawable(int resId) {
    }

    /** The width of the content left in sight while the menu shows; read at layout time. */
    public void setBehindOffsetRes(int resId) {
        // A missing resource gives 0 later in behindOffset; the library reads the dimension at
        // once in this setter and throws.
        behindOffsetRes = resId;
    }

    public void setFadeDegree(float fadeDegree) {
    }

    public void setBehindScrollScale(float behindScrollScale) {
    }

    public void setOnOpenListener(OnOpenListener listener) {
        onOpenListener = listener;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    private int behindOffset() {
        try {
            return behindOffsetRes == 0 ? 0 : getResources().getDimensionPixelSize(behindOffsetRes);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int innerHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        int exactHeight = MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), exactHeight);
        }
        if (menu != null) {
            menu.measure(MeasureSpec.makeMeasureSpec(Math.max(0, innerWidth - behindOffset()), MeasureSpec.EXACTLY), exactHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = r - l - getPaddingRight();
        int bottom = b - t - getPaddingBottom();
        int menuWidth = menu == null ? 0 : menu.getMeasuredWidth();
        if (menu != null) {
            if (mode == RIGHT) {
                menu.layout(right - menuWidth, top, right, bottom);
            } else {
                menu.layout(left, top, left + menuWidth, bottom);
            }
        }
        if (content != null) {
            int shift = !menuShowing ? 0 : mode == RIGHT ? -menuWidth : menuWidth;
            content.layout(left + shift, top, right + shift, bottom);
        }
    }

    /** A tap on the content left in sight closes the open menu. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return onContent(ev);
    }

    /**
     * Only taps on the content while the menu is open are handled; no drag opens or closes the
     * menu, unlike the library, where a drag in the touch-mode area moves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!onContent(ev)) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            showContent();
        }
        return true;
    }

    private boolean onContent(MotionEvent ev) {
        return menuShowing && content != null && ev.getX() >= content.getLeft() && ev.getX() < content.getRight();
    }
}
