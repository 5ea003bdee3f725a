/*
 * Asks the system for a PNG image as soon as the activity is created, using an ACTION_GET_CONTENT
 * picker, then turns the returned content Uri into a file system path through the media provider.
 * A resolved path goes into Settings.strWallpaperPath and RESULT_OK is set before finishing. A
 * cancelled pick or a path that cannot be resolved finishes without setting a result.
 */
package com.calravio.demo;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.calravio.demo.settings.Settings;

public class ActivityAddFromFile extends Activity {
	private String imageFilePath;
	/**
	 * Request code that routes the picker's reply to the matching case in onActivityResult.
	 */
	private final int Get_IMAGE = 1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
       
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("image/png");
        startActivityForResult(i, Get_IMAGE);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		switch (requestCode) { 
		case Get_IMAGE:
			if(resultCode == RESULT_OK){  
				Uri selectedImageUri = data.getData();
				imageFilePath = getPath(selectedImageUri);
				// A null path leaves strWallpaperPath unchanged, and the caller receives the
				// default cancelled result.
				if(imageFilePath == null)
				{
					finish();
				}
				else
				{
					Settings.strWallpaperPath = imageFilePath;					
					setResult(RESULT_OK);
					finish();
				}
			}
			else
			{
				finish();
			}
			break;
		}
    }
	
	/**
	 * Reads the media provider's DATA column, a file system path, from the first row; returns null
	 * when the query gives no cursor, no row or no DATA column.
	 */
	private String getPath(Uri selectedImageUri) {
		String largeImagePath = null;
		String[] projection = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(selectedImageUri, projection,null, null, null);
	    if(cursor!=null)
	    {	    	
	    	int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	    	if(column_index >= 0 && cursor.moveToFirst())
	    		largeImagePath  = cursor.getString(column_index);	    	
	    }
		return largeImagePath;
		
	}
	
}
