package com.google.android.ump;

/* Stand-in for Google UMP consent (not served here): called members only. */
public class ConsentRequestParameters
	{
	public static class Builder
		{
		public Builder setTagForUnderAgeOfConsent(boolean aUnderAge)
			{
			return this;
			}

		public ConsentRequestParameters build()
			{
			return new ConsentRequestParameters();
			}
		}
	}
