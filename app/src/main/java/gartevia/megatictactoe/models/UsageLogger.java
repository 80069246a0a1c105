/*
 * Sends analytics hits through the Google Analytics Tracker held by the application object, which
 * must be a MegaTicTacToeApp. LogScreenName records a screen view. Every other public method
 * passes to LogEvent with category "Events" and action "Click". Only the label tells these events
 * apart, including events that are not clicks, such as a dialog being displayed or a game
 * starting.
 */
package gartevia.megatictactoe.models;

import android.app.Activity;
import android.util.Log;

import gartevia.megatictactoe.common.BaseConfiguration;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class UsageLogger {

    private static final String EVENTS_CATEGORY = "Events";
    private static final String CLICK_ACTION = "Click";

    /**
     * Unlike LogEvent, this method has no try block, so a failed cast or an error from the tracker
     * reaches the caller. The screen name is set on the shared tracker and stays in place for
     * later hits sent through it.
     */
    public static void LogScreenName(Activity activity, String name) {
        Tracker tracker = ((MegaTicTacToeApp) activity.getApplication()).getDefaultTracker();
        tracker.setScreenName(name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void LogOnlineFindMatch(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "OnlineFindMatch");
    }

    public static void LogOnlineGameStarted(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "OnlineGameStarted");
    }

    public static void LogOnlineErrorOccurred(Activity activity, String errorMessage) {
        // The label joins the fixed prefix and the message with a hyphen; an error message
        // "Timeout" gives "OnlineErrorOccurred-Timeout".
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, String.format("%s-%s", "OnlineErrorOccurred", errorMessage));
    }

    public static void LogComputerGame(Activity activity, TicTacToeComp.Level gameLevel) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, gameLevel.toString());
    }

    public static void LogComputerWin(Activity activity, TicTacToeComp.Level gameLevel) {
        // The label is the level's string form followed by "Win", so it differs from the label
        // LogComputerGame sends for the same level.
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, gameLevel.toString() + "Win");
    }

    public static void LogEnjoyAppCanceled(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "EnjoyAppCanceled");
    }

    public static void LogEnjoyAppDialogDisplayed(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "EnjoyAppDialogDisplayed");
    }

    public static void LogRateClick(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "Rate");
    }

    public static void LogRateLaterClick(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "RateLater");
    }
    public static void LogRateNeverClick(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "RateNever");
    }

    public static void LogRateCancled(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "RateCanceled");
    }

    public static void LogRateFeedbackYes(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "FeedbackYes");
    }
    public static void LogRateFeedbackNo(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "FeedbackNo");
    }
    public static void LogRateFeedbackCanceled(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "FeedbackCanceled");
    }
    public static void LogFacebookClick(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "Facebook");
    }
    public static void LogShareAppClick(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "ShareApp");
    }
    public static void LogOtherGameAdDisplayed_PlatnetRun(Activity context) {
        LogEvent(context, EVENTS_CATEGORY, CLICK_ACTION, "OtherGameAdDisplayed_PlatnetRun");
    }
    public static void LogOtherGameAdClick_PlanetRun(Activity context) {
        LogEvent(context, EVENTS_CATEGORY, CLICK_ACTION, "OtherGameAdClick_PlanetRun");
    }
    public static void LogOtherGameAdLaterClick_PlanetRun(Activity context) {
        LogEvent(context, EVENTS_CATEGORY, CLICK_ACTION, "OtherGameAdLaterClick_PlanetRun");
    }
    public static void LogTwoPlayersGame(Activity context) {
        LogEvent(context, EVENTS_CATEGORY, CLICK_ACTION, "TwoPlayers");
    }
    public static void LogRemoveAdsClicked(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "RemoveAdsClicked");
    }

    public static void LogLeaderboardPage(Activity activity) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "Leaderboard");
    }

    public static void LogLoginClicked(Activity activity, MegaTicTacToeUser.UserType userType) {
        // The user type is appended after a colon, which gives one label per login kind.
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "LoginClick:"+ userType.toString());
    }

    public static void LogLogoutClicked(Activity activity, MegaTicTacToeUser.UserType userType) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "LogoutClicked:"+ userType.toString());
    }

    public static void LogLoginSuccess(Activity activity, MegaTicTacToeUser.UserType userType) {
        LogEvent(activity, EVENTS_CATEGORY, CLICK_ACTION, "LoginSuccess:"+ userType.toString());
    }

    /**
     * Any exception, including a failed cast of the application or a failed send, is caught and
     * written to the Android log under the app's tag, so problems with analytics do not reach the
     * caller.
     */
    private static void LogEvent(Activity activity, String category, String action, String label) {
        try {
            Tracker tracker = ((MegaTicTacToeApp) activity.getApplication()).getDefaultTracker();
            tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
        } catch (Exception e) {
            Log.e(BaseConfiguration.Tag, e.toString());
        }
    }
}
