package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for AdMob (not served here): called members only. An anchored adaptive banner is the
 * given width and 50 dp high; pixel sizes follow the display density.
 */
public class AdSize
	{
	private final int iWidth;
	private final int iHeight;

	private AdSize(int aWidth, int aHeight)
		{
		iWidth = aWidth;
		iHeight = aHeight;
		}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context aContext, int aWidth)
		{
		return new AdSize(aWidth, 50);
		}

	public int getWidthInPixels(Context aContext)
		{
		return (int)(iWidth * aContext.getResources().getDisplayMetrics().density);
		}

	public int getHeightInPixels(Context aContext)
		{
		return (int)(iHeight * aContext.getResources().getDisplayMetrics().density);
		}
	}
