package gartevia.megatictactoe.models;

import android.app.Application;

import gartevia.megatictactoe.UI.AppWrap.GlobalContext;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.shephertz.app42.paas.sdk.android.App42API;

/**
 * The application: runs first, so App42 is initialised here once; holds the one analytics tracker
 * UsageLogger sends through.
 */
public class MegaTicTacToeApp extends Application {
    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        App42API.initialize(this, GlobalContext.LEADERBOARD_API_KEY, GlobalContext.LEADERBOARD_SECRET_KEY);
    }

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return mTracker;
    }
}
