package gartevia.megatictactoe.models;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

/**
 * Version 1 must match the version passed to RoomOpenHelper.Delegate in AppDatabase_Impl.
 */
@Database(entities = {MegaTicTacToeUser.class, UserOnlineStatistics.class, UserLeaderboardScore.class }, version = 1)
public abstract class AppDatabase extends RoomDatabase {
    public abstract UserDao userDao();
}
