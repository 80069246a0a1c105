/*
 * Exercises the leaderboard screen under Robolectric. It seeds the score service with 51 other
 * players plus the signed-in user, opens the activity on the master-level table, and inspects the
 * pager, each page's RecyclerView adapter, the footer row and the status message. The helper page
 * finds a table's fragment by the table stored in its arguments, and text flattens a row's
 * TextViews into one string the assertions compare. The steps share one activity, so their order
 * matters: the list and footer are checked first, the error callback is driven by hand after that,
 * and the signed-in user is swapped last.
 */
package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.common.LevelScoreConverter;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserLeaderboardScore;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardMenuActivityTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test starts from the baseline resetProcess sets up
        // rather than from an earlier test's users or screens.
        TestSupport.resetProcess();
    }

    /** J11: six titled tabs, the opened level table (top 50, ascending, decoded rows), the user's own footer row, statuses. */
    @Test
    public void tablesShowTopScoresAndTheUsersOwnRow() throws Exception {
        // The nanoTime suffix gives this run's players ids that differ from any other run's, so
        // their names don't match rows saved before.
        String id = "lb" + System.nanoTime();
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Facebook, id, "Ann");
        // Rows are matched against this encoded name, which is what the score service stores, not
        // against the first name "Ann".
        String ann = GlobalContext.GetEncodedUniqueUsername(user);
        String master = LeaderboardManager.getLeaderboardTableName(LeaderboardTable.MASTER_LEVEL);
        ScoreBoardService scores = App42API.buildScoreBoardService();
        // 51 slow players below any real score, then Ann (7 moves, 12.3 s); ascending: Ann ranks above them all.
        for (int i = 0; i < 51; i++) {
            // The values 900000000 to 900000050 make 51 rows, so with Ann's there are 52 entries
            // and the top-50 cut must drop at least two.
            scores.saveUserScore(master, GlobalContext.GetEncodedUniqueUsername(player("P" + i, id)), new BigDecimal(900000000 + i));
        }
        // The row later renders this score as "7 12.3", so the 12345 shows as seconds to one
        // decimal.
        scores.saveUserScore(master, ann, new BigDecimal(new LevelScoreConverter().EncodeScore(7, 12345)));
        // A separate online-wins score of 3 for the same encoded name; the Online page is checked
        // for it further down.
        scores.saveUserScore(LeaderboardManager.getLeaderboardTableName(LeaderboardTable.ONLINE_WINS), ann, new BigDecimal(3));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LeaderboardMenuActivity.class)
                .putExtra(LeaderboardMenuActivity.OPEN_TABLE_PARAM, LeaderboardTable.MASTER_LEVEL);
        // setup() takes the activity through create, start and resume, and the extra picks the
        // table the pager opens on.
        LeaderboardMenuActivity activity = Robolectric.buildActivity(LeaderboardMenuActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.leaderboardPager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            titles.add(String.valueOf(pager.getAdapter().getPageTitle(i)));
        }
        // Titles are read from the adapter in pager order, one per table.
        assertEquals("[Easy, Medium, Hard, Expert, Master, Online]", titles.toString());
        // Master is the fifth title, index 4, so this shows the intent extra chose the current
        // page.
        assertEquals(4, pager.getCurrentItem());

        // The pager builds the current page and its neighbours, so Master (4) and Online (5) both
        // get views; they are created asynchronously, hence the wait.
        TestSupport.await(() -> page(activity, LeaderboardTable.MASTER_LEVEL) != null && page(activity, LeaderboardTable.ONLINE_WINS) != null);
        LeaderboardTableBaseFragment masterPage = page(activity, LeaderboardTable.MASTER_LEVEL);
        View masterView = masterPage.getView();
        RecyclerView list = masterView.findViewById(R.id.leaderboard_list_view);
        ViewGroup footer = masterView.findViewById(R.id.leaderboardUserHighscoreTable);
        // Scores arrive asynchronously: the list has no adapter and the footer no row until the
        // load finishes.
        TestSupport.await(() -> list.getAdapter() != null && footer.getChildCount() > 0);
        TextView status = masterView.findViewById(R.id.leaderboardStatusMessage);
        // A hidden status message means the load reported no error.
        assertEquals(View.GONE, status.getVisibility());

        // mScores is read from the adapter directly; the 52 saved scores must come back cut to 50.
        List<Game.Score> top = ((LeaderboardLevelScoresAdapter) list.getAdapter()).mScores;
        assertEquals(50, top.size());
        int annRow = -1;
        for (int i = 0; i < top.size(); i++) {
            // Ascending order: each value must be no smaller than the one before it, so the lowest
            // encoded score ranks first.
            assertTrue(i == 0 || top.get(i - 1).getValue().compareTo(top.get(i).getValue()) <= 0);
            // annRow keeps the index of the matching row and stays -1 if Ann is not in the top 50.
            annRow = ann.equals(top.get(i).getUserName()) ? i : annRow;
        }
        // A holder is created and bound by hand, so the row's text can be read whichever rows the
        // list has laid out.
        LeaderboardLevelScoresAdapter.LeaderboardItemViewHolder row = ((LeaderboardLevelScoresAdapter) list.getAdapter()).onCreateViewHolder(list, 0);
        ((LeaderboardLevelScoresAdapter) list.getAdapter()).onBindViewHolder(row, annRow);
        // The rank is the index plus one; if Ann is at index 0 the row reads "1. Ann 7 12.3".
        assertEquals((annRow + 1) + ". Ann 7 12.3", text(row.mView));
        // The footer uses the same row format and the same rank as the list.
        assertEquals((annRow + 1) + ". Ann 7 12.3", text(footer.getChildAt(0)));
        // any write to the scores table (another table's refresh) delivers the score again: the row stays single
        int[] deliveries = {0};
        // observeForever attaches without a lifecycle owner and counts every delivery of the
        // user's master-level highscore.
        masterPage.mViewModel.getLeaderboardHighscore(user, LeaderboardTable.MASTER_LEVEL).observeForever(score -> deliveries[0]++);
        UserLeaderboardScore easy = new UserLeaderboardScore();
        easy.userRowId = user.id;
        // Inserting any leaderboard score row makes the highscore be delivered again; waiting for
        // more than one delivery proves a repeat arrived.
        TestSupport.inBackground(() -> TestSupport.dao().insertLeaderboardScore(easy));
        TestSupport.await(() -> deliveries[0] > 1);
        // After the repeat delivery the footer still holds one child, so the row was replaced
        // rather than appended.
        assertEquals(1, footer.getChildCount());
        // the pager's tab strip shows the current title between its neighbours
        PagerTabStrip strip = null;
        // The last PagerTabStrip child found is kept; strip stays null if the pager has none.
        for (int i = 0; i < pager.getChildCount(); i++) {
            strip = pager.getChildAt(i) instanceof PagerTabStrip ? (PagerTabStrip) pager.getChildAt(i) : strip;
        }
        // The strip's three title views joined by text(); with Master current they read Expert,
        // Master, Online.
        assertEquals("Expert Master Online", text(strip).trim());

        View onlineView = page(activity, LeaderboardTable.ONLINE_WINS).getView();
        RecyclerView onlineList = onlineView.findViewById(R.id.leaderboard_list_view);
        TestSupport.await(() -> onlineList.getAdapter() != null);
        boolean annListed = false;
        // The |= keeps the flag true once any entry matches Ann's name with the value 3.
        for (Game.Score score : ((LeaderboardOnlineScoresAdapter) onlineList.getAdapter()).mScores) {
            annListed |= ann.equals(score.getUserName()) && score.getValue().intValue() == 3;
        }
        assertTrue(annListed);

        // a failure says so; "no scores" (3013) says nothing
        LeaderboardTableBaseFragment.ScoresLoadedCallback callback = masterPage.new ScoresLoadedCallback();
        callback.onError(new IOException("down"));
        assertEquals(View.VISIBLE, status.getVisibility());
        // Any other error shows the network error string.
        assertEquals(activity.getString(R.string.ErrorNetworkOccured), status.getText().toString());
        callback.onError(new App42NotFoundException("no scores", 3013));
        // The not-found exception with code 3013 hides the message again.
        assertEquals(View.GONE, status.getVisibility());

        // Another user signs in in the first one's place: the footer shows the new user's own row.
        MegaTicTacToeUser bo = player("Bo", "lb2" + System.nanoTime());
        bo.userType = MegaTicTacToeUser.UserType.Facebook.getValue();
        // Bo's score shows as "8 20.0"; the expected rank 2 means only Ann's score sorts before it
        // in the ascending table.
        scores.saveUserScore(master, GlobalContext.GetEncodedUniqueUsername(bo), new BigDecimal(new LevelScoreConverter().EncodeScore(8, 20000)));
        // The swap runs on a background thread, and the footer, which follows the stored user,
        // rebuilds for Bo.
        TestSupport.inBackground(() -> {
            TestSupport.dao().deleteUser(user);
            TestSupport.dao().insertUser(bo);
            return null;
        });
        // Waits for Bo's name before comparing the whole footer text.
        TestSupport.await(() -> text(footer).contains("Bo"));
        assertEquals("2. Bo 8 20.0", text(footer));
    }

    /**
     * Builds an unsaved user with only a first name and unique id set; the caller sets the user
     * type where it matters.
     */
    private static MegaTicTacToeUser player(String firstName, String id) {
        MegaTicTacToeUser player = new MegaTicTacToeUser();
        player.firstName = firstName;
        player.userUniqueId = id;
        return player;
    }

    /**
     * Returns the fragment showing the given table only once its view exists, otherwise null, so
     * callers can poll it with await.
     */
    private static LeaderboardTableBaseFragment page(LeaderboardMenuActivity activity, LeaderboardTable table) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (table == fragment.getArguments().getSerializable(LeaderboardTableBaseFragment.LEADERBOARD_TABLE_KEY) && fragment.getView() != null) {
                return (LeaderboardTableBaseFragment) fragment;
            }
        }
        return null;
    }

    /** The non-empty texts of a row, in layout order, joined by spaces (the date column left out). */
    private static String text(View view) {
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            return view.getId() == R.id.leaderboard_list_item_date || text.isEmpty() ? "" : text + " ";
        }
        StringBuilder joined = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            joined.append(text(((ViewGroup) view).getChildAt(i)));
        }
        // The trim removes the trailing space each TextView adds, at every group level.
        return joined.toString().trim();
    }
}
