/*
 * Copies one App42 game score into a new local UserLeaderboardScore, tagged with the leaderboard
 * table's value and the local user's row id; it keeps no state between calls.
 */
package gartevia.megatictactoe.UI.AppWrap;

import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;

import com.shephertz.app42.paas.sdk.android.game.Game;

public class AppWrapUtils {

	public static UserLeaderboardScore gameScoreToLeaderboardScore(
			Game.Score gameScore, LeaderboardManager.LeaderboardTable leaderboard,
			MegaTicTacToeUser mUser) {
		UserLeaderboardScore leaderboardScore = new UserLeaderboardScore();
		leaderboardScore.serverScoreId = gameScore.scoreId;
		leaderboardScore.scoreRank = Integer.parseInt(gameScore.rank);
		// The fraction is dropped, so 1520.9 becomes 1520, and a value beyond int range keeps only
		// its low 32 bits.
		leaderboardScore.highscore = gameScore.getValue().toBigInteger().intValue();
		leaderboardScore.scoreDate = String.valueOf(gameScore.createdOn.getTime());
		leaderboardScore.leaderboardTable = leaderboard.getValue();
		leaderboardScore.userRowId = mUser.id;
		return leaderboardScore;
	}

}
