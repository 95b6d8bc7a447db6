package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/* Stand-in for AdMob (not served here): called members only. */
public abstract class InterstitialAdLoadCallback
	{
	public void onAdLoaded(InterstitialAd aAd)
		{
		}

	public void onAdFailedToLoad(LoadAdError aError)
		{
		}
	}
