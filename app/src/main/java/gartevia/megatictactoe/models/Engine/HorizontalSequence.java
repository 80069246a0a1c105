/*
 * A horizontal line keeps x fixed and moves y: side A steps toward smaller y and side B toward
 * larger y.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;

public class HorizontalSequence extends Sequence {

    /**
     * SequenceAnalyzer reads these static offsets directly to walk the board when it builds
     * horizontal sequences, so changing them changes both.
     */
    public static int[] sideAMultiplier = new int[] { 0, -1 };
    public static int[] sideBMultiplier = new int[] { 0, 1 };

    @Override
    public SequenceDirection Direction() {
        return SequenceDirection.Horizontal;
    }

    @Override
    public int[] SideAMultiplier() {
        return sideAMultiplier;
    }

    @Override
    public int[] SideBMultiplier() {
        return sideBMultiplier;
    }

    public HorizontalSequence(GameBoard board, ArrayList<BoardCell> cells, CellType cellType, boolean hasSpace)
    {
        super(board,cells,cellType,hasSpace);
    }
}
