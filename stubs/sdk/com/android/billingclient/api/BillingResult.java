package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class BillingResult
	{
	private final int iResponseCode;

	BillingResult(int aResponseCode)
		{
		iResponseCode = aResponseCode;
		}

	public int getResponseCode()
		{
		return iResponseCode;
		}
	}
