/*
 * Stores search history rows and reads them back grouped by owner, using the shared RoomDatabase.
 * insert binds an entity to a replace-on-conflict statement and stores the nullable boolean as 1,
 * 0 or NULL. getHistoryByOwner reverses that mapping. clearAll reuses one prepared delete
 * statement and removes the whole table.
 */
package app.storage.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.eldedor.app.models.SearchHistoryEntityModel;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SearchHistoryDaoImpl implements SearchHistoryDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<SearchHistoryEntityModel> __insertionAdapterOfSearchHistoryEntityModel;

    /**
     * One compiled DELETE statement that clearAll borrows and gives back on each call.
     */
    private final SharedSQLiteStatement __preparedStmtOfClearAll;

    public SearchHistoryDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSearchHistoryEntityModel = new EntityInsertionAdapter<SearchHistoryEntityModel>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE means a new row that collides with an existing row on a unique or
                // primary key replaces that row instead of failing. Inserting the same entry twice
                // therefore leaves one row.
                return "INSERT OR REPLACE INTO `SearchHistoryEntityModel` (`userId`,`userName`,`fullName`,`profilePictureUrl`,`ownerUserId`,`isBlockCheckSearch`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final SearchHistoryEntityModel value) {
                // userId and ownerUserId are primitives and are always bound as numbers. The other
                // fields may be NULL.
                statement.bindLong(1, value.getUserId());
                if (value.getUserName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUserName());
                }
                if (value.getFullName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFullName());
                }
                if (value.getProfilePictureUrl() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getProfilePictureUrl());
                }
                statement.bindLong(5, value.getOwnerUserId());
                final Integer _tmp;
                // The Boolean is stored as an integer: true becomes 1, false becomes 0 and null
                // stays NULL.
                if (value.isBlockCheckSearch() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isBlockCheckSearch() ? 1 : 0;
                }
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindLong(6, _tmp);
                }
            }
        };
        this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM searchhistoryentitymodel";
            }
        };
    }

    @Override
    public void insert(final SearchHistoryEntityModel history) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfSearchHistoryEntityModel.insert(history);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<SearchHistoryEntityModel> getHistoryByOwner(final Long ownerUserId) {
        final String _sql = "SELECT * FROM searchhistoryentitymodel WHERE ownerUserId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (ownerUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, ownerUserId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
            final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
            final int _cursorIndexOfIsBlockCheckSearch = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlockCheckSearch");
            final List<SearchHistoryEntityModel> _result = new ArrayList<SearchHistoryEntityModel>(_cursor.getCount());
            // Each row creates an entity with the no-argument constructor and sets its fields one
            // at a time through setters.
            while (_cursor.moveToNext()) {
                final SearchHistoryEntityModel _item;
                _item = new SearchHistoryEntityModel();
                final long _tmpUserId;
                _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                _item.setUserId(_tmpUserId);
                final String _tmpUserName;
                if (_cursor.isNull(_cursorIndexOfUserName)) {
                    _tmpUserName = null;
                } else {
                    _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                }
                _item.setUserName(_tmpUserName);
                final String _tmpFullName;
                if (_cursor.isNull(_cursorIndexOfFullName)) {
                    _tmpFullName = null;
                } else {
                    _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                }
                _item.setFullName(_tmpFullName);
                final String _tmpProfilePictureUrl;
                if (_cursor.isNull(_cursorIndexOfProfilePictureUrl)) {
                    _tmpProfilePictureUrl = null;
                } else {
                    _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
                }
                _item.setProfilePictureUrl(_tmpProfilePictureUrl);
                final long _tmpOwnerUserId;
                _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
                _item.setOwnerUserId(_tmpOwnerUserId);
                final Boolean _tmpIsBlockCheckSearch;
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsBlockCheckSearch)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsBlockCheckSearch);
                }
                if (_tmp == null) {
                    _tmpIsBlockCheckSearch = null;
                } else {
                    // Any nonzero stored value reads back as true, so 1 becomes true and 0 becomes
                    // false.
                    _tmpIsBlockCheckSearch = _tmp != 0;
                }
                _item.setBlockCheckSearch(_tmpIsBlockCheckSearch);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Deletes every history row for every owner in one transaction, and returns nothing about how
     * many rows were removed.
     */
    @Override
    public void clearAll() {
        __db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction starts. It is released in the finally
        // block, after endTransaction, so it is returned to be reused even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfClearAll.release(_stmt);
        }
    }

    /**
     * Reports that this DAO uses no type converters. The Boolean column is converted in code above
     * rather than by a converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
