/*
 * Checks the store path through the engine's requests. App start sets the music pause bit from the
 * engine's music state and reports the prices. A purchase reaches the engine as a JNIHandleCommand
 * only once the billing client approves it. Tickets are consumed, while remove-ads is acknowledged
 * and kept, which owned() reads back.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StoreTest extends LaunchedGame
	{
	/**
	 * Request numbers passed to engineAsks.
	 */
	private static final int KAppStarted = 4;
	private static final int KPurchase = 3;

	private Field musicPaused() throws Exception
		{
		Field paused = AppRenderer.class.getDeclaredField("iBackgroundMusicPaused");
		paused.setAccessible(true);
		return paused;
		}

	private List<Purchase> owned() throws Exception
		{
		List<Purchase> owned = new ArrayList<>();
		BillingClient billing = field(iActivity, "iBillingClient");
		// The list holds whatever the callback has added by the time queryPurchasesAsync returns.
		billing.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build(), (aResult, aPurchases) -> owned.addAll(aPurchases));
		return owned;
		}

	@Test
	public void appStartFollowsTheEnginesMusicAndHandsItThePrices() throws Exception
		{
		musicPaused().setInt(null, 0x02);
		clearEngineLog();
		engineAsks(KAppStarted, 0);
		// The engine reports music on (getBackgroundMusicState 1), so the 0x02 bit is cleared.
		assertEquals(0, musicPaused().getInt(null));
		assertEquals(List.of("getBackgroundMusicState 1", "JNISetIapItemPrice 0 £1.99", "JNISetIapItemPrice 12 £0.99",
			"JNISetIapItemPrice 13 £1.49", "JNISetIapItemPrice 14 £2.49"), engineLog());
		}

	@Test
	public void appStartWithMusicOffAndAdsRemovedByTheEngine() throws Exception
		{
		// Relaunched with music=0, so app start sets the 0x02 bit; the second argument of 1 turns
		// interstitials off, as "JNISetInterstitialAvailable 0 0" shows.
		relaunch("music=0\n");
		musicPaused().setInt(null, 0);
		clearEngineLog();
		engineAsks(KAppStarted, 1);
		assertEquals(0x02, musicPaused().getInt(null));
		assertTrue(engineLog().contains("JNISetInterstitialAvailable 0 0"));
		musicPaused().setInt(null, 0);
		}

	@Test
	public void unpaidPurchasesDeliverNothingAndPaidTicketsAreDeliveredAndConsumed() throws Exception
		{
		engineAsks(KAppStarted, 0);
		clearEngineLog();
		// Not approved first, so item 1 delivers nothing.
		engineAsks(KPurchase, 1);
		assertEquals(List.of(), engineLog());
		for (int item = 1; item <= 3; item++)
			{
			BillingClient.approveNextPurchase();
			engineAsks(KPurchase, item);
			}
		// Items 1 to 3 deliver commands 12 to 14 and, once consumed, leave nothing owned.
		assertEquals(List.of("JNIHandleCommand 12", "JNIHandleCommand 13", "JNIHandleCommand 14"), engineLog());
		assertEquals(List.of(), owned());
		}

	@Test
	public void removeAdsIsAcknowledgedKeptAndDeliveredAgainWhenOwned() throws Exception
		{
		engineAsks(KAppStarted, 0);
		clearEngineLog();
		BillingClient.approveNextPurchase();
		engineAsks(KPurchase, 0);
		assertEquals(List.of("JNIHandleCommand 1"), engineLog());
		assertEquals(1, owned().size());
		assertTrue(owned().get(0).isAcknowledged());
		// bought again: already owned, delivered once more
		engineAsks(KPurchase, 0);
		// billing set up again: the outstanding purchase is checked and delivered
		engineAsks(2, 0);
		// One delivery for the purchase, one for buying again, and one for the new billing setup.
		assertEquals(3, Collections.frequency(engineLog(), "JNIHandleCommand 1"));
		}
	}
