/*
 * Predicate over a single cell state, implemented by subclasses.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.ITicTacToe.CellType;

public abstract class NeighborCondition {
    public abstract boolean CheckCondition(CellType type);
}
