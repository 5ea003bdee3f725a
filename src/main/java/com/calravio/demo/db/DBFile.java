/*
 * Wraps one SQLite database file and provides the app's storage for users, recording sessions, the
 * geo records of each session, per-session statistics in session_calc, and a counter in sysinfo.
 * Every method goes through the single mDB handle, which the constructor opens read-write;
 * createDB can instead create the file and have DBinit build its tables. A session is created by
 * startNewSession, gets points through addGeoRec and updateGeorec, is stamped by finishSession,
 * and gets statistics through storeSessionCalc. getSessions lists only finished sessions,
 * getSessionByID loads one session with its points and statistics, and deleteSession removes all
 * three kinds of rows in one transaction.
 */
package com.calravio.demo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.calravio.demo.Sort;
import com.calravio.demo.settings.Settings;
import com.calravio.demo.utils.FSUtils;
import com.calravio.demo.utils.Logger;

import java.sql.Timestamp;
import java.util.Vector;

public class DBFile {

	/**
	 * Tag passed to every Logger call in this class.
	 */
	private static String _TAG = "DBFile";

	
	/**
	 * Set only by openDBFile, and true only after its open succeeded; isOpen reports it.
	 */
	private boolean bValid;
	/**
	 * Shared handle used by every query in the class; it is null after a failed open and after
	 * finalize closes it.
	 */
	SQLiteDatabase mDB;
	private Context mContext = null;
	/**
	 * File path handed to SQLiteDatabase.openDatabase by both openDBFile and createDB.
	 */
	private String strDBFile;
	
	/**
	 * Opens an existing file only; if the file is missing or unreadable the object is still built,
	 * with isOpen() false and mDB null.
	 */
	public DBFile(Context context, String strDB)
	{
		mDB = null;
		
		mContext = context;
		strDBFile = strDB;
		
		bValid = false;
		
		// Open the existing database file
		openDBFile();
	}
	
	
    /**
     * Go cleanup.
     */
    public void finalize() throws Throwable {
    	
    	// Closes the handle if it is still open and clears it, so a second pass does nothing.
    	if(mDB != null) {
    		mDB.close();
    		mDB = null;
    	}
    	
		super.finalize();
	}
	
    
    
    /**
     * CREATE_IF_NECESSARY makes the file if it does not exist, and then DBinit.createDBStructure
     * builds the schema on the new handle; the result is false when the open throws, otherwise
     * whatever DBinit returns.
     */
    public boolean createDB()
    {
        try{
        	mDB = SQLiteDatabase.openDatabase(strDBFile, null, SQLiteDatabase.CREATE_IF_NECESSARY );
        }
        catch(SQLiteException ex){
        	mDB = null;
            return false;
        }               
        return DBinit.createDBStructure(mDB);
    }
    
    
    public boolean isOpen(){
    	return bValid;
    }
    
    
    /**
     * OPEN_READWRITE does not create a missing file, so a first run fails here and leaves bValid
     * false until createDB is used.
     */
    private void openDBFile()
    {
    	bValid = false;
    	
    	Logger.d(_TAG, "openDBFile(): " + strDBFile);
    	
    	try {
    		mDB = SQLiteDatabase.openDatabase(strDBFile, null, SQLiteDatabase.OPEN_READWRITE);
        	// Turns off the handle's own locking, so the handle does not serialize concurrent
        	// calls from several threads.
        	mDB.setLockingEnabled(false);
    		bValid = true;
    		Logger.d(_TAG, "openDBFile() success.");
		}
	    catch (SQLiteException ex) {
	    	mDB = null;
	    	Logger.d(_TAG, "openDBFile() failed: " + ex.getMessage());
		}
    }
    
    
    /**
     * last_insert_rowid() belongs to this connection and gives the rowid of its latest successful
     * insert, so it is only meaningful right after an insert on mDB.
     */
    public long getLastInsertId() throws SQLException
    {
    	long lInsertId;
    	try
    	{
    		Cursor c = mDB.rawQuery("SELECT last_insert_rowid() as last_insert_rowid",null);
    		c.moveToFirst();
    		lInsertId = c.getLong(0);

    		c.close();
    	}
    	catch(SQLException ex) { throw ex; }
    	
    	return lInsertId;
    }
    
    
    // Returns First element of the record
    public String getSingleString(String strQuery)
    {
    	String str = null;

    	// Only the first column of the first row is read and later rows are ignored; the result is
    	// null when the query returns no rows.
    	Cursor c = mDB.rawQuery(strQuery, null);
    	if(c != null ) {
            if  (c.moveToFirst()) {
            	str = c.getString(0);
            }
            c.close();
    	}
    	
    	return str;
    }
    
    
    /**
     * Returns 0 when there is no row, so an empty result cannot be told apart from a stored 0.
     */
    public int getSingleInt(String strQuery)
    {
    	int iRes = 0;

    	Cursor c = mDB.rawQuery(strQuery, null);
    	if(c != null ) {
            if (c.moveToFirst())
            	iRes = c.getInt(0);
            c.close();
    	}
    	
    	return iRes;
    }

    
    /**
     * Returns 0.0 when there is no row; initLimitsFor relies on this, so an empty session_calc
     * table yields limits of 0.
     */
    public float getSingleFloat(String strQuery)
    {
    	float fRes = 0.0f;

    	Cursor c = mDB.rawQuery(strQuery, null);
    	if(c != null ) {
            if (c.moveToFirst()) {
            	fRes = c.getFloat(0);
            }
            c.close();
    	}
    	
    	return fRes;
    }


