/*
 * Declares operations for swipe items, keyed by position or SwipeLayout: opening and closing them,
 * listing the open positions and layouts, and getting or setting a SwipeItemMangerImpl.Mode.
 */
package com.renvarex.hooxin.view.SwipeLayout;

import java.util.List;

public interface SwipeItemMangerInterface {

    public void openItem(int position);

    public void closeItem(int position);

    public void closeAllExcept(SwipeLayout layout);

    public boolean isOpen(int position);

    public List<Integer> getOpenItems();

    public List<SwipeLayout> getOpenLayouts();

    public void setMode(SwipeItemMangerImpl.Mode mode);

    public SwipeItemMangerImpl.Mode getMode();

    public void removeShownLayouts(SwipeLayout layout);
}
