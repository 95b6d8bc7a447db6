package com.ironsource.mediationsdk.logger;

/* Stand-in for the ironSource SDK (not served here): called members only. */
public class IronSourceError
	{
	}
