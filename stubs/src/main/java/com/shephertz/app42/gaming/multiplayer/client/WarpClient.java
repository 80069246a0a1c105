/*
 * Stand-in for AppWarp's WarpClient: no network, no server. Rooms live in this process, in one
 * static registry that every client object shares. Two clients exist: getInstance() (the app's)
 * and getSecondInstance() (a second player in the same process, for a test or a try). Every
 * request is answered, and every notification delivered, to the clients' registered listeners on
 * ONE shared background thread, as the real client answers off the UI thread.
 * Results: 0 = done, 2 = no such room (unknown id, none with a free place in range, or the client
 * is in no room), 4 = room full, 5 = nothing to recover, 8 = connection recovered.
 * Connection state: 0 = connected, 2 = disconnected. No turn timers, no property locks.
 * Tests: resetForTests() drops every room and both clients; waitUntilIdleForTests() waits until
 * every queued answer has been delivered.
 */
package com.shephertz.app42.gaming.multiplayer.client;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.TurnBasedRoomListener;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class WarpClient {

	private static class Room {
		final RoomData data;
		final int maxUsers;
		final HashMap<String, Object> properties;
		final ArrayList<String> users = new ArrayList<>();
		final ArrayList<WarpClient> subscribers = new ArrayList<>();
		final ArrayList<MoveEvent> moves = new ArrayList<>();

		Room(String id, int maxUsers, HashMap<String, Object> properties) {
			data = new RoomData(id);
			this.maxUsers = maxUsers;
			this.properties = properties == null ? new HashMap<String, Object>() : new HashMap<>(properties);
		}
	}

	// Rooms and each client's room are touched only on the delivery thread.
	private static final LinkedHashMap<String, Room> rooms = new LinkedHashMap<>();
	private static int lastRoomId = 0;
	private static final AtomicInteger pending = new AtomicInteger();
	private static final ExecutorService thread = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "WarpClient");
		t.setDaemon(true);
		return t;
	});
	private static String apiKey;
	private static WarpClient instance, secondInstance;

	private final List<ConnectionRequestListener> connectionListeners = new CopyOnWriteArrayList<>();
	private final List<NotifyListener> notifyListeners = new CopyOnWriteArrayList<>();
	private final List<RoomRequestListener> roomListeners = new CopyOnWriteArrayList<>();
	private final List<ZoneRequestListener> zoneListeners = new CopyOnWriteArrayList<>();
	private final List<TurnBasedRoomListener> turnListeners = new CopyOnWriteArrayList<>();
	private volatile int connectionState = 2;
	private String userName;
	private Room room;

	public static synchronized void initialize(String apiKey, String secretKey) {
		WarpClient.apiKey = apiKey;
	}

	/** Accepted and ignored: the stand-in never loses its connection by itself. */
	public static void setRecoveryAllowance(int seconds) {
	}

	/** Throws until initialize() has been called, like the real client. */
	public static synchronized WarpClient getInstance() throws Exception {
		if (apiKey == null)
			throw new Exception("WarpClient is not initialized");
		if (instance == null)
			instance = new WarpClient();
		return instance;
	}

	/** A second client, for a second player in the same process. */
	public static synchronized WarpClient getSecondInstance() {
		if (secondInstance == null)
			secondInstance = new WarpClient();
		return secondInstance;
	}

	/** Drops every room and both clients (and their listeners) and the initialization. */
	public static void resetForTests() throws InterruptedException {
		waitUntilIdleForTests();
		synchronized (WarpClient.class) {
			rooms.clear();
			instance = secondInstance = null;
			apiKey = null;
		}
	}

	/** Waits until every queued answer and notification has been delivered. */
	public static void waitUntilIdleForTests() throws InterruptedException {
		while (pending.get() > 0)
			Thread.sleep(10);
	}

	private static void post(Runnable task) {
		pending.incrementAndGet();
		thread.execute(() -> {
			try {
				task.run();
			} finally {
				pending.decrementAndGet();
			}
		});
	}

	public void connectWithUserName(String name) {
		post(() -> {
			userName = name;
			connectionState = 0;
			for (ConnectionRequestListener l : connectionListeners)
				l.onConnectDone(new ConnectEvent(0));
		});
	}

	public int getConnectionState() {
		return connectionState;
	}

	public void disconnect() {
		post(() -> {
			connectionState = 2;
			for (ConnectionRequestListener l : connectionListeners)
				l.onDisconnectDone(new ConnectEvent(0));
		});
	}

	/** 8 (recovered) when this client had been connected, else 5. */
	public void RecoverConnection() {
		post(() -> {
			if (userName != null)
				connectionState = 0;
			for (ConnectionRequestListener l : connectionListeners)
				l.onConnectDone(new ConnectEvent(userName != null ? 8 : 5));
		});
	}

	public void addConnectionRequestListener(ConnectionRequestListener l) {
		connectionListeners.add(l);
	}

	public void removeConnectionRequestListener(ConnectionRequestListener l) {
		connectionListeners.remove(l);
	}

	public void addNotificationListener(NotifyListener l) {
		notifyListeners.add(l);
	}

	public void removeNotificationListener(NotifyListener l) {
		notifyListeners.remove(l);
	}

	public void addRoomRequestListener(RoomRequestListener l) {
		roomListeners.add(l);
	}

	public void removeRoomRequestListener(RoomRequestListener l) {
		roomListeners.remove(l);
	}

	public void addZoneRequestListener(ZoneRequestListener l) {
		zoneListeners.add(l);
	}

	public void removeZoneRequestListener(ZoneRequestListener l) {
		zoneListeners.remove(l);
	}

	public void addTurnBasedRoomListener(TurnBasedRoomListener l) {
		turnListeners.add(l);
	}

	public void removeTurnBasedRoomListener(TurnBasedRoomListener l) {
		turnListeners.remove(l);
	}

	/** Creates a room with a copy of the properties; answers onCreateRoomDone. */
	public void createTurnRoom(String name, String owner, int maxUsers, HashMap<String, Object> properties, int turnTime) {
		post(() -> {
			Room created = new Room(String.valueOf(++lastRoomId), maxUsers, properties);
			rooms.put(created.data.getId(), created);
			for (ZoneRequestListener l : zoneListeners)
				l.onCreateRoomDone(new RoomEvent(0, created.data));
		});
	}

	public void joinRoom(String roomId) {
		post(() -> join(rooms.get(roomId)));
	}

	/** Joins a room whose user count is within [minUsers, maxUsers] and that has a free place. */
	public void joinRoomInRange(int minUsers, int maxUsers, boolean maxPreferred) {
		post(() -> {
			Room found = null;
			for (Room r : rooms.values()) {
				int n = r.users.size();
				if (n >= minUsers && n <= maxUsers && n < r.maxUsers && (found == null
						|| (maxPreferred ? n > found.users.size() : n < found.users.size())))
					found = r;
			}
			join(found);
		});
	}

	private void join(Room r) {
		int result = r == null ? 2 : r.users.size() >= r.maxUsers ? 4 : 0;
		if (result == 0) {
			r.users.add(userName);
			room = r;
		}
		for (RoomRequestListener l : roomListeners)
			l.onJoinRoomDone(new RoomEvent(result, r == null ? null : r.data));
		if (result == 0)
			for (WarpClient c : r.subscribers)
				if (c != this)
					for (NotifyListener l : c.notifyListeners)
						l.onUserJoinedRoom(r.data, userName);
	}

	public void subscribeRoom(String roomId) {
		post(() -> {
			Room r = rooms.get(roomId);
			if (r != null && !r.subscribers.contains(this))
				r.subscribers.add(this);
			for (RoomRequestListener l : roomListeners)
				l.onSubscribeRoomDone(new RoomEvent(r == null ? 2 : 0, r == null ? null : r.data));
		});
	}

	public void unsubscribeRoom(String roomId) {
		post(() -> {
			Room r = rooms.get(roomId);
			if (r != null)
				r.subscribers.remove(this);
			for (RoomRequestListener l : roomListeners)
				l.onUnSubscribeRoomDone(new RoomEvent(r == null ? 2 : 0, r == null ? null : r.data));
		});
	}

	/** Leaves the room; the room is removed once no user is left in it. */
	public void leaveRoom(String roomId) {
		post(() -> {
			Room r = rooms.get(roomId);
			boolean in = r != null && r.users.remove(userName);
			if (in && room == r)
				room = null;
			for (RoomRequestListener l : roomListeners)
				l.onLeaveRoomDone(new RoomEvent(in ? 0 : 2, r == null ? null : r.data));
			if (!in)
				return;
			for (WarpClient c : r.subscribers)
				if (c != this)
					for (NotifyListener l : c.notifyListeners)
						l.onUserLeftRoom(r.data, userName);
			if (r.users.isEmpty())
				rooms.remove(roomId);
		});
	}

	private static LiveRoomInfoEvent info(Room r) {
		return r == null ? new LiveRoomInfoEvent(2, null, null, null)
				: new LiveRoomInfoEvent(0, r.data, r.users.toArray(new String[0]), new HashMap<>(r.properties));
	}

	public void getLiveRoomInfo(String roomId) {
		post(() -> {
			Room r = rooms.get(roomId);
			for (RoomRequestListener l : roomListeners)
				l.onGetLiveRoomInfoDone(info(r));
		});
	}

	/** Adds/overwrites the given properties and removes the named ones; every subscriber hears of it. */
	public void updateRoomProperties(String roomId, HashMap<String, Object> add, String[] remove) {
		post(() -> {
			Room r = rooms.get(roomId);
			if (r != null) {
				if (add != null)
					r.properties.putAll(add);
				if (remove != null)
					for (String key : remove)
						r.properties.remove(key);
			}
			for (RoomRequestListener l : roomListeners)
				l.onUpdatePropertyDone(info(r));
			if (r != null)
				for (WarpClient c : r.subscribers)
					for (NotifyListener l : c.notifyListeners)
						l.onUserChangeRoomProperty(r.data, userName, new HashMap<>(r.properties), new HashMap<String, String>());
		});
	}

	/** Starts the game of this client's room; the first user who joined has the first turn. */
	public void startGame() {
		post(() -> {
			Room r = room;
			for (TurnBasedRoomListener l : turnListeners)
				l.onStartGameDone((byte) (r == null ? 2 : 0));
			if (r != null)
				for (WarpClient c : r.subscribers)
					for (NotifyListener l : c.notifyListeners)
						l.onGameStarted(userName, r.data.getId(), r.users.get(0));
		});
	}

	/** Sends a move in this client's room; every subscriber (the sender too) gets onMoveCompleted. */
	public void sendMove(String moveData) {
		post(() -> {
			Room r = room;
			MoveEvent move = null;
			if (r != null) {
				String next = r.users.get((r.users.indexOf(userName) + 1) % r.users.size());
				move = new MoveEvent(userName, moveData, r.data.getId(), next);
				r.moves.add(move);
			}
			for (TurnBasedRoomListener l : turnListeners)
				l.onSendMoveDone((byte) (r == null ? 2 : 0));
			if (r != null)
				for (WarpClient c : r.subscribers)
					for (NotifyListener l : c.notifyListeners)
						l.onMoveCompleted(move);
		});
	}

	/** Every move of this client's room, oldest first (an empty array and 2 when in no room). */
	public void getMoveHistory() {
		post(() -> {
			Room r = room;
			for (TurnBasedRoomListener l : turnListeners)
				l.onGetMoveHistoryDone((byte) (r == null ? 2 : 0),
						r == null ? new MoveEvent[0] : r.moves.toArray(new MoveEvent[0]));
		});
	}
}
