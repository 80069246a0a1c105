/*
 * Declares the Room data-access object for the local user, per-user online statistics and per-user
 * leaderboard scores. Room generates the abstract methods from their annotations. The concrete
 * methods each pair a lookup with an insert, update or delete inside one transaction, so the read
 * and the write see the same rows.
 */
package gartevia.megatictactoe.models;

import android.arch.lifecycle.LiveData;
import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.OnConflictStrategy;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Transaction;
import android.arch.persistence.room.Update;
import android.util.Log;

import gartevia.megatictactoe.common.BaseConfiguration;

@Dao
public abstract class UserDao {

    /**
     * With REPLACE, inserting a user whose key already exists overwrites the stored row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertUser(MegaTicTacToeUser megaTicTacToeUser);

    /**
     * Returns a single user row with no ORDER BY, so which row comes back is not fixed when
     * several are stored.
     */
    @Query("SELECT * FROM users LIMIT 1")
    public abstract LiveData<MegaTicTacToeUser> loadCurrentUser();

    @Update
    public abstract void updateUsers(MegaTicTacToeUser user);

    @Delete
    public abstract void deleteUser(MegaTicTacToeUser megaTicTacToeUser);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertOnlineStatistics(UserOnlineStatistics userOnlineStatistics);

    @Update
    public abstract int updateOnlineStatistics(UserOnlineStatistics userOnlineStatistics);


    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertLeaderboardScore(UserLeaderboardScore userLeaderboardScore);

    @Update
    public abstract int updateLeaderboardScore(UserLeaderboardScore userLeaderboardScore);

    @Delete
    public abstract int deleteLeaderboardScore(UserLeaderboardScore leaderboardScore);

    /**
     * Returns null when the user has no statistics row, and the transactional method below relies
     * on that.
     */
    @Query("SELECT * FROM user_online_statistics WHERE userRowId = :userRowId")
    public abstract UserOnlineStatistics getOnlineStatistics(int userRowId);

    @Query("SELECT * FROM user_online_statistics WHERE userRowId = :userRowId")
    public abstract LiveData<UserOnlineStatistics> getOnlineStatisticsAsync(int userRowId);

    @Query("SELECT * FROM user_leaderboard_scores WHERE userRowId = :userRowId AND leaderboardTable = :leaderboardTable")
    public abstract UserLeaderboardScore getLeaderboardScore(int userRowId, int leaderboardTable);

    @Query("SELECT * FROM user_leaderboard_scores WHERE userRowId = :userRowId AND leaderboardTable = :leaderboardTable")
    public abstract LiveData<UserLeaderboardScore> getLeaderboardScoreAsync(int userRowId, int leaderboardTable);


    @Transaction
    public void updateOrInsertOnlineStatisticsDelta(MegaTicTacToeUser user, int onlineGames, int win, double score) {
        // Stored values are deltas that grow with each call: a row holding 3 games, 1 win and 12.5
        // rating, given (1, 1, -8.0), becomes 4 games, 2 wins and 4.5.
        UserOnlineStatistics statistics = getOnlineStatistics(user.id);
        if (statistics == null) {
            statistics = new UserOnlineStatistics();
            statistics.onlineGamesDelta = onlineGames;
            statistics.onlineWinsDelta = win;
            statistics.eloRatingDelta = score;
            // Links the new statistics row to the user through the user's id.
            statistics.userRowId = user.id;

            insertOnlineStatistics(statistics);
            Log.v(BaseConfiguration.Tag, "insertOnlineStatistics in DB:" + statistics.toString());
        } else {
            statistics.onlineGamesDelta += onlineGames;
            statistics.onlineWinsDelta += win;
            statistics.eloRatingDelta += score;

            updateOnlineStatistics(statistics);
            Log.v(BaseConfiguration.Tag, "updateOnlineStatistics in DB:" + statistics.toString());
        }
    }

    @Transaction
    public void updateOrInsertUserLeaderboardScore(UserLeaderboardScore model) {
        // Looks up the row by the pair of user row id and table number.
        UserLeaderboardScore leaderboardScore = getLeaderboardScore(model.userRowId, model.leaderboardTable);
        if (leaderboardScore == null) {
            Log.v(BaseConfiguration.Tag, "insertLeaderboardScore in DB:" + model.toString());

            insertLeaderboardScore(model);
        } else {
            // The stored row's id is copied onto the caller's object, which is changed in the
            // process, so the update writes over the existing row.
            model.id = leaderboardScore.id;
            Log.v(BaseConfiguration.Tag, "updateLeaderboardScore in DB:" + model.toString());
            updateLeaderboardScore(model);
        }
    }

    @Transaction
    public void deleteIfExist(MegaTicTacToeUser user, LeaderboardManager.LeaderboardTable leaderboardTable) {
        // The table enum is stored as its integer value, so the lookup passes getValue().
        UserLeaderboardScore leaderboardUserScore = getLeaderboardScore(user.id, leaderboardTable.getValue());
        if (leaderboardUserScore != null) {
            deleteLeaderboardScore(leaderboardUserScore);
        }
    }
}
