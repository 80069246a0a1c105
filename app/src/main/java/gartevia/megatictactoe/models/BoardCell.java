/*
 * Value type for a board coordinate. Equality, hashing and ordering all use x and y only, so cells
 * work as keys in hash and sorted collections.
 */
package gartevia.megatictactoe.models;

public class BoardCell implements Comparable<BoardCell> {
    public int x;
    public int y;

    public BoardCell() {

    }

    public BoardCell(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Copies the two coordinates, so later changes to the argument do not affect this cell.
     */
    public void setPair(BoardCell boardCell) {
        this.x = boardCell.x;
        this.y = boardCell.y;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int ret = 1;
        ret = prime * ret + x;
        ret = prime * ret + y;
        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        BoardCell other = (BoardCell) obj;
        if (x != other.x)
            return false;
        if (y != other.y)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return x + "," + y;
    }

    /**
     * Sorts row-major, by y and then by x: (5,1) comes before (0,2), and (0,2) comes before (3,2).
     */
    @Override
    public int compareTo(BoardCell boardCell) {
        int y_comp_result = Integer.valueOf(y).compareTo(Integer.valueOf(boardCell.y));
        if (y_comp_result == 0) {
            return Integer.valueOf(x).compareTo(Integer.valueOf(boardCell.x));
        }
        return y_comp_result;
    }

}
