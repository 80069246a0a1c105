// Stand-in for AppWarp's RoomRequestListener (no network): the methods the app's listeners override.
package com.shephertz.app42.gaming.multiplayer.client.listener;

import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;

public interface RoomRequestListener {
	void onGetLiveRoomInfoDone(LiveRoomInfoEvent event);

	void onJoinRoomDone(RoomEvent event);

	void onLeaveRoomDone(RoomEvent event);

	void onSubscribeRoomDone(RoomEvent event);

	void onUnSubscribeRoomDone(RoomEvent event);

	void onUnlockPropertiesDone(byte result);

	void onUpdatePropertyDone(LiveRoomInfoEvent event);

	void onJoinAndSubscribeRoomDone(RoomEvent event);

	void onLeaveAndUnsubscribeRoomDone(RoomEvent event);

	void onLockPropertiesDone(byte result);

	void onSetCustomRoomDataDone(LiveRoomInfoEvent event);
}
