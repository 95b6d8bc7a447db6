/*
 * Checks the first calls the launched game makes into the engine: JNIInit with two files in the
 * app's data directory and a flags value, then JNIResize with the view and banner sizes packed,
 * and which of the 23 sound slots were loaded.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.DisplayMetrics;

import java.util.List;

import org.junit.Test;

public class StartTest extends LaunchedGame
	{
	@Test
	public void launchGivesTheEngineItsPathsAndSoundFlagsThenTheSizesAndLoadsEverySound() throws Exception
		{
		String dir = iActivity.getFilesDir().getParent() + "/";
		DisplayMetrics metrics = iActivity.getResources().getDisplayMetrics();
		// Screen width in whole dp, scaled back: 1080 px at density 2.625 is 411 dp, which gives
		// 1078 px; the banner is 50 dp tall.
		int bannerWidth = (int)((int)(metrics.widthPixels / metrics.density) * metrics.density);
		int bannerHeight = (int)(50 * metrics.density);
		List<String> log = engineLog();
		// a phone, privacy required: video ads off, looping required, app paused bits
		assertEquals("JNIInit " + dir + "ZmGameServerZ.bin " + dir + "GameLobby.bin 13", log.get(0));
		// Each size packs height << 16 plus width.
		assertEquals("JNIResize " + (iView.getWidth() + (iView.getHeight() << 16)) + " " + (bannerWidth + (bannerHeight << 16)), log.get(1));
		assertTrue(iView.getWidth() > 0);
		int[] loaded = field(iRenderer, "iMediaPlayerSoundLoaded");
		assertArrayEquals(new int[] { 0, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 }, loaded);
		}
	}
