/*
 * Runs a two-player game on a square grid where a player wins by placing five marks in an unbroken
 * line. PlayMove checks a move against the board bounds, the cell being empty and the cell
 * touching an existing mark. It then writes the move to the GameBoard, appends it to MovesHistory
 * and asks a SequenceAnalyzer for a winning line. Undo reverses only the latest move. A per-cell
 * neighbor table is built once in the constructor and reused by every adjacency check, and three
 * optional listeners hear about board changes, game end and changes in undo availability.
 */
package gartevia.megatictactoe.models;

import gartevia.megatictactoe.events.IBoardChangeListener;
import gartevia.megatictactoe.events.IGameOverListener;
import gartevia.megatictactoe.events.IUndoableChangeListener;
import gartevia.megatictactoe.models.Engine.DiagonalBottomSequence;
import gartevia.megatictactoe.models.Engine.DiagonalTopSequence;
import gartevia.megatictactoe.models.Engine.GameBoard;
import gartevia.megatictactoe.models.Engine.HorizontalSequence;
import gartevia.megatictactoe.models.Engine.NeighborCondition;
import gartevia.megatictactoe.models.Engine.Sequence;
import gartevia.megatictactoe.models.Engine.SequenceAnalyzer;
import gartevia.megatictactoe.models.Engine.VerticalSequence;

import java.util.ArrayList;
import java.util.List;

public class TicTacToeGame implements ITicTacToe {

    /**
     * Board size used by the protected no-argument constructor.
     */
    protected static int DefaultBoardSize = 15;

    protected  boolean IsUndoable;
    protected IBoardChangeListener boardChangeListener = null;
    protected IGameOverListener gameOverListener = null;
    protected IUndoableChangeListener undoableChangeListener = null;

    protected int BoardSize;
    protected int LineLength;
    public GameBoard gameBoard;
    /**
     * Neighbor lists indexed by the flat cell index x * BoardSize + y and filled by InitNeighbors;
     * on a board of 15, cell (2, 3) sits at 2 * 15 + 3 = 33.
     */
    public ArrayList<ArrayList<BoardCell>> neighborsMapArrayHelper;
    /**
     * Live list of placed moves in play order; GetMovesHistory returns this same list object.
     */
    protected List<BoardCell> MovesHistory;
    protected CellType CurrentPlayer;
    protected boolean IsGameOver;
    protected BoardCell[] WinningLine;

    public TicTacToeGame(int boardSize) {
        super();

        this.BoardSize = boardSize;
        this.LineLength = 5;
        gameBoard = new GameBoard(this.BoardSize);
        neighborsMapArrayHelper = new ArrayList<>();
        // The list is pre-filled with one empty entry per cell because InitNeighbors overwrites
        // entries with set(), which would throw on a shorter list.
        for (int i = 0; i < boardSize * boardSize; i++) {
            neighborsMapArrayHelper.add(i, new ArrayList<BoardCell>());
        }
        // Must run after gameBoard is created, since it reads gameBoard.boardCells.
        InitNeighbors();
        MovesHistory = new ArrayList<>();
        CurrentPlayer = CellType.Player1;
        IsGameOver = false;
        WinningLine = null;

        // IsUndoable already defaults to false, so this call changes nothing and sends no
        // notification.
        SetUndoable(false);
    }

    protected void SetUndoable(boolean isUndoable) {
        // Listeners hear only real transitions; a repeated call with the same value is silent.
        if (this.IsUndoable == isUndoable)
            return;
        this.IsUndoable = isUndoable;
        NotifyUndoableListener(this.IsUndoable);
    }

    protected TicTacToeGame() {
        this(DefaultBoardSize);
    }

    public boolean IsValidPlay(int x, int y) {
        if (!IsValidIndex(x, y))
            return false;

        // The first move may go anywhere, since there is no mark yet to be next to. This check
        // reads the board's own history, not the MovesHistory field of this class.
        if (gameBoard.MovesHistory.size() == 0)
            return true;

        try {
            if (gameBoard.GetCell(x, y) != CellType.Empty)
                return false;
        } catch (Exception e) {
            // If reading the cell fails, the error is only printed and the check goes on to the
            // neighbor test.
            e.printStackTrace();
        }

//        Otherwise the move has to be connected the originally played move
        return GetNonEmptyNeighbors(x, y).size() != 0;
    }

