package com.ironsource.mediationsdk.sdk;

import com.ironsource.mediationsdk.logger.IronSourceError;

/* Stand-in for the ironSource SDK (not served here): called members only. */
public interface InterstitialListener
	{
	void onInterstitialAdReady();

	void onInterstitialAdLoadFailed(IronSourceError aError);

	void onInterstitialAdOpened();

	void onInterstitialAdClosed();

	void onInterstitialAdShowSucceeded();

	void onInterstitialAdShowFailed(IronSourceError aError);

	void onInterstitialAdClicked();
	}
