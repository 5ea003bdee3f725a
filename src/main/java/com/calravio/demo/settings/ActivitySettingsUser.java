/*
 * Builds a preference screen for managing stored users: picking the active user, renaming,
 * deleting and adding one. getAllUsers reads every user from Singleton.mDBFile into the
 * index-aligned arrays entries (names) and entries_val (ids as strings) and records the current
 * user's index in postion. The three list builders read those arrays, so getAllUsers must run
 * before them. Each successful change writes to the database or Settings and then calls restart,
 * which clears root and rebuilds the whole hierarchy from fresh data. Deletion goes through
 * checkDelete, which refuses the active user and picks a dialog based on whether the user has
 * sessions.
 */
package com.calravio.demo.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.calravio.demo.LocalService;
import com.calravio.demo.R;
import com.calravio.demo.Singleton;
import com.calravio.demo.Sort;
import com.calravio.demo.db.DBSession;
import com.calravio.demo.db.DBUser;

import java.util.Iterator;
import java.util.Vector;

public class ActivitySettingsUser extends PreferenceActivity {
	private PreferenceScreen root = null;
	Resources res;
	/**
	 * User names in the order the database returned them; entries[i] belongs to the id in
	 * entries_val[i].
	 */
	private CharSequence[] entries;
	/**
	 * User ids as decimal strings, used as ListPreference values; every change listener finds the
	 * chosen user by comparing newValue against these.
	 */
	private CharSequence[] entries_val;
	private int defaultValue;
	/**
	 * Index into entries of the current user, used for the active-user summary; it is only
	 * assigned when an id matches Settings.lCurrentUserId, otherwise it keeps its earlier value
	 * (initially 0).
	 */
	private int postion;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		res =getResources();
		// The hierarchy is built before the window settings are applied; both steps rely on res
		// being set just above.
		setPreferenceScreen(createPreferenceHierarchy());
		updateFullscreenStatus();
	}
	@Override
	protected void onResume() {
		super.onResume();
		updateFullscreenStatus();
	}
	
	private PreferenceScreen createPreferenceHierarchy() {
		// Root
		root = getPreferenceManager().createPreferenceScreen(this);
		
		PreferenceCategory dialogBasedPrefCat = new PreferenceCategory(this);
		dialogBasedPrefCat.setTitle(res.getString(R.string.user_settings));
		root.addPreference(dialogBasedPrefCat);
		// Must run before the builders below, since they read entries, entries_val and postion.
		getAllUsers();			
				
		// Call order is screen order: select active user, edit, delete, then new user.
		setActiveUser(dialogBasedPrefCat);
		
		editUser(dialogBasedPrefCat);
		
		deleteUser(dialogBasedPrefCat);
		
		createNewUser(dialogBasedPrefCat); 
		return root;
	}
	private void getAllUsers(){
		defaultValue = 0;
		Vector<DBUser> mItems = new Vector<DBUser>();
		Singleton.mDBFile.getUsers(mItems);
		entries = new CharSequence[mItems.size()];
		entries_val= new CharSequence[mItems.size()];
		DBUser descr;		
		int idx = 0;
		// For example, users with ids 4 and 9 and a current id of 9 give entries_val {"4","9"} and
		// postion 1.
		for(Iterator<DBUser> itr = mItems.iterator(); itr.hasNext();)  
		{
			descr = itr.next();
			entries[idx] = descr.strUserName;
			entries_val[idx] = Long.toString(descr._id);
			if(descr._id == Settings.lCurrentUserId)
				postion = idx;
			idx++;
		}		
	}
	private void createNewUser(PreferenceCategory dialogBasedPrefCat){
		EditTextPreference editTextPref = new EditTextPreference(this);
		editTextPref.setDialogTitle(res.getString(R.string.user_name));
		editTextPref.setTitle(res.getString(R.string.new_user));
		editTextPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				try{
					String strName =  newValue.toString();
					// Names shorter than 3 characters only produce a toast; the listener returns
					// true in both branches and false only when an exception is caught.
					if(strName.length() >= 3){						
						DBUser db = new DBUser();
						db.strUserName = strName;
						Singleton.mDBFile.addUser(db);
						// Rebuilding makes the new user appear in all three lists and makes them
						// appear at all if this was the first user.
						restart();	
						Toast.makeText(getBaseContext(), R.string.done, Toast.LENGTH_SHORT).show();    										
					}else{
						Toast.makeText(getBaseContext(), "User name must at leat 3 charecters", Toast.LENGTH_SHORT).show();    										
					}
					return true;
				}catch(Exception e){
					e.printStackTrace();
				}	
				return false;
			}
		});
		dialogBasedPrefCat.addPreference(editTextPref);
	}
	/**
	 * Clears the current root and builds a new hierarchy, which re-reads users from the database;
	 * every successful add, rename, delete or switch ends here.
	 */
	protected void restart(){
		root.removeAll();
		setPreferenceScreen(createPreferenceHierarchy());		 
	}
		
	private void setActiveUser(PreferenceCategory dialogBasedPrefCat){
		// With no users none of the three lists is added, leaving only the new-user entry.
		if(entries.length > 0){
			ListPreference userList = new ListPreference(this);		
			userList.setEntries(entries);
			userList.setEntryValues(entries_val);
			userList.setDialogTitle(res.getString(R.string.select_active_user));
			userList.setTitle(res.getString(R.string.select_active_user));
			// While LocalService.isActiveMode is set, the list is shown disabled and the toast
			// appears on every rebuild.
			if(LocalService.isActiveMode){
				userList.setEnabled(false);
				Toast.makeText(this, res.getString(R.string.cant_change_user), Toast.LENGTH_SHORT).show();
			}
			userList.setDefaultValue(Long.toString(Settings.lCurrentUserId));
			userList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					for(int i=0; i<entries.length; i++)
						if(entries_val[i].equals(newValue.toString())){
							// The id is stored in Settings and persisted through storeUserSettings
							// before the rebuild, so the rebuilt summary shows the new user's
							// name.
							Settings.lCurrentUserId = Long.parseLong(entries_val[i].toString());
							Settings.storeUserSettings(Singleton.mDBMgr);
							restart();		
							break;
						}
					return true;
				}
			});
			// The summary shows the current user's name through postion rather than the
			// preference's stored value.
			userList.setSummary(entries[postion]);
			dialogBasedPrefCat.addPreference(userList);			
		}	
	}
	
	private void editUser(PreferenceCategory dialogBasedPrefCat){
		if(entries.length > 0){
			ListPreference userList = new ListPreference(this);		
			userList.setEntries(entries);
			userList.setEntryValues(entries_val);
			userList.setDialogTitle(res.getString(R.string.edit_user));
			userList.setTitle(res.getString(R.string.edit_user));
			
			userList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					// The list serves only as a picker; choosing a name opens the rename dialog
					// for that id.
					for(int i=0; i<entries.length; i++)
						if(entries_val[i].equals(newValue.toString())){
							long lUserId = Long.parseLong(entries_val[i].toString());
							renameUser(lUserId);	
							break;
						}
					return true;
				}
			});
			dialogBasedPrefCat.addPreference(userList);
		}					
	}
	
	private void deleteUser(PreferenceCategory dialogBasedPrefCat){
		if(entries.length > 0){
			ListPreference userList = new ListPreference(this);		
			userList.setEntries(entries);
			userList.setEntryValues(entries_val);
			userList.setDialogTitle(res.getString(R.string.delete_user));
			userList.setTitle(res.getString(R.string.delete_user));
			userList.setDefaultValue(Long.toString(Settings.lCurrentUserId));
			userList.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
				public boolean onPreferenceChange(Preference pref, Object newValue) {
					for(int i=0; i<entries.length; i++)
						if(entries_val[i].equals(newValue.toString())){
							long lUserId = Long.parseLong(entries_val[i].toString());
							// checkDelete decides whether deletion is allowed and which
							// confirmation dialog to show.
							checkDelete(lUserId);
							break;
						}
					return true;
				}
			});
			dialogBasedPrefCat.addPreference(userList);
		}					
	}
	
	/**
	 * Applies display settings from Settings; it runs in both onCreate and onResume, so changes
	 * made on other screens take effect on return.
	 */
	private void updateFullscreenStatus(){
		if(!Settings.isDefaultBrightness){
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			// Brightness is stored as 0–100 and the window expects 0.0–1.0, so 75 becomes 0.75.
			lp.screenBrightness = Settings.iBrightnessLevel/100f;
			getWindow().setAttributes(lp);    
		}
		
		// Each branch sets one of the two fullscreen flags and clears the other, so they are never
		// set together.
		if(Settings.isShownNotificationBar){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}else{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Any orientation value other than the two named constants leaves the orientation
		// unspecified.
		if(Settings.iDisplayOrientation==Settings.LANDSCAPE_ORIENTATION)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		else if(Settings.iDisplayOrientation==Settings.PORTRAIT_ORIENTATION)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		else 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);		
	}
	@Override
	public void onConfigurationChanged(Configuration
			newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
/**
 * Shows a rename dialog prefilled with the user's current name. A new name needs at least 3
 * characters; it is saved with updateUser and the screen is rebuilt.
 */
private void renameUser(Long userId){
		DBUser dbUser = Singleton.mDBFile.getUserById(userId);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog, null);          
		// The dialog layout's password_edit field is used as the name input and is prefilled with
		// the current name.
		final EditText userName = (EditText) textEntryView.findViewById(R.id.password_edit); 
		userName.setText(dbUser.strUserName);
	   	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	
	   	String strTitle = getResources().getString(R.string.edit_user); 
   		String strOK = getResources().getString(R.string.OK);   		
   		String strCancel = getResources().getString(R.string.cancel);		

   		builder.setTitle(strTitle).setView(textEntryView)
	    .setPositiveButton(strOK, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {	    		
	    		String strNewName = userName.getText().toString();	    		
	    		// Short names show a toast and close the dialog without saving.
	    		if(strNewName.length() >= 3){
	    			dbUser.strUserName = strNewName;
	    			Singleton.mDBFile.updateUser(dbUser);	    					    			
	    			restart();
	    		}else{
	    			Toast.makeText(getBaseContext(), "User name must at leat 3 charecters", Toast.LENGTH_SHORT).show();
	    		}
	    	}
	    })
	    .setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		dialog.cancel();
	    	}
	    });
	   	AlertDialog alertDialog = builder.create();
	   	alertDialog.show();
	}

