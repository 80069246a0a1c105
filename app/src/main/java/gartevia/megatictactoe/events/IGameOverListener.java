/*
 * Callback fired when a game ends, with a BoardCell array and the winner's cell type.
 */
package gartevia.megatictactoe.events;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe;

public interface IGameOverListener {
    void OnGameOverPair(BoardCell[] boardCells, ITicTacToe.CellType winnerType);
}
