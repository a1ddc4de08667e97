package com.renvarex.hooxin.view.SwipeLayout;

/**
 * Adapters implement this so that each row position can name its own swipe layout resource.
 */
public interface SwipeAdapterInterface {

    /**
     * return the swipe layout resource id for the given position.
     */
	int getSwipeLayoutResourceId(int position);


}
