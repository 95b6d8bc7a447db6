package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

/**
 * Stand-in for the ironSource SDK (not served here): called members only. loadInterstitial
 * reports ready and isInterstitialReady is then true; showInterstitial reports opened, show
 * succeeded and closed. No rewarded video is ever available.
 */
public class IronSource
	{
	public enum AD_UNIT
		{
		REWARDED_VIDEO, INTERSTITIAL
		}

	private static InterstitialListener iInterstitialListener;
	private static boolean iInterstitialReady;

	public static void setInterstitialListener(InterstitialListener aListener)
		{
		iInterstitialListener = aListener;
		}

	public static void setRewardedVideoListener(RewardedVideoListener aListener)
		{
		}

	public static void setConsent(boolean aConsent)
		{
		}

	public static void init(Activity aActivity, String aAppKey, AD_UNIT aAdUnit)
		{
		}

	public static void onPause(Activity aActivity)
		{
		}

	public static void onResume(Activity aActivity)
		{
		}

	public static void loadInterstitial()
		{
		iInterstitialReady = true;
		iInterstitialListener.onInterstitialAdReady();
		}

	public static boolean isInterstitialReady()
		{
		return iInterstitialReady;
		}

	public static void showInterstitial()
		{
		iInterstitialReady = false;
		iInterstitialListener.onInterstitialAdOpened();
		iInterstitialListener.onInterstitialAdShowSucceeded();
		iInterstitialListener.onInterstitialAdClosed();
		}

	public static boolean isRewardedVideoAvailable()
		{
		return false;
		}

	public static void showRewardedVideo()
		{
		}
	}
