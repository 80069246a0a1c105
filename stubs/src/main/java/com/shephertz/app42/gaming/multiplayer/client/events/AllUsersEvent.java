// Stand-in for AppWarp's AllUsersEvent (no network): only named in listener signatures; the stand-in never sends one.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class AllUsersEvent {
	private final byte result;
	private final int usersCount;

	public AllUsersEvent(int result, int usersCount) {
		this.result = (byte) result;
		this.usersCount = usersCount;
	}

	public byte getResult() {
		return result;
	}

	public int getUsersCount() {
		return usersCount;
	}
}
