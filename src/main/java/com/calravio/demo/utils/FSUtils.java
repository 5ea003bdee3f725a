/*
 * Small file-system helpers: joining a folder path and a file name with one separator between
 * them, and getting the current time as a Timestamp.
 */
package com.calravio.demo.utils;

import android.util.Log;

import com.calravio.demo.CoreSettings;

import java.sql.Timestamp;

public class FSUtils {
	
	private static String _TAG = "FSUtils";

	
	// append file to the path
	public static String appendFileName(String strPath, String strFileName)
	{
		
		String strRes = null;
		if (strPath == null || strPath.length() < 1)
		{
			Log.w(_TAG, "appendFileName(): Invalid path!");
			return null;
		}
		
		if (strFileName == null || strFileName.length() < 1)
		{
			Log.w(_TAG, "appendFileName(): Invalid file name!");
			return null;
		}
		
		strRes = strPath;
		char chLastChar = strPath.charAt(strPath.length() - 1);
		// The separator is added only when the path does not already end with one, so it never
		// appears twice at the join.
		if (chLastChar != CoreSettings.CH_FOLDER_SEPARATOR)
		{
			strRes += CoreSettings.CH_FOLDER_SEPARATOR;
		}
		
		strRes += strFileName;
		
		return strRes;
	}
	
	
	// return [now]
	public static Timestamp getNow()
	{		
		return new Timestamp(System.currentTimeMillis());
	}
}
