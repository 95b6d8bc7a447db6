package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/* Stand-in for AdMob (not served here): called members only. */
public abstract class RewardedAdLoadCallback
	{
	public void onAdLoaded(RewardedAd aAd)
		{
		}

	public void onAdFailedToLoad(LoadAdError aError)
		{
		}
	}
