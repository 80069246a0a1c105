/*
 * Describes a run of same-type cells along one direction, possibly bridging one gap, together with
 * the board cells just past each end. The constructor sorts the given list in place and then
 * derives the edges from its first and last cells. Subclasses only supply the direction and the
 * per-step offset for each side.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;
import java.util.Collections;

public abstract class Sequence {


    /**
     * Counts the edges that are on the board and Empty; only GetEdges increments it.
     */
    protected int numOfFreeEdges;
    public enum SequenceDirection { Horizontal, Vertical, DiagonalTop, DiagonalBottom;}


    protected GameBoard gameBoard;


    public CellType CellsType;
    public ArrayList<BoardCell> Cells;
    public ArrayList<BoardCell> Edges;
    public int SequenceLength;
    public boolean IsWithSpace;
    public int NumOfFreeEdges(){ return numOfFreeEdges; }


    public Sequence(GameBoard board, ArrayList<BoardCell> cells, CellType cellType, boolean hasSpace)
    {
        gameBoard = board;

        CellsType = cellType;
        IsWithSpace = hasSpace;

        Cells = cells;
        SequenceLength = Cells.size();

        SortCells();

        Edges = GetEdges();
    }


    public abstract SequenceDirection Direction();

    public abstract int[] SideAMultiplier();
    public abstract int[] SideBMultiplier();


    /**
     * hasSpace is true only when the removed cell is neither end. Removing (2,2) from
     * (2,1),(2,2),(2,3) gives (2,1),(2,3) with a gap, while removing (2,1) gives a solid pair.
     */
    public Sequence ExcludeCell(BoardCell cell)
    {
        boolean hasSpace = !Cells.get(0).equals(cell) && !Cells.get(SequenceLength - 1).equals(cell);

        ArrayList<BoardCell> cells = new ArrayList<BoardCell>();

        for (BoardCell c : Cells)
        {
            if(!c.equals(cell))
            {
                cells.add(c);
            }
        }

        return SequenceFactory.GetSequence(gameBoard, cells, Direction(), CellsType, hasSpace);
    }


    /**
     * An end that steps off the board adds no edge, so a sequence touching the border has fewer
     * than two edges.
     */
    public ArrayList<BoardCell> GetEdges()
    {
        ArrayList<BoardCell> edges = new ArrayList<BoardCell>();

        int x = Cells.get(0).x + SideAMultiplier()[0];
        int y = Cells.get(0).y + SideAMultiplier()[1];

        if(gameBoard.IsValidIndex(x,y)) {edges.add(gameBoard.boardCells[x][y]); if(gameBoard.matrix[x][y] == CellType.Empty) {numOfFreeEdges++;} }

        x = Cells.get(SequenceLength - 1).x + SideBMultiplier()[0];
        y = Cells.get(SequenceLength - 1).y + SideBMultiplier()[1];
        if(gameBoard.IsValidIndex(x,y)) {edges.add(gameBoard.boardCells[x][y]);  if(gameBoard.matrix[x][y] == CellType.Empty) {numOfFreeEdges++;} }

        return edges;
    }


    public void SortCells()
    {
        Collections.sort(Cells);
    }


}
