/*
 * Rewarded-video callbacks, which IronSource.setRewardedVideoListener here ignores, so none are
 * ever called.
 */
package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;

/* Stand-in for the ironSource SDK (not served here): called members only. */
public interface RewardedVideoListener
	{
	void onRewardedVideoAdOpened();

	void onRewardedVideoAdClosed();

	void onRewardedVideoAvailabilityChanged(boolean aAvailable);

	void onRewardedVideoAdStarted();

	void onRewardedVideoAdEnded();

	void onRewardedVideoAdRewarded(Placement aPlacement);

	void onRewardedVideoAdShowFailed(IronSourceError aError);

	void onRewardedVideoAdClicked(Placement aPlacement);
	}
