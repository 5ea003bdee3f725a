// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
package com.paypal.android.MEP;

import android.content.Context;
import android.widget.Button;

/**
 * The button that starts a checkout.
 */
public class CheckoutButton extends Button {

	public CheckoutButton(Context context) {
		super(context);
		setText("Pay with PayPal");
	}
}
