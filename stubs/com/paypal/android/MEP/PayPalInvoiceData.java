// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
package com.paypal.android.MEP;

import java.util.ArrayList;

/**
 * The items a payment is for.
 */
public class PayPalInvoiceData {

	private final ArrayList<PayPalInvoiceItem> arrItems = new ArrayList<PayPalInvoiceItem>();

	public ArrayList<PayPalInvoiceItem> getInvoiceItems() {
		return arrItems;
	}
}
