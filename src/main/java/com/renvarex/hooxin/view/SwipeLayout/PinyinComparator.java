/*
 * Orders SortModel entries by sort letters: equal letters tie, "$" comes before everything else,
 * then "#", and all other letters compare alphabetically ignoring case.
 */
package com.renvarex.hooxin.view.SwipeLayout;

import com.renvarex.hxsdk.bean.SortModel;

import java.util.Comparator;

public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("$")) {
			return -1;
		} else if (o2.getSortLetters().equals("$")) {
			return 1;
		} else if (o1.getSortLetters().equals("#")) {
			return -1;
		} else if (o2.getSortLetters().equals("#")) {
			return 1;
		} else {
			return o1.getSortLetters().compareToIgnoreCase(o2.getSortLetters());
		}
	}

}