    /**
     * Uses a boxed Long so that "no row" comes back as null, unlike the int and float variants.
     */
    public Long getSingleLong(String strQuery)
    {
    	Long iRes = null;

    	Cursor c = mDB.rawQuery(strQuery, null);
    	if(c != null ) {
            if (c.moveToFirst())
            	iRes = c.getLong(0);
            c.close();
    	}
    	
    	return iRes;
    }

    
	/**
	 * Only name, user_id and tmCreated are written to the sessions row; the start altitude is set
	 * only on the returned object here. The result is null when the insert returns -1; otherwise
	 * it carries the new _id.
	 */
	public DBSession startNewSession(String strName, long iUserId, double dStartAltitude)
	{
		DBSession session = new DBSession();
		
		session.strName = strName;
		session.user_id = iUserId;
		session.tmCreated = FSUtils.getNow();
		session.dStartAltitude = dStartAltitude;
		
		ContentValues val = new ContentValues();
		val.put("name", strName);
		val.put("user_id", iUserId);
		// Stored as epoch milliseconds; getSessions and getSessionByID read it back as a long
		// through setTmCreated.
		val.put("tmCreated", session.tmCreated.getTime());
    	
        // Insert new session
        long sessionID = mDB.insert("sessions", null, val);
        if (sessionID == -1) {
        	session = null;
        } else {
        	session._id = sessionID;
        	// Runs after the insert so the new id can be excluded from the limit queries.
        	initLimitsFor(sessionID);
        }
		return session;
	}
	
	
	// Init the global session data used to calclulate min/max/averages
	private void initLimitsFor(long sessionID) {
		String strQuery;
		
		// Each query takes the largest value across the session_calc rows of the other sessions.
		// For example, rows with MaxSpeed 30 and 45 give Settings.fMaxSpeed = 45, and no rows give
		// 0.
		strQuery = "Select MaxSpeed from session_calc where session_id <> " + sessionID + " order by MaxSpeed desc limit 1";
		Settings.fMaxSpeed = getSingleFloat(strQuery);
		strQuery = "Select MaxAccel from session_calc where session_id <> " + sessionID + " order by MaxAccel desc limit 1";
		Settings.fMaxAcceleration = getSingleFloat(strQuery);
		strQuery = "Select MaxDecel from session_calc where session_id <> " + sessionID + " order by MaxDecel desc limit 1";
		Settings.fMaxDeceleration = getSingleFloat(strQuery);
	}

	
	/**
	 * Names must be unique per user: the rename is refused, returning false, if any other session
	 * of the same user already has strName. Otherwise the session row is updated, and the method
	 * returns true only when exactly one row changed.
	 */
	public boolean renameSession( DBSession session, String strName )
	{
		// Check if name is free
		String strSessionId = Long.toString(session._id);
		String strUserId = Long.toString(session.user_id);
		String sql;

		// For session 5 of user 2 renamed to "Run", this matches rows with _id <> 5, user_id = 2
		// and name = "Run"; the values are bound as arguments.
		String sqlQuery = "_id <> ? and user_id = ? and name = ?";
		String[] arrArgs = new String[] {strSessionId, strUserId, strName };

		Cursor cursor = mDB.query(
				"sessions",							// Table Name
				new String[] {"_id"},	// Columns return by the query
				sqlQuery,    						// Columns for the where clause
				arrArgs,    						// Values for the where clause
				null,         						// Row Group By
				null,         						// Row HAVING
				null       							// sort order
				);
		// A null cursor is treated as "no clash" and the rename goes ahead.
		if( cursor != null )
		{
			boolean bHave = cursor.getCount() >= 1;
			cursor.close();
			if( bHave ) {
				return false;
			}
		}
    
		// Rename
		sql = "_id = " + strSessionId;

    	ContentValues val = new ContentValues();
    	val.put("name", strName);
        int iUpdated = mDB.update("sessions",val, sql, null);
        return iUpdated == 1;
    }

    
	/**
	 * Rejects ids below 1 and otherwise writes tmFinished as epoch milliseconds; the end altitude
	 * is set only on the object. getSessions lists a session only once this value is above 0.
	 */
	public boolean finishSession( DBSession session, double dEndAltitude  )
	{
		boolean bRet = false;
		long _id = session._id;
		if( _id < 1 ) {
			Logger.e(_TAG, "finishSession(): invalid session ID!");
			return bRet;
		}

		Timestamp now = FSUtils.getNow();
		session.tmFinished = now;
		session.dEndAltitude = dEndAltitude;

		try {
			ContentValues values = new ContentValues();

	    	values.put("tmFinished", now.getTime());
	        
	        String sql = "_id = " + Long.toString(_id); 
	        
	        // The number of rows changed is not checked, so true means only that the update did
	        // not throw.
	        mDB.update("sessions", values, sql, null);
	        
	        bRet = true;
		} catch(SQLException ex) { Logger.e(_TAG, "finishSession(): " + ex.toString()); }
	    		
		return bRet;
	}
	
	
	/**
	 * Stamps the record with the current time and the session's id, then inserts whatever
	 * storeData puts into the values. The result is null when the insert returns -1; otherwise _id
	 * holds the new rowid.
	 */
	public DBGeorec addGeoRec(DBSession session )
	{
		DBGeorec rec = new DBGeorec();
		rec.tmCreated = FSUtils.getNow();
		rec.session_id = session._id;
		
		ContentValues val = new ContentValues();
		rec.storeData( val );
    	
        // Insert new georec
        long georecID = mDB.insert("georec", null, val);
        if (georecID == -1) {
        	rec = null;
        } else {
        	rec._id = georecID;
        }
		return rec;		
	}

	
	/**
	 * Rewrites the row with georec._id from storeData; true only when exactly one row changed.
	 */
	public boolean updateGeorec(DBGeorec georec)
	{
		ContentValues val = new ContentValues();
		georec.storeData(val);
		String strWhere = "_id = " + Long.toString(georec._id);

        int rows = mDB.update("georec", val, strWhere, null );
        return rows == 1;
	}
	

