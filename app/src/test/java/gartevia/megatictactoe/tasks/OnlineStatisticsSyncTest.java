/*
 * Checks UserRepository.saveDelta, which is called with a user's new games, new wins and an Elo
 * change. The first test seeds a server document, then checks the merged totals in three places:
 * the uploaded document, the local row and the ONLINE_WINS board. The second test checks that a
 * guest's totals are kept locally and ranked, but no server document is created. Both tests first
 * wait for the ONLINE_WINS score, which comes last, so the reads that follow see finished work.
 */
package gartevia.megatictactoe.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.arch.lifecycle.LiveData;

import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.LeaderboardManager.LeaderboardTable;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.UserOnlineStatistics;
import gartevia.megatictactoe.models.UserRepository;

import com.shephertz.app42.paas.sdk.android.App42API;
import com.shephertz.app42.paas.sdk.android.App42NotFoundException;
import com.shephertz.app42.paas.sdk.android.storage.StorageService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: local deltas merged with the server's totals, saved locally, uploaded (not a guest's), wins pushed to ONLINE_WINS. */
@RunWith(RobolectricTestRunner.class)
public class OnlineStatisticsSyncTest {
    /**
     * The storage database and collection that the test seeds and reads back.
     */
    private static final String DB = "MegaTicTacToeOnlineAndroidDB";
    private static final String COLLECTION = "OnlineStatistics";
    private static final String ONLINE_WINS = LeaderboardManager.getLeaderboardTableName(LeaderboardTable.ONLINE_WINS);

    private UserRepository mRepository;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
        mRepository = UserRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deltasJoinTheServerTotalsAndAreUploaded() throws Exception {
        // A nanoTime suffix gives a UserId that has not been used before.
        String id = "os" + System.nanoTime();
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Facebook, id, "Ann");
        // The seed stores both Elo values as strings, and the upload is read back with getString
        // for those fields.
        App42API.buildStorageService().saveOrUpdateDocumentByKeyValue(DB, COLLECTION, "UserId", id, new JSONObject()
                .put("UserId", id).put("OnlineGames", 10).put("OnlineWins", 4).put("EloRating", "1600.0").put("EloMaxReachedRating", "1650.0"));

        // Worked example: games 10+2=12, wins 4+1=5, rating 1600.0+30.0=1630.0; the maximum stays
        // at 1650.0 because 1630.0 is lower.
        mRepository.saveDelta(user, 2, 1, 30.0);
        assertEquals(5, awaitOnlineWins(user));

        JSONObject uploaded = new JSONObject(App42API.buildStorageService()
                .findDocumentByKeyValue(DB, COLLECTION, "UserId", id).getJsonDocList().get(0).getJsonDoc());
        assertEquals("12 5 1630.0 1650.0", uploaded.getInt("OnlineGames") + " " + uploaded.getInt("OnlineWins") + " "
                + uploaded.getString("EloRating") + " " + uploaded.getString("EloMaxReachedRating"));
        // After the merge the local row holds the totals and its game and win deltas are back to
        // 0.
        UserOnlineStatistics local = TestSupport.inBackground(() -> TestSupport.dao().getOnlineStatistics(user.id));
        assertEquals("[OnlineGames:12 ;OnlineWins:5 ;eloRating:1630.0 ;eloMaxReachedRating:1650.0 ;onlineGamesDelta:0 ;OnlineWinsDelta:0]",
                local.toString());
        // eloRatingDelta is not part of toString, so it is checked on its own.
        assertEquals(0.0, local.eloRatingDelta, 0.0);
    }

    @Test
    public void aGuestsStatisticsStayLocalWhileItsWinsAreRanked() throws Exception {
        String id = "og" + System.nanoTime();
        MegaTicTacToeUser guest = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, id, "G");

        mRepository.saveDelta(guest, 1, 1, 0);
        assertEquals(1, awaitOnlineWins(guest));

        // The empty observer keeps the LiveData active so that its value gets loaded.
        LiveData<UserOnlineStatistics> statistics = mRepository.getOnlineStatistics(guest);
        statistics.observeForever(s -> { });
        TestSupport.await(() -> statistics.getValue() != null);
        assertEquals(1, statistics.getValue().onlineGames);
        assertEquals(1, statistics.getValue().onlineWins);
        StorageService storage = App42API.buildStorageService();
        // The test passes only when App42NotFoundException is thrown, meaning no document exists
        // for the guest's id.
        try {
            storage.findDocumentByKeyValue(DB, COLLECTION, "UserId", id);
            fail("a guest's statistics were uploaded");
        } catch (App42NotFoundException expected) {
        }
    }

    /** Waits for the user's score in ONLINE_WINS (pushed last, after the local save and the upload) and returns it. */
    private static int awaitOnlineWins(MegaTicTacToeUser user) {
        String name = GlobalContext.GetEncodedUniqueUsername(user);
        // Holds -1 until a score has been read; the array lets the lambda store the value.
        int[] wins = {-1};
        TestSupport.await(() -> {
            try {
                // Reads the first entry of the user's ranking; a not-found answer means the score
                // has not been pushed yet, so await polls again.
                wins[0] = App42API.buildScoreBoardService().getUserRanking(ONLINE_WINS, name).getScoreList().get(0).getValue().intValue();
                return true;
            } catch (App42NotFoundException notYet) {
                return false;
            }
        });
        return wins[0];
    }
}
