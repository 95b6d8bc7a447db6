package com.android.billingclient.api;

import java.util.List;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class BillingFlowParams
	{
	public static class ProductDetailsParams
		{
		ProductDetails iProductDetails;

		public static Builder newBuilder()
			{
			return new Builder();
			}

		public static class Builder
			{
			private final ProductDetailsParams iParams = new ProductDetailsParams();

			public Builder setProductDetails(ProductDetails aProductDetails)
				{
				iParams.iProductDetails = aProductDetails;
				return this;
				}

			public ProductDetailsParams build()
				{
				return iParams;
				}
			}
		}

	public static class Builder
		{
		private final BillingFlowParams iParams = new BillingFlowParams();

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> aProducts)
			{
			iParams.iProducts = aProducts;
			return this;
			}

		public BillingFlowParams build()
			{
			// build checks nothing here, unlike Google Play Billing, where build rejects a missing
			// or empty product list.
			return iParams;
			}
		}

	List<ProductDetailsParams> iProducts;

	public static Builder newBuilder()
		{
		return new Builder();
		}
	}
