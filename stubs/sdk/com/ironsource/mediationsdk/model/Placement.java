package com.ironsource.mediationsdk.model;

/* Stand-in for the ironSource SDK (not served here): called members only. */
public class Placement
	{
	}
