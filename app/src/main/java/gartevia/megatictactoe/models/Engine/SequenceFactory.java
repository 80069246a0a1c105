/*
 * Maps a direction to the matching Sequence subclass and constructs it with the given arguments,
 * so ExcludeCell and SequenceAnalyzer can build sequences knowing only the direction.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;

public class SequenceFactory {

    public static Sequence GetSequence(GameBoard board, ArrayList<BoardCell> cells, Sequence.SequenceDirection sequenceDirection, CellType cellType, boolean hasSpace)
    {
        switch (sequenceDirection)
        {
            case Horizontal:
                return new HorizontalSequence(board,cells,cellType,hasSpace);
            case Vertical:
                return new VerticalSequence(board,cells,cellType,hasSpace);
            case DiagonalTop:
                return new DiagonalTopSequence(board,cells,cellType,hasSpace);
            case DiagonalBottom:
                return new DiagonalBottomSequence(board,cells,cellType,hasSpace);
            // Not reached for the four defined directions; a null direction throws at the switch
            // before getting here.
            default:
                return null;
        }
    }
}
