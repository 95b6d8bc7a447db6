/*
 * Checks that stored consent older than a year is cleared at launch, using a made-up TC string
 * whose creation time tcString sets.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.junit.Test;

public class ConsentPrefsTest extends LaunchedGame
	{
	/** A TC string whose creation time, in deciseconds, lies aDays back. */
	private static String tcString(int aDays)
		{
		// The time aDays back in milliseconds, divided by 100 to give deciseconds.
		long created = (System.currentTimeMillis() - aDays * 86400000L) / 100;
		String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 6; i++, created /= 64)
			text.insert(0, alphabet.charAt((int)(created % 64)));
		return "C" + text + "AAAAAAAA";
		}

	@Test
	public void consentOlderThanAYearIsClearedAtStartAndRecentConsentStays() throws Exception
		{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(iActivity);
		String recent = tcString(30);
		prefs.edit().putString("IABTCF_TCString", recent).putInt("IABTCF_gdprApplies", 1).commit();
		relaunch(null);
		assertEquals(recent, prefs.getString("IABTCF_TCString", ""));
		prefs.edit().putString("IABTCF_TCString", tcString(400)).commit();
		relaunch(null);
		assertEquals("", prefs.getString("IABTCF_TCString", ""));
		// The gdpr flag is removed too, so the default of -1 comes back.
		assertEquals(-1, prefs.getInt("IABTCF_gdprApplies", -1));
		}
	}