	// User related routines
	
	public boolean addUser(DBUser user )
	{
		// Returns false for a null user, for a user that already reports isValid(), for a name
		// that getUserByName finds, and for a failed insert; on success the user's _id is set to
		// the new rowid.
		boolean bRes = false;
		
		if( user != null )
		{
			if( user.isValid() )
			{
				Logger.e(_TAG, "addUser(): user already exists!");
				return bRes;
			}

			// Check if user exists
			DBUser tmp = getUserByName( user.strUserName );
			if( tmp != null )
				return bRes;
			
            // Insert new user
			ContentValues val = new ContentValues();
			val.put("name", user.strUserName );

			long userID = mDB.insert("users", null, val);
			if (userID == -1) {
				Logger.e(_TAG, "addUser(): error inserting the user!");
				return bRes;
			}
			user._id = userID;
			bRes = true;
		}

        return bRes;
	}
	
	
	/**
	 * Writes only the name column of the row with user._id and needs user.isValid(); false when
	 * the count of changed rows is not 1.
	 */
	public boolean updateUser(DBUser user)
	{
		boolean bRet = false;
		
		if( user != null )
		{
	        if( !user.isValid() )
	        {
				Logger.e(_TAG, "updateUser(): no such user in the DB!");
				return bRet;
	        }
	        
			String strWhere = "_id = " + Long.toString( user._id );
			ContentValues val = new ContentValues();
			val.put("name", user.strUserName );

			int count = mDB.update("users", val, strWhere, null);
			if( count != 1 )
			{
				Logger.e(_TAG, "updateUser(): invalid number of updated users!");
				return bRet;					
			}

			bRet = true;
		}

        return bRet;
	}
	
	
	/**
	 * Deletes only the users row; sessions that refer to this user_id are left as they are.
	 */
	public boolean deleteUser(DBUser user)
	{
		boolean bRet = false;
			
		if( user != null )
		{
	        if( !user.isValid() )
	        {
				Logger.e(_TAG, "deleteUser(): no such user in the DB!");
				return bRet;
	        }
	        
			String strWhere = "_id = " + Long.toString( user._id );
			int count = mDB.delete("users", strWhere, null);
			if( count != 1 )
			{
				Logger.e(_TAG, "deleteUser(): invalid number of deleted users!");
				return bRet;					
			}

			bRet = true;
		}

        return bRet;
	}