private void checkDelete(long lUserId) {
	
	DBUser user = Singleton.mDBFile.getUserById(lUserId);
	// The active user is never deleted here; a user with at least one session gets the dialog that
	// also removes their sessions.
	if (Settings.lCurrentUserId != lUserId) {
		if(Singleton.mDBFile.getNumberOfSessions(user) > 0)
		    deleteUserAndLog(user);
		else
			deleteUser(user);
	} else
		Toast.makeText(this, "Cannot delete active user", Toast.LENGTH_LONG)
				.show();
	}

	private void deleteUser(final DBUser user) {

	//user deletion warning (yes/no)		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String strDelOptions = getResources().getString(
				R.string.menu_delete_options);
		builder.setTitle(strDelOptions);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		

		// Delete warning
		String strQuestion = getResources().getString(R.string.Are_you_sure_you_want_to_delete);
		String strYes = getResources().getString(R.string.yes);
		String strCancel = getResources().getString(R.string.cancel);

		// setCancelable(false) means only the Yes and Cancel buttons close the dialog.
		builder.setMessage(strQuestion + " " + user.strUserName + " ?").setCancelable(false)
				.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The user row is deleted and the screen is rebuilt only after Yes is
						// pressed.
						Singleton.mDBFile.deleteUser(user);
						restart();
					}
				}).setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();						
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	private void deleteUserAndLog(final DBUser user) {

		//user deletion warning (yes/no)		
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);

			String strDelOptions = getResources().getString(R.string.menu_delete_options);
			builder.setTitle(strDelOptions);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			

			// Delete warning
			String strQuestion = getResources().getString(R.string.delete_and_logs);			
			String strYes = getResources().getString(R.string.yes);
			String strCancel = getResources().getString(R.string.cancel);

			builder.setMessage(strQuestion).setCancelable(false)
					.setPositiveButton(strYes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Vector<DBSession> arrLogs = new Vector<DBSession>();
							// Every session returned for the user is deleted one at a time, and
							// only then is the user row itself deleted.
							Singleton.mDBFile.getSessions(arrLogs, user, Sort.SORT_BY_DATE, true);
							for (DBSession log : arrLogs)
								Singleton.mDBFile.deleteSession(log);
							Singleton.mDBFile.deleteUser(user);
							restart();
						}
					}).setNegativeButton(strCancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();						
						}
					});
			AlertDialog alertDialog = builder.create();
			alertDialog.show();
		}

	
}
