package gartevia.megatictactoe.models;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.migration.Migration;

/**
 * Version 2 must match the version passed to RoomOpenHelper.Delegate in AppDatabase_Impl.
 */
@Database(entities = {MegaTicTacToeUser.class, UserOnlineStatistics.class, UserLeaderboardScore.class }, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();

    /**
     * Version 2 makes the scores' unique index one per user and leaderboard table.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP INDEX `index_user_leaderboard_scores_leaderboardTable`");
            database.execSQL("CREATE UNIQUE INDEX `index_user_leaderboard_scores_userRowId_leaderboardTable` ON `user_leaderboard_scores` (`userRowId`, `leaderboardTable`)");
        }
    };
}
