/*
 * Stores and reads per-owner engagement records, per-user profile metadata and bookmarks in a Room
 * database, and builds the owner's dashboard totals from them and from mediamodel. The constructor
 * builds one adapter or shared statement per write, and each write method runs it inside a
 * transaction that commits only when no exception escapes. Most list reads pass a one-parameter
 * SQL string to queryEngagedUsersWithMetadataPlaceholder, which reads the engagement rows and then
 * fetches metadata for all their userIds in batched IN queries through loadInstaUserMetadata.
 * Bookmark reads instead run getInstaUserMetadata and getEngagedUser once for each bookmark.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvotra.insdk.database.models.EngagedUserBookmarkedModel;
import com.galvotra.insdk.database.models.EngagedUserBookmarkedWithMetadataModel;
import com.galvotra.insdk.database.models.EngagedUserModel;
import com.galvotra.insdk.database.models.EngagedUserWithMetadataModel;
import com.galvotra.insdk.database.models.InstaUserMetadataModel;
import com.galvotra.insdk.database.models.UserDashboardDetailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Its only state is the final fields set in the constructor, so one instance can be shared for the
 * life of its database; everything else lives in local cursors and statements.
 */
public final class EngagedUserDaoImpl implements EngagedUserDao {
    /**
     * Every adapter, shared statement, query and transaction in this class goes through this one
     * database, so nested calls join whatever transaction the calling thread already holds.
     */
    private final RoomDatabase __db;

    /**
     * Used only by insertEngagedUser; it writes all fifteen columns of a row in one statement.
     */
    private final EntityInsertionAdapter<EngagedUserModel> __insertionAdapterOfEngagedUserModel_1;

    /**
     * Used by both insertInstaUserMetadata and insertInstaUserMetadataList, so the
     * replace-on-conflict rule applies to single and batch writes alike.
     */
    private final EntityInsertionAdapter<InstaUserMetadataModel> __insertionAdapterOfInstaUserMetadataModel;

    /**
     * Used only by insertBookmarkedUser; its SQL turns a zero uid into NULL before storing it.
     */
    private final EntityInsertionAdapter<EngagedUserBookmarkedModel> __insertionAdapterOfEngagedUserBookmarkedModel;

    /**
     * Matches the target row by userId alone, taken from the same model that supplies the new
     * values.
     */
    private final EntityDeletionOrUpdateAdapter<InstaUserMetadataModel> __updateAdapterOfInstaUserMetadataModel_1;

    /**
     * Matches the target row by the pair userId and ownerUserId, so an update never touches
     * another owner's record for the same user.
     */
    private final EntityDeletionOrUpdateAdapter<EngagedUserModel> __updateAdapterOfEngagedUserModel;

