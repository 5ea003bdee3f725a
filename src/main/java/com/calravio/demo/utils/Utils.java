/*
 * Static helpers that decode image files at reduced resolution for previews, turn raw measurements
 * into display strings, and launch an email chooser. The formatters read unit choices from static
 * fields in Settings each time they are called, so output follows the current settings without any
 * cached state. Distance and acceleration pass through decimal for two-place rounding, while
 * convertSpeed rounds itself and uses lookup tables in Constants.
 */
package com.calravio.demo.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.calravio.demo.settings.Settings;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Utils {

	
	/**
	 * Decodes twice: a bounds-only pass reads the file's dimensions without allocating pixels,
	 * then a real decode uses the derived sample size. Returns null when the file cannot be
	 * decoded; PREVIEW_W and PREVIEW_H must be nonzero or the integer division throws.
	 */
	public static Drawable getDrawableFromFile(String strImgPath, final int PREVIEW_W, final int PREVIEW_H){
	    Drawable mDrawable = null;
		int inSample_w, inSample_h;
	    BitmapFactory.Options	optionsSize = new BitmapFactory.Options();
	    optionsSize.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(strImgPath, optionsSize);
		inSample_w = optionsSize.outWidth / PREVIEW_W;
		inSample_h = optionsSize.outHeight / PREVIEW_H;
		BitmapFactory.Options	options = new BitmapFactory.Options();
		// Taking the smaller ratio keeps both sampled sides at least the preview size, e.g.
		// 4000x3000 into 800x800 gives min(5, 3) = 3; a ratio of 0 or 1 decodes at full size.
		options.inSampleSize = Math.min(inSample_w, inSample_h);
		Bitmap thumb = BitmapFactory.decodeFile(strImgPath, options);
		if (thumb != null) {
			mDrawable = new BitmapDrawable(thumb);
	    }
	    
	    return mDrawable;
	}
	
	/**
	 * Same two-pass sampled decode as getDrawableFromFile, returning the raw Bitmap, or null if
	 * decoding fails.
	 */
	public static Bitmap getBitmapFromFile(String strImgPath, final int PREVIEW_W, final int PREVIEW_H){
		int inSample_w, inSample_h;
	    BitmapFactory.Options	optionsSize = new BitmapFactory.Options();
	    optionsSize.inJustDecodeBounds = true;
	    BitmapFactory.decodeFile(strImgPath, optionsSize);
		inSample_w = optionsSize.outWidth / PREVIEW_W;
		inSample_h = optionsSize.outHeight / PREVIEW_H;
		BitmapFactory.Options	options = new BitmapFactory.Options();
		options.inSampleSize = Math.min(inSample_w, inSample_h);
		Bitmap thumb = BitmapFactory.decodeFile(strImgPath, options);
	    
		return thumb;
	}
	
	/**
	 * Input is in metres. Below 1000 m, both mile modes show feet, e.g. 500 m gives 1640.42 f. At
	 * 1500 m in statute mode, 1500 * 0.621371192 / 1000 = 0.932, shown as 0.93 stm. An
	 * unrecognised format yields an empty string.
	 */
	public static String getDistance(float fDistance){
		String strDistance = "";

		if(Settings.iDistanceFormat == Settings.DISTANCE_KM){
			if(fDistance < 1000){
				strDistance = Float.toString(decimal(fDistance)) + " m";
			}else{
				strDistance = Float.toString(decimal(fDistance / 1000)) + " km";
			}
		}else if(Settings.iDistanceFormat == Settings.DISTANCE_Statute_Miles){
			if(fDistance < 1000){
				float dst = (float) (fDistance * 3.2808399);
				strDistance = Float.toString(decimal(dst)) + " f";
			}else{
				float dst = (float) (((fDistance * 0.621371192) / 1000));
				strDistance = Float.toString(decimal(dst)) + " stm";
			}
		}else if(Settings.iDistanceFormat == Settings.DISTANCE_Nautical_Miles){
			if(fDistance < 1000){
				float dst = (float) (fDistance * 3.2808399);
				strDistance = Float.toString(decimal(dst)) + " f";
			}else{
				float dst = (float) (((fDistance * 0.539956803) / 1000));
				strDistance = Float.toString(decimal(dst)) + " ntm";
			}
		}

		return strDistance;
	}
	
	/**
	 * Input is in m/s², e.g. 19.6133 / 9.80665 gives 2.0 g. An unrecognised format yields an empty
	 * string.
	 */
	public static String getAccelration(float fAcceleration){
		String strAcceleration = "";

		if(Settings.iAccelerationFormat == Settings.ACCELERATION_G){
			strAcceleration = Float.toString(decimal((float) (fAcceleration / 9.80665))) + " g";
		}else if(Settings.iAccelerationFormat == Settings.ACCELERATION_F){
			strAcceleration = Float.toString(decimal((float) (fAcceleration / 0.3048))) + " ft/s2";
		}else if(Settings.iAccelerationFormat == Settings.ACCELERATION_M){
			strAcceleration = Float.toString(decimal(fAcceleration)) + " m/s2";
		}
		
		return strAcceleration;
	}
	
	// Convert give speed into specific speed unit.
    public static String convertSpeed(float speed) {
    	String strSpeed = "";
    	// Settings.iSpeedType indexes both the factor table and the label table, so it must be a
    	// valid index into each.
    	double dSpeed = speed * Constants.SPEED_UNITS[Settings.iSpeedType];
        if (!Double.isInfinite(dSpeed) && !Double.isNaN(dSpeed)) {
        	BigDecimal bgSpeed = new BigDecimal(dSpeed);
        	bgSpeed = bgSpeed.setScale(2, RoundingMode.HALF_UP);
        	dSpeed = bgSpeed.doubleValue();
        	strSpeed = Double.toString(dSpeed) + Constants.SPEED_VALUE[Settings.iSpeedType];
        } else {
        	// NaN or infinite results still show a unit, as "0.0" plus the label.
        	strSpeed = Double.toString(0.00) + Constants.SPEED_VALUE[Settings.iSpeedType];
        }
        
        return strSpeed;
    }
    
	/**
	 * Rounds half-up to two places; NaN and infinities become 0. BigDecimal works from the exact
	 * binary value of the float, and Float.toString later drops trailing zeros, so 1.50 prints as
	 * 1.5.
	 */
	public static final float decimal(float value){
		float fRet = 0.00f;
		if (!Float.isInfinite(value) && !Float.isNaN(value)) {
			BigDecimal bg = new BigDecimal(value);
			bg = bg.setScale(2, RoundingMode.HALF_UP);
			fRet = bg.floatValue();
		}
		else{
			fRet = 0.00f;
		}
		return fRet;
	}
	
    /**
     * Duration is in milliseconds, e.g. 3725000 gives 1 h, 2 min, 5 s, formatted as "01:02:05".
     * Anything under one second returns "-", and hours are not wrapped at 24.
     */
    public static String convertDuration(float duration) {
    	String str = "-";
        int hour = (int) (duration / (1000 * 60 * 60));
        int min = (int) ((duration % (1000 * 60 * 60)) / (1000 * 60));
        int sec = (int) (((duration % (1000 * 60 * 60)) % (1000 * 60)) / (1000));

        // Prepending 0 to hours if it is a single digit.
    	if (hour == 0 && min == 0 && sec == 0) {
    		return str;
		} else if (hour < 10) {
			str = "0" + Integer.toString(hour);
		} else {
			str = Integer.toString(hour);
		}
    	// Prepending 0 to minutes if it is a single digit.
		if (min < 10) {
			str = str + ":0" + Integer.toString(min);
		} else {
			str = str + ":" + Integer.toString(min);
		}
		// Prepending 0 to seconds if it is a single digit.
		if (sec < 10) {
			str = str + ":0" + Integer.toString(sec);
		} else {
			str = str + ":" + Integer.toString(sec);
		}

		return str;
    }
    
	/**
	 * Null recipients, CC, BCC, or body are left out of the intent, but the subject is always set.
	 * The MIME type decides which apps the chooser offers.
	 */
	public static void sendEmail(Activity activity,String strSubject, String strBody, String[] strTo,
			String[] strCC, String[] strBCC, String strFile, String strMIMEType) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		if(strTo != null){
			sendIntent.putExtra(Intent.EXTRA_EMAIL, strTo);
		}
		if(strCC != null){
			sendIntent.putExtra(Intent.EXTRA_CC, strCC);
		}
		if(strBCC != null){
			sendIntent.putExtra(Intent.EXTRA_BCC, strBCC);
		}
		if(strBody != null){
			sendIntent.putExtra(Intent.EXTRA_TEXT, strBody);
		}
		if(strFile != null && strFile.length() > 0){
			// The attachment is addressed as a file URI built by prefixing the given path.
			Uri myUri = Uri.parse("file://" + strFile);
			sendIntent.putExtra(Intent.EXTRA_STREAM, myUri);
		}
		sendIntent.setType(strMIMEType);
		activity.startActivity(Intent.createChooser(sendIntent, "Email"));
	}
}
