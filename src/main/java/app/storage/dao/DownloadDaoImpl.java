/*
 * Maps two linked tables, posts and their download records, to and from entity objects through
 * SQLite statements on one shared RoomDatabase. Inserts and deletes go through adapters that are
 * built once in the constructor and then reused, and each write runs inside its own transaction.
 * getPostWithDownloads reads one post row, collects its uid as a key, and passes that key to
 * __fetchRelationshipDownloadEntity. That helper loads every DownloadEntity whose post_id equals
 * the key, and the post and its downloads are then returned together. getAllPosts reads only the
 * post table and does not load downloads.
 */
package app.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.collection.LongSparseArray;

import com.eldedor.app.models.DownloadEntity;
import com.eldedor.app.models.DownloadedPostEntityModel;
import com.eldedor.app.models.PostWithDownloadsEntityModel;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Database handle used by every method. All transactions and queries in this class go through
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Insert and delete adapters, one per table and operation. Each pairs an SQL string with a
     * bind method that copies entity fields into the statement's numbered parameters.
     */
    private final EntityInsertionAdapter<DownloadedPostEntityModel> __insertionAdapterOfDownloadedPostEntityModel;

    private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

    private final EntityDeletionOrUpdateAdapter<DownloadEntity> __deletionAdapterOfDownloadEntity;

    private final EntityDeletionOrUpdateAdapter<DownloadedPostEntityModel> __deletionAdapterOfDownloadedPostEntityModel;

    /**
     * Builds all four adapters from the same database, so the class has to be constructed before
     * any DAO method is called.
     */
    public DownloadDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadedPostEntityModel = new EntityInsertionAdapter<DownloadedPostEntityModel>(__db) {
            @Override
            public String createQuery() {
                // The twelve placeholders follow the column list in order, and bind() fills them
                // as parameters 1 to 12. nullif(?, 0) stores a uid of 0 as NULL. SQLite then
                // assigns the next rowid if uid is the table's INTEGER PRIMARY KEY. Any nonzero
                // uid is stored as given, and with OR ABORT a uid that already exists fails the
                // insert.
                return "INSERT OR ABORT INTO `DownloadedPostEntityModel` (`user_id`,`username`,`full_name`,`profile_picture`,`post_id`,`thumbnail_url`,`thumbnail_path`,`thumbnail_fetch_id`,`text`,`type`,`entry_url`,`uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement,
                    final DownloadedPostEntityModel value) {
                // Each nullable field binds SQL NULL when null and its value otherwise, so a null
                // field is never passed to bindLong or bindString.
                if (value.getUserId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, value.getUserId());
                }
                if (value.getUsername() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUsername());
                }
                if (value.getFullName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getFullName());
                }
                if (value.getProfilePicture() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getProfilePicture());
                }
                if (value.getPostId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getPostId());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getThumbnailPath());
                }
                if (value.getThumbnailFetchId() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, value.getThumbnailFetchId());
                }
                if (value.getText() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getText());
                }
                if (value.getType() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.getType());
                }
                if (value.getEntryUrl() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getEntryUrl());
                }
                // The uid is a primitive and is bound without a null check. Passing 0 here
                // triggers the nullif in the SQL above.
                statement.bindLong(12, value.getUid());
            }
        };
        this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
            @Override
            public String createQuery() {
                // Same pattern as the post insert. A download's uid of 0 becomes NULL, and
                // parameters 1 to 6 follow the column order.
                return "INSERT OR ABORT INTO `DownloadEntity` (`post_id`,`source_url`,`sourcePath`,`type`,`fetch_request_id`,`uid`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DownloadEntity value) {
                if (value.getPostId() == null) {
                    statement.bindNull(1);
                } else {
                    // post_id holds a number here. getPostWithDownloads matches it against a
                    // post's uid, not against the post's string post_id column.
                    statement.bindLong(1, value.getPostId());
                }
                if (value.getSourceUrl() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getSourceUrl());
                }
                if (value.getSourcePath() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getSourcePath());
                }
                if (value.getType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getType());
                }
                if (value.getFetchRequestId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindLong(5, value.getFetchRequestId());
                }
                statement.bindLong(6, value.getUid());
            }
        };
        this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
            @Override
            public String createQuery() {
                // Deletes match on uid alone. Every other field of the passed entity is ignored,
                // and a uid with no matching row deletes nothing.
                return "DELETE FROM `DownloadEntity` WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DownloadEntity value) {
                statement.bindLong(1, value.getUid());
            }
        };
        this.__deletionAdapterOfDownloadedPostEntityModel = new EntityDeletionOrUpdateAdapter<DownloadedPostEntityModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `DownloadedPostEntityModel` WHERE `uid` = ?";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final DownloadedPostEntityModel value) {
                statement.bindLong(1, value.getUid());
            }
        };
    }

    /**
     * The insert runs in its own transaction. On failure endTransaction runs without
     * setTransactionSuccessful, so the insert is rolled back and the exception reaches the caller.
     */
    @Override
    public long insertPost(final DownloadedPostEntityModel post) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // insertAndReturnId returns the new row's id. When the entity's uid was 0, this is the
            // key the database assigned, and the caller needs it to set post_id on that post's
            // downloads.
            final long _result = __insertionAdapterOfDownloadedPostEntityModel.insertAndReturnId(post);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns the post with the given uid and its downloads, or null if no row matches.
     */
    @Override
    public PostWithDownloadsEntityModel getPostWithDownloads(final Integer uid) {
        final String _sql = "SELECT * FROM downloadedpostentitymodel WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null uid binds NULL. In SQL, uid = NULL matches no row, so the method then returns
        // null.
        if (uid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, uid);
        }
        __db.assertNotSuspendingTransaction();
        // The post query and the download query share one transaction, so both read the same
        // database state.
        __db.beginTransaction();
        try {
            final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
            try {
                final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
                final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
                final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
                final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture");
                final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
                final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
                final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
                final int _cursorIndexOfThumbnailFetchId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_fetch_id");
                final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
                final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                final int _cursorIndexOfEntryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_url");
                final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                // Keyed by post uid. Each value is the list that will collect that post's
                // downloads.
                final LongSparseArray<ArrayList<DownloadEntity>> _collectionDownloads = new LongSparseArray<ArrayList<DownloadEntity>>();
                // First pass over the post rows only registers each uid with an empty list. Lists
                // are created once per key, so a repeated uid shares one list.
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfUid);
                    ArrayList<DownloadEntity> _tmpRelation = _collectionDownloads.get(_tmpKey);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<DownloadEntity>();
                        _collectionDownloads.put(_tmpKey, _tmpRelation);
                    }
                }
                // Rewinds the cursor so the rows can be read again after the relation query.
                _cursor.moveToPosition(-1);
                // Fills the lists in _collectionDownloads in place, so they must all exist before
                // this call.
                __fetchRelationshipDownloadEntity(_collectionDownloads);
                final PostWithDownloadsEntityModel _result;
                // Only the first row is turned into a result. Any further rows were used for their
                // keys, but their downloads are never returned.
                if (_cursor.moveToFirst()) {
                    final DownloadedPostEntityModel _tmpPost;
                    // A row where every column is NULL yields a null post, though the wrapper is
                    // still built with an empty download list.
                    if (_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfUsername) && _cursor.isNull(_cursorIndexOfFullName) && _cursor.isNull(_cursorIndexOfProfilePicture) && _cursor.isNull(_cursorIndexOfPostId) && _cursor.isNull(_cursorIndexOfThumbnailUrl) && _cursor.isNull(_cursorIndexOfThumbnailPath) && _cursor.isNull(_cursorIndexOfThumbnailFetchId) && _cursor.isNull(_cursorIndexOfText) && _cursor.isNull(_cursorIndexOfType) && _cursor.isNull(_cursorIndexOfEntryUrl) && _cursor.isNull(_cursorIndexOfUid)) {
                        _tmpPost = null;
                    } else {
                        final Long _tmpUserId;
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _tmpUserId = null;
                        } else {
                            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                        }
                        final String _tmpUsername;
                        if (_cursor.isNull(_cursorIndexOfUsername)) {
                            _tmpUsername = null;
                        } else {
                            _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                        }
                        final String _tmpFullName;
                        if (_cursor.isNull(_cursorIndexOfFullName)) {
                            _tmpFullName = null;
                        } else {
                            _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                        }
                        final String _tmpProfilePicture;
                        if (_cursor.isNull(_cursorIndexOfProfilePicture)) {
                            _tmpProfilePicture = null;
                        } else {
                            _tmpProfilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
                        }
                        final String _tmpPostId;
                        if (_cursor.isNull(_cursorIndexOfPostId)) {
                            _tmpPostId = null;
                        } else {
                            _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
                        }
                        final String _tmpThumbnailUrl;
                        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                            _tmpThumbnailUrl = null;
                        } else {
                            _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                        }
                        final String _tmpThumbnailPath;
                        if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                            _tmpThumbnailPath = null;
                        } else {
                            _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                        }
                        final Integer _tmpThumbnailFetchId;
                        if (_cursor.isNull(_cursorIndexOfThumbnailFetchId)) {
                            _tmpThumbnailFetchId = null;
                        } else {
                            _tmpThumbnailFetchId = _cursor.getInt(_cursorIndexOfThumbnailFetchId);
                        }
                        final String _tmpText;
                        if (_cursor.isNull(_cursorIndexOfText)) {
                            _tmpText = null;
                        } else {
                            _tmpText = _cursor.getString(_cursorIndexOfText);
                        }
                        final String _tmpType;
                        if (_cursor.isNull(_cursorIndexOfType)) {
                            _tmpType = null;
                        } else {
                            _tmpType = _cursor.getString(_cursorIndexOfType);
                        }
                        final String _tmpEntryUrl;
                        if (_cursor.isNull(_cursorIndexOfEntryUrl)) {
                            _tmpEntryUrl = null;
                        } else {
                            _tmpEntryUrl = _cursor.getString(_cursorIndexOfEntryUrl);
                        }
                        final int _tmpUid;
                        // The uid column is read with getInt, so the post's uid is held as an int,
                        // while map keys are read as longs.
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        _tmpPost = new DownloadedPostEntityModel(_tmpUserId,_tmpUsername,_tmpFullName,_tmpProfilePicture,_tmpPostId,_tmpThumbnailUrl,_tmpThumbnailPath,_tmpThumbnailFetchId,_tmpText,_tmpType,_tmpEntryUrl,_tmpUid);
                    }
                    ArrayList<DownloadEntity> _tmpDownloadsCollection = null;
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfUid);
                    // Looks up the list filled for this uid. If no list is found, an empty one is
                    // used instead, so the download list passed to the result is never null.
                    _tmpDownloadsCollection = _collectionDownloads.get(_tmpKey_1);
                    if (_tmpDownloadsCollection == null) {
                        _tmpDownloadsCollection = new ArrayList<DownloadEntity>();
                    }
                    _result = new PostWithDownloadsEntityModel(_tmpPost,_tmpDownloadsCollection);
                } else {
                    _result = null;
                }
                // Marked successful only after the result is built. An exception in mapping ends
                // the transaction without committing it.
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.release();
            }
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Inserts every entity in one transaction. If any row fails, for example a duplicate nonzero
     * uid under OR ABORT, none of the rows are kept. An empty list commits nothing.
     */
    @Override
    public void insertDownloads(final ArrayList<DownloadEntity> downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Unlike insertPost, this discards the new row ids, so callers cannot learn the keys
            // assigned to rows inserted with uid 0.
            __insertionAdapterOfDownloadEntity.insert(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDownloads(final List<DownloadEntity> downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Runs one delete per entity by uid, all in one transaction. Entities whose uid
            // matches no row have no effect.
            __deletionAdapterOfDownloadEntity.handleMultiple(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Deletes only the post row with the matching uid. This method issues no delete against
     * DownloadEntity, so rows whose post_id pointed at this uid are left as they are.
     */
    @Override
    public void deletePost(final DownloadedPostEntityModel post) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownloadedPostEntityModel.handle(post);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns every post, highest uid first, without downloads. An empty table gives an empty
     * list, never null.
     */
    @Override
    public List<DownloadedPostEntityModel> getAllPosts() {
        final String _sql = "SELECT * FROM downloadedpostentitymodel order by uid desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // No transaction is opened here, because this is a single read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
            final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "full_name");
            final int _cursorIndexOfProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_picture");
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
            final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_path");
            final int _cursorIndexOfThumbnailFetchId = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_fetch_id");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfEntryUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_url");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            // The list is sized from the row count to avoid growing it while rows are added.
            final List<DownloadedPostEntityModel> _result = new ArrayList<DownloadedPostEntityModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadedPostEntityModel _item;
                final Long _tmpUserId;
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _tmpUserId = null;
                } else {
                    _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
                }
                final String _tmpUsername;
                if (_cursor.isNull(_cursorIndexOfUsername)) {
                    _tmpUsername = null;
                } else {
                    _tmpUsername = _cursor.getString(_cursorIndexOfUsername);
                }
                final String _tmpFullName;
                if (_cursor.isNull(_cursorIndexOfFullName)) {
                    _tmpFullName = null;
                } else {
                    _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                }
                final String _tmpProfilePicture;
                if (_cursor.isNull(_cursorIndexOfProfilePicture)) {
                    _tmpProfilePicture = null;
                } else {
                    _tmpProfilePicture = _cursor.getString(_cursorIndexOfProfilePicture);
                }
                final String _tmpPostId;
                if (_cursor.isNull(_cursorIndexOfPostId)) {
                    _tmpPostId = null;
                } else {
                    _tmpPostId = _cursor.getString(_cursorIndexOfPostId);
                }
                final String _tmpThumbnailUrl;
                if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
                    _tmpThumbnailUrl = null;
                } else {
                    _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
                }
                final String _tmpThumbnailPath;
                if (_cursor.isNull(_cursorIndexOfThumbnailPath)) {
                    _tmpThumbnailPath = null;
                } else {
                    _tmpThumbnailPath = _cursor.getString(_cursorIndexOfThumbnailPath);
                }
                final Integer _tmpThumbnailFetchId;
                if (_cursor.isNull(_cursorIndexOfThumbnailFetchId)) {
                    _tmpThumbnailFetchId = null;
                } else {
                    _tmpThumbnailFetchId = _cursor.getInt(_cursorIndexOfThumbnailFetchId);
                }
                final String _tmpText;
                if (_cursor.isNull(_cursorIndexOfText)) {
                    _tmpText = null;
                } else {
                    _tmpText = _cursor.getString(_cursorIndexOfText);
                }
                final String _tmpType;
                if (_cursor.isNull(_cursorIndexOfType)) {
                    _tmpType = null;
                } else {
                    _tmpType = _cursor.getString(_cursorIndexOfType);
                }
                final String _tmpEntryUrl;
                if (_cursor.isNull(_cursorIndexOfEntryUrl)) {
                    _tmpEntryUrl = null;
                } else {
                    _tmpEntryUrl = _cursor.getString(_cursorIndexOfEntryUrl);
                }
                final int _tmpUid;
                // As in getPostWithDownloads, uid is read as an int.
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item = new DownloadedPostEntityModel(_tmpUserId,_tmpUsername,_tmpFullName,_tmpProfilePicture,_tmpPostId,_tmpThumbnailUrl,_tmpThumbnailPath,_tmpThumbnailFetchId,_tmpText,_tmpType,_tmpEntryUrl,_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fills each list in _map with the DownloadEntity rows whose post_id equals that list's key.
     * Keys with no matching downloads keep empty lists.
     */
    private void __fetchRelationshipDownloadEntity(
            final LongSparseArray<ArrayList<DownloadEntity>> _map) {
        // No keys means there is nothing to query, and binding an empty IN list is avoided.
        if (_map.isEmpty()) {
            return;
        }
        // Large key sets are queried in batches of at most 999 keys.
        if (_map.size() > 999) {
            // Example: 2500 keys are split into calls of 999, 999 and 502 keys. Each batch stays
            // within SQLite's default limit of 999 bound parameters.
            LongSparseArray<ArrayList<DownloadEntity>> _tmpInnerMap = new LongSparseArray<ArrayList<DownloadEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.size();
            while (_mapIndex < _limit) {
                // The inner map holds the same list objects as the outer map, so rows added during
                // a batch call show up in _map.
                _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipDownloadEntity(_tmpInnerMap);
                    _tmpInnerMap = new LongSparseArray<ArrayList<DownloadEntity>>(999);
                    _tmpIndex = 0;
                }
            }
            // Sends the last partial batch. With exactly 1998 keys, _tmpIndex is 0 here and no
            // empty call is made.
            if (_tmpIndex > 0) {
                __fetchRelationshipDownloadEntity(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `post_id`,`source_url`,`sourcePath`,`type`,`fetch_request_id`,`uid` FROM `DownloadEntity` WHERE `post_id` IN (");
        final int _inputSize = _map.size();
        // Appends one "?" per key, comma-separated. For three keys the clause becomes IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binds the keys in map order to parameters 1 to n, matching the placeholders.
        for (int i = 0; i < _map.size(); i++) {
            final long _item = _map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "post_id");
            // If the result has no post_id column, rows cannot be matched to keys, so the lists
            // are left untouched.
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "post_id");
            final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "source_url");
            final int _cursorIndexOfSourcePath = CursorUtil.getColumnIndexOrThrow(_cursor, "sourcePath");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfFetchRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "fetch_request_id");
            final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Skips rows whose key is not in the map, so only requested posts receive
                // downloads.
                final ArrayList<DownloadEntity> _tmpRelation = _map.get(_tmpKey);
                if (_tmpRelation != null) {
                    final DownloadEntity _item_1;
                    final Long _tmpPostId;
                    if (_cursor.isNull(_cursorIndexOfPostId)) {
                        _tmpPostId = null;
                    } else {
                        _tmpPostId = _cursor.getLong(_cursorIndexOfPostId);
                    }
                    final String _tmpSourceUrl;
                    if (_cursor.isNull(_cursorIndexOfSourceUrl)) {
                        _tmpSourceUrl = null;
                    } else {
                        _tmpSourceUrl = _cursor.getString(_cursorIndexOfSourceUrl);
                    }
                    final String _tmpSourcePath;
                    if (_cursor.isNull(_cursorIndexOfSourcePath)) {
                        _tmpSourcePath = null;
                    } else {
                        _tmpSourcePath = _cursor.getString(_cursorIndexOfSourcePath);
                    }
                    final String _tmpType_1;
                    if (_cursor.isNull(_cursorIndexOfType)) {
                        _tmpType_1 = null;
                    } else {
                        _tmpType_1 = _cursor.getString(_cursorIndexOfType);
                    }
                    final Integer _tmpFetchRequestId;
                    if (_cursor.isNull(_cursorIndexOfFetchRequestId)) {
                        _tmpFetchRequestId = null;
                    } else {
                        _tmpFetchRequestId = _cursor.getInt(_cursorIndexOfFetchRequestId);
                    }
                    final int _tmpUid_1;
                    _tmpUid_1 = _cursor.getInt(_cursorIndexOfUid);
                    _item_1 = new DownloadEntity(_tmpPostId,_tmpSourceUrl,_tmpSourcePath,_tmpType_1,_tmpFetchRequestId,_tmpUid_1);
                    // Rows are appended in cursor order. The query has no ORDER BY, so the order
                    // of downloads within a list is not fixed.
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Reports that this DAO uses no type converters. The empty list is returned on every call.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
