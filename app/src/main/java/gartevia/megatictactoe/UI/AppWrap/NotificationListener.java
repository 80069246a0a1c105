/*
 * Receives server notifications for the current online room and passes on the ones the game uses
 * to the GameActivity. Chat, lobby, peer-update and several room events are ignored. Game start
 * and room-property changes are posted to the activity's UI thread, while a completed move is
 * handed over on the thread that delivered it. Join and leave events work with the shared
 * GlobalContext state: a join stores the opponent name there, and a leave is checked against the
 * current room id and the local user's unique name.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.text.TextUtils;
import android.util.Log;

import gartevia.megatictactoe.UI.GameActivity;
import gartevia.megatictactoe.common.BaseConfiguration;

import com.shephertz.app42.gaming.multiplayer.client.events.ChatEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.LobbyData;
import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomData;
import com.shephertz.app42.gaming.multiplayer.client.events.UpdateEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.NotifyListener;

import java.util.HashMap;

public class NotificationListener implements NotifyListener {
	/*********** Members *************************/
	private GameActivity m_gamePage;

	/*********** AppWarp classes listeners implementations *************************/
	public NotificationListener(GameActivity gamePage) {
		m_gamePage = gamePage;
	}

	@Override
	public void onChatReceived(ChatEvent chatEvent) {

	}


	@Override
	public void onGameStarted(String sender, String roomId, String moveType) {
		Log.v(BaseConfiguration.Tag,
				"onGameStarted: " + sender + " " + roomId + " " + moveType);
		// runOnUiThread runs OnlineGameStarted at once if already on the UI thread, and otherwise
		// queues it there.
		m_gamePage.runOnUiThread(new Runnable() {
			public void run() {
				m_gamePage.OnlineGameStarted();
			}
		});
	}

	@Override
	public void onGameStopped(String sender, String roomId) {

	}

	@Override
	public void onMoveCompleted(MoveEvent moveEvent) {
		m_gamePage.GotOnlineMove(moveEvent, moveEvent.getMoveData());
	}

	@Override
	public void onNextTurnRequest(String lastTurn) {

	}

	@Override
	public void onPrivateChatReceived(String sendingUser, String message) {

	}

	@Override
	public void onPrivateUpdateReceived(String sender, byte[] update, boolean isUdp) {

	}

	@Override
	public void onRoomCreated(RoomData roomData) {

	}

	@Override
	public void onRoomDestroyed(RoomData roomData) {
		Log.v(BaseConfiguration.Tag, "Room is destroyed: " + roomData.getId());
	}

	@Override
	public void onUpdatePeersReceived(UpdateEvent updateEvent) {

	}

	@Override
	public void onUserChangeRoomProperty(RoomData roomData, String sender,
										 final HashMap<String, Object> m_properties, HashMap<String, String> lockedProperties) {
		Log.v(BaseConfiguration.Tag, "onUserChangeRoomProperty");
		m_gamePage.runOnUiThread(new Runnable() {
			public void run() {
				m_gamePage.OnlinePropertiesChanged(m_properties);
			}
		});
	}

	@Override
	public void onUserJoinedRoom(RoomData roomData, String userName) {
		Log.v(BaseConfiguration.Tag, "User joined room:" + userName);
		// Drops the text from the last underscore on, so "Ann_a1b2" gives "Ann". A name that
		// itself contains underscores keeps every part but the last.
		GlobalContext.OpponentName = GlobalContext.ExtractUsernameFromUniqueName(userName);
	}

	@Override
	public void onUserLeftRoom(RoomData roomData, String userName) {
		Log.v(BaseConfiguration.Tag, "User left room:" + userName + " id: " + roomData.getId());
		// Events for any room other than CurrentGameRoomId are only logged, so they cannot end the
		// current game.
		if (!roomData.getId().equals(GlobalContext.CurrentGameRoomId)) {
			Log.v(BaseConfiguration.Tag,
					"This event belongs to a different/old room - doing nothing");
		}
		else
		{
			// The local user's own leave also arrives here. Comparing it with the same unique name
			// used to connect keeps that leave from being treated as the opponent quitting.
			if (!TextUtils.equals(GlobalContext.GetUniqueUsername(m_gamePage.mMegaTicTacToeUser), userName))
				m_gamePage.OpponentLeftRoom();
		}
	}

	@Override
	public void onUserLeftLobby(LobbyData lobbyData, String userName) {

	}

	@Override
	public void onUserPaused(String locId, boolean isLobby, String userName) {
		Log.v(BaseConfiguration.Tag, "onUserPaused");
	}

	@Override
	public void onUserResumed(String locId, boolean isLobby, String userName) {
		Log.v(BaseConfiguration.Tag, "onUserResumed");
	}

	@Override
	public void onUserJoinedLobby(LobbyData lobbyData, String userName) {

	}
}
