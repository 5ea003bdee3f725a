// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
package com.paypal.android.MEP;

/**
 * Hears how a checkout ended.
 */
public interface PayPalResultDelegate {

	void onPaymentSucceeded(String strPayKey);

	void onPaymentFailed(String strError);

	void onPaymentCanceled();
}
