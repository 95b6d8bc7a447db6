package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class Purchase
	{
	public interface PurchaseState
		{
		int PURCHASED = 1;
		}

	private final String iProductId;
	private final String iPurchaseToken;
	boolean iAcknowledged;

	Purchase(String aProductId, String aPurchaseToken)
		{
		iProductId = aProductId;
		iPurchaseToken = aPurchaseToken;
		}

	public List<String> getProducts()
		{
		return Arrays.asList(iProductId);
		}

	public String getPurchaseToken()
		{
		return iPurchaseToken;
		}

	/**
	 * Always PURCHASED here, while Google Play Billing can also report PENDING.
	 */
	public int getPurchaseState()
		{
		return PurchaseState.PURCHASED;
		}

	public boolean isAcknowledged()
		{
		return iAcknowledged;
		}
	}
