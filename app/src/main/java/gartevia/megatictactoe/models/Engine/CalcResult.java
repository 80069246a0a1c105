/*
 * Pairs a board cell with an integer rank, with ranks 0 to 5 as named constants.
 */
package gartevia.megatictactoe.models.Engine;

import gartevia.megatictactoe.models.BoardCell;

public class CalcResult {
    private static int WorseRank = 20;
    public static int Rank0 = 0;
    public static int Rank1 = 1;
    public static int Rank2 = 2;
    public static int Rank3 = 3;
    public static int Rank4 = 4;
    public static int Rank5 = 5;


    public BoardCell Cell;
    public int Rank;

    public CalcResult(BoardCell cell, int rank) {
        Cell = cell;
        Rank = rank;
    }

    /**
     * Mirrors a rank around the private value 20, so rank 3 maps to 17 and 17 back to 3.
     */
    public static int OppositeRank(int rank) {
        return WorseRank - rank;
    }
}
