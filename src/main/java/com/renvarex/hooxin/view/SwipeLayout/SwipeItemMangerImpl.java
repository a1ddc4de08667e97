/*
 * Keeps two sets that all rows share: the positions taken to be open, and every SwipeLayout that
 * has been shown. Each layout carries a PositionListener, stored as a tag under the layout's own
 * id. The listener updates the open set on swipes and tells openItem and closeItem which position
 * the layout now shows. Recycled rows are moved to their new position through updateConvertView,
 * which also opens or closes the layout to match the set.
 */
package com.renvarex.hooxin.view.SwipeLayout;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 记录列表中哪些行是打开的。Single 模式下同时只开一行：一行打开时关上其他行。
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

    public enum Mode {
        Single, Multiple
    }

    private final BaseAdapter adapter;
    private Mode mode = Mode.Single;
    /**
     * Positions are stored instead of views, so the open state survives row recycling.
     */
    private final Set<Integer> openPositions = new HashSet<Integer>();
    /**
     * Layouts leave this set only through removeShownLayouts, so it holds every row view the list
     * has used until then.
     */
    private final Set<SwipeLayout> shownLayouts = new HashSet<SwipeLayout>();

    /**
     * @param adapter 须实现 SwipeAdapterInterface
     */
    public SwipeItemMangerImpl(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    /** 新建的行：挂上记录开合的监听 */
    public void initialize(View target, int position) {
        SwipeLayout layout = findLayout(target, position);
        PositionListener listener = new PositionListener(position);
        layout.addSwipeListener(listener);
        // The listener is stored under the layout's own id, a resource id as keyed setTag
        // requires; positionOf and updateConvertView read it back from there.
        layout.setTag(layout.getId(), listener);
        shownLayouts.add(layout);
    }

    /** 复用的行：改成新的位置（原位置的行已不在，不再算打开） */
    public void updateConvertView(View target, int position) {
        SwipeLayout layout = findLayout(target, position);
        PositionListener listener = (PositionListener) layout.getTag(layout.getId());
        // The old position is dropped from the open set first; for example, an open row at 3
        // reused for 10 leaves 3 closed when it scrolls back.
        openPositions.remove(listener.position);
        listener.position = position;
        shownLayouts.add(layout);
        // The layout is then opened or closed to match the set, because a recycled view still
        // shows the state of its previous position.
        if (openPositions.contains(position)) {
            layout.open();
        } else {
            layout.close();
        }
    }

    private SwipeLayout findLayout(View target, int position) {
        return (SwipeLayout) target.findViewById(((SwipeAdapterInterface) adapter).getSwipeLayoutResourceId(position));
    }

    private static int positionOf(SwipeLayout layout) {
        return ((PositionListener) layout.getTag(layout.getId())).position;
    }

    private class PositionListener implements SwipeLayout.SwipeListener {
        int position;

        PositionListener(int position) {
            this.position = position;
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            // In Single mode a swipe-open clears the set and closes every other shown layout, and
            // those layouts' onClose callbacks may remove further positions.
            if (mode == Mode.Single) {
                openPositions.clear();
                closeAllExcept(layout);
            }
            openPositions.add(position);
        }

        @Override
        public void onClose(SwipeLayout layout) {
            openPositions.remove(position);
        }
    }

    @Override
    public void openItem(int position) {
        if (mode == Mode.Single) {
            // Clearing here only forgets other positions; unlike a swipe-driven onOpen, it does
            // not close the other layouts.
            openPositions.clear();
        }
        openPositions.add(position);
        for (SwipeLayout layout : shownLayouts) {
            // Only layouts showing this position react; if none is visible, the set still opens
            // the row the next time it is bound.
            if (positionOf(layout) == position) {
                layout.open();
            }
        }
    }

    @Override
    public void closeItem(int position) {
        openPositions.remove(position);
        for (SwipeLayout layout : shownLayouts) {
            if (positionOf(layout) == position) {
                layout.close();
            }
        }
    }

    @Override
    public void closeAllExcept(SwipeLayout layout) {
        for (SwipeLayout shown : shownLayouts) {
            if (shown != layout) {
                shown.close();
            }
        }
    }

    @Override
    public boolean isOpen(int position) {
        return openPositions.contains(position);
    }

    @Override
    public List<Integer> getOpenItems() {
        return new ArrayList<Integer>(openPositions);
    }

    @Override
    public List<SwipeLayout> getOpenLayouts() {
        List<SwipeLayout> layouts = new ArrayList<SwipeLayout>();
        for (SwipeLayout layout : shownLayouts) {
            // Reads each layout's live status rather than the position set, so this can differ
            // from getOpenItems.
            if (layout.getOpenStatus() == SwipeLayout.Status.Open) {
                layouts.add(layout);
            }
        }
        return layouts;
    }

    @Override
    public void setMode(Mode mode) {
        this.mode = mode;
        // Changing the mode forgets every open position but leaves the layouts as they are.
        openPositions.clear();
    }

    @Override
    public Mode getMode() {
        return mode;
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        shownLayouts.remove(layout);
    }
}
