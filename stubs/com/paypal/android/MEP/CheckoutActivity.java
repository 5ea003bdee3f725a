// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
// Its checkout screen shows the payment and, closing, answers the delegate.
package com.paypal.android.MEP;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CheckoutActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PayPalPayment payment = PayPal.getInstance().getPayment();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);
		TextView text = new TextView(this);
		text.setText(payment.strMerchantName + "\n" + payment.strDescription + "\n" + payment.subtotal + " "
				+ payment.strCurrency + "\n\nNo payment service is reached here: nothing is charged.");
		layout.addView(text);
		Button btnClose = new Button(this);
		btnClose.setText("Close");
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(btnClose);
		setContentView(layout);
	}

	@Override
	public void finish() {
		// Any close answers the delegate from local checks alone, whereas PayPal's library settles
		// the payment with its service.
		PayPal.getInstance().answer(this);
		super.finish();
	}
}
