/*
 * A user's id and name; only a positive id counts as valid.
 */
package com.calravio.demo.db;

public class DBUser {

	public long				_id;
	public String			strUserName; 
	
	public DBUser() {

		_id				= 0;
		strUserName		= "";
	}
	
	public boolean isValid() {
		
		return (_id > 0);
	}
}
