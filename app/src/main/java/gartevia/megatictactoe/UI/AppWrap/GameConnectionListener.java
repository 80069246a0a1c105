/*
 * Reacts to connection results while an online game runs and drives the GameActivity's recovery
 * screens. Result 9 starts or continues a timed recovery loop: each attempt is posted to a
 * Handler, calls RecoverConnection on the shared warpClient and adds its wait to
 * m_timeTryingToReconnect, which caps the total time spent. Result 8 ends the loop and resets the
 * counter. Any result other than 0, 8 or 9 shows a network-error dialog.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.os.Handler;
import android.util.Log;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.GameActivity;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.UsageLogger;

import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;

public class GameConnectionListener implements ConnectionRequestListener {
	/*********** Members *************************/
	GameActivity m_gameActivity;

	/**
	 * Seconds of recovery waits already spent. Zero means no recovery is under way, and that value
	 * selects the longer first wait and the StartedRecoverConnection call.
	 */
	int m_timeTryingToReconnect;

	// Handler for posting delayed reconnect attempts.
	private Handler m_handler;

	/*********** app42classes listeners implementations *************************/
	public GameConnectionListener(GameActivity gameActivity) {
		m_gameActivity = gameActivity;
		m_timeTryingToReconnect = 0;
		// The Handler is bound to the looper of the thread that builds this listener, so the
		// delayed attempts run on that thread.
		m_handler = new Handler();
	}

	@Override
	public void onConnectDone(ConnectEvent connectEvent) {
		Log.v(BaseConfiguration.Tag, "GameConnectionListener.onConnectDone. Code: "
				+ connectEvent.getResult());
		// 0: success, 8: connection recovered, 9: recoverable connection error
		if (connectEvent.getResult() == 0) {

		} else if (connectEvent.getResult() == 8) {
			m_gameActivity.RecoveredConnection();
			// Resetting here lets a later drop start a fresh recovery with its own full timeout.
			m_timeTryingToReconnect = 0;
			UsageLogger.LogOnlineErrorOccurred(m_gameActivity, String.valueOf(connectEvent.getResult()));
		} else if (connectEvent.getResult() == 9) {
			if (m_gameActivity.IsGameOver()) {
				Log.v(BaseConfiguration.Tag, "Game is already over. No need to recover.");
			}
			else
			{
				// The cap is 15 seconds and the interval is 3. If every attempt is answered by
				// another 9, the waits are 7, 3, 3 and 3 seconds, and the counter goes 7, 10, 13,
				// 16. The next 9 sees 16 and reports failure.
				if (m_timeTryingToReconnect < GlobalContext.ConnectionRecoveryTimeoutSeconds) {
					// The first attempt waits longer, later attempts use the
					// regular interval
					if (m_timeTryingToReconnect == 0)
						m_gameActivity.StartedRecoverConnection();
					int reconnectIntervalSeconds = (m_timeTryingToReconnect == 0) ? GlobalContext.ReconnectIntervalSeconds * 2
							+ 1 : GlobalContext.ReconnectIntervalSeconds;
					if (m_timeTryingToReconnect == 0) {
						UsageLogger.LogOnlineErrorOccurred(m_gameActivity, String.valueOf(connectEvent.getResult()));
					}
					Log.v(BaseConfiguration.Tag, "Attempting to recover connection in " + reconnectIntervalSeconds
							+ " seconds");
					m_handler.postDelayed(new Runnable() {
						public void run() {
							Log.v(BaseConfiguration.Tag, "Attempting RecoverConnection");
							GlobalContext.warpClient.RecoverConnection();
							m_timeTryingToReconnect += reconnectIntervalSeconds;
						}
					}, reconnectIntervalSeconds * 1000);

				} else {
					m_gameActivity.FailedRecoverConnection();
				}
			}
		} else {
			m_gameActivity.showOnlineStatusDialog(false, "");
			m_gameActivity.showOnlineNetworkError(m_gameActivity.getResources().getString(R.string.ErrorCommunicationLost), m_gameActivity.getResources()
					.getString(R.string.CheckInternetConnectionWorks));
			UsageLogger.LogOnlineErrorOccurred(m_gameActivity, String.valueOf(connectEvent.getResult()));
		}
	}

	@Override
	public void onDisconnectDone(ConnectEvent connectEvent) {
		Log.v(BaseConfiguration.Tag, "Disconnection done");
	}

	@Override
	public void onInitUDPDone(byte result) {
		Log.v(BaseConfiguration.Tag, "onInitUDPDone");
	}
}
