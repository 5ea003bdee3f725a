/*
 * Hosts the app's four tabs, each backed by its own activity, and applies display preferences read
 * from the static fields of the settings class: window brightness, fullscreen, orientation, a
 * persistent status-bar notification and the tab background. onCreate builds the tabs before
 * applying these preferences, and onResume applies them again so values changed while the activity
 * was paused take effect. onCreate also installs a default uncaught exception handler and two
 * static handlers that other classes post to, one opening a bug report screen and one opening a
 * demo message screen.
 */
package com.calravio.demo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.calravio.demo.gps.ActivityDash;
import com.calravio.demo.settings.ActivitySettings;
import com.calravio.demo.utils.Utils;

public class ActivityMain extends TabActivity {
	/**
	 * Static so ActivityNewActiveLog can retitle a tab; null until setTabs runs in the first
	 * onCreate.
	 */
	static TabHost tabHost;
	/**
	 * Tab indices follow the order of the addTab calls in setTabs: 0 is the new log tab and 2 is
	 * the users tab.
	 */
	public static final int NEW_LOG_POSSITION = 0;
	public static final int USERLIST_POSSITION = 2;
	public static					NotificationManager	mNM;
	
	/**
	 * Values stored by Android in the system setting screen_brightness_mode: 0 means manual and 1
	 * means automatic.
	 */
	private  final static int SCREEN_BRIGHTNESS_MODE_MANUAL    =0;
	private  final static int SCREEN_BRIGHTNESS_MODE_AUTOMATIC =1;

	String SCREEN_BRIGHTNESS_MODE = "screen_brightness_mode";

	/**
	 * Set true in onCreate and false in stopApp.
	 */
	public static boolean isStarted = false;
	
	/**
	 * Both handlers are created only when null, so they stay bound to the first ActivityMain
	 * instance in the process.
	 */
	public static Handler handlerException = null;
	
