/*
 * Wraps the given adapter in MenuAdapter, which wraps each row in a MenuRow that holds the content
 * with a LinearLayout of menu buttons beside it. Touch handling first decides whether a gesture is
 * vertical or horizontal. A horizontal gesture on a MenuRow moves that row's content and menu
 * together by translationX, cancelling the list's own handling of the gesture. On release, the row
 * snaps fully open or closed. Only one row stays tracked: touching another row slides the previous
 * one shut.
 */
package com.renvarex.hooxin.view.hooxinSwipeListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

/**
 * 可左滑出菜单的 ListView。设置的适配器被包装：每行外面套一层，右侧放 SwipeMenuCreator 为该行生成的菜单按钮；
 * 行位置与原适配器相同。点菜单按钮回调 OnMenuItemClickListener，返回 false 时收起菜单。
 */
public class SwipeMenuListView extends ListView {

    /**
     * The direction lock for the current gesture; it is set once per gesture by touchMove and
     * reset on ACTION_DOWN.
     */
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_X = 1;
    private static final int TOUCH_Y = 2;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int touchState;
    /**
     * The row under the last ACTION_DOWN, or null when the touch missed every MenuRow.
     */
    private MenuRow touchRow;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is passed through unwrapped.
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    private void touchDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        touchState = TOUCH_NONE;
        // pointToPosition minus the first visible position gives a child index; for a miss
        // (INVALID_POSITION) the index is out of range, getChildAt returns null and no row is
        // tracked.
        View row = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
        MenuRow newRow = row instanceof MenuRow ? (MenuRow) row : null;
        // Starting a touch on a different row, or on none, slides the previously tracked row
        // closed.
        if (touchRow != null && touchRow != newRow) {
            touchRow.slideTo(0);
        }
        touchRow = newRow;
        if (touchRow != null) {
            // The drag continues from where the row already is. Example: a row open at -200
            // dragged 50px right ends at -150.
            touchRow.startOffset = touchRow.offset;
        }
    }

    /** @return 是否在横向滑动 */
    private boolean touchMove(MotionEvent ev) {
        if (touchState == TOUCH_NONE) {
            // Vertical movement is tested first, so if both axes pass the slop on the same event
            // the gesture counts as a scroll.
            if (Math.abs(ev.getY() - downY) > touchSlop) {
                touchState = TOUCH_Y;
            } else if (Math.abs(ev.getX() - downX) > touchSlop) {
                touchState = TOUCH_X;
            }
        }
        // Without a tracked row, horizontal movement still locks the direction but isn't treated
        // as a swipe.
        return touchState == TOUCH_X && touchRow != null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDown(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && touchMove(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (touchMove(ev)) {
                    // The row is positioned from the start offset plus the total finger travel,
                    // not by accumulated deltas; setOffset clamps the result.
                    touchRow.setOffset(touchRow.startOffset + (int) (ev.getX() - downX));
                    cancelListTouch(ev);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchState == TOUCH_X && touchRow != null) {
                    // 拉出一半以上就打开
                    touchRow.slideTo(-touchRow.offset * 2 > touchRow.menuView.getWidth() ? -touchRow.menuView.getWidth() : 0);
                    cancelListTouch(ev);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 横向滑动时不让 ListView 当作点击或滚动 */
    private void cancelListTouch(MotionEvent ev) {
        // Sends a CANCEL copy to ListView's own handler so it drops pending clicks, long presses
        // or scrolling; the copy is recycled after use.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    /** 一行：内容在左，菜单在右侧屏外，整体按 offset 左移 */
    private class MenuRow extends FrameLayout {
        final View contentView;
        final LinearLayout menuView;
        SwipeMenu menu;
        int position;
        int offset;
        int startOffset;

        MenuRow(View contentView) {
            super(SwipeMenuListView.this.getContext());
            this.contentView = contentView;
            menuView = new LinearLayout(getContext());
            addView(contentView);
            addView(menuView);
        }

        /**
         * Rebuilds the buttons from scratch. Each click listener reads the position field when
         * clicked, so a recycled row reports its current position.
         */
        void setMenu(final SwipeMenu menu) {
            this.menu = menu;
            menuView.removeAllViews();
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(item.getTitle());
                button.setTextColor(item.getTitleColor());
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                button.setBackgroundDrawable(item.getBackground());
                final int index = i;
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, or when the listener returns false, the row closes;
                        // returning true leaves it open.
                        if (onMenuItemClickListener == null || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            slideTo(0);
                        }
                    }
                });
                menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // Resets the offset; before the first measure the menu width is 0, so any offset
            // clamps to 0.
            setOffset(0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The row takes its height from the content. The menu is measured with unspecified
            // width, so it is as wide as its buttons' widths added up, and its height is exactly
            // the content's height.
            measureChild(contentView, widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), contentView.getMeasuredHeight());
            menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(contentView.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int w = getMeasuredWidth();
            contentView.layout(0, 0, w, contentView.getMeasuredHeight());
            menuView.layout(w, 0, w + menuView.getMeasuredWidth(), menuView.getMeasuredHeight());
        }

        void setOffset(int offset) {
            // Clamps to the range from -menu width to 0, using the last measured width.
            this.offset = Math.max(-menuView.getMeasuredWidth(), Math.min(0, offset));
            contentView.setTranslationX(this.offset);
            menuView.setTranslationX(this.offset);
        }

        void slideTo(int target) {
            // The offset field takes the target at once while the views animate toward it, so
            // later drags start from the target. No clamping is applied here.
            offset = target;
            contentView.animate().translationX(target);
            menuView.animate().translationX(target);
        }
    }

    /** 包装原适配器，为每行加上菜单 */
    private class MenuAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is reused only if the wrapped adapter fills in the same content view; any
            // other returned view gets a fresh MenuRow.
            MenuRow row;
            if (convertView == null) {
                row = new MenuRow(adapter.getView(position, null, parent));
            } else {
                row = (MenuRow) convertView;
                View content = adapter.getView(position, row.contentView, parent);
                if (content != row.contentView) {
                    row = new MenuRow(content);
                }
            }
            int viewType = adapter.getItemViewType(position);
            // The menu is rebuilt only when the row has none or its view type differs; otherwise
            // the existing buttons stay and the row is just closed, so a recycled view never shows
            // up already open.
            if (row.menu == null || row.menu.getViewType() != viewType) {
                SwipeMenu menu = new SwipeMenu(viewType);
                if (menuCreator != null) {
                    menuCreator.create(menu);
                }
                row.setMenu(menu);
            } else {
                row.setOffset(0);
            }
            // Set on every bind, because button clicks report this field.
            row.position = position;
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }
}
