/*
 * Creates, opens, checks and clears the SQLite database behind AppDatabase, which holds users,
 * their online statistics and their leaderboard scores. createOpenHelper hands a RoomOpenHelper a
 * delegate that builds the schema for a new file, drops it for recreation, turns on foreign keys
 * at every open, and compares the live tables with the expected schema after migrations.
 * clearAllTables empties the same three tables in one transaction, and the invalidation tracker
 * watches them. userDao lazily builds one UserDao_Impl that all callers share.
 */
package gartevia.megatictactoe.models;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Schema, validation and table list must all match the entities in AppDatabase. Changing any
 * entity means updating the CREATE statements, validateMigration and the version and identity hash
 * together.
 */
@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so the double-checked lazy init in userDao() publishes a fully built instance.
   */
  private volatile UserDao _userDao;

  /**
   * The helper returned here is what getOpenHelper later gives clearAllTables; the delegate's
   * methods run only when that helper opens or creates the file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate's version must equal the @Database version, and the trailing hash must equal
    // the one written into room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      // Runs only for a new database file. Tables are created parent first, so users exists before
      // the two tables whose foreign keys reference it.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Of the data columns only userType is NOT NULL; the unique id, both names and the picture
        // may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userType` INTEGER NOT NULL, `userUniqueId` TEXT, `firstName` TEXT, `lastName` TEXT, `picture` BLOB)");
        // ON DELETE CASCADE removes a user's statistics and scores with the user, but only while
        // foreign_keys is enabled in onOpen.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_online_statistics` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userRowId` INTEGER NOT NULL, `onlineGames` INTEGER NOT NULL, `onlineWins` INTEGER NOT NULL, `eloRating` REAL NOT NULL, `eloMaxReachedRating` REAL NOT NULL, `onlineGamesDelta` INTEGER NOT NULL, `onlineWinsDelta` INTEGER NOT NULL, `eloRatingDelta` REAL NOT NULL, FOREIGN KEY(`userRowId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique index, so there is at most one statistics row per user.
        _db.execSQL("CREATE UNIQUE INDEX `index_user_online_statistics_userRowId` ON `user_online_statistics` (`userRowId`)");
        // serverScoreId and scoreDate are nullable TEXT, while highscore, leaderboardTable and
        // scoreRank are required integers.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_leaderboard_scores` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userRowId` INTEGER NOT NULL, `serverScoreId` TEXT, `highscore` INTEGER NOT NULL, `leaderboardTable` INTEGER NOT NULL, `scoreRank` INTEGER NOT NULL, `scoreDate` TEXT, FOREIGN KEY(`userRowId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Unique on the user and the leaderboard table, so each user holds one score row per table.
        _db.execSQL("CREATE UNIQUE INDEX `index_user_leaderboard_scores_userRowId_leaderboardTable` ON `user_leaderboard_scores` (`userRowId`, `leaderboardTable`)");
        // The id is the primary key and always 42, so INSERT OR REPLACE below overwrites the
        // single row instead of adding another.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The hash stored here is compared with the one passed to RoomOpenHelper to detect schema
        // mismatches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"b48be96db96de2086a5416ab153eaa77\")");
      }

      // Drops the three entity tables, whose indexes go with them; room_master_table is left in
      // place.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `user_online_statistics`");
        _db.execSQL("DROP TABLE IF EXISTS `user_leaderboard_scores`");
      }

      // Runs once, when the file is first created, and forwards to each callback registered on the
      // database builder in registration order.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callback was registered, so the loop is skipped.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, whether the file was just created, migrated or already current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle on the RoomDatabase before anything else uses it.
        mDatabase = _db;
        // SQLite starts each connection with enforcement off, which is why this runs on every open
        // and not once at creation.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // The tracker is set up on this connection before the builder's callbacks get the
        // database.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs after migrations. Each table's expected columns, foreign keys and indices are
      // compared with what TableInfo.read finds in the file, and the first mismatch throws with
      // both descriptions. For example, if MIGRATION_1_2 had left the old leaderboardTable-only
      // index, the index set for user_leaderboard_scores would differ and opening would fail.
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(6);
        // The last argument is the primary key position: 1 for id, 0 for non-key columns.
        _columnsUsers.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        // The third argument is the NOT NULL flag: userType is required, and the text and blob
        // columns below accept null, as in the CREATE statement.
        _columnsUsers.put("userType", new TableInfo.Column("userType", "INTEGER", true, 0));
        _columnsUsers.put("userUniqueId", new TableInfo.Column("userUniqueId", "TEXT", false, 0));
        _columnsUsers.put("firstName", new TableInfo.Column("firstName", "TEXT", false, 0));
        _columnsUsers.put("lastName", new TableInfo.Column("lastName", "TEXT", false, 0));
        _columnsUsers.put("picture", new TableInfo.Column("picture", "BLOB", false, 0));
        // users declares no foreign keys or indices, so an index added to users in the file alone
        // would make the check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        // The comparison covers columns, foreign keys and indices together, so a matching column
        // set alone is not enough.
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(gartevia.megatictactoe.models.MegaTicTacToeUser).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        final HashMap<String, TableInfo.Column> _columnsUserOnlineStatistics = new HashMap<String, TableInfo.Column>(9);
        _columnsUserOnlineStatistics.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserOnlineStatistics.put("userRowId", new TableInfo.Column("userRowId", "INTEGER", true, 0));
        _columnsUserOnlineStatistics.put("onlineGames", new TableInfo.Column("onlineGames", "INTEGER", true, 0));
        _columnsUserOnlineStatistics.put("onlineWins", new TableInfo.Column("onlineWins", "INTEGER", true, 0));
        _columnsUserOnlineStatistics.put("eloRating", new TableInfo.Column("eloRating", "REAL", true, 0));
        _columnsUserOnlineStatistics.put("eloMaxReachedRating", new TableInfo.Column("eloMaxReachedRating", "REAL", true, 0));
        _columnsUserOnlineStatistics.put("onlineGamesDelta", new TableInfo.Column("onlineGamesDelta", "INTEGER", true, 0));
        _columnsUserOnlineStatistics.put("onlineWinsDelta", new TableInfo.Column("onlineWinsDelta", "INTEGER", true, 0));
        _columnsUserOnlineStatistics.put("eloRatingDelta", new TableInfo.Column("eloRatingDelta", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserOnlineStatistics = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments: referenced table, ON DELETE, ON UPDATE, local columns, referenced columns.
        _foreignKeysUserOnlineStatistics.add(new TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",Arrays.asList("userRowId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserOnlineStatistics = new HashSet<TableInfo.Index>(1);
        // The true argument marks the index unique, matching CREATE UNIQUE INDEX for this table.
        _indicesUserOnlineStatistics.add(new TableInfo.Index("index_user_online_statistics_userRowId", true, Arrays.asList("userRowId")));
        final TableInfo _infoUserOnlineStatistics = new TableInfo("user_online_statistics", _columnsUserOnlineStatistics, _foreignKeysUserOnlineStatistics, _indicesUserOnlineStatistics);
        final TableInfo _existingUserOnlineStatistics = TableInfo.read(_db, "user_online_statistics");
        if (! _infoUserOnlineStatistics.equals(_existingUserOnlineStatistics)) {
          throw new IllegalStateException("Migration didn't properly handle user_online_statistics(gartevia.megatictactoe.models.UserOnlineStatistics).\n"
                  + " Expected:\n" + _infoUserOnlineStatistics + "\n"
                  + " Found:\n" + _existingUserOnlineStatistics);
        }
        final HashMap<String, TableInfo.Column> _columnsUserLeaderboardScores = new HashMap<String, TableInfo.Column>(7);
        _columnsUserLeaderboardScores.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsUserLeaderboardScores.put("userRowId", new TableInfo.Column("userRowId", "INTEGER", true, 0));
        _columnsUserLeaderboardScores.put("serverScoreId", new TableInfo.Column("serverScoreId", "TEXT", false, 0));
        _columnsUserLeaderboardScores.put("highscore", new TableInfo.Column("highscore", "INTEGER", true, 0));
        _columnsUserLeaderboardScores.put("leaderboardTable", new TableInfo.Column("leaderboardTable", "INTEGER", true, 0));
        _columnsUserLeaderboardScores.put("scoreRank", new TableInfo.Column("scoreRank", "INTEGER", true, 0));
        _columnsUserLeaderboardScores.put("scoreDate", new TableInfo.Column("scoreDate", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLeaderboardScores = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysUserLeaderboardScores.add(new TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",Arrays.asList("userRowId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesUserLeaderboardScores = new HashSet<TableInfo.Index>(1);
        // The column list is ordered: userRowId then leaderboardTable, the same order used in the
        // CREATE statement and in MIGRATION_1_2.
        _indicesUserLeaderboardScores.add(new TableInfo.Index("index_user_leaderboard_scores_userRowId_leaderboardTable", true, Arrays.asList("userRowId", "leaderboardTable")));
        final TableInfo _infoUserLeaderboardScores = new TableInfo("user_leaderboard_scores", _columnsUserLeaderboardScores, _foreignKeysUserLeaderboardScores, _indicesUserLeaderboardScores);
        final TableInfo _existingUserLeaderboardScores = TableInfo.read(_db, "user_leaderboard_scores");
        if (! _infoUserLeaderboardScores.equals(_existingUserLeaderboardScores)) {
          throw new IllegalStateException("Migration didn't properly handle user_leaderboard_scores(gartevia.megatictactoe.models.UserLeaderboardScore).\n"
                  + " Expected:\n" + _infoUserLeaderboardScores + "\n"
                  + " Found:\n" + _existingUserLeaderboardScores);
        }
      }
    }, "b48be96db96de2086a5416ab153eaa77");
    // The RoomOpenHelper callback is what routes the helper's create, upgrade and open events to
    // the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the configuration, so the database builder decides which SQLite
    // helper implementation is used.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Deletes every row but keeps the schema. assertNotMainThread throws when this is called on the
   * main thread.
   */
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The child tables are emptied before users, so clearing statistics and scores does not
      // depend on the cascade.
      _db.execSQL("DELETE FROM `user_online_statistics`");
      _db.execSQL("DELETE FROM `user_leaderboard_scores`");
      _db.execSQL("DELETE FROM `users`");
      // Without this mark, endTransaction in the finally block rolls back all three deletes.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The log checkpoint and the VACUUM run in finally, so they happen even when a delete
      // throws.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Must list every table so that observers are invalidated when any of them changes.
    return new InvalidationTracker(this, "users","user_online_statistics","user_leaderboard_scores");
  }

  /**
   * Once the field is set, calls return it without locking. Otherwise the synchronized block
   * checks again, so two racing threads still build only one UserDao_Impl.
   */
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