	public static Handler handlerDemo = null;
    /**
     * True only when this instance switched system brightness from automatic to manual, so
     * onDestroy switches it back only in that case.
     */
    private boolean       isAutoMode;
    
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Installed before the layout is set, so failures later in onCreate reach it.
    	Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler());
        setContentView(R.layout.main);
        isAutoMode=false;
        // Must be set before setTheView, because updateFullscreenStatus uses it to post or cancel
        // the notification.
        mNM = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        isStarted = true;
        setTheView();
        if (handlerException == null) {
			handlerException = new BugHandlerExceptionClass(this);
		}
        if (handlerDemo == null) {
        	handlerDemo = new BugHandlerDemoClass(this);
		}
    }

	
	private void setTheView() {
		// Tabs must exist before updateFullscreenStatus, because setWallpaper puts the background
		// on tabHost.
		setTabs();
		updateFullscreenStatus();
	}
    

    @Override
    protected void onResume() {
    	super.onResume();
    	updateFullscreenStatus();
    }
    
    private void updateFullscreenStatus() {
  		// Paints the parent of the window title view with a custom drawable; this is skipped when
  		// the window has no title view.
  		View v = getWindow().findViewById(android.R.id.title);
  		
  		if (v != null) {
    		ViewParent vp = v.getParent();
    		if (vp != null && vp instanceof View) {
    			View v2 = (View) vp;
    			v2.setBackgroundDrawable(getResources().getDrawable(R.drawable.under_notification_bar));
    		}
    	}
  	// Switch automatic brightness to manual; it is restored in onDestroy
  	try {
  		// Throws SettingNotFoundException when the setting is absent; the trace is printed and
  		// brightness mode is left untouched.
  		int screenBrightnessMode =Settings.System.getInt(getContentResolver(),SCREEN_BRIGHTNESS_MODE);
  		if (screenBrightnessMode==SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
		    Settings.System.putInt(getContentResolver() , SCREEN_BRIGHTNESS_MODE , SCREEN_BRIGHTNESS_MODE_MANUAL);
			isAutoMode = true;
			}
		} catch (Settings.SettingNotFoundException e) {
		    e.printStackTrace();
		}
  	  	
	 if (!com.calravio.demo.settings.Settings.isDefaultBrightness) {
	 		WindowManager.LayoutParams lp=getWindow().getAttributes();   
	 	 	// Converts a percentage to a window brightness between 0 and 1, for example level 40
	 	 	// gives 0.4f; this affects only this window, not the system setting.
	 	 	lp.screenBrightness=com.calravio.demo.settings.Settings.iBrightnessLevel/100f;
	 		getWindow().setAttributes(lp);
	 	}
  	
  	 // Each branch sets one flag and clears the other, so the two flags never stay set together.
  	 if (com.calravio.demo.settings.Settings.isShownNotificationBar) {
  		    getWindow().addFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			
	 } else {
		     getWindow().addFlags   (WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			 getWindow().clearFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN);
	 }
	 
	 // Any orientation value other than landscape or portrait leaves the orientation unspecified.
	 if (com.calravio.demo.settings.Settings.iDisplayOrientation == com.calravio.demo.settings.Settings.LANDSCAPE_ORIENTATION) {
		 	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			
	 } else {
		if (com.calravio.demo.settings.Settings.iDisplayOrientation == com.calravio.demo.settings.Settings.PORTRAIT_ORIENTATION) {
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	 }

	 if (com.calravio.demo.settings.Settings.isIconInNotificationBar)
		 showNotification();
	 else
		 mNM.cancelAll();
  		 
  	 // The wallpaper type is one of the three WALLPAPER_ constants; any other value leaves the
  	 // background unchanged.
  	 setWallpaper(com.calravio.demo.settings.Settings.iWallpaperType);
  
    }

	
	private void setTabs() {	
		tabHost = getTabHost();
		
		Intent intentNewLog = new Intent(this, ActivityNewActiveLog.class);
		Intent intentLogHistory  = new Intent(this, ActivityLogHistory.class);	
		Intent intentUsersList   = new Intent(this, ActivityUsersList.class);
		Intent intentDash        = new Intent(this, ActivityDash.class);
		
		tabHost.setWillNotCacheDrawing(false);
		tabHost.getTabWidget().setDividerDrawable(R.drawable.fon_tabs_separator);
		
		addTab(R.string.new_log,       0, intentNewLog);
		addTab(R.string.log_history, 0, intentLogHistory);
		addTab(R.string.users,        0, intentUsersList);
		addTab(R.string.dash,			0, intentDash);
	}
	
	private void addTab(int labelId, int drawableId, Intent intent) {
		// The tag is built from the label resource id, so it stays unique as long as no two tabs
		// share a label.
		TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab" + labelId);
		
		// Inflated against the tab widget for layout params but not attached; tabHost.addTab
		// attaches it.
		View tabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, getTabWidget(), false);
		TextView title = (TextView) tabIndicator.findViewById(R.id.title);
		title.setText(labelId);
		
		ImageView icon = (ImageView) tabIndicator.findViewById(R.id.icon);
		// A drawable id of 0 means no icon; every call in setTabs passes 0.
		if(drawableId > 0) icon.setImageResource(drawableId);
		
		tabSpec.setIndicator(tabIndicator);
		tabSpec.setContent(intent);
		tabHost.addTab(tabSpec);
	}
	
    
    /**
     * Item ids for the options menu; only six of these ids are added in onCreateOptionsMenu, and
     * the rest are handled but never offered.
     */
    public static final	int	SETTINGS			= 0;
	public static final	int	TOP_SCORES			= 1;
    public static final	int	HELP				= 2;
    public static final	int	MINIMIZE			= 3;
    public static final	int	SWITCH_USER			= 4;
    public static final	int	EXIT				= 5;

    public static final	int	MENU_ABOUT			= 13;
    public static final	int	MENU_MANUAL			= 14;
    public static final	int	MENU_FAQ			= 15;
    public static final	int	MENU_SHARE			= 16;
	public static final	int	MENU_WATCH_VIDEO	= 17;
	public static final	int	MENU_CHANGE_LOG		= 18;
    public static final	int	MENU_BUG_REPORT		= 19;
    public static final	int	MENU_CONTACTS		= 20;
    public static final	int	MENU_FREE_REGISTRATION	= 21;
    public static final	int	MENU_OTHER_APPS		= 22;
    
    
    @Override
   	public boolean onCreateOptionsMenu(Menu menu) {
    	
    	menu.add(10, SETTINGS,   Menu.NONE,  getResources().getString(R.string.settings)).setIcon(android.R.drawable.ic_menu_manage);
        menu.add(10, TOP_SCORES,   Menu.NONE,  getResources().getString(R.string.top_scores)).setIcon(android.R.drawable.ic_menu_save);
        menu.add(10, MENU_CONTACTS,   Menu.NONE,  getResources().getString(R.string.contacts)).setIcon(android.R.drawable.ic_menu_info_details);
        menu.add(10, MINIMIZE,   Menu.NONE,  getResources().getString(R.string.minimaze)).setIcon(R.drawable.ic_menu_minimize);
        menu.add(10, SWITCH_USER,   Menu.NONE,  getResources().getString(R.string.switch_user)).setIcon(android.R.drawable.ic_menu_directions);
        menu.add(10, EXIT,   Menu.NONE,  getResources().getString(R.string.exit)).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        
    	return super.onCreateOptionsMenu(menu);
    }
    


  
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns false only for ids not listed below; ids whose case does nothing still report
		// the item as handled.
		boolean ok = true;

		switch (item.getItemId()) {
			 case SETTINGS:
				 settings();
				 break;
			 case TOP_SCORES:
			 	 menuTopScore();
			 	 break;
			 case MINIMIZE:
			 	 // finish() runs whether or not the notification is shown, because only
			 	 // showNotification() is guarded by the if.
			 	 if (com.calravio.demo.settings.Settings.isIconInNotificationBar)
			 	 	showNotification();
					finish();
				 break;
			 case EXIT:
				 stopApp();
				 break; 
			 case SWITCH_USER:
				 // Switches to the users tab, index 2.
				 tabHost.setCurrentTab(USERLIST_POSSITION);
				 break;
			 case MENU_CONTACTS:
				 menuContacts();
				 break;
             case MENU_BUG_REPORT:
            	 menuBugReport();
				 break;
			 case MENU_MANUAL:
				 break;
			 case MENU_WATCH_VIDEO:
				 menuVideo();
				 break; 
			 case MENU_SHARE:
				 menuShare();
			 	 break;
			 case MENU_FREE_REGISTRATION:
			 	 break;
			 case HELP:
			 	 break;
			 case MENU_OTHER_APPS:
			 	 menuOtherApps();
			 	 break;
			 case MENU_ABOUT:
			 	 menuAbout();
			 	 break;
			 case MENU_FAQ:
			 	 break;
			 default:
				 ok = false;
		}
			
		return ok;
	}
    
	private void menuTopScore() {
		Intent topScore = new Intent(this, ActivityTopScore.class);
		startActivity(topScore);
	}

	private void menuBugReport() {
		
	}

	private void menuVideo() {
		
	}
	
	private void menuShare() {
		
	}

	private void menuContacts() {
		sendEmail();
	}
	

	private void menuOtherApps() {
		
	}


	private void menuAbout() {
	}

	void stopApp() {
		// Errors from stopping the service or clearing notifications are ignored, so isStarted is
		// still reset and the activity still finishes.
		try {
			stopService(new Intent(this, LocalService.class));
			mNM.cancelAll();
		} catch (Exception e) {}
		isStarted = false;
		
		finish();
	}
	
	
	private void settings() {
		Intent settings = new Intent(this, ActivitySettings.class);
		startActivity(settings);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
	    super.onDestroy();
	    // Restores automatic brightness only if this instance turned it off in
	    // updateFullscreenStatus.
	    if (isAutoMode)
			Settings.System.putInt(
					getContentResolver() ,
				    SCREEN_BRIGHTNESS_MODE,
				    SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
	
	private void showNotification() {
		CharSequence text = getText(R.string.app_name);
		// Tapping the notification opens ActivityCreateUser with CLEAR_TOP, and FLAG_NO_CLEAR
		// keeps the entry from being removed by the user's clear-all. It is posted under
		// LocalService.NM_ID, so it replaces any notification already posted with that id.
		Notification notification = new Notification(R.drawable.status_bar_icon, text, 0);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, ActivityCreateUser.class)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 0);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(this, getText(R.string.app_name), text, contentIntent);
		
		notification.flags |= Notification.FLAG_NO_CLEAR;
		
		// Send the notification.
		mNM.notify(LocalService.NM_ID, notification);
	}
	
	private void setWallpaper(int wallpaperType) {
	   	switch (wallpaperType) {
	   		case com.calravio.demo.settings.Settings.WALLPAPER_DEAFULT:
					Drawable dDW    = new ColorDrawable(Color.BLACK);
	   				// A black overlay whose alpha falls as transparency rises: level 0 gives 250,
	   				// level 25 gives 200.
	   				dDW.setAlpha(250-com.calravio.demo.settings.Settings.iTransparencyLevel*2);
					tabHost.setBackgroundDrawable(dDW);
				break;
			case com.calravio.demo.settings.Settings.WALLPAPER_GALLERY:
				int drawWidth   = 0;
				int drawHeight  = 0;
				Display display = getWindowManager().getDefaultDisplay();
				DisplayMetrics metrics = new DisplayMetrics();
				display.getMetrics(metrics);
			
				// The screen's pixel size is used both as the decode size and as the size of the
				// output bitmap.
				drawWidth  = metrics.widthPixels;
				drawHeight = metrics.heightPixels;
			    
				Bitmap bmp = Utils.getBitmapFromFile(com.calravio.demo.settings.Settings.strWallpaperPath, drawWidth, drawHeight);
				
				Bitmap b = drawIntoBitmap(bmp, drawWidth, drawHeight);
				
				Drawable dWG   = new BitmapDrawable(b);
	    		tabHost.setBackgroundDrawable(dWG);
				
				break;
			case com.calravio.demo.settings.Settings.WALLPAPER_COLOR:
				// A small bitmap filled with one colour and the overlay is enough, since its
				// content is uniform.
				Bitmap bitmap  = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
				drawIntoBitmap(bitmap, 0);
			
				Drawable iconDrawable   = new BitmapDrawable(bitmap);
	    		tabHost.setBackgroundDrawable(iconDrawable);

				break;
		}
	}
	
	/**
	 * Fills the whole bitmap with Settings.iColor, then paints the black transparency overlay on
	 * top to darken it.
	 */
	private void drawIntoBitmap(Bitmap bmp, int mColor) {
		Canvas canvas = new Canvas(bmp);
		Paint paint   = new Paint();
		
		paint.setColor(com.calravio.demo.settings.Settings.iColor);
        canvas.drawPaint(paint);
        Paint paint2   = new Paint();
        
        paint2.setColor(Color.BLACK);
        paint2.setAlpha(250-com.calravio.demo.settings.Settings.iTransparencyLevel*2);
        canvas.drawPaint(paint2);
	}
	
	/**
	 * Scales bmp to exactly w by h and paints the black overlay over the whole canvas. For
	 * example, a 960 by 1600 source on a 480 by 800 screen gives fx and fy of 0.5.
	 */
	private Bitmap drawIntoBitmap(Bitmap bmp, int w, int h) {
		int _w = bmp.getWidth();
		int _h = bmp.getHeight();
		
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas  = new Canvas(bitmap);
		int bmp_w      = bitmap.getWidth();
		int bmp_h      = bitmap.getHeight();
		Paint paint    = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		float fx       = (float)bmp_w/_w;	
		float fy       = (float)bmp_h/_h;	
		paint.setColor(Color.BLACK);
		paint.setAlpha(250-com.calravio.demo.settings.Settings.iTransparencyLevel*2);
		Matrix matrix  = new Matrix();
		matrix.setScale(fx, fy);
		
		canvas.drawBitmap(bmp, matrix, null);
		canvas.drawPaint(paint);
        
        return bitmap;
	}
	

	private void sendEmail() {
	    // Set the Strings with the email
	    String  strEmail   = "support@vendor.example";
	    String  strSubject = "CalraVio";
	    String  strBody    = "";
	    String  strMIME    = "text/plain";
	    String[] strTo = new String[2];
	    strTo[0] = strEmail;
	    strTo[1] = "";
	    
	    // Hands the subject, body, recipients and MIME type to Utils.sendEmail.
	    Utils.sendEmail(this, strSubject, strBody, strTo, null, null, null, strMIME);
	}
	
	public static void showDemoActivity() {
		// Requires handlerDemo, which is set in onCreate; the empty message is delivered on the
		// thread that created the handler.
		Message msg     = handlerDemo.obtainMessage();
		
		handlerDemo.sendMessage(msg);		
	}

	/**
	 * Class for intercepting uncaught exceptions and show it on the screen.
	 *
	 */
	class BugHandlerExceptionClass extends Handler {
		   private Context mContext;
		   
		   public BugHandlerExceptionClass(Context context) {
		       mContext = context;
		   }

		   /**
		    * The sender must put the trace in the message data under "calravio.stacktrace". It
		    * is forwarded to BugReportActivity before the process ends.
		    */
		   public void handleMessage(Message msg) {
			   String strStack;
			   Intent intent;
		       
		       strStack = msg.getData().getString("calravio.stacktrace");
		       
		       // Launch bug report activity
		       intent = new Intent(mContext, BugReportActivity.class);
		       intent.putExtra("calravio.stacktrace", strStack);
		       // startActivity is the enclosing activity's method; mContext is used only to build
		       // the intent.
		       startActivity(intent);
		       
		       android.os.Process.killProcess(android.os.Process.myPid());
		       // Reached only if killProcess returns.
		       System.exit(10);
		   }
	}
	
	class BugHandlerDemoClass extends Handler {
		private Context mContext;
		   
		public BugHandlerDemoClass(Context context) {
		    mContext = context;
		}

		public void handleMessage(Message msg) {
			Intent intent;
			// Launch demo message activity
			intent = new Intent(mContext, ActivityDemoMessage.class);
			// Each message opens ActivityDemoMessage; the message content is ignored.
			startActivity(intent);
			}
	}

}
