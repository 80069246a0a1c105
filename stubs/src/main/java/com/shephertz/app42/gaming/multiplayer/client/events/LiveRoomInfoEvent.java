// Stand-in for AppWarp's LiveRoomInfoEvent (no network): a room's users (in join order) and a copy of its properties.
package com.shephertz.app42.gaming.multiplayer.client.events;

import java.util.HashMap;

public class LiveRoomInfoEvent extends RoomEvent {
	private final String[] joinedUsers;
	private final HashMap<String, Object> properties;

	public LiveRoomInfoEvent(int result, RoomData data, String[] joinedUsers, HashMap<String, Object> properties) {
		super(result, data);
		this.joinedUsers = joinedUsers;
		this.properties = properties;
	}

	/** Null when the request failed. */
	public String[] getJoinedUsers() {
		return joinedUsers;
	}

	/** Null when the request failed. */
	public HashMap<String, Object> getProperties() {
		return properties;
	}
}
