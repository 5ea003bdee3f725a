// Stand-in for PayPal's payment library (com.paypal.android.MEP), which no registry serves.
package com.paypal.android.MEP;

import java.math.BigDecimal;

/**
 * What a checkout asks to pay: an amount to a recipient, with its invoice and texts.
 */
public class PayPalPayment {

	String strCurrency;
	String strRecipient;
	BigDecimal subtotal;
	int iPaymentType;
	PayPalInvoiceData invoiceData;
	String strMerchantName;
	String strDescription;
	String strCustomID;
	String strIpnUrl;
	String strMemo;

	public void setCurrencyType(String currency) {
		strCurrency = currency;
	}

	public void setRecipient(String recipient) {
		strRecipient = recipient;
	}

	public void setSubtotal(BigDecimal amount) {
		subtotal = amount;
	}

	public void setPaymentType(int type) {
		iPaymentType = type;
	}

	public void setInvoiceData(PayPalInvoiceData invoice) {
		invoiceData = invoice;
	}

	public void setMerchantName(String name) {
		strMerchantName = name;
	}

	public void setDescription(String description) {
		strDescription = description;
	}

	public void setCustomID(String id) {
		strCustomID = id;
	}

	public void setIpnUrl(String url) {
		strIpnUrl = url;
	}

	public void setMemo(String memo) {
		strMemo = memo;
	}
}
