/*
 * Supplies one shared loader whose getDatabase opens the app's Room database file, applying the
 * version 1 to 2 migration and dropping and recreating the tables when no migration path exists.
 */
package gartevia.megatictactoe.models.Engine;

import android.arch.persistence.room.Room;
import android.content.Context;

import gartevia.megatictactoe.models.AppDatabase;

public class AppDatabaseLoader {


    private static AppDatabaseLoader mAppDatabaseLoader;

    /**
     * Creates the loader on the first call; each later call returns that same stored instance.
     */
    public static AppDatabaseLoader getInstance() {
        if (mAppDatabaseLoader == null) {
            mAppDatabaseLoader = new AppDatabaseLoader();
        }

        return mAppDatabaseLoader;
    }

    /**
     * Builds a new database instance on every call. The application context keeps an activity from
     * being held.
     */
    public AppDatabase getDatabase(Context context) {
        return Room.databaseBuilder(context.getApplicationContext(),
                AppDatabase.class,
                "mega-tic-tac-toe-online-database.db")
                .addMigrations(AppDatabase.MIGRATION_1_2)
                .fallbackToDestructiveMigration().build();
    }

}
