/*
 * Sorts SortModel entries with "$" first, "#" next, and the rest by case-insensitive comparison of
 * their sort letters. Two "$" entries or two "#" entries compare equal.
 */
package com.renvarex.hooxin.view.hooxinSwipeListView;

import com.renvarex.hxsdk.bean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals("$")) {
			return o2.getSortLetters().equals("$") ? 0 : -1;
		} else if (o2.getSortLetters().equals("$")) {
			return 1;
		} else if (o1.getSortLetters().equals("#")) {
			return o2.getSortLetters().equals("#") ? 0 : -1;
		} else if (o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareToIgnoreCase(o2.getSortLetters());
		}
	}

}
