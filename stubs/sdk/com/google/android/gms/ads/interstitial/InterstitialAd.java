package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Stand-in for AdMob (not served here): called members only. load reports a loaded ad; show
 * reports it shown, then dismissed.
 */
public class InterstitialAd
	{
	private FullScreenContentCallback iCallback;

	public static void load(Context aContext, String aAdUnitId, AdRequest aRequest, InterstitialAdLoadCallback aCallback)
		{
		aCallback.onAdLoaded(new InterstitialAd());
		}

	public void setFullScreenContentCallback(FullScreenContentCallback aCallback)
		{
		iCallback = aCallback;
		}

	public void show(Activity aActivity)
		{
		iCallback.onAdShowedFullScreenContent();
		iCallback.onAdDismissedFullScreenContent();
		}
	}
