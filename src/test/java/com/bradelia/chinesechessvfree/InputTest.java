/*
 * Dispatches touches and keys through the activity and checks which ones reach the engine's log,
 * after settle has let the queued GL-thread calls run.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class InputTest extends LaunchedGame
	{
	@Test
	public void touchesReachTheEngine() throws Exception
		{
		clearEngineLog();
		iActivity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12, 34, 0));
		iActivity.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 15, 36, 0));
		settle();
		// Action 0 is down and action 1 is up, each logged with its position.
		assertEquals(List.of("JNIPointerEvent 0 12 34", "JNIPointerEvent 1 15 36"), engineLog());
		}

	@Test
	public void digitsLettersHashStarDeleteAndBackReachTheEngineWithTheKeyUp() throws Exception
		{
		clearEngineLog();
		List<String> expected = new ArrayList<>();
		for (int key : new int[] { KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_Q, KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_STAR, KeyEvent.KEYCODE_DEL })
			{
			iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
			// Each of these keys reaches the engine on both down and up.
			expected.add("JNIKeyEvent " + key + " " + KeyEvent.ACTION_DOWN);
			expected.add("JNIKeyEvent " + key + " " + KeyEvent.ACTION_UP);
			}
		iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Back reaches the engine only on its down, and the activity keeps running.
		expected.add("JNIKeyEvent " + KeyEvent.KEYCODE_BACK + " " + KeyEvent.ACTION_DOWN);
		settle();
		assertEquals(expected, engineLog());
		assertFalse(iActivity.isFinishing());
		}

	@Test
	public void otherKeysGoToTheActivitysDefaultHandling() throws Exception
		{
		clearEngineLog();
		// Unhandled keys make dispatchKeyEvent return false and reach nothing.
		assertFalse(iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SPACE)));
		assertFalse(iActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SPACE)));
		settle();
		assertEquals(List.of(), engineLog());
		}
	}
