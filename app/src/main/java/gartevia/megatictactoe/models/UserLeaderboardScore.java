package gartevia.megatictactoe.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

/**
 * Cascade removes a user's scores with the user. The unique index is on leaderboardTable alone, so
 * the table holds at most one row per leaderboard, whichever user owns it.
 */
@Entity(tableName = "user_leaderboard_scores",
        foreignKeys = {@ForeignKey(entity = MegaTicTacToeUser.class, parentColumns = "id", childColumns = "userRowId", onDelete = ForeignKey.CASCADE)},
        indices = {@Index(value = "leaderboardTable", unique = true)})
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
