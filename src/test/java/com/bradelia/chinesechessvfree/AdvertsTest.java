/*
 * Drives the advert flow through engine requests and checks the results: the stored consent
 * status, whether a banner sits in the content view, which availability and command calls reached
 * the engine's log, and which page was opened. Ads start only with the privacy-details request;
 * until then, show and consent requests leave the log empty. nextChoiceIs fixes the provider pick,
 * so a test can choose which interstitial is shown.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.util.List;
import java.util.Random;

import org.junit.Test;

public class AdvertsTest extends LaunchedGame
	{
	/**
	 * Request codes that engineAsks hands to fromJNIDisplayDialog as the dialog id.
	 */
	private static final int KShowAd = 6;
	private static final int KRemoveAdverts = 7;
	private static final int KPrivacyDetails = 11;
	private static final int KConsent = 12;

	private int consentStatus()
		{
		// 0 is the default when the key is unset; once consent has been asked, the tests expect 3.
		return PreferenceManager.getDefaultSharedPreferences(iActivity).getInt("ump_consent_status", 0);
		}

	private boolean bannerShown()
		{
		ViewGroup content = iActivity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++)
			{
			// A banner counts as shown when any direct child of the content view is a ViewGroup
			// whose first child is an AdView.
			if (content.getChildAt(i) instanceof ViewGroup && ((ViewGroup)content.getChildAt(i)).getChildAt(0) instanceof AdView)
				return true;
			}
		return false;
		}

	/** The next provider choice falls on aChoice, out of 100. */
	private void nextChoiceIs(int aChoice) throws Exception
		{
		java.lang.reflect.Field random = ChineseChessVFree.class.getDeclaredField("iRandNo");
		random.setAccessible(true);
		// The stub ignores the bound and returns aChoice, so the next pick is fixed: 50 leads to
		// AdMob's interstitial and 3 to the other provider's.
		random.set(iActivity, new Random()
			{
			public int nextInt(int aBound)
				{
				return aChoice;
				}
			});
		}

	@Test
	public void privacyDetailsAskConsentStartTheAdsAndOpenThePrivacyPage() throws Exception
		{
		clearEngineLog();
		engineAsks(KPrivacyDetails, 0);
		assertEquals(3, consentStatus());
		assertTrue(bannerShown());
		// AdMob's interstitial, then ironSource's, are available
		List<String> log = engineLog();
		// The availability value carries one bit per provider: 9 has both AdMob's bit 1 and the
		// other provider's bit 8 set.
		assertEquals("JNISetInterstitialAvailable 9 0", log.get(log.size() - 1));
		assertTrue(log.contains("JNISetInterstitialAvailable 1 0"));
		assertEquals("http://www.gamestudio.example/about-1/privacy-policy", shadowOf(iActivity).getNextStartedActivity().getDataString());
		}

	@Test
	public void aNegativeValueOpensNoPrivacyPage() throws Exception
		{
		// -1 still starts the ads but opens no page, which is why other tests use it just to start
		// them.
		engineAsks(KPrivacyDetails, -1);
		assertTrue(bannerShown());
		assertNull(shadowOf(iActivity).getNextStartedActivity());
		}

	@Test
	public void consentBeforeTheAdsStartDoesNothingAndAfterAsksAgainAndRestartsThem() throws Exception
		{
		clearEngineLog();
		engineAsks(KConsent, 0);
		// Before the ads start, a consent request calls nothing and leaves the status at 0.
		assertEquals(List.of(), engineLog());
		assertEquals(0, consentStatus());
		engineAsks(KPrivacyDetails, -1);
		// Removing the status lets the next consent request be seen setting it to 3 again.
		PreferenceManager.getDefaultSharedPreferences(iActivity).edit().remove("ump_consent_status").commit();
		clearEngineLog();
		engineAsks(KConsent, 0);
		assertEquals(3, consentStatus());
		// Availability climbs through 0, 1 and 9 as the ads restart and each provider loads.
		assertEquals(List.of("JNISetInterstitialAvailable 0 0", "JNISetInterstitialAvailable 1 0", "JNISetInterstitialAvailable 9 0"), engineLog().subList(0, 3));
		assertTrue(bannerShown());
		}

	@Test
	public void interstitialsComeFromAdMobOrOnOneChanceInTwentyFromIronSource() throws Exception
		{
		engineAsks(KPrivacyDetails, -1);
		clearEngineLog();
		nextChoiceIs(50);
		engineAsks(KShowAd, 0);
		// the provider shown is marked displaying (AdMob's bit 1 cleared), then fetched again; no reward
		List<String> log = engineLog();
		// Choice 50 shows AdMob's interstitial: 9 with bit 1 cleared is 8, then the refetch sets
		// it back to 9.
		assertEquals(List.of("JNISetInterstitialAvailable 8 0", "JNISetInterstitialAvailable 9 0"), log.subList(0, 2));
		clearEngineLog();
		nextChoiceIs(3);
		engineAsks(KShowAd, 0);
		log = engineLog();
		// Choice 3 shows the other provider's interstitial: 9 with bit 8 cleared is 1.
		assertEquals(List.of("JNISetInterstitialAvailable 1 0", "JNISetInterstitialAvailable 9 0"), log.subList(0, 2));
		// Value 0 asks for no reward, so command 8 is never sent.
		assertEquals(false, log.contains("JNIHandleCommand 8"));
		}

	@Test
	public void aRewardReachesTheEngineOrWaitsForTheResume() throws Exception
		{
		engineAsks(KPrivacyDetails, -1);
		clearEngineLog();
		engineAsks(KShowAd, 1);
		// Value 1 asks for a reward, which reaches the engine as command 8.
		assertTrue(engineLog().contains("JNIHandleCommand 8"));
		iController.pause();
		settle();
		clearEngineLog();
		engineAsks(KShowAd, 1);
		// While the game is paused, the reward is held back rather than sent.
		assertEquals(false, engineLog().contains("JNIHandleCommand 8"));
		iController.resume();
		settle();
		List<String> log = engineLog();
		// On resume the reward comes right after command 3, and only once.
		assertEquals(log.indexOf("JNIHandleCommand 3") + 1, log.indexOf("JNIHandleCommand 8"));
		assertEquals(1, java.util.Collections.frequency(log, "JNIHandleCommand 8"));
		}

	@Test
	public void noAdShowsBeforeTheAdsStartOrOnceTheyAreRemoved() throws Exception
		{
		clearEngineLog();
		engineAsks(KShowAd, 1);
		assertEquals(List.of(), engineLog());
		engineAsks(KPrivacyDetails, -1);
		engineAsks(KRemoveAdverts, 0);
		// Removing adverts takes the banner away, and later show requests call nothing.
		assertEquals(false, bannerShown());
		clearEngineLog();
		engineAsks(KShowAd, 0);
		engineAsks(KShowAd, 1);
		assertEquals(List.of(), engineLog());
		}
	}