    /**
     * One compiled DELETE statement, reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteBookmarkedUser;

    /**
     * One compiled UPDATE statement, reused across calls through acquire and release.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateProfilePicture;

    /**
     * Only builds the adapters and shared statements; no SQL runs here, and each one is prepared
     * and bound only when a DAO method uses it.
     */
    public EngagedUserDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEngagedUserModel_1 = new EntityInsertionAdapter<EngagedUserModel>(__db) {
            @Override
            public String createQuery() {
                // On a constraint conflict SQLite deletes the existing row and inserts this one,
                // so a repeated insert for the same key overwrites every column rather than
                // failing.
                return "INSERT OR REPLACE INTO `EngagedUserModel` (`userId`,`ownerUserId`,`isYouFollowing`,`isFollower`,`likedPostsCount`,`commentedPostsCount`,`storiesWatchedCount`,`youLikedPostsCount`,`youCommentedPostsCount`,`taggedPostsCount`,`taggedYouPostsCount`,`isBlockMe`,`isUnfollower`,`isNewFollower`,`isBestFriend`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EngagedUserModel value) {
                // Parameter positions must follow the column order in createQuery exactly; this
                // statement has fifteen placeholders, and a shifted index would silently store a
                // value in the wrong column.
                stmt.bindLong(1, value.getUserId());
                stmt.bindLong(2, value.getOwnerUserId());
                final int _tmp;
                // Booleans are stored as 1 or 0; the read paths turn any nonzero integer back into
                // true, so only 0 reads as false.
                _tmp = value.isYouFollowing() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isFollower() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.getLikedPostsCount());
                stmt.bindLong(6, value.getCommentedPostsCount());
                stmt.bindLong(7, value.getStoriesWatchedCount());
                stmt.bindLong(8, value.getYouLikedPostsCount());
                stmt.bindLong(9, value.getYouCommentedPostsCount());
                stmt.bindLong(10, value.getTaggedPostsCount());
                stmt.bindLong(11, value.getTaggedYouPostsCount());
                final int _tmp_2;
                _tmp_2 = value.isBlockMe() ? 1 : 0;
                stmt.bindLong(12, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isUnfollower() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isNewFollower() ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isBestFriend() ? 1 : 0;
                stmt.bindLong(15, _tmp_5);
            }
        };
        this.__insertionAdapterOfInstaUserMetadataModel = new EntityInsertionAdapter<InstaUserMetadataModel>(__db) {
            @Override
            public String createQuery() {
                // Same replace-on-conflict rule as above, here for the seven metadata columns,
                // most of which may be NULL.
                return "INSERT OR REPLACE INTO `InstaUserMetadataModel` (`userId`,`userName`,`fullName`,`profilePictureUrl`,`isPrivate`,`isVerified`,`isAccountDeletedOrDisabled`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, InstaUserMetadataModel value) {
                // Every reference-typed field is checked first, so a null in the model is stored
                // as SQL NULL rather than causing an unboxing error.
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getUserId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                if (value.getFullName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFullName());
                }
                if (value.getProfilePictureUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProfilePictureUrl());
                }
                final Integer _tmp;
                // A nullable Boolean has three stored states: null becomes NULL, true becomes 1
                // and false becomes 0, and the readers rebuild the same three states.
                if (value.isPrivate() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isPrivate() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                final Integer _tmp_1;
                if (value.isVerified() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isVerified() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
                final Integer _tmp_2;
                if (value.isAccountDeletedOrDisabled() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isAccountDeletedOrDisabled() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
            }
        };
        this.__insertionAdapterOfEngagedUserBookmarkedModel = new EntityInsertionAdapter<EngagedUserBookmarkedModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores NULL whenever the bound uid is 0, so a new model whose uid
                // was never set does not write the literal 0; the column's own definition then
                // decides the stored value.
                return "INSERT OR REPLACE INTO `EngagedUserBookmarkedModel` (`uid`,`userId`,`ownerUserId`) VALUES (nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EngagedUserBookmarkedModel value) {
                // The uid is bound unconditionally as a long; the zero case is handled in SQL, not
                // here.
                stmt.bindLong(1, value.getUid());
                if (value.getUserId() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, value.getUserId());
                }
                if (value.getOwnerUserId() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, value.getOwnerUserId());
                }
            }
        };
        this.__updateAdapterOfInstaUserMetadataModel_1 = new EntityDeletionOrUpdateAdapter<InstaUserMetadataModel>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict throw; the calling method then skips
                // setTransactionSuccessful, so the transaction is rolled back.
                return "UPDATE OR ABORT `InstaUserMetadataModel` SET `userId` = ?,`userName` = ?,`fullName` = ?,`profilePictureUrl` = ?,`isPrivate` = ?,`isVerified` = ?,`isAccountDeletedOrDisabled` = ? WHERE `userId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, InstaUserMetadataModel value) {
                if (value.getUserId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getUserId());
                }
                if (value.getUserName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUserName());
                }
                if (value.getFullName() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getFullName());
                }
                if (value.getProfilePictureUrl() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getProfilePictureUrl());
                }
                final Integer _tmp;
                if (value.isPrivate() == null) {
                    _tmp = null;
                } else {
                    _tmp = value.isPrivate() ? 1 : 0;
                }
                if (_tmp == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, _tmp);
                }
                final Integer _tmp_1;
                if (value.isVerified() == null) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = value.isVerified() ? 1 : 0;
                }
                if (_tmp_1 == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindLong(6, _tmp_1);
                }
                final Integer _tmp_2;
                if (value.isAccountDeletedOrDisabled() == null) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = value.isAccountDeletedOrDisabled() ? 1 : 0;
                }
                if (_tmp_2 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindLong(7, _tmp_2);
                }
                // Parameter 8 feeds the WHERE clause from the same getter as parameter 1, so the
                // row is found by the model's own userId; for userId 42 the statement is SET
                // userId = 42, ... WHERE userId = 42, and a row's key cannot be changed through
                // this adapter.
                if (value.getUserId() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindLong(8, value.getUserId());
                }
            }
        };
        this.__updateAdapterOfEngagedUserModel = new EntityDeletionOrUpdateAdapter<EngagedUserModel>(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause uses the composite pair, so both ids in the model must already
                // match a stored row or nothing is updated.
                return "UPDATE OR ABORT `EngagedUserModel` SET `userId` = ?,`ownerUserId` = ?,`isYouFollowing` = ?,`isFollower` = ?,`likedPostsCount` = ?,`commentedPostsCount` = ?,`storiesWatchedCount` = ?,`youLikedPostsCount` = ?,`youCommentedPostsCount` = ?,`taggedPostsCount` = ?,`taggedYouPostsCount` = ?,`isBlockMe` = ?,`isUnfollower` = ?,`isNewFollower` = ?,`isBestFriend` = ? WHERE `userId` = ? AND `ownerUserId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, EngagedUserModel value) {
                stmt.bindLong(1, value.getUserId());
                stmt.bindLong(2, value.getOwnerUserId());
                final int _tmp;
                _tmp = value.isYouFollowing() ? 1 : 0;
                stmt.bindLong(3, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isFollower() ? 1 : 0;
                stmt.bindLong(4, _tmp_1);
                stmt.bindLong(5, value.getLikedPostsCount());
                stmt.bindLong(6, value.getCommentedPostsCount());
                stmt.bindLong(7, value.getStoriesWatchedCount());
                stmt.bindLong(8, value.getYouLikedPostsCount());
                stmt.bindLong(9, value.getYouCommentedPostsCount());
                stmt.bindLong(10, value.getTaggedPostsCount());
                stmt.bindLong(11, value.getTaggedYouPostsCount());
                final int _tmp_2;
                _tmp_2 = value.isBlockMe() ? 1 : 0;
                stmt.bindLong(12, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isUnfollower() ? 1 : 0;
                stmt.bindLong(13, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isNewFollower() ? 1 : 0;
                stmt.bindLong(14, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.isBestFriend() ? 1 : 0;
                stmt.bindLong(15, _tmp_5);
                // Parameters 16 and 17 repeat the values bound at 1 and 2 for the WHERE clause, so
                // the update rewrites the row's non-key columns and sets the keys to their
                // existing values.
                stmt.bindLong(16, value.getUserId());
                stmt.bindLong(17, value.getOwnerUserId());
            }
        };
        this.__preparedStmtOfDeleteBookmarkedUser = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQLite table names ignore case, so this lowercase name refers to the same table
                // the insert adapter writes. Every row with the given pair is deleted, including
                // duplicates.
                final String _query = "DELETE FROM engageduserbookmarkedmodel WHERE userId = ? and ownerUserId = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateProfilePicture = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Changes only profilePictureUrl and leaves the other metadata columns as they
                // are.
                final String _query = "UPDATE InstaUserMetadataModel set profilePictureUrl = ? WHERE userId = ?";
                return _query;
            }
        };
    }

    @Override
    public long insertEngagedUser(final EngagedUserModel engagedUserModel) {
        // Room check that refuses the call when the thread is inside a suspending transaction,
        // where a blocking transaction here could not join it.
        __db.assertNotSuspendingTransaction();
        // Pattern shared by every write below: begin, run, mark successful, and end in finally; an
        // exception skips the success mark, so endTransaction rolls the work back.
        __db.beginTransaction();
        try {
            // Returns the rowid SQLite reports for the row it just wrote; with OR REPLACE this is
            // the id of the new row even when an old one was replaced.
            final long _result = __insertionAdapterOfEngagedUserModel_1.insertAndReturnId(engagedUserModel);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertInstaUserMetadata(final InstaUserMetadataModel userMetadata) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the rowid of the written metadata row; an existing row with the same key is
            // replaced rather than causing an error.
            final long _result = __insertionAdapterOfInstaUserMetadataModel.insertAndReturnId(userMetadata);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public long insertBookmarkedUser(final EngagedUserBookmarkedModel userBookmarked) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The returned rowid is the bookmark's stored id, which differs from the input uid
            // when that uid was 0 and replaced by NULL.
            final long _result = __insertionAdapterOfEngagedUserBookmarkedModel.insertAndReturnId(userBookmarked);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateInstaUserMetadata(final InstaUserMetadataModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle returns the number of rows changed, which is discarded here, so an update
            // that matches no row finishes without any signal to the caller.
            __updateAdapterOfInstaUserMetadataModel_1.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertInstaUserMetadataList(final List<InstaUserMetadataModel> userMetadataList) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The whole list is written in one transaction; if any element throws, none of the
            // list is kept. An empty list commits without writing anything.
            __insertionAdapterOfInstaUserMetadataModel.insert(userMetadataList);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateEngagedUser(final EngagedUserModel model) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns nothing, so a model whose userId and ownerUserId match no stored row leaves
            // the table unchanged without an error.
            __updateAdapterOfEngagedUserModel.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteBookmarkedUser(final Long userIdIg, final Long ownerUserId) {
        __db.assertNotSuspendingTransaction();
        // The shared statement is acquired and bound before the transaction starts; release in
        // finally returns it even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBookmarkedUser.acquire();
        int _argIndex = 1;
        // A null argument binds NULL, and userId = NULL is never true in SQL, so a null id deletes
        // nothing.
        if (userIdIg == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, userIdIg);
        }
        _argIndex = 2;
        if (ownerUserId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, ownerUserId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Released only after endTransaction, so the compiled statement stays with this call
            // until the delete is committed or rolled back.
            __preparedStmtOfDeleteBookmarkedUser.release(_stmt);
        }
    }

    @Override
    public void updateProfilePicture(final Long userId, final String url) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProfilePicture.acquire();
        int _argIndex = 1;
        // A null url is bound as NULL and clears the stored picture for that user.
        if (url == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, url);
        }
        _argIndex = 2;
        // A null userId matches no row, because comparison with NULL is never true, so nothing is
        // changed.
        if (userId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindLong(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateProfilePicture.release(_stmt);
        }
    }

    @Override
    public EngagedUserModel getEngagedUser(final Long userId, final Long ownerUserId) {
        // The lowercase table name reaches the same table as the adapters, since SQLite table
        // names ignore case.
        final String _sql = "SELECT * FROM engagedusermodel WHERE userId = ? and ownerUserId = ?";
        // The query object comes from Room's shared pool sized for two arguments; it must be
        // released in finally so it can be reused.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, userId);
        }
        _argIndex = 2;
        if (ownerUserId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, ownerUserId);
        }
        __db.assertNotSuspendingTransaction();
        // The two trailing arguments ask Room for a plain cursor with no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Each lookup throws if the column is missing, so the SELECT * must keep returning all
            // fifteen columns of the table.
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
            final int _cursorIndexOfIsYouFollowing = CursorUtil.getColumnIndexOrThrow(_cursor, "isYouFollowing");
            final int _cursorIndexOfIsFollower = CursorUtil.getColumnIndexOrThrow(_cursor, "isFollower");
            final int _cursorIndexOfLikedPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likedPostsCount");
            final int _cursorIndexOfCommentedPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentedPostsCount");
            final int _cursorIndexOfStoriesWatchedCount = CursorUtil.getColumnIndexOrThrow(_cursor, "storiesWatchedCount");
            final int _cursorIndexOfYouLikedPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "youLikedPostsCount");
            final int _cursorIndexOfYouCommentedPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "youCommentedPostsCount");
            final int _cursorIndexOfTaggedPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedPostsCount");
            final int _cursorIndexOfTaggedYouPostsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "taggedYouPostsCount");
            final int _cursorIndexOfIsBlockMe = CursorUtil.getColumnIndexOrThrow(_cursor, "isBlockMe");
            final int _cursorIndexOfIsUnfollower = CursorUtil.getColumnIndexOrThrow(_cursor, "isUnfollower");
            final int _cursorIndexOfIsNewFollower = CursorUtil.getColumnIndexOrThrow(_cursor, "isNewFollower");
            final int _cursorIndexOfIsBestFriend = CursorUtil.getColumnIndexOrThrow(_cursor, "isBestFriend");
            final EngagedUserModel _result;
            // Only the first row is read; with no rows the method returns null, which is always
            // the case when either argument is null.
            if(_cursor.moveToFirst()) {
                _result = new EngagedUserModel();
                _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                _result.setOwnerUserId(_cursor.getLong(_cursorIndexOfOwnerUserId));
                final boolean _tmpIsYouFollowing;
                // Rebuilds the boolean from the stored integer; 1 and any other nonzero value read
                // as true.
                _tmpIsYouFollowing = _cursor.getInt(_cursorIndexOfIsYouFollowing) != 0;
                _result.setYouFollowing(_tmpIsYouFollowing);
                final boolean _tmpIsFollower;
                _tmpIsFollower = _cursor.getInt(_cursorIndexOfIsFollower) != 0;
                _result.setFollower(_tmpIsFollower);
                _result.setLikedPostsCount(_cursor.getLong(_cursorIndexOfLikedPostsCount));
                _result.setCommentedPostsCount(_cursor.getLong(_cursorIndexOfCommentedPostsCount));
                _result.setStoriesWatchedCount(_cursor.getLong(_cursorIndexOfStoriesWatchedCount));
                _result.setYouLikedPostsCount(_cursor.getLong(_cursorIndexOfYouLikedPostsCount));
                _result.setYouCommentedPostsCount(_cursor.getLong(_cursorIndexOfYouCommentedPostsCount));
                _result.setTaggedPostsCount(_cursor.getLong(_cursorIndexOfTaggedPostsCount));
                _result.setTaggedYouPostsCount(_cursor.getLong(_cursorIndexOfTaggedYouPostsCount));
                final boolean _tmpIsBlockMe;
                _tmpIsBlockMe = _cursor.getInt(_cursorIndexOfIsBlockMe) != 0;
                _result.setBlockMe(_tmpIsBlockMe);
                final boolean _tmpIsUnfollower;
                _tmpIsUnfollower = _cursor.getInt(_cursorIndexOfIsUnfollower) != 0;
                _result.setUnfollower(_tmpIsUnfollower);
                final boolean _tmpIsNewFollower;
                _tmpIsNewFollower = _cursor.getInt(_cursorIndexOfIsNewFollower) != 0;
                _result.setNewFollower(_tmpIsNewFollower);
                final boolean _tmpIsBestFriend;
                _tmpIsBestFriend = _cursor.getInt(_cursorIndexOfIsBestFriend) != 0;
                _result.setBestFriend(_tmpIsBestFriend);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public InstaUserMetadataModel getInstaUserMetadata(final Long userId) {
        // A null userId binds NULL and so matches no row, making the method return null.
        final String _sql = "SELECT * FROM instausermetadatamodel WHERE userId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (userId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, userId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
            final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
            final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
            final int _cursorIndexOfIsAccountDeletedOrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountDeletedOrDisabled");
            final InstaUserMetadataModel _result;
            if(_cursor.moveToFirst()) {
                _result = new InstaUserMetadataModel();
                // The NULL check comes first so a NULL column becomes a null Long in the model
                // instead of a number.
                if (_cursor.isNull(_cursorIndexOfUserId)) {
                    _result.setUserId(null);
                } else {
                    _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                }
                _result.setUserName(_cursor.getString(_cursorIndexOfUserName));
                _result.setFullName(_cursor.getString(_cursorIndexOfFullName));
                _result.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
                final Integer _tmp;
                if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
                }
                // Restores the three states written by the adapters: NULL gives null, 0 gives
                // false, anything else gives true.
                _result.setPrivate(_tmp == null ? null : _tmp != 0);
                final Integer _tmp_1;
                if (_cursor.isNull(_cursorIndexOfIsVerified)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
                }
                _result.setVerified(_tmp_1 == null ? null : _tmp_1 != 0);
                final Integer _tmp_2;
                if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
                    _tmp_2 = null;
                } else {
                    _tmp_2 = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
                }
                _result.setAccountDeletedOrDisabled(_tmp_2 == null ? null : _tmp_2 != 0);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fills in a map whose keys are userIds: each key with a matching metadata row gets a new
     * model as its value, and keys with no row keep the value they came in with, which callers set
     * to null.
     */
    private void loadInstaUserMetadata(final HashMap<Long, InstaUserMetadataModel> _map) {
        final Set<Long> _keySet = _map.keySet();
        // An empty key set returns before any SQL is built, so no query runs.
        if (_keySet.isEmpty()) {
            return;
        }
        // Large key sets are loaded in chunks of 999 to stay within the bound-parameter limit
        if(_map.size() > 999) {
            // Worked case: 2500 keys are split into batches of 999, 999 and 502, and each batch is
            // loaded by a recursive call that takes the small-set path below.
            HashMap<Long, InstaUserMetadataModel> _tmpInnerMap = new HashMap<Long, InstaUserMetadataModel>(999);
            int _tmpIndex = 0;
            for (Long _key : _keySet) {
                _tmpInnerMap.put(_key, null);
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadInstaUserMetadata(_tmpInnerMap);
                    // putAll only overwrites keys already present in _map, which is not a
                    // structural change to a HashMap, so the loop over _keySet can go on
                    // iterating.
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new HashMap<Long, InstaUserMetadataModel>(999);
                    _tmpIndex = 0;
                }
            }
            // Loads the last partial batch; when the size is an exact multiple of 999, _tmpIndex
            // is 0 here and no extra query runs.
            if (_tmpIndex > 0) {
                loadInstaUserMetadata(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT `userId`,`userName`,`fullName`,`profilePictureUrl`,`isPrivate`,`isVerified`,`isAccountDeletedOrDisabled` FROM `InstaUserMetadataModel` WHERE `userId` IN (");
        final int _inputSize = _keySet.size();
        // Appends one ? per key, separated by commas; three keys give IN (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The argument count equals the number of placeholders, with no other bound values in this
        // query.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        // Values are bound in keySet iteration order, which matches the placeholder count; IN
        // ignores order, so any iteration order gives the same rows.
        for (Long _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            // getColumnIndex returns -1 rather than throwing, and with no key column the map is
            // left exactly as it came in.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndex(_cursor, "userName");
            final int _cursorIndexOfFullName = CursorUtil.getColumnIndex(_cursor, "fullName");
            final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndex(_cursor, "profilePictureUrl");
            final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndex(_cursor, "isPrivate");
            final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndex(_cursor, "isVerified");
            final int _cursorIndexOfIsAccountDeletedOrDisabled = CursorUtil.getColumnIndex(_cursor, "isAccountDeletedOrDisabled");
            while (_cursor.moveToNext()) {
                final Long _tmpKey;
                _tmpKey = _cursor.getLong(_itemKeyIndex);
                // Only keys the caller asked for receive a value, so this step never adds keys to
                // the map.
                if (_map.containsKey(_tmpKey)) {
                    final InstaUserMetadataModel _item_1;
                    _item_1 = new InstaUserMetadataModel();
                    // Each column is copied only when the cursor has it; an absent column leaves
                    // that field as a freshly built model has it.
                    if (_cursorIndexOfUserId != -1) {
                        if (_cursor.isNull(_cursorIndexOfUserId)) {
                            _item_1.setUserId(null);
                        } else {
                            _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                        }
                    }
                    if (_cursorIndexOfUserName != -1) {
                        final String _tmpUserName;
                        _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                        _item_1.setUserName(_tmpUserName);
                    }
                    if (_cursorIndexOfFullName != -1) {
                        final String _tmpFullName;
                        _tmpFullName = _cursor.getString(_cursorIndexOfFullName);
                        _item_1.setFullName(_tmpFullName);
                    }
                    if (_cursorIndexOfProfilePictureUrl != -1) {
                        final String _tmpProfilePictureUrl;
                        _tmpProfilePictureUrl = _cursor.getString(_cursorIndexOfProfilePictureUrl);
                        _item_1.setProfilePictureUrl(_tmpProfilePictureUrl);
                    }
                    if (_cursorIndexOfIsPrivate != -1) {
                        final Integer _tmpIsPrivate;
                        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
                            _tmpIsPrivate = null;
                        } else {
                            _tmpIsPrivate = _cursor.getInt(_cursorIndexOfIsPrivate);
                        }
                        // Same three-state conversion as the single-row reader: NULL stays null, 0
                        // is false, nonzero is true.
                        _item_1.setPrivate(_tmpIsPrivate == null ? null : _tmpIsPrivate != 0);
                    }
                    if (_cursorIndexOfIsVerified != -1) {
                        final Integer _tmpIsVerified;
                        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
                            _tmpIsVerified = null;
                        } else {
                            _tmpIsVerified = _cursor.getInt(_cursorIndexOfIsVerified);
                        }
                        _item_1.setVerified(_tmpIsVerified == null ? null : _tmpIsVerified != 0);
                    }
                    if (_cursorIndexOfIsAccountDeletedOrDisabled != -1) {
                        final Integer _tmpIsAccountDeletedOrDisabled;
                        if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
                            _tmpIsAccountDeletedOrDisabled = null;
                        } else {
                            _tmpIsAccountDeletedOrDisabled = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
                        }
                        _item_1.setAccountDeletedOrDisabled(_tmpIsAccountDeletedOrDisabled == null ? null : _tmpIsAccountDeletedOrDisabled != 0);
                    }
                    // Replaces the caller's null with the loaded model; if the cursor returns two
                    // rows for one key, the later row wins.
                    _map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            _cursor.close();
        }
    }

    /**
     * Works like loadInstaUserMetadata but for engagement rows, keyed by userId alone; when
     * several owners have a row for the same userId, the last one the cursor returns is the one
     * kept.
     */
    private void loadEngagedUsers(final HashMap<Long, EngagedUserModel> _map) {
        final Set<Long> _keySet = _map.keySet();
        if (_keySet.isEmpty()) {
            return;
        }
        // Large key sets are loaded in chunks of 999 to stay within the bound-parameter limit
        if(_map.size() > 999) {
            // Same batching as the metadata loader: chunks of at most 999 keys, each merged back
            // into _map after its recursive call.
            HashMap<Long, EngagedUserModel> _tmpInnerMap = new HashMap<Long, EngagedUserModel>(999);
            int _tmpIndex = 0;
            for (Long _key : _keySet) {
                _tmpInnerMap.put(_key, null);
                _tmpIndex++;
                if (_tmpIndex == 999) {
                    loadEngagedUsers(_tmpInnerMap);
                    _map.putAll(_tmpInnerMap);
                    _tmpInnerMap = new HashMap<Long, EngagedUserModel>(999);
                    _tmpIndex = 0;
                }
            }
            if (_tmpIndex > 0) {
                loadEngagedUsers(_tmpInnerMap);
                _map.putAll(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // Filters only by userId, so rows of every owner for the requested users are returned.
        _stringBuilder.append("SELECT `userId`,`ownerUserId`,`isYouFollowing`,`isFollower`,`likedPostsCount`,`commentedPostsCount`,`storiesWatchedCount`,`youLikedPostsCount`,`youCommentedPostsCount`,`taggedPostsCount`,`taggedYouPostsCount`,`isBlockMe`,`isUnfollower`,`isNewFollower`,`isBestFriend` FROM `EngagedUserModel` WHERE `userId` IN (");
        final int _inputSize = _keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _inputSize + 0);
        int _argIndex = 1;
        for (Long _item : _keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfUserId = CursorUtil.getColumnIndex(_cursor, "userId");
            final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndex(_cursor, "ownerUserId");
            final int _cursorIndexOfIsYouFollowing = CursorUtil.getColumnIndex(_cursor, "isYouFollowing");
            final int _cursorIndexOfIsFollower = CursorUtil.getColumnIndex(_cursor, "isFollower");
            final int _cursorIndexOfLikedPostsCount = CursorUtil.getColumnIndex(_cursor, "likedPostsCount");
            final int _cursorIndexOfCommentedPostsCount = CursorUtil.getColumnIndex(_cursor, "commentedPostsCount");
            final int _cursorIndexOfStoriesWatchedCount = CursorUtil.getColumnIndex(_cursor, "storiesWatchedCount");
            final int _cursorIndexOfYouLikedPostsCount = CursorUtil.getColumnIndex(_cursor, "youLikedPostsCount");
            final int _cursorIndexOfYouCommentedPostsCount = CursorUtil.getColumnIndex(_cursor, "youCommentedPostsCount");
            final int _cursorIndexOfTaggedPostsCount = CursorUtil.getColumnIndex(_cursor, "taggedPostsCount");
            final int _cursorIndexOfTaggedYouPostsCount = CursorUtil.getColumnIndex(_cursor, "taggedYouPostsCount");
            final int _cursorIndexOfIsBlockMe = CursorUtil.getColumnIndex(_cursor, "isBlockMe");
            final int _cursorIndexOfIsUnfollower = CursorUtil.getColumnIndex(_cursor, "isUnfollower");
            final int _cursorIndexOfIsNewFollower = CursorUtil.getColumnIndex(_cursor, "isNewFollower");
            final int _cursorIndexOfIsBestFriend = CursorUtil.getColumnIndex(_cursor, "isBestFriend");
            while (_cursor.moveToNext()) {
                // Rows whose key column is NULL are skipped, so they can never overwrite a map
                // entry.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final Long _tmpKey;
                    _tmpKey = _cursor.getLong(_itemKeyIndex);
                    // Only requested keys are filled; the map's key set stays the same.
                    if (_map.containsKey(_tmpKey)) {
                        final EngagedUserModel _item_1;
                        _item_1 = new EngagedUserModel();
                        if (_cursorIndexOfUserId != -1) {
                            _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
                        }
                        if (_cursorIndexOfOwnerUserId != -1) {
                            _item_1.setOwnerUserId(_cursor.getLong(_cursorIndexOfOwnerUserId));
                        }
                        if (_cursorIndexOfIsYouFollowing != -1) {
                            _item_1.setYouFollowing(_cursor.getInt(_cursorIndexOfIsYouFollowing) != 0);
                        }
                        if (_cursorIndexOfIsFollower != -1) {
                            _item_1.setFollower(_cursor.getInt(_cursorIndexOfIsFollower) != 0);
                        }
                        if (_cursorIndexOfLikedPostsCount != -1) {
                            _item_1.setLikedPostsCount(_cursor.getLong(_cursorIndexOfLikedPostsCount));
                        }
                        if (_cursorIndexOfCommentedPostsCount != -1) {
                            _item_1.setCommentedPostsCount(_cursor.getLong(_cursorIndexOfCommentedPostsCount));
                        }
                        if (_cursorIndexOfStoriesWatchedCount != -1) {
                            _item_1.setStoriesWatchedCount(_cursor.getLong(_cursorIndexOfStoriesWatchedCount));
                        }
                        if (_cursorIndexOfYouLikedPostsCount != -1) {
                            _item_1.setYouLikedPostsCount(_cursor.getLong(_cursorIndexOfYouLikedPostsCount));
                        }
                        if (_cursorIndexOfYouCommentedPostsCount != -1) {
                            _item_1.setYouCommentedPostsCount(_cursor.getLong(_cursorIndexOfYouCommentedPostsCount));
                        }
                        if (_cursorIndexOfTaggedPostsCount != -1) {
                            _item_1.setTaggedPostsCount(_cursor.getLong(_cursorIndexOfTaggedPostsCount));
                        }
                        if (_cursorIndexOfTaggedYouPostsCount != -1) {
                            _item_1.setTaggedYouPostsCount(_cursor.getLong(_cursorIndexOfTaggedYouPostsCount));
                        }
                        if (_cursorIndexOfIsBlockMe != -1) {
                            _item_1.setBlockMe(_cursor.getInt(_cursorIndexOfIsBlockMe) != 0);
                        }
                        if (_cursorIndexOfIsUnfollower != -1) {
                            _item_1.setUnfollower(_cursor.getInt(_cursorIndexOfIsUnfollower) != 0);
                        }
                        if (_cursorIndexOfIsNewFollower != -1) {
                            _item_1.setNewFollower(_cursor.getInt(_cursorIndexOfIsNewFollower) != 0);
                        }
                        if (_cursorIndexOfIsBestFriend != -1) {
                            _item_1.setBestFriend(_cursor.getInt(_cursorIndexOfIsBestFriend) != 0);
                        }
                        // Overwrites the value for this userId, so with rows for owners 1 and 2
                        // for the same user, whichever row comes later in the cursor is the
                        // result.
                        _map.put(_tmpKey, _item_1);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }

    @Override
    public List<EngagedUserWithMetadataModel> getFollowingWithMetadata(final Long userId) {
        // The parameter here is the owner's id, bound to ownerUserId; rows are kept only where
        // isYouFollowing is stored as exactly 1.
        final String _sql = "SELECT * FROM engagedusermodel WHERE ownerUserId = ? and isYouFollowing = 1";
        return queryEngagedUsersWithMetadataPlaceholder(_sql, userId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getAllEngagedUsers(final Long ownerUserId) {
        // AND 1 is always true, so every engagement row of the owner is returned, in no specified
        // order.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getFollowers(final Long ownerUserId) {
        // Followers only; the flag must be stored as exactly 1 for a row to match.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getFollowersYouFollow(final Long ownerUserId) {
        // Mutual follows: both flags must equal 1.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 AND isYouFollowing = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getFollowersYouNotFollow(final Long ownerUserId) {
        // Followers the owner does not follow back; rows with isYouFollowing stored as 0 only.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 AND isYouFollowing = 0", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getFollowingsNotFollowYou(final Long ownerUserId) {
        // The opposite set: users the owner follows whose isFollower is stored as 0.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isYouFollowing = 1 AND isFollower = 0", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getLostFollowers(final Long ownerUserId) {
        // Rows flagged by isUnfollower; this DAO only reads the flag and writes it through the
        // full-row insert and update paths.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isUnfollower = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getGainedFollowers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isNewFollower = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getBlockMeUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isBlockMe = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getBesties(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isBestFriend = 1", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getClosedAccounts(final Long ownerUserId) {
        // Joins through a subquery on the metadata table, so a user counts as closed only when a
        // metadata row for it has isAccountDeletedOrDisabled = 1; users without metadata never
        // appear.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND userId IN (SELECT userId FROM instausermetadatamodel WHERE isAccountDeletedOrDisabled = 1)", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getTagYouUsers(final Long ownerUserId) {
        // The ORDER BY carries through to the result, because the helper builds its list in cursor
        // order.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND taggedYouPostsCount > 0 ORDER BY taggedYouPostsCount DESC", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getYouLikedButNoFollowUsers(final Long ownerUserId) {
        // Users whose posts the owner liked but who do not follow the owner, highest like count
        // first.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND youLikedPostsCount > 0 AND isFollower = 0 ORDER BY youLikedPostsCount DESC", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getLikeOrCommentButNoFollowUsers(final Long ownerUserId) {
        // Ranked by the sum of both counts; a user with 3 likes and 2 comments scores 5 and is
        // placed above one with 4 likes and 0 comments.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND likedPostsCount + commentedPostsCount > 0 AND isFollower = 0 ORDER BY likedPostsCount + commentedPostsCount DESC", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostLikeNotFollowUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND likedPostsCount > 0 AND isFollower = 0 ORDER BY likedPostsCount DESC", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostCommentNotFollowUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND commentedPostsCount > 0 AND isFollower = 0 ORDER BY commentedPostsCount DESC", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getNoLikeOrCommentUsers(final Long ownerUserId) {
        // Followers whose stored like and comment counts are both exactly 0.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 AND likedPostsCount = 0 AND commentedPostsCount = 0", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getYouMostLikedUsers(final Long ownerUserId) {
        // Caps the result at 50 rows after sorting, so only the top 50 by youLikedPostsCount are
        // returned.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND youLikedPostsCount > 0 ORDER BY youLikedPostsCount DESC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostEngagedUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND likedPostsCount + commentedPostsCount > 0 ORDER BY likedPostsCount + commentedPostsCount DESC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostEngagedTop5Users(final Long ownerUserId) {
        // Same ranking as getMostEngagedUsers but cut to the first 5 rows; ties at the cutoff are
        // broken in an unspecified order.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND likedPostsCount + commentedPostsCount > 0 ORDER BY likedPostsCount + commentedPostsCount DESC LIMIT 5", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getLeastEngagedUsers(final Long ownerUserId) {
        // Ascending order with no > 0 filter, so followers with no likes or comments at all come
        // first, up to 50 rows.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 ORDER BY likedPostsCount + commentedPostsCount ASC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostLikeUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND likedPostsCount > 0 ORDER BY likedPostsCount DESC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getLeastLikeUsers(final Long ownerUserId) {
        // Followers with the fewest likes, including those with none, up to 50 rows.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 ORDER BY likedPostsCount ASC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getMostCommentUsers(final Long ownerUserId) {
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND commentedPostsCount > 0 ORDER BY commentedPostsCount DESC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserWithMetadataModel> getLeastCommentUsers(final Long ownerUserId) {
        // Followers with the fewest comments, including those with none, up to 50 rows.
        return queryEngagedUsersWithMetadataPlaceholder("SELECT * FROM engagedusermodel WHERE ownerUserId = ? AND isFollower = 1 ORDER BY commentedPostsCount ASC LIMIT 50", ownerUserId);
    }

    @Override
    public List<EngagedUserBookmarkedWithMetadataModel> getBookmarkedUsers(final Long ownerUserId) {
        // GROUP BY userId returns one row per bookmarked user even when several bookmarks exist;
        // uid and ownerUserId are bare columns, so SQLite takes them from one of the grouped rows.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT uid, userId, ownerUserId FROM engageduserbookmarkedmodel WHERE ownerUserId = ? GROUP BY userId", 1);
        // A null owner id binds NULL and matches no rows, giving an empty list.
        if (ownerUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, ownerUserId);
        }
        __db.assertNotSuspendingTransaction();
        final List<EngagedUserBookmarkedModel> _bookmarks = new ArrayList<EngagedUserBookmarkedModel>();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            while (_cursor.moveToNext()) {
                final EngagedUserBookmarkedModel _bookmark = new EngagedUserBookmarkedModel();
                // Columns are read by position, which must follow the order uid, userId,
                // ownerUserId in the SELECT list above.
                _bookmark.setUid(_cursor.getInt(0));
                _bookmark.setUserId(_cursor.getLong(1));
                _bookmark.setOwnerUserId(_cursor.getLong(2));
                _bookmarks.add(_bookmark);
            }
        } finally {
            // The cursor is closed and the pooled query released before the follow-up lookups, so
            // only one query is open at a time.
            _cursor.close();
            _statement.release();
        }
        final List<EngagedUserBookmarkedWithMetadataModel> _result = new ArrayList<EngagedUserBookmarkedWithMetadataModel>(_bookmarks.size());
        for (EngagedUserBookmarkedModel _bookmark : _bookmarks) {
            // Two more single-row queries run for each bookmark: metadata by userId alone and
            // engagement by userId and the requested owner. Either can be null when no row
            // matches, and the result keeps the grouped query's order.
            _result.add(new EngagedUserBookmarkedWithMetadataModel(getInstaUserMetadata(_bookmark.getUserId()),
                    getEngagedUser(_bookmark.getUserId(), ownerUserId), _bookmark));
        }
        return _result;
    }

    @Override
    public UserDashboardDetailView getDashboardStats(final Long ownerUserId) {
        // Shared prefix for each count subquery; ?1 is a numbered parameter, so all twelve
        // subqueries read the one value bound at index 1.
        final String _engaged = "(SELECT count(*) FROM engagedusermodel WHERE ownerUserId = ?1 AND ";
        // The twelve result columns are, in order: followers, followings, new followers, lost
        // followers, blocked, closed accounts, followings not following back, followers not
        // followed back, mutual follows, then the like sum, comment sum and media count.
        final String _sql = "SELECT " + _engaged + "isFollower = 1), " + _engaged + "isYouFollowing = 1), "
                + _engaged + "isNewFollower = 1), " + _engaged + "isUnfollower = 1), " + _engaged + "isBlockMe = 1), "
                + _engaged + "userId IN (SELECT userId FROM instausermetadatamodel WHERE isAccountDeletedOrDisabled = 1)), "
                + _engaged + "isYouFollowing = 1 AND isFollower = 0), " + _engaged + "isFollower = 1 AND isYouFollowing = 0), "
                + _engaged + "isFollower = 1 AND isYouFollowing = 1), "
                + "(SELECT ifnull(sum(likeCount), 0) FROM mediamodel WHERE ownerUserId = ?1 AND isDeleted = 0), "
                + "(SELECT ifnull(sum(commentCount), 0) FROM mediamodel WHERE ownerUserId = ?1 AND isDeleted = 0), "
                + "(SELECT count(*) FROM mediamodel WHERE ownerUserId = ?1 AND isDeleted = 0)";
        // One argument is enough even though ?1 appears many times, because numbered parameters
        // share a single binding.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (ownerUserId == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, ownerUserId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final UserDashboardDetailView _result = new UserDashboardDetailView();
            // A SELECT made only of scalar subqueries returns exactly one row, so this branch
            // runs; without it the view would keep the values it had when built.
            if (_cursor.moveToFirst()) {
                _result.setFollowerCount(_cursor.getInt(0));
                _result.setFollowingCount(_cursor.getInt(1));
                _result.setNewFollowerCount(_cursor.getInt(2));
                _result.setLostFollowerCount(_cursor.getInt(3));
                _result.setBlockFollowerCount(_cursor.getInt(4));
                _result.setClosedAccountsCount(_cursor.getInt(5));
                _result.setFollowingNotFollowCount(_cursor.getInt(6));
                _result.setFollowerNotFollow(_cursor.getInt(7));
                _result.setFollowingFollowCount(_cursor.getInt(8));
                // ifnull turns the sum over no matching media rows into 0 instead of NULL, so an
                // owner with no media gets 0 here.
                _result.setTotalLikeCount(_cursor.getInt(9));
                _result.setTotalCommentCount(_cursor.getInt(10));
                _result.setTotalMediaCount(_cursor.getInt(11));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Runs a query over engagedusermodel with one bound value, and pairs each row it returns with
     * the metadata of that user. A user with no metadata row gets an empty one that holds only the
     * userId. The rows keep the query's order.
     */
    private List<EngagedUserWithMetadataModel> queryEngagedUsersWithMetadataPlaceholder(final String _sql, final Long value) {
        // The SQL must contain exactly one parameter, and that parameter must stand for the owner
        // id; the query object is taken from Room's pool and released in finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (value == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindLong(1, value);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // The cursor's row count sizes the list up front, so appending never has to grow it.
            final List<EngagedUserModel> _rows = new ArrayList<EngagedUserModel>(_cursor.getCount());
            final HashMap<Long, InstaUserMetadataModel> _metadata = new HashMap<Long, InstaUserMetadataModel>();
            while (_cursor.moveToNext()) {
                final EngagedUserModel _row = new EngagedUserModel();
                // Column indexes are looked up again for every row; the OrThrow form means the
                // query must return every engagement column, which the SELECT * strings above do.
                _row.setUserId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "userId")));
                _row.setOwnerUserId(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId")));
                _row.setYouFollowing(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isYouFollowing")) != 0);
                _row.setFollower(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isFollower")) != 0);
                _row.setLikedPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "likedPostsCount")));
                _row.setCommentedPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "commentedPostsCount")));
                _row.setStoriesWatchedCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "storiesWatchedCount")));
                _row.setYouLikedPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "youLikedPostsCount")));
                _row.setYouCommentedPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "youCommentedPostsCount")));
                _row.setTaggedPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "taggedPostsCount")));
                _row.setTaggedYouPostsCount(_cursor.getLong(CursorUtil.getColumnIndexOrThrow(_cursor, "taggedYouPostsCount")));
                _row.setBlockMe(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isBlockMe")) != 0);
                _row.setUnfollower(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isUnfollower")) != 0);
                _row.setNewFollower(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isNewFollower")) != 0);
                _row.setBestFriend(_cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isBestFriend")) != 0);
                _rows.add(_row);
                // The map collects each distinct userId once with a null value, ready to be
                // filled; a user appearing in two rows adds one key.
                _metadata.put(_row.getUserId(), null);
            }
            // All metadata is loaded in batched IN queries while the main cursor is still open,
            // instead of one query per row.
            loadInstaUserMetadata(_metadata);
            final List<EngagedUserWithMetadataModel> _result = new ArrayList<EngagedUserWithMetadataModel>(_rows.size());
            for (EngagedUserModel _row : _rows) {
                InstaUserMetadataModel _user = _metadata.get(_row.getUserId());
                // Worked case: rows for users 7 and 9 with metadata only for 7 give 9 a new model
                // carrying userId 9 and otherwise the fields a fresh InstaUserMetadataModel has.
                if (_user == null) {
                    _user = new InstaUserMetadataModel();
                    _user.setUserId(_row.getUserId());
                }
                // Each result pairs one engagement row with its metadata; two rows for the same
                // userId share the same metadata object when it was loaded.
                _result.add(new EngagedUserWithMetadataModel(_user, _row));
            }
            return _result;
        } finally {
            // Runs on both normal return and exception, closing the cursor and returning the
            // pooled query after the metadata queries have finished.
            _cursor.close();
            _statement.release();
        }
    }
}
