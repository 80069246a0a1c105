/*
 * A Sequence along the diagonal on which the two coordinates change in opposite directions; it
 * adds only its direction tag and the step pair used on each side.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe;

import java.util.ArrayList;

public class DiagonalBottomSequence extends Sequence {

    //C'TOR
    public DiagonalBottomSequence(GameBoard gameBoard, ArrayList<BoardCell> cells, ITicTacToe.CellType cellType, boolean isWithSpace)
    {
        super(gameBoard, cells, cellType, isWithSpace);
    }

    //Sequence direction
    @Override
    public SequenceDirection Direction() {
        return SequenceDirection.DiagonalBottom;
    }

    //Used for iteration direction
    public static int[] sideAMultiplier = new int[] {1, -1};
    /**
     * Side B's step is side A's negated, so the two sides extend the line in opposite directions;
     * these static arrays are shared by every instance and returned as they are.
     */
    public static int[] sideBMultiplier = new int[] {-1, 1};
    @Override
    public int[] SideAMultiplier() {
        return sideAMultiplier;
    }
    @Override
    public int[] SideBMultiplier() {
        return sideBMultiplier;
    }

}
