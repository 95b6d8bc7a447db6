package com.bradelia.chinesechessvfree.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.bradelia.chinesechessvfree.ChineseChessVFree;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The program's start on this host, where Robolectric stands in for the device: launches
 * ChineseChessVFree (create, start, resume, visible), with the PubNub relay started and set as its
 * origin, lets the GL stand-in bring the surface up and render, then pauses, stops and destroys it. The engine stand-in echoes each call it
 * receives. README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
	{
	@Test
	public void start() throws Exception
		{
		// online play goes to the PubNub relay on this machine
		PubNubRelay relay = PubNubRelay.start(0);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("pubnub_origin", relay.origin()).commit();
		ActivityController<ChineseChessVFree> controller = launch();
		controller.pause().stop().destroy();
		waitForGlThread(glView(controller.get()));
		relay.stop();
		}

	/** Launches the Activity as the device would and waits until its surface is up. */
	public static ActivityController<ChineseChessVFree> launch() throws InterruptedException
		{
		// Robolectric's MediaPlayer refuses every data source until it is given media info.
		ShadowMediaPlayer.setMediaInfoProvider(aSource -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ActivityController<ChineseChessVFree> controller = Robolectric.buildActivity(ChineseChessVFree.class).setup();
		waitForGlThread(glView(controller.get()));
		return controller;
		}

	public static GLSurfaceView glView(Activity aActivity)
		{
		return (GLSurfaceView)((ViewGroup)aActivity.findViewById(android.R.id.content)).getChildAt(0);
		}

	/** Waits, at most ten seconds, until the GL thread has run everything queued before. */
	public static void waitForGlThread(GLSurfaceView aView) throws InterruptedException
		{
		CountDownLatch done = new CountDownLatch(1);
		aView.queueEvent(done::countDown);
		done.await(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		}
	}
