/*
 * Checks the renderer's resource calls as the engine makes them on the GL thread. String ids are
 * compared with the app's string resources, and image ids with the bitmap info reported back to
 * the engine. Font slots are checked against the ids handed out, and against the glyph size and
 * pixels returned.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.graphics.Paint;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class ResourcesTest extends LaunchedGame
	{
	@Test
	public void everyStringIdGivesItsText() throws Exception
		{
		Map<Integer, String> texts = new HashMap<>();
		onGlThread(() ->
			{
			// All ids from 0 to 1000 are fetched in one GL-thread batch and read only after
			// onGlThread returns.
			for (int id = 0; id <= 1000; id++)
				texts.put(id, iRenderer.fromJNILoadString(id));
			});
		Resources res = iActivity.getResources();
		int checked = 0;
		for (Field id : AppRenderer.class.getDeclaredFields())
			{
			// Each R_STR_ field of AppRenderer that has a string resource of the same name, except
			// the invite-to-download ones, is compared by its int value with that resource.
			if (id.getName().startsWith("R_STR_") && !id.getName().startsWith("R_STR_INVITE_TO_DOWNLOAD") && hasString(id.getName()))
				{
				id.setAccessible(true);
				assertEquals(id.getName(), res.getString(R.string.class.getField(id.getName()).getInt(null)), texts.get(id.getInt(null)));
				checked++;
				}
			}
		// The count catches a rename that would quietly drop fields from the comparison above.
		assertEquals(228, checked);
		// ids whose resources are named otherwise
		assertEquals(res.getString(R.string.r_str_knight), texts.get(212));
		assertEquals(res.getString(R.string.r_string_name_computer11), texts.get(266));
		assertEquals(res.getString(R.string.r_string_piece_info_horse), texts.get(252));
		assertEquals("en", texts.get(55));
		// the three invite ids are empty, and an unknown id gives the app title
		assertEquals(List.of("", "", ""), List.of(texts.get(135), texts.get(136), texts.get(137)));
		assertEquals(res.getString(R.string.R_STR_APP_TITLE), texts.get(1000));
		}

	private static boolean hasString(String aName)
		{
		try
			{
			R.string.class.getField(aName);
			return true;
			}
		catch (NoSuchFieldException e)
			{
			return false;
			}
		}

	@Test
	public void eachTextureIdMakesATextureAndReportsItsSize() throws Exception
		{
		clearEngineLog();
		onGlThread(() ->
			{
			for (int id : new int[] { 2, 3, 4, 5, 6, 7, 100, 101, 102, 103, 104 })
				iRenderer.fromJNILoadBitmap(id);
			});
		// Eleven ids give nine entries: 7 and 103 report nothing, and the second value rises by
		// one for each id that does report.
		assertEquals(List.of("JNISetBitmapInfo 2 1 64 64", "JNISetBitmapInfo 3 2 64 64", "JNISetBitmapInfo 4 3 32 32",
			"JNISetBitmapInfo 5 4 32 32", "JNISetBitmapInfo 6 5 64 64", "JNISetBitmapInfo 100 6 32 32", "JNISetBitmapInfo 101 7 32 32",
			"JNISetBitmapInfo 102 8 32 32", "JNISetBitmapInfo 104 9 32 32"), engineLog());
		}

	@Test
	public void fontsTakeTheFirstFreeOfTwentyFourSlotsAndGlyphsAreDrawnIntoThePixels() throws Exception
		{
		List<Integer> ids = new ArrayList<>();
		int[] drawn = new int[2];
		onGlThread(() ->
			{
			// Of 24 loads, the first 23 return ids 1 to 23 and the last returns -1; deleting id 5
			// then lets the next load take 5.
			for (int i = 0; i < 24; i++)
				ids.add(iRenderer.fromJNILoadFont(20, 1, 0));
			iRenderer.fromJNIDeleteFont(5);
			ids.add(iRenderer.fromJNILoadFont(30, 2, 0));
			drawn[1] = iRenderer.fromJNIDrawCharacter(new char[] { 'i' }, 5);
			// Only the first character counts: drawing "Wi" must return the same packed size
			// expected below for "W" alone.
			drawn[0] = iRenderer.fromJNIDrawCharacter(new char[] { 'W', 'i' }, 5);
			});
		assertEquals(Integer.valueOf(1), ids.get(0));
		assertEquals(Integer.valueOf(23), ids.get(22));
		assertEquals(Integer.valueOf(-1), ids.get(23));
		assertEquals(Integer.valueOf(5), ids.get(24));
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(30);
		int height = (int)(paint.descent() - paint.ascent()) + 1;
		int width = (int)paint.measureText("W");
		// The size comes packed as height << 16 plus width; height 36 and width 28 would give 36 *
		// 65536 + 28 = 2359324.
		assertEquals((height << 16) + width, drawn[0]);
		// a drawn 'W' is measured: taller than one row and wider than an 'i'
		assertTrue(height > 1);
		assertTrue(width > (drawn[1] & 0xffff));
		// and its lit pixels are copied into the shared buffer, within that width and height
		int[] pixels = field(iRenderer, "iPixels");
		int lit = 0;
		for (int y = 0; y < height; y++)
			{
			for (int x = 0; x < width; x++)
				{
				// Rows are 128 pixels apart; a pixel counts as lit when its alpha byte is nonzero
				// and it is not 0xff123456.
				if ((pixels[y * 128 + x] >>> 24) != 0 && pixels[y * 128 + x] != 0xff123456)
					lit++;
				}
			}
		assertTrue(lit > 0);
		}
	}
