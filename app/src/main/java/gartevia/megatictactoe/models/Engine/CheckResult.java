/*
 * Wraps a list of board cells; a result counts as success only when that list holds at least one
 * cell.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;

import java.util.ArrayList;

public class CheckResult {
    public CheckResult() {
        Cells = new ArrayList<>();
    }

    /**
     * Keeps the passed list itself rather than a copy.
     */
    public CheckResult(ArrayList<BoardCell> cells) {
        Cells = cells;
    }
    public ArrayList<BoardCell> Cells;

    public boolean IsSuccess(){
        return Cells.size()>0;
    }
}
