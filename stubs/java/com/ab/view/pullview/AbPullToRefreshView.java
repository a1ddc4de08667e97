// Stand-in for AndBase's AbPullToRefreshView: pull down at the top to refresh, pull up at the bottom to load more.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class AbPullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(AbPullToRefreshView view);
    }

    public interface OnFooterLoadListener {
        void onFooterLoad(AbPullToRefreshView view);
    }

    private final AbListViewHeader headerView;
    private final TextView footerView;
    private View target;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = true;
    private boolean busy;
    private float downY;
    private int pull; // 1 pulling down at the top, -1 pulling up at the bottom
    private OnHeaderRefreshListener headerRefreshListener;
    private OnFooterLoadListener footerLoadListener;

    public AbPullToRefreshView(Context context) {
        this(context, null);
    }

    public AbPullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerView = new AbListViewHeader(context);
        headerView.setVisibility(GONE);
        addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // A plain text row; AndBase uses its own footer view here, with a progress bar beside the
        // text.
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setText("正在加载...");
        footerView.setPadding(0, headerView.getTipsTextview().getPaddingTop(), 0, headerView.getTipsTextview().getPaddingBottom());
        footerView.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (target == null || child instanceof AdapterView || child instanceof ScrollView) {
                target = child;
            }
        }
        if (target != null) {
            // the content takes the height the header and footer leave
            LayoutParams lp = (LayoutParams) target.getLayoutParams();
            lp.height = 0;
            lp.weight = 1;
        }
        addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !busy && target != null) {
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && pullRefreshEnable && !target.canScrollVertically(-1)) {
                pull = 1;
            } else if (dy < -slop && loadMoreEnable && !target.canScrollVertically(1)) {
                pull = -1;
            }
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pull == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int threshold = headerView.getTipsTextview().getPaddingTop() * 4;
            float dy = ev.getY() - downY;
            // The refresh or load is chosen only when the finger lifts; nothing on screen follows
            // the drag, unlike AndBase, where the header or footer tracks the finger.
            if (pull > 0 && dy >= threshold) {
                headerRefreshing();
            } else if (pull < 0 && -dy >= threshold) {
                footerLoading();
            }
            pull = 0;
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pull = 0;
        }
        return true;
    }

    /** Shows the header in its refreshing state and calls the header refresh listener. */
    public void headerRefreshing() {
        busy = true;
        // The header appears only now, at full size; AndBase's header slides in during the pull
        // and shows its pull and release states before refreshing.
        headerView.setVisibility(VISIBLE);
        if (headerRefreshListener != null) {
            headerRefreshListener.onHeaderRefresh(this);
        }
    }

    /** Shows the footer in its loading state and calls the footer load listener. */
    public void footerLoading() {
        busy = true;
        footerView.setVisibility(VISIBLE);
        if (footerLoadListener != null) {
            footerLoadListener.onFooterLoad(this);
        }
    }

    public void onHeaderRefreshFinish() {
        headerView.setVisibility(GONE);
        busy = footerView.getVisibility() == VISIBLE;
    }

    public void onFooterLoadFinish() {
        footerView.setVisibility(GONE);
        busy = headerView.getVisibility() == VISIBLE;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        headerRefreshListener = listener;
    }

    public void setOnFooterLoadListener(OnFooterLoadListener listener) {
        footerLoadListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setLoadMoreEnable(boolean enable) {
        loadMoreEnable = enable;
    }

    public AbListViewHeader getHeaderView() {
        return headerView;
    }
}
