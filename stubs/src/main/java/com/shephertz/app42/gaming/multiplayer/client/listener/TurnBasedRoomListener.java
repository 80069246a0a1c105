// Stand-in for AppWarp's TurnBasedRoomListener (no network): the methods the app's listener overrides.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;

public interface TurnBasedRoomListener {
	void onGetMoveHistoryDone(byte result, MoveEvent[] moveHistory);

	void onSendMoveDone(byte result);

	void onSetNextTurnDone(byte result);

	void onStartGameDone(byte result);

	void onStopGameDone(byte result);
}
