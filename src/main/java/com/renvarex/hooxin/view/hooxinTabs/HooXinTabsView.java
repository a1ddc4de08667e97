/*
 * Lays out tabs in a horizontal row. addItem wraps each view in a centred LinearLayout tagged with
 * its index, gives all wrappers equal weight and marks the first view selected. One shared click
 * listener reads the tag, and if it differs from the current position it calls selecteItem and
 * then notifies the change listener with the new and previous positions. mTotalItemsCount and
 * mCurrentItemPosition are the only selection state.
 */
package com.renvarex.hooxin.view.hooxinTabs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.lang.ref.WeakReference;

public class HooXinTabsView extends FrameLayout {
    private Context context;
    private LinearLayout mItemsLayout;
    private IAnimTabsItemViewChangeListener mItemViewChangeListener;

    /**
     * Count of added tabs. It is also the tag given to the next tab and the bound that getItemView
     * checks.
     */
    private int mTotalItemsCount = 0;
    private int mCurrentItemPosition = 0;

    public HooXinTabsView(Context context) {
        this(context, null);
    }

    public HooXinTabsView(Context context, AttributeSet attributeset) {
        super(context, attributeset);
        setWillNotDraw(false);
        setPadding(0, 0, 0, 0);
        this.context = context;

        mItemsLayout = new LinearLayout(this.context);
        mItemsLayout.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        mItemsLayout.setOrientation(LinearLayout.HORIZONTAL);
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mItemsLayout.setPadding(0, 0, 0, 0);
        addView(mItemsLayout, localLayoutParams);
    }

    public int getCount() {
        return mTotalItemsCount;
    }

    private static class TabsItemViewClickListener implements OnClickListener {
        private WeakReference<HooXinTabsView> mAnimTabsViewReference = null;

        TabsItemViewClickListener(HooXinTabsView animTabsView) {
            mAnimTabsViewReference = new WeakReference<>(animTabsView);
        }

        //切换ItemView
        public void onClick(View view) {
            if (mAnimTabsViewReference != null) {
                // The tag set in addItem is the tab's index; for example, the third added tab
                // carries 2.
                int clickItemPosition = (Integer) view.getTag();
                int currentSeletedItemPosition;
                currentSeletedItemPosition = mAnimTabsViewReference.get().getCurrentItemPosition();

                // Tapping the tab that is already selected does nothing and fires no callback.
                if (currentSeletedItemPosition != clickItemPosition) {
                    if (mAnimTabsViewReference.get() != null) {
                        // Selection changes before the listener runs, so getCurrentItemPosition
                        // inside onChange already returns the new position.
                        mAnimTabsViewReference.get().selecteItem(clickItemPosition);
                        if (mAnimTabsViewReference.get().mItemViewChangeListener != null) {
                            mAnimTabsViewReference.get().mItemViewChangeListener.onChange(mAnimTabsViewReference.get(), clickItemPosition ,currentSeletedItemPosition);
                        }
                    }
                } else {
                    return;
                }
            }
            return;
        }
    }

    /**
     * 手动设置选中某项itemview
     */
    public void selecteItem(int selectePosition, boolean isAnimate) {
        // Clears the selected state on the old item view, sets it on the new one, and redraws.
        // Selecting the current position does nothing.
        if (mCurrentItemPosition != selectePosition) {
            getItemView(mCurrentItemPosition).setSelected(false);
            mCurrentItemPosition = selectePosition;
            getItemView(mCurrentItemPosition).setSelected(true);
            invalidate();
        }
    }

    public void selecteItem(int itemPosition) {
        selecteItem(itemPosition, true);
    }

    /**
     * 切换tab 时调用的回调函数
     */
    public interface IAnimTabsItemViewChangeListener {
        void onChange(HooXinTabsView tabsView, int position,int previous);
    }


    /**
     * 设置切换tab 时调用的回调函数
     *
     * @param listener 外部调用
     */
    public void setOnAnimTabsItemViewChangeListener(IAnimTabsItemViewChangeListener listener) {
        mItemViewChangeListener = listener;
    }

    /**
     * This one instance serves every tab wrapper and tells them apart only by their tags.
     */
    private OnClickListener mItemClickListener = new TabsItemViewClickListener(this);

    /**
     * 向Tabs里添加一个子view
     *
     * @param view 需要添加的子view
     */
    public void addItem(View view) {
        LinearLayout viewGroup = new LinearLayout(context);
        // The tag is set before the count goes up, so tabs are numbered 0, 1, 2 in the order they
        // are added.
        viewGroup.setTag(mTotalItemsCount);
        viewGroup.setGravity(Gravity.CENTER);
        if (mTotalItemsCount == 0) {
            // Only the first view starts selected, which matches mCurrentItemPosition starting at
            // 0.
            view.setSelected(true);
        }

        mTotalItemsCount++;

        viewGroup.setOnClickListener(mItemClickListener);
        viewGroup.setPadding(0, 0, 0, 0);
        viewGroup.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Equal weights of 1.0 in the horizontal row give every tab wrapper an equal share of the
        // width.
        mItemsLayout.addView(viewGroup, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1.0F));
    }

    public int getCurrentItemPosition() {
        return mCurrentItemPosition;
    }

    public View getItemView(int itemPosition) {
        if (itemPosition >= 0 && itemPosition < mTotalItemsCount) {
            // Each row child is a wrapper built in addItem, and its first child is the caller's
            // view. Positions out of range return null.
            return ((ViewGroup) mItemsLayout.getChildAt(itemPosition)).getChildAt(0);
        } else {
            return null;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }
}
