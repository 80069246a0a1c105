/*
 * Maps computer difficulty levels and the online-wins counter to leaderboard tables. It turns each
 * table into a display title from string resources and into a game name from GlobalContext, and it
 * packs a game's move history into a short letter string. All helpers are static and keep no
 * state. Unknown inputs give null rather than throwing, apart from a null table, which the switch
 * statements reject.
 */
package gartevia.megatictactoe.models;

import android.content.Context;

import gartevia.megatictactoe.R;
import gartevia.megatictactoe.UI.AppWrap.GlobalContext;

import com.shephertz.app42.paas.sdk.android.game.ScoreBoardService;

/**
 * Manage all leaderboard data and methods
 */
public class LeaderboardManager {

    private ScoreBoardService scoreBoardService;

    /**
     * Numbers 0 to 4 follow the TicTacToeComp.Level values Easy to Master, and 5 is the online
     * wins board. fromInt must stay in step with these numbers.
     */
    public enum LeaderboardTable {
        EASY_LEVEL(0),
        MEDIUM_LEVEL(1),
        HARD_LEVEL(2),
        EXPERT_LEVEL(3),
        MASTER_LEVEL(4),
        ONLINE_WINS(5);

        private int mValue;

        private LeaderboardTable(int value) {
            mValue = value;
        }

        public int getValue() {
            return mValue;
        }

        /**
         * Out-of-range values, such as 6 or -1, return null instead of throwing.
         */
        public static LeaderboardTable fromInt(int value) {
            switch (value) {
                case 0:
                    return EASY_LEVEL;
                case 1:
                    return MEDIUM_LEVEL;
                case 2:
                    return HARD_LEVEL;
                case 3:
                    return EXPERT_LEVEL;
                case 4:
                    return MASTER_LEVEL;
                case 5:
                    return ONLINE_WINS;
                default:
                    return null;
            }
        }
    }

    /**
     * Compares with == against each level, so a null or unmatched level returns null.
     */
    public static LeaderboardTable getLeaderboardTableByLevel(TicTacToeComp.Level level) {
        if (level == TicTacToeComp.Level.Easy) {
            return LeaderboardTable.EASY_LEVEL;
        } else if (level == TicTacToeComp.Level.Medium) {
            return LeaderboardTable.MEDIUM_LEVEL;
        } else if (level == TicTacToeComp.Level.Hard) {
            return LeaderboardTable.HARD_LEVEL;
        } else if (level == TicTacToeComp.Level.Expert) {
            return LeaderboardTable.EXPERT_LEVEL;
        } else if (level == TicTacToeComp.Level.Master) {
            return LeaderboardTable.MASTER_LEVEL;
        } else {
            return null;
        }
    }

    /**
     * Switching on a null table throws NullPointerException before any case is reached, so callers
     * must pass a table.
     */
    public static String getLeaderboardTitle(Context context, LeaderboardTable table) {
        switch (table) {
            case EASY_LEVEL:
                return context.getString(R.string.DifficultyEasyLabel);
            case MEDIUM_LEVEL:
                return context.getString(R.string.DifficultyMediumLabel);
            case HARD_LEVEL:
                return context.getString(R.string.DifficultyHardLabel);
            case EXPERT_LEVEL:
                return context.getString(R.string.DifficultyExpertLabel);
            case MASTER_LEVEL:
                return context.getString(R.string.DifficultyMasterLabel);
            case ONLINE_WINS:
                return context.getString(R.string.OnlineLabel);
            default:
                return null;
        }
    }

    /**
     * Same mapping as getLeaderboardTitle, but to game names held in GlobalContext rather than to
     * localized labels.
     */
    public static String getLeaderboardTableName(LeaderboardTable table) {
        switch (table) {
            case EASY_LEVEL:
                return GlobalContext.EasyLevelGameName;
            case MEDIUM_LEVEL:
                return GlobalContext.MediumLevelGameName;
            case HARD_LEVEL:
                return GlobalContext.HardLevelGameName;
            case EXPERT_LEVEL:
                return GlobalContext.ExpertLevelGameName;
            case MASTER_LEVEL:
                return GlobalContext.MasterLevelGameName;
            case ONLINE_WINS:
                return GlobalContext.OnlineWinsCountGameName;
            default:
                return null;
        }
    }

    /**
     * Encodes every move in history order as two characters, column x and then row y. A game of n
     * moves yields 2n characters, and an empty history yields an empty string.
     */
    public static String ConvertMovesToShortStr(TicTacToeComp game)
    {
        StringBuilder sb = new StringBuilder();
        for (BoardCell cell : game.GetMovesHistory()){
            int cellX = cell.x;
            int cellY = cell.y;
            String cell_X = "";
            String cell_Y = "";
            // Small coordinates count up from 'A' (65), so x = 3 gives 'D' and the move (3,10)
            // appends "DK". Coordinates above 26 use base 97 instead.
            if (cellX <= 26) {
                cell_X = String.valueOf((char)(65 + cellX));
            }
            else{
                cell_X = String.valueOf((char)(97 + cellX));
            }

            if (cellY <= 26) {
                cell_Y = String.valueOf((char)(65 + cellY));
            }
            else{
                cell_Y = String.valueOf((char)(97 + cellY));
            }

            sb.append(cell_X + cell_Y);
        }
        return sb.toString();
    }
}
