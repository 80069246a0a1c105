/*
 * Finds lines of one cell type through a given cell in all four directions, both unbroken runs and
 * runs bridged by a single empty cell. Each line is wrapped in a Sequence through SequenceFactory.
 * The instance methods read the GameBoard passed to the constructor. The two static
 * SearchSequences overloads filter a precomputed map from cells to their sequences with
 * caller-supplied conditions and stop after a set number of matches.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;
import gartevia.megatictactoe.models.ITicTacToe.CellType;

import java.util.ArrayList;
import java.util.HashMap;

public class SequenceAnalyzer {

    private GameBoard gameBoard;


    /**
     * Joins the results for horizontal, vertical and both diagonals; a cell not holding type
     * yields an empty list.
     */
    public ArrayList<Sequence> GetSequencesOnCell(BoardCell cell, CellType type)
    {
        ArrayList<Sequence> sequences = new ArrayList<Sequence>();

        sequences.addAll(GetSqeunceOnCellUsingDirectionMultiplier(cell,type, Sequence.SequenceDirection.Horizontal,HorizontalSequence.sideAMultiplier,HorizontalSequence.sideBMultiplier ));
        sequences.addAll(GetSqeunceOnCellUsingDirectionMultiplier(cell,type, Sequence.SequenceDirection.Vertical,VerticalSequence.sideAMultiplier,VerticalSequence.sideBMultiplier ));
        sequences.addAll(GetSqeunceOnCellUsingDirectionMultiplier(cell,type, Sequence.SequenceDirection.DiagonalTop,DiagonalTopSequence.sideAMultiplier,DiagonalTopSequence.sideBMultiplier ));
        sequences.addAll(GetSqeunceOnCellUsingDirectionMultiplier(cell,type, Sequence.SequenceDirection.DiagonalBottom,DiagonalBottomSequence.sideAMultiplier,DiagonalBottomSequence.sideBMultiplier ));

        return sequences;
    }


    /**
     * Walks both sides collecting adjacent cells of cellType, and a run of three or more becomes a
     * solid sequence. Then, on each side, if the cell one past the run is on the board and Empty,
     * the run beyond that gap is collected, and a non-empty run with a combined total above two
     * becomes a gapped sequence. For row X X _ X with cell (0,0): side A hits the border, side B
     * adds (0,1), so there is no solid sequence. (0,2) is empty and (0,3) matches, giving a
     * three-cell gapped sequence.
     */
    protected ArrayList<Sequence> GetSqeunceOnCellUsingDirectionMultiplier(BoardCell cell, CellType cellType, Sequence.SequenceDirection direction, int[] sideAMultiplier, int[] sideBMultiplier)
    {
        ArrayList<Sequence> sequences = new ArrayList<Sequence>();

        if(gameBoard.GetCellWithoutValidation(cell.x, cell.y) != cellType)
            return sequences;

        ArrayList<BoardCell> cells = new ArrayList<BoardCell>();
        cells.add(cell);


        int sideASteps = IterateCells(cell.x, cell.y, sideAMultiplier, cellType, cells);
        int sideBSteps = IterateCells(cell.x, cell.y, sideBMultiplier, cellType, cells);

        if(cells.size() > 2)
        {
            sequences.add(SequenceFactory.GetSequence(gameBoard, cells, direction, cellType, false));
        }

        // steps counts the matching cells on that side, so steps + 1 is the offset of the first
        // non-matching cell.
        int emptyIndexA = sideASteps + 1;
        int emptyIndexB = sideBSteps + 1;

        if(gameBoard.IsValidIndex(cell.x + emptyIndexA * sideAMultiplier[0], cell.y + emptyIndexA * sideAMultiplier[1]))
        {
            if(gameBoard.GetCellWithoutValidation(cell.x + emptyIndexA * sideAMultiplier[0], cell.y + emptyIndexA * sideAMultiplier[1]) == CellType.Empty)
            {
                ArrayList<BoardCell> cellsA = new ArrayList<BoardCell>();
                int stepsA = IterateCells(cell.x + emptyIndexA * sideAMultiplier[0],cell.y + emptyIndexA * sideAMultiplier[1],sideAMultiplier,cellType,cellsA);

                if(stepsA > 0 && cells.size() + cellsA.size() > 2)
                {
                    // The gapped list holds both runs but not the empty cell, and the Sequence
                    // constructor sorts them.
                    cellsA.addAll(cells);
                    sequences.add(SequenceFactory.GetSequence(gameBoard, cellsA, direction, cellType, true));
                }
            }
        }

        if(gameBoard.IsValidIndex(cell.x + emptyIndexB * sideBMultiplier[0], cell.y + emptyIndexB * sideBMultiplier[1]))
        {
            if(gameBoard.GetCellWithoutValidation(cell.x + emptyIndexB * sideBMultiplier[0], cell.y + emptyIndexB * sideBMultiplier[1]) == CellType.Empty)
            {
                ArrayList<BoardCell> cellsB = new ArrayList<BoardCell>();
                int stepsB = IterateCells(cell.x + emptyIndexB * sideBMultiplier[0],cell.y + emptyIndexB * sideBMultiplier[1],sideBMultiplier,cellType,cellsB);

                if(stepsB > 0 && cells.size() + cellsB.size() > 2)
                {
                    cellsB.addAll(cells);
                    sequences.add(SequenceFactory.GetSequence(gameBoard, cellsB, direction, cellType, true));
                }
            }

        }

        return sequences;
    }


    /**
     * Starts one step away from (x, y) and never adds the start itself. It appends matching cells
     * until a mismatch, or until the index leaves the array, which throws and ends the loop.
     * Returns how many cells this call appended.
     */
    protected int IterateCells(int x, int y, int[] multiplier, CellType cellType, ArrayList<BoardCell> listToAdd)
    {
        int steps = 0;

        while (true)
        {
            steps++;

            int xmul = x + steps * multiplier[0];
            int ymul = y + steps * multiplier[1];

            try {
                if (gameBoard.matrix[xmul][ymul] == cellType) {
                    listToAdd.add(gameBoard.boardCells[xmul][ymul]);
                } else {
                    break;
                }
            } catch (IndexOutOfBoundsException ex) {
                break;
            }
        }

        return steps - 1;
    }


    /**
     * Keeps the first matching sequence for each cell but counts every match, including later ones
     * on the same cell, and returns once searchingRange + 1 matches are counted, so 0 stops at the
     * first. A negative range never reaches -1, so the whole map is scanned. HashMap iteration
     * order decides which cells are seen before an early stop.
     */
    public static HashMap<BoardCell,Sequence> SearchSequences(HashMap<BoardCell,ArrayList<Sequence>> cellsWithSequencesMap,SequenceCondition condition, int searchingRange)
    {
        int newSearchingRange = searchingRange;
        HashMap<BoardCell,Sequence> chosenCellsAndSequence = new HashMap<BoardCell, Sequence>();

        for(BoardCell key : cellsWithSequencesMap.keySet())
        {
            ArrayList<Sequence> sequences = cellsWithSequencesMap.get(key);

            for(Sequence sequence : sequences)
            {
                if(condition.CheckCondition(sequence))
                {
                    if(!chosenCellsAndSequence.containsKey(key))
                    {
                        chosenCellsAndSequence.put(key, sequence);
                    }

                    newSearchingRange--;

                    if(newSearchingRange == -1)
                    {
                        return chosenCellsAndSequence;
                    }
                }
            }
        }

        return chosenCellsAndSequence;
    }


    /**
     * Pairs every sequence passing conditionA with each sequence of another direction passing
     * conditionB. The first pair for each cell is kept as [A, B], and every pair counts toward the
     * same searchingRange + 1 stop. A pair can count twice, once in each order, when both
     * sequences pass both conditions.
     */
    public static HashMap<BoardCell,ArrayList<Sequence>> SearchSequences(HashMap<BoardCell,ArrayList<Sequence>> cellsWithSequencesMap, SequenceCondition conditionA, SequenceCondition conditionB, int searchingRange)
    {
        int newSearchingRange = searchingRange;
        HashMap<BoardCell,ArrayList<Sequence>> chosenCellsAndSequence = new HashMap<BoardCell,ArrayList<Sequence>>();

        for(BoardCell key : cellsWithSequencesMap.keySet())
        {
            ArrayList<Sequence> sequences = cellsWithSequencesMap.get(key);

            for(Sequence sequenceA : sequences)
            {
                if(conditionA.CheckCondition(sequenceA))
                {
                    for(Sequence sequenceB : sequences)
                    {
                        if(sequenceB.Direction() != sequenceA.Direction())
                        {
                            if(conditionB.CheckCondition(sequenceB))
                            {
                                if (!chosenCellsAndSequence.containsKey(key)) {
                                    ArrayList<Sequence> newArray = new ArrayList<Sequence>();
                                    newArray.add(sequenceA);
                                    newArray.add(sequenceB);
                                    chosenCellsAndSequence.put(key, newArray);
                                }

                                newSearchingRange--;
                                if(newSearchingRange == -1)
                                {
                                    return chosenCellsAndSequence;
                                }
                            }
                        }
                    }
                }
            }
        }

        return chosenCellsAndSequence;
    }


    public SequenceAnalyzer(GameBoard board)
    {
        gameBoard = board;
    }
}
