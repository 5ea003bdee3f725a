package com.calravio.demo.settings;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

/**
 * A preference whose dialog is a SeekBar from 0 to max. OK takes the bar's value as the progress,
 * then calls the change listener, which reads it with getProgress().
 */
public class SeekBarPreference extends DialogPreference {

	private int iMax = 100;
	private int iProgress = 0;
	private SeekBar mSeekBar = null;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMax(int max) {
		iMax = max;
	}

	public void setProgress(int progress) {
		iProgress = progress;
	}

	public int getProgress() {
		return iProgress;
	}

	@Override
	protected View onCreateDialogView() {
		mSeekBar = new SeekBar(getContext());
		mSeekBar.setMax(iMax);
		mSeekBar.setProgress(iProgress);
		return mSeekBar;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (positiveResult) {
			iProgress = mSeekBar.getProgress();
			callChangeListener(iProgress);
		}
	}
}
