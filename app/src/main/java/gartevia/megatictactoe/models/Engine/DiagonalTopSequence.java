/*
 * A Sequence along the diagonal on which both coordinates grow or shrink together; it supplies
 * only its direction tag and the step pair used on each side.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe;

import java.util.ArrayList;

public class DiagonalTopSequence extends Sequence {

    //C'TOR
    public DiagonalTopSequence(GameBoard gameBoard, ArrayList<BoardCell> cells, ITicTacToe.CellType cellType, boolean isWithSpace)
    {
        super(gameBoard, cells, cellType, isWithSpace);
    }

    //Sequence direction
    @Override
    public SequenceDirection Direction() {
        return SequenceDirection.DiagonalTop;
    }


    //Used for iteration direction
    public static int[] sideAMultiplier = new int[] { -1, -1 };
    /**
     * Side A steps back in both coordinates and side B forward, the exact opposite, so the two
     * sides cover both ends of the line; the arrays are static and shared.
     */
    public static int[] sideBMultiplier = new int[] {1, 1};
    @Override
    public int[] SideAMultiplier() {
        return sideAMultiplier;
    }
    @Override
    public int[] SideBMultiplier() {
        return sideBMultiplier;
    }

}
