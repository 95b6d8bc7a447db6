package com.google.android.gms.ads.rewarded;

/* Stand-in for AdMob (not served here): called members only. */
public class RewardItem
	{
	}
