package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

/* Stand-in for AdMob (not served here): called members only. */
public interface OnUserEarnedRewardListener
	{
	void onUserEarnedReward(RewardItem aReward);
	}
