package com.android.billingclient.api;

import java.util.List;

/* Stand-in for Google Play Billing (not served here): called members only. */
public class QueryProductDetailsParams
	{
	public static class Product
		{
		String iProductId;

		public static Builder newBuilder()
			{
			return new Builder();
			}

		public static class Builder
			{
			private final Product iProduct = new Product();

			public Builder setProductId(String aProductId)
				{
				iProduct.iProductId = aProductId;
				return this;
				}

			/**
			 * The type is dropped here, unlike Google Play Billing, which requires it and rejects
			 * mixed types.
			 */
			public Builder setProductType(String aProductType)
				{
				return this;
				}

			public Product build()
				{
				return iProduct;
				}
			}
		}

	public static class Builder
		{
		private final QueryProductDetailsParams iParams = new QueryProductDetailsParams();

		public Builder setProductList(List<Product> aProducts)
			{
			iParams.iProducts = aProducts;
			return this;
			}

		public QueryProductDetailsParams build()
			{
			return iParams;
			}
		}

	List<Product> iProducts;

	public static Builder newBuilder()
		{
		return new Builder();
		}
	}
