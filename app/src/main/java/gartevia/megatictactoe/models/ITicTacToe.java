/*
 * Contract for a two-player grid game whose cells are Empty or owned by a player. Moves, undo,
 * lock state, the last move and the move history are read through it, and listeners receive board,
 * game-over and undoability changes.
 */
package gartevia.megatictactoe.models;

import gartevia.megatictactoe.events.IBoardChangeListener;
import gartevia.megatictactoe.events.IGameOverListener;
import gartevia.megatictactoe.events.IUndoableChangeListener;

import java.util.List;

public interface ITicTacToe {

    public enum CellType{
        Empty,
        Player1,
        Player2,
    };

    public void Init() throws Exception;

    public void PlayMove(int x, int y) throws Exception;

    public CellType GetCurrentPlayer();

    public void Undo();

    public void SetBoardChangeLinstener(IBoardChangeListener boardChangeListener);

    public void SetGameOverLinstener(IGameOverListener gameOverListener);

    public void SetUndoableChangeListener(IUndoableChangeListener undoableChangeListener);

    public boolean IsUndoable();

    public boolean IsGameOver();

    public boolean IsBoardLocked();

    public BoardCell GetLastMove();

    public List<BoardCell> GetMovesHistory();
}
