/*
 * Base for tests in which the game's PubNub client talks to a relay on this machine while remote
 * PubNub clients on that relay record what they receive. Before each test a relay starts on a free
 * port, its origin is written to the default shared preferences under pubnub_origin, and the
 * device owner guid is kept in iGuid. After each test, every remote client and the Activity's own
 * client from its iPubNubEngine field are destroyed and the relay stops. Remote clients made by
 * remote() append each message, signal and presence event to iReceived as one line. awaitRemote
 * polls that list, and awaitEngine polls the engine log, every 50 ms until a deadline, then fails
 * showing what was seen.
 */
package com.bradelia.chinesechessvfree;

import static org.junit.Assert.fail;

import android.preference.PreferenceManager;

import com.bradelia.chinesechessvfree.host.PubNubRelay;
import com.pubnub.api.PNConfiguration;
import com.pubnub.api.PubNub;
import com.pubnub.api.callbacks.SubscribeCallback;
import com.pubnub.api.models.consumer.PNStatus;
import com.pubnub.api.models.consumer.pubsub.PNMessageResult;
import com.pubnub.api.models.consumer.pubsub.PNPresenceEventResult;
import com.pubnub.api.models.consumer.pubsub.PNSignalResult;
import com.pubnub.api.models.consumer.pubsub.message_actions.PNMessageActionResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNMembershipResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNSpaceResult;
import com.pubnub.api.models.consumer.pubsub.objects.PNUserResult;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;

/**
 * The game pointed at the PubNub relay, with remote players: real PubNub clients on the same relay
 * that record what they receive. The SDK answers on the main thread, so waits keep running it.
 */
