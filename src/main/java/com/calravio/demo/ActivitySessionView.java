/*
 * Empty activity: onCreate calls the superclass and sets no layout.
 */
package com.calravio.demo;

import android.app.Activity;
import android.os.Bundle;

public class ActivitySessionView extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
}
