/*
 * Lists logged sessions from Singleton.mDBFile, either for all users or for one chosen user, in a
 * selectable sort order. Tapping a row opens an options dialog to view the session, show it on a
 * map, rename it or delete it. setListItems is the single rebuild point: it reads lUserID,
 * isFilterByOne and SORT_TYPE, refills mItems and a new ListAdapter, and chooses the row click
 * handler. The sort, filter, rename and delete dialogs each change state and then call
 * setListItems. onResume also rebuilds unless the user chooser is open, which isFilter tracks.
 */
package com.calravio.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calravio.demo.db.DBSession;
import com.calravio.demo.db.DBUser;
import com.calravio.demo.map.ActivityObjectRoutePath;

import java.util.Iterator;
import java.util.Vector;

public class ActivityLogHistory extends Activity
{	
	private Button btnSort,btnFilter;
	/**
	 * True only while the chooser from selectFilterUser is showing. It stops onResume from
	 * rebuilding the list during that time.
	 */
	private boolean isFilter = false;
	/**
	 * Holds one of the SORT_BY_ codes and is passed to getSessions on every rebuild.
	 */
	private int SORT_TYPE = SORT_BY_DATE;
	/**
	 * Sessions in display order. Row n of the list is mItems.elementAt(n), and the options, edit
	 * and delete dialogs rely on that match.
	 */
	private Vector<DBSession> mItems;	
	private ListAdapter listAdapter;
	private ListView list;
	/**
	 * Parallel arrays filled by getAllUsers: entries[i] is the name shown in the chooser and
	 * entriesID[i] is that user's id.
	 */
	private CharSequence[] entries;
	private Long[] entriesID;
	/**
	 * User id for the single-user filter. 0 means all users, and -1 is set while the chooser is
	 * open with nothing picked yet.
	 */
	private long lUserID = 0; 
	private boolean isFilterByOne;
	TextView txtFilterBy;
	private DBUser user ;
	/**
	 * The sort codes equal the row positions in the sort dialog, and checkSortItemSelected relies
	 * on that equality.
	 */
	private static final int SORT_BY_DATE = 0;
	private static final int SORT_BY_SPEED = 1;
	private static final int SORT_BY_ACCELERATION = 2;
	private static final int SORT_BY_DECELERATION = 3;
	private static final int SORT_BY_DISTANCE = 4;
	private static final int SORT_BY_NAME = 5;
	private static final int SORT_BY_DURATION = 6;
	private static final int SORT_BY_AVG_SPEED = 7;
	private static final int SORT_BY_TIME = 8;
	/**
	 * Row positions in the filter dialog.
	 */
	private static final int FILTER_BY_ALL_USER = 0;
	private static final int FILTER_BY_ONE = 1;
		
