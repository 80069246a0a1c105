/*
 * Adds a user's online statistics and leaderboard score to the base view model, each kept as
 * cached LiveData, and records games played and won for the current user. Reads return the cached
 * LiveData until forceRefresh, or a different user or table, asks for a new load. Writes go
 * straight to the repository as deltas.
 */
package gartevia.megatictactoe.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import gartevia.megatictactoe.UI.LeaderboardTableBaseFragment;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;
import gartevia.megatictactoe.models.UserOnlineStatistics;

import java.util.concurrent.atomic.AtomicBoolean;

public class UserViewModel extends BaseViewModel {

    protected LiveData<UserOnlineStatistics> mUserOnlineStatistics;
    protected LiveData<UserLeaderboardScore> mUserLeaderboardScore;
    /** The user row and the table that mUserLeaderboardScore was loaded for. */
    private int mLeaderboardUserRowId;
    private LeaderboardManager.LeaderboardTable mLeaderboard;

    public AtomicBoolean isOnlineListenersInitialized = new AtomicBoolean(false);

    public UserViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * When a cached value exists and forceRefresh is false, the user argument is ignored and the
     * earlier LiveData is returned, even if it was loaded for another user.
     */
    public LiveData<UserOnlineStatistics> getOnlineStatistics(MegaTicTacToeUser user, boolean forceRefresh) {
        if (mUserOnlineStatistics == null || forceRefresh) {
            mUserOnlineStatistics = mUserRepository.getOnlineStatistics(user);
        }
        return mUserOnlineStatistics;
    }

    public LiveData<UserLeaderboardScore> getLeaderboardHighscore(MegaTicTacToeUser user, LeaderboardManager.LeaderboardTable leaderboard) {
        // Cached for one user and leaderboard. A call for another user or leaderboard loads anew.
        if (mUserLeaderboardScore == null || user.id != mLeaderboardUserRowId || leaderboard != mLeaderboard) {
            // The key is saved together with the load. mLeaderboardUserRowId starts at 0, but on
            // the first call the null check forces a load anyway.
            mLeaderboardUserRowId = user.id;
            mLeaderboard = leaderboard;
            mUserLeaderboardScore = mUserRepository.getLeaderboardHighscore(user, leaderboard);
        }

        return mUserLeaderboardScore;
    }

    /**
     * Returns nothing; the scores arrive through the callback and are not cached here.
     */
    public void getTopLeaderboardScores(LeaderboardManager.LeaderboardTable leaderboard, LeaderboardTableBaseFragment.ScoresLoadedCallback callback) {
        mUserRepository.getLeaderboardScoresAsync(leaderboard, callback);
    }

    public void increaseOnlineGamesPlayed(){
        updateOnlineStatistics(1, 0, 0);
    }

    public void increaseOnlineGamesWon(){
        updateOnlineStatistics(0, 1, 0);
    }

    /**
     * Does nothing if the current user has not loaded yet, so a game finished before then is not
     * counted. Both callers pass a score delta of 0; for example, increaseOnlineGamesWon sends (0,
     * 1, 0).
     */
    private void updateOnlineStatistics(int deltaGamesPlayed, int deltaGamesWon, double deltaScore){
        MegaTicTacToeUser user = getCurrentUser().getValue();
        if(user != null){
            mUserRepository.saveDelta(user, deltaGamesPlayed, deltaGamesWon, deltaScore);
        }
    }
}
