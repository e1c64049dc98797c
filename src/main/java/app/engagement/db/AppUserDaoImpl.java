/*
 * Reads and writes AppUserModel rows, mapping the model's nine fields to the uid, userId,
 * userName, email, fullName, profilePictureUrl, isDefault, cookie and isDataInit columns, with the
 * two booleans stored as 0 or 1. The constructor builds the statement adapters and shared
 * statements once, and the DAO methods reuse them on every call. Each write checks
 * assertNotSuspendingTransaction, then runs in its own transaction that commits only if
 * setTransactionSuccessful is reached before endTransaction. Each read binds a RoomSQLiteQuery,
 * opens a cursor through DBUtil and looks up column indexes by name. It releases the cursor and
 * the query in finally.
 */
package app.engagement.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvotra.insdk.database.models.AppUserModel;

import java.util.ArrayList;
import java.util.List;

public final class AppUserDaoImpl implements AppUserDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<AppUserModel> insertionAdapter;
  private final EntityDeletionOrUpdateAdapter<AppUserModel> updateAdapter;
  /**
   * Backs updateAllDefaultToFalse and clears the default flag on every row at once.
   */
  private final SharedSQLiteStatement resetDefaultStatement;
  /**
   * Backs deleteByUserId, which filters on the userId column and not on the uid key.
   */
  private final SharedSQLiteStatement deleteByUserIdStatement;
  public AppUserDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AppUserModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a model that has not been saved yet does not
        // insert the literal key 0. For example, uid 0 binds NULL and uid 5 binds 5. With INSERT
        // OR ABORT, a constraint clash aborts the statement and throws instead of replacing the
        // row.
        return "INSERT OR ABORT INTO `AppUserModel` (`uid`,`userId`,`userName`,`email`,`fullName`,`profilePictureUrl`,`isDefault`,`cookie`,`isDataInit`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppUserModel entity) {
        // Bind positions follow the column list in createQuery, from 1 for uid to 9 for
        // isDataInit. Adding or reordering a column means renumbering every bind here and in the
        // update adapter.
        statement.bindLong(1, entity.getUid());
        // userId is a boxed Long, so a null id is stored as SQL NULL rather than 0. The readers
        // below keep it null.
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getUserId());
        }
        if (entity.getUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserName());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail());
        }
        if (entity.getFullName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFullName());
        }
        if (entity.getProfilePictureUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getProfilePictureUrl());
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. The readers treat any non-zero value as true.
        _tmp = entity.isDefault() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getCookie() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCookie());
        }
        final int _tmp_1;
        _tmp_1 = entity.isDataInit() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
      }
    };
    new EntityDeletionOrUpdateAdapter<AppUserModel>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `AppUserModel` WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppUserModel entity) {
        statement.bindLong(1, entity.getUid());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<AppUserModel>(database) {
      @Override
      public String createQuery() {
        // SET rewrites every column, including uid. The WHERE clause matches the entity's own uid,
        // so the key never changes. A model whose uid matches no row updates nothing, and no error
        // is raised.
        return "UPDATE OR ABORT `AppUserModel` SET `uid` = ?,`userId` = ?,`userName` = ?,`email` = ?,`fullName` = ?,`profilePictureUrl` = ?,`isDefault` = ?,`cookie` = ?,`isDataInit` = ? WHERE `uid` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, AppUserModel entity) {
        statement.bindLong(1, entity.getUid());
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getUserId());
        }
        if (entity.getUserName() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getUserName());
        }
        if (entity.getEmail() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getEmail());
        }
        if (entity.getFullName() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFullName());
        }
        if (entity.getProfilePictureUrl() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getProfilePictureUrl());
        }
        final int _tmp;
        _tmp = entity.isDefault() ? 1 : 0;
        statement.bindLong(7, _tmp);
        if (entity.getCookie() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getCookie());
        }
        final int _tmp_1;
        _tmp_1 = entity.isDataInit() ? 1 : 0;
        statement.bindLong(9, _tmp_1);
        // The tenth parameter is the WHERE uid, bound after the nine SET values from the same
        // entity.
        statement.bindLong(10, entity.getUid());
      }
    };
    this.resetDefaultStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // With no WHERE clause, this clears isDefault on every row. getDefaultUser then returns
        // null until some row is stored with the flag set to 1 again.
        final String _query = "UPDATE appusermodel SET isDefault = 0";
        return _query;
      }
    };
    this.deleteByUserIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM appusermodel WHERE userId = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateUser(final AppUserModel appUserModel) {
    // This is Room's guard against running this blocking call inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handle returns the number of rows updated, and this method discards it.
      updateAdapter.handle(appUserModel);
      database.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful ran. If handle throws,
      // the update is rolled back and the exception still propagates.
      database.endTransaction();
    }
  }

  @Override
  public long insertUser(final AppUserModel appUserModel) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The returned value is the row id SQLite reports for the inserted row. For a model inserted
      // with uid 0, that is the key the table assigned.
      final long _result = insertionAdapter.insertAndReturnId(appUserModel);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public AppUserModel getDefaultUser() {
    // There is no ORDER BY or LIMIT. If several rows have isDefault = 1, the method returns
    // whichever one the cursor yields first.
    final String _sql = "SELECT * FROM appusermodel WHERE isDefault = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getColumnIndexOrThrow fails at once if a column is missing from the table, instead of
      // reading from a wrong index later.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
      final int _cursorIndexOfIsDataInit = CursorUtil.getColumnIndexOrThrow(_cursor, "isDataInit");
      final AppUserModel _result;
      // An empty result, meaning no row has the flag set, returns null rather than an empty model.
      if(_cursor.moveToFirst()) {
        _result = new AppUserModel();
        // uid is read with getInt, so values are taken as int even though the insert binds a long.
        _result.setUid(_cursor.getInt(_cursorIndexOfUid));
        final Long _tmpUserId;
        // The isNull check is needed because getLong returns 0 for NULL, which would turn a
        // missing userId into 0.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        // getString yields null for a NULL column, so the string fields round-trip nulls without
        // explicit checks.
        _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _result.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _result.setDefault(_tmp != 0);
        _result.setCookie(_cursor.getString(_cursorIndexOfCookie));
        final boolean _tmpIsDataInit;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDataInit);
        _tmpIsDataInit = _tmp_1 != 0;
        _result.setDataInit(_tmpIsDataInit);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released in finally, even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByUserId(final Long userId) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, or a new one if it is already in use. The
    // statement must be returned through release, which happens below.
    final SupportSQLiteStatement _stmt = deleteByUserIdStatement.acquire();
    // A null id binds NULL, and "userId = NULL" matches no row in SQL, so nothing is deleted.
    if (userId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, userId);
    }
    database.beginTransaction();
    try {
      // The number of deleted rows is discarded. Deleting a userId that matches no row is not an
      // error.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is released only after the transaction ends, so it is not reused while this
      // delete is still running.
      deleteByUserIdStatement.release(_stmt);
    }
  }

  @Override
  public List<AppUserModel> getAllUsers() {
    final String _sql = "SELECT * FROM appusermodel";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "isDefault");
      final int _cursorIndexOfCookie = CursorUtil.getColumnIndexOrThrow(_cursor, "cookie");
      final int _cursorIndexOfIsDataInit = CursorUtil.getColumnIndexOrThrow(_cursor, "isDataInit");
      // The list is presized to the row count. An empty table yields an empty list, not null.
      final List<AppUserModel> _result = new ArrayList<AppUserModel>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row exactly once, in
      // cursor order.
      while(_cursor.moveToNext()) {
        final AppUserModel _item;
        _item = new AppUserModel();
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsDefault);
        _item.setDefault(_tmp != 0);
        _item.setCookie(_cursor.getString(_cursorIndexOfCookie));
        final boolean _tmpIsDataInit;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsDataInit);
        _tmpIsDataInit = _tmp_1 != 0;
        _item.setDataInit(_tmpIsDataInit);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateAllDefaultToFalse() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = resetDefaultStatement.acquire();
    database.beginTransaction();
    try {
      // This runs inside a transaction, so the flag is cleared on all rows or, if the statement
      // fails, on none.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      resetDefaultStatement.release(_stmt);
    }
  }

  @Override
  public void updateUsers(final List<AppUserModel> appUserModel) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // handleMultiple runs the update for each model in turn inside this one transaction. If any
      // update throws, the earlier updates in the list are rolled back too. An empty list runs no
      // statements.
      updateAdapter.handleMultiple(appUserModel);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
