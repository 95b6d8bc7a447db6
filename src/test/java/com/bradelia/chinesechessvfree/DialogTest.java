/*
 * Drives the engine's dialog requests and checks what reaches the engine, which page opens and
 * what state changes. Request 22 edits the player name, 21 the find-player text and 23 rates the
 * game. Request 8 exits, 5 sets background music, and 9 and 10 handle the leaderboards.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class DialogTest extends LaunchedGame
	{
	private EditText editor(AlertDialog aDialog)
		{
		// The dialog's custom view is the text field the user types into.
		return (EditText)shadowOf(aDialog).getView();
		}

	@Test
	public void editingThePlayerNameShowsTheEnginesNameAndOkHandsItTheNewOne() throws Exception
		{
		// Relaunching with this saved data gives the engine the name Wei.
		relaunch("name=Wei\n");
		engineAsks(22, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Wei", editor(dialog).getText().toString());
		editor(dialog).setText("Lin");
		clearEngineLog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(List.of("JNISetEditablePlayerName Lin"), engineLog());
		// Read back from the engine directly, with no queueing.
		assertEquals("Lin", iView.getEditablePlayerName());
		}

	@Test
	public void cancelLeavesTheNameAndTheFindText() throws Exception
		{
		// Covers both the name and the find dialogs; cancelling either sends the engine nothing.
		for (int request : new int[] { 22, 21 })
			{
			engineAsks(request, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			editor(dialog).setText("Zhang");
			clearEngineLog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			settle();
			assertEquals(List.of(), engineLog());
			}
		}

	@Test
	public void findingAnOnlinePlayerHandsTheEngineTheText() throws Exception
		{
		engineAsks(21, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("", editor(dialog).getText().toString());
		editor(dialog).setText("Zhao");
		clearEngineLog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals(List.of("JNISetFindOnlinePlayerText Zhao"), engineLog());
		}

	@Test
	public void rateAsksForAReviewOrOpensTheMarketPage() throws Exception
		{
		// Value 1 asks for an in-app review; value 0 opens the market page.
		engineAsks(23, 1);
		// no Play Store here: the review flow fails and is logged
		List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Brdgame");
		assertEquals("handleRateApplication FAILED", logged.get(logged.size() - 1).msg);
		// A failed review starts nothing and does not end the game.
		assertNull(shadowOf(iActivity).getNextStartedActivity());
		assertFalse(iActivity.isFinishing());
		engineAsks(23, 0);
		assertEquals("market://details?id=com.bradelia.chinesechessvfree", shadowOf(iActivity).getNextStartedActivity().getDataString());
		}

	@Test
	public void exitFinishesTheGame() throws Exception
		{
		engineAsks(8, 0);
		assertTrue(iActivity.isFinishing());
		}

	@Test
	public void backgroundMusicAllowedClearsTheUserSettingPauseAndNotAllowedSetsIt() throws Exception
		{
		Field paused = AppRenderer.class.getDeclaredField("iBackgroundMusicPaused");
		paused.setAccessible(true);
		// The field is static, so it is set here and reset to 0 at the end, letting other tests
		// start from 0.
		paused.setInt(null, 0x04);
		engineAsks(5, 0);
		// Value 0 sets bit 0x02: 0x04 | 0x02 = 0x06, and the 0x04 bit is left as it was.
		assertEquals(0x06, paused.getInt(null));
		engineAsks(5, 1);
		// Value 1 clears bit 0x02 again, giving back 0x04.
		assertEquals(0x04, paused.getInt(null));
		paused.setInt(null, 0);
		}

	@Test
	public void leaderboardsStopAtPlayServicesBeingAbsent() throws Exception
		{
		clearEngineLog();
		engineAsks(9, (2 << 26) + 1234);
		engineAsks(10, 2);
		// Without Play Services, neither request starts an activity or calls the engine.
		assertNull(shadowOf(iActivity).getNextStartedActivity());
		assertEquals(List.of(), engineLog());
		}
	}
