/*
 * Reads and writes rows of the StalkerCandidateEntityModel table, each pairing a userId with an
 * ownerUserId plus a logDate and an isSeen flag, through the Room database handle passed to the
 * constructor. Single-row writes go through an insertion adapter and an update adapter. Bulk
 * changes go through reusable prepared statements that are acquired, bound, run inside a
 * transaction and then released. Reads map cursor columns back onto the entity, and
 * getCandidatesForOwner also attaches each candidate's InstaUserMetadataModel and EngagedUserModel
 * rows, which it loads with IN queries keyed by userId. Every public method first asserts that it
 * is not running inside a suspending transaction.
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

import com.galvotra.insdk.database.models.EngagedUserModel;
import com.galvotra.insdk.database.models.InstaUserMetadataModel;
import com.galvotra.insdk.database.models.StalkerCandidateEntityModel;
import com.galvotra.insdk.database.models.StalkerCandidateWithMetadataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public final class StalkerCandidateDaoImpl implements StalkerCandidateDao {
  /**
   * Database every statement and query in this class runs against; all transactions are opened and
   * closed on it.
   */
  private final RoomDatabase __db;

  /**
   * Builds and binds the INSERT OR REPLACE statement used by insertCandidate.
   */
  private final EntityInsertionAdapter<StalkerCandidateEntityModel> __insertionAdapterOfStalkerCandidateEntityModel;

  /**
   * Builds and binds the UPDATE statement used by updateCandidate, matching the row by its userId
   * and ownerUserId pair.
   */
  private final EntityDeletionOrUpdateAdapter<StalkerCandidateEntityModel> __updateAdapterOfStalkerCandidateEntityModel;

  /**
   * Reusable statement that sets isSeen on all of one owner's rows; acquire and release must be
   * paired so it can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfMarkAllSeen;

  /**
   * Reusable statement that deletes rows whose logDate is before a bound threshold.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan;

  /**
   * Each statement is only described here; its SQL is supplied through createQuery and compiled
   * when first acquired.
   */
  public StalkerCandidateDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStalkerCandidateEntityModel = new EntityInsertionAdapter<StalkerCandidateEntityModel>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a new row that conflicts on a uniqueness constraint deletes the
        // existing row and takes its place instead of failing.
        return "INSERT OR REPLACE INTO `StalkerCandidateEntityModel` (`userId`,`ownerUserId`,`logDate`,`isSeen`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StalkerCandidateEntityModel value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getOwnerUserId());
        stmt.bindLong(3, value.getLogDate());
        // The table stores isSeen as an integer, so true is written as 1 and false as 0, matching
        // the reverse mapping in the readers.
        final int _tmp = value.isSeen() ? 1 : 0;
        stmt.bindLong(4, _tmp);
      }
    };
    this.__updateAdapterOfStalkerCandidateEntityModel = new EntityDeletionOrUpdateAdapter<StalkerCandidateEntityModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail this statement and roll back its changes, so
        // the caller gets an exception rather than a silent skip.
        return "UPDATE OR ABORT `StalkerCandidateEntityModel` SET `userId` = ?,`ownerUserId` = ?,`logDate` = ?,`isSeen` = ? WHERE `userId` = ? AND `ownerUserId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StalkerCandidateEntityModel value) {
        stmt.bindLong(1, value.getUserId());
        stmt.bindLong(2, value.getOwnerUserId());
        stmt.bindLong(3, value.getLogDate());
        final int _tmp = value.isSeen() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        // Parameters 5 and 6 repeat the key values from 1 and 2, so the SET clause rewrites the
        // key columns to the same values and only logDate and isSeen can actually change.
        stmt.bindLong(5, value.getUserId());
        stmt.bindLong(6, value.getOwnerUserId());
      }
    };
    this.__preparedStmtOfMarkAllSeen = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets isSeen on every row of one owner in a single statement, whatever each row's
        // previous value was.
        final String _query = "UPDATE stalkercandidateentitymodel SET isSeen = 1 where ownerUserId = ?";
        return _query;
      }
    };
    // Created without being kept; nothing in this class runs this statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stalkercandidateentitymodel WHERE userId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOlderThan = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strict less-than: with a threshold of 1000, a row logged at 999 is deleted and a row
        // logged at exactly 1000 is kept.
        final String _query = "DELETE FROM stalkercandidateentitymodel WHERE logDate < ?";
        return _query;
      }
    };
    // Created without being kept; nothing in this class runs this statement.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stalkercandidateentitymodel";
        return _query;
      }
    };
  }

  /**
   * Returns the SQLite row id of the inserted row; if an existing row was replaced, the
   * replacement gets a fresh row id.
   */
  @Override
  public long insertCandidate(final StalkerCandidateEntityModel candidateEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Running the insert between beginTransaction and setTransactionSuccessful means an
      // exception skips the success mark, and endTransaction in finally rolls the insert back.
      final long _result = __insertionAdapterOfStalkerCandidateEntityModel.insertAndReturnId(candidateEntity);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates the stored row whose userId and ownerUserId match the argument; if no row matches,
   * nothing changes and no error is raised.
   */
  @Override
  public void updateCandidate(final StalkerCandidateEntityModel candidateEntity) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The number of affected rows returned by handle is discarded, so callers cannot tell a
      // match from a miss.
      __updateAdapterOfStalkerCandidateEntityModel.handle(candidateEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Marks every candidate of one owner as seen in one statement.
   */
  @Override
  public void markAllSeen(final Long ownerUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAllSeen.acquire();
    // A null owner binds SQL NULL, and because ownerUserId = NULL is never true in SQL, that call
    // updates no rows.
    if (ownerUserId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindLong(1, ownerUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing after endTransaction, inside finally, hands the statement back for reuse even
      // when executeUpdateDelete throws.
      __preparedStmtOfMarkAllSeen.release(_stmt);
    }
  }

  /**
   * Bulk-deletes old candidates by logDate across all owners, not only one owner.
   */
  @Override
  public void deleteOlderThan(final long thresholdMs) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan.acquire();
    // The threshold is bound before the transaction opens; binding needs no transaction, only the
    // executed delete does.
    _stmt.bindLong(1, thresholdMs);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOlderThan.release(_stmt);
    }
  }

  /**
   * Looks up one candidate by owner and user and returns null when no row matches.
   */
  @Override
  public StalkerCandidateEntityModel findCandidate(final Long ownerUserId, final Long userId) {
    final String _sql = "select * from stalkercandidateentitymodel where ownerUserId = ? and userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (ownerUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, ownerUserId);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow makes a missing column an immediate exception rather than a silent
      // default.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
      final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
      final StalkerCandidateEntityModel _result;
      // Only the first row is read, so when several rows match the pair, the first one the query
      // returns is used.
      if (_cursor.moveToFirst()) {
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpOwnerUserId;
        _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        _result = new StalkerCandidateEntityModel(_tmpUserId,_tmpOwnerUserId);
        final long _tmpLogDate;
        _tmpLogDate = _cursor.getLong(_cursorIndexOfLogDate);
        _result.setLogDate(_tmpLogDate);
        final boolean _tmpIsSeen;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsSeen);
        // Any nonzero stored value reads back as true, the reverse of the 0/1 write in the
        // adapters.
        _tmpIsSeen = _tmp != 0;
        _result.setSeen(_tmpIsSeen);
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
   * Returns up to 50 of one owner's candidates, newest logDate first, each wrapped together with
   * its user metadata and engagement row.
   */
  @Override
  public List<StalkerCandidateWithMetadataModel> getCandidatesForOwner(final Long ownerUserId) {
    // The limit of 50 caps both the result size and the number of keys passed to the two loaders
    // below.
    final String _sql = "select * from stalkercandidateentitymodel where ownerUserId = ? order by logDate desc limit 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    __db.assertNotSuspendingTransaction();
    // The main query and both loader queries run in one transaction, so the candidates and their
    // related rows are read from the same database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
        final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
        final int _cursorIndexOfIsSeen = CursorUtil.getColumnIndexOrThrow(_cursor, "isSeen");
        // Both maps start with each candidate userId mapped to null; the loaders then replace the
        // null with the related row wherever one exists.
        final HashMap<Long, InstaUserMetadataModel> _collectionInstaUserMetadata = new HashMap<Long, InstaUserMetadataModel>();
        final HashMap<Long, EngagedUserModel> _collectionEngagedUser = new HashMap<Long, EngagedUserModel>();
        // First pass only gathers keys; a userId that appears twice collapses into one map entry
        // and is queried once.
        while (_cursor.moveToNext()) {
          _collectionInstaUserMetadata.put(_cursor.getLong(_cursorIndexOfUserId), null);
          _collectionEngagedUser.put(_cursor.getLong(_cursorIndexOfUserId), null);
        }
        // Rewinding to position -1 lets the second pass start its moveToNext from the first row
        // again.
        _cursor.moveToPosition(-1);
        // Each loader fills its map in place and returns nothing, so the maps must be fully loaded
        // before the second pass reads them.
        loadInstaUserMetadata(_collectionInstaUserMetadata);
        loadEngagedUsers(_collectionEngagedUser);
        final List<StalkerCandidateWithMetadataModel> _result = new ArrayList<StalkerCandidateWithMetadataModel>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StalkerCandidateWithMetadataModel _item;
          final StalkerCandidateEntityModel _tmpCandidate;
          // The candidate is null only when all four columns are NULL; otherwise it is built, and
          // a single NULL column reads through the cursor's own getter.
          if (!(_cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfOwnerUserId) && _cursor.isNull(_cursorIndexOfLogDate) && _cursor.isNull(_cursorIndexOfIsSeen))) {
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            final long _tmpOwnerUserId;
            _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
            _tmpCandidate = new StalkerCandidateEntityModel(_tmpUserId,_tmpOwnerUserId);
            final long _tmpLogDate;
            _tmpLogDate = _cursor.getLong(_cursorIndexOfLogDate);
            _tmpCandidate.setLogDate(_tmpLogDate);
            final boolean _tmpIsSeen;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfIsSeen);
            _tmpIsSeen = _tmp != 0;
            _tmpCandidate.setSeen(_tmpIsSeen);
          }  else  {
            _tmpCandidate = null;
          }
          final InstaUserMetadataModel _tmpUserMetadata;
          // Metadata and engagement are looked up by the candidate's userId and stay null where
          // the loader found no row; for example, rows for users 7 and 9 with metadata only for 7
          // give a null metadata field on user 9's item.
          final Long _tmpKey = _cursor.getLong(_cursorIndexOfUserId);
          _tmpUserMetadata = _collectionInstaUserMetadata.get(_tmpKey);
          final EngagedUserModel _tmpEngagedUser;
          final Long _tmpKey_1 = _cursor.getLong(_cursorIndexOfUserId);
          _tmpEngagedUser = _collectionEngagedUser.get(_tmpKey_1);
          // A wrapper is added for every cursor row, so the list order follows the query's
          // newest-first order.
          _item = new StalkerCandidateWithMetadataModel(_tmpUserMetadata,_tmpEngagedUser,_tmpCandidate);
          _result.add(_item);
        }
        // Marked successful only after every row is built; an exception before this makes
        // endTransaction roll back.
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
   * Replaces each null value in the map with the InstaUserMetadataModel row whose userId equals
   * the key; keys with no such row stay null.
   */
  private void loadInstaUserMetadata(final HashMap<Long, InstaUserMetadataModel> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // An empty key set would produce an IN () clause with no placeholders, so the method returns
    // before building any query.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite accepts at most 999 bind arguments, so larger key sets are loaded in chunks.
    if (_map.size() > 999) {
      // Chunks are filled in key-set order and loaded by recursive calls; for 2100 keys that is
      // two loads of 999 and a final load of 102.
      final HashMap<Long, InstaUserMetadataModel> _tmpInnerMap = new HashMap<Long, InstaUserMetadataModel>(999);
      int _tmpIndex = 0;
      for (Long __mapKey : __mapKeySet) {
        _tmpInnerMap.put(__mapKey, null);
        _tmpIndex++;
        // After a full chunk is loaded, its results are copied into the outer map and the chunk is
        // cleared for the next 999 keys.
        if (_tmpIndex == 999) {
          loadInstaUserMetadata(_tmpInnerMap);
          _tmpIndex = 0;
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap.clear();
        }
      }
      // Loads the leftover keys that did not fill a whole chunk; when the count is an exact
      // multiple of 999 this block is skipped.
      if (_tmpIndex > 0) {
        loadInstaUserMetadata(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `userId`,`userName`,`fullName`,`profilePictureUrl`,`isPrivate`,`isVerified`,`isAccountDeletedOrDisabled` FROM `InstaUserMetadataModel` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    // One placeholder per key, so the bound argument count equals the key count, which the
    // chunking above keeps at 999 or fewer.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      // A null key binds SQL NULL, which matches no row in an IN list, so such a key keeps its
      // null value.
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
      // Without a userId column no row can be matched to a key, so every value is left null.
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
        // Only keys already in the map are filled, so rows outside the requested set are ignored.
        if (_map.containsKey(_tmpKey)) {
          final InstaUserMetadataModel _item_1;
          _item_1 = new InstaUserMetadataModel();
          // Each column is read only when present; the boolean columns keep SQL NULL as null
          // rather than false, and any nonzero value reads as true.
          if (_cursorIndexOfUserId != -1) {
            _item_1.setUserId(_cursor.isNull(_cursorIndexOfUserId) ? null : _cursor.getLong(_cursorIndexOfUserId));
          }
          if (_cursorIndexOfUserName != -1) {
            _item_1.setUserName(_cursor.getString(_cursorIndexOfUserName));
          }
          if (_cursorIndexOfFullName != -1) {
            _item_1.setFullName(_cursor.getString(_cursorIndexOfFullName));
          }
          if (_cursorIndexOfProfilePictureUrl != -1) {
            _item_1.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
          }
          final Integer _tmp;
          if (_cursorIndexOfIsPrivate != -1) {
            if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
            }
            _item_1.setPrivate(_tmp == null ? null : _tmp != 0);
          }
          final Integer _tmp_1;
          if (_cursorIndexOfIsVerified != -1) {
            if (_cursor.isNull(_cursorIndexOfIsVerified)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
            }
            _item_1.setVerified(_tmp_1 == null ? null : _tmp_1 != 0);
          }
          final Integer _tmp_2;
          if (_cursorIndexOfIsAccountDeletedOrDisabled != -1) {
            if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
            }
            _item_1.setAccountDeletedOrDisabled(_tmp_2 == null ? null : _tmp_2 != 0);
          }
          // When several rows share a userId, each replaces the previous one and the last row read
          // is kept.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same batching and fill-in-place scheme as loadInstaUserMetadata, but for EngagedUserModel rows
   * and with primitive fields.
   */
  private void loadEngagedUsers(final HashMap<Long, EngagedUserModel> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // SQLite accepts at most 999 bind arguments, so larger key sets are loaded in chunks.
    if (_map.size() > 999) {
      final HashMap<Long, EngagedUserModel> _tmpInnerMap = new HashMap<Long, EngagedUserModel>(999);
      int _tmpIndex = 0;
      for (Long __mapKey : __mapKeySet) {
        _tmpInnerMap.put(__mapKey, null);
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadEngagedUsers(_tmpInnerMap);
          _tmpIndex = 0;
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap.clear();
        }
      }
      if (_tmpIndex > 0) {
        loadEngagedUsers(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The filter is on userId only, with no ownerUserId condition, so a user's row is matched
    // whichever owner it belongs to.
    _stringBuilder.append("SELECT `userId`,`ownerUserId`,`isYouFollowing`,`isFollower`,`likedPostsCount`,`commentedPostsCount`,`storiesWatchedCount`,`youLikedPostsCount`,`youCommentedPostsCount`,`taggedPostsCount`,`taggedYouPostsCount`,`isBlockMe`,`isUnfollower`,`isNewFollower`,`isBestFriend` FROM `EngagedUserModel` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (Long _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // As in the metadata loader, a missing key column leaves every requested key mapped to null.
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
        final Long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Guards against rows for keys that were not requested, keeping the map's key set
        // unchanged.
        if (_map.containsKey(_tmpKey)) {
          final EngagedUserModel _item_1;
          _item_1 = new EngagedUserModel();
          // Fields here are primitive long or boolean, so unlike the metadata loader there is no
          // null state; booleans are true for any nonzero stored value.
          if (_cursorIndexOfUserId != -1) {
            final long _tmp;
            _tmp = _cursor.getLong(_cursorIndexOfUserId);
            _item_1.setUserId(_tmp);
          }
          final long _tmpOwnerUserId;
          if (_cursorIndexOfOwnerUserId != -1) {
            _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
            _item_1.setOwnerUserId(_tmpOwnerUserId);
          }
          final boolean _tmpIsYouFollowing;
          final int _tmp_1;
          if (_cursorIndexOfIsYouFollowing != -1) {
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsYouFollowing);
            _tmpIsYouFollowing = _tmp_1 != 0;
            _item_1.setYouFollowing(_tmpIsYouFollowing);
          }
          final boolean _tmpIsFollower;
          final int _tmp_2;
          if (_cursorIndexOfIsFollower != -1) {
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsFollower);
            _tmpIsFollower = _tmp_2 != 0;
            _item_1.setFollower(_tmpIsFollower);
          }
          final long _tmpLikedPostsCount;
          if (_cursorIndexOfLikedPostsCount != -1) {
            _tmpLikedPostsCount = _cursor.getLong(_cursorIndexOfLikedPostsCount);
            _item_1.setLikedPostsCount(_tmpLikedPostsCount);
          }
          final long _tmpCommentedPostsCount;
          if (_cursorIndexOfCommentedPostsCount != -1) {
            _tmpCommentedPostsCount = _cursor.getLong(_cursorIndexOfCommentedPostsCount);
            _item_1.setCommentedPostsCount(_tmpCommentedPostsCount);
          }
          final long _tmpStoriesWatchedCount;
          if (_cursorIndexOfStoriesWatchedCount != -1) {
            _tmpStoriesWatchedCount = _cursor.getLong(_cursorIndexOfStoriesWatchedCount);
            _item_1.setStoriesWatchedCount(_tmpStoriesWatchedCount);
          }
          final long _tmpYouLikedPostsCount;
          if (_cursorIndexOfYouLikedPostsCount != -1) {
            _tmpYouLikedPostsCount = _cursor.getLong(_cursorIndexOfYouLikedPostsCount);
            _item_1.setYouLikedPostsCount(_tmpYouLikedPostsCount);
          }
          final long _tmpYouCommentedPostsCount;
          if (_cursorIndexOfYouCommentedPostsCount != -1) {
            _tmpYouCommentedPostsCount = _cursor.getLong(_cursorIndexOfYouCommentedPostsCount);
            _item_1.setYouCommentedPostsCount(_tmpYouCommentedPostsCount);
          }
          final long _tmpTaggedPostsCount;
          if (_cursorIndexOfTaggedPostsCount != -1) {
            _tmpTaggedPostsCount = _cursor.getLong(_cursorIndexOfTaggedPostsCount);
            _item_1.setTaggedPostsCount(_tmpTaggedPostsCount);
          }
          final long _tmpTaggedYouPostsCount;
          if (_cursorIndexOfTaggedYouPostsCount != -1) {
            _tmpTaggedYouPostsCount = _cursor.getLong(_cursorIndexOfTaggedYouPostsCount);
            _item_1.setTaggedYouPostsCount(_tmpTaggedYouPostsCount);
          }
          final boolean _tmpIsBlockMe;
          final int _tmp_3;
          if (_cursorIndexOfIsBlockMe != -1) {
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsBlockMe);
            _tmpIsBlockMe = _tmp_3 != 0;
            _item_1.setBlockMe(_tmpIsBlockMe);
          }
          final boolean _tmpIsUnfollower;
          final int _tmp_4;
          if (_cursorIndexOfIsUnfollower != -1) {
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsUnfollower);
            _tmpIsUnfollower = _tmp_4 != 0;
            _item_1.setUnfollower(_tmpIsUnfollower);
          }
          final boolean _tmpIsNewFollower;
          final int _tmp_5;
          if (_cursorIndexOfIsNewFollower != -1) {
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsNewFollower);
            _tmpIsNewFollower = _tmp_5 != 0;
            _item_1.setNewFollower(_tmpIsNewFollower);
          }
          final boolean _tmpIsBestFriend;
          final int _tmp_6;
          if (_cursorIndexOfIsBestFriend != -1) {
            _tmp_6 = _cursor.getInt(_cursorIndexOfIsBestFriend);
            _tmpIsBestFriend = _tmp_6 != 0;
            _item_1.setBestFriend(_tmpIsBestFriend);
          }
          // Keys matched by several rows end with the last row read, because each put overwrites
          // the previous value.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
