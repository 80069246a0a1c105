/*
 * Runs a human-versus-computer game on top of TicTacToeGame, passing turns through animation
 * callbacks. A human move locks the board, and when its animation ends, onAnimationEnd starts
 * ComputerBackgroundWorker. The worker asks ComputerEngine for a move off the UI thread and plays
 * it in onPostExecute, and the end of that move's animation returns the turn and unlocks the
 * board. isUserTurn and isBoardLocked guard this cycle, and availableCells is rebuilt after every
 * move as the candidate set for GetBestDefaultCell and GetRandomCell.
 */
package gartevia.megatictactoe.models;

import android.os.AsyncTask;
import android.view.animation.Animation;

import gartevia.megatictactoe.models.Engine.ComputerEngine;
import gartevia.megatictactoe.models.Engine.NeighborCondition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class TicTacToeComp extends TicTacToeGame implements Animation.AnimationListener {

    public enum Level {
        Easy(0),
        Medium(1),
        Hard(2),
        Expert(3),
        Master(4);

        private final int mValue;
        Level(int value) {
            this.mValue = value;
        }
        public int getValue() { return mValue; }
    }

    public boolean m_isHumanFirst;
    public Level gameLevel;
    public ComputerEngine computerEngine;
    public ArrayList<BoardCell> availableCells;

    private boolean isUserTurn;
    /**
     * Starts true, so IsBoardLocked reports a locked board until Init clears it.
     */
    private boolean isBoardLocked = true;

    public TicTacToeComp(int boardSize, boolean user_first, Level gameLevel)
    {
        super(boardSize);
        computerEngine = new ComputerEngine(gameLevel);
        availableCells = new ArrayList<>();
        m_isHumanFirst = user_first;
        this.gameLevel = gameLevel;
        // When the computer opens, isUserTurn starts false and PlayMove ignores input until an
        // animation end hands the turn over.
        isUserTurn = m_isHumanFirst;
    }

    public void Init() throws Exception {
        if (!m_isHumanFirst) {
            // The computer opens near the centre: on a 20-cell board, 20/2 - 1 gives (9,9).
            // super.PlayMove skips this class's turn check, and undo is switched off right after
            // the move.
            super.PlayMove(BoardSize / 2 - 1, BoardSize / 2 - 1);
            UpdateAvailableCells();
            SetUndoable(false);
        }
        isBoardLocked = false;
    }

    public void PlayMove(int x, int y) throws Exception {
        // Moves arriving while the computer has the turn are dropped without an error.
        if (!isUserTurn) return;
        isBoardLocked = true;
        try {
            super.PlayMove(x, y);
            UpdateAvailableCells();
        }
        catch (Exception ex) {
            isUserTurn = true;
            isBoardLocked = false;
            throw ex;
        }
        // While the game continues, the board stays locked until onAnimationEnd starts the
        // computer's reply.
        if (!IsGameOver)
        {
            return;
        }
        SetUndoable(false);
        isBoardLocked = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // isUserTurn being true here means the human's move animation just ended; false means the
        // computer's did.
        if (isUserTurn)
        {
            isUserTurn = false;
            try {
                // The computer answers only when the human move did not end the game.
                if (IsGameOver()) {
                    isUserTurn = true;
                    isBoardLocked = false;
                } else {
                    ComputerBackgroundWorker computerWorker = new ComputerBackgroundWorker();
                    computerWorker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        else {
            isUserTurn = true;
            isBoardLocked = false;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public boolean IsBoardLocked() {
        return isBoardLocked;
    }

    protected BoardCell PlayComputerMove() throws Exception {
        // Called from doInBackground, so the listener's ComputerTurnStarted runs on a worker
        // thread, not the UI thread.
        if (boardChangeListener != null)
            boardChangeListener.ComputerTurnStarted();
        return computerEngine.CalcNextMove(this);
    }

    /**
     * Runs on the UI thread through onPostExecute. The board stays locked unless the game ended,
     * which leaves the unlock to onAnimationEnd.
     */
    protected void PlayComputerMoveCompleted(BoardCell bestMove) {

        try {
            super.PlayMove(bestMove.x, bestMove.y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UpdateAvailableCells();
        // Undo becomes available only once the computer has replied, so a human-and-computer pair
        // is on the board to take back.
        SetUndoable(true);

        if (boardChangeListener != null)
            boardChangeListener.ComputerTurnFinished();

        if (IsGameOver()) {
            isBoardLocked = false;
        }
    }

    private class ComputerBackgroundWorker extends AsyncTask<String, Void, String> {

        BoardCell computerCalcResult;

        @Override
        protected String doInBackground(String... strings) {
            try {
                computerCalcResult = PlayComputerMove();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onPostExecute(String s) {
            PlayComputerMoveCompleted(computerCalcResult);
        }
    }

    public void UpdateAvailableCells() {
        availableCells.clear();
        // The flat index x * size + y marks cells already added, so a cell next to several moves
        // appears once. List order follows the move history.
        boolean[] visitedCell = new boolean[gameBoard.BoardSize * gameBoard.BoardSize];

        for (BoardCell cell: MovesHistory) {

            List<BoardCell> cellNeighbors = GetNeighborsOfType(cell.x, cell.y, CellType.Empty);

            for (BoardCell neighbor : cellNeighbors) {
                if (!visitedCell[neighbor.x * gameBoard.BoardSize + neighbor.y]) {
                    availableCells.add(neighbor);
                    visitedCell[neighbor.x * gameBoard.BoardSize + neighbor.y] = true;
                }
            }
        }
    }

    /**
     * Takes back the last two moves and rebuilds availableCells after each one. It then leaves
     * undo off and gives the turn to the user.
     */
    public void Undo() {
        super.Undo();
        SetUndoable(true);
        UpdateAvailableCells();
        super.Undo();
        UpdateAvailableCells();
        if (!m_isHumanFirst && MovesHistory.size() == 1) {
            SetUndoable(false);
        }
        SetUndoable(false);
        isUserTurn = true;
    }

    protected BoardCell GetBestDefaultCell(CellType playerColor) {

        List<BoardCell> bestAvailablePlaces = new ArrayList<BoardCell>();

        int max_neighbors = -1;

        for (BoardCell availableCell : availableCells) {
            List<BoardCell> neighborCells = GetNeighborsOfType(availableCell.x, availableCell.y, playerColor);
            int numOfNeighbors = neighborCells.size();

            // A higher count restarts the list, and an equal count joins it. With counts 1, 3, 3,
            // the two cells with 3 remain, and one of them is picked at random.
            if (numOfNeighbors > max_neighbors)
            {
                bestAvailablePlaces = new ArrayList<BoardCell>();
                bestAvailablePlaces.add(availableCell);
                max_neighbors = numOfNeighbors;
            }
            else if (numOfNeighbors == max_neighbors) {
                bestAvailablePlaces.add(availableCell);
            }
        }

        return(bestAvailablePlaces.get(GetRandomNumber(bestAvailablePlaces.size())));
    }

    protected BoardCell GetRandomCell() {
        return availableCells.get(GetRandomNumber(availableCells.size()));
    }

    /**
     * Random.nextInt throws for a bound of 0 or less, and the catch turns that into 0.
     */
    private int GetRandomNumber(int max) {
        Random generator = new Random();
        try {
            return generator.nextInt(max);
        }
        catch (Exception e) {
            return 0;
        }
    }

    public List<BoardCell> GetNeighborsOfType(final int x, final int y, final CellType cellType) {
        // cellType is captured by the anonymous NeighborCondition, which keeps only neighbours of
        // exactly that type.
        return GetFilteredNeighbors(x, y, new NeighborCondition() {
            @Override
            public boolean CheckCondition(CellType neighborCellType) {
                return neighborCellType == cellType;
            }
        });
    }

    public List<BoardCell> GetNeighbors(final int x, final int y) {
        return GetFilteredNeighbors(x, y, new NeighborCondition() {
            @Override
            public boolean CheckCondition(CellType cellType) {
                return true;
            }
        });
    }

}
