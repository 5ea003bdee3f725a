/*
 * Pairs an error code with a result id, both 0 by default; OK() is true only when the code is 0.
 */
package com.calravio.demo.db;

public class DBResult {
	
	private static String	_TAG = "DBResult";
	private int				iErrCode;
	private long			lResId;
	
	public DBResult() {

		iErrCode = 0;
		lResId = 0;
	}
	
	public DBResult(int errCode) {
		
		iErrCode = errCode;
		lResId = 0;
	}
	
	public int getErrCode() {

		return iErrCode;
	}
	
	public void setErrCode(int errCode) {

		iErrCode = errCode;
	}
	
	public long getResId() {

		return lResId;
	}

	public void setResId(long resId) {

		lResId = resId;
	}

	public boolean OK() {

		return (iErrCode == 0);
	}
}
