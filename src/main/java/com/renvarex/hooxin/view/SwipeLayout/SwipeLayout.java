/*
 * Lets a row slide its top child aside to uncover the first child underneath. A ViewDragHelper
 * captures only the last child and keeps its offset along the drag axis between 0 and the open
 * offset. Position changes move the bottom view in pull_out mode and update the settled status
 * that listeners hear about. Releasing the surface, calling open() or close(), or tapping an open
 * row all settle it through slideTo and computeScroll. onLayout places both children from the last
 * settled status. A tap on a closed row is passed up to the enclosing AdapterView as an item
 * click.
 */
package com.renvarex.hooxin.view.SwipeLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.renvarex.huxin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可滑动的行：第一个子 View 是底层（菜单），最后一个子 View 是表层。表层按 drag_edge（left/right/top/bottom，
 * 默认 right）拖开，露出底层；show_mode 为 lay_down 时底层不动，pull_out（默认）时底层随表层拉出。
 * 行里的轻点交给所在的 AdapterView 作为条目点击；打开时轻点则关上。
 */
public class SwipeLayout extends FrameLayout {

    /**
     * The int read from drag_edge is used as an index into values(), so the declared order decides
     * which attribute value selects which edge.
     */
    public enum DragEdge {Left, Right, Top, Bottom}

    public enum ShowMode {LayDown, PullOut}

