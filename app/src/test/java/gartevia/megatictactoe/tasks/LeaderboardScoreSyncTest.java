/*
 * Checks two leaderboard paths against the App42 score board.
 * UserRepository.getLeaderboardHighscore copies the user's server score into the local rows that
 * UserDao reads, and UploadLeaderboardScoreTask changes a score that is already on the server. The
 * test writes and reads server scores under GlobalContext.GetEncodedUniqueUsername(user) and the
 * table names from LeaderboardManager. It waits with TestSupport.await for the expected state, and
 * reads the local rows through TestSupport.inBackground.
 */
package gartevia.megatictactoe.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserDao;
import gartevia.megatictactoe.models.UserLeaderboardScore;
import gartevia.megatictactoe.models.UserRepository;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.game.Game;
import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J18: the user's server score copied locally (a missing one deletes the local row); an upload edits the existing score. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardScoreSyncTest {
    /**
     * A single service object is used for the whole class, so the sort header set in setUp applies
     * to every call it makes.
     */
    private final ScoreBoardService mScores = App42API.buildScoreBoardService();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
        // the level tables rank the lowest score first
        mScores.setOtherMetaHeaders(Collections.singletonMap("orderByAscending", "score"));
    }

    @Test
    public void refreshCopiesTheServerScoreAndDropsAMissingOne() throws Exception {
        // The nanoTime suffix gives each run a user id that has not been used before.
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Facebook, "ls" + System.nanoTime(), "Ann");
        String name = GlobalContext.GetEncodedUniqueUsername(user);
        String hard = LeaderboardManager.getLeaderboardTableName(LeaderboardTable.HARD_LEVEL);
        // 300050 uses the level score packing from RatingAndScoreTest, moves × 100000 + tenths of
        // a second: 3 moves in 5.0 s.
        mScores.saveUserScore(hard, name, new BigDecimal(300050));
        UserDao dao = TestSupport.dao();
        // A local EXPERT_LEVEL row with no server score behind it; the refresh is expected to
        // delete it.
        UserLeaderboardScore stale = new UserLeaderboardScore();
        stale.userRowId = user.id;
        stale.leaderboardTable = LeaderboardTable.EXPERT_LEVEL.getValue();
        stale.highscore = 200010;
        TestSupport.inBackground(() -> dao.insertLeaderboardScore(stale));
        // Another user stored on the device keeps its own score on the same table.
        MegaTicTacToeUser other = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, "other", "Bo");
        other.id = 2;
        UserLeaderboardScore othersScore = new UserLeaderboardScore();
        othersScore.userRowId = other.id;
        othersScore.leaderboardTable = LeaderboardTable.HARD_LEVEL.getValue();
        othersScore.highscore = 300900;
        TestSupport.inBackground(() -> dao.insertLeaderboardScore(othersScore));

        UserRepository repository = UserRepository.getInstance(RuntimeEnvironment.getApplication());
        // Both refreshes are requested before waiting; the await needs the HARD row present and
        // the EXPERT row gone.
        repository.getLeaderboardHighscore(user, LeaderboardTable.HARD_LEVEL);
        repository.getLeaderboardHighscore(user, LeaderboardTable.EXPERT_LEVEL);
        TestSupport.await(() -> local(user, LeaderboardTable.HARD_LEVEL) != null && local(user, LeaderboardTable.EXPERT_LEVEL) == null);

        // The first entry of the server ranking is the reference for each copied field: the score
        // id, the rank parsed to an int, and the creation time in milliseconds as a string.
        Game.Score server = mScores.getUserRanking(hard, name).getScoreList().get(0);
        UserLeaderboardScore copied = local(user, LeaderboardTable.HARD_LEVEL);
        assertEquals(300050, copied.highscore);
        assertEquals(server.scoreId, copied.serverScoreId);
        assertEquals(Integer.parseInt(server.rank), copied.scoreRank);
        assertEquals(String.valueOf(server.getCreatedOn().getTime()), copied.scoreDate);
        assertNull(local(user, LeaderboardTable.EXPERT_LEVEL));
        // The other user's 300900 on the same table stays as it was, so the refresh changes only
        // this user's rows.
        assertEquals(300900, local(other, LeaderboardTable.HARD_LEVEL).highscore);
    }

    @Test
    public void uploadEditsTheExistingScore() throws Exception {
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Facebook, "lu" + System.nanoTime(), "Ann");
        String name = GlobalContext.GetEncodedUniqueUsername(user);
        String medium = LeaderboardManager.getLeaderboardTableName(LeaderboardTable.MEDIUM_LEVEL);
        // firstId identifies the score that the upload must edit instead of adding a second one.
        String firstId = mScores.saveUserScore(medium, name, new BigDecimal(500100)).getScoreList().get(0).scoreId;

        // A worse (higher) value: a second score would leave the first one as the user's best.
        Object[] outcome = {null};
        // The one-element array lets the callback hand its result to the test thread: "done" on
        // success, or the exception on error.
        new UploadLeaderboardScoreTask(user, 600200, LeaderboardTable.MEDIUM_LEVEL, null, new RefreshTaskCallback() {
            @Override
            public void onScucess() {
                outcome[0] = "done";
            }

            @Override
            public void onError(Exception e) {
                outcome[0] = e;
            }
        }).execute();
        TestSupport.await(() -> outcome[0] != null);

        // If the task failed, this compares the exception with "done" and so fails while showing
        // the error.
        assertEquals("done", outcome[0]);
        Game.Score best = mScores.getUserRanking(medium, name).getScoreList().get(0);
        // The same scoreId with the new value 600200 (6 moves, 20.0 s) shows the existing score
        // was edited.
        assertEquals(firstId, best.scoreId);
        assertEquals(600200, best.getValue().intValue());
    }

    /**
     * Wraps the checked exception so that the helper can be called inside await lambdas.
     */
    private static UserLeaderboardScore local(MegaTicTacToeUser user, LeaderboardTable table) {
        try {
            return TestSupport.inBackground(() -> TestSupport.dao().getLeaderboardScore(user.id, table.getValue()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
