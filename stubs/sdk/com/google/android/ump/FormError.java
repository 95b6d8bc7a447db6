package com.google.android.ump;

/* Stand-in for Google UMP consent (not served here): called members only. */
public class FormError
	{
	private final int iErrorCode;
	private final String iMessage;

	public FormError(int aErrorCode, String aMessage)
		{
		iErrorCode = aErrorCode;
		iMessage = aMessage;
		}

	public int getErrorCode()
		{
		return iErrorCode;
		}

	public String getMessage()
		{
		return iMessage;
		}
	}
