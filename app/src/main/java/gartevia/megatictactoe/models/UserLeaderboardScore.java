package gartevia.megatictactoe.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * Cascade removes a user's scores with the user. The unique index is on the user and the
 * leaderboard table, so each user holds at most one row per leaderboard.
 */
@Entity(tableName = "user_leaderboard_scores",
        foreignKeys = {@ForeignKey(entity = MegaTicTacToeUser.class, parentColumns = "id", childColumns = "userRowId", onDelete = ForeignKey.CASCADE)},
        indices = {@Index(value = {"userRowId", "leaderboardTable"}, unique = true)})
public class UserLeaderboardScore {
    public UserLeaderboardScore() {

    }

    @PrimaryKey(autoGenerate = true)
    public int id;

    public String serverScoreId;

    public int userRowId;

    public int highscore;

    public String scoreDate;

    public int leaderboardTable;

    public int scoreRank;

    @Override
    public String toString() {
        return "[Highscore:" + highscore + " ;Level:" + leaderboardTable + "]";
    }
}
