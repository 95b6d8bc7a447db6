package com.google.android.gms.games;

import android.view.View;

/* Stand-in for Google Play Games v1 (not served here): called members only. */
public class GamesClient
	{
	public void setViewForPopups(View aView)
		{
		}
	}
