package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class AcknowledgePurchaseParams
	{
	public static class Builder
		{
		private final AcknowledgePurchaseParams iParams = new AcknowledgePurchaseParams();

		public Builder setPurchaseToken(String aPurchaseToken)
			{
			iParams.iPurchaseToken = aPurchaseToken;
			return this;
			}

		public AcknowledgePurchaseParams build()
			{
			return iParams;
			}
		}

	String iPurchaseToken;

	public static Builder newBuilder()
		{
		return new Builder();
		}
	}
