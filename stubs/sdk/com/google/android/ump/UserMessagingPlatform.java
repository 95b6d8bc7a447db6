package com.google.android.ump;

import android.content.Context;

/* Stand-in for Google UMP consent (not served here): called members only. */
public class UserMessagingPlatform
	{
	public interface OnConsentFormLoadSuccessListener
		{
		void onConsentFormLoadSuccess(ConsentForm aForm);
		}

	public interface OnConsentFormLoadFailureListener
		{
		void onConsentFormLoadFailure(FormError aError);
		}

	public static ConsentInformation getConsentInformation(Context aContext)
		{
		return new ConsentInformation(aContext);
		}

	public static void loadConsentForm(Context aContext, OnConsentFormLoadSuccessListener aSuccess, OnConsentFormLoadFailureListener aFailure)
		{
		// Always succeeds here, while the real SDK can report a load failure.
		aSuccess.onConsentFormLoadSuccess(new ConsentForm());
		}
	}
