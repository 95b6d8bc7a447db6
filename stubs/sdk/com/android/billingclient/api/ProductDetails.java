package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class ProductDetails
	{
	public static class OneTimePurchaseOfferDetails
		{
		private final String iFormattedPrice;

		OneTimePurchaseOfferDetails(String aFormattedPrice)
			{
			iFormattedPrice = aFormattedPrice;
			}

		public String getFormattedPrice()
			{
			return iFormattedPrice;
			}
		}

	private final String iProductId;
	private final OneTimePurchaseOfferDetails iOffer;

	ProductDetails(String aProductId, String aFormattedPrice)
		{
		iProductId = aProductId;
		iOffer = new OneTimePurchaseOfferDetails(aFormattedPrice);
		}

	public String getProductId()
		{
		return iProductId;
		}

	/**
	 * Never null here, unlike Google Play Billing, which gives null for subscriptions.
	 */
	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails()
		{
		return iOffer;
		}
	}
