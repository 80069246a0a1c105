/*
 * Process-wide access point for user data. The first getInstance call builds the instance and
 * fetches the DAO from the app database, and later calls reuse both. Reads return Room LiveData
 * from the DAO, while writes and server refreshes run as tasks started with execute. Statistics
 * and leaderboard reads first hand a refresh task to the RefreshManager, then return the locally
 * stored LiveData for the caller to observe.
 */
package gartevia.megatictactoe.models;

import android.arch.lifecycle.LiveData;
import android.content.Context;

import gartevia.megatictactoe.UI.LeaderboardTableBaseFragment;
import gartevia.megatictactoe.models.Engine.AppDatabaseLoader;
import gartevia.megatictactoe.tasks.DeleteUserTask;
import gartevia.megatictactoe.tasks.InsertUserTask;
import gartevia.megatictactoe.tasks.RefreshLeaderboardTopScores;
import gartevia.megatictactoe.tasks.RefreshManager;
import gartevia.megatictactoe.tasks.RefreshUserLeaderboardScore;
import gartevia.megatictactoe.tasks.RefreshUserOnlineStatistics;
import gartevia.megatictactoe.tasks.UpdateOnlineStatisticsTask;

public class UserRepository {

    private static UserRepository mUserRepository;
    private static UserDao mUserDao;

    /**
     * Only the first call's context selects the database, and later calls ignore their context.
     */
    public static UserRepository getInstance(Context context) {
        if (mUserRepository == null) {
            mUserRepository = new UserRepository();
            mUserDao = AppDatabaseLoader.getInstance().getDatabase(context).userDao();
        }

        return mUserRepository;
    }

    public LiveData<MegaTicTacToeUser> getCurrentUser() {
        return mUserDao.loadCurrentUser();
    }

    public void addUser(MegaTicTacToeUser user) {
        new InsertUserTask(mUserDao, user).execute();
    }

    public void deleteUser(MegaTicTacToeUser user) {
        new DeleteUserTask(mUserDao, user).execute();
    }

    public LiveData<UserOnlineStatistics> getOnlineStatistics(MegaTicTacToeUser user) {

        // Guests get no server refresh and only see their locally stored statistics.
        if (!MegaTicTacToeUser.UserType.Guest.equals(MegaTicTacToeUser.UserType.fromInt(user.userType))){
            RefreshManager.getInstance().scheduleRefreshIfNecessary(new RefreshUserOnlineStatistics(mUserDao, user));
        }

        return mUserDao.getOnlineStatisticsAsync(user.id);
    }

    public void saveDelta(MegaTicTacToeUser user, int onlineGamesDelta, int onlineWinsDelta, double eloRatingDelta) {
        new UpdateOnlineStatisticsTask(mUserDao, user, onlineGamesDelta, onlineWinsDelta, eloRatingDelta).execute();
    }


    public LiveData<UserLeaderboardScore> getLeaderboardHighscore(MegaTicTacToeUser currentUser, LeaderboardManager.LeaderboardTable leaderboardTable) {
        // A null user yields null instead of LiveData, so callers must check before observing.
        if (currentUser == null)
            return null;

        RefreshManager.getInstance().scheduleRefreshIfNecessary(new RefreshUserLeaderboardScore(mUserDao, currentUser, leaderboardTable));
        return mUserDao.getLeaderboardScoreAsync(currentUser.id, leaderboardTable.getValue());
    }

    /**
     * Results reach the callback handed to the task rather than coming back as a return value.
     */
    public void getLeaderboardScoresAsync(LeaderboardManager.LeaderboardTable leaderboardTable, LeaderboardTableBaseFragment.ScoresLoadedCallback scoresLoadedCallback) {
        new RefreshLeaderboardTopScores(leaderboardTable, scoresLoadedCallback).execute();
    }
}
