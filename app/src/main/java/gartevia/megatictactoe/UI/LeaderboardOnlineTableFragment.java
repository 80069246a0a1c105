/*
 * Online-wins page. The base fragment calls populateTableHeader once per created view, and
 * populateUserHighscoreFooter each time the user's highscore arrives. Both methods inflate the
 * same row layout that the list items use, so the header and footer have the same columns as the
 * list rows.
 */
package gartevia.megatictactoe.UI;

import android.view.View;
import android.view.ViewGroup;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;

public class LeaderboardOnlineTableFragment extends LeaderboardTableBaseFragment
{
    @Override
    protected void populateTableHeader(ViewGroup table)
    {
        {
            // Inflating with table as the root adds the row to it, and the setHeader lookups below
            // then find the row's views by id. The index column keeps the layout's own text.
            View.inflate(getContext(), R.layout.leaderboard_online_list_item, table);
        }

        setHeader(table, R.id.leaderboard_list_item_name, R.string.LeaderboardUserNameLabel);
        setHeader(table, R.id.leaderboard_list_item_wins_count, R.string.WinsCountLabel);
        setHeader(table, R.id.leaderboard_list_item_date, R.string.LeaderboardDateLabel);
    }

    @Override
    protected void populateUserHighscoreFooter(MegaTicTacToeUser user, UserLeaderboardScore score, ViewGroup table)
    {
        {
            View.inflate(getContext(), R.layout.leaderboard_online_list_item, table);
        }

        // The rank is followed by a dot, so a scoreRank of 3 shows "3.".
        setFooterField(table, R.id.leaderboard_list_item_index, String.valueOf(score.scoreRank) + ".");
        setFooterField(table, R.id.leaderboard_list_item_name, user.firstName);
        setFooterField(table, R.id.leaderboard_list_item_wins_count, String.valueOf(score.highscore));

        // scoreDate is a string of epoch milliseconds, which setFooterDate parses and formats.
        setFooterDate(table, score.scoreDate);
    }
}
