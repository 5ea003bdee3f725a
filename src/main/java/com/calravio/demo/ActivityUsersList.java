/*
 * Lists the users stored in Singleton.mDBFile as a single-choice list, with the user in
 * Settings.lCurrentUserId checked. setListItems builds parallel name and id arrays and binds the
 * names through an ArrayAdapter. It runs from both onCreate and onResume, so coming back from the
 * user settings screen refreshes the list. With no users it opens ActivitySettingsUser instead;
 * otherwise updateView either locks the list while LocalService.isActiveMode is set or sends taps
 * to selectUser, which saves the chosen id.
 */
package com.calravio.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.calravio.demo.db.DBUser;
import com.calravio.demo.settings.ActivitySettingsUser;
import com.calravio.demo.settings.Settings;

import java.util.Iterator;
import java.util.Vector;

public class ActivityUsersList extends Activity {	 
    
	// Controls
	private Button           btnUserSettings;
	private ListView         list;
	private ListAdapter      listAdapter;
	
	// Content
	private CharSequence[]   entries;
	private CharSequence[]   entriesID;
	/**
	 * Row of the current user, set in setListItems. It is not reset between builds, so when no
	 * user matches the stored id the row from the previous build is checked.
	 */
	private int              postion = 0;

	// Start Activity 
    public void onCreate(Bundle savedInstanceState) 
    {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.users);

       // Init Controls
       list = (ListView)findViewById(R.id.user_list);
       btnUserSettings = (Button) findViewById(R.id.btn_user_settings);
       
       list.setScrollingCacheEnabled(false);
       
       // Set
       setListItems();
       
       setButtonActions();
    }
	
	private void setListItems() 
	{
		listAdapter = new ListAdapter(this);
		
		Vector <DBUser> mItems = new Vector<DBUser>();
    	
    	Singleton.mDBFile.getUsers(mItems);
    	
    	// entries and entriesID are parallel arrays indexed like the list rows. selectUser relies
    	// on this to map a tapped position to a user id.
    	entries = new CharSequence[mItems.size()];
 	    entriesID = new CharSequence[mItems.size()]; 
 	    
 	    int i = 0;
    	Iterator<DBUser> itr = mItems.iterator();
    	while (itr.hasNext())
    	{
    		DBUser user = itr.next();
    		entries[i] = user.strUserName;
    		// Ids are kept as decimal strings and parsed back with Long.parseLong in selectUser.
    		entriesID[i] = Long.toString(user._id);
    		
    		// Remembers the row to check; for example, users with ids 4, 7 and 9 and a current id
    		// of 7 give row 1.
    		if(user._id == Settings.lCurrentUserId)
        		postion = i;
    		
    		i++;
    	}
    	
    	// The single-choice row layout draws the check mark that setChoiceMode and setItemChecked
    	// below use; in single mode, checking one row clears the others.
    	ArrayAdapter<CharSequence> itrmAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_list_item_single_choice,entries);
    	list.setAdapter(itrmAdapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(postion, true);
        
    	if(list != null)
    		list.invalidate();
    	
    	if(entries.length <= 0)
		{
    		// Show UserSettings if Entries is empty
    		// onCreate and onResume both get here; SINGLE_TOP keeps it to one user settings screen.
    		Intent settings = new Intent(getBaseContext(), ActivitySettingsUser.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		    startActivity(settings);
		}
    	else
    		updateView();
	}
	
	/**
	 * Runs on every build, so each resume sets the enabled state and the listeners again,
	 * replacing the ones set before.
	 */
	private void updateView ()
    {
		// The user can't be changed while a session is active
		if(LocalService.isActiveMode)
        {
	        // A disabled list ignores taps, so selectUser can't run; the toast says why. A later
	        // resume with no active session enables the list again.
	        list.setEnabled(false);
	        Toast.makeText(ActivityUsersList.this, getResources().getString(R.string.cant_change_user), Toast.LENGTH_SHORT).show();
        }
	        else
	        {
	        list.setEnabled(true);
	        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
	        {                                                                         
	        @Override                                                                           
	            public boolean onItemLongClick(AdapterView<?> parent, View v,               
	                                        int crrItem, long id)                                   
	            {                                                                                   
	                // Installs an empty context menu listener and returns false, so the long press
	                // is reported as not consumed.
	                list.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()          
	                {                                                                               
	                    public void onCreateContextMenu(ContextMenu menu, View v,                   
	                            ContextMenu.ContextMenuInfo menuInfo)                               
	                    {                                                                           
	                    }                                                                           
	                }); 
	                
	                return false;                                                           
	            }                                                                               
	        });    
	
	        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	        	{
	        		selectUser(position);
	        	}

	        });
	        }
    }
	
	/**
	 * position indexes entriesID, whose strings are parsed back to a long; for example, "7" gives
	 * id 7. That id becomes the current user and is saved at once through Singleton.mDBMgr.
	 */
	protected void selectUser(int position)
	{  
		Settings.lCurrentUserId = Long.parseLong(entriesID[position].toString());
		Settings.storeUserSettings(Singleton.mDBMgr);
	}
	
	private void setButtonActions()
	{
		btnUserSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) 
			{
				// Opens the user settings screen without the SINGLE_TOP flag that is used when the
				// list is empty.
				Intent settings = new Intent(getBaseContext(), ActivitySettingsUser.class);
			    startActivity(settings);
			}
		});
	}
    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    }

    protected void onResume() 
    {
    	super.onResume();
    	// Rebuilds the list each time the screen returns, so users added in the settings screen
    	// appear; on first start both onCreate and onResume run it.
    	setListItems();
    }  

	// Handle Key Pressed
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		super.onKeyDown(keyCode, event);
		
		if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME )
		{ 
			finish();
		}
		
		return false; 
	}
}
