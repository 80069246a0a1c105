// Stand-in for AppWarp's ConnectEvent (no network): the result of a connect, disconnect or recovery.
package com.shephertz.app42.gaming.multiplayer.client.events;

public class ConnectEvent {
	private final byte result;

	public ConnectEvent(int result) {
		this.result = (byte) result;
	}

	/** 0 = done, 8 = connection recovered, 9 = connection lost but recoverable, others = failed. */
	public byte getResult() {
		return result;
	}
}
