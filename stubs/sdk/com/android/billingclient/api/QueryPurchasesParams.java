package com.android.billingclient.api;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class QueryPurchasesParams
	{
	public static class Builder
		{
		public Builder setProductType(String aProductType)
			{
			return this;
			}

		public QueryPurchasesParams build()
			{
			return new QueryPurchasesParams();
			}
		}

	public static Builder newBuilder()
		{
		return new Builder();
		}
	}
