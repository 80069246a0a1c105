/*
 * Base for one leaderboard page. onCreateView reads the table from the arguments, lets the
 * subclass fill the column headers, shows a loading status, and observes the current user from
 * UserViewModel. Each user change requests the top scores through a ScoresLoadedCallback, which
 * clears the status and installs the adapter that matches the table, or shows an error message.
 * For a signed-in user, it also observes that user's highscore, and the subclass rebuilds the
 * footer from it. The previous highscore observation is removed first, so only the latest user's
 * score fills the footer.
 */
package gartevia.megatictactoe.UI;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.common.BaseConfiguration;
import gartevia.megatictactoe.common.Utils;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;
import gartevia.megatictactoe.viewmodel.UserViewModel;

import com.shephertz.app42.paas.sdk.android.App42Exception;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.game.Game;

import java.net.UnknownHostException;
import java.util.Date;

public abstract class LeaderboardTableBaseFragment extends Fragment {

    /**
     * Scoped to this fragment through ViewModelProviders.of(this).
     */
    UserViewModel mViewModel;
    /**
     * Set by LeaderboardPagerAdapter on each page's arguments.
     */
    public static final String LEADERBOARD_TABLE_KEY = "LeaderboardTableKey";
    private TextView mStatusLabel;
    private LinearLayout mTableColumnHeaders;
    private LinearLayout mUserHighscoreTable;
    private RecyclerView mRecycleView;
    /**
     * Read from the arguments in onCreateView. Every score and highscore request uses it.
     */
    private LeaderboardManager.LeaderboardTable mLeaderboardTable;
    /** The highscore observed for the footer, the current user's. */
    private LiveData<UserLeaderboardScore> mUserTableHighscore;

    /**
     * Called once per created view with the empty header container. Subclasses inflate their
     * header row into it.
     */
    protected abstract void populateTableHeader(ViewGroup table);
    /**
     * Called with the footer container after it has been cleared, so a subclass can inflate one
     * fresh row into it.
     */
    protected abstract void populateUserHighscoreFooter(MegaTicTacToeUser user, UserLeaderboardScore userOnlineScore, ViewGroup table);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View tableView = inflater.inflate(R.layout.leaderboard_table_scores, container, false);
        {
            // getArguments must carry this key, otherwise the cast yields null and the later
            // equals calls fail.
            mLeaderboardTable = (LeaderboardManager.LeaderboardTable)getArguments().getSerializable(LEADERBOARD_TABLE_KEY);

            mStatusLabel = tableView.findViewById(R.id.leaderboardStatusMessage);
            mTableColumnHeaders = tableView.findViewById(R.id.leaderboard_scores_header);

            populateTableHeader(mTableColumnHeaders);

            mUserHighscoreTable = tableView.findViewById(R.id.leaderboardUserHighscoreTable);
            mRecycleView = tableView.findViewById(R.id.leaderboard_list_view);

            // The loading text stays until one of the ScoresLoadedCallback methods replaces it.
            setStatus(getString(R.string.LoadingLabel));

            mViewModel = ViewModelProviders.of(this).get(UserViewModel.class);

            // The fragment is the lifecycle owner, so updates arrive only while it is active and
            // the observer goes away when it is destroyed.
            mViewModel.getCurrentUser().observe(this, new Observer<MegaTicTacToeUser>()
            {
                @Override
                public void onChanged(@Nullable MegaTicTacToeUser user)
                {
                    onUserChanged(user);
                }
            });
        }

