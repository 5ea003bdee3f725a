/*
 * Integer codes 0 to 7, one distinct value per sort criterion, for passing a sort order as an int.
 */
package com.calravio.demo;

public class Sort {
	
	public final static int SORT_BY_DATE = 0;
	public final static int SORT_BY_MAX_SPEED = 1;
	public final static int SORT_BY_MAX_ACCELERATION = 2;
	public final static int SORT_BY_MAX_DECELERATION = 3;
	public final static int SORT_BY_DISTANCE = 4;
	public final static int SORT_BY_NAME = 5;
	public final static int SORT_BY_DURATION = 6;
	public final static int SORT_BY_AVG_SPEED = 7;
}
