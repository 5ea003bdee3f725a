// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * One line of an invoice.
 */
public class PayPalInvoiceItem {

	String strName;
	String strID;
	BigDecimal totalPrice;
	BigDecimal unitPrice;
	int iQuantity;

	public void setName(String name) {
		strName = name;
	}

	public void setID(String id) {
		strID = id;
	}

	public void setTotalPrice(BigDecimal price) {
		totalPrice = price;
	}

	public void setUnitPrice(BigDecimal price) {
		unitPrice = price;
	}

	public void setQuantity(int quantity) {
		iQuantity = quantity;
	}
}
