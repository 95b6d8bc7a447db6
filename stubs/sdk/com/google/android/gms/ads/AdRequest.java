package com.google.android.gms.ads;

/* Stand-in for AdMob (not served here): called members only. */
public class AdRequest
	{
	public static final int ERROR_CODE_NO_FILL = 3;

	public static class Builder
		{
		public Builder addKeyword(String aKeyword)
			{
			return this;
			}

		public AdRequest build()
			{
			return new AdRequest();
			}
		}
	}