public abstract class OnlineGame extends LaunchedGame
	{
	protected static final String KLobby = "ChChessLobbyChannel";
	protected static final String KBroadcast = "ChChessPlayerBroadcastingChannel";
	protected PubNubRelay iRelay;
	protected String iGuid;
	/** What the remote players received, as "<uuid> <kind> <channel> <detail>". */
	protected final List<String> iReceived = new CopyOnWriteArrayList<>();
	/**
	 * Every client remote() made, kept so stopRelay can destroy them.
	 */
	private final List<PubNub> iRemotes = new ArrayList<>();

	@Before
	public void startRelay() throws Exception
		{
		iRelay = PubNubRelay.start(0);
		PreferenceManager.getDefaultSharedPreferences(iActivity).edit().putString("pubnub_origin", iRelay.origin()).commit();
		iGuid = iView.getDeviceOwnerGuid();
		}

	@After
	public void stopRelay() throws Exception
		{
		// The Activity's own client is read by reflection and destroyed with the remotes; it may
		// be null, hence the check below.
		iRemotes.add(field(iActivity, "iPubNubEngine"));
		for (PubNub client : iRemotes)
			{
			if (client != null)
				client.forceDestroy();
			}
		iRelay.stop();
		}

	/** The engine hands the Activity aText for its next PubNub request. */
	protected void engineSets(String aText) throws InterruptedException
		{
		// Runs on the GL thread, as the other fromJNI calls in these tests do, passing the text as
		// a char array with its length.
		onGlThread(() -> iRenderer.fromJNIPubnubData(aText.toCharArray(), aText.length()));
		}

	/** A remote player in the lobby, with its statistics as its state when it has a name. */
	protected PubNub remoteInLobby(String aUuid, String aName) throws Exception
		{
		// The relay reads each client's heartbeat value as its presence timeout, so 300 seconds
		// keeps this remote from timing out during a test.
		PubNub remote = remote(aUuid, 300);
		remote.subscribe().channels(Arrays.asList(KLobby)).withPresence().execute();
		// Waits until this remote has received its own join; for uuid r1 that line is "r1 join
		// ChChessLobbyChannel r1", followed by the state when the join carried one.
		awaitRemote(aUuid + " join " + KLobby + " " + aUuid);
		if (aName != null)
			{
			JsonObject state = new JsonObject();
			state.addProperty("L", 3);
			state.addProperty("P", 10);
			state.addProperty("W", 5);
			state.addProperty("D", 1);
			state.addProperty("X", 4);
			state.addProperty("N", aName);
			// sync() blocks until the relay answers, after which the lobby's occupants get a
			// state-change event carrying this object.
			remote.setPresenceState().channels(Arrays.asList(KLobby)).state(state).sync();
			}
		return remote;
		}

	protected PubNub remote(String aUuid, int aPresenceTimeout)
		{
		PNConfiguration config = new PNConfiguration();
		config.setSubscribeKey("YOUR_PUBNUB_SUBSCRIBE_KEY");
		config.setPublishKey("YOUR_PUBNUB_PUBLISH_KEY");
		config.setUuid(aUuid);
		config.setOrigin(iRelay.origin());
		// The relay serves plain http, so TLS is turned off.
		config.setSecure(false);
		config.setPresenceTimeout(aPresenceTimeout);
		PubNub remote = new PubNub(config);
		remote.addListener(new SubscribeCallback()
			{
			public void status(PubNub aPubNub, PNStatus aStatus)
				{
				}

			public void message(PubNub aPubNub, PNMessageResult aMessage)
				{
				// Recorded as receiver, kind, channel and text; a message "hi" on the lobby
				// received by r1 becomes "r1 message ChChessLobbyChannel hi".
				iReceived.add(aUuid + " message " + aMessage.getChannel() + " " + aMessage.getMessage().getAsString());
				}

			public void presence(PubNub aPubNub, PNPresenceEventResult aPresence)
				{
				// The state is appended only when the event carries one, which is why awaitRemote
				// also accepts a line that continues after a space.
				iReceived.add(aUuid + " " + aPresence.getEvent() + " " + aPresence.getChannel() + " " + aPresence.getUuid()
					+ (aPresence.getState() == null ? "" : " " + aPresence.getState()));
				}

			public void signal(PubNub aPubNub, PNSignalResult aSignal)
				{
				iReceived.add(aUuid + " signal " + aSignal.getChannel() + " " + aSignal.getMessage().getAsString());
				}

			public void user(PubNub aPubNub, PNUserResult aUser)
				{
				}

			public void space(PubNub aPubNub, PNSpaceResult aSpace)
				{
				}

			public void membership(PubNub aPubNub, PNMembershipResult aMembership)
				{
				}

			public void messageAction(PubNub aPubNub, PNMessageActionResult aAction)
				{
				}
			});
		iRemotes.add(remote);
		return remote;
		}

	/** Waits, at most fifteen seconds, until aCall has reached the engine. */
	protected void awaitEngine(String aCall) throws Exception
		{
		awaitEngine(aCall, 15);
		}

	protected void awaitEngine(String aCall, int aSeconds) throws Exception
		{
		// The 50 ms sleep sits in the loop's update, so the first check comes at once; aSeconds *
		// 1000L is computed in long.
		for (long end = System.currentTimeMillis() + aSeconds * 1000L; System.currentTimeMillis() < end; Thread.sleep(50))
			{
			settle();
			if (engineLog().contains(aCall))
				return;
			}
		fail("the engine never received: " + aCall + "\n" + engineLog());
		}

	/** Waits, at most fifteen seconds, until a remote player has received aEvent, with any state after it. */
	protected void awaitRemote(String aEvent) throws Exception
		{
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50))
			{
			settle();
			// An exact match, or the event followed by a space and a state: "r1 join L r1" matches
			// "r1 join L r1 {...}" but not "r1 join L r10".
			if (iReceived.stream().anyMatch(aReceived -> aReceived.equals(aEvent) || aReceived.startsWith(aEvent + " ")))
				return;
			}
		fail("no remote player received: " + aEvent + "\n" + iReceived);
		}
	}
