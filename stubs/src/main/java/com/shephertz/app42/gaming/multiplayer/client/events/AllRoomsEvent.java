// Stand-in for AppWarp's AllRoomsEvent (no network): only named in listener signatures; the stand-in never sends one.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllRoomsEvent {
	private final byte result;

	public AllRoomsEvent(int result) {
		this.result = (byte) result;
	}

	public byte getResult() {
		return result;
	}
}
