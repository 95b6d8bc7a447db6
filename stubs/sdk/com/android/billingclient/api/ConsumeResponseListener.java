package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public interface ConsumeResponseListener
	{
	void onConsumeResponse(BillingResult aResult, String aPurchaseToken);
	}
