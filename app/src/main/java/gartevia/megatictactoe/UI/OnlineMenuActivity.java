/*
 * Runs the online menu: it sets up the WarpClient multiplayer client, shows the user's online
 * game, win and loss counts, and starts a two-player online game when Join is tapped. The
 * connection listener is registered with the client in onResume and removed in onPause, so
 * connection callbacks reach this screen only while it is in the foreground. joinGameClicked
 * either opens the game at once when the client is already connected, or starts a connect whose
 * outcome arrives through that listener. Room properties and opponent name in GlobalContext are
 * shared with other screens and are reset before each join. Statistics come from the user view
 * model whenever the signed-in user changes.
 */
package gartevia.megatictactoe.UI;

import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.UI.AppWrap.OnlineMenuConnectionListener;
import gartevia.megatictactoe.common.AdsManager;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.models.AppSettings;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UsageLogger;
import gartevia.megatictactoe.models.UserOnlineStatistics;
import gartevia.megatictactoe.viewmodel.BaseViewModel;
import gartevia.megatictactoe.viewmodel.UserViewModel;

import com.appodeal.ads.Appodeal;
import com.google.android.gms.ads.InterstitialAd;
import com.shephertz.app42.gaming.multiplayer.client.WarpClient;

import java.util.HashMap;

/**
 * Menu screen whose join button is disabled and turned red while a join is pending, and restored
 * in onResume or showErrorResult.
 */
public class OnlineMenuActivity extends BaseMenuActivity {

    /**
     * Receives WarpClient connection results for this screen; it is created in onCreate and
     * attached only between onResume and onPause.
     */
    private OnlineMenuConnectionListener m_onlineMenuConnectionListener;
    private SoundManager m_soundManager;
    private InterstitialAd interstitial;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View.inflate(this, R.layout.online_menu_notebook_surface, (ViewGroup) findViewById(R.id.notebook_surface));
        m_soundManager = new SoundManager(this);

        // The getInstance calls below and in the lifecycle methods depend on this initialization
        // having run first.
        WarpClient.initialize(GlobalContext.ONLINE_MODE_V2_API_KEY, GlobalContext.ONLINE_MODE_V2_SECRET_KEY);
        // Lets the client try to recover a dropped connection within the configured number of
        // seconds before it reports the connection as lost.
        WarpClient.setRecoveryAllowance(GlobalContext.ConnectionRecoveryTimeoutSeconds);

