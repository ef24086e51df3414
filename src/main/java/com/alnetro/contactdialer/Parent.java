package com.alnetro.contactdialer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One group of the contact's detail list: its title and the child rows that
 * ExpandableListAdapter shows under it.
 */
public class Parent {
	private String mTitle;
	/**
	 * Kept as passed, not copied, so later changes to the list show in the group.
	 */
	private ArrayList<HashMap<String, String>> mArrayChildren;

	public Parent(String title, ArrayList<HashMap<String, String>> arrayChildren) {
		mTitle = title;
		mArrayChildren = arrayChildren;
	}

	public String getTitle() {
		return mTitle;
	}

	public ArrayList<HashMap<String, String>> getArrayChildren() {
		return mArrayChildren;
	}
}