        return tableView;
    }

    protected void populateLeaderboard(Game game)
    {
        RecyclerView.Adapter adapter;
        // ONLINE_WINS shows raw values. Every level table uses the adapter that decodes moves and
        // seconds.
        if (mLeaderboardTable.equals(LeaderboardManager.LeaderboardTable.ONLINE_WINS))
        {
            adapter = new LeaderboardOnlineScoresAdapter(game.getScoreList());
        }
        else
        {
            adapter = new LeaderboardLevelScoresAdapter(game.getScoreList());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Setting a new adapter replaces whatever rows an earlier load showed.
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(adapter);
    }

    protected void setStatus(String status)
    {
        mStatusLabel.setText(status);

        // An empty or null status hides the label. For example, setStatus("") gives GONE.
        mStatusLabel.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
    }

    protected void clearUserHighscoreTable()
    {
        // Removes children from last to first, so removing one does not shift the index of those
        // still to be removed.
        for (int i = mUserHighscoreTable.getChildCount() - 1; i >= 0; --i)
        {
            mUserHighscoreTable.removeViewAt(i);
        }
    }

    protected void setHeader(View rootContainer, @IdRes int viewId, @StringRes int textId)
    {
        TextView textView = (TextView)rootContainer.findViewById(viewId);
        textView.setText(getString(textId));
        // Bold text sets the header apart from the score rows, which use the same layout.
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    protected void setFooterField(View rootContainer, @IdRes int viewId, String value)
    {
        TextView textView = (TextView)rootContainer.findViewById(viewId);

        textView.setText(value);
    }

    protected void setFooterDate(View rootContainer, String scoreDate)
    {
        try
        {
            // scoreDate is parsed as epoch milliseconds. A null or non-numeric string throws and
            // is caught below, leaving the footer's date field as the layout set it.
            Date date = Utils.ConvertUTCDataToLocalDate(new Date(Long.parseLong(scoreDate)));
            if (date != null)
            {
                setFooterField(rootContainer, R.id.leaderboard_list_item_date, Utils.getLeaderboardDateFormatted(getContext(), date));
            }
        }
        catch (Exception ex)
        {
            Log.e(BaseConfiguration.Tag, "Failed converting date: " + scoreDate);
        }
    }

    protected void onUserChanged(MegaTicTacToeUser user)
    {
        // The top scores are requested on every user change, including a change to no user, since
        // the list does not depend on the user.
        mViewModel.getTopLeaderboardScores(mLeaderboardTable, new ScoresLoadedCallback());

        // An earlier user's highscore no longer fills the footer.
        if (mUserTableHighscore != null)
        {
            mUserTableHighscore.removeObservers(this);
        }

        // The footer is only requested for a signed-in user, and cleared when there is none. A null
        // highscore clears it.
        if (user != null)
        {
            LiveData<UserLeaderboardScore> userTableHighscore = mViewModel.getLeaderboardHighscore(user, mLeaderboardTable);
            // Kept so that the next user change can remove this observation.
            mUserTableHighscore = userTableHighscore;
            userTableHighscore.observe(this, new Observer<UserLeaderboardScore>()
            {
                @Override
                public void onChanged(@Nullable UserLeaderboardScore userTableHighscore) {
                if (userTableHighscore != null)
                {
                    // The footer is cleared before it is filled, because each populate call
                    // inflates another row. Without the clear, rows would stack up on every
                    // update.
                    clearUserHighscoreTable();
                    populateUserHighscoreFooter(user, userTableHighscore, mUserHighscoreTable);
                }
                else
                {
                    clearUserHighscoreTable();
                }
                }
            });
        }
        else
        {
            clearUserHighscoreTable();
        }
    }

    /**
     * The view model calls back here when the top-scores request ends.
     */
    public class ScoresLoadedCallback
    {
        public void onSuccess(Game game)
        {
            // The reply can arrive after the fragment has left its activity, and then getString
            // and the views can no longer be used.
            if (getActivity() == null || !isAdded())
            {
                return;
            }

            setStatus("");

            // A null game only clears the status and leaves the list empty.
            if (game != null)
            {
                populateLeaderboard(game);
            }
        }

        public void onError(Exception ex)
        {
            if (getActivity() == null || !isAdded())
            {
                return;
            }

            // App42NotFoundException means there are no scores and shows nothing. It is checked
            // before the general App42Exception. That branch shows the connection hint only when
            // the cause is an UnknownHostException, and shows nothing otherwise. Any other
            // exception shows the generic network error.
            String status = "";
            if (ex instanceof App42NotFoundException)
            {
                // no scores
            }
            else if (ex instanceof App42Exception)
            {
                if (ex.getCause() instanceof UnknownHostException)
                {
                    status = getString(R.string.CheckInternetConnectionWorks);
                }
            }
            else
            {
                status = getString(R.string.ErrorNetworkOccured);
            }

            setStatus(status);
        }
    }
}
