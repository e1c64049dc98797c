/*
 * Stores media items and the per-media liker and commenter rows in Room's SQLite tables, and reads
 * them back as per-owner rankings, counts and lookups. The constructor builds one adapter or
 * shared statement per kind of write. Each write method wraps its statement in a transaction of
 * its own, so a failure rolls back. Each read binds its arguments to a pooled query, turns the
 * cursor rows into model objects, and closes the cursor and releases the query in finally.
 * Booleans are stored as 1/0 and nullable ones as NULL. A null id argument binds SQL NULL, which
 * matches no row under =, so that read comes back empty or null.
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

import com.galvotra.insdk.database.models.MediaCommenterModel;
import com.galvotra.insdk.database.models.MediaDeletedUserModel;
import com.galvotra.insdk.database.models.MediaLikerModel;
import com.galvotra.insdk.database.models.MediaModel;
import com.galvotra.insdk.database.models.UserCounterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of MediaDao over the MediaModel, MediaLikerModel and MediaCommenterModel
 * tables. The two deleted-user lists also join to instausermetadatamodel. Every public method
 * calls assertNotSuspendingTransaction before it touches the database. No method keeps state
 * between calls beyond the shared statements, which are handed out and returned per call.
 */
public final class MediaDaoImpl implements MediaDao {
  /**
   * The database that every adapter, shared statement and query here runs against. It also
   * supplies the begin, mark-successful and end calls that bracket each write method.
   */
  private final RoomDatabase database;

  /**
   * Media insert that aborts on a key clash. In its SQL a uid of 0 becomes NULL through nullif, so
   * SQLite picks the key for a new object.
   */
  private final EntityInsertionAdapter<MediaModel> mediaModelInsertionAdapter;

  /**
   * Commenter insert uses REPLACE, so a row that clashes on its key is deleted and the new row is
   * written in its place instead of raising an error.
   */
  private final EntityInsertionAdapter<MediaCommenterModel> mediaCommenterModelInsertionAdapter;

  /**
   * Liker insert that, like the media one, aborts on a clash and lets SQLite choose uid when the
   * object holds 0.
   */
  private final EntityInsertionAdapter<MediaLikerModel> mediaLikerModelInsertionAdapter;

  /**
   * Rewrites every column of the media row found by uid. It backs updateMedia.
   */
  private final EntityDeletionOrUpdateAdapter<MediaModel> mediaModelUpdateAdapter;

  /**
   * Rewrites the commenter row found by the pair commentId and userId, which Room uses as that
   * entity's primary key.
   */
  private final EntityDeletionOrUpdateAdapter<MediaCommenterModel> mediaCommenterModelUpdateAdapter;

  /**
   * Rewrites the liker row found by uid. It backs updateLiker.
   */
  private final EntityDeletionOrUpdateAdapter<MediaLikerModel> mediaLikerModelUpdateAdapter;

  /**
   * Reusable compiled DELETE for media rows of one mediaId, used by deleteMediaModelsByMediaId.
   */
  private final SharedSQLiteStatement deleteMediaByMediaId;

  /**
   * Reusable compiled DELETE for liker rows of one mediaId, used by deleteLikersByMediaIdAndCount.
   */
  private final SharedSQLiteStatement deleteLikersByMediaId;

  /**
   * Reusable compiled DELETE for commenter rows of one mediaId, used by deleteCommentsByMediaId.
   */
  private final SharedSQLiteStatement deleteCommentersByMediaId;

