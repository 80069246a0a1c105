package gartevia.megatictactoe.UI;

import android.view.View;
import android.view.ViewGroup;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.common.LevelScoreConverter;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;

/**
 * Level table with name, moves, seconds and date columns, plus a footer row with the signed-in
 * user's own rank. Each stored score packs moves and time.
 */
public class LeaderboarLevelTableFragment extends LeaderboardTableBaseFragment
{
    @Override
    protected void populateTableHeader(ViewGroup table)
    {
        {
            // The header reuses the list item layout so its columns line up with the rows below.
            View.inflate(getContext(), R.layout.leaderboard_level_list_item, table);
        }

        setHeader(table, R.id.leaderboard_list_item_name, R.string.LeaderboardUserNameLabel);
        setHeader(table, R.id.leaderboard_list_item_moves, R.string.LeaderboardLevelMovesLabel);
        setHeader(table, R.id.leaderboard_list_item_seconds, R.string.LeaderboardLevelSecondsLabel);
        setHeader(table, R.id.leaderboard_list_item_date, R.string.LeaderboardDateLabel);
    }

    @Override
    protected void populateUserHighscoreFooter(MegaTicTacToeUser user, UserLeaderboardScore score, ViewGroup table)
    {
        {
            View.inflate(getContext(), R.layout.leaderboard_level_list_item, table);
        }

        // Decoded as in LeaderboardLevelScoresAdapter: moves at index 0, seconds at index 1.
        Object[] movesAndTime = (new LevelScoreConverter()).DecodeScore(score.highscore);

        setFooterField(table, R.id.leaderboard_list_item_index, String.valueOf(score.scoreRank) + ".");
        setFooterField(table, R.id.leaderboard_list_item_name, user.firstName);
        setFooterField(table, R.id.leaderboard_list_item_moves, String.valueOf(movesAndTime[0]));
        setFooterField(table, R.id.leaderboard_list_item_seconds, String.valueOf(movesAndTime[1]));

        setFooterDate(table, score.scoreDate);
    }
}
