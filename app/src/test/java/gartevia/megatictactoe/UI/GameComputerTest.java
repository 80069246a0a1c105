package gartevia.megatictactoe.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;
import gartevia.megatictactoe.models.LeaderboardManager;
import gartevia.megatictactoe.models.MegaTicTacToeUser;
import gartevia.megatictactoe.models.TicTacToeComp;
import gartevia.megatictactoe.models.UserLeaderboardScore;

import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** J6: games against the computer on the real game screen; the computer searches on a real background thread. */
@RunWith(RobolectricTestRunner.class)
public class GameComputerTest {
    private static final String EASY_TABLE = LeaderboardManager.getLeaderboardTableName(LeaderboardManager.LeaderboardTable.EASY_LEVEL);
    /** The human's plan on Easy: two pairs, then the fork (7,7) makes two open threes; the ends must stay free. */
    private static final int[] PLAN = {7 * 15 + 5, 7 * 15 + 6, 6 * 15 + 7, 5 * 15 + 7};
    private static final int[] KEEP_FREE = {7 * 15 + 5, 7 * 15 + 6, 6 * 15 + 7, 5 * 15 + 7, 7 * 15 + 7,
            7 * 15 + 3, 7 * 15 + 4, 7 * 15 + 8, 7 * 15 + 9, 3 * 15 + 7, 4 * 15 + 7, 8 * 15 + 7, 9 * 15 + 7};

