/*
 * Writes tagged log lines to a file, and also to logcat while Singleton.isDebug() is true, through
 * one shared instance that the static d, w and e calls forward to. The constructor opens a fresh
 * file under the given path and registers itself only after that succeeds. If opening fails, it
 * closes and stays unregistered. With a null path it registers without a file, so messages reach
 * only logcat.
 */
package com.calravio.demo.utils;

import android.util.Log;

import com.calravio.demo.CoreSettings;
import com.calravio.demo.Singleton;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class Logger {

	private static String _TAG = "Logger";
	
	/**
	 * This is set only at the end of a constructor that did not fail.
	 */
	private static Logger mSingleton = null;
	
	private String mLogFile = null;
	private File mLogger = null;
	private FileWriter mFileOut = null;
	
	
	/**
	 * The static d, w and e calls do nothing until a Logger constructor has registered itself,
	 * so earlier messages are dropped.
	 */
	public static void d(String strTag, String strData)
	{
		if (mSingleton != null)
		{
			mSingleton.dd(strTag, strData);
		}
	}
	
	public static void w(String strTag, String strData)
	{
		if (mSingleton != null)
		{
			mSingleton.ww(strTag, strData);
		}
	}
	
	public static void e(String strTag, String strData)
	{
		if (mSingleton != null)
		{
			mSingleton.ee(strTag, strData);
		}
	}
	
	
	public Logger(String strPath)
	{
		if (strPath != null)
		{
			Log.d(_TAG, "Logger.Logger() started with path: " + strPath);
			mLogFile = FSUtils.appendFileName(strPath, CoreSettings.STR_LOGGER_FILE);
			if (mLogFile == null)
			{
				Log.e(_TAG, "Logger(): invalid path!");
				close();
				return;
			}
			mLogger = new File(mLogFile);
			if (mLogger.isDirectory() == true)
			{
				Log.e(_TAG, "Logger(): the target is folder!");
				close();
				return;
			}
			
			try
			{
				// mkdirs runs on the log path itself. The delete below then removes an existing
				// log, or an empty folder left at that path, so each run starts with a new empty
				// file.
				mLogger.mkdirs();
			}
			catch(SecurityException ex)
			{
				Log.w(_TAG, "mkdirs(): " + ex.getMessage());
			}
			
			try
			{
				if (mLogger.exists() == true)
				{
					mLogger.delete();
				}
				
				mLogger.createNewFile();
				mFileOut = new FileWriter(mLogger);
			}
			catch (IOException ex)
			{
				Log.e(_TAG, "Logger(): error creating the log file!");
				close();
				return;
			}			
		}
		mSingleton = this;
		d(_TAG, "========================================================================");
		d(_TAG, "Logger ready!");
		d(_TAG, "========================================================================");
	}
	
	
	public void dd(String strTag, String strData)
	{
		if (Singleton.isDebug())
		{
			// All three levels go to logcat at debug level; only the D, W or E prefix in the file
			// tells them apart.
			Log.d(strTag, strData);
		}
		
		if (mFileOut != null)
		{
			try
			{
				mFileOut.write("D: " + strTag + ": " + strData + "\n");
				// Flushing after every line keeps the file complete up to the last message if the
				// process dies, at the cost of one disk write per message.
				mFileOut.flush();
			}
			catch (IOException ex)
			{
				Log.e(_TAG, "d() - Error to write: " + ex.getMessage());
			}
		}
	}
	
	public void ww(String strTag, String strData)
	{
		if (Singleton.isDebug())
		{
			Log.d(strTag, strData);
		}
		
		if (mFileOut != null)
		{
			try
			{
				mFileOut.write("W: " + strTag + ": " + strData + "\n");
				mFileOut.flush();
			}
			catch (IOException ex)
			{
				Log.e(_TAG, "w() - Error to write: " + ex.getMessage());
			}
		}
	}
	
	public void ee(String strTag, String strData)
	{
		if (Singleton.isDebug())
		{
			Log.d(strTag, strData);
		}
		
		if (mFileOut != null)
		{
			try
			{
				mFileOut.write("E: " + strTag + ": " + strData + "\n");
				mFileOut.flush();
			}
			catch (IOException ex)
			{
				Log.e(_TAG, "e() - Error to write: " + ex.getMessage());
			}
		}
	}
	
	
	public void close()
	{
		if (mFileOut != null)
		{
			try
			{
				mFileOut.flush();
				mFileOut.close();
			}
			catch (IOException ex)
			{
				Log.e(_TAG, "close(): " + ex.getMessage());
			}
		}
		
		// The fields are cleared even if closing failed, so later dd, ww and ee calls skip the
		// file. Static calls still reach this instance if it was registered.
		mFileOut = null;
		mLogger = null;
		mLogFile = null;
	}
}