	/**
	 * Returns null when the id matches zero rows or more than one, or when the query throws; the
	 * name is the only column read.
	 */
	public DBUser getUserById(long lUserId)
	{
		DBUser user = null;

		String strWhere = "_id = " + Long.toString( lUserId );
		try
		{
			Cursor c = mDB.query(
					"users",								// Table Name
					new String[] {"name"},	// Columns return by the query
					strWhere,    						// Columns for the where clause
					null,       						// Values for the where clause
					null,         						// Row Group By
					null,         						// Row HAVING
					null       							// sort order
					);

			if( c == null )
				return user;
			
			if( c.getCount() != 1 )
			{
				c.close();
				return user;
			}

    		int idx = 0;
			c.moveToFirst();

			user = new DBUser();
			user._id = lUserId;
			user.strUserName = c.getString( idx++ );

        	c.close();			
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getUserById(): " + ex.toString()); user = null; }
		
		return user;
	}
	

	/**
	 * The name is bound as an argument and must match exactly; a null name returns null without
	 * querying.
	 */
	public DBUser getUserByName(String strName)
	{
		DBUser user = null;
		
		if( strName == null )
			return user;
		
		String strWhere = "name = ?";
		try
		{
			Cursor c = mDB.query(
					"users",								// Table Name
					new String[] {"_id"},	// Columns return by the query
					strWhere,    						// Columns for the where clause
					new String[] { strName },    		// Values for the where clause
					null,         						// Row Group By
					null,         						// Row HAVING
					null       							// sort order
					);

			if( c == null )
				return user;
			
			if( c.getCount() != 1 )
			{
				c.close();
				return user;
			}

    		int idx = 0;
			c.moveToFirst();

			user = new DBUser();
			user._id = c.getLong(idx++);
			user.strUserName = strName;

        	c.close();			
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getUserByName(): " + ex.toString()); user = null; }
		
		return user;
	}
	

	/**
	 * The vector is cleared first, so it is empty after any failure. No order is requested. The
	 * result is true only when at least one user was read.
	 */
	public boolean getUsers(Vector<DBUser> arrData)
	{
		arrData.removeAllElements();
		
		try
		{
			Cursor c = mDB.query(
					"users",
					new String[] {"_id", "name"},	// Columns return by the query
					null,    						// Columns for the where clause
					null,       						// Values for the where clause
					null,         						// Row Group By
					null,         						// Row HAVING
					null       							// sort order
					);

			if( c == null )
				return false;
			
			int numRows = c.getCount();
			
    		int idx;
    		DBUser user;

    		c.moveToFirst();

    		// Iterates by row count from getCount rather than by the return value of moveToNext.
    		for (int i = 0; i < numRows; ++i) {
    			idx = 0;
    			user = new DBUser();		
    			user._id = c.getLong(idx++);
    			user.strUserName = c.getString(idx++);
			        			
    			arrData.add(user);
    			Logger.d(_TAG, "getUsers(): " + user.strUserName);
    			c.moveToNext();
    		}
    		c.close();
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getUsers(): " + ex.toString()); return false; }
		
	    return arrData.size()>0;
	}
	

	public int getNumberOfUsers()
	{
		// -1 marks an error, which keeps it apart from a real count of 0.
		int iRes = -1;
			
		String strQuery = "select count(*) from users";
		try
		{
			Cursor c = mDB.rawQuery(strQuery,null);
			if( c == null ) {
				Logger.e(_TAG, "getNumberOfUsers(): null cursor!");
				return iRes;
			} else if( c.getCount() != 1 ) {
				Logger.e(_TAG, "getNumberOfUsers(): invalid cursor data!");
                c.close();
				return iRes;
			} else if( !c.moveToFirst() ) {
				Logger.e(_TAG, "getNumberOfUsers(): invalid moveToFirst()!");
				c.close();
				return iRes;
			} 
			
			iRes = c.getInt(0);
			c.close();
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getNumberOfUsers(): " + ex.getMessage()); }
		
		return iRes;
	}
		

	/**
	 * Counts every session of the user, unfinished ones included; stays -1 for a null user, a user
	 * that is not valid, or a query error.
	 */
	public int getNumberOfSessions(DBUser user)
	{
		int iRes = -1;
			
		if( user != null )
		{
	        if( !user.isValid() )
	        {
				Logger.e(_TAG, "getNumberOfSessions(): no such user in the DB!");
				return iRes;
	        }
	        
			String strQuery = "select count(*) from sessions where user_id = " + Long.toString( user._id );
			try
			{
				Cursor c = mDB.rawQuery(strQuery,null);
				if( c == null ) {
					Logger.e(_TAG, "getNumberOfSessions(): null cursor!");
					return iRes;
				} else if( c.getCount() != 1 ) {
					Logger.e(_TAG, "getNumberOfSessions(): invalid cursor data!");
	                c.close();
					return iRes;
				} else if( !c.moveToFirst() ) {
					Logger.e(_TAG, "getNumberOfSessions(): invalid moveToFirst()!");
					c.close();
					return iRes;
				} 
				
				iRes = c.getInt(0);
				c.close();
			}
	    	catch(SQLException ex) { Logger.e(_TAG, "getNumberOfSessions(): " + ex.getMessage()); }
		}

		return iRes;
	}
	 
	
	// Session related routines
	   
	public boolean getSessions(Vector<DBSession> arrData, DBUser user, int iSorting, boolean bAscending)
	{
		arrData.removeAllElements();
		String strWhere = "tmFinished > 0 ";
		if( user != null && user.isValid() ) {
			strWhere += " and user_id = " + Long.toString( user._id );
		}
		String strOrderBy = null;
		boolean bCalcTable = false;
		
		switch( iSorting )
		{
			case Sort.SORT_BY_DATE:	
				strOrderBy = "tmCreated";
				break;
			case Sort.SORT_BY_MAX_SPEED:
				bCalcTable = true;
				strOrderBy = "MaxSpeed";
				break;
			case Sort.SORT_BY_MAX_ACCELERATION:
				bCalcTable = true;
				strOrderBy = "MaxAccel";
				break;
			case Sort.SORT_BY_MAX_DECELERATION:
				bCalcTable = true;
				strOrderBy = "MaxDecel";
				break;
			case Sort.SORT_BY_DISTANCE:
				bCalcTable = true;
				strOrderBy = "Distance";
				break;
			case Sort.SORT_BY_NAME:
				strOrderBy = "Name";
				break;
			case Sort.SORT_BY_DURATION:
				bCalcTable = true;
				strOrderBy = "Duration";
				break;
			case Sort.SORT_BY_AVG_SPEED:
				bCalcTable = true;
				strOrderBy = "AvgSpeed";
				break;
		}
		
		if( strOrderBy != null )
			strOrderBy += bAscending ? " ASC" : " DESC";
			
		try
		{
			Cursor c;
			
			if( bCalcTable )
			{
				// group by s._id keeps one output row per session even if several session_calc
				// rows share its id.
				String sql = 
						"select s.*, c.distance from sessions s, session_calc c " +
						"where " + strWhere +
						" and s._id = c.session_id" +
						" group by s._id order by c." +
						strOrderBy;
				c = mDB.rawQuery(sql, null);
			}
			else 
			{
				c = mDB.query(
						"sessions",
						new String[] {"_id", "Name", "user_id", "tmCreated", "tmFinished" },	// Columns return by the query
						strWhere,    						// Columns for the where clause
						null,       						// Values for the where clause
						null,         						// Row Group By
						null,         						// Row HAVING
						strOrderBy       				// sort order
						);
			}
			if( c == null )
				return false;
			
			int numRows = c.getCount();
    		int idx;    		
    		c.moveToFirst();

    		DBSession session;

    		// Both query branches feed this positional read, which takes columns 0 to 4 as id,
    		// name, user id, created time and finished time.
    		for (int i = 0; i < numRows; ++i) {
    			idx = 0;
    			session = new DBSession();		
    			session._id = c.getLong(idx++);
    			session.strName = c.getString(idx++);
    			session.user_id = c.getLong(idx++);
    			session.setTmCreated(c.getLong(idx++));
    			session.setTmFinished(c.getLong(idx++));
    			arrData.add(session);
    			Logger.d(_TAG, "getSessions(): " + session.strName);
    			c.moveToNext();
    		}
        	c.close();
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getSessions(): " + ex.toString()); return false; }
		
	    return arrData.size()>0;
	}
		

	/**
	 * Needs exactly one matching row and returns null otherwise or on a query error. It then loads
	 * the geo records and statistics into the session; a failure in those two loads does not
	 * change the return value.
	 */
	public DBSession getSessionByID(long session_id)
	{
		String strWhere = "_id = " + Long.toString(session_id);
		
		DBSession session;
		try
		{
			Cursor c = mDB.query(
					"sessions",
					new String[] { "_id", "Name", "user_id", "tmCreated", "tmFinished" },	// Columns return by the query
					strWhere,    						// Columns for the where clause
					null,       							// Values for the where clause
					null,         							// Row Group By
					null,         							// Row HAVING
					null       							// sort order
					);
			if( c == null ) {
				Logger.w(_TAG, "getSessionByID() - no such session: " + Long.toString(session_id));
				return null;
			}
			
			if( c.getCount() != 1 ) {
				Logger.w(_TAG, "getSessionByID() - invalid number of sessions");
				c.close();
				return null;
			}
    		
    		c.moveToFirst();

    			int idx = 0;
    			session = new DBSession();		
    			session._id = c.getLong(idx++);
    			session.strName = c.getString(idx++);
    			session.user_id = c.getLong(idx++);
    			session.setTmCreated(c.getLong(idx++));
    			session.setTmFinished(c.getLong(idx++));
    			
    			Logger.d(_TAG, "getSessionByID(): " + session.strName);
    			
    	    c.close();
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getSessionByID(): " + ex.toString()); return null; }
		
		// Runs after the cursor is closed and the _id is set, because both loaders reject ids
		// below 1.
		getSessionGeorecs(session);
		getSessionCalcs(session);
		
	    return session;
	}


	public void deleteSession(DBSession session)
	{	
		// The georec and session_calc rows are deleted before the session row inside one
		// transaction. If the session delete does not remove exactly one row, the transaction is
		// never marked successful, so endTransaction() rolls back those deletes too.
		mDB.beginTransaction();
		if(deleteSessionInTransaction(session) ) {
			 mDB.setTransactionSuccessful();
		}
		mDB.endTransaction();
	}
	
	
	/**
	 * Removes geo records, then the statistics row, then the session row; an _id of 0 is rejected
	 * before anything is deleted. Success depends only on the session delete removing exactly one
	 * row.
	 */
	private boolean deleteSessionInTransaction(DBSession session)
	{
		boolean bRet = false;
		
		if( session != null )
		{
	        if( session._id == 0 )
	        {
				Logger.e(_TAG, "deleteSession(): no such session in the DB!");
				return bRet;
	        }
	        
	    	deleteGeorecsPerSession(session);       
	    	mDB.delete("session_calc", "session_id = ?", new String[] { Long.toString(session._id) });
	    		    				    			        
			String strWhere = "_id = " + Long.toString( session._id );
			int count = mDB.delete("sessions", strWhere, null);
			if( count != 1 )
			{
				Logger.e(_TAG, "deleteSession(): invalid number of deleted sessions!");
				return bRet;					
			}

			bRet = true;
		}

        return bRet;
	}
	
	
	/**
	 * Returns true whenever the delete runs, including when the session had no geo records.
	 */
	private boolean deleteGeorecsPerSession(DBSession session)
	{		
		boolean bRet = false;
		
		if(session != null)
		{
	        if( session._id == 0 )
	        {
				Logger.e(_TAG, "deleteGeorecsPerSession(): no such session in the DB!");
				return bRet;
	        }
	        
			String strWhere = "session_id = " + Long.toString( session._id );
			mDB.delete("georec", strWhere, null);
			bRet = true;
		}
		return bRet;
	}
	

	/**
	 * A positive _calc_id means the row is already known, from an earlier insert or from
	 * getSessionCalcs, so that row is updated; otherwise a row is inserted with session_id and its
	 * id is kept. For example, a first call inserts row 7 and sets _calc_id to 7, and a second
	 * call updates _id=7.
	 */
	public boolean storeSessionCalc( DBSession session )
	{
		boolean bRet = false;
		
		if( session != null )
		{
	        if( session._id == 0 )
	        {
				Logger.e(_TAG, "storeSessionCalc(): no such session in the DB!");
				return bRet;
	        }
	        
	    	ContentValues values = new ContentValues();
	    	session.fillCalcData(values);
	
	    	if( session._calc_id > 0 ) {		// Do the update
				// update single record
		        String sql = "_id=" + session._calc_id;
				int count = mDB.update("session_calc", values, sql, null);
				if( count != 1 )				
				{
					Logger.e(_TAG, "storeSessionCalc(): invalid number of the updated records!");
					return bRet;					
				}
	    	}
	    	else
	    	{
	    		// Insert new
	    		values.put("session_id", session._id );	            
	            long lSessionCalc = mDB.insert("session_calc", null, values);
	            if (lSessionCalc < 0) {
					Logger.e(_TAG, "storeSessionCalc(): error inserting the record!");
					return bRet;
	            } else { 
	            	session._calc_id = lSessionCalc;
	            }
	    	}
    			
	        bRet = true;
		}

		return bRet;
	}
	
		
	/**
	 * Replaces the session's in-memory list with its rows in ascending tmCreated order. A null
	 * cursor counts as success and leaves the list empty.
	 */
	public boolean getSessionGeorecs( DBSession session )
	{
		long session_id = session._id;
		
		if( session_id < 1 ) {
			Logger.e(_TAG, "getSessionGeorecs() - invalid session._id!");
			return false;
		}
		
		session.mArrGeorec.removeAllElements();
		
		String strWhere = "session_id = " + Long.toString( session_id ); 
		
		try
		{
			String strOrderBy = "tmCreated ASC";
			
			// The reads below are positional, so this column order must stay in step with the
			// getters in the loop.
			Cursor c = mDB.query(
					"georec",
					new String[] {	"_id", "tmCreated", 
									"latitude", "longitude", 
									"resumed", "TimeElapsed", 
									"MomentalSpeed", "Distance", 
									"AverageSpeed", "AccelMomentum",
									"Accuracy", "AvailGPS"},
					strWhere,									// Columns for the where clause
					null,       										// Values for the where clause
					null,         										// Row Group By
					null,         										// Row HAVING
					strOrderBy       									// sort order
					);
			
			if( c == null )
				return true;
			
			int numRows = c.getCount();

    		int idx;

    		c.moveToFirst();

    		DBGeorec rec;

    		for (int i = 0; i < numRows; ++i) {
    			idx = 0;
    			rec = new DBGeorec();
    			rec._id = c.getLong(idx++);
    			rec.session_id = session_id;
    			rec.setTmCreated( c.getLong(idx++) );
    			rec.fLatitude = c.getDouble(idx++);
    			rec.fLongitude = c.getDouble(idx++);
    			// Flags are stored as integers; any value above 0 reads as true.
    			rec.bResumed = c.getInt(idx++) > 0;
    			rec.lTimeElapsed = c.getLong(idx++);
    			rec.fMomentalSpeed = c.getFloat(idx++);
    			rec.fDistance = c.getFloat(idx++);
    			rec.fAverageSpeed = c.getFloat(idx++);
    			rec.fAccelMomentum = c.getFloat(idx++);
    			rec.fAccuracy = c.getFloat(idx++);
    			rec.bAvailableGPS = c.getInt(idx++) > 0;
    			session.mArrGeorec.add(rec);     
    			Logger.e(_TAG, "addet georec(): ");
    			c.moveToNext();
    		}
    		
    		c.close();
		}
    	catch(SQLException ex) { 
    		Logger.e(_TAG, "getSessionGeorecs(): " + ex.toString());
    		
    		return false;
    	}
		
	    return true;
	}
	
	
	/**
	 * Needs exactly one session_calc row for the session. With none or several, it returns false
	 * and leaves the session's statistics fields unchanged; a null cursor returns true.
	 */
	public boolean getSessionCalcs( DBSession session )
	{
		long session_id = session._id;
		if( session_id < 1 ) {
			Logger.e(_TAG, "getSessionCalcs() - invalid session._id!");
			return false;
		}
		
		String strWhere = "session_id = " + Long.toString( session_id );
		
		try
		{
			Cursor c = mDB.query(
					"session_calc",
					new String[] {	"_id", "MaxSpeed", "MaxAccel", "MaxDecel", 
									"Distance", "Duration", "AvgSpeed",
									"MinSpeed", "Best0_100", "AvgAccuracy",
									"AvgAvailGPS", "VertDrop", "StartAlt", "EndAlt",
									"AvgTiltDegrees", "AvgTiltPercent", "PauseTime", "NumPauses" },	// Columns return by the query
					strWhere,									// Columns for the where clause
					null,       										// Values for the where clause
					null,         										// Row Group By
					null,         										// Row HAVING
					null       										// sort order
					);
			
			if( c == null )
				return true;
			
			if( c.getCount() != 1 )
			{
				c.close();
				Logger.e(_TAG, "getSessionCalcs() - invalid number of records!");
				return false;
			}

    		int idx = 0;
			c.moveToFirst();

			// Keeping _calc_id lets a later storeSessionCalc update this row instead of inserting
			// a second one.
			session._calc_id = c.getLong(idx++);
			session.fMaxSpeed = c.getFloat(idx++);
			session.fMaxAccel = c.getFloat(idx++);
			session.fMaxDecel = c.getFloat(idx++);
			session.fDistance = c.getFloat(idx++);
			session.iDuration = c.getLong(idx++);
			session.fAvgSpeed = c.getFloat(idx++);
			session.fMinSpeed = c.getFloat(idx++);
			session.fBest0_100 = c.getFloat(idx++);
			session.fAvgAccuracy = c.getFloat(idx++);
			session.fAvgAvailableGPS = c.getFloat(idx++);
			session.dVerticalDrop = c.getDouble(idx++);
			session.dStartAltitude = c.getDouble(idx++);
			session.dEndAltitude = c.getDouble(idx++);
			session.fAvgTiltDegrees = c.getFloat(idx++);
			session.fAvgTiltPercent = c.getFloat(idx++);
			session.iPauseTime = c.getLong(idx++);
			session.iNumPauses = c.getInt(idx++);			
    		
        	c.close();
		}
    	catch(SQLException ex) { Logger.e(_TAG, "getSessionCalcs(): " + ex.toString()); return false; }
		
	    return true;
	}

	
	// System related 
	
	public int getNextSessionCounter()
	{
		int iResult = 0;
		try {
			Cursor c = mDB.query(
					"sysinfo",
					new String[] {"log_counter"},
					null,     										 	// Columns for the where clause
					null,       										// Values for the where clause
					null,         										// Row Group By
					null,         										// Row HAVING
					null       										// sort order
					);			
			if( c != null )
			{
				int numRows = c.getCount();
				if( numRows != 1 )
				{
	                c.close();
					Logger.e(_TAG, "getNextSessionCounter() - invalid number of records!");
					return iResult;
				}
				
				c.moveToFirst();
				iResult = c.getInt(0);
                c.close();
				
				// Store next counter value into the DB
				String strQuery = "Update [sysinfo] set log_counter = log_counter + 1";
				
				mDB.execSQL(strQuery);
			}
    	}
    	catch(SQLException ex) { Logger.e(_TAG, "getNextSessionCounter(): " + ex.toString()); }
		
		return iResult;
	}
	
	
	/**
	 * Counts every session row, whatever its user or finished state; 0 is returned on error,
	 * unlike the -1 used by getNumberOfUsers.
	 */
	public int getSessionsCount()
	{
		int iResult = 0;
		try {
			Cursor c = mDB.rawQuery("select count(*) from sessions", null);
			
			if( c != null )
			{
				if( c.getCount() != 1 )
				{
					c.close();
					Logger.e(_TAG, "getSessionsCount() - invalid number of records!");
					return iResult;
				}
				
				c.moveToFirst();
				iResult = c.getInt(0);
                c.close();
			}
    	}
    	catch(SQLException ex) { Logger.e(_TAG, "getSessionsCount(): " + ex.toString()); }
			
		return iResult;
	}	
}
