package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Google Play Billing's client (not served here): called members only. The store is
 * a small product list with prices; nothing is owned at first. A purchase ends unpaid
 * (USER_CANCELED) unless a test's own call to approveNextPurchase has approved it, and it then
 * arrives PURCHASED and is owned until consumed. Listeners are answered at once.
 */
public class BillingClient
	{
	public interface BillingResponseCode
		{
		int OK = 0;
		int USER_CANCELED = 1;
		int ITEM_ALREADY_OWNED = 7;
		}

	public interface SkuType
		{
		String INAPP = "inapp";
		}

	public static class Builder
		{
		private PurchasesUpdatedListener iListener;

		public Builder setListener(PurchasesUpdatedListener aListener)
			{
			iListener = aListener;
			return this;
			}

		/**
		 * Does nothing here, and no purchase this stub makes is ever pending.
		 */
		public Builder enablePendingPurchases()
			{
			return this;
			}

		public BillingClient build()
			{
			return new BillingClient(iListener);
			}
		}

	private static final String[][] KProducts = {
		{ "com.bradelia.chinesechessvfree.removeads", "£1.99" },
		{ "com.bradelia.chinesechessvfree.item1", "£0.99" },
		{ "com.bradelia.chinesechessvfree.item2", "£1.49" },
		{ "com.bradelia.chinesechessvfree.item3", "£2.49" } };
	/**
	 * Static, so one approval is shared by every client and is used up by the first flow that
	 * reaches it.
	 */
	private static boolean iApproveNextPurchase;

	private final PurchasesUpdatedListener iListener;
	/**
	 * Owned purchases live only in this instance, so a new client starts with nothing owned,
	 * unlike Google Play, which keeps them for the account.
	 */
	private final List<Purchase> iOwned = new ArrayList<>();
	private boolean iReady;
	private int iNextToken;

	private BillingClient(PurchasesUpdatedListener aListener)
		{
		iListener = aListener;
		}

	public static Builder newBuilder(Context aContext)
		{
		return new Builder();
		}

	/** Only a test calls this: the next billing flow is paid for. */
	public static void approveNextPurchase()
		{
		iApproveNextPurchase = true;
		}

	public boolean isReady()
		{
		return iReady;
		}

	public void startConnection(BillingClientStateListener aListener)
		{
		iReady = true;
		aListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
		}

	public void endConnection()
		{
		iReady = false;
		}

	public void queryProductDetailsAsync(QueryProductDetailsParams aParams, ProductDetailsResponseListener aListener)
		{
		List<ProductDetails> details = new ArrayList<>();
		for (QueryProductDetailsParams.Product product : aParams.iProducts)
			{
			for (String[] known : KProducts)
				{
				if (known[0].equals(product.iProductId))
					details.add(new ProductDetails(known[0], known[1]));
				}
			}
		aListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
		}

	public void queryPurchasesAsync(QueryPurchasesParams aParams, PurchasesResponseListener aListener)
		{
		aListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(iOwned));
		}

	public BillingResult launchBillingFlow(Activity aActivity, BillingFlowParams aParams)
		{
		String productId = aParams.iProducts.get(0).iProductDetails.getProductId();
		for (Purchase owned : iOwned)
			{
			if (owned.getProducts().get(0).equals(productId))
				{
				iListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED), Arrays.asList(owned));
				return new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED);
				}
			}
		if (!iApproveNextPurchase)
			{
			iListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
			return new BillingResult(BillingResponseCode.OK);
			}
		iApproveNextPurchase = false;
		Purchase purchase = new Purchase(productId, "token" + (++iNextToken));
		iOwned.add(purchase);
		iListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Arrays.asList(purchase));
		return new BillingResult(BillingResponseCode.OK);
		}

	/**
	 * An unknown token still reports OK here, unlike Google Play Billing, which reports an error.
	 */
	public void consumeAsync(ConsumeParams aParams, ConsumeResponseListener aListener)
		{
		iOwned.removeIf(owned -> owned.getPurchaseToken().equals(aParams.iPurchaseToken));
		aListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), aParams.iPurchaseToken);
		}

	public void acknowledgePurchase(AcknowledgePurchaseParams aParams, AcknowledgePurchaseResponseListener aListener)
		{
		for (Purchase owned : iOwned)
			{
			if (owned.getPurchaseToken().equals(aParams.iPurchaseToken))
				owned.iAcknowledged = true;
			}
		aListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
		}
	}
