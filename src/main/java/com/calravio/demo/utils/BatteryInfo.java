/*
 * Reports the battery charge as a percentage, read once from the battery-changed broadcast that
 * the constructor subscribes to; the value is -1 until that broadcast arrives or if the broadcast
 * lacks usable values.
 */
package com.calravio.demo.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryInfo {
	
	private static String _TAG = "BatteryInfo";
	
	private Context mContext= null;
	private int iLevel = -1;
	
	
	public BatteryInfo(Context ctx)
	{
		mContext = ctx;
		iLevel = -1;
				
		initBatteryReceiver();
	}
	
	
	/**
	 * The value is not refreshed after the first reading; build a new instance to get a fresh one.
	 */
	public int getBatteryLevel()
	{
		return iLevel;
	}
	
	
	// reads the battery level once, then unregisters itself
	private void initBatteryReceiver() 
	{	
		BroadcastReceiver batteryLevelReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) 
			{
				context.unregisterReceiver(this);
				
				int rawlevel = intent.getIntExtra("level", -1);
				int scale = intent.getIntExtra("scale", -1);
				iLevel = -1;
				if (rawlevel >= 0 && scale > 0) 
				{
					// Integer division truncates the percentage, e.g. level 45 of scale 50 gives
					// 90, and 1 of 3 gives 33.
					iLevel = (rawlevel * 100) / scale;
				}
				
				Logger.d(_TAG, "Battery level: " + Integer.toString(iLevel));
			}
		};
		
		IntentFilter batteryLevelFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		mContext.registerReceiver(batteryLevelReceiver, batteryLevelFilter);
	}
}
