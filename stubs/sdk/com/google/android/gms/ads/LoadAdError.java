package com.google.android.gms.ads;

/* Stand-in for AdMob (not served here): called members only. */
public class LoadAdError extends AdError
	{
	public LoadAdError(int aCode, String aMessage)
		{
		super(aCode, aMessage);
		}
	}
