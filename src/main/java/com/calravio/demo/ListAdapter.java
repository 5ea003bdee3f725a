/*
 * Backs a ListView with ListText items, building each row as a ListTextView and reusing a recycled
 * row by resetting its text style, text and image. Only clear notifies the list of changes; after
 * addItem or setListItems the caller must call notifyDataSetChanged for the view to refresh.
 */
package com.calravio.demo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListAdapter - Adapter used in ListViews
 * 
 */

public class ListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ListText> mItems;
	boolean isLargeText;

	public ListAdapter(Context c) {
		mContext = c;
		mItems = new ArrayList<ListText>();
		isLargeText = false;
	}

	public void clear() {
		mItems.clear();
		notifyDataSetChanged();
	}

	public void addItem(ListText wt) {
		mItems.add(wt);
	}

	public void setListItems(List<ListText> wti) {
		// The given list is kept by reference, so later changes the caller makes to it change the
		// adapter's items.
		mItems = wti;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public boolean areAllItemsSelectable() {
		return false;
	}

	public boolean isSelectable(int position) {
		return mItems.get(position).isSelectable();
	}

	public long getItemId(int position) {
		return position;
	}

	public void setIsLargeText(boolean isLarge) {
		isLargeText = isLarge;
	}

	public boolean getIsLargeText() {
		return isLargeText;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ListTextView ltv;
		if (convertView == null) {
			ltv = new ListTextView(mContext, mItems.get(position).getText(), mItems.get(position).getImage());
			ltv.setTextAppearance(isLargeText);
		} else {
			// Recycled rows are assumed to be ListTextViews made by this method.
			ltv = (ListTextView) convertView;
			ltv.setTextAppearance(isLargeText);
			ltv.setText(mItems.get(position).getText());
			ltv.setImage(mItems.get(position).getImage());
		}
		return ltv;
	}
}
