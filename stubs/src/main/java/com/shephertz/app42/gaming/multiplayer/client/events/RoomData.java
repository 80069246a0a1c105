// Stand-in for AppWarp's RoomData (no network): the id of a room of the in-process room registry.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomData {
	private final String id;

	public RoomData(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
