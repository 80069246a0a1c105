/*
 * Handles AppWarp zone-level results. On a successful room creation it joins that room, which
 * completes the create path started when RoomReqListener.onJoinRoomDone gets result 2. A failure
 * to send the join is logged as an online error. Every other callback only logs or is empty.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.app.Activity;
import android.util.Log;

import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.UsageLogger;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.AllRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.AllUsersEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveUserInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.MatchedRoomsEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ZoneRequestListener;

public class ZoneListener implements ZoneRequestListener {

	/**
	 * Used only to log usage when joining a newly created room fails.
	 */
	private Activity m_context;
	
	public ZoneListener(Activity context)
	{
		super();
		m_context = context;
	}
	
	@Override
	public void onCreateRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onCreateRoomDone: " + event.getResult());
		// 0 = success
		if(event.getResult() == 0) {
			try {
				Log.v(BaseConfiguration.Tag, "onCreateRoomDone - joining the room: " + event.getData().getId());
				// A successful join comes back through RoomReqListener.onJoinRoomDone with result
				// 0, which subscribes to the room.
				WarpClient.getInstance().joinRoom(event.getData().getId());
			} catch (Exception e) {
				Log.e(BaseConfiguration.Tag, "Failed joining the room: " + event.getResult() + " Exception: " + e.toString());
				UsageLogger.LogOnlineErrorOccurred(m_context, "Room Creation");
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDeleteRoomDone(RoomEvent event) {
		String message = "onDeleteRoomDone: " + event.getResult();
		// The room id is appended only when the event carries room data, so a delete result
		// without it still logs its result code.
		if (event.getData() != null) {
			message += " RoomID: " + event.getData().getId();
		}

		Log.v(BaseConfiguration.Tag, message);
	}

	@Override
	public void onGetAllRoomsDone(AllRoomsEvent event) {
		Log.v(BaseConfiguration.Tag, "onGetAllRoomsDone:" + event.getResult());
	}

	@Override
	public void onGetAllRoomsCountDone(AllRoomsEvent event) {
		Log.v(BaseConfiguration.Tag, "onGetAllRoomsCountDone:" + event.getResult());
	}

	@Override
	public void onGetOnlineUsersCountDone(AllUsersEvent allUserEvent) {
		Log.v(BaseConfiguration.Tag, "onGetOnlineUsersCountDone:" + allUserEvent.getResult() + "; Num of users:" + allUserEvent.getUsersCount());
	}

	@Override
	public void onGetLiveUserInfoDone(LiveUserInfoEvent event) {
	}

	@Override
	public void onGetMatchedRoomsDone(MatchedRoomsEvent event) {
	}

	@Override
	public void onGetOnlineUsersDone(AllUsersEvent event) {
	}

	@Override
	public void onGetUserStatusDone(LiveUserInfoEvent event) {
	}

	@Override
	public void onSetCustomUserDataDone(LiveUserInfoEvent event) {
	}

}
