/*
 * Holds one menu entry, with a name, an int type, a string value and a list of child entries, so
 * entries nest into a tree.
 */
package com.renvarex.hxsdk.views.listbutton;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号菜单项：type 为 -1 表示未设置
 */
public class ListButtonItem {
	private String name;
	private int type = -1;
	private String value;
	/**
	 * The list is created here and has no setter, so it is never null; children are added through
	 * the list the getter returns.
	 */
	private List<ListButtonItem> sub_button_list = new ArrayList<ListButtonItem>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<ListButtonItem> getSub_button_list() {
		return sub_button_list;
	}
}
