package com.calravio.demo;

/**
 * Err - This class holds the error codes.
 * 
 */

public class Err {
	/**
	 * USER_CANCEL sits at 101, apart from the data and logic errors 1 to 3.
	 */
	public static final int OK = 0;
	public static final int INVALID_DB_DATA = 1;
	public static final int INVALID_RES_ID = 2;
	public static final int INVALID_SYSTEM_LOGIC = 3;
	public static final int USER_CANCEL = 101;
}
