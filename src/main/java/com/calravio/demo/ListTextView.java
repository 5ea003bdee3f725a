package com.calravio.demo;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ListTextView - Class with TextView specific for Lists
 * 
 */

public class ListTextView extends LinearLayout {

	private TextView mText;
	private ImageView mImage;

	/**
	 * Creates no child views, so setText, setImage and setTextAppearance need the three-argument
	 * constructor.
	 */
	public ListTextView(Context context) {
		super(context);
	}

	/**
	 * @param context
	 *            The context the view is running in, through which it can
	 *            access the current theme, resources, etc.
	 * @param text
	 *            text which the view should be cotained in the ListTextView
	 * @param itemImage
	 *            image which the view should be cotained in the ListTextView.
	 */
	public ListTextView(Context context, String text, int itemImage) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);

		/** Image */
		mImage = new ImageView(context);
		mImage.setImageResource(itemImage);
		addView(mImage, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		/** Text */
		mText = new TextView(context);
		mText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		mText.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		mText.setTypeface(Typeface.SANS_SERIF);
		// Padding is in raw pixels, not dp.
		mText.setPadding(15, 0, 15, 0);
		mText.setText(text);
		// The text fills the row height, so CENTER_VERTICAL lines it up with the image.
		addView(mText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Method (set) for setting string which should be set to TextView.
	 * 
	 * @param words
	 *            text which should be set to TextView
	 */
	public void setText(String words) {
		mText.setText(words);
	}

	/**
	 * Method (set) for setting image which should be set to ImageView.
	 * 
	 * @param img
	 *            image which should be set to ImageView
	 */
	public void setImage(int img) {
		mImage.setImageResource(img);
	}

	/**
	 * Switches between the platform large and medium text styles; the constructor starts with
	 * large.
	 */
	public void setTextAppearance(boolean isLarge) {
		if (isLarge)
			mText.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		else
			mText.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
	}
}
