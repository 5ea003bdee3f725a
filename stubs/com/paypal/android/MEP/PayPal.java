// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
// It reaches no payment service: a checkout is answered as not paid, unless a test has called
// setPaymentAnswerForTest(true).
package com.paypal.android.MEP;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

/**
 * The library's entry point: one instance per process, made by initWithAppID.
 */
public class PayPal {

	private static PayPal mInstance = null;
	private static boolean bTestPays = false;

	private PayPalPayment mPayment;
	private PayPalResultDelegate mDelegate;

	public static PayPal getInstance() {
		return mInstance;
	}

	public static PayPal initWithAppID(Context context, String appID, int server) {
		mInstance = new PayPal();
		return mInstance;
	}

	/**
	 * Only a test calls this, to have the next checkouts answered as paid.
	 */
	public static void setPaymentAnswerForTest(boolean bPays) {
		bTestPays = bPays;
	}

	public boolean isLibraryInitialized() {
		return true;
	}

	// The options below change nothing where no payment is made.
	public void setLanguage(String language) {
	}

	public void setFeesPayer(int feesPayer) {
	}

	public void setShippingEnabled(boolean enabled) {
	}

	public void setDynamicAmountCalculationEnabled(boolean enabled) {
	}

	public CheckoutButton getCheckoutButton(Context context, int style, int textType) {
		return new CheckoutButton(context);
	}

	/**
	 * Returns the intent of the checkout screen, which tells the delegate how it ended.
	 */
	public Intent checkout(PayPalPayment payment, Context context, PayPalResultDelegate delegate) {
		mPayment = payment;
		mDelegate = delegate;
		return new Intent(context, CheckoutActivity.class);
	}

	PayPalPayment getPayment() {
		return mPayment;
	}

	/**
	 * A payment with no recipient or no positive amount fails; any other is cancelled, or paid
	 * with a new pay key where a test asked for it.
	 */
	void answer(Activity checkout) {
		if (mPayment.strRecipient == null || mPayment.subtotal == null || mPayment.subtotal.signum() <= 0) {
			mDelegate.onPaymentFailed("Invalid payment");
		} else if (bTestPays) {
			mDelegate.onPaymentSucceeded("PAY-" + UUID.randomUUID());
			checkout.setResult(Activity.RESULT_OK);
		} else {
			mDelegate.onPaymentCanceled();
		}
	}
}
