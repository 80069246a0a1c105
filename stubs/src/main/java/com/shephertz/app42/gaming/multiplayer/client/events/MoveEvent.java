// Stand-in for AppWarp's MoveEvent (no network): one move sent in a turn-based room.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class MoveEvent {
	private final String sender;
	private final String moveData;
	private final String roomId;
	private final String nextTurn;

	public MoveEvent(String sender, String moveData, String roomId, String nextTurn) {
		this.sender = sender;
		this.moveData = moveData;
		this.roomId = roomId;
		this.nextTurn = nextTurn;
	}

	public String getSender() {
		return sender;
	}

	public String getMoveData() {
		return moveData;
	}

	public String getRoomId() {
		return roomId;
	}

	/** The user after the sender in the room's join order. */
	public String getNextTurn() {
		return nextTurn;
	}
}
