package com.android.billingclient.api;

import java.util.List;

/* Stand-in for Google Play Billing (not served here): called members only. */
public interface ProductDetailsResponseListener
	{
	void onProductDetailsResponse(BillingResult aResult, List<ProductDetails> aDetails);
	}
