package com.google.android.gms.ads;

/* Stand-in for AdMob (not served here): called members only. */
public class AdError
	{
	private final int iCode;
	private final String iMessage;

	public AdError(int aCode, String aMessage)
		{
		iCode = aCode;
		iMessage = aMessage;
		}

	public int getCode()
		{
		return iCode;
		}

	public String getMessage()
		{
		return iMessage;
		}
	}