    //    Throws exception if try to play a move when game is over or the move is not valid
    @Override
    public void PlayMove(int x, int y) throws Exception {

        // A finished game rejects every move until Undo clears IsGameOver.
        if (IsGameOver || !IsValidPlay(x, y))
            throw new Exception("Play is not valid");

        CellType MoveCell;
        if (CurrentPlayer == CellType.Player1)
            MoveCell = CellType.Player1;
        else
            MoveCell = CellType.Player2;

        gameBoard.SetMove(gameBoard.boardCells[x][y], MoveCell);
        MovesHistory.add(new BoardCell(x, y));
        // After each successful move, exactly one step of undo becomes available.
        SetUndoable(true);

        WinningLine = IsWin(x, y, CurrentPlayer);
        if (WinningLine != null) {
            // On a win, CurrentPlayer stays on the winner instead of switching, and Undo depends
            // on this.
            IsGameOver = true;

            NotifyBoardChangedListener(x, y, MoveCell);
            NotifyGameOverLinstener(WinningLine, MoveCell);
        } else {
            // The turn passes before the board listener fires, so a listener that calls
            // GetCurrentPlayer sees whose turn is next.
            SwitchPlayer();
            NotifyBoardChangedListener(x, y, MoveCell);
        }
    }

    @Override
    public void Undo() {
        if (!IsUndoable)
            return;
        // IsUndoable is true only after a PlayMove that added a move, so lastMove is not null
        // here.
        BoardCell lastMove = GetLastMove();
        try {
            gameBoard.ClearCell(lastMove);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After a normal move the turn had already passed to the opponent, so switching back
        // returns it to the player whose move is being removed.
        SwitchPlayer();

        MovesHistory.remove(GetLastMove());
        // The board listener fires here while IsGameOver may still be true from a winning move.
        NotifyBoardChangedListener(lastMove.x, lastMove.y, CellType.Empty);
        // Undo disables itself, so at most one move can be taken back before the next PlayMove.
        SetUndoable(false);

        if (IsGameOver) {
            IsGameOver = false;
            WinningLine = null;
            // A winning move left CurrentPlayer unswitched, so the switch above handed the turn to
            // the loser; this second switch returns it to the winner. Example: Player1 wins, Undo
            // switches to Player2, then back to Player1.
            SwitchPlayer();
        }
    }

    public void SwitchPlayer() {
        CurrentPlayer = (CurrentPlayer == CellType.Player1) ? CellType.Player2 : CellType.Player1;
    }

    //    check if the play wins the game. if yes - return the winning line, otherwise null
    protected BoardCell[] IsWin(int xIndex, int yIndex, CellType player) {

        // Indexes boardCells directly, so the coordinates must already be in range, as PlayMove
        // ensures.
        BoardCell currBoardCell = gameBoard.boardCells[xIndex][yIndex];
        SequenceAnalyzer sequenceAnalyzer = new SequenceAnalyzer(gameBoard);
        List<Sequence> sequencesOnCell = sequenceAnalyzer.GetSequencesOnCell(currBoardCell, player);
        for (Sequence sequence : sequencesOnCell) {
            // A sequence that contains a gap never counts, however long it is.
            if (sequence.SequenceLength >= 5 && !sequence.IsWithSpace) {
                // For a run longer than five, for example six in a row, only the first five cells
                // after sorting are returned.
                sequence.SortCells();
                return new BoardCell[]{
                        sequence.Cells.get(0), sequence.Cells.get(1), sequence.Cells.get(2), sequence.Cells.get(3), sequence.Cells.get(4)
                };
            }
        }

        return null;
    }

    /**
     * Both indexes must lie from 0 up to, but not including, BoardSize.
     */
    protected boolean IsValidIndex(int index1, int index2) {
        return (index1 >= 0 && index2 >= 0 && index1 < BoardSize && index2 < BoardSize);
    }

    @Override
    public void Init() throws Exception {

    }

    @Override
    public BoardCell GetLastMove() {
        if (MovesHistory.size() == 0)
            return null;
        return MovesHistory.get(MovesHistory.size() - 1);
    }

    @Override
    public CellType GetCurrentPlayer() {
        return CurrentPlayer;
    }

    @Override
    public boolean IsBoardLocked() {
        return false;
    }

    @Override
    public boolean IsGameOver() {
        return IsGameOver;
    }

    @Override
    public boolean IsUndoable() {
        return IsUndoable;
    }

    @Override
    public List<BoardCell> GetMovesHistory() {
        return MovesHistory;
    }

    @Override
    public void SetBoardChangeLinstener(IBoardChangeListener listener) {
        this.boardChangeListener = listener;
    }

    protected void NotifyBoardChangedListener(int xIndex, int yIndex, CellType cellType) {
        if (this.boardChangeListener != null)
            boardChangeListener.OnBoardChange(xIndex, yIndex, cellType);
    }

    @Override
    public void SetGameOverLinstener(IGameOverListener listener) {
        this.gameOverListener = listener;
    }

    protected void NotifyGameOverLinstener(BoardCell[] line, CellType CellType) {
        if (this.gameOverListener != null)
            gameOverListener.OnGameOverPair(line, CellType);
    }

    @Override
    public void SetUndoableChangeListener(IUndoableChangeListener listener) {
        this.undoableChangeListener = listener;
    }

    protected void NotifyUndoableListener(boolean undoable) {
        if (this.undoableChangeListener != null)
            undoableChangeListener.OnUndoableChange(undoable);
    }


    /**
     * Builds each cell's neighbor list from the side A and side B offsets of the four sequence
     * directions, and drops offsets that fall off the board, so edge and corner cells get shorter
     * lists. Side A offsets are added first, then side B offsets in the reverse direction order.
     */
    protected void InitNeighbors() {
        for (int x = 0; x < gameBoard.BoardSize; x++) {
            for (int y = 0; y < gameBoard.BoardSize; y++) {

                BoardCell cell = gameBoard.boardCells[x][y];
                ArrayList<BoardCell> currentCellNeighbors = new ArrayList<>();

                int xIndex, yIndex;
                xIndex = cell.x + DiagonalTopSequence.sideAMultiplier[0];
                yIndex = cell.y + DiagonalTopSequence.sideAMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + HorizontalSequence.sideAMultiplier[0];
                yIndex = cell.y + HorizontalSequence.sideAMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + DiagonalBottomSequence.sideAMultiplier[0];
                yIndex = cell.y + DiagonalBottomSequence.sideAMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + VerticalSequence.sideAMultiplier[0];
                yIndex = cell.y + VerticalSequence.sideAMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + VerticalSequence.sideBMultiplier[0];
                yIndex = cell.y + VerticalSequence.sideBMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + DiagonalBottomSequence.sideBMultiplier[0];
                yIndex = cell.y + DiagonalBottomSequence.sideBMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + HorizontalSequence.sideBMultiplier[0];
                yIndex = cell.y + HorizontalSequence.sideBMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                xIndex = cell.x + DiagonalTopSequence.sideBMultiplier[0];
                yIndex = cell.y + DiagonalTopSequence.sideBMultiplier[1];
                if (IsValidIndex(xIndex, yIndex))
                    currentCellNeighbors.add(gameBoard.boardCells[xIndex][yIndex]);

                // Replaces the placeholder list created in the constructor.
                neighborsMapArrayHelper.set(cell.x * gameBoard.BoardSize + cell.y, currentCellNeighbors);
            }
        }
    }

    /**
     * Returns the neighboring cells that hold either player's mark; IsValidPlay rejects a move
     * when this list is empty.
     */
    public List<BoardCell> GetNonEmptyNeighbors(int xIndex, int yIndex) {
        return GetFilteredNeighbors(xIndex, yIndex, new NeighborCondition() {
            @Override
            public boolean CheckCondition(CellType cellType) {
                return cellType != CellType.Empty;
            }
        });
    }

    /**
     * Coordinates must be in range, since they index boardCells directly. The neighbor list itself
     * never changes, but each neighbor's content is read from gameBoard.matrix at call time, so
     * the result matches the current board.
     */
    protected List<BoardCell> GetFilteredNeighbors(int xIndex, int yIndex, NeighborCondition condition) {
        List<BoardCell> cells = new ArrayList<>();
        BoardCell originBoardCell = gameBoard.boardCells[xIndex][yIndex];

        for (BoardCell boardCell : neighborsMapArrayHelper.get(originBoardCell.x * gameBoard.BoardSize + originBoardCell.y))
            if (condition.CheckCondition(gameBoard.matrix[boardCell.x][boardCell.y]))
                cells.add(boardCell);

        return cells;
    }
}
