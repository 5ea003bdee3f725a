/*
 * Lets the user pick a wallpaper type and a transparency level. setListItems fills a single-choice
 * list from two index-aligned resource arrays: wallpaper_entry labels and wallpaper_val type
 * codes. A click converts the row position into a type code held in iWallpaper. Pressing OK stores
 * the type and transparency in Settings, then setWallpaper either finishes, opens
 * ActivityAddFromFile with request code 1, or shows a color picker; the screen closes in those
 * callbacks. onResume reloads from Settings, overwriting any selection that was not confirmed.
 */
package com.calravio.demo.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calravio.demo.ActivityAddFromFile;
import com.calravio.demo.ColorPickerDialog;
import com.calravio.demo.R;

public class ActivitySettingsWallpaper  extends Activity {

	/**
	 * Pending wallpaper type code; it reaches Settings only when OK is pressed.
	 */
	private int iWallpaper = 0;

	private ListView list;
	private SeekBar mSeekBar;
	private TextView txtLevel;
	private Button btnOk;
	private Button btnCancel;
	
	private CharSequence[] entries;
	private CharSequence[] entriesID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper);
		list = (ListView) findViewById(R.id.wallpaperList);
		txtLevel = (TextView) findViewById(R.id.txtLevel);
		mSeekBar = (SeekBar) findViewById(R.id.seekBarTR);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
	
		
		serProgres();
		setButtonsAction();
		list.setScrollingCacheEnabled(false);
		setListItems();
	}
	
	private void setButtonsAction(){
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Settings.iWallpaperType = iWallpaper;
				Settings.iTransparencyLevel = mSeekBar.getProgress();
				// Pressing OK always turns transparency on and stores the seek bar value as its
				// level.
				Settings.isTransparency  = true;
				setWallpaper(iWallpaper);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

	}

	private void setWallpaper(int wallpaperType) {
		
		switch(wallpaperType){
	    case Settings.WALLPAPER_DEAFULT:
	    	Settings.iWallpaperType = Settings.WALLPAPER_DEAFULT; 
	    	finish();
	        break;
	    case Settings.WALLPAPER_GALLERY:
	    	Intent gallery = new Intent(this,ActivityAddFromFile.class);
	    	// Request code 1 is matched in onActivityResult; the screen stays open until the
	    	// picker returns RESULT_OK.
	    	startActivityForResult(gallery,1);    	
	        break;
	    case Settings.WALLPAPER_COLOR:	
	    	showColorPicker(Settings.iColor);
	    	break;		
		}			  
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) {
		case 1:
			// Any other result leaves the screen open; the type already written to Settings on OK
			// stays as it is.
			if (resultCode == RESULT_OK) {
				Settings.iWallpaperType = Settings.WALLPAPER_GALLERY; 
				finish();
			}
			break;
		}
	}

	protected void showColorPicker(int color) {
		ColorPickerDialog mColorPicker = new ColorPickerDialog(this, color,
				new ColorPickerDialog.OnButtonClickListener() {
					// Cancelling the picker leaves Settings.iColor unchanged and the screen open.
					public void onCancel(ColorPickerDialog dialog) {

					}

					public void onOk(ColorPickerDialog dialog, int mColor) {
						Settings.iColor = mColor;
						Settings.iWallpaperType = Settings.WALLPAPER_COLOR;				
						finish();
					}
				});
		
		mColorPicker.show();
	}

	private void serProgres() {
		mSeekBar.setProgress(Settings.iTransparencyLevel);
		// The label shows the level as a percentage, for example 40 becomes "40%", and is updated
		// on every seek bar change.
		txtLevel.setText(Settings.iTransparencyLevel + "%");
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar arg0) {
				;
			}

			public void onStartTrackingTouch(SeekBar arg0) {
				;
			}

			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {				
				txtLevel.setText(arg1 + "%");
			}
		});
	}
	
	private void setListItems() {
		iWallpaper = Settings.iWallpaperType;			
		entries = this.getResources().getTextArray(R.array.wallpaper_entry);
		entriesID = this.getResources().getTextArray(R.array.wallpaper_val);
		
		list.setAdapter(new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_list_item_single_choice, entries));
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The stored type code is used directly as the row index to check.
		list.setItemChecked(iWallpaper, true);
		if (list != null) {
			list.invalidate();
		}
		updateView();
	}
	
	private void updateView(){
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {					
					setSelection(position);
				}
			});
						
	}
	
	protected void setSelection(int position) {
		// The row position is mapped through entriesID, so the stored value is the code from
		// wallpaper_val rather than the row number.
		iWallpaper  = Integer.parseInt(entriesID[position].toString());
	}
	
	@Override
	public void onConfigurationChanged(Configuration
				newConfig) {

		super.onConfigurationChanged(newConfig);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the list is filled twice on start, and
		// returning from the gallery resets the selection to the saved type.
		setListItems();
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
        // Back or Home finishes the screen without saving; the method returns false for every key.
        if((keyCode == KeyEvent.KEYCODE_BACK)||	(keyCode == KeyEvent.KEYCODE_HOME)){
        	finish();
        }
		return false;
	}
}
