package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class ConsumeParams
	{
	public static class Builder
		{
		private final ConsumeParams iParams = new ConsumeParams();

		public Builder setPurchaseToken(String aPurchaseToken)
			{
			iParams.iPurchaseToken = aPurchaseToken;
			return this;
			}

		public ConsumeParams build()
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
