/*
 * Links ListView row recycling to the open-state tracking in SwipeItemMangerImpl. getView is
 * final, so every row passes through it. It registers a newly built row with the manager, or moves
 * a recycled row to its new position, before fillValues runs. Every SwipeItemMangerInterface
 * method just forwards to the one manager created with this adapter.
 */
package com.renvarex.hooxin.view.SwipeLayout;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 行里带 SwipeLayout 的列表适配器。子类给出行的 SwipeLayout id、新建行（generateView）和填充行（fillValues）。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeItemMangerInterface, SwipeAdapterInterface {

    /**
     * Built in the field initializer with this, so the manager's cast to SwipeAdapterInterface
     * succeeds for every subclass.
     */
    protected SwipeItemMangerImpl mItemManger = new SwipeItemMangerImpl(this);

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            v = generateView(position, parent);
            // initialize must run only for new rows because it adds a swipe listener each time;
            // recycled rows go to updateConvertView instead.
            mItemManger.initialize(v, position);
        } else {
            mItemManger.updateConvertView(v, position);
        }
        // fillValues runs after the manager has opened or closed the row, so it sees the state for
        // the row's new position.
        fillValues(position, v);
        return v;
    }

    @Override
    public void openItem(int position) {
        mItemManger.openItem(position);
    }

    @Override
    public void closeItem(int position) {
        mItemManger.closeItem(position);
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        mItemManger.closeAllExcept(layout);
    }

    @Override
    public boolean isOpen(int position) {
        return mItemManger.isOpen(position);
    }

    @Override
    public List<Integer> getOpenItems() {
        return mItemManger.getOpenItems();
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        return mItemManger.getOpenLayouts();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mItemManger.removeShownLayouts(layout);
    }

    @Override
    public void setMode(SwipeItemMangerImpl.Mode mode) {
        mItemManger.setMode(mode);
    }

    @Override
    public SwipeItemMangerImpl.Mode getMode() {
        return mItemManger.getMode();
    }
}
