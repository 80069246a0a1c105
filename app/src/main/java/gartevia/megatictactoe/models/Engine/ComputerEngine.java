/*
 * Picks the computer's next cell on the board shared through TicTacToeComp, where CheckIfCanWin
 * treats a gap-free run of five or more as a win. For Easy it runs one fixed round of pattern
 * checks and otherwise falls back to a random cell. For other levels it first builds, for each
 * side, a map from each available cell to the sequences a stone there would form.
 * CalculateBestMove then runs an ordered cascade of threat checks that either returns a ranked
 * cell at once or gathers candidate cells. Each candidate is played on the real board, searched
 * recursively with the sides and maps swapped, and undone, so board, turn and available cells must
 * be restored after every trial.
 */
package gartevia.megatictactoe.models.Engine;

import android.util.SparseArray;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe;
import gartevia.megatictactoe.models.TicTacToeComp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class ComputerEngine {

    /**
     * Depth table chosen by SetRecursionSettings; Easy has no case there, so it stays null for
     * Easy, and CalcNextMove never reads it on that level because it returns first.
     */
    public EngineSettings recursionSettings;
    public TicTacToeComp.Level level;

    //C'TOR
    public ComputerEngine(TicTacToeComp.Level level)
    {
        this.level = level;
        this.SetRecursionSettings(level);
    }

    //Set recursion settings for current level
    protected void SetRecursionSettings(TicTacToeComp.Level level)
    {
        // Medium, Hard, Expert and Master each get their own settings object; any other level
        // leaves the field as it was.
        switch (level)
        {
            case Medium:
                this.recursionSettings = new MediumRecusionSettings();
                break;
            case Hard:
                this.recursionSettings = new HardRecusionSettings();
                break;
            case Expert:
                this.recursionSettings = new ExpertRecusionSettings();
                break;
            case Master:
                this.recursionSettings = new MasterRecusionSettings();
                break;
        }
    }

    //************************ PUBLIC METHODS *************************//
    public BoardCell CalcNextMove(TicTacToeComp comp)
    {
        // Easy skips the search entirely; every other level takes the Cell of a top-level
        // CalculateBestMove call started at the level's default depth, and the rank that comes
        // with it is dropped.
        if (this.level == TicTacToeComp.Level.Easy)
            return this.CalculateEasyMove(comp);

        ITicTacToe.CellType opponent = comp.GetCurrentPlayer() == ITicTacToe.CellType.Player1 ? ITicTacToe.CellType.Player2 : ITicTacToe.CellType.Player1;

        // The side to move's own sequences are passed first, as calcSequences, and the opponent's
        // second.
        HashMap<BoardCell, ArrayList<Sequence>> calcSeqs =  this.GetPotentialSequences(comp.gameBoard, comp.availableCells, comp.GetCurrentPlayer());
        HashMap<BoardCell, ArrayList<Sequence>> playerSeqs =  this.GetPotentialSequences(comp.gameBoard, comp.availableCells, opponent);

        return this.CalculateBestMove(comp, recursionSettings.DefaultRecursionDepth(), calcSeqs, playerSeqs).Cell;
    }


    //************************ CALCULATE MOVES *************************//
        /*******************************************************************
         * CALCULATE EASY MOVE
         ********************************************************************/
    protected BoardCell CalculateEasyMove(TicTacToeComp comp)
    {
        // Builds the same two sequence maps as the full search, but uses them for a fixed order:
        // own win, then blocking the opponent's win, then blocking an opponent open four, else any
        // free cell.
        ITicTacToe.CellType opponent = comp.GetCurrentPlayer() == ITicTacToe.CellType.Player1 ? ITicTacToe.CellType.Player2 : ITicTacToe.CellType.Player1;

        //consider each side's potential moves
        HashMap<BoardCell, ArrayList<Sequence>> calcSeqs = this.GetPotentialSequences(comp.gameBoard, comp.availableCells, comp.GetCurrentPlayer());
        HashMap<BoardCell, ArrayList<Sequence>> playerSeqs = this.GetPotentialSequences(comp.gameBoard, comp.availableCells, opponent);

        //Examine if can win somewhere
        CheckResult r = this.CheckIfCanWin(calcSeqs, 1);
        // Own win is checked before the opponent's, so completing five is preferred over blocking.
        if (r.IsSuccess())
            return r.Cells.get(0);
        CheckResult rPlayer = this.CheckIfCanWin(playerSeqs, 1);
        if (rPlayer.IsSuccess())
            return rPlayer.Cells.get(0);
        //Examine if the opponent can make 4 clear -> block it
        r = this.CheckIfCanMake4Free(playerSeqs, true, comp.availableCells);
        // Several blocking cells may come back and one is picked at random; the fallback below
        // needs availableCells to be non-empty, since Random.nextInt(0) throws.
        if (r.IsSuccess())
            return this.GetRandomCell(r.Cells);

        //return random move
        return this.GetRandomCell(comp.availableCells);
    }

        /*******************************************************************
         * CALCULATE BEST MOVE
         ********************************************************************/
    protected CalcResult CalculateBestMove(TicTacToeComp comp, int recursionDepth, HashMap<BoardCell, ArrayList<Sequence>> calcSequences, HashMap<BoardCell, ArrayList<Sequence>> playerSequences)
    {
        // The returned rank is smaller-is-better for the side to move, as the min loop and its
        // Rank0 break below show. This flag becomes true when the opponent has exactly one winning
        // cell to block: own attacking checks are then skipped and the recursion keeps the same
        // depth instead of shrinking it.
        boolean considerInnocentWithReply = false;
        // Cells to try in the recursive search; it stays empty unless a check adds cells without
        // returning.
        ArrayList<BoardCell> cellsToConsider = new ArrayList<>();
        // The candidates that make an own blocked four; their recursion depth is capped at 4, and
        // at the top level a good result among them stops the search early.
        ArrayList<BoardCell> cellsToConsiderBlocked = new ArrayList<>();
        ITicTacToe.CellType opponent = comp.GetCurrentPlayer() == ITicTacToe.CellType.Player1 ? ITicTacToe.CellType.Player2 : ITicTacToe.CellType.Player1;

        //if we are at the first move -> return random empty
        if (comp.gameBoard.MovesHistory.size() == 1)
            return new CalcResult(this.GetRandomCell(comp.availableCells), CalcResult.Rank5);

        // The maps passed in predate the last move, so only cells on a line through that move are
        // rebuilt and the rest are reused; own sequences are refreshed first so an own win is
        // found before any opponent analysis.
        calcSequences = this.GetPotentialSequencesOptimized(comp.gameBoard, comp.availableCells, calcSequences, comp.GetCurrentPlayer());
        CheckResult r = this.CheckIfCanWin(calcSequences, 1);
        if (r.IsSuccess())
            return new CalcResult(r.Cells.get(0), CalcResult.Rank0);


        //consider each side's potential moves
        playerSequences = this.GetPotentialSequencesOptimized(comp.gameBoard, comp.availableCells, playerSequences, opponent);
        // The opponent's winning cells are searched with 2 as the last SearchSequences argument
        // instead of the 1 used for the own side.
        r = this.CheckIfCanWin(playerSequences, 2);

        if (r.IsSuccess())
        {
            // Two or more opponent winning cells cannot all be blocked, so one is picked at random
            // and reported as OppositeRank(Rank0). One cell: at the top depth it is blocked at
            // once; deeper down it becomes the only candidate, returned directly at depth 0 and
            // otherwise searched at unchanged depth.
            if (r.Cells.size() > 1)
                return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.OppositeRank(CalcResult.Rank0));
            else
            {
                //if it is head depth of recursion -> don't call resursion
                if (recursionDepth == recursionSettings.DefaultRecursionDepth())
                    return new CalcResult(r.Cells.get(0), CalcResult.OppositeRank(CalcResult.Rank3));
                else
                    cellsToConsider.addAll(r.Cells);

                //the curent calcuation is defence -> make it no need to search again -
                //only level does not get deeper
                if (recursionDepth == 0)
                    return new CalcResult(r.Cells.get(0), CalcResult.OppositeRank(CalcResult.Rank3));
                else
                    considerInnocentWithReply = true;
            }
        }

        //Examine if can make 4 clear -> it defends too
        if (!considerInnocentWithReply)
        {
            // Own attacking patterns in order: an open four, two blocked fours from one cell, then
            // a four plus an open three; each returns Rank1 at once without any search, and the
            // four-and-three case takes the first cell rather than a random one.
            r = this.CheckIfCanMake4Free(calcSequences, false, comp.availableCells);
            if (r.IsSuccess())
                return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.Rank1);


            //Examine if can make twice 4 blocked
            r = this.CheckIfCanMakeTwice4Blocked(calcSequences);
            if (r.IsSuccess())
                return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.Rank1);

            //Examine if can make 4 and cross 3
            r = this.CheckIfCanMake4and3Cross(calcSequences, false, comp.availableCells);
            if (r.IsSuccess())
                return new CalcResult(r.Cells.get(0), CalcResult.Rank1);


        }
        // Reached with no candidates unless a single forced block was added above. The checks
        // below mix own threats and blocks of opponent threats; at depth 0 the first one found is
        // returned with its rank, at other depths its cells are added as candidates and the
        // cascade may continue.
        if (cellsToConsider.size() == 0) {
            //Examine if can make 4 blocked
            boolean foundBlocked4 = false;
            r = this.CheckIfCanMake4Blocked(calcSequences);
            if (r.IsSuccess())
            {
                cellsToConsider.addAll(r.Cells);
                cellsToConsiderBlocked.addAll(r.Cells);
                foundBlocked4 = true;
                // Depth 0 cannot search further, so the blocked-four cell is returned with Rank3;
                // otherwise the cascade goes on and also looks for opponent threats.
                if (recursionDepth == 0)
                    return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.Rank3);
            }
            //Examine if other people can make 4 free
            r = this.CheckIfCanMake4Free(playerSequences, true, comp.availableCells);
            // Blocks for an opponent open four are added; when any exist, the opponent
            // double-four, four-and-three and the own three checks in the else branch are all
            // skipped.
            if (r.IsSuccess())
            {
                cellsToConsider.addAll(r.Cells);
                if (recursionDepth == 0)
                    return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.OppositeRank(CalcResult.Rank3));
            }
            else {
                //Examine if other people can make twice 4 blocked
                r = this.CheckIfCanMakeTwice4Blocked(playerSequences);
                // Opponent double blocked four; here and for the four-and-three block below, depth
                // 0 takes the first cell, not a random one.
                if (r.IsSuccess()) {
                    cellsToConsider.addAll(r.Cells);
                    if (recursionDepth == 0)
                        return new CalcResult(r.Cells.get(0), CalcResult.OppositeRank(CalcResult.Rank3));
                }
                else {
                    //Examine if other people can make 4 and cross 3
                    r = this.CheckIfCanMake4and3Cross(playerSequences, true, comp.availableCells);
                    if (r.IsSuccess()) {
                        cellsToConsider.addAll(r.Cells);
                        if (recursionDepth == 0)
                            return new CalcResult(r.Cells.get(0), CalcResult.OppositeRank(CalcResult.Rank3));
                    }
                    else
                    {
                        //Examine if can make twice 3 free
                        r = this.CheckIfCanMake3FreeTwice(calcSequences);
                        // An own double open three ends the cascade with Rank2 at any depth,
                        // without search.
                        if (r.IsSuccess())
                            return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.Rank2);

                        //Examine if can make 3 free
                        r = this.CheckIfCanMake3Free(calcSequences);
                        // Own open threes become candidates; only when there are none are the
                        // opponent's double open threes checked.
                        if (r.IsSuccess())
                        {
                            cellsToConsider.addAll(r.Cells);
                            if (recursionDepth == 0)
                                return new CalcResult(this.ChooseBetweenEqualCells(r.Cells), CalcResult.Rank2);
                        }
                        else
                        {
                            r = this.CheckIfCanMake3FreeTwice(playerSequences);
                            if (r.IsSuccess())
                            {
                                cellsToConsider.addAll(r.Cells);
                                // Blocking an opponent double open three is returned at once with
                                // OppositeRank(Rank4), unless an own blocked four was found above
                                // at a depth over 0; then both kinds of cell are searched
                                // together.
                                if (!foundBlocked4 || recursionDepth == 0)
                                    return new CalcResult(r.Cells.get(0), CalcResult.OppositeRank(CalcResult.Rank4));
                            }
                        }
                    }
                }
            }
            // True when the cascade produced nothing, or only own blocked-four cells. Then up to
            // two more cells are added: blocks of the opponent's open threes, or if there are
            // none, free cells with most neighbours of the mover's type; at depth 0 one of them is
            // returned with OppositeRank(Rank5) or Rank5.
            if (cellsToConsider.size() == 0 || cellsToConsiderBlocked.size() == cellsToConsider.size()) {
                r = this.CheckIfCanMake3Free(playerSequences);
                if (r.IsSuccess())
                {
                    ArrayList<BoardCell> c  = this.ReduceBasedOnMostNeighborsCount(comp, r.Cells, opponent, 2);
                    cellsToConsider.addAll(c);
                    if (recursionDepth == 0)
                        return new CalcResult(this.ChooseBetweenEqualCells(c), CalcResult.OppositeRank(CalcResult.Rank5));
                }
                else
                {
                    // Quiet-board fallback: the two available cells with the most of the mover's
                    // neighbours, as counted by GetNeighborsOfType.
                    ArrayList<BoardCell> c  = this.ReduceBasedOnMostNeighborsCount(comp, comp.availableCells, comp.GetCurrentPlayer(), 2);
                    cellsToConsider.addAll(c);
                    if (recursionDepth == 0)
                        return new CalcResult(this.ChooseBetweenEqualCells(c), CalcResult.Rank5);
                }
            }
        }
        // At the top depth a single candidate needs no search and is returned with Rank5. After
        // this, a list of more than six candidates is cut to the six with the most neighbours of
        // the mover's type before searching.
        if (recursionDepth == recursionSettings.DefaultRecursionDepth())
        {
            //no need to calculate -> consider only 1 move
            if (cellsToConsider.size() == 1)
                return new CalcResult(cellsToConsider.get(0), CalcResult.Rank5);
        }
        //Limit search in each level
        if (cellsToConsider.size() > 6)
            cellsToConsider = this.ReduceBasedOnMostNeighborsCount(comp, cellsToConsider, comp.GetCurrentPlayer(), 6);

        //perform all possible moves
        int min = Integer.MAX_VALUE;
        // Moves whose converted rank equals the lowest seen so far; min starts at
        // Integer.MAX_VALUE, so the first result always replaces it.
        ArrayList<BoardCell> choices = new ArrayList<>();
        CalcResult res;

        for (BoardCell move : cellsToConsider)
        {
            // Trial move: place the stone, hand the turn to the opponent and refresh available
            // cells, so the recursive call sees the position after this move.
            comp.gameBoard.SetMove(move, comp.GetCurrentPlayer());
            comp.SwitchPlayer();
            comp.UpdateAvailableCells();

            // Ordinary moves reduce the depth: GetNextRecursionDepth is at most depth-1.
            int nextRecursionDepth;
            //A forced defence keeps the current depth, otherwise the depth shrinks with the number of choices
            if (!considerInnocentWithReply)
                nextRecursionDepth = recursionSettings.GetNextRecursionDepth(cellsToConsider.size(), recursionDepth);
            else
                nextRecursionDepth = recursionDepth;

            // A move making an own blocked four is searched no deeper than 4. Example at Expert:
            // depth 6 with three candidates gives min(5, 5) = 5, which this cap lowers to 4.
            if (cellsToConsiderBlocked.contains(move))
                nextRecursionDepth = Math.min(nextRecursionDepth, 4);

            // The maps are passed swapped because the opponent now moves; the child refreshes them
            // again for this trial move, which is now the board's last move.
            res = this.CalculateBestMove(comp, nextRecursionDepth, playerSequences, calcSequences);
            // The child's rank is in the opponent's terms; OppositeRank turns it into this mover's
            // terms, so the smallest value is the best reply for this side.
            int curNum = CalcResult.OppositeRank(res.Rank);

            //save in case of minimum rank
            if (curNum < min)
            {
                // A strictly better rank starts a new tie list; an equal rank only joins it.
                choices.clear();
                choices.add(move);
                min = curNum;
            }
            else if (curNum == min) {
                choices.add(move);
            }

            //perform back off move
            comp.gameBoard.ClearCellWithoutValidation(move);
            // Undo in reverse order: clear the trial cell, then switch the turn back; available
            // cells are refreshed on the next trial or after the loop.
            comp.SwitchPlayer();

            //best possible rank found -> no need to calculate more moves
            if (min == CalcResult.Rank0)
                break;

            // At the top depth, once an own blocked-four move scores Rank3 or better, the
            // remaining candidates are not searched.
            if (recursionDepth == recursionSettings.DefaultRecursionDepth() && cellsToConsiderBlocked.contains(move) && curNum <= CalcResult.Rank3)
                break;
        }

        //choose randomly between the possible moves with the same rank
        comp.UpdateAvailableCells();
        // The rank returned is already in this mover's terms; a parent call applies OppositeRank
        // to it again.
        return new CalcResult(this.ChooseBetweenEqualCells(choices), min);
    }


    //************************ CHECK POTENTIAL VICTORY STATES IN ADVENCE *************************//
    /*******************************************************************
     * CHECK IF COMPUTER IS GOING TO WIN IN THE NEXT MOVE
     ********************************************************************/
    protected CheckResult CheckIfCanWin(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces, int potentialWinningSpots)
    {
        // A winning cell is one whose stone leaves a gap-free sequence of length five or more;
        // only the map's keys are kept as result cells and the matching sequences are dropped.
        HashMap<BoardCell, Sequence> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces, new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return sequence.SequenceLength >= 5 && !sequence.IsWithSpace;
            }
        }, potentialWinningSpots);

        return new CheckResult(new ArrayList<BoardCell>(resultSet.keySet()));
    }

    /*******************************************************************
     * CHECK IF COMPUTER IS CAN MAKE FOUR THAT IS FREE FROM BOTH SIDES
     ********************************************************************/
    protected CheckResult CheckIfCanMake4Free(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces, boolean forOpponent, ArrayList<BoardCell> availablePositions)
    {
        // Open four: exactly four, no gap, both edges free. For the own side the found cells are
        // returned as they are; for the opponent, the cells that would stop the four are returned
        // instead.
        CheckResult res = new CheckResult();
        HashMap<BoardCell, Sequence> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces, new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return sequence.SequenceLength == 4 && !sequence.IsWithSpace && sequence.NumOfFreeEdges() == 2;
            }
        }, 1);

        if (!forOpponent)
        {
            res.Cells.addAll(resultSet.keySet());
        }
        else
        {
            for (BoardCell key : resultSet.keySet())
            {
                // For the opponent: each edge of the sequence left by ExcludeCell(key), plus key
                // itself when that sequence has a space; only cells in availablePositions are
                // kept, and each only once.
                Sequence excluded = resultSet.get(key).ExcludeCell(key);
                //If the exclusion of the cell can result in additinal free four on the same sequence
                if (excluded.IsWithSpace)
                {
                    if (!res.Cells.contains(key) && availablePositions.contains(key))
                        res.Cells.add(key);
                }

                for (BoardCell cell : excluded.GetEdges())
                {
                    if (!res.Cells.contains(cell) && availablePositions.contains(cell))
                        res.Cells.add(cell);
                }
            }
        }

        return res;
    }

    /*******************************************************************
     * CHECK IF COMPUTER IS CAN MAKE A FORK THAT WILL CAUSE 4 BLOCKED SEQUENCE ON EACH SIDE
     ********************************************************************/
    protected CheckResult CheckIfCanMakeTwice4Blocked(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces)
    {
        // Both conditions are the same test, a four with at least one free edge, gapped or not;
        // the keys of the returned map are the candidate cells.
        HashMap<BoardCell, ArrayList<Sequence>> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces,
                new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return sequence.SequenceLength == 4 && sequence.NumOfFreeEdges() >= 1;
            }
        },
        new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return sequence.SequenceLength == 4 && sequence.NumOfFreeEdges() >= 1;
            }
        }, 1);

        return new CheckResult(new ArrayList<BoardCell>(resultSet.keySet()));
    }


    /*******************************************************************
     * CHECK IF COMPUTER IS CAN MAKE FOUR BLOCKED
     ********************************************************************/
    protected CheckResult CheckIfCanMake4Blocked(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces)
    {
        // A blocked four is a four with exactly one free edge, or a gapped four with both edges
        // free; Integer.MAX_VALUE is passed as the last SearchSequences argument here.
        HashMap<BoardCell, Sequence> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces, new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return (sequence.SequenceLength == 4 && sequence.NumOfFreeEdges() == 1)
                        || (sequence.SequenceLength == 4 && sequence.NumOfFreeEdges() == 2 && sequence.IsWithSpace);
            }
        }, Integer.MAX_VALUE);

        return new CheckResult(new ArrayList<BoardCell>(resultSet.keySet()));
    }

    /*******************************************************************
     * CHECK IF COMPUTER IS CAN MAKE THREE THAT IS FREE FROM BOTH SIDES
     ********************************************************************/
    protected CheckResult CheckIfCanMake3Free(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces)
    {
        // Open three: exactly three with both edges free, with or without a gap, again with
        // Integer.MAX_VALUE as the last argument.
        HashMap<BoardCell, Sequence> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces, new SequenceCondition() {
            @Override
            public boolean CheckCondition(Sequence sequence) {
                return sequence.SequenceLength == 3 && sequence.NumOfFreeEdges() == 2;
            }
        }, Integer.MAX_VALUE);

        return new CheckResult(new ArrayList<BoardCell>(resultSet.keySet()));
    }

    /*******************************************************************
     * CHECK IF COMPUTER IS CAN MAKE TWICE THREE THAT IS FREE FROM BOTH SIDES
     ********************************************************************/
    protected CheckResult CheckIfCanMake3FreeTwice(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces)
    {
        // Both conditions are the open-three test used by CheckIfCanMake3Free, with 1 as the last
        // SearchSequences argument.
        HashMap<BoardCell, ArrayList<Sequence>> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces,
                new SequenceCondition() {
                    @Override
                    public boolean CheckCondition(Sequence sequence) {
                        return sequence.SequenceLength == 3 && sequence.NumOfFreeEdges() == 2;
                    }
                },
                new SequenceCondition() {
                    @Override
                    public boolean CheckCondition(Sequence sequence) {
                        return sequence.SequenceLength == 3 && sequence.NumOfFreeEdges() == 2;
                    }
                }, 1);
        return new CheckResult(new ArrayList<BoardCell>(resultSet.keySet()));
    }

    /*******************************************************************
     * CHECK IF COMPUTER CAN MAKE FOUR AND CROSS THAT FORMS A DOUBLE THREE SPOT
     ********************************************************************/
    protected CheckResult CheckIfCanMake4and3Cross(HashMap<BoardCell, ArrayList<Sequence>> potentialSequnces, boolean forOpponent, ArrayList<BoardCell> availablePositions)
    {
        // The first condition is an open three and the second a four with at least one free edge.
        // For the own side the map keys are returned directly.
        CheckResult res = new CheckResult();
        HashMap<BoardCell, ArrayList<Sequence>> resultSet = SequenceAnalyzer.SearchSequences(potentialSequnces,
                new SequenceCondition() {
                    @Override
                    public boolean CheckCondition(Sequence sequence) {
                        return sequence.SequenceLength == 3 && sequence.NumOfFreeEdges() == 2;
                    }
                },
                new SequenceCondition() {
                    @Override
                    public boolean CheckCondition(Sequence sequence) {
                        return sequence.SequenceLength == 4 && sequence.NumOfFreeEdges() >= 1;
                    }
                }, 1);

        if (!forOpponent)
        {
            res.Cells.addAll(resultSet.keySet());
        }
        else
        {
            for (BoardCell key : resultSet.keySet())
            {
                for (Sequence sqc : resultSet.get(key))
                {
                    // For the opponent only the three gives blocking cells: the key and each cell
                    // in the three's Edges, kept once each and only if in availablePositions; the
                    // four's sequences are skipped.
                    if (sqc.SequenceLength == 3) {
                        if (!res.Cells.contains(key) && availablePositions.contains(key))
                            res.Cells.add(key);
                        for (BoardCell cell : sqc.Edges) {
                            if (!res.Cells.contains(cell) && availablePositions.contains(cell))
                                res.Cells.add(cell);
                        }
                    }
                }
            }
        }

        return res;
    }




    //************************  HELPERS *************************//
    /*******************************************************************
     * GET POTENTIAL SEQUENCES
     ********************************************************************/
    protected HashMap<BoardCell, ArrayList<Sequence>> GetPotentialSequences(GameBoard gameBoard, ArrayList<BoardCell> candidates, ITicTacToe.CellType currentPlayer)
    {
        // For each candidate, the player's stone is placed, the sequences through it are read, and
        // it is removed again before the next cell, otherwise later cells would be analysed with
        // earlier stones still on the board. Only cells with at least one sequence get a key, so a
        // missing key means none.
        HashMap<BoardCell, ArrayList<Sequence>> res = new  HashMap<>();
        SequenceAnalyzer analyzer = new SequenceAnalyzer(gameBoard);

        //check each cell independently
        for (BoardCell cell : candidates) {
            //perform possible move
            gameBoard.SetMove(cell, currentPlayer);

            //get all sequneces that have that cell
            ArrayList<Sequence> seqs = analyzer.GetSequencesOnCell(cell, currentPlayer);
            if (seqs.size() > 0)
                res.put(cell, seqs);

            //perform back off move
            gameBoard.ClearLastCellWithoutValidation(cell);
        }
        return res;
    }

    /**
     * Builds the same map as GetPotentialSequences, but only candidates on the row, column or
     * either diagonal through the board's last move are recomputed, at any distance; other cells
     * reuse their entry from seqs. Example: last move (5,5): cell (7,3) has 5-7 == 3-5, so it is
     * recomputed; (6,8) matches no test and keeps its old entry.
     */
    protected HashMap<BoardCell, ArrayList<Sequence>> GetPotentialSequencesOptimized(GameBoard gameBoard, ArrayList<BoardCell> candidates, HashMap<BoardCell, ArrayList<Sequence>> seqs, ITicTacToe.CellType currentPlayer)
    {
        HashMap<BoardCell, ArrayList<Sequence>> res = new  HashMap<>();
        SequenceAnalyzer analyzer = new SequenceAnalyzer(gameBoard);
        ArrayList<Sequence> curSeqs;

        BoardCell lastMove = gameBoard.LastMove();
        //check each cell independently
        for (BoardCell cell : candidates) {
            //cell shares a line with the last move -> its sequences may have changed
            if (lastMove.x == cell.x || lastMove.y == cell.y || lastMove.x - cell.x == lastMove.y - cell.y ||
                    lastMove.x - cell.x == cell.y - lastMove.y)
            {
                //perform possible move
                gameBoard.SetMove(cell, currentPlayer);

                //get all sequneces that have that cell
                curSeqs = analyzer.GetSequencesOnCell(cell, currentPlayer);
                if (curSeqs.size() > 0)
                    res.put(cell, curSeqs);

                //perform back off move
                gameBoard.ClearLastCellWithoutValidation(cell);
            }
            else
            {
                curSeqs = seqs.get(cell);
                if (curSeqs != null)
                    res.put(cell, curSeqs);
            }
        }
        return res;
    }

    /**
     * Uniform pick with a new Random each call; choices must be non-empty, because nextInt(0)
     * throws IllegalArgumentException.
     */
    protected BoardCell GetRandomCell(ArrayList<BoardCell> choices)
    {
        Random rand = new Random();
        int  n = rand.nextInt(choices.size());
        return choices.get(n);
    }

    /**
     * Ties between equally ranked cells are broken by the same uniform random pick.
     */
    protected BoardCell ChooseBetweenEqualCells(ArrayList<BoardCell> cells)
    {
        return GetRandomCell(cells);
    }

    /*******************************************************************
     * REDUCE NUMBER OF CHOICES BASED ON NUMBER OF NEIGHBOURS
     ********************************************************************/
    protected ArrayList<BoardCell> ReduceBasedOnMostNeighborsCount(final TicTacToeComp comp, ArrayList<BoardCell> cells, ITicTacToe.CellType player, int upTil)
    {
        // A list already within upTil is returned as the same list object. Otherwise cells are
        // bucketed by the neighbour count GetNeighborsOfType reports for the given player and read
        // from count 8 down to 0, keeping input order within a bucket, until upTil are taken.
        // Example: upTil 2, counts A=3, B=1, C=3 give [A, C].
        if (cells.size() <= upTil)
            return cells;

        ArrayList<BoardCell> res = new ArrayList<>();
        SparseArray<ArrayList<BoardCell>> dict = new SparseArray<>();
        int neighbourCount;

        //Loop through cells and sort by neighbourCount
        for (BoardCell cell : cells)
        {
            neighbourCount = comp.GetNeighborsOfType(cell.x, cell.y, player).size();
            if (dict.get(neighbourCount, null) == null)
            {
                ArrayList<BoardCell> c = new ArrayList<>();
                c.add(cell);
                dict.put(neighbourCount, c);
            }
            else
                dict.get(neighbourCount).add(cell);
        }
        //Select cells from higher neighbour count
        int count = 0;
        // Only counts 0 to 8 are read; a cell with any other count is never selected.
        for (int i=8; i >= 0; i--)
        {
            ArrayList<BoardCell> c = dict.get(i, null);
            if (c != null)
            {
                for (BoardCell cell : c)
                {
                    res.add(cell);
                    count++;
                    if (count == upTil)
                        return res;
                }
            }
        }

        return res;
    }

}
