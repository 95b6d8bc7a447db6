package com.google.android.gms.ads;

/* Stand-in for AdMob (not served here): called members only. */
public abstract class AdListener
	{
	public void onAdLoaded()
		{
		}

	public void onAdFailedToLoad(LoadAdError aError)
		{
		}

	public void onAdOpened()
		{
		}

	public void onAdClosed()
		{
		}

	public void onAdImpression()
		{
		}
	}
