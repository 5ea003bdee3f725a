package com.calravio.demo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.paypal.android.MEP.CheckoutButton;
import com.paypal.android.MEP.PayPal;
import com.paypal.android.MEP.PayPalInvoiceData;
import com.paypal.android.MEP.PayPalInvoiceItem;
import com.paypal.android.MEP.PayPalPayment;

import java.math.BigDecimal;

public class PaypalManager extends Activity implements OnClickListener 
{	
	// The PayPal object for this app
	PayPal ppObj = null;
	
	// Special values for the PayPal server
	private static final int server = 0;
	private static final String appID = "YOUR_PAYPAL_APP_ID";
	
	// Request code for launching the library
	private static final int request = 1;
	
	// Text fields to display status
	TextView title;
	TextView info;
	
	// ROOT layout for example button
	LinearLayout layoutSimplePayment;
	// Scrolling root layout of the screen
	ScrollView scroller;
	
	// Create a button field for each payment type
	CheckoutButton launchSimplePayment;
		
	/**
	 * Values for msg.what, posted from the init thread to hRefresh.
	 */
	protected static final int INITIALIZE_SUCCESS = 0;
	protected static final int INITIALIZE_FAILURE = 1;

	/**
	 * Created on the main thread, so handleMessage runs there; the init thread only posts these
	 * codes and never touches views itself.
	 */
	Handler hRefresh = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case INITIALIZE_SUCCESS:
				setupButtons();
				break;
			case INITIALIZE_FAILURE:
				showFailure();
				break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Set up a thread to initialize the PayPal library
		Thread libraryInitializationThread = new Thread() 
		{
			public void run() 
			{
				initLibrary();
				// Checked even when initLibrary skipped initialization, so an instance that
				// already existed in the process reports its own state.
				if (PayPal.getInstance().isLibraryInitialized()) 
				{
					// This message cannot be handled before onCreate returns, since both run on
					// the main thread, so the views built below already exist when setupButtons or
					// showFailure runs.
					hRefresh.sendEmptyMessage(INITIALIZE_SUCCESS);
				} 
				else 
				{
					hRefresh.sendEmptyMessage(INITIALIZE_FAILURE);
				}
			}
		};
		
		// Start the initialization thread
		libraryInitializationThread.start();
		
		// Set up a general layout for the screen
		scroller = new ScrollView(this);		
		scroller.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		scroller.setBackgroundColor(Color.BLACK);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(10, 10, 10, 10);
		mainLayout.setBackgroundColor(Color.TRANSPARENT);

		// Set up a few status lines
		title = new TextView(this);
		// Children of a LinearLayout take LinearLayout.LayoutParams rather than the plain
		// ViewGroup kind.
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		title.setPadding(0, 5, 0, 5);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTextSize(30);
		// Stays hidden unless showFailure makes it visible.
		title.setVisibility(View.GONE);
		mainLayout.addView(title);
		info = new TextView(this);
		info.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		info.setPadding(0, 5, 0, 5);
		info.setGravity(Gravity.CENTER_HORIZONTAL);
		info.setTextSize(20);
		info.setVisibility(View.VISIBLE);
		info.setText("Initializing Library...");
		mainLayout.addView(info);
		
		// Set up a LinearLayout for the "Simple Payment" example button, then add the "Simple Payment" button.
		layoutSimplePayment = new LinearLayout(this);
		layoutSimplePayment.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layoutSimplePayment.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutSimplePayment.setOrientation(LinearLayout.VERTICAL);
		layoutSimplePayment.setPadding(0, 5, 0, 5);
		mainLayout.addView(layoutSimplePayment);
		
		// Complete the screen layout
		scroller.addView(mainLayout);
	
		// Set the main screen layout
		setContentView(scroller);
	}
	
	// Initialize the library
	private void initLibrary()
	{
		// Get the library instance
		PayPal pp = PayPal.getInstance();
		
		// If it's not already initialized, then initialize it
		if(pp == null)
		{
			// Runs only when no instance exists yet, so the optional settings below are applied
			// once per process and later launches reuse them.
			pp = PayPal.initWithAppID(this, appID, server);
			
			// Set optional features
			pp.setLanguage("en_US"); // Sets the language for the library.
			pp.setFeesPayer(0);
			pp.setShippingEnabled(false);
			pp.setDynamicAmountCalculationEnabled(false);
		}
	}
	
	// Report a failure to the user.
	public void showFailure()
	{
		// Both lines are made visible here because title starts out hidden.
		title.setText("FAILURE");
		info.setText("Could not initialize the PayPal library.");
		title.setVisibility(View.VISIBLE);
		info.setVisibility(View.VISIBLE);
	}
	
	// Set up the buttons once the library is succesfully initialized
	public void setupButtons()
	{
		// Set up the simple payment button
		launchSimplePayment = PayPal.getInstance().getCheckoutButton(this, 2, 0);
		launchSimplePayment.setOnClickListener(this);
		layoutSimplePayment.addView(launchSimplePayment);

		// Update the text fields
		info.setText("");
		// After success only the checkout button remains on screen below the hidden title.
		info.setVisibility(View.GONE);
	}
	
	// Perform action on click
	public void onClick(View v) 
	{
		// Only the checkout button registers this listener, and it is matched by reference, so any
		// other view is ignored.
		if(v == launchSimplePayment)
		{
			// Get Payment information
			PayPalPayment payment = exampleSimplePayment();
			Intent checkoutIntent = PayPal.getInstance().checkout(payment, this, new ResultDelegate());
			// The request code tags the result returned by the checkout activity.
			startActivityForResult(checkoutIntent, request);
		}
	}

	// Example PayPal payment
	private PayPalPayment exampleSimplePayment() 
	{	
		// Create a basic PayPal payment
		PayPalPayment payment = new PayPalPayment();
		
		// Set the currency type
		payment.setCurrencyType("USD");
		
		// Set the recipient for the payment
		payment.setRecipient("recipient@payments.example");
		
		// Set the payment amount
		payment.setSubtotal(new BigDecimal("2.50"));
		
		// Sets the payment type.
		payment.setPaymentType(0);
		
		// PayPal Invoice Data contains an ArrayList of PayPalInvoiceItem with details about purchased items.
		PayPalInvoiceData invoice = new PayPalInvoiceData();
				
		// Create an item.		
		PayPalInvoiceItem item1 = new PayPalInvoiceItem();
		item1.setName("Pink Stuffed Bunny");				// Sets the item name. 
		item1.setID("87239");								// Sets the item ID.
		// The total is unit price times quantity, 2.00 x 3 = 6.00, so change these three values
		// together.
		item1.setTotalPrice(new BigDecimal("6.00"));		// Sets the item total price
		item1.setUnitPrice(new BigDecimal("2.00"));			// Sets the unit price.
		item1.setQuantity(3);								// Sets the quantity.
		
			// Add the item to the item list.
			invoice.getInvoiceItems().add(item1);
		
		// Set the invoice data.
		payment.setInvoiceData(invoice);
		
		// Set the merchant name.
		payment.setMerchantName("calravio Registration");

		// Set the description of the payment.
		payment.setDescription("calravio Registration full version activation");

		// Set the Custom ID.
		payment.setCustomID("42100142");
		
		// Set the Instant Payment Notification (IPN) URL.
		payment.setIpnUrl("http://www.ipn-host.example/ipn");

		// Set the memo.
		payment.setMemo("Paypal calravio Registration processing.");

		// Return the completed payment object
		return payment;
	}	
}
