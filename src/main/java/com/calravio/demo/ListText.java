/*
 * Holds one list row's text, image resource id, optional database id and a nearest flag, plus a
 * selectable flag that starts true and that ListAdapter.isSelectable reads.
 */
package com.calravio.demo;

/**
 * ListText - An item shown in a ListAdapter.
 * 
 */

public class ListText {
	private String mText = "";
	private boolean mSelectable = true;
	int mImg;
	private Long mDbID;
	boolean isNearest;

	public ListText(String text, int imgItem, Long dbID) {
		mImg = imgItem;
		mText = text;
		mDbID = dbID;
	}
	/**
	 * The three-argument form leaves isNearest false; mDbID may be null since it is a boxed Long.
	 */
	public ListText(String text, int imgItem, Long dbID, boolean _isNearest) {
		mImg = imgItem;
		mText = text;
		mDbID = dbID;
		isNearest = _isNearest;
	}
	

	public boolean isSelectable() {
		return mSelectable;
	}

	public void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public String getText() {
		return mText;
	}

	public void setText(String text) {
		mText = text;
	}

	public void setImage(int imgItem) {
		mImg = imgItem;
	}

	public int getImage() {
		return mImg;
	}

	public Long getItemId() {
		return mDbID;
	}
	
	public boolean getIsNearest(){
		return isNearest;
	}
}
