// Stand-in for AppWarp's NotifyListener (no network): the methods the app's listeners override.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;

import java.util.HashMap;

public interface NotifyListener {
	void onChatReceived(ChatEvent event);

	void onGameStarted(String sender, String roomId, String nextTurn);

	void onGameStopped(String sender, String roomId);

	void onMoveCompleted(MoveEvent event);

	void onNextTurnRequest(String lastTurn);

	void onPrivateChatReceived(String sender, String message);

	void onPrivateUpdateReceived(String sender, byte[] update, boolean isUdp);

	void onRoomCreated(RoomData data);

	void onRoomDestroyed(RoomData data);

	void onUpdatePeersReceived(UpdateEvent event);

	void onUserChangeRoomProperty(RoomData data, String sender, HashMap<String, Object> properties,
			HashMap<String, String> lockedProperties);

	void onUserJoinedRoom(RoomData data, String userName);

	void onUserLeftRoom(RoomData data, String userName);

	void onUserLeftLobby(LobbyData data, String userName);

	void onUserPaused(String locId, boolean isLobby, String userName);

	void onUserResumed(String locId, boolean isLobby, String userName);

	void onUserJoinedLobby(LobbyData data, String userName);
}
