package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

/* Stand-in for Google UMP consent (not served here): called members only. show obtains consent and reports dismissed. */
public class ConsentForm
	{
	public interface OnConsentFormDismissedListener
		{
		void onConsentFormDismissed(FormError aError);
		}

	public void show(Activity aActivity, OnConsentFormDismissedListener aListener)
		{
		PreferenceManager.getDefaultSharedPreferences(aActivity).edit().putInt(ConsentInformation.KStatusKey, ConsentInformation.ConsentStatus.OBTAINED).commit();
		aListener.onConsentFormDismissed(null);
		}
	}
