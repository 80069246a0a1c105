/*
 * Shows the leaderboards as pages of a ViewPager inside the menu activity's notebook surface, with
 * one LeaderboardPagerAdapter page per table. The page opened first is the table passed in the
 * intent extra, or the online-wins table when no extra is given.
 */
package gartevia.megatictactoe.UI;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.viewmodel.BaseViewModel;

import java.io.Serializable;

public class LeaderboardMenuActivity extends BaseMenuActivity
{
    /**
     * Intent extra key for the LeaderboardTable to open. The value is read back as a Serializable
     * and cast to the enum.
     */
    public static String OPEN_TABLE_PARAM = "OpenTableParam";

    private LeaderboardPagerAdapter mPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected BaseViewModel getViewModel()
    {
        return ViewModelProviders.of(this).get(BaseViewModel.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        {
            // notebook_surface is looked up only after super.onCreate returns, and this screen's
            // content is inflated into it as a child.
            ViewGroup notebookSurface = (ViewGroup)findViewById(R.id.notebook_surface);
            View.inflate(this, R.layout.leaderboard_menu_notebook_surface, notebookSurface);
        }

        mPagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager(),
                this);

        mViewPager = (ViewPager)findViewById(R.id.leaderboardPager);
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current page alive while the user swipes.
        mViewPager.setOffscreenPageLimit(1);

        Serializable leaderboardTable = getIntent().getSerializableExtra(OPEN_TABLE_PARAM);
        if (leaderboardTable == null)
        {
            leaderboardTable = LeaderboardManager.LeaderboardTable.ONLINE_WINS;
        }

        // The table is mapped back to its page index: ONLINE_WINS gives 5, so the last page is
        // shown first.
        int tablePosition = mPagerAdapter.getLeaderboardTablePosition((LeaderboardManager.LeaderboardTable)leaderboardTable);
        mViewPager.setCurrentItem(tablePosition);
    }
}
