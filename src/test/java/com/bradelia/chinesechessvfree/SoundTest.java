/*
 * Checks the renderer's sound slots. A loaded slot plays only in normal ringer mode, and
 * recreating the surface releases and replaces the MediaPlayers. Unloaded or out-of-range slots
 * play nothing, and handlePauseResumeBackgroundMusic sets and clears bits in its static pause
 * mask.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends LaunchedGame
	{
	@Test
	public void aLoadedSlotPlaysInNormalRingerModeOnly() throws Exception
		{
		MediaPlayer[] players = field(iRenderer, "iMediaPlayers");
		AudioManager audio = (AudioManager)iActivity.getSystemService(Context.AUDIO_SERVICE);
		// Slot 5 is loaded at launch (see StartTest), so silence here comes from the ringer mode
		// alone.
		for (int mode : new int[] { AudioManager.RINGER_MODE_SILENT, AudioManager.RINGER_MODE_VIBRATE })
			{
			audio.setRingerMode(mode);
			onGlThread(() -> iRenderer.fromJNIPlaySound(5));
			assertFalse(players[5].isPlaying());
			}
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		onGlThread(() -> iRenderer.fromJNIPlaySound(5));
		assertTrue(players[5].isPlaying());
		}

	@Test
	public void aSurfaceCreatedAgainReleasesThePlayersItReplaces() throws Exception
		{
		// Cloned so the old players stay at hand after onSurfaceCreated replaces them; the field
		// is read again below for the new ones.
		MediaPlayer[] players = ((MediaPlayer[])field(iRenderer, "iMediaPlayers")).clone();
		GL10 gl = field(iRenderer, "iGl");
		onGlThread(() -> iRenderer.onSurfaceCreated(gl, null));
		for (MediaPlayer player : players)
			{
			if (player != null)
				assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
			}
		onGlThread(() -> iRenderer.fromJNIPlaySound(5));
		assertTrue(((MediaPlayer[])field(iRenderer, "iMediaPlayers"))[5].isPlaying());
		}

	@Test
	public void unloadedAndOutOfRangeSlotsPlayNothing() throws Exception
		{
		MediaPlayer[] players = field(iRenderer, "iMediaPlayers");
		int[] loaded = field(iRenderer, "iMediaPlayerSoundLoaded");
		loaded[7] = 0;
		onGlThread(() ->
			{
			// -1 and 23 lie outside the 23 slots, 0 and 6 are not loaded at launch, and 7 was just
			// marked unloaded; none of the calls may throw, and slot 7 must stay silent.
			for (int slot : new int[] { -1, 0, 6, 7, 23 })
				iRenderer.fromJNIPlaySound(slot);
			});
		assertFalse(players[7].isPlaying());
		}

	@Test
	public void backgroundMusicPauseBitsAreAddedAndHeldAsDescribed() throws Exception
		{
		Field paused = AppRenderer.class.getDeclaredField("iBackgroundMusicPaused");
		paused.setAccessible(true);
		// The first argument sets bits and the second clears them: 0x06 less 0x02 is 0x04, less
		// 0x04 is 0, then 0x0a is set.
		paused.setInt(null, 0x06);
		iRenderer.handlePauseResumeBackgroundMusic(0, 0x02);
		assertEquals(0x04, paused.getInt(null));
		iRenderer.handlePauseResumeBackgroundMusic(0, 0x04);
		assertEquals(0, paused.getInt(null));
		iRenderer.handlePauseResumeBackgroundMusic(0x0a, 0);
		assertEquals(0x0a, paused.getInt(null));
		// looping alone resets the bits only once there is a background player, and there is none
		iRenderer.handlePauseResumeBackgroundMusic(0, 0x02);
		// 0x0a with 0x02 cleared leaves 0x08.
		assertEquals(0x08, paused.getInt(null));
		// The mask is static, so it is reset for later tests.
		paused.setInt(null, 0);
		}
	}
