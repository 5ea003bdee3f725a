/*
 * Bug-report screen: it shows the trace text taken from the intent and either mails that same text
 * as plain text or simply closes.
 */
package com.calravio.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calravio.demo.utils.Utils;

/**
 * Shows the stack trace passed in the "calravio.stacktrace" extra. Send mails it to support,
 * Cancel closes the screen.
 */
public class BugReportActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bug_report_view);

		// Final so the Send listener can read it. It stays null when the extra is absent, and then
		// the view and the mail body both get null.
		final String strStack = getIntent().getStringExtra("calravio.stacktrace");
		((TextView) findViewById(R.id.report_text)).setText(strStack);

		((Button) findViewById(R.id.send_report)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String[] strTo = new String[] { "support@vendor.example" };
				// The subject is fixed and the body is exactly the trace shown on screen.
				Utils.sendEmail(BugReportActivity.this, "CalraVio bug report", strStack, strTo, null, null, null, "text/plain");
				// The screen closes as soon as the mail call returns.
				finish();
			}
		});

		((Button) findViewById(R.id.cancel_report)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
