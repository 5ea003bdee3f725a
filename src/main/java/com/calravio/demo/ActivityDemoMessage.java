/*
 * Demo-limit screen with two exits: OK starts the PaypalManager activity and then finishes this
 * one, while Not now only finishes.
 */
package com.calravio.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Shown when a demo limit is reached. Register opens the registration screen, Not now closes.
 */
public class ActivityDemoMessage extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo);

		((Button) findViewById(R.id.demo_OK)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(ActivityDemoMessage.this, PaypalManager.class));
				// Finishing after the start takes this screen off the back stack, so returning
				// from registration does not show the limit message again.
				finish();
			}
		});

		((Button) findViewById(R.id.btnNotNow)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