  /**
   * Only sets up SQL text and binding code. Room compiles each statement when it is first
   * acquired, not here. In every bind method the positional indexes must follow the column order
   * of that adapter's createQuery string, or values land in the wrong columns.
   */
  public MediaDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    // Binds the sixteen MediaModel columns in the order the INSERT below names them. Index 1 is
    // uid, which the SQL wraps in nullif(?, 0).
    this.mediaModelInsertionAdapter = new EntityInsertionAdapter<MediaModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final MediaModel entity) {
        // uid is a primitive and is always bound. A 0 turns into NULL inside the INSERT, so SQLite
        // assigns a fresh key. Any other value is inserted as that exact key. Example: uid 0 is
        // stored under a new key that insertMedia returns, and uid 12 is stored as 12.
        statement.bindLong(1, entity.getUid());
        // Each nullable reference column binds SQL NULL when its getter returns null, because
        // bindString and bindLong take a concrete value. The same pattern repeats for every
        // optional column below.
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUserId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerUserId());
        }
        // isTaggedYou and isSaved are primitive flags stored as 1 for true and 0 for false.
        // Through this adapter they are never NULL, which is why the readers map them without a
        // null check.
        final int _tmp;
        _tmp = entity.isTaggedYou() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isSaved() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getThumbnailUrl());
        }
        if (entity.getShortcode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortcode());
        }
        if (entity.getLikeCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getLikeCount());
        }
        if (entity.getCommentCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCommentCount());
        }
        if (entity.getViewCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getViewCount());
        }
        // isDelete is a nullable Boolean with three stored states: NULL for null, 1 for true and 0
        // for false. The media readers restore the same three states when mapping rows back.
        final Integer _tmp_2;
        if (entity.isDelete() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.isDelete() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        // lastUpdateDate is a primitive long and is bound unconditionally, 0 included.
        statement.bindLong(14, entity.getLastUpdateDate());
        if (entity.getTakenAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getTakenAt());
        }
        // isDeleted is primitive and always 1 or 0, unlike the nullable isDelete above. The media
        // ranking queries that exclude flagged media test this column, not isDelete.
        final int _tmp_3;
        _tmp_3 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
      }

      @Override
      public String createQuery() {
        // On a key clash ABORT fails the statement with an exception instead of overwriting, and
        // insertMedia's transaction then rolls back. Example: inserting two objects that both hold
        // uid 0 gives two rows with different keys. Inserting uid 5 while row 5 exists throws.
        return "INSERT OR ABORT INTO `MediaModel` (`uid`,`mediaId`,`userId`,`ownerUserId`,`isTaggedYou`,`isSaved`,`type`,`thumbnailUrl`,`shortcode`,`likeCount`,`commentCount`,`viewCount`,`isDelete`,`lastUpdateDate`,`takenAt`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // The REPLACE variant is built but never kept.
    new EntityInsertionAdapter<MediaModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final MediaModel entity) {
        statement.bindLong(1, entity.getUid());
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUserId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerUserId());
        }
        final int _tmp;
        _tmp = entity.isTaggedYou() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isSaved() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getThumbnailUrl());
        }
        if (entity.getShortcode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortcode());
        }
        if (entity.getLikeCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getLikeCount());
        }
        if (entity.getCommentCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCommentCount());
        }
        if (entity.getViewCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getViewCount());
        }
        final Integer _tmp_2;
        if (entity.isDelete() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.isDelete() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        statement.bindLong(14, entity.getLastUpdateDate());
        if (entity.getTakenAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getTakenAt());
        }
        final int _tmp_3;
        _tmp_3 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `MediaModel` (`uid`,`mediaId`,`userId`,`ownerUserId`,`isTaggedYou`,`isSaved`,`type`,`thumbnailUrl`,`shortcode`,`likeCount`,`commentCount`,`viewCount`,`isDelete`,`lastUpdateDate`,`takenAt`,`isDeleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }
    };
    // Binds the seven commenter columns. commentId and userId are primitives and form the key
    // matched by the update adapter's WHERE clause.
    this.mediaCommenterModelInsertionAdapter = new EntityInsertionAdapter<MediaCommenterModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MediaCommenterModel entity) {
        // commentId is bound as given, with no nullif, so 0 is stored as a real key value and is
        // not replaced by an assigned one.
        statement.bindLong(1, entity.getCommentId());
        statement.bindLong(2, entity.getUserId());
        if (entity.getMediaId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMediaId());
        }
        if (entity.getCommentText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCommentText());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOwnerUserId());
        }
        // isDelete maps null to NULL and true/false to 1/0. A row stored as NULL matches neither
        // the isDelete = 0 test in getActiveCommentersByMediaId and getCommenterCounts nor the
        // isDelete = 1 test in getDeletedCommenters.
        final Integer _tmp;
        if (entity.isDelete() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isDelete() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        // createdAt is a nullable Long and is bound as NULL when absent.
        // getCommenterByUserIdAndCommentId and getActiveCommentersByMediaId read it back as null.
        if (entity.getCreatedAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCreatedAt());
        }
      }

      @Override
      public String createQuery() {
        // REPLACE deletes any existing row that clashes on a unique constraint and inserts this
        // one. Inserting the same commentId and userId again therefore swaps in the new text and
        // flags instead of failing. insertAndReturnId then reports the rowid of the row just
        // written.
        return "INSERT OR REPLACE INTO `MediaCommenterModel` (`commentId`,`userId`,`mediaId`,`commentText`,`ownerUserId`,`isDelete`,`createdAt`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // Binds the five liker columns. The uid at index 1 passes through nullif(?, 0) in the INSERT.
    this.mediaLikerModelInsertionAdapter = new EntityInsertionAdapter<MediaLikerModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final MediaLikerModel entity) {
        // As with media, a uid of 0 asks SQLite for a new key, and any other value is inserted as
        // that key.
        statement.bindLong(1, entity.getUid());
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUserId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerUserId());
        }
        // Three-way mapping for isDelete: null to NULL, true to 1, false to 0. Only rows holding 0
        // reach getLikerUserIds and getLikerCounts, and only rows holding 1 reach
        // getDeletedLikers. NULL falls into neither set because an SQL comparison with NULL is
        // never true.
        final Integer _tmp;
        if (entity.isDelete() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isDelete() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
      }

      @Override
      public String createQuery() {
        // ABORT on a clash: inserting a liker whose non-zero uid already exists throws, and the
        // transaction in insertLiker rolls back, so nothing from that call is kept.
        return "INSERT OR ABORT INTO `MediaLikerModel` (`uid`,`mediaId`,`userId`,`ownerUserId`,`isDelete`) VALUES (nullif(?, 0),?,?,?,?)";
      }
    };
    // Binds all sixteen SET values in insert order, then binds uid once more at index 17 for the
    // WHERE clause.
    this.mediaModelUpdateAdapter = new EntityDeletionOrUpdateAdapter<MediaModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final MediaModel entity) {
        // uid is written into SET as well as WHERE. Both carry the same value, so the row keeps
        // its key.
        statement.bindLong(1, entity.getUid());
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUserId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerUserId());
        }
        final int _tmp;
        _tmp = entity.isTaggedYou() ? 1 : 0;
        statement.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isSaved() ? 1 : 0;
        statement.bindLong(6, _tmp_1);
        if (entity.getType() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getType());
        }
        if (entity.getThumbnailUrl() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getThumbnailUrl());
        }
        if (entity.getShortcode() == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, entity.getShortcode());
        }
        if (entity.getLikeCount() == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, entity.getLikeCount());
        }
        if (entity.getCommentCount() == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, entity.getCommentCount());
        }
        if (entity.getViewCount() == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, entity.getViewCount());
        }
        final Integer _tmp_2;
        if (entity.isDelete() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.isDelete() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_2);
        }
        statement.bindLong(14, entity.getLastUpdateDate());
        if (entity.getTakenAt() == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, entity.getTakenAt());
        }
        final int _tmp_3;
        _tmp_3 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(16, _tmp_3);
        // Index 17 feeds WHERE uid = ?, so the row changed is the one whose key equals the
        // object's current uid. An object still holding 0 matches only a row stored with key 0.
        statement.bindLong(17, entity.getUid());
      }

      @Override
      public String createQuery() {
        // UPDATE OR ABORT changes zero rows and raises no error when no row has this uid. A
        // constraint failure during the update throws instead.
        return "UPDATE OR ABORT `MediaModel` SET `uid` = ?,`mediaId` = ?,`userId` = ?,`ownerUserId` = ?,`isTaggedYou` = ?,`isSaved` = ?,`type` = ?,`thumbnailUrl` = ?,`shortcode` = ?,`likeCount` = ?,`commentCount` = ?,`viewCount` = ?,`isDelete` = ?,`lastUpdateDate` = ?,`takenAt` = ?,`isDeleted` = ? WHERE `uid` = ?";
      }
    };
    // Binds the seven SET values, then commentId and userId again at 8 and 9 for the two-part
    // WHERE.
    this.mediaCommenterModelUpdateAdapter = new EntityDeletionOrUpdateAdapter<MediaCommenterModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement,
          final MediaCommenterModel entity) {
        statement.bindLong(1, entity.getCommentId());
        statement.bindLong(2, entity.getUserId());
        if (entity.getMediaId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, entity.getMediaId());
        }
        if (entity.getCommentText() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getCommentText());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, entity.getOwnerUserId());
        }
        final Integer _tmp;
        if (entity.isDelete() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isDelete() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, _tmp);
        }
        if (entity.getCreatedAt() == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, entity.getCreatedAt());
        }
        // Both indexes 8 and 9 must match. An object with the right commentId but a different
        // userId updates nothing.
        statement.bindLong(8, entity.getCommentId());
        statement.bindLong(9, entity.getUserId());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MediaCommenterModel` SET `commentId` = ?,`userId` = ?,`mediaId` = ?,`commentText` = ?,`ownerUserId` = ?,`isDelete` = ?,`createdAt` = ? WHERE `commentId` = ? AND `userId` = ?";
      }
    };
    // Binds the five SET values and repeats uid at index 6 for the WHERE clause.
    this.mediaLikerModelUpdateAdapter = new EntityDeletionOrUpdateAdapter<MediaLikerModel>(__db) {
      @Override
      public void bind(final SupportSQLiteStatement statement, final MediaLikerModel entity) {
        statement.bindLong(1, entity.getUid());
        if (entity.getMediaId() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getMediaId());
        }
        if (entity.getUserId() == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, entity.getUserId());
        }
        if (entity.getOwnerUserId() == null) {
          statement.bindNull(4);
        } else {
          statement.bindLong(4, entity.getOwnerUserId());
        }
        final Integer _tmp;
        if (entity.isDelete() == null) {
          _tmp = null;
        } else {
          _tmp = entity.isDelete() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindLong(5, _tmp);
        }
        // This sixth binding fills WHERE uid = ?. An unbound SQLite parameter counts as NULL,
        // which would match no row.
        statement.bindLong(6, entity.getUid());
      }

      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `MediaLikerModel` SET `uid` = ?,`mediaId` = ?,`userId` = ?,`ownerUserId` = ?,`isDelete` = ? WHERE `uid` = ?";
      }
    };
    // Shared statement reused across calls: acquire hands out the compiled statement and release
    // makes it available to the next caller.
    this.deleteMediaByMediaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lower-case table name still reaches MediaModel because SQLite matches table names
        // without regard to case.
        final String _query = "DELETE FROM mediamodel WHERE mediaId = ?";
        return _query;
      }
    };
    // Removes every liker row of one media item, whatever its owner or isDelete value.
    this.deleteLikersByMediaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medialikermodel WHERE mediaId = ?";
        return _query;
      }
    };
    // Removes every commenter row of one media item, whatever its owner or isDelete value.
    this.deleteCommentersByMediaId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mediacommentermodel WHERE mediaId = ?";
        return _query;
      }
    };
    // The table-clearing statements are built but never kept.
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mediamodel";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM medialikermodel";
        return _query;
      }
    };
    new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM mediacommentermodel";
        return _query;
      }
    };
  }

  /**
   * Inserts one media row and returns its rowid, which for a uid of 0 is the key SQLite assigned.
   * If the insert throws, setTransactionSuccessful is skipped, endTransaction rolls back, and the
   * exception reaches the caller with no value returned.
   */
  @Override
  public long insertMedia(final MediaModel mediaModel) {
    // Room's guard against a blocking call while a suspending transaction is open. It runs before
    // beginTransaction, so nothing has been started when it throws.
    this.database.assertNotSuspendingTransaction();
    long _result;
    // When the calling thread already holds a transaction, this one nests inside it. The insert
    // then commits or rolls back together with the outer one.
    this.database.beginTransaction();
    try {
      _result = this.mediaModelInsertionAdapter.insertAndReturnId(mediaModel);
      // Marks the transaction for commit. It is reached only when the insert returned normally.
      this.database.setTransactionSuccessful();
    } finally {
      // Runs on every path: it commits when marked and rolls back otherwise.
      this.database.endTransaction();
    }
    // _result is always assigned here, since any failure above leaves the method by exception.
    return _result;
  }

  /**
   * Inserts or replaces one commenter row inside its own transaction and returns the rowid of the
   * row written. A clash on commentId and userId does not throw, because REPLACE removes the old
   * row first, so repeated calls with the same pair act as an upsert.
   */
  @Override
  public long insertCommenter(final MediaCommenterModel mediaCommenterModel) {
    this.database.assertNotSuspendingTransaction();
    long _result;
    this.database.beginTransaction();
    try {
      // The adapter acquires its compiled INSERT, binds the seven columns, executes, and releases
      // the statement before returning the id.
      _result = this.mediaCommenterModelInsertionAdapter.insertAndReturnId(mediaCommenterModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return _result;
  }

  /**
   * Inserts one liker row in a transaction and returns its rowid. A uid of 0 yields a fresh key,
   * while a clashing non-zero uid throws and the call leaves the table unchanged.
   */
  @Override
  public long insertLiker(final MediaLikerModel mediaLikerModel) {
    this.database.assertNotSuspendingTransaction();
    long _result;
    this.database.beginTransaction();
    try {
      // Same acquire, bind, execute and release sequence as the media insert, over five columns.
      _result = this.mediaLikerModelInsertionAdapter.insertAndReturnId(mediaLikerModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
    return _result;
  }

  /**
   * Overwrites every column of the media row whose uid equals mediaModel's uid. handle returns a
   * changed-row count that is dropped here. A uid with no matching row therefore ends quietly with
   * nothing changed.
   */
  @Override
  public void updateMedia(final MediaModel mediaModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      // Binds the object into the UPDATE and runs it once. For a single entity the count is 0 or
      // 1.
      this.mediaModelUpdateAdapter.handle(mediaModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Overwrites the commenter row keyed by commentId and userId inside a transaction. The
   * changed-row count is not returned, so a key that matches nothing leaves the table as it was
   * without any signal.
   */
  @Override
  public void updateCommenter(final MediaCommenterModel mediaCommenterModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.mediaCommenterModelUpdateAdapter.handle(mediaCommenterModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Overwrites the liker row with the object's uid inside a transaction. As with the other
   * updates, a missing uid changes nothing and raises nothing.
   */
  @Override
  public void updateLiker(final MediaLikerModel mediaLikerModel) {
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.mediaLikerModelUpdateAdapter.handle(mediaLikerModel);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  /**
   * Deletes every media row with the given mediaId, for any owner. The argument is bound before
   * the transaction starts. A null mediaId binds NULL, and mediaId = NULL matches nothing, so no
   * row is removed.
   */
  @Override
  public void deleteMediaModelsByMediaId(final String mediaId) {
    this.database.assertNotSuspendingTransaction();
    // acquire hands back the shared compiled statement when it is free. If another call holds it,
    // a fresh statement is compiled, so concurrent deletes never share bindings.
    final SupportSQLiteStatement _stmt = this.deleteMediaByMediaId.acquire();
    if (mediaId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, mediaId);
    }
    this.database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, which is not used. Zero matches is
      // not an error.
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Released after endTransaction in finally, so the statement goes back to the shared slot
      // even when the delete threw.
      this.deleteMediaByMediaId.release(_stmt);
    }
  }

  /**
   * Deletes all liker rows for one mediaId across all owners and all isDelete states. It follows
   * the same order as deleteMediaModelsByMediaId: acquire, bind, transaction, release. mediaId is
   * the only value the SQL takes.
   */
  @Override
  public void deleteLikersByMediaIdAndCount(final String mediaId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteLikersByMediaId.acquire();
    if (mediaId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, mediaId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Returning the shared statement here lets the next delete reuse the compiled SQL instead of
      // compiling again.
      this.deleteLikersByMediaId.release(_stmt);
    }
  }

  /**
   * Deletes all commenter rows for one mediaId, flagged or not, in a transaction of its own. A
   * null mediaId removes nothing, for the same NULL-comparison reason as the other deletes.
   */
  @Override
  public void deleteCommentsByMediaId(final String mediaId) {
    this.database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.deleteCommentersByMediaId.acquire();
    if (mediaId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, mediaId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // The statement is released after the transaction ends, on success and on failure alike.
      this.deleteCommentersByMediaId.release(_stmt);
    }
  }

  /**
   * Returns the liker row for a media item and user, or null when none matches. When several rows
   * share the pair, the first one the cursor yields is returned, and with no ORDER BY that choice
   * is not fixed. Either argument being null binds NULL, so the result is then null.
   */
  @Override
  public MediaLikerModel getLikerByMediaIdAndUserId(final String mediaId, final Long userId) {
    // No isDelete condition, so a liker flagged as deleted is still returned.
    final String _sql = "select * from MediaLikerModel where mediaId = ? and userId = ?";
    // Takes a pooled query object sized for two arguments. The finally block releases it after
    // closing the cursor, and it must not be used after that.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    if (userId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, userId);
    }
    this.database.assertNotSuspendingTransaction();
    // false tells Room not to copy the cursor into memory first, and null means the query cannot
    // be cancelled. The cursor stays open until finally closes it.
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. getColumnIndexOrThrow
      // throws IllegalArgumentException when the cursor lacks a column.
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final MediaLikerModel _result;
      // moveToFirst returns false on an empty result, which leads to the null branch.
      if (_cursor.moveToFirst()) {
        _result = new MediaLikerModel();
        _result.setUid(_cursor.getLong(_cursorIndexOfUid));
        _result.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _result.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _result.setOwnerUserId(_tmpOwnerUserId);
        final Boolean _tmpIsDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        // Integer to Boolean: NULL stays null, 0 becomes false, and any other stored value becomes
        // true.
        _tmpIsDelete = _tmp == null ? null : _tmp != 0;
        _result.setDelete(_tmpIsDelete);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing and releasing in finally covers the normal return above and any exception thrown
      // while mapping the row.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up a commenter row by user and comment id and returns null when none matches. isDelete
   * is not tested, so flagged comments are found too. Because commentId and userId form the key,
   * at most one row can match.
   */
  @Override
  public MediaCommenterModel getCommenterByUserIdAndCommentId(final Long userId,
      final Long commentId) {
    // userId binds to the first ? and commentId to the second, matching the SQL's order rather
    // than the parameter names' key order.
    final String _sql = "select * from MediaCommenterModel where userId = ? and commentId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    if (commentId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, commentId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final MediaCommenterModel _result;
      if (_cursor.moveToFirst()) {
        _result = new MediaCommenterModel();
        // commentId and userId are primitives on the model and come from key columns. They are
        // read with getLong and no NULL check.
        _result.setCommentId(_cursor.getLong(_cursorIndexOfCommentId));
        _result.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _result.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        _result.setCommentText(_cursor.getString(_cursorIndexOfCommentText));
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _result.setOwnerUserId(_tmpOwnerUserId);
        final Boolean _tmpIsDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp == null ? null : _tmp != 0;
        _result.setDelete(_tmpIsDelete);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt keeps its null when the column is NULL, so callers can tell an unknown time
        // from 0.
        _result.setCreatedAt(_tmpCreatedAt);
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
   * Returns the userId of every active liker, meaning isDelete exactly 0, on one media item of one
   * owner. Duplicates are kept: a user with two matching rows appears twice. The list is empty,
   * never null, when nothing matches.
   */
  @Override
  public List<Long> getLikerUserIds(final String mediaId, final Long ownerUserId) {
    // The isDelete = 0 test runs in SQL. Rows flagged 1 or left NULL never reach the loop.
    final String _sql = "select userId from MediaLikerModel where mediaId = ? and ownerUserId = ? and isDelete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    if (ownerUserId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // The list is pre-sized from the cursor's row count. An empty cursor gives an empty list.
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Long _item;
        // The only selected column is at index 0. A NULL userId is added as a null element rather
        // than skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getLong(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every commenter row for one media item and owner whose isDelete is exactly 0, in the
   * order SQLite yields them, since there is no ORDER BY. Example: three rows for the same media
   * with isDelete 0, 1 and NULL give a one-element list.
   */
  @Override
  public List<MediaCommenterModel> getActiveCommentersByMediaId(final String mediaId,
      final Long ownerUserId) {
    // SELECT * returns all seven commenter columns, and each is copied into the model below.
    final String _sql = "select * from MediaCommenterModel where mediaId = ? and ownerUserId = ? and isDelete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (mediaId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaId);
    }
    if (ownerUserId == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfCommentId = CursorUtil.getColumnIndexOrThrow(_cursor, "commentId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfCommentText = CursorUtil.getColumnIndexOrThrow(_cursor, "commentText");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      // The loop adds one model per row, so the list size equals the number of matching rows.
      final List<MediaCommenterModel> _result = new ArrayList<MediaCommenterModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaCommenterModel _item;
        _item = new MediaCommenterModel();
        _item.setCommentId(_cursor.getLong(_cursorIndexOfCommentId));
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        _item.setCommentText(_cursor.getString(_cursorIndexOfCommentText));
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final Boolean _tmpIsDelete;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp == null ? null : _tmp != 0;
        _item.setDelete(_tmpIsDelete);
        final Long _tmpCreatedAt;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmpCreatedAt = null;
        } else {
          _tmpCreatedAt = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _item.setCreatedAt(_tmpCreatedAt);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists liker rows flagged isDelete = 1 for one owner across all media, joined on userId to
   * instausermetadatamodel so each entry carries the user's profile fields. A liker with no
   * matching user row is dropped by the INNER JOIN. A user with several flagged likes appears once
   * per like.
   */
  @Override
  public List<MediaDeletedUserModel> getDeletedLikers(final Long ownerUserId) {
    // SELECT * returns the columns of both joined tables, so every field below is found by name
    // rather than by position.
    final String _sql = "SELECT * FROM medialikermodel l INNER JOIN instausermetadatamodel u ON u.userId = l.userId WHERE isDelete = 1 and ownerUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      // Only the columns the result model needs are looked up. The liker uid, ownerUserId and
      // isDelete are returned by the query but not copied.
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      // Both lookups use the name userId, which the join supplies from both tables. The join
      // condition u.userId = l.userId makes the two values equal on every returned row, so the id
      // stored is the same whichever index is read.
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfIsAccountDeletedOrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountDeletedOrDisabled");
      final List<MediaDeletedUserModel> _result = new ArrayList<MediaDeletedUserModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaDeletedUserModel _item;
        _item = new MediaDeletedUserModel();
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpUserId_1;
        if (_cursor.isNull(_cursorIndexOfUserId_1)) {
          _tmpUserId_1 = null;
        } else {
          _tmpUserId_1 = _cursor.getLong(_cursorIndexOfUserId_1);
        }
        _item.setUserId(_tmpUserId_1);
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        // The user-table flags are nullable: NULL stays null, 0 is false and other values are
        // true, so a missing flag stays distinct from a false one.
        final Boolean _tmpIsPrivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        _tmpIsPrivate = _tmp == null ? null : _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        final Boolean _tmpIsVerified;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        _tmpIsVerified = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setVerified(_tmpIsVerified);
        final Boolean _tmpIsAccountDeletedOrDisabled;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
        }
        _tmpIsAccountDeletedOrDisabled = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setAccountDeletedOrDisabled(_tmpIsAccountDeletedOrDisabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies the same join and filter as getDeletedLikers to commenter rows. Each comment flagged
   * isDelete = 1 on the owner's media yields one entry with the commenter's profile fields.
   * Comment text and createdAt are not carried into the result.
   */
  @Override
  public List<MediaDeletedUserModel> getDeletedCommenters(final Long ownerUserId) {
    // The alias l names the commenter table here. The INNER JOIN keeps only commenters with a
    // matching user row.
    final String _sql = "SELECT * FROM mediacommentermodel l INNER JOIN instausermetadatamodel u ON u.userId = l.userId WHERE isDelete = 1 and ownerUserId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      // As in getDeletedLikers, the join makes both userId columns hold the same value, so setting
      // it twice stores a single id.
      final int _cursorIndexOfUserId_1 = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfFullName = CursorUtil.getColumnIndexOrThrow(_cursor, "fullName");
      final int _cursorIndexOfProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "profilePictureUrl");
      final int _cursorIndexOfIsPrivate = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrivate");
      final int _cursorIndexOfIsVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "isVerified");
      final int _cursorIndexOfIsAccountDeletedOrDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccountDeletedOrDisabled");
      final List<MediaDeletedUserModel> _result = new ArrayList<MediaDeletedUserModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaDeletedUserModel _item;
        _item = new MediaDeletedUserModel();
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId_1;
        if (_cursor.isNull(_cursorIndexOfUserId_1)) {
          _tmpUserId_1 = null;
        } else {
          _tmpUserId_1 = _cursor.getLong(_cursorIndexOfUserId_1);
        }
        _item.setUserId(_tmpUserId_1);
        _item.setUserName(_cursor.getString(_cursorIndexOfUserName));
        _item.setFullName(_cursor.getString(_cursorIndexOfFullName));
        // Profile fields come from the joined user table. A NULL string column is passed on as
        // null by getString.
        _item.setProfilePictureUrl(_cursor.getString(_cursorIndexOfProfilePictureUrl));
        final Boolean _tmpIsPrivate;
        final Integer _tmp;
        if (_cursor.isNull(_cursorIndexOfIsPrivate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(_cursorIndexOfIsPrivate);
        }
        _tmpIsPrivate = _tmp == null ? null : _tmp != 0;
        _item.setPrivate(_tmpIsPrivate);
        final Boolean _tmpIsVerified;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfIsVerified)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfIsVerified);
        }
        _tmpIsVerified = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setVerified(_tmpIsVerified);
        final Boolean _tmpIsAccountDeletedOrDisabled;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsAccountDeletedOrDisabled)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsAccountDeletedOrDisabled);
        }
        _tmpIsAccountDeletedOrDisabled = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setAccountDeletedOrDisabled(_tmpIsAccountDeletedOrDisabled);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts, per user, the active like rows across all media of one owner. Example: user 7 with
   * isDelete 0 on three media and 1 on a fourth gives userId 7 with count 3. A user whose rows are
   * all flagged or NULL gets no entry. The SQL sets no order for the entries.
   */
  @Override
  public List<UserCounterModel> getLikerCounts(final Long ownerUserId) {
    // count(*) AS count names the column so it can be found by name below. GROUP BY userId
    // produces one row per distinct user id.
    final String _sql = "SELECT userId, count(*) AS count FROM MediaLikerModel where ownerUserId = ? and isDelete = 0 GROUP BY userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      // One UserCounterModel per group. With no active likes for the owner the list is empty.
      final List<UserCounterModel> _result = new ArrayList<UserCounterModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserCounterModel _item;
        _item = new UserCounterModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        // A COUNT result is never NULL and is at least 1 for every group, so getLong needs no null
        // check.
        _item.setCount(_cursor.getLong(_cursorIndexOfCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Gives the same per-user tally as getLikerCounts over commenter rows: one entry per user,
   * holding the number of active comments on the owner's media. Two comments by one user on one
   * post count as 2.
   */
  @Override
  public List<UserCounterModel> getCommenterCounts(final Long ownerUserId) {
    // Like the liker tally, only isDelete = 0 rows are counted. A NULL ownerUserId argument
    // matches no rows and yields an empty list.
    final String _sql = "SELECT userId, count(*) AS count FROM MediaCommenterModel where ownerUserId = ? and isDelete = 0 GROUP BY userId";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final List<UserCounterModel> _result = new ArrayList<UserCounterModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final UserCounterModel _item;
        _item = new UserCounterModel();
        _item.setUserId(_cursor.getLong(_cursorIndexOfUserId));
        _item.setCount(_cursor.getLong(_cursorIndexOfCount));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media rows with isDeleted 0 and a positive likeCount, highest
   * likes first, with no defined order among ties. Example: media with likes 9, 4, 4, 0 and NULL
   * give three rows with 9 first. The 0 and NULL rows fail the > 0 test.
   */
  @Override
  public List<MediaModel> getMostLikedMedias(final Long ownerUserId) {
    // LIMIT 50 caps the list, so rows ranked 51st and beyond are never read.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and likeCount > 0 and isDeleted = 0 ORDER BY likeCount DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null ownerUserId binds NULL. ownerUserId = NULL is never true, so the list comes back
    // empty rather than covering all owners.
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      // Each row becomes a full MediaModel with all sixteen columns, the same mapping every media
      // list query in this class uses.
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        // isTaggedYou and isSaved are non-null in the model. The stored int is read directly, and
        // any non-zero value becomes true.
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        // likeCount, commentCount and viewCount are nullable Integers. isNull is checked first so
        // that a NULL column yields null instead of 0.
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        // lastUpdateDate is read with getLong and no null check, matching the primitive the
        // adapters always bind.
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        // isDeleted comes back as a primitive flag. This query already requires 0, so every item
        // here reads false.
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with a positive likeCount, fewest likes first. No
   * isDeleted condition is applied, so media flagged isDeleted 1 can appear here even though
   * getMostLikedMedias leaves them out. Example: likes 1, 3 and 0 give two rows, 1 then 3.
   */
  @Override
  public List<MediaModel> getLeastLikedMedias(final Long ownerUserId) {
    // ASC combined with > 0 means the smallest count returned is 1. Zero and NULL never appear.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and likeCount > 0 ORDER BY likeCount ASC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Same full-row mapping as the other media lists. Here an item's isDeleted may read true,
        // since the query does not filter it.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with isDeleted 0 and a positive viewCount, most views
   * first. Media whose viewCount is NULL or 0 are left out.
   */
  @Override
  public List<MediaModel> getMostViewedMedias(final Long ownerUserId) {
    // Built the same way as the most-liked query, with viewCount used both in the > 0 filter and
    // as the descending sort key.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and viewCount > 0 and isDeleted = 0 ORDER BY viewCount DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Every column is copied, so callers get like and comment counts alongside the views used
        // for ranking.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with viewCount above 0, fewest views first. Like the
   * other least-ranked queries, it has no isDeleted condition.
   */
  @Override
  public List<MediaModel> getLeastViewedMedias(final Long ownerUserId) {
    // Example: view counts 0, 2 and 40 give two rows, 2 then 40.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and viewCount > 0 ORDER BY viewCount ASC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Items may carry isDeleted true here, since the SQL does not exclude them.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Selects the owner's media whose likeCount plus commentCount is positive, then orders them by
   * likes plus comments plus views, largest first, up to 50 rows, with no isDeleted condition. If
   * any of the three counts is NULL the sum is NULL. A NULL like or comment count drops the row at
   * the WHERE test. A NULL viewCount keeps the row but gives it a NULL sort key, which SQLite puts
   * after all numeric keys in DESC order. Example: 5+3+NULL sorts below 0+1+0.
   */
  @Override
  public List<MediaModel> getTopEngagedMedias(final Long ownerUserId) {
    // The filter uses two counts but the ordering uses three, so a row with few likes and comments
    // can rank high on views alone. Example: 1+0+900 comes ahead of 50+40+0.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and (likeCount + commentCount) > 0 ORDER BY (likeCount + commentCount + viewCount) DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // The result carries all three counts, so callers can recompute the sort key shown in the
        // SQL.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every media row whose userId equals the argument, regardless of owner, flags or
   * counts, with no limit and no set order. A null userId binds NULL and yields an empty list.
   */
  @Override
  public List<MediaModel> getUserMedias(final Long userId) {
    // This is the only media query here keyed on userId rather than ownerUserId.
    final String _sql = "select * from mediamodel where userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (userId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, userId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Rows are mapped exactly as in the ranking queries, including isDeleted, which this query
        // does not filter.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with isDeleted 0 and a positive commentCount, most
   * comments first. Media with NULL or 0 comment counts are excluded.
   */
  @Override
  public List<MediaModel> getMostCommentedMedias(final Long ownerUserId) {
    // Example: comment counts 12, 0 and 5 give two rows, 12 then 5.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and commentCount > 0 and isDeleted = 0 ORDER BY commentCount DESC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Same mapping as the other media lists. Every item here reads isDeleted false because of
        // the SQL filter.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with a positive commentCount, fewest first, without an
   * isDeleted condition.
   */
  @Override
  public List<MediaModel> getLeastCommentedMedias(final Long ownerUserId) {
    // The smallest count returned is 1, since 0 and NULL fail the > 0 test.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and commentCount > 0 ORDER BY commentCount ASC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Items may carry isDeleted true here, as the query does not exclude flagged media.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns up to 50 of the owner's media with likeCount plus commentCount above 0, ordered by
   * that same sum ascending. Views play no part, unlike getTopEngagedMedias, and isDeleted is not
   * tested. A NULL in either count drops the row. Example: 0 likes and 2 comments (sum 2) comes
   * before 3 likes and 0 comments (sum 3).
   */
  @Override
  public List<MediaModel> getLeastEngagedMedias(final Long ownerUserId) {
    // Filter and sort key are the same expression, so every returned row has a non-NULL sort key
    // of at least 1.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ? and (likeCount + commentCount) > 0 ORDER BY (likeCount + commentCount) ASC LIMIT 50";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // All columns are copied, so callers can show likes and comments separately even though
        // the order comes from their sum.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Ranks the owner's media by likes plus comments together, largest first, and returns at most 10
   * rows instead of the 50 used elsewhere. Its filter and sort key are those of
   * getLeastEngagedMedias in reverse order, and isDeleted is not checked.
   */
  @Override
  public List<MediaModel> getTopCommentedMedias(final Long ownerUserId) {
    // LIMIT 10 keeps the list short. Example: 15 qualifying media yield the 10 with the highest
    // combined count.
    final String _sql = "SELECT * FROM MediaModel WHERE ownerUserId= ?  and (likeCount + commentCount) > 0 ORDER BY (likeCount + commentCount) DESC LIMIT 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (ownerUserId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, ownerUserId);
    }
    this.database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
    try {
      final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfOwnerUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "ownerUserId");
      final int _cursorIndexOfIsTaggedYou = CursorUtil.getColumnIndexOrThrow(_cursor, "isTaggedYou");
      final int _cursorIndexOfIsSaved = CursorUtil.getColumnIndexOrThrow(_cursor, "isSaved");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailUrl");
      final int _cursorIndexOfShortcode = CursorUtil.getColumnIndexOrThrow(_cursor, "shortcode");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
      final int _cursorIndexOfViewCount = CursorUtil.getColumnIndexOrThrow(_cursor, "viewCount");
      final int _cursorIndexOfIsDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "isDelete");
      final int _cursorIndexOfLastUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "lastUpdateDate");
      final int _cursorIndexOfTakenAt = CursorUtil.getColumnIndexOrThrow(_cursor, "takenAt");
      final int _cursorIndexOfIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "isDeleted");
      final List<MediaModel> _result = new ArrayList<MediaModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MediaModel _item;
        _item = new MediaModel();
        // Every column is mapped as in the other media lists, and the cursor and pooled query are
        // released in finally once the loop ends.
        _item.setUid(_cursor.getInt(_cursorIndexOfUid));
        _item.setMediaId(_cursor.getString(_cursorIndexOfMediaId));
        final Long _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        }
        _item.setUserId(_tmpUserId);
        final Long _tmpOwnerUserId;
        if (_cursor.isNull(_cursorIndexOfOwnerUserId)) {
          _tmpOwnerUserId = null;
        } else {
          _tmpOwnerUserId = _cursor.getLong(_cursorIndexOfOwnerUserId);
        }
        _item.setOwnerUserId(_tmpOwnerUserId);
        final boolean _tmpIsTaggedYou;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsTaggedYou);
        _tmpIsTaggedYou = _tmp != 0;
        _item.setTaggedYou(_tmpIsTaggedYou);
        final boolean _tmpIsSaved;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsSaved);
        _tmpIsSaved = _tmp_1 != 0;
        _item.setSaved(_tmpIsSaved);
        _item.setType(_cursor.getString(_cursorIndexOfType));
        _item.setThumbnailUrl(_cursor.getString(_cursorIndexOfThumbnailUrl));
        _item.setShortcode(_cursor.getString(_cursorIndexOfShortcode));
        final Integer _tmpLikeCount;
        if (_cursor.isNull(_cursorIndexOfLikeCount)) {
          _tmpLikeCount = null;
        } else {
          _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        }
        _item.setLikeCount(_tmpLikeCount);
        final Integer _tmpCommentCount;
        if (_cursor.isNull(_cursorIndexOfCommentCount)) {
          _tmpCommentCount = null;
        } else {
          _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        }
        _item.setCommentCount(_tmpCommentCount);
        final Integer _tmpViewCount;
        if (_cursor.isNull(_cursorIndexOfViewCount)) {
          _tmpViewCount = null;
        } else {
          _tmpViewCount = _cursor.getInt(_cursorIndexOfViewCount);
        }
        _item.setViewCount(_tmpViewCount);
        final Boolean _tmpIsDelete;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfIsDelete)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfIsDelete);
        }
        _tmpIsDelete = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setDelete(_tmpIsDelete);
        _item.setLastUpdateDate(_cursor.getLong(_cursorIndexOfLastUpdateDate));
        final Long _tmpTakenAt;
        if (_cursor.isNull(_cursorIndexOfTakenAt)) {
          _tmpTakenAt = null;
        } else {
          _tmpTakenAt = _cursor.getLong(_cursorIndexOfTakenAt);
        }
        _item.setTakenAt(_tmpTakenAt);
        final boolean _tmpIsDeleted;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsDeleted);
        _tmpIsDeleted = _tmp_3 != 0;
        _item.setDeleted(_tmpIsDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
