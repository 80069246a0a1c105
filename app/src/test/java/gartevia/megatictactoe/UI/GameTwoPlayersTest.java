/*
 * Plays a two-player game on one device through the real game screen. It taps cells and reads back
 * each cell's drawable and the status text after every move. It checks that X and O alternate and
 * that undo takes back only the last move. It checks that a cell touching no mark, and any move
 * after a win, are refused. It also checks that undoing a winning move reopens the game.
 */
package gartevia.megatictactoe.UI;

import static gartevia.megatictactoe.UI.GameComputerTest.cell;
import static gartevia.megatictactoe.UI.GameComputerTest.mark;
import static gartevia.megatictactoe.UI.GameComputerTest.status;
import static gartevia.megatictactoe.UI.GameComputerTest.winningLine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.TestSupport;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7: two players on one device, on the real game screen. */
@RunWith(RobolectricTestRunner.class)
public class GameTwoPlayersTest {
    private static final int X = R.drawable.game_cell_x, O = R.drawable.game_cell_o, EMPTY = R.drawable.game_cell_empty;

    private GameActivity mActivity;

    @Test
    public void xAndOAlternateUndoTakesBackTheLastMoveAndFiveInARowWins() throws Exception {
        TestSupport.resetProcess();
        // Two players with no OnlineMode extra gives the local game on one device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("NumberOfPlayers", "2");
        mActivity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
        View undo = mActivity.findViewById(R.id.gameUndoButton);
        assertEquals("X to play", status(mActivity));
        assertFalse(undo.isEnabled());

        // X builds row 7 from column 3 while O answers on row 8. O's move at (6,6) is taken back
        // below.
        play(7, 3, X, "O to play");
        play(8, 3, O, "X to play");
        play(7, 4, X, "O to play");
        play(8, 4, O, "X to play");
        play(7, 5, X, "O to play");
        play(6, 6, O, "X to play");
        assertTrue(undo.isEnabled());
        undo.performClick();
        assertEquals(EMPTY, mark(mActivity, 6 * 15 + 6));
        assertEquals("O to play", status(mActivity));
        // Only the last move can be taken back.
        assertFalse(undo.isEnabled());
        // A second undo does nothing: X's move at (7,5) stays.
        undo.performClick();
        assertEquals(X, mark(mActivity, 7 * 15 + 5));
        // A cell touching no mark is refused.
        tap(0, 0);
        // Cell 0 is (0,0), far from every mark.
        assertEquals(EMPTY, mark(mActivity, 0));
        assertEquals("O to play", status(mActivity));

        play(8, 5, O, "X to play");
        play(7, 6, X, "O to play");
        play(6, 3, O, "X to play");
        // (7,7) completes X's row 7 across columns 3 to 7, which is cells 108 to 112 in board
        // order.
        play(7, 7, X, "X wins!");
        assertEquals(Arrays.asList(7 * 15 + 3, 7 * 15 + 4, 7 * 15 + 5, 7 * 15 + 6, 7 * 15 + 7), winningLine(mActivity));
        // The game is over: no more moves.
        tap(8, 6);
        assertEquals(EMPTY, mark(mActivity, 8 * 15 + 6));

        // Undoing the winning move clears the line and gives the winner the move again.
        undo.performClick();
        // The cell is empty again and the win highlight is gone from all five cells.
        assertEquals(EMPTY, mark(mActivity, 7 * 15 + 7));
        assertTrue(winningLine(mActivity).isEmpty());
        assertEquals("X to play", status(mActivity));
        // Replaying the same cell wins again and marks a fresh five-cell line.
        play(7, 7, X, "X wins!");
        assertEquals(5, winningLine(mActivity).size());
    }

    /**
     * Taps a cell, then checks both its new mark and the status text that follows it.
     */
    private void play(int r, int c, int expectedMark, String expectedStatus) {
        tap(r, c);
        assertEquals(expectedMark, mark(mActivity, r * 15 + c));
        assertEquals(expectedStatus, status(mActivity));
    }

    private void tap(int r, int c) {
        cell(mActivity, r * 15 + c).performClick();
    }
}
