/*
 * Base class for rows sorted by pinyin initial. AbDBHelper.getColumnFields walks the superclass
 * chain, so every entity table built from a subclass gets the sortName and sortLetters columns. A
 * subclass field with the same column name takes their place.
 */
package com.renvarex.hxsdk.bean;

import com.renvarex.hxsdk.db.Column;

import java.io.Serializable;

/**
 * 按拼音排序的条目基类。sortLetters 为 "A"-"Z"、非字母的 "#" 或置顶的 "$"。
 */
@SuppressWarnings("serial")
public class SortModel implements Serializable {

	@Column(name = "sortName")
	protected String sortName;

	@Column(name = "sortLetters")
	protected String sortLetters;

	/** 界面用，不入库 */
	private boolean sortFilter;
	private boolean editor;

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public boolean isSortFilter() {
		return sortFilter;
	}

	public void setSortFilter(boolean sortFilter) {
		this.sortFilter = sortFilter;
	}

	public boolean isEditor() {
		return editor;
	}

	public void setEditor(boolean editor) {
		this.editor = editor;
	}
}
