package com.google.android.gms.games;

/* Stand-in for Google Play Games v1 (not served here): called members only. */
public interface Player
	{
	String getDisplayName();
	}
