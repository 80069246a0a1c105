/*
 * Room entity holding one user's online game and win counts and Elo ratings. The foreign key
 * cascades, so the row is removed with its user, and the unique index on userRowId allows at most
 * one row per user. Totals start at zero and the default Elo rating.
 */
package gartevia.megatictactoe.models;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import gartevia.megatictactoe.common.EloRatingSystem;

@Entity(tableName = "user_online_statistics",
    foreignKeys = {@ForeignKey(entity = MegaTicTacToeUser.class, parentColumns = "id", childColumns = "userRowId", onDelete = ForeignKey.CASCADE)},
    indices = {@Index(value = "userRowId", unique = true)})
public class UserOnlineStatistics {

    @PrimaryKey(autoGenerate = true)
    public int id;
    public int userRowId;

    public int onlineGames = 0;
    public int onlineWins = 0;
    public double eloRating = EloRatingSystem.DEFAULT_ELO_RATING;
    public double eloMaxReachedRating = EloRatingSystem.DEFAULT_ELO_RATING;


    // The delta fields are kept apart from the totals above and also start at zero.
    public int onlineGamesDelta = 0;
    public int onlineWinsDelta = 0;
    public double eloRatingDelta = 0;

    @Override
    public String toString(){
        return "[OnlineGames:"+onlineGames+" ;OnlineWins:"+onlineWins+" ;eloRating:"+eloRating+" ;eloMaxReachedRating:"+eloMaxReachedRating+" ;onlineGamesDelta:"+onlineGamesDelta+" ;OnlineWinsDelta:"+onlineWinsDelta+"]";
    }
}
