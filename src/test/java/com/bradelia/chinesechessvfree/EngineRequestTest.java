/*
 * Calls the renderer's engine entry points directly and checks their effects. Market-place
 * products open pages, and dialog ids become messages on the handler. Integer, data and
 * dialog-text requests return or store values.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class EngineRequestTest extends LaunchedGame
	{
	@Test
	public void marketPlaceRequestsOpenTheAppsPagesElseTheSearch() throws Exception
		{
		Set<String> pages = new HashSet<>();
		// Products 0 to 15 each open an ACTION_VIEW page, 16 distinct pages in all, one of them
		// the store search.
		for (int app = 0; app <= 15; app++)
			{
			int product = app;
			onGlThread(() -> iRenderer.fromJNIDisplayMarketPlace(product));
			Intent started = shadowOf(iActivity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			pages.add(started.getDataString());
			}
		assertEquals(16, pages.size());
		assertEquals(true, pages.contains("market://details?id=com.bradelia.backgammonvfree"));
		assertEquals(true, pages.contains("market://details?id=com.bradelia.pegzfree"));
		assertEquals(true, pages.contains("market://search?q=BradeLia"));
		}

	@Test
	public void dialogRequestsReachTheHandlerWithTheirCodesAndValue() throws Exception
		{
		List<String> posted = new ArrayList<>();
		Handler recorder = new Handler(Looper.getMainLooper())
			{
			public void handleMessage(Message aMessage)
				{
				posted.add(aMessage.what + " " + aMessage.arg1 + " " + aMessage.arg2);
				}
			};
		// A renderer with a recording handler, so each posted message is captured instead of being
		// handled by the activity.
		AppRenderer renderer = new AppRenderer(iActivity, recorder, 0, 0, 0, 0);
		List<String> expected = new ArrayList<>();
		// The message code for each dialog id, by index; -1 marks an id that posts nothing, here
		// ids 1 and 24. Id 2, for example, should post what 0, arg1 100 and arg2 42.
		int[] codes = { 0, -1, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 119, 110, 111, 112, 113, 114, 115, 116, 117, 118, 120, 121, -1 };
		for (int id = 0; id < codes.length; id++)
			{
			renderer.fromJNIDisplayDialog(id, 40 + id);
			if (codes[id] >= 0)
				expected.add("0 " + codes[id] + " " + (40 + id));
			}
		// Posted messages are delivered only once the main looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(expected, posted);
		}

	@Test
	public void theSignInAnswerAndTheEnginesTextsAreKept() throws Exception
		{
		int[] answers = new int[3];
		onGlThread(() ->
			{
			answers[0] = iRenderer.fromJNIGetInteger(0);
			// Integer request 0 answers 0, then 1 once Play Services count as connected; request 1
			// answers -1.
			AppRenderer.iGooglePlayServicesConnected = true;
			answers[1] = iRenderer.fromJNIGetInteger(0);
			answers[2] = iRenderer.fromJNIGetInteger(1);
			// The length tells how many of the chars the text takes.
			iRenderer.fromJNIPubnubData("0 abc".toCharArray(), 5);
			iRenderer.fromJNIDialogMessage("Well played".toCharArray(), 11);
			});
		// The static flag is reset so other tests see it off.
		AppRenderer.iGooglePlayServicesConnected = false;
		assertEquals("0 1 -1", answers[0] + " " + answers[1] + " " + answers[2]);
		assertEquals("0 abc", iRenderer.iPubnubData);
		assertEquals("Well played", iRenderer.iDialogText);
		}
	}
