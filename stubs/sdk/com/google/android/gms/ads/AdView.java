package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/* Stand-in for AdMob (not served here): called members only. A blank view; loadAd reports loaded. */
public class AdView extends View
	{
	private AdListener iListener;

	public AdView(Context aContext)
		{
		super(aContext);
		}

	public void setAdSize(AdSize aSize)
		{
		}

	public void setAdUnitId(String aAdUnitId)
		{
		}

	public void setAdListener(AdListener aListener)
		{
		iListener = aListener;
		}

	public void loadAd(AdRequest aRequest)
		{
		iListener.onAdLoaded();
		}

	public void destroy()
		{
		}
	}
