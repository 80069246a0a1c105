/*
 * Receives AppWarp turn-based room results for a GameActivity. Only move history is forwarded,
 * passing the status byte and the move array to GotMovesHistory as received. The other callbacks
 * log or do nothing.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.util.Log;

import gartevia.megatictactoe.UI.GameActivity;
import gartevia.megatictactoe.common.BaseConfiguration;

import com.shephertz.app42.gaming.multiplayer.client.events.MoveEvent;

public class TurnBasedRoomListener implements
		com.shephertz.app42.gaming.multiplayer.client.listener.TurnBasedRoomListener {

	public GameActivity m_gameActivity;

	public TurnBasedRoomListener(GameActivity game) {
		m_gameActivity = game;
		Log.v(BaseConfiguration.Tag, "TurnBasedRoomListener created");
	}

	@Override
	public void onGetMoveHistoryDone(byte result, MoveEvent[] moveHistory) {
		Log.v(BaseConfiguration.Tag, "onGetMoveHistoryDone. Status: " + result);
		// The activity is called whatever the status, so the result byte is how GotMovesHistory
		// can tell whether the history is valid.
		m_gameActivity.GotMovesHistory(result, moveHistory);
	}

	@Override
	public void onSendMoveDone(byte result) {
		Log.v(BaseConfiguration.Tag, "onSendMoveDone. Status: " + result);
	}

	@Override
	public void onSetNextTurnDone(byte result) {
	}

	@Override
	public void onStartGameDone(byte result) {
	}

	@Override
	public void onStopGameDone(byte result) {
	}
}