    /**
     * Middle means any offset strictly between closed and fully open; only Open and Close are ever
     * stored as the settled status or reported to listeners.
     */
    public enum Status {Middle, Open, Close}

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private final DragEdge dragEdge;
    private final ShowMode showMode;
    private final int touchSlop;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private boolean swipeEnabled = true;
    /** 最近一次停稳的状态 */
    private Status stableStatus = Status.Close;
    /**
     * Where the current gesture went down; onTouchEvent compares the ACTION_UP point against it to
     * tell a tap from a drag.
     */
    private float downX;
    private float downY;

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeLayout);
        // show_mode is read the same way, by ordinal into ShowMode.values().
        dragEdge = DragEdge.values()[a.getInt(R.styleable.SwipeLayout_drag_edge, DragEdge.Right.ordinal())];
        showMode = ShowMode.values()[a.getInt(R.styleable.SwipeLayout_show_mode, ShowMode.PullOut.ordinal())];
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Only the last child can be dragged, and only while swiping is enabled.
                return swipeEnabled && child == getSurfaceView();
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                // A nonzero range on just the drag axis lets ViewDragHelper start drags and settle
                // only along that axis; the range equals the bottom view's size.
                return isHorizontal() ? getDragDistance() : 0;
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return isHorizontal() ? 0 : getDragDistance();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // The offset is taken relative to the left padding and clamped. Example with a
                // right edge, bottom width 200 and no padding: open offset is -200, a proposed
                // left of -250 clamps to -200 and +30 clamps to 0.
                return isHorizontal() ? getPaddingLeft() + clampOffset(left - getPaddingLeft()) : child.getLeft();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                return isHorizontal() ? child.getTop() : getPaddingTop() + clampOffset(top - getPaddingTop());
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                // In pull_out the bottom view moves by the same delta, so it stays attached to the
                // surface; in lay_down it stays where onLayout put it.
                if (showMode == ShowMode.PullOut) {
                    getBottomView().offsetLeftAndRight(dx);
                    getBottomView().offsetTopAndBottom(dy);
                }
                // Checked on every movement, so a status change is seen as soon as the surface
                // reaches 0 or the open offset, whether from a drag or a settle.
                dispatchStatus();
                invalidate();
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                float velocity = isHorizontal() ? xvel : yvel;
                int open = getOpenOffset();
                // 朝打开方向甩，或已拉开一半以上，就打开
                if (velocity * open > 0 || (velocity == 0 && Math.abs(getSurfaceOffset()) * 2 > Math.abs(open))) {
                    open();
                } else {
                    close();
                }
            }
        });
    }

    /**
     * The surface is the last child and the bottom view is the first; with a single child both
     * resolve to the same view.
     */
    private View getSurfaceView() {
        return getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildAt(0);
    }

    private boolean isHorizontal() {
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Right;
    }

    /**
     * Uses measured sizes, so the values are only meaningful after a measure pass.
     */
    private int getDragDistance() {
        return isHorizontal() ? getBottomView().getMeasuredWidth() : getBottomView().getMeasuredHeight();
    }

    /** 打开时表层的偏移 */
    private int getOpenOffset() {
        // Left and Top edges open toward positive offsets; Right and Bottom open toward negative
        // ones.
        return dragEdge == DragEdge.Left || dragEdge == DragEdge.Top ? getDragDistance() : -getDragDistance();
    }

    private int getSurfaceOffset() {
        View surface = getSurfaceView();
        return isHorizontal() ? surface.getLeft() - getPaddingLeft() : surface.getTop() - getPaddingTop();
    }

    private int clampOffset(int offset) {
        int open = getOpenOffset();
        // Clamps into the range between 0 and open, whichever sign open has. Example: open -200
        // keeps -50 as is, turns 10 into 0 and -300 into -200.
        return Math.max(Math.min(0, open), Math.min(Math.max(0, open), offset));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        View under = getBottomView();
        // The position comes from the settled status rather than the current drag, so a layout
        // pass during a drag snaps the surface back to 0 or fully open.
        int offset = stableStatus == Status.Open ? getOpenOffset() : 0;
        int sl = getPaddingLeft() + (isHorizontal() ? offset : 0);
        int st = getPaddingTop() + (isHorizontal() ? 0 : offset);
        int sw = surface.getMeasuredWidth();
        int sh = surface.getMeasuredHeight();
        surface.layout(sl, st, sl + sw, st + sh);

        int bw = under.getMeasuredWidth();
        int bh = under.getMeasuredHeight();
        // 底层：lay_down 固定在拖开的一侧，pull_out 紧贴表层
        int anchorLeft = showMode == ShowMode.LayDown ? getPaddingLeft() : sl;
        int anchorTop = showMode == ShowMode.LayDown ? getPaddingTop() : st;
        int bl = anchorLeft;
        int bt = anchorTop;
        switch (dragEdge) {
            case Left:
                bl = anchorLeft - (showMode == ShowMode.LayDown ? 0 : bw);
                break;
            case Right:
                bl = anchorLeft + sw - (showMode == ShowMode.LayDown ? bw : 0);
                break;
            case Top:
                bt = anchorTop - (showMode == ShowMode.LayDown ? 0 : bh);
                break;
            case Bottom:
                bt = anchorTop + sh - (showMode == ShowMode.LayDown ? bh : 0);
                break;
        }
        under.layout(bl, bt, bl + bw, bt + bh);
    }

    /**
     * Derived from the surface's actual position, so the result is exact only at 0 or the full
     * open offset; anything in between is Middle.
     */
    public Status getOpenStatus() {
        int offset = getSurfaceOffset();
        if (offset == 0) {
            return Status.Close;
        }
        return offset == getOpenOffset() ? Status.Open : Status.Middle;
    }

    private void dispatchStatus() {
        Status status = getOpenStatus();
        // Passes through a transient Middle state and repeats of the current state. Listeners are
        // called on a copy of the list, so one can add a listener during its callback.
        if (status != Status.Middle && status != stableStatus) {
            stableStatus = status;
            for (SwipeListener l : new ArrayList<SwipeListener>(swipeListeners)) {
                if (status == Status.Open) {
                    l.onOpen(this);
                } else {
                    l.onClose(this);
                }
            }
        }
    }

    public void open() {
        slideTo(getOpenOffset());
    }

    public void close() {
        slideTo(0);
    }

    private void slideTo(int offset) {
        View surface = getSurfaceView();
        int x = getPaddingLeft() + (isHorizontal() ? offset : 0);
        int y = getPaddingTop() + (isHorizontal() ? 0 : offset);
        // smoothSlideViewTo returns true while movement remains, and computeScroll then drives the
        // animation. If the surface is already at the target, the status is dispatched at once,
        // since no position change will follow.
        if (dragHelper.smoothSlideViewTo(surface, x, y)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            dispatchStatus();
        }
    }

    @Override
    public void computeScroll() {
        // Each frame moves the surface one step, which calls onViewPositionChanged; it keeps
        // requesting frames until settling ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    /**
     * Listeners are only added, never removed, and duplicates are kept.
     */
    public void addSwipeListener(SwipeListener l) {
        swipeListeners.add(l);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, this view never intercepts, so children get the touches.
        if (!swipeEnabled) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
        // shouldInterceptTouchEvent decides from the drag callbacks, taking over once a drag of
        // the surface starts.
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onTouchEvent(ev);
        }
        // The helper sees every event first; the method then returns true so the whole gesture
        // stays with this view.
        dragHelper.processTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                    // Once a drag has started, the parent is told not to intercept, so a scrolling
                    // list can't take the gesture back.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap means the finger stayed within the touch slop on both axes. A closed row
                // passes it on as an item click; an open or partly open row closes instead.
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    if (getOpenStatus() == Status.Close) {
                        performAdapterViewItemClick();
                    } else {
                        close();
                    }
                }
                break;
        }
        return true;
    }

    /** 把轻点交给所在的 AdapterView */
    private void performAdapterViewItemClick() {
        // Walks up until the parent is an AdapterView; row is then its direct child, which is the
        // view getPositionForView expects. If no AdapterView is found, nothing happens.
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> view = (AdapterView<?>) parent;
            int position = view.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                view.performItemClick(row, position, view.getItemIdAtPosition(position));
            }
        }
    }
}
