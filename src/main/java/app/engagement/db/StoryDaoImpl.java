/*
 * Stores story records and per-story viewer records in SQLite through Room, and reads them back as
 * ranked viewer lists, filtered story lists, single-story lookups and viewer lists joined with
 * user data. Writes go through insertion and update adapters built once in the constructor, each
 * call wrapped in its own transaction. Each read binds one parameter into a pooled query, walks
 * the cursor into model objects, and closes the cursor and releases the query in a finally block.
 * getStoryViewers reads inside a transaction in two passes: it first collects viewer ids, then
 * fills two lookup maps through the batched private loaders, then builds the joined results. All
 * methods share the one RoomDatabase handle, and the DateConverter is used only for viewer log
 * dates.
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
import com.galvotra.insdk.database.models.StoryModel;
import com.galvotra.insdk.database.models.StoryViewerModel;
import com.galvotra.insdk.database.models.StoryViewerWithMetadataModel;
import com.galvotra.insdk.database.models.UserStoryViewCountModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import converters.DateConverter;

/**
 * Every member runs its SQL on the calling thread and returns only when the work is done. The
 * adapters and the shared statement are built once per instance and reused on every call, so one
 * instance should live as long as its database.
 */
public final class StoryDaoImpl implements StoryDao {
  /**
   * The database handle behind every transaction, query and compiled statement in this class; each
   * adapter is bound to this same handle when it is created.
   */
  private final RoomDatabase __db;

  /**
   * Writes StoryModel rows with INSERT OR REPLACE, so a row whose key clashes with an existing row
   * replaces that row instead of failing the batch.
   */
  private final EntityInsertionAdapter<StoryModel> __insertionAdapterOfStoryModel;

  /**
   * Writes StoryViewerModel rows with INSERT OR REPLACE, so inserting the same viewer record again
   * overwrites the stored one rather than raising a constraint error.
   */
  private final EntityInsertionAdapter<StoryViewerModel> __insertionAdapterOfStoryViewerModel;

  /**
   * Converts viewer log dates to a Long timestamp when inserting, and converts the stored Long
   * back to a date when getStoryViewers reads viewer rows.
   */
  private final DateConverter __dateConverter = new DateConverter();

  /**
   * Rewrites every column of an existing StoryModel row, locating the row by the entity's storyId.
   */
  private final EntityDeletionOrUpdateAdapter<StoryModel> __updateAdapterOfStoryModel;

