/*
 * Checks what the activity's lifecycle and focus changes do to the renderer and to billing. It
 * reads the pause and resume commands in the engine log, the iAnimationPaused flags and the
 * billing client's connection.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import java.util.List;

import org.junit.Test;

public class LifecycleTest extends LaunchedGame
	{
	@Test
	public void pauseSavesAndResumeDeliversARewardClaimedWhilePausedOnce() throws Exception
		{
		// the resume that came before the surface existed was dropped
		assertFalse(engineLog().contains("JNIHandleCommand 3"));
		clearEngineLog();
		iController.pause();
		settle();
		// A reward claimed while paused is set directly on the renderer, to be delivered on
		// resume.
		iRenderer.iClaimRewardRequired = 1;
		iController.resume();
		settle();
		iController.pause().resume();
		settle();
		// Pause sends command 2 and saves, and resume sends 3 and then the reward as 8; the second
		// round sends no 8, so the reward goes out once.
		assertEquals(List.of("JNIHandleCommand 2", "JNIExternalize saved", "JNIHandleCommand 3", "JNIHandleCommand 8",
			"JNIHandleCommand 2", "JNIExternalize saved", "JNIHandleCommand 3"), engineLog());
		}

	@Test
	public void focusAndLifecyclePausesAreKeptApart() throws Exception
		{
		iActivity.getWindow().getDecorView().dispatchWindowFocusChanged(false);
		// Focus loss sets bit 1 at once, since the view hands focus on without queueing.
		assertEquals(1, (int)field(iRenderer, "iAnimationPaused"));
		iController.pause();
		settle();
		// Pausing adds bit 2, so 1 | 2 = 3; each source clears only its own bit.
		assertEquals(3, (int)field(iRenderer, "iAnimationPaused"));
		iActivity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
		assertEquals(2, (int)field(iRenderer, "iAnimationPaused"));
		iController.resume();
		settle();
		assertEquals(0, (int)field(iRenderer, "iAnimationPaused"));
		}

	@Test
	public void destroyEndsBilling() throws Exception
		{
		// Request 4 connects billing, and destroying the activity ends the connection.
		engineAsks(4, 0);
		BillingClient billing = field(iActivity, "iBillingClient");
		assertTrue(billing.isReady());
		iController.pause().stop().destroy();
		assertFalse(billing.isReady());
		}
	}
