/*
 * Maps UserStatsModel rows to and from SQLite by hand in Room's manner. The constructor builds one
 * insertion adapter whose bind step writes the model's thirteen columns in the order of its
 * INSERT, and the query reads them back by column name. Nullable counts go through bindNullable
 * and getNullable, so a missing count stays null rather than turning into a number. The log date
 * crosses DateConverter in both directions. Each call asserts it is not inside a suspending
 * transaction before it touches the database.
 */
package app.engagement.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvotra.insdk.database.models.UserStatsModel;

import java.util.ArrayList;
import java.util.List;

import converters.DateConverter;

/**
 * Room-style DAO over the UserStatsModel table. A second row for the same user and day replaces
 * the first, so each day keeps its last counts.
 */
public final class UserStatsDaoImpl implements UserStatsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<UserStatsModel> __insertionAdapterOfUserStatsModel;

  /**
   * One converter instance serves both the insert binding and the reads, so dates are written and
   * parsed the same way.
   */
  private final DateConverter __dateConverter = new DateConverter();

  public UserStatsDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserStatsModel = new EntityInsertionAdapter<UserStatsModel>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind indexes below: index 1 is userId and index 13 is
        // logDate. Adding a column means changing the column list, the placeholders and the binds
        // together.
        return "INSERT OR REPLACE INTO `UserStatsModel` (`userId`,`dateId`,`followers`,`followings`,`lostFollowers`,`gainedFollowers`,`blockingMeFollowers`,`totalPosts`,`totalVideos`,`totalPhotos`,`totalComments`,`totalLikes`,`logDate`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, UserStatsModel entity) {
        statement.bindLong(1, entity.getUserId());
        statement.bindLong(2, entity.getDateId());
        bindNullable(statement, 3, entity.getFollowers());
        bindNullable(statement, 4, entity.getFollowings());
        statement.bindLong(5, entity.getLostFollowers());
        statement.bindLong(6, entity.getGainedFollowers());
        statement.bindLong(7, entity.getBlockingMeFollowers());
        bindNullable(statement, 8, entity.getTotalPosts());
        bindNullable(statement, 9, entity.getTotalVideos());
        bindNullable(statement, 10, entity.getTotalPhotos());
        bindNullable(statement, 11, entity.getTotalComments());
        bindNullable(statement, 12, entity.getTotalLikes());
        statement.bindLong(13, __dateConverter.dateToTimestamp(entity.getLogDate()));
      }
    };
  }

  /**
   * Binds SQL NULL for a missing count, so a day without that figure reads back as null rather
   * than 0.
   */
  private static void bindNullable(SupportSQLiteStatement statement, int index, Integer value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindLong(index, value);
    }
  }

  private static Integer getNullable(Cursor cursor, int index) {
    // Checks isNull first because getInt on a NULL column is not required to give null, and a
    // missing count would otherwise look like a real number.
    return cursor.isNull(index) ? null : cursor.getInt(index);
  }

  @Override
  public long insertUserStats(final UserStatsModel userStats) {
    __db.assertNotSuspendingTransaction();
    // The insert runs in its own transaction. If insertAndReturnId throws,
    // setTransactionSuccessful is skipped and endTransaction in finally rolls the write back.
    __db.beginTransaction();
    try {
      long _result = __insertionAdapterOfUserStatsModel.insertAndReturnId(userStats);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserStatsModel> getUserStatsByUser(final Long userId) {
    // Rows come back ordered by logDate, oldest first.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM UserStatsModel WHERE userId = ? ORDER BY logDate", 1);
    // A null userId binds NULL, and because "userId = NULL" is never true in SQL the result is an
    // empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<UserStatsModel> _result = new ArrayList<UserStatsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserStatsModel _item = new UserStatsModel();
        _item.setUserId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
        _item.setDateId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "dateId")));
        _item.setFollowers(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "followers")));
        _item.setFollowings(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "followings")));
        _item.setLostFollowers(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "lostFollowers")));
        _item.setGainedFollowers(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "gainedFollowers")));
        _item.setBlockingMeFollowers(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "blockingMeFollowers")));
        _item.setTotalPosts(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "totalPosts")));
        _item.setTotalVideos(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "totalVideos")));
        _item.setTotalPhotos(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "totalPhotos")));
        _item.setTotalComments(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "totalComments")));
        _item.setTotalLikes(getNullable(_cursor, CursorUtil.getColumnIndexOrThrow(_cursor, "totalLikes")));
        _item.setLogDate(__dateConverter.fromTimestamp(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "logDate"))));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query statement are both released even when reading a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }
}
