package com.google.android.gms.ads;

/* Stand-in for AdMob (not served here): called members only. */
public abstract class FullScreenContentCallback
	{
	public void onAdShowedFullScreenContent()
		{
		}

	public void onAdFailedToShowFullScreenContent(AdError aError)
		{
		}

	public void onAdDismissedFullScreenContent()
		{
		}
	}
