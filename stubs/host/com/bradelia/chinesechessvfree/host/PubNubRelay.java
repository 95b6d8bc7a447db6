/*
 * Answers PubNub's REST calls from lists and maps in this process and never checks the subscribe
 * or publish keys in the path, whereas PubNub's service rejects an unknown key.
 */
package com.bradelia.chinesechessvfree.host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for PubNub's network: a small relay on 127.0.0.1 that serves the REST calls the PubNub
 * SDK makes for what the game uses, and relays for real. Subscribe is a long poll on timetokens
 * over several channels at once, each presence channel ("-pnpres") carrying join, leave,
 * state-change and timeout events with the occupancy and state; publish (with meta, and the
 * "uuid!='…'" filter expression), signal, here-now, set state and leave. A subscriber that stops
 * polling for longer than its presence timeout times out.
 */
public class PubNubRelay
	{
	private static final String KPresenceSuffix = "-pnpres";
	private static final long KPollHoldMillis = 5000;
	/**
	 * Only a "uuid != '…'" filter expression is read, and any other filter lets every event
	 * through, whereas PubNub's service evaluates its full filter language.
	 */
	private static final Pattern KFilter = Pattern.compile("uuid\\s*!=\\s*'([^']*)'");

	private final HttpServer iServer;
	private final ScheduledExecutorService iSweeper = Executors.newSingleThreadScheduledExecutor();
	/** Every message and presence event, in timetoken order. */
	private final List<JsonObject> iEvents = new ArrayList<>();
	/** Channel to its occupants' uuids and their states (null for none). */
	private final Map<String, Map<String, JsonElement>> iOccupants = new HashMap<>();
	/** The states set for "<channel> <uuid>", present or not. */
	private final Map<String, JsonElement> iStates = new HashMap<>();
	private final Map<String, Long> iLastSeen = new HashMap<>();
	private final Map<String, Integer> iPresenceTimeout = new HashMap<>();
	private long iTimetoken = System.currentTimeMillis() * 10000;

	private PubNubRelay(int aPort) throws IOException
		{
		iServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), aPort), 0);
		iServer.setExecutor(Executors.newCachedThreadPool());
		iServer.createContext("/", this::handle);
		iServer.start();
		iSweeper.scheduleWithFixedDelay(this::timeOut, 1, 1, TimeUnit.SECONDS);
		}

	/** Starts a relay on aPort, or on a free port for 0. */
	public static PubNubRelay start(int aPort) throws IOException
		{
		return new PubNubRelay(aPort);
		}

	/** The origin that a PubNub configuration takes, over plain http. */
	public String origin()
		{
		return "127.0.0.1:" + iServer.getAddress().getPort();
		}

	public void stop()
		{
		iSweeper.shutdownNow();
		iServer.stop(0);
		}

	private void handle(HttpExchange aExchange) throws IOException
		{
		try
			{
			String[] path = aExchange.getRequestURI().getRawPath().replaceFirst("^/", "").split("/");
			for (int i = 0; i < path.length; i++)
				{
				path[i] = URLDecoder.decode(path[i], StandardCharsets.UTF_8);
				}
			Map<String, String> query = new HashMap<>();
			String rawQuery = aExchange.getRequestURI().getRawQuery();
			for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&"))
				{
				String[] nameValue = pair.split("=", 2);
				query.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
				}
			reply(aExchange, 200, answer(path, query));
			}
		catch (RuntimeException | InterruptedException e)
			{
			reply(aExchange, 400, "{\"status\":400,\"error\":true,\"message\":\"" + e + "\"}");
			}
		}

	private String answer(String[] aPath, Map<String, String> aQuery) throws InterruptedException
		{
		String uuid = aQuery.get("uuid");
		if (aPath[0].equals("v2") && aPath[1].equals("subscribe"))
			{
			return subscribe(aPath[3].split(","), uuid, aQuery);
			}
		if (aPath[0].equals("publish") || aPath[0].equals("signal"))
			{
			JsonObject message = new JsonObject();
			message.addProperty("i", uuid);
			message.add("d", JsonParser.parseString(aPath[6]));
			if (aQuery.containsKey("meta"))
				message.add("u", JsonParser.parseString(aQuery.get("meta")));
			if (aPath[0].equals("signal"))
				message.addProperty("e", 1);
			return "[1,\"Sent\",\"" + add(aPath[4], message) + "\"]";
			}
		String[] channels = aPath[5].split(",");
		if (aPath.length == 6)
			{
			// Here-now answers for the first channel named only, while PubNub's service reports
			// each channel of a multi-channel request.
			return hereNow(channels[0], "1".equals(aQuery.get("state")));
			}
		if (aPath[6].equals("leave"))
			{
			synchronized (this)
				{
				for (String channel : channels)
					{
					if (occupants(channel).containsKey(uuid))
						{
						occupants(channel).remove(uuid);
						presence(channel, "leave", uuid, null);
						}
					}
				}
			return "{\"status\":200,\"message\":\"OK\",\"action\":\"leave\",\"service\":\"Presence\"}";
			}
		if (aPath[6].equals("heartbeat"))
			{
			seen(uuid, aQuery.get("heartbeat"));
			return "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\"}";
			}
		// set state: .../channel/<channels>/uuid/<uuid>/data
		JsonElement state = JsonParser.parseString(aQuery.get("state"));
		synchronized (this)
			{
			for (String channel : channels)
				{
				iStates.put(channel + " " + aPath[7], state);
				if (occupants(channel).containsKey(aPath[7]))
					{
					occupants(channel).put(aPath[7], state);
					presence(channel, "state-change", aPath[7], state);
					}
				}
			}
		return "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\",\"payload\":" + state + "}";
		}

	private String subscribe(String[] aChannels, String aUuid, Map<String, String> aQuery) throws InterruptedException
		{
		long since = Long.parseLong(aQuery.getOrDefault("tt", "0"));
		JsonObject states = aQuery.containsKey("state") ? JsonParser.parseString(aQuery.get("state")).getAsJsonObject() : new JsonObject();
		Matcher filter = KFilter.matcher(aQuery.getOrDefault("filter-expr", ""));
		String excluded = filter.find() ? filter.group(1) : null;
		JsonArray messages = new JsonArray();
		long deadline = System.currentTimeMillis() + KPollHoldMillis;
		synchronized (this)
			{
			// a handshake answers the timetoken from before its own joins, so that they reach it too
			long handshake = iTimetoken;
			seen(aUuid, aQuery.get("heartbeat"));
			for (String channel : aChannels)
				{
				if (!channel.endsWith(KPresenceSuffix) && !occupants(channel).containsKey(aUuid))
					{
					JsonElement state = states.has(channel) ? states.get(channel) : iStates.get(channel + " " + aUuid);
					occupants(channel).put(aUuid, state);
					presence(channel, "join", aUuid, state);
					}
				}
			while (since != 0 && messages.size() == 0 && System.currentTimeMillis() < deadline)
				{
				for (JsonObject event : iEvents)
					{
					boolean filtered = excluded != null && event.has("u") && event.get("u").isJsonObject()
						&& event.getAsJsonObject("u").has("uuid") && excluded.equals(event.getAsJsonObject("u").get("uuid").getAsString());
					if (event.getAsJsonObject("p").get("t").getAsLong() > since && List.of(aChannels).contains(event.get("c").getAsString()) && !filtered)
						messages.add(event);
					}
				if (messages.size() == 0)
					wait(Math.max(1, deadline - System.currentTimeMillis()));
				}
			return "{\"t\":{\"t\":\"" + (since == 0 ? handshake : iTimetoken) + "\",\"r\":1},\"m\":" + messages + "}";
			}
		}

	private synchronized String hereNow(String aChannel, boolean aWithState)
		{
		JsonArray uuids = new JsonArray();
		for (Map.Entry<String, JsonElement> occupant : occupants(aChannel).entrySet())
			{
			if (aWithState)
				{
				JsonObject entry = new JsonObject();
				entry.addProperty("uuid", occupant.getKey());
				if (occupant.getValue() != null)
					entry.add("state", occupant.getValue());
				uuids.add(entry);
				}
			else
				{
				uuids.add(occupant.getKey());
				}
			}
		return "{\"status\":200,\"message\":\"OK\",\"service\":\"Presence\",\"occupancy\":" + uuids.size() + ",\"uuids\":" + uuids + "}";
		}

	/** Subscribers that have not polled for longer than their presence timeout leave as timed out. */
	private synchronized void timeOut()
		{
		long now = System.currentTimeMillis();
		for (String uuid : new ArrayList<>(iLastSeen.keySet()))
			{
			if (now - iLastSeen.get(uuid) > iPresenceTimeout.get(uuid) * 1000L)
				{
				iLastSeen.remove(uuid);
				for (Map.Entry<String, Map<String, JsonElement>> channel : iOccupants.entrySet())
					{
					if (channel.getValue().containsKey(uuid))
						{
						channel.getValue().remove(uuid);
						presence(channel.getKey(), "timeout", uuid, null);
						}
					}
				}
			}
		}

	private synchronized void seen(String aUuid, String aPresenceTimeout)
		{
		iLastSeen.put(aUuid, System.currentTimeMillis());
		iPresenceTimeout.put(aUuid, aPresenceTimeout == null ? 300 : Integer.parseInt(aPresenceTimeout));
		}

	private Map<String, JsonElement> occupants(String aChannel)
		{
		return iOccupants.computeIfAbsent(aChannel, aKey -> new LinkedHashMap<>());
		}

	private void presence(String aChannel, String aAction, String aUuid, JsonElement aState)
		{
		JsonObject event = new JsonObject();
		event.addProperty("action", aAction);
		event.addProperty("uuid", aUuid);
		event.addProperty("occupancy", occupants(aChannel).size());
		event.addProperty("timestamp", System.currentTimeMillis() / 1000);
		if (aState != null)
			event.add("data", aState);
		JsonObject message = new JsonObject();
		message.add("d", event);
		add(aChannel + KPresenceSuffix, message);
		}

	/** Stamps aMessage for aChannel with the next timetoken, keeps it and wakes the pollers. */
	private synchronized long add(String aChannel, JsonObject aMessage)
		{
		iTimetoken = Math.max(iTimetoken + 1, System.currentTimeMillis() * 10000);
		JsonObject published = new JsonObject();
		published.addProperty("t", iTimetoken);
		published.addProperty("r", 1);
		aMessage.addProperty("a", "1");
		aMessage.addProperty("f", 0);
		aMessage.addProperty("k", "sub");
		aMessage.addProperty("c", aChannel);
		aMessage.add("p", published);
		iEvents.add(aMessage);
		notifyAll();
		return iTimetoken;
		}

	private static void reply(HttpExchange aExchange, int aStatus, String aBody) throws IOException
		{
		byte[] body = aBody.getBytes(StandardCharsets.UTF_8);
		aExchange.getResponseHeaders().set("Content-Type", "application/json");
		try (OutputStream out = aExchange.getResponseBody())
			{
			aExchange.sendResponseHeaders(aStatus, body.length);
			out.write(body);
			}
		catch (IOException e)
			{
			// the SDK gave up on this call, as it does when it changes its subscription
			}
		}
	}