  /**
   * Compiled once and reused; callers acquire it and must release it after each run so that later
   * calls can use it again.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllDefaultToFalse;

  /**
   * Only builds the adapters and the shared statement; no SQL runs until one of them is used.
   */
  public StoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStoryModel = new EntityInsertionAdapter<StoryModel>(__db) {
      @Override
      public String createQuery() {
        // The column order in this string fixes the placeholder positions 1 to 10 used by bind
        // below, so adding or reordering a column means changing both together.
        return "INSERT OR REPLACE INTO `StoryModel` (`storyId`,`userId`,`thumbnailUrl`,`type`,`sourceUrl`,`videoDuration`,`viewCount`,`expireAt`,`isArchived`,`isRefreshViewsAfterArchive`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StoryModel entity) {
        // Each nullable getter is tested first, so a missing value is stored as SQL NULL instead
        // of being handed to a typed bind call.
        if (entity.getStoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getStoryId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getUserId());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThumbnailUrl());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getType());
        }
        if (entity.getSourceUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSourceUrl());
        }
        if (entity.getVideoDuration() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getVideoDuration());
        }
        // viewCount and expireAt come from primitive getters and cannot be null, so they are bound
        // directly without a NULL branch.
        statement.bindLong(7, entity.getViewCount());
        statement.bindLong(8, entity.getExpireAt());
        // Booleans are stored as integers, 1 for true and 0 for false; every reader in this class
        // turns them back with a test against 0.
        final int _tmp = entity.isArchived() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isRefreshViewsAfterArchive() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
      }
    };
    this.__insertionAdapterOfStoryViewerModel = new EntityInsertionAdapter<StoryViewerModel>(__db) {
      @Override
      public String createQuery() {
        // Four placeholders, bound below in the same order as the column list: storyId, userId,
        // ownerUserId, logDate.
        return "INSERT OR REPLACE INTO `StoryViewerModel` (`storyId`,`userId`,`ownerUserId`,`logDate`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StoryViewerModel entity) {
        if (entity.getStoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getStoryId());
        }
        // The viewer's userId is a primitive long and is always bound; it is also the key
        // getStoryViewers uses to look up related user rows.
        statement.bindLong(2, entity.getUserId());
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getOwnerUserId());
        }
        // The date is turned into a Long timestamp first; a null date, or a null result from the
        // converter, is stored as NULL.
        final Long _tmp = __dateConverter.dateToTimestamp(entity.getLogDate());
        if (_tmp == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, _tmp);
        }
      }
    };
    this.__updateAdapterOfStoryModel = new EntityDeletionOrUpdateAdapter<StoryModel>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 fill the SET list and placeholder 11 is the WHERE key; OR ABORT
        // makes a constraint failure abort this one statement.
        return "UPDATE OR ABORT `StoryModel` SET `storyId` = ?,`userId` = ?,`thumbnailUrl` = ?,`type` = ?,`sourceUrl` = ?,`videoDuration` = ?,`viewCount` = ?,`expireAt` = ?,`isArchived` = ?,`isRefreshViewsAfterArchive` = ? WHERE `storyId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StoryModel entity) {
        // Positions 1 to 10 mirror the insertion adapter, so both adapters write the same columns
        // from the same getters.
        if (entity.getStoryId() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getStoryId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, entity.getUserId());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getThumbnailUrl());
        }
        if (entity.getType() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getType());
        }
        if (entity.getSourceUrl() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getSourceUrl());
        }
        if (entity.getVideoDuration() == null) {
          statement.bindNull(6);
        } else {
          statement.bindDouble(6, entity.getVideoDuration());
        }
        statement.bindLong(7, entity.getViewCount());
        statement.bindLong(8, entity.getExpireAt());
        final int _tmp = entity.isArchived() ? 1 : 0;
        statement.bindLong(9, _tmp);
        final int _tmp_1 = entity.isRefreshViewsAfterArchive() ? 1 : 0;
        statement.bindLong(10, _tmp_1);
        // The WHERE key reuses getStoryId, so only the row whose stored id equals the entity's id
        // is updated; a null id binds NULL and, since storyId = NULL is never true in SQL, no row
        // changes.
        if (entity.getStoryId() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getStoryId());
        }
      }
    };
    this.__preparedStmtOfUpdateAllDefaultToFalse = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause: each run sets isArchived to 1 on every story row of every user.
        String _query = "UPDATE storymodel SET isArchived = 1";
        return _query;
      }
    };
  }

  @Override
  public void insertStories(final List<StoryModel> list) {
    // Room's check that no suspending transaction is in progress before this blocking transaction
    // starts.
    __db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: if any row throws, success is never marked and
    // endTransaction rolls back every row of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfStoryModel.insert(list);
      // Success is marked only after every row has been inserted; endTransaction in the finally
      // block then commits, or rolls back if an exception skipped this line.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertStoryViewers(final List<StoryViewerModel> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same all-or-nothing batch as insertStories: a failure on any viewer row undoes the rows
      // already written in this call.
      __insertionAdapterOfStoryViewerModel.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<UserStoryViewCountModel> getTopNonFollowerViewers(final Long userId) {
    // Counts viewer rows per viewer over stories owned by the given user, keeping only viewers who
    // have both a metadata row and an engaged-user row with isFollower = 0; ranked by count,
    // highest first, at most 20. Example: viewer A with 3 rows and viewer B with 1 give A (3) then
    // B (1).
    final String _sql = "select w.userId, username,fullName,profilePictureUrl,isPrivate,isVerified, count(*) as views from StoryViewerModel  w INNER JOIN InstaUserMetadataModel u ON u.userId = w.userId INNER JOIN EngagedUserModel e ON e.userId = w.userId and e.isFollower = 0 where w.ownerUserId = ? GROUP BY w.userId order by views desc LIMIT 20";
    // Borrows a pooled query with one argument slot; the finally block below must release it back
    // to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null userId binds NULL, and since ownerUserId = NULL is never true in SQL, the result is
    // then an empty list.
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal, so it cannot be cancelled once started.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved once before the loop; the OrThrow form throws if a named
      // column is absent from the result.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      // The initial capacity comes from the cursor's row count, which the query's LIMIT keeps at
      // 20 or fewer.
      final List<UserStoryViewCountModel> _result = new ArrayList<UserStoryViewCountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserStoryViewCountModel _item;
        _item = new UserStoryViewCountModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUsername));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final Integer _tmp;
        // isPrivate maps three ways: SQL NULL gives a null Boolean, 0 gives false, and any other
        // value gives true; a stored 2, for example, becomes true.
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setPrivate(_tmp_1);
        final Integer _tmp_2;
        // isVerified uses the same three-way mapping as isPrivate, so a missing value stays null
        // rather than becoming false.
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.setVerified(_tmp_3);
        // views is the group's count(*), so each listed viewer has at least 1.
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws, so neither stays
      // open after a failed read.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserStoryViewCountModel> getTopFollowerViewers(final Long userId) {
    // Same join and count as getTopNonFollowerViewers, but only viewers whose engaged-user row has
    // isFollower = 1 are kept, highest count first.
    final String _sql = "select w.userId, username,fullName,profilePictureUrl,isPrivate,isVerified, count(*) as views from StoryViewerModel  w INNER JOIN InstaUserMetadataModel u ON u.userId = w.userId INNER JOIN EngagedUserModel e ON e.userId = w.userId and e.isFollower = 1 where w.ownerUserId = ? GROUP BY w.userId order by views desc LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    // A null userId gives an empty list here too, since the owner comparison against NULL never
    // matches.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      // Rows come back already ordered by the SQL, and the loop keeps that order in the returned
      // list.
      final List<UserStoryViewCountModel> _result = new ArrayList<UserStoryViewCountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserStoryViewCountModel _item;
        _item = new UserStoryViewCountModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUsername));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setPrivate(_tmp_1);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.setVerified(_tmp_3);
        // The count is read with getInt, so it is held as an int.
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserStoryViewCountModel> getLeastFollowerViewers(final Long userId) {
    // Followers with the fewest viewer rows come first. Example: counts 5, 1 and 3 come back as 1,
    // 3, 5. A follower with no viewer rows has no group at all, so is never listed.
    final String _sql = "select w.userId, username,fullName,profilePictureUrl,isPrivate,isVerified, count(*) as views from StoryViewerModel  w INNER JOIN InstaUserMetadataModel u ON u.userId = w.userId INNER JOIN EngagedUserModel e ON e.userId = w.userId and e.isFollower = 1 where w.ownerUserId = ? GROUP BY w.userId order by views asc LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      // At most 20 entries, because of the LIMIT in the SQL.
      final List<UserStoryViewCountModel> _result = new ArrayList<UserStoryViewCountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserStoryViewCountModel _item;
        _item = new UserStoryViewCountModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUsername));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setPrivate(_tmp_1);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.setVerified(_tmp_3);
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<UserStoryViewCountModel> getLeastNonFollowerViewers(final Long userId) {
    // The non-follower counterpart of getLeastFollowerViewers: isFollower = 0, fewest viewer rows
    // first, at most 20.
    final String _sql = "select w.userId, username,fullName,profilePictureUrl,isPrivate,isVerified, count(*) as views from StoryViewerModel  w INNER JOIN InstaUserMetadataModel u ON u.userId = w.userId INNER JOIN EngagedUserModel e ON e.userId = w.userId and e.isFollower = 0 where w.ownerUserId = ? GROUP BY w.userId order by views asc LIMIT 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      // An owner with no matching viewer rows gives an empty list, never null.
      final List<UserStoryViewCountModel> _result = new ArrayList<UserStoryViewCountModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserStoryViewCountModel _item;
        _item = new UserStoryViewCountModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setUserName(_cursor.getString(_cursorIndexOfUsername));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        final Boolean _tmp_1;
        if (_tmp == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmp != 0;
        }
        _item.setPrivate(_tmp_1);
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        final Boolean _tmp_3;
        if (_tmp_2 == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmp_2 != 0;
        }
        _item.setVerified(_tmp_3);
        _item.setViews(_cursor.getInt(_cursorIndexOfViews));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoryModel> getTopStoriesByViews(final Long userId) {
    // Stories of one user with viewCount above 0, highest first, at most 20; stories with 0 views
    // are never returned. Example: counts 0, 7 and 2 give 7 then 2.
    final String _sql = "select * from storymodel where userId = ? and viewCount > 0 order by viewCount desc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    // The SELECT * result is mapped below by column name, so column order in the table does not
    // matter here.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expireAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfIsRefreshViewsAfterArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isRefreshViewsAfterArchive");
      final List<StoryModel> _result = new ArrayList<StoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StoryModel _item;
        _item = new StoryModel();
        _item.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
        final Long _tmp;
        // userId is a nullable Long, so SQL NULL is checked first and kept as null instead of
        // being read as a number.
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmp);
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        // type and videoDuration are nullable as well and get the same NULL check before being
        // read.
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmp_1);
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfVideoDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfVideoDuration);
        }
        _item.setVideoDuration(_tmp_2);
        // viewCount and expireAt are read straight into primitives with no NULL check.
        _item.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
        _item.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        final boolean _tmp_3;
        // The stored integer becomes true for any non-zero value and false for 0.
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
        _item.setArchived(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRefreshViewsAfterArchive) != 0;
        _item.setRefreshViewsAfterArchive(_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoryModel> getLeastViewedStories(final Long userId) {
    // Same filter as getTopStoriesByViews but ascending: the least viewed stories that still have
    // at least 1 view come first, at most 20.
    final String _sql = "select * from storymodel where userId = ? and viewCount > 0 order by viewCount asc limit 20";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expireAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfIsRefreshViewsAfterArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isRefreshViewsAfterArchive");
      // An empty list, never null, is returned when the user has no story with a positive view
      // count.
      final List<StoryModel> _result = new ArrayList<StoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StoryModel _item;
        _item = new StoryModel();
        _item.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmp);
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmp_1);
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfVideoDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfVideoDuration);
        }
        _item.setVideoDuration(_tmp_2);
        _item.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
        _item.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
        _item.setArchived(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRefreshViewsAfterArchive) != 0;
        _item.setRefreshViewsAfterArchive(_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoryModel> getActiveStories(final Long userId) {
    // Every story of the user whose isArchived is 0, with no ordering and no row limit.
    final String _sql = "select * from storymodel where userId = ? and isArchived = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    // A null userId again matches nothing, since userId = NULL is never true in SQL.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expireAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfIsRefreshViewsAfterArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isRefreshViewsAfterArchive");
      final List<StoryModel> _result = new ArrayList<StoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StoryModel _item;
        _item = new StoryModel();
        _item.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmp);
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmp_1);
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfVideoDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfVideoDuration);
        }
        _item.setVideoDuration(_tmp_2);
        _item.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
        _item.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
        _item.setArchived(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRefreshViewsAfterArchive) != 0;
        _item.setRefreshViewsAfterArchive(_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoryModel> getArchivedStories(final Long userId) {
    // Every story of the user whose isArchived is 1; right after updateAllDefaultToFalse runs,
    // this returns all of the user's stories.
    final String _sql = "select * from storymodel where userId = ? and isArchived = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expireAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfIsRefreshViewsAfterArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isRefreshViewsAfterArchive");
      // No ORDER BY, so the order of the list is whatever order SQLite returns the rows in.
      final List<StoryModel> _result = new ArrayList<StoryModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final StoryModel _item;
        _item = new StoryModel();
        _item.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmp);
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        _item.setType(_tmp_1);
        _item.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfVideoDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfVideoDuration);
        }
        _item.setVideoDuration(_tmp_2);
        _item.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
        _item.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
        _item.setArchived(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRefreshViewsAfterArchive) != 0;
        _item.setRefreshViewsAfterArchive(_tmp_4);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public StoryModel getStoryById(final String storyId) {
    // Looks up one story by its id; a null id matches nothing.
    final String _sql = "select * from storymodel where storyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (storyId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, storyId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfSourceUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceUrl");
      final int _cursorIndexOfVideoDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "videoDuration");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfExpireAt = CursorUtil.getColumnIndexOrThrow(_cursor, "expireAt");
      final int _cursorIndexOfIsArchived = CursorUtil.getColumnIndexOrThrow(_cursor, "isArchived");
      final int _cursorIndexOfIsRefreshViewsAfterArchive = CursorUtil.getColumnIndexOrThrow(_cursor, "isRefreshViewsAfterArchive");
      final StoryModel _result;
      // Only the first row is used; when no row matches, moveToFirst fails and the method returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = new StoryModel();
        _result.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmp);
        _result.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfType);
        }
        _result.setType(_tmp_1);
        _result.setSourceUrl(_cursor.getString(_cursorIndexOfSourceUrl));
        final Double _tmp_2;
        if (_cursor.isNull(_cursorIndexOfVideoDuration)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getDouble(_cursorIndexOfVideoDuration);
        }
        _result.setVideoDuration(_tmp_2);
        _result.setViewCount(_cursor.getInt(_cursorIndexOfViewCount));
        _result.setExpireAt(_cursor.getLong(_cursorIndexOfExpireAt));
        final boolean _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsArchived) != 0;
        _result.setArchived(_tmp_3);
        final boolean _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsRefreshViewsAfterArchive) != 0;
        _result.setRefreshViewsAfterArchive(_tmp_4);
      } else {
        // Callers get null, not an exception, when the id is absent.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<StoryViewerWithMetadataModel> getStoryViewers(final String storyId) {
    // Every viewer row of one story; related user rows are attached below, from the two maps.
    final String _sql = "select * from storyviewermodel where storyId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (storyId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, storyId);
    }
    __db.assertNotSuspendingTransaction();
    // The viewer read and both related-table reads share one transaction, so all three see the
    // same database state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfStoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "storyId");
        final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
        final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
        final int _cursorIndexOfLogDate = CursorUtil.getColumnIndexOrThrow(_cursor, "logDate");
        // Both maps are keyed by viewer userId with null values as placeholders; a user who viewed
        // more than once collapses to one key, so each user is looked up once.
        final HashMap<Long, InstaUserMetadataModel> _collectionUser = new HashMap<Long, InstaUserMetadataModel>();
        final HashMap<Long, EngagedUserModel> _collectionEngagedUser = new HashMap<Long, EngagedUserModel>();
        while (_cursor.moveToNext()) {
          final long _tmpKey;
          _tmpKey = _cursor.getLong(_cursorIndexOfUserId);
          _collectionUser.put(_tmpKey, null);
          final long _tmpKey_1;
          _tmpKey_1 = _cursor.getLong(_cursorIndexOfUserId);
          _collectionEngagedUser.put(_tmpKey_1, null);
        }
        // Rewinds to before the first row so that the second loop starts again at row 0.
        _cursor.moveToPosition(-1);
        // The loaders fill the maps in place; they must run before the second loop, or every
        // lookup below would return its null placeholder.
        loadInstaUserMetadata(_collectionUser);
        loadEngagedUsers(_collectionEngagedUser);
        final List<StoryViewerWithMetadataModel> _result = new ArrayList<StoryViewerWithMetadataModel>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final StoryViewerModel _item_1;
          // A viewer model is built unless all four columns of the row are NULL, in which case the
          // wrapper gets a null viewer.
          if (!(_cursor.isNull(_cursorIndexOfStoryId) && _cursor.isNull(_cursorIndexOfUserId) && _cursor.isNull(_cursorIndexOfOwnerUserId) && _cursor.isNull(_cursorIndexOfLogDate))) {
            _item_1 = new StoryViewerModel();
            _item_1.setStoryId(_cursor.getString(_cursorIndexOfStoryId));
            _item_1.setUserId(_cursor.getLong(_cursorIndexOfUserId));
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfOwnerUserId);
            }
            _item_1.setOwnerUserId(_tmp);
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfLogDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfLogDate);
            }
            _item_1.setLogDate(__dateConverter.fromTimestamp(_tmp_1));
          } else {
            _item_1 = null;
          }
          // A viewer with no metadata row, or no engaged-user row, keeps the null placeholder, so
          // the wrapper receives null for that part.
          final InstaUserMetadataModel _item_2 = _collectionUser.get(_cursor.getLong(_cursorIndexOfUserId));
          final EngagedUserModel _item_3 = _collectionEngagedUser.get(_cursor.getLong(_cursorIndexOfUserId));
          final StoryViewerWithMetadataModel _item = new StoryViewerWithMetadataModel(_item_2, _item_3, _item_1);
          _result.add(_item);
        }
        // Nothing is written, but the transaction is still marked successful before returning; the
        // cursor closes first, then the outer finally ends the transaction.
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

  @Override
  public void updateAllDefaultToFalse() {
    __db.assertNotSuspendingTransaction();
    // The compiled statement is taken before the transaction and given back only after the
    // transaction ends, in the finally block.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllDefaultToFalse.acquire();
    __db.beginTransaction();
    try {
      // The count of changed rows that executeUpdateDelete returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAllDefaultToFalse.release(_stmt);
    }
  }

  @Override
  public void updateStory(final StoryModel story) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the UPDATE for this one story; if no row has its storyId, nothing changes and no
      // error is raised.
      __updateAdapterOfStoryModel.handle(story);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Replaces the null placeholder values of the map in place with EngagedUserModel rows whose
   * userId matches a key; keys with no row keep null.
   */
  private void loadEngagedUsers(final HashMap<Long, EngagedUserModel> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    // With no keys there is nothing to look up, so no query runs.
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are loaded in batches of 999
    if(_map.size() > 999) {
      // Key sets above 999 are split, since SQLite's default limit on bound parameters per
      // statement is 999. Example: 2500 keys run as batches of 999, 999 and 502, each handled by a
      // recursive call that takes the single-query path.
      HashMap<Long, EngagedUserModel> _tmpInnerMap = new HashMap<Long, EngagedUserModel>(999);
      final Iterator<Long> _mapIterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_mapIterator.hasNext()) {
        _tmpInnerMap.put(_mapIterator.next(), null);
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadEngagedUsers(_tmpInnerMap);
          // putAll only writes values for keys the outer map already holds, so the map's structure
          // does not change and iteration over its key set continues safely.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, EngagedUserModel>(999);
          _tmpIndex = 0;
        }
      }
      // Sends the final partial batch; when the key count is an exact multiple of 999, the counter
      // is 0 here and no extra query runs.
      if (_tmpIndex > 0) {
        loadEngagedUsers(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    // Builds an IN list with one placeholder per key; 3 keys, for example, give WHERE `userId` IN
    // (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `userId`,`ownerUserId`,`isYouFollowing`,`isFollower`,`likedPostsCount`,`commentedPostsCount`,`storiesWatchedCount`,`youLikedPostsCount`,`youCommentedPostsCount`,`taggedPostsCount`,`taggedYouPostsCount`,`isBlockMe`,`isUnfollower`,`isNewFollower`,`isBestFriend` FROM `EngagedUserModel` WHERE `userId` IN (");
    final int _inputSize = __mapKeySet.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Binds keys in key-set iteration order, starting at position 1, so each placeholder gets
    // exactly one key.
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
      // Without a userId column the rows cannot be matched to keys, so the method returns and
      // every value stays null.
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "userId");
      if (_itemKeyIndex == -1) {
        return;
      }
      // getColumnIndex returns -1 instead of throwing, so each setter below runs only when its
      // column exists in the result.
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
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Only rows for requested keys are stored; if several rows share a userId, the last one
        // read replaces the earlier ones.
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
            final boolean _tmp;
            // Every flag in this table is read with getInt and becomes true for any non-zero
            // value.
            _tmp = _cursor.getInt(_cursorIndexOfIsYouFollowing) != 0;
            _item_1.setYouFollowing(_tmp);
          }
          if (_cursorIndexOfIsFollower != -1) {
            final boolean _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfIsFollower) != 0;
            _item_1.setFollower(_tmp_1);
          }
          if (_cursorIndexOfLikedPostsCount != -1) {
            // The count columns are read as primitive longs with no NULL check.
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
            final boolean _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfIsBlockMe) != 0;
            _item_1.setBlockMe(_tmp_2);
          }
          if (_cursorIndexOfIsUnfollower != -1) {
            final boolean _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsUnfollower) != 0;
            _item_1.setUnfollower(_tmp_3);
          }
          if (_cursorIndexOfIsNewFollower != -1) {
            final boolean _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsNewFollower) != 0;
            _item_1.setNewFollower(_tmp_4);
          }
          if (_cursorIndexOfIsBestFriend != -1) {
            final boolean _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsBestFriend) != 0;
            _item_1.setBestFriend(_tmp_5);
          }
          // Replaces the key's null placeholder with the row just built.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      // The cursor is closed whether the loop finishes or throws.
      _cursor.close();
    }
  }

  /**
   * Fills the map in place with InstaUserMetadataModel rows, in the same way as loadEngagedUsers:
   * batches over 999 keys are split and recursed, and keys with no row keep null.
   */
  private void loadInstaUserMetadata(final HashMap<Long, InstaUserMetadataModel> _map) {
    final Set<Long> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Large key sets are loaded in batches of 999
    if(_map.size() > 999) {
      // Batches hold at most 999 keys, so each recursive call stays under SQLite's default
      // parameter limit.
      HashMap<Long, InstaUserMetadataModel> _tmpInnerMap = new HashMap<Long, InstaUserMetadataModel>(999);
      final Iterator<Long> _mapIterator = __mapKeySet.iterator();
      int _tmpIndex = 0;
      while (_mapIterator.hasNext()) {
        _tmpInnerMap.put(_mapIterator.next(), null);
        _tmpIndex++;
        if (_tmpIndex == 999) {
          loadInstaUserMetadata(_tmpInnerMap);
          // Only values of keys already present are written, so iterating over the outer key set
          // is unaffected.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new HashMap<Long, InstaUserMetadataModel>(999);
          _tmpIndex = 0;
        }
      }
      if (_tmpIndex > 0) {
        loadInstaUserMetadata(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // Seven columns are selected and the IN list gets one placeholder per key, added below.
    _stringBuilder.append("SELECT `userId`,`userName`,`fullName`,`profilePictureUrl`,`isPrivate`,`isVerified`,`isAccountDeletedOrDisabled` FROM `InstaUserMetadataModel` WHERE `userId` IN (");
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
      // A result without a userId column cannot be matched to keys, so the values stay null.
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
        // The key is read as a primitive long for the lookup, while the model's own userId below
        // keeps NULL as null.
        final long _tmpKey = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey)) {
          final InstaUserMetadataModel _item_1;
          _item_1 = new InstaUserMetadataModel();
          if (_cursorIndexOfUserId != -1) {
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfUserId);
            }
            _item_1.setUserId(_tmp);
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
          // isPrivate, isVerified and isAccountDeletedOrDisabled each map NULL to null, 0 to false
          // and any other value to true.
          if (_cursorIndexOfIsPrivate != -1) {
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfIsPrivate);
            }
            final Boolean _tmp_2;
            if (_tmp_1 == null) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _tmp_1 != 0;
            }
            _item_1.setPrivate(_tmp_2);
          }
          if (_cursorIndexOfIsVerified != -1) {
            final Integer _tmp_3;
            if (_cursor.isNull(_cursorIndexOfIsVerified)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getInt(_cursorIndexOfIsVerified);
            }
            final Boolean _tmp_4;
            if (_tmp_3 == null) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _tmp_3 != 0;
            }
            _item_1.setVerified(_tmp_4);
          }
          if (_cursorIndexOfIsAccountDeletedOrDisabled != -1) {
            final Integer _tmp_5;
            if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
            }
            final Boolean _tmp_6;
            if (_tmp_5 == null) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _tmp_5 != 0;
            }
            _item_1.setAccountDeletedOrDisabled(_tmp_6);
          }
          // The built model replaces the key's null placeholder; getStoryViewers reads these
          // values by viewer userId.
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
