/*
 * Callbacks for board updates: one per changed cell, plus a pair that brackets the computer's
 * turn.
 */
package gartevia.megatictactoe.events;

import gartevia.megatictactoe.models.ITicTacToe;

public interface IBoardChangeListener {
    void ComputerTurnStarted();
    void ComputerTurnFinished();
    void OnBoardChange(int x, int y, ITicTacToe.CellType value);
}