	/**
	 * Row positions in R.array.options, handled by checkOptionsItemSelected.
	 */
	private static final int MENU_OPTIONS_OPEN = 0;
	private static final int MENU_OPTIONS_MAP = 1;
	private static final int MENU_OPTIONS_EDIT = 2;
	private static final int MENU_OPTIONS_DELETE = 3;

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_history);
			
	    
	    list = (ListView) findViewById(R.id.log_list);
	    btnSort = (Button) findViewById(R.id.btn_sort);
	    btnFilter = (Button) findViewById(R.id.btn_filter);
	    txtFilterBy = (TextView)findViewById(R.id.txtUser);
	    list.setScrollingCacheEnabled(false);
	    isFilterByOne = false;
	    setListItems();
	    setButtonActions();	    	   
	}
	
	private void setListItems()
	{
		 listAdapter = new ListAdapter(this);
		 
		// In one-user mode the user is fetched for getSessions and for the label. In all-users
		// mode user is null.
		if(isFilterByOne)
		{
			user = Singleton.mDBFile.getUserById(lUserID);
			txtFilterBy.setText("Filtered By : " + Singleton.mDBFile.getUserById(lUserID).strUserName);
		}
		else
		{
			user = null;
			txtFilterBy.setText("Filtered By : All Users");
		}
		    
	    mItems = new Vector<DBSession>();
		 
		Singleton.mDBFile.getSessions(mItems,user,SORT_TYPE,false);
		
	   	Iterator<DBSession> itr = mItems.iterator();
		while(itr.hasNext())
		{
			DBSession descr = itr.next();
			// Each row carries the session name, a fixed icon and the session _id, added in the
			// same order as mItems.
			ListText itemsList	= new ListText(descr.strName, R.drawable.log_icon_1,descr._id);
			listAdapter.addItem(itemsList);					
		}
		     
	    
	    list.setAdapter(listAdapter);
		if(list !=null)
			list.invalidate();
		
		// With no sessions, a single placeholder row with a null id is added. Taps then go to
		// createNewOnClick instead of the options dialog, because mItems is empty and has no
		// element to index.
		if(listAdapter.isEmpty())
		{
			 // Placeholder row shown when there are no logs
			 Long id = null;
			 ListText mList = new ListText(getResources().getString(R.string.no_lod_msg), android.R.drawable.ic_menu_info_details,id);
			 listAdapter.addItem(mList);
			 createNewOnClick();
		}
		else
		{
			updateView();
		}
	}
	
	private void updateView()
	{	
		
		// position indexes mItems directly, which is valid because the adapter was filled from
		// mItems in the same order.
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
		 		dialogOptions( position);
		 	}
		});
		
	}
	
	
	private void dialogOptions(final int position )
	{		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(mItems.elementAt(position).strName);
		builder.setItems(R.array.options, new DialogInterface.OnClickListener() 
		{
		    public void onClick(DialogInterface dialog, int item) 
		    {
		    	checkOptionsItemSelected(item, position);
		    }
		}).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialogI,int whichButton) { dialogI.cancel(); } });
		
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * item is the chosen position in R.array.options. Positions outside 0 to 3 do nothing, and the
	 * method always returns true.
	 */
	protected boolean checkOptionsItemSelected(int item,int position)
	{
		switch (item) 
		{
			case MENU_OPTIONS_OPEN:
			{							
				// The session id is handed to ActivityViewLog under the extra key "id".
				long id = mItems.elementAt(position)._id;
				
				Bundle b = new Bundle();
				b.putLong("id", id);                                    		
				Intent view = new Intent(this, ActivityViewLog.class);
				view.putExtras(b);
				startActivity(view);  
				break;
			}
			case MENU_OPTIONS_MAP:
			{							
				viewOnMap(position);
				break;
			}
			case MENU_OPTIONS_EDIT:
			{				
				editSession(position);	
				break;
			}
			case MENU_OPTIONS_DELETE:
			{				
				deleteSession(position);
				break;
			}				
			
		 }	
		
		return true;
	}
	
	/**
	 * Uses the same "id" extra as the Open option, but starts the route map screen instead.
	 */
	private void viewOnMap(int position)
	{
		long id = mItems.elementAt(position)._id;
		
		Bundle b = new Bundle();
		b.putLong("id", id);                                    		
		Intent view = new Intent(this, ActivityObjectRoutePath.class);
		view.putExtras(b);
		startActivity(view);
	}
	
	/**
	 * Asks for confirmation before deleting. The dialog cannot be dismissed by Back or an outside
	 * touch, so only Yes or Cancel closes it. Yes deletes the session at mItems position and
	 * rebuilds the list, which also replaces mItems.
	 */
	private void deleteSession(final int position)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String strDelOptions = getResources().getString(R.string.delete_session);
		builder.setTitle(strDelOptions);
	   	builder.setIcon(android.R.drawable.ic_dialog_alert);
	   	String strQuestion = getResources().getString(R.string.Are_you_sure_you_want_to_delete);
	   	String strYes= getResources().getString(R.string.yes);
	   	String strCancel= getResources().getString(R.string.cancel);
	   	builder.setMessage(strQuestion+" "+mItems.elementAt(position).strName+" ?")	   	
	   	       .setCancelable(false)
	   	       .setPositiveButton(strYes, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) { 
	   	    	   Singleton.mDBFile.deleteSession(mItems.elementAt(position));	   
	   	    	   setListItems();
	   	    	    }})
	   	       .setNegativeButton(strCancel, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int id) {dialog.cancel();}});
	   	AlertDialog alertDialog = builder.create();
	   	alertDialog.show();	 		
	}
	
	/**
	 * Prefills an edit box with the session name. OK trims the text and renames only if at least 3
	 * characters remain. For example, "  ab " trims to "ab", which is 2 characters, so a toast is
	 * shown instead and nothing is renamed.
	 */
	private void editSession(final int item)
	{
		final DBSession ses = mItems.elementAt(item);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialog,null);
		final EditText txtName = (EditText)textEntryView.findViewById(R.id.password_edit);
		txtName.setText(ses.strName);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);							
		String strTitle = getResources().getString(R.string.edit_log);
		String strOK= getResources().getString(R.string.OK);
		String strCancel= getResources().getString(R.string.cancel);
		builder.setTitle(strTitle)
	  				.setView(textEntryView)
					.setPositiveButton(strOK, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) {
						String strName = txtName.getText().toString().trim();
						if(strName.length() >= 3)
						{
							Singleton.mDBFile.renameSession(ses, strName);		
							setListItems();
						}
						else
						{
							Toast.makeText(getBaseContext(), "Session name must at leat 3 charecters", Toast.LENGTH_SHORT).show();
						}
						} })
					.setNegativeButton(strCancel, new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialog, int whichButton) { dialog.cancel(); } });
		AlertDialog alertDialog = builder.create();									
		alertDialog.show();
    	 		
	}

    /**
     * Offers the two filter choices, and checkFilterItemSelected acts on the one picked.
     */
    protected void dialogFilter() 
    { 
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	 builder.setTitle(getResources().getString(R.string.filter));
	   	 builder.setItems(R.array.filter, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int item) 
		     {
		    	 checkFilterItemSelected(item);
		     }
	   	 }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialogI,int whichButton) { dialogI.cancel(); } });
		 AlertDialog alert = builder.create();
		 alert.show();
    }
    
    /**
     * Offers the sort choices, and checkSortItemSelected maps the picked position to SORT_TYPE.
     */
    protected void dialogSort() 
    { 
    	 AlertDialog.Builder builder = new AlertDialog.Builder(this);
	   	 builder.setTitle(getResources().getString(R.string.sort));
	   	 builder.setItems(R.array.sort, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int item) 
		     {
		    	 checkSortItemSelected(item);
		     }
	   	 }).setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() { public void onClick(DialogInterface dialogI,int whichButton) { dialogI.cancel(); } });
		 AlertDialog alert = builder.create();
		 alert.show();
    }
	
	/**
	 * Positions 0 to 8 set SORT_TYPE to the constant of equal value; for example, position 4 gives
	 * SORT_BY_DISTANCE. Any other position keeps the previous order, and the list is rebuilt in
	 * every case.
	 */
	protected void checkSortItemSelected(int item)
	{
		if(item==SORT_BY_DATE)
		{
			SORT_TYPE = SORT_BY_DATE;
		}
		else if(item==SORT_BY_SPEED)
		{
			SORT_TYPE = SORT_BY_SPEED;
		}
		else if(item==SORT_BY_ACCELERATION)
		{
			SORT_TYPE = SORT_BY_ACCELERATION;
		}
		else if(item==SORT_BY_DECELERATION)
		{
			SORT_TYPE = SORT_BY_DECELERATION;
		}
		else if(item==SORT_BY_DISTANCE)
		{
			SORT_TYPE = SORT_BY_DISTANCE;
		}
		else if(item==SORT_BY_NAME)
		{
			SORT_TYPE = SORT_BY_NAME;
		}
		else if(item==SORT_BY_DURATION)
		{
			SORT_TYPE = SORT_BY_DURATION;
		}
		else if(item==SORT_BY_AVG_SPEED)
		{
			SORT_TYPE = SORT_BY_AVG_SPEED;
		}
		else if(item==SORT_BY_TIME)
		{
			SORT_TYPE = SORT_BY_TIME;
		}
		setListItems();		
	}
	
	/**
	 * All users clears the id and rebuilds at once. One user sets the flag and leaves the rebuild
	 * to the chooser's OK or Cancel.
	 */
	protected void checkFilterItemSelected(int item)
	{
		if(item==FILTER_BY_ALL_USER)
		{
			lUserID = 0;
			isFilterByOne = false;
			setListItems();
		}
		else if(item==FILTER_BY_ONE)
		{
			isFilterByOne = true;
			selectFilterUser();
		}		
	}

    /**
     * Handler for the placeholder list: only position 0, the single placeholder row, reacts, by
     * switching ActivityMain's tab host to the new-log tab.
     */
    private void createNewOnClick()
	{
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		 	public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
		 		if(position==0)
                {   
                	ActivityMain.tabHost.setCurrentTab(ActivityMain.NEW_LOG_POSSITION);
                }
		 	}
		});
	}
    
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}	
	
	/**
	 * Rebuilds on every return, so changes made on other screens appear. The rebuild is skipped
	 * while the chooser is open, so its pending lUserID is not used mid-choice.
	 */
	public void onResume(){
		  super.onResume();
		  if(!isFilter)
		  {
			  setListItems();
		  }
	}
	
	
	private void setButtonActions()
	{
		btnSort.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));
		btnSort.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialogSort();
				
			}
		});
		
		btnFilter.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				dialogFilter();
				
			}
		});
	}
	
	/**
	 * Opens a single-choice list of all users. Tapping a row only records its id, OK applies it,
	 * and Cancel or Back restores the earlier id. All three exits clear isFilter and rebuild.
	 */
	private void selectFilterUser()
	{
		 isFilter = true;
		 getAllUsers();
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle(getResources().getString(R.string.filter));
		 // Remember the previous selection so Cancel can restore it
		 final Long id = lUserID;
		 // Starting at -1 means that pressing OK without tapping a row falls back to all users,
		 // since only a positive id enables single-user mode.
		 lUserID = -1;
		 builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) 
		     {
		    	// Only a positive id turns on single-user mode. Otherwise every user's sessions
		    	// are shown.
		    	if(lUserID > 0)
		 		{
		 			isFilterByOne = true;
		 		}
		 		else
		 		{
		 			isFilterByOne = false;
		 		}
				isFilter = false;
				setListItems();
		     }
		 });
		 final DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) 
		     {
		    	lUserID = id;
		    	if(lUserID > 0)
		 		{
		 			isFilterByOne = true;
		 		}
		 		else
		 		{
		 			isFilterByOne = false;
		 		}
				isFilter = false;
				setListItems();
		     }
		 };
		 builder.setNegativeButton(R.string.cancel, cancel);
		 // Back closes the dialog as Cancel does.
		 builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		     public void onCancel(DialogInterface dialog) 
		     {
		    	 cancel.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
		     }
		 });
		 // The initially checked index is (int) lUserID, which is -1 at this point, so no row
		 // starts checked.
		 builder.setSingleChoiceItems(entries, (int) lUserID, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int item) 
		     {
		    	 // Converts the tapped row to its user id through the parallel array.
		    	 lUserID = entriesID[item];
		     }
		 });
		 AlertDialog alert = builder.create();
		 alert.show();
	}
	
	/**
	 * Rebuilds entries and entriesID from every user, in the order getUsers returns them. The
	 * local mItems shadows the session field and leaves it untouched.
	 */
	private void getAllUsers()
	{
		Vector<DBUser> mItems = new Vector<DBUser>();
		Singleton.mDBFile.getUsers(mItems);
		entries = new CharSequence[mItems.size()];
		entriesID = new Long[mItems.size()];
		int idx = 0;
		Iterator<DBUser> itr = mItems.iterator();
		while(itr.hasNext())
		{
			DBUser descr = itr.next();
			entries[idx] = descr.strUserName;
			entriesID[idx] = descr._id;
			idx++;
		}
	}
	
}
