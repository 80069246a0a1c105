// Stand-in for AppWarp's RoomEvent (no network): the result of a room request and the room's data.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class RoomEvent {
	private final byte result;
	private final RoomData data;

	public RoomEvent(int result, RoomData data) {
		this.result = (byte) result;
		this.data = data;
	}

	/** 0 = done, 2 = no such room (or none with a free place in range), 4 = room full. */
	public byte getResult() {
		return result;
	}

	/** The room, or null when there is none. */
	public RoomData getData() {
		return data;
	}
}