        try {
            // The client is stored in GlobalContext so that other screens use this same instance.
            GlobalContext.warpClient = WarpClient.getInstance();
            m_onlineMenuConnectionListener = new OnlineMenuConnectionListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Set default user statistics data
        ((TextView) findViewById(R.id.gamesCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.GamesCountLabel), "0"));
        ((TextView) findViewById(R.id.winsCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.WinsCountLabel), "0"));
        ((TextView) findViewById(R.id.losesCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.LosesCountLabel), "0"));
    }

    @Override
    protected BaseViewModel getViewModel() {
        // Returns a UserViewModel scoped to this activity; onUserChanged casts mViewModel to this
        // type to read online statistics.
        return ViewModelProviders.of(this).get(UserViewModel.class);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((TextView) findViewById(R.id.joinGameTextView)).setTextColor(Color.BLACK);
        ((TextView) findViewById(R.id.joinGameTextView)).setClickable(true);
        // Undoes the pending-join state that joinGameClicked set, so returning from the game or
        // the login screen makes Join usable again.
        setLoadingProgressBarVisibility(false);

        try {
            Log.v(BaseConfiguration.Tag, "Adding connection listener to online menu page");
            // Attached on resume so that a connect started by joinGameClicked reports back to this
            // screen.
            WarpClient.getInstance().addConnectionRequestListener(m_onlineMenuConnectionListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        UsageLogger.LogScreenName(this, "OnlineMenuActivity");
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            Log.v(BaseConfiguration.Tag, "Removing connection listener to online menu page");
            // Detached on pause so that a screen in the background does not react to connection
            // events.
            WarpClient.getInstance().removeConnectionRequestListener(m_onlineMenuConnectionListener);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs when a screen started for a result returns, such as GameActivity from
     * NavigateToGameScreen; unless ads were removed and when Appodeal is the provider, it shows an
     * interstitial only if one is already loaded.
     */
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (!AppSettings.getUserRemovedAds(this)) {
            if (AdsManager.getAdsProvider() == AdsManager.AdsProvider.AdMob) {
                if (interstitial != null && interstitial.isLoaded()) {
                }
            } else {
                if (Appodeal.isLoaded(Appodeal.INTERSTITIAL)) {
                    Appodeal.show(this, Appodeal.INTERSTITIAL);
                }
            }
        }
    }

    /**
     * The button stays unclickable after this call until onResume or showErrorResult restores it.
     */
    public void joinGameClicked(View view) {
        ((TextView) findViewById(R.id.joinGameTextView)).setClickable(false);
        m_soundManager.PlayClickSound();
        AppSettings.getUserRemovedAds(this);

        // Without a signed-in account, the user is sent to the login screen instead and no
        // connection is attempted.
        if (!mViewModel.isConnected()) {
            startActivity(new Intent(this, LoginMenuActivity.class));
            return;
        }

        setLoadingProgressBarVisibility(true);
        ((TextView) findViewById(R.id.joinGameTextView)).setTextColor(Color.RED);
        // Clears the room data and opponent name left over from a previous game before the new
        // join fills them.
        GlobalContext.CurrentRoomProperties = new HashMap<>();
        GlobalContext.OpponentName = "";

        Log.v(BaseConfiguration.Tag, "Join game clicked. Username: " + mMegaTicTacToeUser.firstName);
        try {
            int connectionState = WarpClient.getInstance().getConnectionState();
            Log.v(BaseConfiguration.Tag, "Connection state: " + connectionState);

            // 0 is the connected state
            if (connectionState == 0) {
                Log.v(BaseConfiguration.Tag, "Already connected. Navigate to game screen");
                NavigateToGameScreen();
            } else {
                Log.v(BaseConfiguration.Tag, "Not connected. Connecting as: " + GlobalContext.GetUniqueUsername(mMegaTicTacToeUser));
                // The connect runs asynchronously, so the progress bar stays visible until the
                // listener reports success or an error.
                WarpClient.getInstance().connectWithUserName(GlobalContext.GetUniqueUsername(mMegaTicTacToeUser));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both extras tell GameActivity to run a two-player online game; starting it for a result
     * makes onActivityResult run when it closes.
     */
    public void NavigateToGameScreen() {
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("NumberOfPlayers", "2");
        i.putExtra("OnlineMode", true);
        startActivityForResult(i, 0);
    }

    private void setLoadingProgressBarVisibility(boolean show) {
        findViewById(R.id.joinGameProgressBar).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Can be called off the UI thread, so the UI work is posted with runOnUiThread; it returns
     * early while the activity is finishing so that no dialog is attached to a closing window.
     */
    public void showErrorResult(final int result) {
        if (isFinishing()) {
            return;
        }

        // The numeric result code is logged as a string before the dialog is shown.
        UsageLogger.LogOnlineErrorOccurred(this, String.valueOf(result));
        final OnlineMenuActivity context = this;

        runOnUiThread(new Runnable() {
            public void run() {
                setLoadingProgressBarVisibility(false);
                ((TextView) findViewById(R.id.joinGameTextView)).setTextColor(Color.BLACK);
                ((TextView) findViewById(R.id.joinGameTextView)).setClickable(true);
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();
                alertDialog.setTitle(getResources().getString(R.string.ErrorCommunicationLost));
                String message = getResources().getString(R.string.CheckInternetConnectionWorks);

                alertDialog.setMessage(message);
                // The OK button only dismisses the dialog; the button state was already restored
                // above.
                alertDialog.setButton(getResources().getString(R.string.OkLabel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.show();
            }
        });
    }

    /**
     * Totals are stored values plus unsynced deltas, and losses are games minus wins, so any game
     * not won counts as a loss; for example, 10 games plus 2 and 5 wins plus 1 give 12 games, 6
     * wins and 6 losses. A null argument shows all three as 0.
     */
    private void UpdateUserStatistics(UserOnlineStatistics onlineUserStatistics) {
        int onlineGames = 0;
        int onlineWins = 0;
        if (onlineUserStatistics != null) {
            onlineGames = onlineUserStatistics.onlineGames + onlineUserStatistics.onlineGamesDelta;
            onlineWins = onlineUserStatistics.onlineWins + onlineUserStatistics.onlineWinsDelta;
        }
        int onlineLoses = onlineGames - onlineWins;

        ((TextView) findViewById(R.id.gamesCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.GamesCountLabel), onlineGames));
        ((TextView) findViewById(R.id.winsCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.WinsCountLabel), onlineWins));
        ((TextView) findViewById(R.id.losesCountTextView))
                .setText(String.format("%s: %s", getResources().getString(R.string.LosesCountLabel), onlineLoses));
    }

    @Override
    protected void onUserChanged(MegaTicTacToeUser user) {
        super.onUserChanged(user);

        // For a signed-in user, the counts follow the live statistics through an observer tied to
        // this activity's lifecycle.
        if (user != null) {
            ((UserViewModel)mViewModel).getOnlineStatistics(user, true)
                    .observe(this, new Observer<UserOnlineStatistics>() {
                        @Override
                        public void onChanged(@Nullable UserOnlineStatistics userOnlineStatistics) {
                            UpdateUserStatistics(userOnlineStatistics);
                        }
                    });
        } else {
            // With no user, counts are shown only when old local scores are waiting to be
            // migrated; otherwise the labels keep their current text.
            if (AppSettings.shouldMigrateOldOnlineScores(this)) {
                UserOnlineStatistics onlineUserStatistics = new UserOnlineStatistics();
                onlineUserStatistics.onlineGames = AppSettings.getNumberOfNewOnlineGames(this);
                onlineUserStatistics.onlineWins = AppSettings.getNumberOfOnlineWins(this);
                UpdateUserStatistics(onlineUserStatistics);
            }
        }
    }
}
