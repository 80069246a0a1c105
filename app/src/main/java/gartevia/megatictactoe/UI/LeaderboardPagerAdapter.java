/*
 * Maps each pager position to a leaderboard table. A fixed switch puts the five level tables
 * first, then online wins. getItem builds the fragment type for the table at a position and passes
 * the table in its arguments. getPageTitle asks LeaderboardManager for that table's title.
 * getLeaderboardTablePosition inverts the mapping for opening a given table.
 */
package gartevia.megatictactoe.UI;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import gartevia.megatictactoe.models.LeaderboardManager;

public class LeaderboardPagerAdapter extends FragmentPagerAdapter
{
    Context mContext;

    public LeaderboardPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment resultFragment;
        // ONLINE_WINS gets the online fragment. Every other table gets the level fragment.
        if (getLeaderboardTable(position).equals(LeaderboardManager.LeaderboardTable.ONLINE_WINS))
        {
            resultFragment = new LeaderboardOnlineTableFragment();
        }
        else
        {
            resultFragment = new LeaderboarLevelTableFragment();
        }

        Bundle bundle = new Bundle();
        // The table goes in the arguments Bundle rather than a constructor, because Android keeps
        // arguments when it recreates a fragment.
        bundle.putSerializable(LeaderboardTableBaseFragment.LEADERBOARD_TABLE_KEY, getLeaderboardTable(position));
        resultFragment.setArguments(bundle);

        return resultFragment;
    }

    @Override
    public int getCount()
    {
        // The page count is the size of the enum, while the switch below names positions 0 to 5.
        return LeaderboardManager.LeaderboardTable.values().length;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position)
    {
        LeaderboardManager.LeaderboardTable leaderboardTable = getLeaderboardTable(position);
        return LeaderboardManager.getLeaderboardTitle(mContext, leaderboardTable);
    }

    public LeaderboardManager.LeaderboardTable getLeaderboardTable(int position)
    {
        LeaderboardManager.LeaderboardTable leaderboardTable = null;
        // For example, position 2 gives HARD_LEVEL. A position outside 0 to 5 leaves the result
        // null.
        switch (position)
        {
            case 0 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.EASY_LEVEL;
                break;
            case 1 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.MEDIUM_LEVEL;
                break;
            case 2 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.HARD_LEVEL;
                break;
            case 3 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.EXPERT_LEVEL;
                break;
            case 4 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.MASTER_LEVEL;
                break;
            case 5 :
                leaderboardTable = LeaderboardManager.LeaderboardTable.ONLINE_WINS;
                break;
        }

        return leaderboardTable;
    }

    public int getLeaderboardTablePosition(LeaderboardManager.LeaderboardTable table)
    {
        // Linear search over every page. It returns -1 when no page holds the table.
        for (int i = 0; i < getCount(); ++i)
        {
            LeaderboardManager.LeaderboardTable pagerTable = getLeaderboardTable(i);
            if (pagerTable.equals(table))
            {
                return i;
            }
        }

        return -1;
    }
}