    private GameActivity mActivity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetProcess();
    }

    @Test
    public void easyWinUploadsTheScoreOfTheSignedInUser() throws Exception {
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, "j6win", "Ann");
        start(TicTacToeComp.Level.Easy, "Human");
        assertEquals("Your turn", status());

        assertEquals(R.drawable.game_cell_o, mark(playKeepingRoom(PLAN[0])));
        // An occupied cell is refused and the board stays open for the next tap.
        int marks = marks();
        tap(PLAN[0]);
        assertEquals(marks, marks());
        assertEquals("Your turn", status());

        winOnEasy();
        // The winning mark's animation ends: the computer doesn't answer and undo stays off.
        int marksAtWin = marks();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        idleAnimation();
        TestSupport.await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(marksAtWin, marks());
        assertFalse(mActivity.findViewById(R.id.gameUndoButton).isEnabled());
        long humanMoves = 0;
        for (int i = 0; i < 225; i++)
            if (mark(i) == R.drawable.game_cell_x)
                humanMoves++;
        String name = GlobalContext.GetEncodedUniqueUsername(user);
        TestSupport.await(() -> {
            try {
                return new ScoreBoardService().getUserRanking(EASY_TABLE, name).getScoreList().size() == 1;
            } catch (RuntimeException notYet) {
                return false;
            }
        });
        // The score packs the human's moves and the game's time, lower is better.
        BigDecimal score = new ScoreBoardService().getUserRanking(EASY_TABLE, name).getScoreList().get(0).getValue();
        assertEquals(humanMoves, score.longValue() / 100000);
    }

    @Test
    public void aWinWorseThanTheStoredBestIsNotUploaded() throws Exception {
        MegaTicTacToeUser user = TestSupport.storeUser(MegaTicTacToeUser.UserType.Guest, "j6best", "Bea");
        String name = GlobalContext.GetEncodedUniqueUsername(user);
        final UserLeaderboardScore best = new UserLeaderboardScore();
        best.userRowId = user.id;
        best.highscore = 500012;
        best.leaderboardTable = LeaderboardManager.LeaderboardTable.EASY_LEVEL.getValue();
        best.serverScoreId = new ScoreBoardService().saveUserScore(EASY_TABLE, name, new BigDecimal(best.highscore))
                .getScoreList().get(0).scoreId;
        TestSupport.inBackground(() -> TestSupport.dao().insertLeaderboardScore(best));

        start(TicTacToeComp.Level.Easy, "Human");
        winOnEasy();
        // Tasks run one after another: once this one has run, an upload would have too.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(500012, new ScoreBoardService().getUserRanking(EASY_TABLE, name).getScoreList().get(0).getValue().intValue());
    }

    @Test
    public void mediumComputerOpensAndBeatsAPassiveHuman() throws Exception {
        start(TicTacToeComp.Level.Medium, "Computer");
        assertEquals(R.drawable.game_cell_x, mark(6 * 15 + 6));
        assertEquals("Your turn", status());
        assertFalse(mActivity.findViewById(R.id.gameUndoButton).isEnabled());
        // The human (O) takes the first free cell next to a mark each turn; the searching computer
        // builds its own line meanwhile and completes five.
        for (int turn = 0; !status().contains("win"); turn++) {
            assertTrue("game too long", turn < 50);
            play(firstFreeNeighbour());
        }
        assertEquals("The computer wins", status());
        List<Integer> line = winningLine(mActivity);
        assertEquals(5, line.size());
        for (int i : line)
            assertEquals(R.drawable.game_cell_x, mark(i));
    }

    /** The computer's random answer must not land where the plan needs room, nor start a line of its own. */
    private int playKeepingRoom(int move) {
        int reply;
        for (int tries = 0; contains(KEEP_FREE, reply = play(move)) || threeInFive(reply); tries++) {
            assertTrue(tries < 100);
            int marks = marks();
            mActivity.findViewById(R.id.gameUndoButton).performClick();
            assertEquals(marks - 2, marks());
        }
        return reply;
    }

    /** Plays the plan, taking a move back (undo) whenever the computer's random answer is in the way. */
    private void winOnEasy() {
        for (int move : PLAN)
            if (free(move))
                playKeepingRoom(move);
        // Easy blocks one of the two open threes; the other becomes an open four, and one end stays free.
        play(7 * 15 + 7);
        boolean columnOpen = free(4 * 15 + 7) && free(8 * 15 + 7);
        play(columnOpen ? 4 * 15 + 7 : 7 * 15 + 8);
        int[] ends = columnOpen ? new int[]{3 * 15 + 7, 8 * 15 + 7} : new int[]{7 * 15 + 4, 7 * 15 + 9};
        assertEquals(-1, play(free(ends[0]) ? ends[0] : ends[1]));
        assertEquals("You win!", status());
    }

    private void start(TicTacToeComp.Level level, String startPlayer) {
        LevelMenuActivity.level = level;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("NumberOfPlayers", "1").putExtra("StartPlayer", startPlayer);
        mActivity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        idleAnimation();
    }

    /** The human's tap, then the computer's answer once the mark's animation ended: its cell, or -1 when the game ended. */
    private int play(int index) {
        int before = marks();
        boolean[] marked = new boolean[225];
        for (int i = 0; i < 225; i++)
            marked[i] = !free(i);
        tap(index);
        assertEquals(before + 1, marks());
        if (status().contains("win"))
            return -1;
        assertEquals("Computer's turn", status());
        tap(firstFreeNeighbour());
        assertEquals("the board is locked", before + 1, marks());
        idleAnimation();
        TestSupport.await(() -> marks() == before + 2);
        idleAnimation();
        for (int i = 0; i < 225; i++)
            if (!free(i) && !marked[i] && i != index)
                return i;
        throw new AssertionError("no answer");
    }

    private int firstFreeNeighbour() {
        for (int i = 0; i < 225; i++)
            if (free(i) && nextToAMark(i))
                return i;
        throw new AssertionError("board full");
    }

    private boolean nextToAMark(int index) {
        for (int x = index / 15 - 1; x <= index / 15 + 1; x++)
            for (int y = index % 15 - 1; y <= index % 15 + 1; y++)
                if (x >= 0 && x < 15 && y >= 0 && y < 15 && !free(x * 15 + y))
                    return true;
        return false;
    }

    /** Whether five cells in a line through the given one hold three of the computer's marks. */
    private boolean threeInFive(int index) {
        for (int[] d : new int[][]{{0, 1}, {1, 0}, {1, 1}, {1, -1}})
            for (int start = -4; start <= 0; start++) {
                int n = 0;
                for (int k = start; k < start + 5; k++) {
                    int x = index / 15 + k * d[0], y = index % 15 + k * d[1];
                    if (x >= 0 && x < 15 && y >= 0 && y < 15 && mark(x * 15 + y) == R.drawable.game_cell_o)
                        n++;
                }
                if (n >= 3)
                    return true;
            }
        return false;
    }

    private static boolean contains(int[] cells, int cell) {
        for (int c : cells)
            if (c == cell)
                return true;
        return false;
    }

    private static void idleAnimation() {
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS);
    }

    private void tap(int index) {
        cell(mActivity, index).performClick();
    }

    private int mark(int index) {
        return mark(mActivity, index);
    }

    private boolean free(int index) {
        return mark(index) == R.drawable.game_cell_empty;
    }

    private int marks() {
        int n = 0;
        for (int i = 0; i < 225; i++)
            if (!free(i))
                n++;
        return n;
    }

    private String status() {
        return status(mActivity);
    }

    // Board access shared by the game tests: cell (r, c) is child r * 15 + c of the board.

    static ImageView cell(GameActivity activity, int index) {
        return (ImageView) ((GridLayout) activity.findViewById(R.id.gameBoardLayout)).getChildAt(index);
    }

    /** The drawable a cell shows: R.drawable.game_cell_empty, game_cell_x or game_cell_o. */
    static int mark(GameActivity activity, int index) {
        return shadowOf(cell(activity, index).getDrawable()).getCreatedFromResId();
    }

    /** The cells marked as the winning line, in board order. */
    static List<Integer> winningLine(GameActivity activity) {
        List<Integer> line = new ArrayList<>();
        for (int i = 0; i < 225; i++) {
            Drawable background = cell(activity, i).getBackground();
            if (background != null && shadowOf(background).getCreatedFromResId() == R.drawable.game_cell_win)
                line.add(i);
        }
        return line;
    }

    static String status(GameActivity activity) {
        return ((TextView) activity.findViewById(R.id.gameStatusTextView)).getText().toString();
    }
}
