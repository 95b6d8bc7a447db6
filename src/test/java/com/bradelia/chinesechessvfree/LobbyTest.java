/*
 * Checks the lobby against remote PubNub clients. Request 13 connects, 14 leaves and 15 publishes
 * this device's statistics again. Players who arrive, change state and leave reach the engine, and
 * this device's statistics appear in its presence state.
 */
package com.bradelia.chinesechessvfree;

import com.pubnub.api.PubNub;

import java.util.Arrays;

import org.junit.Test;

public class LobbyTest extends OnlineGame
	{
	/**
	 * L, P, W, D, X and N reach the engine in that order as level, played, won, drawn, lost and
	 * name, giving 3 10 5 1 4.
	 */
	private static final String KStats = "{\"L\":3,\"P\":10,\"W\":5,\"D\":1,\"X\":4,\"N\":\"Remote\"}";

	@Test
	public void connectingShowsTheLobbyAndThePlayersWhoComeChangeAndGo() throws Exception
		{
		remoteInLobby("remoteA", "Remote");
		// The saved stats 4 20 11 2 7 become the presence state L 4, P 20, W 11, D 2, X 7.
		relaunch("name=Wei\nstats=4 20 11 2 7\n");
		// The guid is read again after the relaunch.
		iGuid = iView.getDeviceOwnerGuid();
		engineAsks(13, 0);
		awaitEngine("JNIPlayerOnline remoteA Remote 3 10 5 1 4");
		awaitRemote("remoteA state-change " + KLobby + " " + iGuid + " {\"L\":4,\"P\":20,\"W\":11,\"D\":2,\"X\":7,\"N\":\"Wei\"}");
		PubNub remoteB = remoteInLobby("remoteB", null);
		awaitEngine("JNIPlayerOnlineGuid remoteB");
		remoteB.setPresenceState().channels(Arrays.asList(KLobby)).state(com.google.gson.JsonParser.parseString(KStats)).sync();
		awaitEngine("JNIPlayerOnline remoteB Remote 3 10 5 1 4");
		remoteB.unsubscribeAll();
		awaitEngine("JNIPlayerOffline remoteB");
		}

	@Test
	public void aPlayerWithoutStateIsOnlineByItsGuidAndUpdatedStatsGoToTheLobby() throws Exception
		{
		remoteInLobby("remoteA", null);
		engineAsks(13, 0);
		awaitEngine("JNIPlayerOnlineGuid remoteA");
		// With no saved data, the state is all zeros under the name Player.
		String state = "remoteA state-change " + KLobby + " " + iGuid + " {\"L\":0,\"P\":0,\"W\":0,\"D\":0,\"X\":0,\"N\":\"Player\"}";
		awaitRemote(state);
		// Clearing what was received lets the same state be awaited again after request 15.
		iReceived.clear();
		engineAsks(15, 0);
		awaitRemote(state);
		}

	@Test
	public void aPlayerWhoStopsPollingTimesOutOfTheLobby() throws Exception
		{
		PubNub remote = remote("remoteT", 20);
		// The remote subscribes without presence and with a 20-second timeout, so after
		// forceDestroy it leaves only by timing out.
		remote.subscribe().channels(Arrays.asList(KLobby)).execute();
		engineAsks(13, 0);
		awaitEngine("JNIPlayerOnlineGuid remoteT");
		remote.forceDestroy();
		awaitEngine("JNIPlayerOffline remoteT", 40);
		}

	@Test
	public void disconnectingLeavesTheLobby() throws Exception
		{
		remoteInLobby("remoteA", null);
		engineAsks(13, 0);
		awaitRemote("remoteA join " + KLobby + " " + iGuid);
		engineAsks(14, 0);
		awaitRemote("remoteA leave " + KLobby + " " + iGuid);
		}
	}
