/*
 * Stores NotificationEntityModel rows (uid, ownerUserId, type) and deletes them by uid or by owner
 * and type. It also empties the mediamodel table. NotificationTypes values are written and read as
 * integers through one shared NotificationTypeConverter, which is used both for insert and filter
 * binds and for reading rows back. Each write checks assertNotSuspendingTransaction, acquires or
 * uses a statement built once in the constructor, and runs in its own transaction. Reads build
 * each model from owner and type through its constructor, then set uid.
 */
package app.engagement.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvotra.insdk.database.models.NotificationEntityModel;
import com.galvotra.insdk.enums.NotificationTypes;

import java.util.ArrayList;
import java.util.List;

import typeconverters.NotificationTypeConverter;

public final class NotificationDaoImpl implements NotificationDao {
  private final RoomDatabase database;
  private final EntityInsertionAdapter<NotificationEntityModel> insertionAdapter;
  /**
   * This one converter encodes types on writes and filters and decodes them on reads. A stored row
   * only decodes to its original type while fromNotificationType and toNotificationType stay
   * inverses.
   */
  private final NotificationTypeConverter converters = new NotificationTypeConverter();
  private final SharedSQLiteStatement deleteByUidStatement;
  private final SharedSQLiteStatement deleteByOwnerAndTypeStatement;
  private final SharedSQLiteStatement deleteAllMediaStatement;
  public NotificationDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<NotificationEntityModel>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a uid of 0 as NULL, so a new notification with uid 0 does not insert
        // the literal key 0. INSERT OR ABORT throws on a constraint clash.
        return "INSERT OR ABORT INTO `NotificationEntityModel` (`uid`,`ownerUserId`,`type`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, NotificationEntityModel entity) {
        statement.bindLong(1, entity.getUid());
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getOwnerUserId());
        }
        // type is stored as the converter's integer, the same form that deleteByOwnerAndType
        // compares against.
        statement.bindLong(3, converters.fromNotificationType(entity.getType()));
      }
    };
    this.deleteByUidStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM notificationentitymodel WHERE uid = ?";
        return _query;
      }
    };
    this.deleteByOwnerAndTypeStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // A row is deleted only if both conditions match. A null owner binds NULL, and ownerUserId
        // = NULL is never true, so nothing is deleted.
        final String _query = "DELETE FROM notificationentitymodel WHERE ownerUserId = ? and type = ?";
        return _query;
      }
    };
    this.deleteAllMediaStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // This statement targets mediamodel, not the notification table. With no WHERE clause, it
        // removes every row there.
        final String _query = "DELETE FROM mediamodel";
        return _query;
      }
    };
  }

  @Override
  public void deleteAllMedia() {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteAllMediaStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllMediaStatement.release(_stmt);
    }
  }

  @Override
  public long insertNotification(final NotificationEntityModel notificationEntityModel) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Returns the row id SQLite reports for the new notification.
      final long _result = insertionAdapter.insertAndReturnId(notificationEntityModel);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deleteByUid(final Long uid) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
    if (uid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, uid);
    }
    database.beginTransaction();
    try {
      // The delete count is discarded. A uid that matches nothing simply removes no rows.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByUidStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByOwnerAndType(final Long ownerUserId, final NotificationTypes type) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByOwnerAndTypeStatement.acquire();
    if (ownerUserId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, ownerUserId);
    }
    // The type is encoded with the same converter used on insert, so the comparison matches the
    // stored integers.
    _stmt.bindLong(2, converters.fromNotificationType(type));
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByOwnerAndTypeStatement.release(_stmt);
    }
  }

  @Override
  public List<NotificationEntityModel> getNotificationsByOwner(final Long ownerUserId) {
    // Rows come back in no set order. A null owner binds NULL, which matches no row, so the result
    // is an empty list.
    final String _sql = "select * from notificationentitymodel where ownerUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      // The list is presized to the row count. An owner with no notifications yields an empty
      // list, not null.
      final List<NotificationEntityModel> _result = new ArrayList<NotificationEntityModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationEntityModel _item;
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        final NotificationTypes _tmpType;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfType);
        _tmpType = converters.toNotificationType(_tmp);
        // The constructor takes only owner and type, so uid is set afterwards from its own column.
        _item = new NotificationEntityModel(_tmpOwnerUserId,_tmpType);
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
