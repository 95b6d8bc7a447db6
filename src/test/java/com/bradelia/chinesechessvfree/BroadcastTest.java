/*
 * Checks broadcasting on the KBroadcast presence channel against remote PubNub clients. Request 13
 * connects. Request 19 with 1 has this device broadcast, which remotes see as its join. Request 20
 * with 1 has the device report each broadcaster to the engine, and 20 with 0 leaves the channel. A
 * broadcasting device is told to stop when another client leaves or times out.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertFalse;

import com.pubnub.api.PubNub;

import java.util.Arrays;

import org.junit.Test;

public class BroadcastTest extends OnlineGame
	{
	private PubNub broadcaster(String aUuid, int aPresenceTimeout) throws Exception
		{
		PubNub remote = remote(aUuid, aPresenceTimeout);
		// Subscribing with presence and waiting for its own join makes sure the remote is on the
		// channel before the device looks.
		remote.subscribe().channels(Arrays.asList(KBroadcast)).withPresence().execute();
		awaitRemote(aUuid + " join " + KBroadcast + " " + aUuid);
		return remote;
		}

	@Test
	public void aFinderSeesThoseAlreadyBroadcastingAndThoseWhoStartLater() throws Exception
		{
		broadcaster("remoteA", 300);
		engineAsks(13, 0);
		engineAsks(20, 1);
		awaitEngine("JNIPlayerBroadcasting remoteA");
		broadcaster("remoteB", 300);
		awaitEngine("JNIPlayerBroadcasting remoteB");
		}

	@Test
	public void aBroadcasterStopsWhenAnotherLeaves() throws Exception
		{
		PubNub watcher = broadcaster("watcher", 300);
		engineAsks(13, 0);
		engineAsks(19, 1);
		awaitRemote("watcher join " + KBroadcast + " " + iGuid);
		watcher.unsubscribeAll();
		awaitEngine("JNIFinishBroadcasting");
		}

	@Test
	public void aBroadcasterStopsWhenAnotherTimesOut() throws Exception
		{
		PubNub quitter = broadcaster("quitter", 20);
		engineAsks(13, 0);
		engineAsks(19, 1);
		awaitRemote("quitter join " + KBroadcast + " " + iGuid);
		// forceDestroy sends no leave, so the device learns of the departure only when the
		// 20-second presence timeout runs out, hence the longer wait.
		quitter.forceDestroy();
		awaitEngine("JNIFinishBroadcasting", 40);
		}

	@Test
	public void findingEndsBroadcastingAndTurningItOffLeavesTheChannel() throws Exception
		{
		broadcaster("watcher", 300);
		engineAsks(13, 0);
		engineAsks(19, 1);
		awaitRemote("watcher join " + KBroadcast + " " + iGuid);
		engineAsks(20, 1);
		PubNub remoteA = broadcaster("remoteA", 300);
		awaitEngine("JNIPlayerBroadcasting remoteA");
		remoteA.unsubscribeAll();
		broadcaster("remoteB", 300);
		awaitEngine("JNIPlayerBroadcasting remoteB");
		// remoteA left while this device was no longer broadcasting
		assertFalse(engineLog().contains("JNIFinishBroadcasting"));
		// Turning broadcasting off leaves the channel, which the watcher sees as a leave.
		engineAsks(20, 0);
		awaitRemote("watcher leave " + KBroadcast + " " + iGuid);
		}
	}
