/*
 * A vertical line keeps y fixed and moves x: side A steps toward smaller x and side B toward
 * larger x.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;

public class VerticalSequence extends Sequence {

    /**
     * SequenceAnalyzer reads these static offsets directly to walk the board when it builds
     * vertical sequences, so changing them changes both.
     */
    public static int[] sideAMultiplier = new int[] { -1, 0 };
    public static int[] sideBMultiplier = new int[] { 1, 0 };


    @Override
    public SequenceDirection Direction() {
        return SequenceDirection.Vertical;
    }

    @Override
    public int[] SideAMultiplier() {
        return sideAMultiplier;
    }

    @Override
    public int[] SideBMultiplier() {
        return sideBMultiplier;
    }

    public VerticalSequence(GameBoard board, ArrayList<BoardCell> cells, CellType cellType, boolean hasSpace)
    {
        super(board,cells,cellType,hasSpace);
    }

}
