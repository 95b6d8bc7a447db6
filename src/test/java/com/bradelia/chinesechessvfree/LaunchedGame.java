package com.bradelia.chinesechessvfree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bradelia.chinesechessvfree.host.Start;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The game as the start launches it, with what the tests read back: the engine stand-in's log and
 * the program's own fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedGame
	{
	protected ActivityController<ChineseChessVFree> iController;
	protected ChineseChessVFree iActivity;
	protected AppGLSurfaceView iView;
	protected AppRenderer iRenderer;

	@Before
	public void launch() throws Exception
		{
		iController = Start.launch();
		iActivity = iController.get();
		iView = (AppGLSurfaceView)Start.glView(iActivity);
		iRenderer = iView.iRenderer;
		}

	/** Ends this run of the game and starts it again; the engine then reads aEngineData, unless null, as its saved data. */
	protected void relaunch(String aEngineData) throws Exception
		{
		iController.pause().stop().destroy();
		settle();
		if (aEngineData != null)
			Files.writeString(engineFile("GameLobby.bin").toPath(), aEngineData);
		launch();
		}

	/** The engine asks the Activity for aDialog, as it does, on the GL thread. */
	protected void engineAsks(int aDialog, int aValue) throws InterruptedException
		{
		onGlThread(() -> iRenderer.fromJNIDisplayDialog(aDialog, aValue));
		}

	/** Runs aCall on the GL thread, as the engine makes its calls, then what it posted to the main thread. */
	protected void onGlThread(Runnable aCall) throws InterruptedException
		{
		Throwable[] thrown = new Throwable[1];
		iView.queueEvent(() ->
			{
			try
				{
				aCall.run();
				}
			catch (Throwable e)
				{
				thrown[0] = e;
				}
			});
		settle();
		if (thrown[0] != null)
			throw new AssertionError("the GL thread threw", thrown[0]);
		}

	/** Waits for the GL thread, then runs what is due on the main thread, twice for what each hands the other. */
	protected void settle() throws InterruptedException
		{
		for (int i = 0; i < 2; i++)
			{
			Start.waitForGlThread(iView);
			shadowOf(Looper.getMainLooper()).idle();
			}
		}

	protected File engineFile(String aName)
		{
		return new File(iActivity.getFilesDir().getParent(), aName);
		}

	/** The calls that reached the engine, one a line, without frames. */
	protected List<String> engineLog() throws Exception
		{
		List<String> calls = new ArrayList<>();
		for (String line : Files.readAllLines(engineFile("engine.log").toPath()))
			{
			if (!line.equals("JNIRender"))
				calls.add(line);
			}
		return calls;
		}

	/** Forgets what reached the engine so far. */
	protected void clearEngineLog() throws Exception
		{
		Files.write(engineFile("engine.log").toPath(), new byte[0]);
		}

	@SuppressWarnings("unchecked")
	protected static <T> T field(Object aObject, String aName) throws Exception
		{
		Field field = aObject.getClass().getDeclaredField(aName);
		field.setAccessible(true);
		return (T)field.get(aObject);
		}
	}
