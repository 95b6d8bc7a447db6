/*
 * Checks challenges between this device and a remote PubNub client. A challenge is the signal "0
 * <guid>" on the lobby, after which both players leave the lobby for a private data channel. There
 * moves travel both ways, and the engine hears of joins, departures and failures. Tests reach
 * private fields by reflection to force a busy device and to read the channel and lobby state.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.pubnub.api.PubNub;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ChallengeTest extends OnlineGame
	{
	/**
	 * Short data such as e2e4 travels as a signal, but the awaited events show this text sent as a
	 * published message.
	 */
	private static final String KLongMove = "move 7 from h2 to e2 after check";

	private PubNub inLobby() throws Exception
		{
		PubNub remote = remoteInLobby("remoteX", null);
		engineAsks(13, 0);
		awaitEngine("JNIPlayerOnlineGuid remoteX");
		return remote;
		}

	/** remoteX challenges this device, which moves to the data channel that remoteX joins too. */
	private String challengedByRemote(PubNub aRemote) throws Exception
		{
		aRemote.signal().channel(KLobby).message("0 " + iGuid).sync();
		awaitRemote("remoteX leave " + KLobby + " " + iGuid);
		// The data channel names the challenged player's guid first, then the challenger's; here
		// this device was challenged, so its guid comes first.
		String channel = "ChChess_" + iGuid + "remoteX";
		joinWhenListening(aRemote, channel);
		return channel;
		}

	/**
	 * aRemote joins aChannel once this device listens there: its signals reach the engine. Moving
	 * channels, the SDK subscribes anew from the current timetoken, and a join before that is missed.
	 */
	private void joinWhenListening(PubNub aRemote, String aChannel) throws Exception
		{
		// Each round signals a ping and then settles, so an arrived ping reaches the engine before
		// the check; after 15 seconds without one, the loop gives up and the awaited join decides
		// the outcome.
		for (long end = System.currentTimeMillis() + 15000; !engineLog().contains("JNIDataArrived ping") && System.currentTimeMillis() < end; settle())
			{
			aRemote.signal().channel(aChannel).message("ping").sync();
			Thread.sleep(200);
			}
		aRemote.subscribe().channels(Arrays.asList(aChannel)).withPresence().execute();
		// An occupancy of 2 shows that both players are on the channel.
		awaitEngine("JNIPlayerJoinedDataChannel remoteX 2");
		}

	@Test
	public void aChallengeMovesBothToTheDataChannelWhereMovesGoBothWays() throws Exception
		{
		PubNub remote = inLobby();
		// The engine's data names the player to challenge; request 16 sends it as a signal on the
		// lobby.
		engineSets("0 remoteX");
		engineAsks(16, 0);
		awaitRemote("remoteX signal " + KLobby + " 0 remoteX");
		awaitRemote("remoteX leave " + KLobby + " " + iGuid);
		// remoteX was challenged, so its guid leads the channel name.
		String channel = "ChChess_remoteX" + iGuid;
		joinWhenListening(remote, channel);
		engineSets("e2e4");
		// Request 17 sends the engine's data on the data channel.
		engineAsks(17, 0);
		awaitRemote("remoteX signal " + channel + " e2e4");
		remote.signal().channel(channel).message("h2e2").sync();
		awaitEngine("JNIDataArrived h2e2");
		remote.unsubscribeAll();
		// Occupancy drops to 1 once remoteX has left.
		awaitEngine("JNIPlayerLeftDataChannel remoteX 1");
		// this device's own move never came back to its engine
		assertFalse(engineLog().contains("JNIDataArrived e2e4"));
		}

	@Test
	public void longDataIsPublishedAndOnlyTheRemotesReachesTheEngine() throws Exception
		{
		PubNub remote = inLobby();
		String channel = challengedByRemote(remote);
		engineSets(KLongMove);
		engineAsks(17, 0);
		awaitRemote("remoteX message " + channel + " " + KLongMove);
		Map<String, Object> meta = new HashMap<>();
		meta.put("uuid", "remoteX");
		// The reply carries remoteX as the uuid in its meta.
		remote.publish().channel(channel).meta(meta).message(KLongMove + " reply").sync();
		awaitEngine("JNIDataArrived " + KLongMove + " reply");
		assertFalse(engineLog().contains("JNIDataArrived " + KLongMove));
		}

	@Test
	public void aDeviceBusyChallengingAnotherIgnoresAChallenge() throws Exception
		{
		PubNub remote = inLobby();
		java.lang.reflect.Field busy = ChineseChessVFree.class.getDeclaredField("iPubNubBlockIncomingChannelRequests");
		busy.setAccessible(true);
		// A value of 1 marks the device as busy with a challenge of its own.
		busy.setInt(iActivity, 1);
		remote.signal().channel(KLobby).message("0 " + iGuid).sync();
		remote.unsubscribeAll();
		// Waiting for remoteX to go offline gives the earlier signal time to be handled before the
		// check.
		awaitEngine("JNIPlayerOffline remoteX");
		// No data channel name means the challenge was ignored.
		assertNull(field(iActivity, "iDataChannelName"));
		}

	@Test
	public void revertingLeavesTheDataChannelAndRejoinsTheLobbyOnlyWhenAsked() throws Exception
		{
		PubNub remote = inLobby();
		String channel = challengedByRemote(remote);
		// Value 0 leaves the data channel but keeps the lobby state at 0; value 1 also rejoins the
		// lobby.
		engineAsks(18, 0);
		awaitRemote("remoteX leave " + channel + " " + iGuid);
		assertEquals(0, (int)field(iActivity, "iPubNubLobbySubscribeState"));
		engineAsks(18, 1);
		awaitRemote("remoteX join " + KLobby + " " + iGuid);
		}

	@Test
	public void aDroppedDataChannelReachesTheEngine() throws Exception
		{
		challengedByRemote(inLobby());
		iRelay.stop();
		// With iRelay stopped, the device loses its connection, and the failure reaches the engine
		// within the longer wait.
		awaitEngine("JNIDataChannelFailed", 30);
		}
	}
