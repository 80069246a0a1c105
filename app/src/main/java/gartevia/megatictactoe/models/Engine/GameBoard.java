/*
 * Keeps a square grid of cell states indexed [x][y], a matching grid of BoardCell objects built
 * once per position, and the ordered list of moves played. SetMove and the clear methods update
 * the grid and the history together. The validated variants check bounds with IsValidIndex, while
 * the unvalidated ones let an out-of-range index throw.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;

public class GameBoard {

    public ArrayList<BoardCell> MovesHistory;
    /**
     * Returns null when no move has been played yet.
     */
    public BoardCell LastMove() { return MovesHistory.size() == 0 ? null : MovesHistory.get(MovesHistory.size() - 1); }
    /**
     * Built once in the constructor; edge and run lookups return these shared instances rather
     * than creating new ones.
     */
    public BoardCell[][] boardCells;

    public CellType[][] matrix;
    public int BoardSize;


    public GameBoard(int boardSize) {

        BoardSize = boardSize;

        matrix = new CellType[BoardSize][];
        for(int i = 0 ; i < BoardSize ; i++)
        {
            matrix[i] = new CellType[BoardSize];
        }

        // New enum arrays hold null, so every cell is set to Empty explicitly.
        for(int i = 0 ; i < BoardSize ; i++)
        {
            for(int j = 0 ; j < BoardSize; j++)
            {
                matrix[i][j] = CellType.Empty;
            }
        }

        MovesHistory = new ArrayList<BoardCell>();

        boardCells = new BoardCell[BoardSize][];
        for(int i = 0 ; i < BoardSize ; i ++)
        {
            boardCells[i] = new BoardCell[BoardSize];
        }
        for(int i = 0 ; i < BoardSize ; i ++)
        {
            for(int j = 0 ; j < BoardSize; j ++)
            {
                boardCells[i][j] = new BoardCell(i,j);
            }
        }
    }


    /**
     * An out-of-range cell is silently ignored and not recorded; an occupied cell is overwritten
     * without any check.
     */
    public void SetMove(BoardCell cell, CellType cellType)
    {
        if(IsValidIndex(cell.x, cell.y)) {
            matrix[cell.x][cell.y] = cellType; MovesHistory.add(cell);
        }
    }


    public CellType GetCell(int x, int y) throws Exception

    {
        if(IsValidIndex(x,y)) { return matrix[x][y]; }
        else { throw new Exception("not a valid move"); }
    }


    public CellType GetCellWithoutValidation(int x, int y)
    {
        return matrix[x][y];
    }


    public void ClearCell(BoardCell cell) throws Exception {
        if(IsValidIndex(cell.x, cell.y))
        {
            matrix[cell.x][cell.y] = CellType.Empty; MovesHistory.remove(cell);
        }
        else
        {
            throw new Exception();
        }
    }


    public void ClearCellWithoutValidation(BoardCell cell)
    {
        matrix[cell.x][cell.y] = CellType.Empty; MovesHistory.remove(cell);
    }


    /**
     * Drops the last history entry whatever cell is passed, so cell must be the most recent move.
     */
    public void ClearLastCellWithoutValidation(BoardCell cell)
    {
        matrix[cell.x][cell.y] = CellType.Empty; MovesHistory.remove(MovesHistory.size() - 1);
    }


    public boolean IsValidIndex(int x, int y)
    {
        return !(x < 0 || y < 0 || x >= BoardSize || y >= BoardSize);
    }
}
