/*
 * Stores three kinds of records in a Room SQLite database and reads them back: users, each user's
 * online statistics, and each user's leaderboard scores. The constructor builds one statement
 * adapter for each insert, delete or update. Each adapter pairs an SQL string with a bind method
 * that copies entity fields into numbered placeholders. Every write method, including the
 * inherited compound ones, runs its adapter call inside a transaction on the shared database.
 * Reads come in two forms: blocking lookups that map the first cursor row to an entity or null,
 * and LiveData versions that rerun the same query whenever the invalidation tracker reports a
 * change to the queried table.
 */
package gartevia.megatictactoe.models;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.database.Cursor;
import android.support.annotation.NonNull;

import java.util.Set;

/**
 * Extends UserDao, so the compound operations it inherits are wrapped below in this class's
 * transactions instead of being reimplemented.
 */
@SuppressWarnings("unchecked")
public class UserDao_Impl extends UserDao {
  /**
   * Every adapter and query goes through this one database, so a transaction begun on it also
   * covers adapter calls made while it is open.
   */
  private final RoomDatabase __db;

  /**
   * Each adapter is created once in the constructor and reused on every call to the matching
   * method.
   */
  private final EntityInsertionAdapter __insertionAdapterOfMegaTicTacToeUser;

  private final EntityInsertionAdapter __insertionAdapterOfUserOnlineStatistics;

  private final EntityInsertionAdapter __insertionAdapterOfUserLeaderboardScore;

