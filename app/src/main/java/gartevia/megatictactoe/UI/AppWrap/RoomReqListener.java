/*
 * Pairs two players in an AppWarp turn-based room and starts the game. The flow runs from a join
 * result, through subscribing and asking for live room info, to the live-info handler, which
 * decides from the joined-user list whether this device is the first or second player. A join that
 * finds no room creates one, and ZoneListener.onCreateRoomDone joins it, which lands back in
 * onJoinRoomDone. Each player writes a "games_wins" rank into the room properties. The second
 * player sets the game-started property and calls startGame. The first player starts once a later
 * info result shows that flag. Match state is shared through static GlobalContext fields.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.util.Log;

import gartevia.megatictactoe.UI.GameActivity;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.UsageLogger;
import gartevia.megatictactoe.models.UserOnlineStatistics;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.LiveRoomInfoEvent;
import com.shephertz.app42.gaming.multiplayer.client.events.RoomEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.RoomRequestListener;

import java.util.HashMap;
import java.util.UUID;

public class RoomReqListener implements RoomRequestListener {

	/**
	 * Supplies the user identity for player matching, the Android context for usage logging, and
	 * the UI thread for game callbacks.
	 */
	public GameActivity m_context;
	
	/**
	 * May be null, and then both rank numbers stay 0, giving "0_0".
	 */
	private UserOnlineStatistics mUserOnlineStatistics;
	
	public RoomReqListener(GameActivity parent, UserOnlineStatistics stats)
	{
		m_context = parent;
		mUserOnlineStatistics = stats;
		Log.v(BaseConfiguration.Tag, "Room listener created");
	}
	
	@Override
	public void onGetLiveRoomInfoDone(LiveRoomInfoEvent eventObj) {
		Log.v(BaseConfiguration.Tag, "onGetLiveRoomInfoDone: " + eventObj.getResult());
		
		// 0 = success
		if (eventObj.getResult() == 0 &&
			eventObj.getJoinedUsers() != null) {
			if (eventObj.getProperties() != null) {
				for(String key : eventObj.getProperties().keySet()){
		            Log.v(BaseConfiguration.Tag, "Key:" + key + " Value:" + eventObj.getProperties().get(key));
				}
			}
			
			// Rank is total plus pending delta, e.g. onlineGames 10 + delta 2 and onlineWins 5 +
			// delta 1 give the string "12_6".
			int wins = 0;
			int games = 0;
			if( mUserOnlineStatistics != null)
			{
				games = mUserOnlineStatistics.onlineGames + mUserOnlineStatistics.onlineGamesDelta;
			}
			if( mUserOnlineStatistics != null )
			{
				wins = mUserOnlineStatistics.onlineWins + mUserOnlineStatistics.onlineWinsDelta;
			}
			
			// Being the only joined user means this device created or entered an empty room, so it
			// acts as first player.
			if (eventObj.getJoinedUsers().length == 1) {
				Log.v(BaseConfiguration.Tag, "I am first player");
				// First player joined
				GlobalContext.PlayerIsFirst = true;
				// Set my rank
				HashMap<String, Object> playerRankHash = new HashMap<>();
				playerRankHash.put("Player1Rank", String.format("%s_%s", games, wins) );
				try {
					WarpClient.getInstance().updateRoomProperties(eventObj.getData().getId(), playerRankHash, null);
				} catch (Exception e) {
					UsageLogger.LogOnlineErrorOccurred(m_context, "UpdatePlayer1:" + e.getMessage());
					e.printStackTrace();
				}
    		}
			else if (eventObj.getJoinedUsers().length == 2 &&
					 GlobalContext.GetUniqueUsername(m_context.mMegaTicTacToeUser).equals(eventObj.getJoinedUsers()[0]) &&
					 eventObj.getProperties().get(GlobalContext.IsGameStartedRoomProperyKey).equals(GlobalContext.IsGameStartedRoomPropertyYes)) {
				// First player and the game has started
				// Set opponent name
				GlobalContext.OpponentName = GlobalContext.ExtractUsernameFromUniqueName(eventObj.getJoinedUsers()[1]);
				
				// The game callbacks are posted to the activity's UI thread instead of running on
				// the thread that delivered this event.
				m_context.runOnUiThread(new Runnable() {
		            public void run() {
		            	m_context.OnlinePropertiesChanged(eventObj.getProperties());
		            	m_context.OnlineGameStarted();
		            }
				});
			}
			else if (eventObj.getJoinedUsers().length == 2 &&
					GlobalContext.GetUniqueUsername(m_context.mMegaTicTacToeUser).equals(eventObj.getJoinedUsers()[1])) {
				// This branch matches when this user's unique name is the second entry of the
				// joined-user array.
				Log.v(BaseConfiguration.Tag, "I am second player");
				
				// Send rank
				HashMap<String, Object> playerRankHash = new HashMap<>();
				playerRankHash.put("Player2Rank", String.format("%s_%s", games, wins) );
				try {
					WarpClient.getInstance().updateRoomProperties(eventObj.getData().getId(), playerRankHash, null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Second player joined
				GlobalContext.PlayerIsFirst = false;
				
				// Without Player1Rank the first player's rank has not reached the room yet, so
				// room info is requested again and this method reruns. Each rerun sends this
				// player's rank again before reaching this check.
				if( !eventObj.getProperties().containsKey("Player1Rank"))
				{
					// First player's rank not there yet - ask for the room info again
					try {
						WarpClient.getInstance().getLiveRoomInfo(eventObj.getData().getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					return;
				}
				
				// The stored map is the event's own property map, with this player's rank added
				// locally so it holds both ranks without waiting for the update above to come
				// back.
				GlobalContext.CurrentRoomProperties = eventObj.getProperties();
				GlobalContext.CurrentRoomProperties.put("Player2Rank", String.format("%s_%s", games, wins) );
				
				// Set opponent name
				GlobalContext.OpponentName = GlobalContext.ExtractUsernameFromUniqueName(eventObj.getJoinedUsers()[0]);
				
				// Wait a bit before starting the game
				try {
					// This blocks the thread that delivered this callback for one second before
					// the game-started flag is written.
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				// Set Game started to true
				HashMap<String, Object> changes = new HashMap<>();
				// Setting the flag to yes is what lets the first player's info check take its
				// game-started branch on a later room-info result.
				changes.put(GlobalContext.IsGameStartedRoomProperyKey, GlobalContext.IsGameStartedRoomPropertyYes);
				try {
					WarpClient.getInstance().updateRoomProperties(eventObj.getData().getId(), changes, null);
				}
				catch (Exception e) {
					Log.v(BaseConfiguration.Tag, Log.getStackTraceString(e));
					e.printStackTrace();
				}

				Log.v(BaseConfiguration.Tag, "Start game");
				// startGame goes through the client held in GlobalContext.warpClient, not
				// WarpClient.getInstance() as used elsewhere here.
				GlobalContext.warpClient.startGame();
			}
		}
		else {
			Log.v(BaseConfiguration.Tag, "LiveRoomInfo failure");
		}
	}

	@Override
	public void onJoinRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onJoinRoomDone: " + event.getResult());
		
		// 0 = success
		if(event.getResult() == 0) {
			// Joined room successfully
			Log.v(BaseConfiguration.Tag, "Found room: " + event.getData().getId() + " - subscribing to it");
			// After the subscription succeeds, onSubscribeRoomDone requests live room info, which
			// drives the matching above.
			String roomId = event.getData().getId();
			try {
				WarpClient.getInstance().subscribeRoom(roomId);
			}
			catch (Exception e) {
				Log.e(BaseConfiguration.Tag, "Failed to subscribe room: " + e.getMessage());
				e.printStackTrace();
			}
			
			// The room id is recorded even when subscribing threw.
			GlobalContext.CurrentGameRoomId = event.getData().getId();
		}
		// 2 = resource not found
		else if(event.getResult() == 2) {
			// Didn't find any room - create one
			try {
				Log.v(BaseConfiguration.Tag, "Room not found - create one");
				
				HashMap<String, Object> properties = new HashMap<String, Object>();
				properties.put(GlobalContext.IsGameStartedRoomProperyKey, GlobalContext.IsGameStartedRoomPropertyNo);

	    		// Each created room gets a random UUID name, owner "Owner", room for two users,
	    		// the game-started property set to no, and a turn time of RoomTurnTime plus
	    		// RoomTurnTimeBuffer.
	    		WarpClient.getInstance().createTurnRoom(UUID.randomUUID().toString(),  "Owner", 2, properties, GlobalContext.RoomTurnTime + GlobalContext.RoomTurnTimeBuffer);
				
	    		UsageLogger.LogOnlineFindMatch(m_context);
			}
			catch (Exception e) {
				Log.e(BaseConfiguration.Tag, "Failed to create room: " + e.getMessage());
				e.printStackTrace();
			}			
		}
		else {
			Log.v(BaseConfiguration.Tag, "onJoinRoomDone - doing nothing");
		}
	}

	@Override
	public void onLeaveRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onLeaveRoomDone: " + event.getResult());
	}

	@Override
	public void onSubscribeRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onSubscribeRoomDone");
		// 0 = success
		if (event.getResult() == 0) {
			try {
				Log.v(BaseConfiguration.Tag, "Successfully subscribed to room: " + event.getData().getId());
				// This request is what triggers onGetLiveRoomInfoDone for the newly subscribed
				// room.
				WarpClient.getInstance().getLiveRoomInfo(event.getData().getId());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			Log.e(BaseConfiguration.Tag, "Failed subscribing to room: " + event.getResult());
		}
	}

	@Override
	public void onUnSubscribeRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onUnSubscribeRoomDone: " + event.getResult());
	}

	@Override
	public void onUnlockPropertiesDone(byte result) {
		Log.v(BaseConfiguration.Tag, "onUnlockPropertiesDone");
	}

	@Override
	public void onUpdatePropertyDone(LiveRoomInfoEvent event) {
		Log.v(BaseConfiguration.Tag, "onUpdatePropertyDone: " + event.getResult());
	}

	@Override
	public void onJoinAndSubscribeRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onJoinAndSubscribeRoomDone");
	}

	@Override
	public void onLeaveAndUnsubscribeRoomDone(RoomEvent event) {
		Log.v(BaseConfiguration.Tag, "onLeaveAndUnsubscribeRoomDone: " + event.getResult());
	}

	@Override
	public void onLockPropertiesDone(byte result) {		
	}

	@Override
	public void onSetCustomRoomDataDone(LiveRoomInfoEvent eventObj) {		
	}
}
