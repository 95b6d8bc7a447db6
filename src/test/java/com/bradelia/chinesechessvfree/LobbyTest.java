package com.bradelia.chinesechessvfree;

import com.google.gson.JsonObject;
import com.pubnub.api.PubNub;

import java.util.Arrays;

import org.junit.Test;

public class LobbyTest extends OnlineGame
	{
	@Test
	public void connectingShowsThePlayersInTheLobbyAndThoseWhoComeAndGo() throws Exception
		{
		PubNub remote = remote("remoteA", 300);
		remote.subscribe().channels(Arrays.asList(KLobby)).withPresence().execute();
		JsonObject state = new JsonObject();
		state.addProperty("L", 3);
		state.addProperty("P", 10);
		state.addProperty("W", 5);
		state.addProperty("D", 1);
		state.addProperty("X", 4);
		state.addProperty("N", "Remote");
		remote.setPresenceState().channels(Arrays.asList(KLobby)).state(state).sync();
		engineAsks(13, 0);
		awaitEngine("JNIPlayerOnline remoteA Remote 3 10 5 1 4");
		awaitRemote("remoteA join " + KLobby + " " + iGuid);
		}
	}