  /**
   * The deletion adapters match only on id, so every other field of the entity passed in is
   * ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfMegaTicTacToeUser;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfUserLeaderboardScore;

  /**
   * The update adapters rewrite every column of the row whose id equals the entity's id.
   */
  private final EntityDeletionOrUpdateAdapter __updateAdapterOfMegaTicTacToeUser;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserOnlineStatistics;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfUserLeaderboardScore;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMegaTicTacToeUser = new EntityInsertionAdapter<MegaTicTacToeUser>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) binds NULL instead of an id of 0, which lets SQLite assign a new key; a
        // nonzero id is kept, and OR REPLACE then overwrites the existing row with that id. For
        // example, id 0 adds a new row, while id 5 replaces row 5.
        return "INSERT OR REPLACE INTO `users`(`id`,`userType`,`userUniqueId`,`firstName`,`lastName`,`picture`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MegaTicTacToeUser value) {
        // Placeholder indices are 1-based and follow the column order in the SQL string, so any
        // column change must update both together.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userType);
        // Each nullable field is bound with an explicit bindNull, so a null in the entity is
        // stored as SQL NULL.
        if (value.userUniqueId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userUniqueId);
        }
        if (value.firstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastName);
        }
        if (value.picture == null) {
          stmt.bindNull(6);
        } else {
          // The picture byte array is stored as a blob.
          stmt.bindBlob(6, value.picture);
        }
      }
    };
    this.__insertionAdapterOfUserOnlineStatistics = new EntityInsertionAdapter<UserOnlineStatistics>(__db) {
      @Override
      public String createQuery() {
        // Uses the same nullif key rule as the users insert; the rating columns are bound as
        // doubles and the counts as longs.
        return "INSERT OR REPLACE INTO `user_online_statistics`(`id`,`userRowId`,`onlineGames`,`onlineWins`,`eloRating`,`eloMaxReachedRating`,`onlineGamesDelta`,`onlineWinsDelta`,`eloRatingDelta`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOnlineStatistics value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userRowId);
        stmt.bindLong(3, value.onlineGames);
        stmt.bindLong(4, value.onlineWins);
        stmt.bindDouble(5, value.eloRating);
        stmt.bindDouble(6, value.eloMaxReachedRating);
        stmt.bindLong(7, value.onlineGamesDelta);
        stmt.bindLong(8, value.onlineWinsDelta);
        stmt.bindDouble(9, value.eloRatingDelta);
      }
    };
    this.__insertionAdapterOfUserLeaderboardScore = new EntityInsertionAdapter<UserLeaderboardScore>(__db) {
      @Override
      public String createQuery() {
        // The key rule is the same; scoreDate is stored as text, exactly as the string the entity
        // holds.
        return "INSERT OR REPLACE INTO `user_leaderboard_scores`(`id`,`userRowId`,`serverScoreId`,`highscore`,`leaderboardTable`,`scoreRank`,`scoreDate`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLeaderboardScore value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userRowId);
        if (value.serverScoreId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.serverScoreId);
        }
        stmt.bindLong(4, value.highscore);
        stmt.bindLong(5, value.leaderboardTable);
        stmt.bindLong(6, value.scoreRank);
        if (value.scoreDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scoreDate);
        }
      }
    };
    this.__deletionAdapterOfMegaTicTacToeUser = new EntityDeletionOrUpdateAdapter<MegaTicTacToeUser>(__db) {
      @Override
      public String createQuery() {
        // If no row has the entity's id, this deletes nothing and raises no error.
        return "DELETE FROM `users` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MegaTicTacToeUser value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfUserLeaderboardScore = new EntityDeletionOrUpdateAdapter<UserLeaderboardScore>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `user_leaderboard_scores` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLeaderboardScore value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__updateAdapterOfMegaTicTacToeUser = new EntityDeletionOrUpdateAdapter<MegaTicTacToeUser>(__db) {
      @Override
      public String createQuery() {
        // The id is bound twice, as the new value and in WHERE, so the row keeps its key. OR ABORT
        // stops this statement if it breaks a constraint.
        return "UPDATE OR ABORT `users` SET `id` = ?,`userType` = ?,`userUniqueId` = ?,`firstName` = ?,`lastName` = ?,`picture` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MegaTicTacToeUser value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userType);
        if (value.userUniqueId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.userUniqueId);
        }
        if (value.firstName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.firstName);
        }
        if (value.lastName == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.lastName);
        }
        if (value.picture == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindBlob(6, value.picture);
        }
        // This is the WHERE match. For an entity with id 7, placeholders 1 and 7 both receive 7.
        stmt.bindLong(7, value.id);
      }
    };
    this.__updateAdapterOfUserOnlineStatistics = new EntityDeletionOrUpdateAdapter<UserOnlineStatistics>(__db) {
      @Override
      public String createQuery() {
        // Ten placeholders: nine for the SET columns in order, then the id again for WHERE.
        return "UPDATE OR ABORT `user_online_statistics` SET `id` = ?,`userRowId` = ?,`onlineGames` = ?,`onlineWins` = ?,`eloRating` = ?,`eloMaxReachedRating` = ?,`onlineGamesDelta` = ?,`onlineWinsDelta` = ?,`eloRatingDelta` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserOnlineStatistics value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userRowId);
        stmt.bindLong(3, value.onlineGames);
        stmt.bindLong(4, value.onlineWins);
        stmt.bindDouble(5, value.eloRating);
        stmt.bindDouble(6, value.eloMaxReachedRating);
        stmt.bindLong(7, value.onlineGamesDelta);
        stmt.bindLong(8, value.onlineWinsDelta);
        stmt.bindDouble(9, value.eloRatingDelta);
        // Matches the row by the same id that was written to placeholder 1.
        stmt.bindLong(10, value.id);
      }
    };
    this.__updateAdapterOfUserLeaderboardScore = new EntityDeletionOrUpdateAdapter<UserLeaderboardScore>(__db) {
      @Override
      public String createQuery() {
        // Eight placeholders: seven SET columns, then the id for WHERE.
        return "UPDATE OR ABORT `user_leaderboard_scores` SET `id` = ?,`userRowId` = ?,`serverScoreId` = ?,`highscore` = ?,`leaderboardTable` = ?,`scoreRank` = ?,`scoreDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserLeaderboardScore value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.userRowId);
        if (value.serverScoreId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.serverScoreId);
        }
        stmt.bindLong(4, value.highscore);
        stmt.bindLong(5, value.leaderboardTable);
        stmt.bindLong(6, value.scoreRank);
        if (value.scoreDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.scoreDate);
        }
        // The WHERE id; an id with no row gives 0 affected rows.
        stmt.bindLong(8, value.id);
      }
    };
  }

  @Override
  public void insertUser(MegaTicTacToeUser user) {
    // Begin, write, mark successful, then end in finally. If the write throws,
    // setTransactionSuccessful is skipped and endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfMegaTicTacToeUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertOnlineStatistics(UserOnlineStatistics onlineStatistics) {
    // Follows the same transaction pattern as insertUser; a statistics row with id 0 gets a new
    // key.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserOnlineStatistics.insert(onlineStatistics);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertLeaderboardScore(UserLeaderboardScore score) {
    __db.beginTransaction();
    try {
      // insertAndReturnId gives the rowid of the inserted or replacing row. The return value is
      // computed before finally runs, so the commit happens before the caller receives it.
      long _result = __insertionAdapterOfUserLeaderboardScore.insertAndReturnId(score);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser(MegaTicTacToeUser user) {
    __db.beginTransaction();
    try {
      // handle reports how many rows were deleted, but this method discards the count.
      __deletionAdapterOfMegaTicTacToeUser.handle(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteLeaderboardScore(UserLeaderboardScore score) {
    __db.beginTransaction();
    try {
      // The count is 1 if a row with score.id existed and 0 otherwise.
      int _total = 0;
      _total += __deletionAdapterOfUserLeaderboardScore.handle(score);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateUsers(MegaTicTacToeUser users) {
    __db.beginTransaction();
    try {
      // Updates only the single row whose id matches the argument; with no match nothing changes
      // and nothing is thrown.
      __updateAdapterOfMegaTicTacToeUser.handle(users);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateOnlineStatistics(UserOnlineStatistics onlineStatistics) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // A return of 0 means no statistics row had that id.
      _total += __updateAdapterOfUserOnlineStatistics.handle(onlineStatistics);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateLeaderboardScore(UserLeaderboardScore score) {
    __db.beginTransaction();
    try {
      int _total = 0;
      // Returns the number of leaderboard rows rewritten, 0 or 1 because matching is by id.
      _total += __updateAdapterOfUserLeaderboardScore.handle(score);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertOnlineStatisticsDelta(MegaTicTacToeUser user, int onlineGamesDelta,
      int onlineWinsDelta, double eloRatingDelta) {
    __db.beginTransaction();
    try {
      // The inherited logic runs inside this transaction, so all the reads and writes it makes on
      // this database commit or roll back together. Write methods of this class that it calls open
      // nested transactions, which become permanent only when this outer one ends successfully.
      super.updateOrInsertOnlineStatisticsDelta(user,onlineGamesDelta,onlineWinsDelta,eloRatingDelta);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateOrInsertUserLeaderboardScore(UserLeaderboardScore leaderboardScore) {
    __db.beginTransaction();
    try {
      // Wraps the inherited update-or-insert so that its steps are applied as one unit.
      super.updateOrInsertUserLeaderboardScore(leaderboardScore);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteIfExist(MegaTicTacToeUser user, LeaderboardManager.LeaderboardTable withTable) {
    __db.beginTransaction();
    try {
      // Wraps the inherited conditional delete in a transaction, so its check and its delete are
      // not split by another write.
      super.deleteIfExist(user,withTable);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<MegaTicTacToeUser> loadCurrentUser() {
    // LIMIT 1 with no ORDER BY returns whichever row SQLite yields first when the table holds
    // several users.
    final String _sql = "SELECT * FROM users LIMIT 1";
    // The pooled query takes no arguments. It must outlive every recompute of the LiveData, so it
    // is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute off the main thread when it first becomes active, and again
    // after each invalidate.
    return new ComputableLiveData<MegaTicTacToeUser>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected MegaTicTacToeUser compute() {
        // The observer is created and registered on the first compute only; the null check stops
        // later recomputes from adding duplicates.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("users") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              // Any write to the users table marks the data stale, and the next compute re-queries
              // and emits a fresh value.
              invalidate();
            }
          };
          // A weak observer lets this LiveData be collected even while the tracker still lists it.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow fails at once if the table lacks a column, so a schema that does
          // not match these names fails here.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserType = _cursor.getColumnIndexOrThrow("userType");
          final int _cursorIndexOfUserUniqueId = _cursor.getColumnIndexOrThrow("userUniqueId");
          final int _cursorIndexOfFirstName = _cursor.getColumnIndexOrThrow("firstName");
          final int _cursorIndexOfLastName = _cursor.getColumnIndexOrThrow("lastName");
          final int _cursorIndexOfPicture = _cursor.getColumnIndexOrThrow("picture");
          final MegaTicTacToeUser _result;
          // An empty users table makes the LiveData emit null.
          if(_cursor.moveToFirst()) {
            _result = new MegaTicTacToeUser();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.userType = _cursor.getInt(_cursorIndexOfUserType);
            _result.userUniqueId = _cursor.getString(_cursorIndexOfUserUniqueId);
            _result.firstName = _cursor.getString(_cursorIndexOfFirstName);
            _result.lastName = _cursor.getString(_cursorIndexOfLastName);
            _result.picture = _cursor.getBlob(_cursorIndexOfPicture);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // The cursor is closed on every compute, even when mapping throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query only once this LiveData object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<UserOnlineStatistics> getOnlineStatisticsAsync(int userRowId) {
    final String _sql = "SELECT * FROM user_online_statistics WHERE userRowId = ?";
    // userRowId is bound once, when the LiveData is created; to watch a different user, call this
    // method again.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userRowId);
    return new ComputableLiveData<UserOnlineStatistics>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserOnlineStatistics compute() {
        if (_observer == null) {
          // Only writes to user_online_statistics trigger a recompute; changes to users do not.
          _observer = new InvalidationTracker.Observer("user_online_statistics") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserRowId = _cursor.getColumnIndexOrThrow("userRowId");
          final int _cursorIndexOfOnlineGames = _cursor.getColumnIndexOrThrow("onlineGames");
          final int _cursorIndexOfOnlineWins = _cursor.getColumnIndexOrThrow("onlineWins");
          final int _cursorIndexOfEloRating = _cursor.getColumnIndexOrThrow("eloRating");
          final int _cursorIndexOfEloMaxReachedRating = _cursor.getColumnIndexOrThrow("eloMaxReachedRating");
          final int _cursorIndexOfOnlineGamesDelta = _cursor.getColumnIndexOrThrow("onlineGamesDelta");
          final int _cursorIndexOfOnlineWinsDelta = _cursor.getColumnIndexOrThrow("onlineWinsDelta");
          final int _cursorIndexOfEloRatingDelta = _cursor.getColumnIndexOrThrow("eloRatingDelta");
          final UserOnlineStatistics _result;
          // If several rows share the userRowId, only the first is mapped; with none, null is
          // emitted.
          if(_cursor.moveToFirst()) {
            _result = new UserOnlineStatistics();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.userRowId = _cursor.getInt(_cursorIndexOfUserRowId);
            _result.onlineGames = _cursor.getInt(_cursorIndexOfOnlineGames);
            _result.onlineWins = _cursor.getInt(_cursorIndexOfOnlineWins);
            _result.eloRating = _cursor.getDouble(_cursorIndexOfEloRating);
            _result.eloMaxReachedRating = _cursor.getDouble(_cursorIndexOfEloMaxReachedRating);
            _result.onlineGamesDelta = _cursor.getInt(_cursorIndexOfOnlineGamesDelta);
            _result.onlineWinsDelta = _cursor.getInt(_cursorIndexOfOnlineWinsDelta);
            _result.eloRatingDelta = _cursor.getDouble(_cursorIndexOfEloRatingDelta);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public UserOnlineStatistics getOnlineStatistics(int userRowId) {
    // The blocking variant runs on the calling thread and returns at once, with no change
    // tracking.
    final String _sql = "SELECT * FROM user_online_statistics WHERE userRowId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userRowId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserRowId = _cursor.getColumnIndexOrThrow("userRowId");
      final int _cursorIndexOfOnlineGames = _cursor.getColumnIndexOrThrow("onlineGames");
      final int _cursorIndexOfOnlineWins = _cursor.getColumnIndexOrThrow("onlineWins");
      final int _cursorIndexOfEloRating = _cursor.getColumnIndexOrThrow("eloRating");
      final int _cursorIndexOfEloMaxReachedRating = _cursor.getColumnIndexOrThrow("eloMaxReachedRating");
      final int _cursorIndexOfOnlineGamesDelta = _cursor.getColumnIndexOrThrow("onlineGamesDelta");
      final int _cursorIndexOfOnlineWinsDelta = _cursor.getColumnIndexOrThrow("onlineWinsDelta");
      final int _cursorIndexOfEloRatingDelta = _cursor.getColumnIndexOrThrow("eloRatingDelta");
      final UserOnlineStatistics _result;
      // Maps the first matching row, or returns null when the user has no statistics row.
      if(_cursor.moveToFirst()) {
        _result = new UserOnlineStatistics();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.userRowId = _cursor.getInt(_cursorIndexOfUserRowId);
        _result.onlineGames = _cursor.getInt(_cursorIndexOfOnlineGames);
        _result.onlineWins = _cursor.getInt(_cursorIndexOfOnlineWins);
        _result.eloRating = _cursor.getDouble(_cursorIndexOfEloRating);
        _result.eloMaxReachedRating = _cursor.getDouble(_cursorIndexOfEloMaxReachedRating);
        _result.onlineGamesDelta = _cursor.getInt(_cursorIndexOfOnlineGamesDelta);
        _result.onlineWinsDelta = _cursor.getInt(_cursorIndexOfOnlineWinsDelta);
        _result.eloRatingDelta = _cursor.getDouble(_cursorIndexOfEloRatingDelta);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // This query is single-use, so it goes back to the pool as soon as the cursor is closed,
      // even on failure.
      _statement.release();
    }
  }

  @Override
  public LiveData<UserLeaderboardScore> getLeaderboardScoreAsync(int userRowId,
      int leaderboardTable) {
    final String _sql = "SELECT * FROM user_leaderboard_scores WHERE userRowId = ? AND leaderboardTable = ?";
    // Two arguments, bound in the order of the placeholders: user row first, then leaderboard
    // table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userRowId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, leaderboardTable);
    return new ComputableLiveData<UserLeaderboardScore>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected UserLeaderboardScore compute() {
        if (_observer == null) {
          // Recomputes after any write to user_leaderboard_scores, including writes for other
          // users or tables.
          _observer = new InvalidationTracker.Observer("user_leaderboard_scores") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserRowId = _cursor.getColumnIndexOrThrow("userRowId");
          final int _cursorIndexOfServerScoreId = _cursor.getColumnIndexOrThrow("serverScoreId");
          final int _cursorIndexOfHighscore = _cursor.getColumnIndexOrThrow("highscore");
          final int _cursorIndexOfLeaderboardTable = _cursor.getColumnIndexOrThrow("leaderboardTable");
          final int _cursorIndexOfScoreRank = _cursor.getColumnIndexOrThrow("scoreRank");
          final int _cursorIndexOfScoreDate = _cursor.getColumnIndexOrThrow("scoreDate");
          final UserLeaderboardScore _result;
          // Emits the first row matching both user and table, or null if that user has no score in
          // that table.
          if(_cursor.moveToFirst()) {
            _result = new UserLeaderboardScore();
            _result.id = _cursor.getInt(_cursorIndexOfId);
            _result.userRowId = _cursor.getInt(_cursorIndexOfUserRowId);
            _result.serverScoreId = _cursor.getString(_cursorIndexOfServerScoreId);
            _result.highscore = _cursor.getInt(_cursorIndexOfHighscore);
            _result.leaderboardTable = _cursor.getInt(_cursorIndexOfLeaderboardTable);
            _result.scoreRank = _cursor.getInt(_cursorIndexOfScoreRank);
            _result.scoreDate = _cursor.getString(_cursorIndexOfScoreDate);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public UserLeaderboardScore getLeaderboardScore(int userRowId, int leaderboardTable) {
    final String _sql = "SELECT * FROM user_leaderboard_scores WHERE userRowId = ? AND leaderboardTable = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userRowId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, leaderboardTable);
    // Blocking lookup on the calling thread, using the same two-argument filter as the LiveData
    // version.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserRowId = _cursor.getColumnIndexOrThrow("userRowId");
      final int _cursorIndexOfServerScoreId = _cursor.getColumnIndexOrThrow("serverScoreId");
      final int _cursorIndexOfHighscore = _cursor.getColumnIndexOrThrow("highscore");
      final int _cursorIndexOfLeaderboardTable = _cursor.getColumnIndexOrThrow("leaderboardTable");
      final int _cursorIndexOfScoreRank = _cursor.getColumnIndexOrThrow("scoreRank");
      final int _cursorIndexOfScoreDate = _cursor.getColumnIndexOrThrow("scoreDate");
      final UserLeaderboardScore _result;
      // If no row matches both values, the method returns null, so callers must handle a missing
      // score.
      if(_cursor.moveToFirst()) {
        _result = new UserLeaderboardScore();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.userRowId = _cursor.getInt(_cursorIndexOfUserRowId);
        _result.serverScoreId = _cursor.getString(_cursorIndexOfServerScoreId);
        _result.highscore = _cursor.getInt(_cursorIndexOfHighscore);
        _result.leaderboardTable = _cursor.getInt(_cursorIndexOfLeaderboardTable);
        _result.scoreRank = _cursor.getInt(_cursorIndexOfScoreRank);
        _result.scoreDate = _cursor.getString(_cursorIndexOfScoreDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Releasing the query in finally returns it to the pool whether mapping succeeds or throws.
      _statement.release();
    }
  }
}
