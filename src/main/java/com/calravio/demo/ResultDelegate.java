package com.calravio.demo;

import com.calravio.demo.utils.Logger;
import com.paypal.android.MEP.PayPalResultDelegate;

/**
 * Hears the outcome of the PayPal checkout. A paid registration stores its pay key.
 */
public class ResultDelegate implements PayPalResultDelegate {

	private static final String _TAG = "ResultDelegate";

	public void onPaymentSucceeded(String strPayKey) {
		Singleton.mDBMgr.setKey(strPayKey);
	}

	public void onPaymentFailed(String strError) {
		Logger.e(_TAG, "onPaymentFailed(): " + strError);
	}

	public void onPaymentCanceled() {
		Logger.d(_TAG, "onPaymentCanceled()");
	}
}
