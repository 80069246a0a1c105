/*
 * Handles connection results on the online menu. Success resets the retry count and moves to the
 * game screen. A plain failure schedules a reconnect with the same unique username after three
 * seconds, up to MaxRetryConnections times, and after that the menu shows the error code. Result 9
 * is left alone, and result 8 disconnects the shared warpClient.
 */
package gartevia.megatictactoe.UI.AppWrap;

import android.os.Handler;
import android.util.Log;

import gartevia.megatictactoe.UI.OnlineMenuActivity;
import gartevia.megatictactoe.common.BaseConfiguration;

import com.shephertz.app42.gaming.multiplayer.client.WarpClient;
import com.shephertz.app42.gaming.multiplayer.client.events.ConnectEvent;
import com.shephertz.app42.gaming.multiplayer.client.listener.ConnectionRequestListener;

public class OnlineMenuConnectionListener implements
		ConnectionRequestListener {
	private OnlineMenuActivity m_onlinePage;
	/**
	 * Counts the retries already run. It rises only when a posted retry fires, even if
	 * connectWithUserName throws, and it is reset on success or when giving up.
	 */
	private int m_currentConnectionTry;
	
	// Handler for posting delayed reconnect attempts.
	private Handler m_handler;

	private int MaxRetryConnections = 6;
	
	/*********** app42classes listeners implementations *************************/
	public OnlineMenuConnectionListener(OnlineMenuActivity onlinePage) {
		m_onlinePage = onlinePage;
		m_currentConnectionTry = 0;
		m_handler = new Handler();
	}
	
	@Override
	public void onConnectDone(ConnectEvent connectEvent) {
		Log.v(BaseConfiguration.Tag, "OnlineMenuConnectionListener.onConnectDone. Code: "
				+ connectEvent.getResult());
		// 0: success, 8: connection recovered, 9: recoverable connection error
		if (connectEvent.getResult() == 0) {
			m_currentConnectionTry = 0;
			if (m_onlinePage != null)
				m_onlinePage.NavigateToGameScreen();
		} else 
		{
			if (connectEvent.getResult() == 9) {
				// Recoverable error: nothing to do here.
			} else if (connectEvent.getResult() == 8) {
				GlobalContext.warpClient.disconnect();
			} else {
				// MaxRetryConnections is 6, so failures seen at counts 0 through 5 each post a
				// retry. The failure after the sixth retry sees 6, resets the count and shows the
				// error.
				if (m_currentConnectionTry < MaxRetryConnections) {
					Log.v(BaseConfiguration.Tag, "Retrying to connect server for the "
									+ (m_currentConnectionTry + 1) + " Time");
					m_handler.postDelayed(new Runnable() {
						public void run() {
							try {
								WarpClient.getInstance().connectWithUserName(GlobalContext.GetUniqueUsername(m_onlinePage.mMegaTicTacToeUser));
							} catch (Exception e) {
								e.printStackTrace();
							}
							m_currentConnectionTry++;
						}
					}, 3000);
				} else {
					m_currentConnectionTry = 0;
					m_onlinePage.showErrorResult(connectEvent.getResult());
				}
			}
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
