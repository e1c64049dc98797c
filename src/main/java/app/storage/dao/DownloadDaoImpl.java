package app.storage.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.eldedor.app.models.DownloadEntity;
import com.eldedor.app.models.DownloadedPostEntityModel;
import com.eldedor.app.models.PostWithDownloadsEntityModel;

import e1.f_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class DownloadDaoImpl implements DownloadDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<DownloadedPostEntityModel> __insertionAdapterOfDownloadedPostEntityModel;

    private final EntityInsertionAdapter<DownloadEntity> __insertionAdapterOfDownloadEntity;

    private final EntityDeletionOrUpdateAdapter<DownloadEntity> __deletionAdapterOfDownloadEntity;

    private final EntityDeletionOrUpdateAdapter<DownloadedPostEntityModel> __deletionAdapterOfDownloadedPostEntityModel;

    public DownloadDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadedPostEntityModel = new EntityInsertionAdapter<DownloadedPostEntityModel>(__db) {
            @Override
            public String d() {
                return "INSERT OR ABORT INTO `DownloadedPostEntityModel` (`user_id`,`username`,`full_name`,`profile_picture`,`post_id`,`thumbnail_url`,`thumbnail_path`,`thumbnail_fetch_id`,`text`,`type`,`entry_url`,`uid`) VALUES (?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void g(final f_2 statement,
                    final DownloadedPostEntityModel value) {
                if (value.getUserId() == null) {
                    statement.G1(1);
                } else {
                    statement.N0(1, value.getUserId());
                }
                if (value.getUsername() == null) {
                    statement.G1(2);
                } else {
                    statement.b0(2, value.getUsername());
                }
                if (value.getFullName() == null) {
                    statement.G1(3);
                } else {
                    statement.b0(3, value.getFullName());
                }
                if (value.getProfilePicture() == null) {
                    statement.G1(4);
                } else {
                    statement.b0(4, value.getProfilePicture());
                }
                if (value.getPostId() == null) {
                    statement.G1(5);
                } else {
                    statement.b0(5, value.getPostId());
                }
                if (value.getThumbnailUrl() == null) {
                    statement.G1(6);
                } else {
                    statement.b0(6, value.getThumbnailUrl());
                }
                if (value.getThumbnailPath() == null) {
                    statement.G1(7);
                } else {
                    statement.b0(7, value.getThumbnailPath());
                }
                if (value.getThumbnailFetchId() == null) {
                    statement.G1(8);
                } else {
                    statement.N0(8, value.getThumbnailFetchId());
                }
                if (value.getText() == null) {
                    statement.G1(9);
                } else {
                    statement.b0(9, value.getText());
                }
                if (value.getType() == null) {
                    statement.G1(10);
                } else {
                    statement.b0(10, value.getType());
                }
                if (value.getEntryUrl() == null) {
                    statement.G1(11);
                } else {
                    statement.b0(11, value.getEntryUrl());
                }
                statement.N0(12, value.getUid());
            }
        };
        this.__insertionAdapterOfDownloadEntity = new EntityInsertionAdapter<DownloadEntity>(__db) {
            @Override
            public String d() {
                return "INSERT OR ABORT INTO `DownloadEntity` (`post_id`,`source_url`,`sourcePath`,`type`,`fetch_request_id`,`uid`) VALUES (?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void g(final f_2 statement, final DownloadEntity value) {
                if (value.getPostId() == null) {
                    statement.G1(1);
                } else {
                    statement.N0(1, value.getPostId());
                }
                if (value.getSourceUrl() == null) {
                    statement.G1(2);
                } else {
                    statement.b0(2, value.getSourceUrl());
                }
                if (value.getSourcePath() == null) {
                    statement.G1(3);
                } else {
                    statement.b0(3, value.getSourcePath());
                }
                if (value.getType() == null) {
                    statement.G1(4);
                } else {
                    statement.b0(4, value.getType());
                }
                if (value.getFetchRequestId() == null) {
                    statement.G1(5);
                } else {
                    statement.N0(5, value.getFetchRequestId());
                }
                statement.N0(6, value.getUid());
            }
        };
        this.__deletionAdapterOfDownloadEntity = new EntityDeletionOrUpdateAdapter<DownloadEntity>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `DownloadEntity` WHERE `uid` = ?";
            }

            @Override
            public void g(final f_2 statement, final DownloadEntity value) {
                statement.N0(1, value.getUid());
            }
        };
        this.__deletionAdapterOfDownloadedPostEntityModel = new EntityDeletionOrUpdateAdapter<DownloadedPostEntityModel>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `DownloadedPostEntityModel` WHERE `uid` = ?";
            }

            @Override
            public void g(final f_2 statement, final DownloadedPostEntityModel value) {
                statement.N0(1, value.getUid());
            }
        };
    }

    @Override
    public long insertPost(final DownloadedPostEntityModel post) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final long _result = __insertionAdapterOfDownloadedPostEntityModel.j(post);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public PostWithDownloadsEntityModel getPostWithDownloads(final Integer uid) {
        final String _sql = "SELECT * FROM downloadedpostentitymodel WHERE uid = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.d(_sql, 1);
        int _argIndex = 1;
        if (uid == null) {
            _statement.G1(_argIndex);
        } else {
            _statement.N0(_argIndex, uid);
        }
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            final Cursor _cursor = d1.c_2.c(__db, _statement, true, null);
            try {
                final int _cursorIndexOfUserId = d1.b_2.e(_cursor, "user_id");
                final int _cursorIndexOfUsername = d1.b_2.e(_cursor, "username");
                final int _cursorIndexOfFullName = d1.b_2.e(_cursor, "full_name");
                final int _cursorIndexOfProfilePicture = d1.b_2.e(_cursor, "profile_picture");
                final int _cursorIndexOfPostId = d1.b_2.e(_cursor, "post_id");
                final int _cursorIndexOfThumbnailUrl = d1.b_2.e(_cursor, "thumbnail_url");
                final int _cursorIndexOfThumbnailPath = d1.b_2.e(_cursor, "thumbnail_path");
                final int _cursorIndexOfThumbnailFetchId = d1.b_2.e(_cursor, "thumbnail_fetch_id");
                final int _cursorIndexOfText = d1.b_2.e(_cursor, "text");
                final int _cursorIndexOfType = d1.b_2.e(_cursor, "type");
                final int _cursorIndexOfEntryUrl = d1.b_2.e(_cursor, "entry_url");
                final int _cursorIndexOfUid = d1.b_2.e(_cursor, "uid");
                final s.d_2<ArrayList<DownloadEntity>> _collectionDownloads = new s.d_2<ArrayList<DownloadEntity>>();
                while (_cursor.moveToNext()) {
                    final long _tmpKey = _cursor.getLong(_cursorIndexOfUid);
                    ArrayList<DownloadEntity> _tmpRelation = _collectionDownloads.f(_tmpKey);
                    if (_tmpRelation == null) {
                        _tmpRelation = new ArrayList<DownloadEntity>();
                        _collectionDownloads.n(_tmpKey, _tmpRelation);
                    }
                }
                _cursor.moveToPosition(-1);
                __fetchRelationshipDownloadEntity(_collectionDownloads);
                final PostWithDownloadsEntityModel _result;
                if (_cursor.moveToFirst()) {
                    final DownloadedPostEntityModel _tmpPost;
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
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                        _tmpPost = new DownloadedPostEntityModel(_tmpUserId,_tmpUsername,_tmpFullName,_tmpProfilePicture,_tmpPostId,_tmpThumbnailUrl,_tmpThumbnailPath,_tmpThumbnailFetchId,_tmpText,_tmpType,_tmpEntryUrl,_tmpUid);
                    }
                    ArrayList<DownloadEntity> _tmpDownloadsCollection = null;
                    final long _tmpKey_1 = _cursor.getLong(_cursorIndexOfUid);
                    _tmpDownloadsCollection = _collectionDownloads.f(_tmpKey_1);
                    if (_tmpDownloadsCollection == null) {
                        _tmpDownloadsCollection = new ArrayList<DownloadEntity>();
                    }
                    _result = new PostWithDownloadsEntityModel(_tmpPost,_tmpDownloadsCollection);
                } else {
                    _result = null;
                }
                __db.setTransactionSuccessful();
                return _result;
            } finally {
                _cursor.close();
                _statement.j();
            }
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertDownloads(final ArrayList<DownloadEntity> downloads) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownloadEntity.h(downloads);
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
            __deletionAdapterOfDownloadEntity.i(downloads);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deletePost(final DownloadedPostEntityModel post) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapterOfDownloadedPostEntityModel.h(post);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DownloadedPostEntityModel> getAllPosts() {
        final String _sql = "SELECT * FROM downloadedpostentitymodel order by uid desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.d(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = d1.c_2.c(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = d1.b_2.e(_cursor, "user_id");
            final int _cursorIndexOfUsername = d1.b_2.e(_cursor, "username");
            final int _cursorIndexOfFullName = d1.b_2.e(_cursor, "full_name");
            final int _cursorIndexOfProfilePicture = d1.b_2.e(_cursor, "profile_picture");
            final int _cursorIndexOfPostId = d1.b_2.e(_cursor, "post_id");
            final int _cursorIndexOfThumbnailUrl = d1.b_2.e(_cursor, "thumbnail_url");
            final int _cursorIndexOfThumbnailPath = d1.b_2.e(_cursor, "thumbnail_path");
            final int _cursorIndexOfThumbnailFetchId = d1.b_2.e(_cursor, "thumbnail_fetch_id");
            final int _cursorIndexOfText = d1.b_2.e(_cursor, "text");
            final int _cursorIndexOfType = d1.b_2.e(_cursor, "type");
            final int _cursorIndexOfEntryUrl = d1.b_2.e(_cursor, "entry_url");
            final int _cursorIndexOfUid = d1.b_2.e(_cursor, "uid");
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
                _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                _item = new DownloadedPostEntityModel(_tmpUserId,_tmpUsername,_tmpFullName,_tmpProfilePicture,_tmpPostId,_tmpThumbnailUrl,_tmpThumbnailPath,_tmpThumbnailFetchId,_tmpText,_tmpType,_tmpEntryUrl,_tmpUid);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.j();
        }
    }

    private void __fetchRelationshipDownloadEntity(
            final s.d_2<ArrayList<DownloadEntity>> _map) {
        if (_map.l()) {
            return;
        }
        // Large key sets are queried in batches of at most 999 keys.
        if (_map.q() > 999) {
            s.d_2<ArrayList<DownloadEntity>> _tmpInnerMap = new s.d_2<ArrayList<DownloadEntity>>(999);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = _map.q();
            while (_mapIndex < _limit) {
                _tmpInnerMap.n(_map.m(_mapIndex), _map.r(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    __fetchRelationshipDownloadEntity(_tmpInnerMap);
                    _tmpInnerMap = new s.d_2<ArrayList<DownloadEntity>>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                __fetchRelationshipDownloadEntity(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = d1.f_2.b();
        _stringBuilder.append("SELECT `post_id`,`source_url`,`sourcePath`,`type`,`fetch_request_id`,`uid` FROM `DownloadEntity` WHERE `post_id` IN (");
        final int _inputSize = _map.q();
        d1.f_2.a(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.d(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < _map.q(); i++) {
            final long _item = _map.m(i);
            _stmt.N0(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = d1.c_2.c(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = d1.b_2.d(_cursor, "post_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfPostId = d1.b_2.e(_cursor, "post_id");
            final int _cursorIndexOfSourceUrl = d1.b_2.e(_cursor, "source_url");
            final int _cursorIndexOfSourcePath = d1.b_2.e(_cursor, "sourcePath");
            final int _cursorIndexOfType = d1.b_2.e(_cursor, "type");
            final int _cursorIndexOfFetchRequestId = d1.b_2.e(_cursor, "fetch_request_id");
            final int _cursorIndexOfUid = d1.b_2.e(_cursor, "uid");
            while (_cursor.moveToNext()) {
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                final ArrayList<DownloadEntity> _tmpRelation = _map.f(_tmpKey);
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
                    _tmpRelation.add(_item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
