/*
 * Activity whose only work is to show the view_log layout once created.
 */
package com.calravio.demo;

import android.app.Activity;
import android.os.Bundle;

public class HelpScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_log);
	}

}
