package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Stand-in for AdMob (not served here): called members only. load reports a loaded ad; show
 * reports it shown, then the reward, then dismissed.
 */
public class RewardedAd
	{
	private FullScreenContentCallback iCallback;

	public static void load(Context aContext, String aAdUnitId, AdRequest aRequest, RewardedAdLoadCallback aCallback)
		{
		aCallback.onAdLoaded(new RewardedAd());
		}

	public void setFullScreenContentCallback(FullScreenContentCallback aCallback)
		{
		iCallback = aCallback;
		}

	public void show(Activity aActivity, OnUserEarnedRewardListener aListener)
		{
		iCallback.onAdShowedFullScreenContent();
		aListener.onUserEarnedReward(new RewardItem());
		iCallback.onAdDismissedFullScreenContent();
		}
	}
