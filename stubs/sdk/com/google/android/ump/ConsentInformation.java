package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Stand-in for Google UMP consent (not served here): called members only. The update succeeds and
 * a form is available; the status, kept in the app's preferences as the real SDK keeps its own,
 * is REQUIRED until the form has been shown and OBTAINED after.
 */
public class ConsentInformation
	{
	public interface ConsentStatus
		{
		int NOT_REQUIRED = 1;
		int REQUIRED = 2;
		int OBTAINED = 3;
		}

	public interface OnConsentInfoUpdateSuccessListener
		{
		void onConsentInfoUpdateSuccess();
		}

	public interface OnConsentInfoUpdateFailureListener
		{
		void onConsentInfoUpdateFailure(FormError aError);
		}

	static final String KStatusKey = "ump_consent_status";
	private final Context iContext;

	ConsentInformation(Context aContext)
		{
		iContext = aContext;
		}

	public void requestConsentInfoUpdate(Activity aActivity, ConsentRequestParameters aParams, OnConsentInfoUpdateSuccessListener aSuccess, OnConsentInfoUpdateFailureListener aFailure)
		{
		aSuccess.onConsentInfoUpdateSuccess();
		}

	public boolean isConsentFormAvailable()
		{
		return true;
		}

	public int getConsentStatus()
		{
		return PreferenceManager.getDefaultSharedPreferences(iContext).getInt(KStatusKey, ConsentStatus.REQUIRED);
		}
	}
