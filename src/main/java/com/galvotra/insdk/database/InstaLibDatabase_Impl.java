/*
 * Defines the concrete Room database behind InstaLibDatabase: how its thirteen SQLite tables are
 * created, dropped, checked against the expected schema, tracked for changes and emptied, plus
 * lazy accessors for its seven DAOs. Room calls createOpenHelper once to build the open helper.
 * Its RoomOpenHelper.Delegate callbacks then create the tables on a fresh file, drop them on a
 * destructive migration, and check each table on open before any DAO query runs.
 * createInvalidationTracker lists the same thirteen tables, so observers hear about writes through
 * any DAO. Every DAO accessor builds its DaoImpl at most once and shares this database instance
 * with it.
 */
package com.galvotra.insdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.engagement.db.AppUserDao;
import app.engagement.db.AppUserDaoImpl;
import app.engagement.db.EngagedUserDao;
import app.engagement.db.EngagedUserDaoImpl;
import app.engagement.db.MediaDao;
import app.engagement.db.MediaDaoImpl;
import app.engagement.db.NotificationDao;
import app.engagement.db.NotificationDaoImpl;
import app.engagement.db.StalkerCandidateDao;
import app.engagement.db.StalkerCandidateDaoImpl;
import app.engagement.db.StoryDao;
import app.engagement.db.StoryDaoImpl;
import app.engagement.db.UserStatsDao;
import app.engagement.db.UserStatsDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Every table name appears in four places below: the CREATE statements, the DROP statements, the
 * validation blocks and the invalidation tracker list, plus once more in clearAllTables. A table
 * added to only some of them gets created but never validated, or cleared but never tracked.
 */
public final class InstaLibDatabase_Impl extends InstaLibDatabase {
  /**
   * The seven DAO fields start null and are filled on first use by their accessors. They are
   * volatile so that the unsynchronized null check in each accessor sees a fully built DaoImpl
   * once another thread has published it inside the synchronized block.
   */
  private volatile AppUserDao _appUserDao;

  private volatile EngagedUserDao _engagedUserDao;

  private volatile UserStatsDao _userStatsDao;

  private volatile MediaDao _mediaDao;

  private volatile StoryDao _storyDao;

  private volatile NotificationDao _notificationDao;

  private volatile StalkerCandidateDao _stalkerCandidateDao;

  /**
   * Room calls this while the database is being built. The result wraps the Delegate below, so
   * table creation, validation and the open callbacks only run when the helper first opens a
   * readable or writable database, not here.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 given to Delegate is the schema version. Of the two hash strings at the end, the first
    // is the identity hash RoomOpenHelper expects in room_master_table; it is the same literal
    // that createAllTables writes, and the two must stay equal or an existing file is treated as
    // having a different schema.
    final  RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs only when the database file has no tables yet. IF NOT EXISTS keeps each statement
      // from failing if a table is already present, but it never alters a table whose columns
      // differ; that case is caught later by onValidateSchema.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // uid is INTEGER PRIMARY KEY AUTOINCREMENT, so a row inserted with uid 0 or null gets a
        // new id from SQLite. Columns backed by Java primitives carry NOT NULL, such as isDefault
        // and isDataInit, while nullable wrappers such as userId do not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AppUserModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `userName` TEXT, `email` TEXT, `fullName` TEXT, `profilePictureUrl` TEXT, `isDefault` INTEGER NOT NULL, `cookie` TEXT, `isDataInit` INTEGER NOT NULL)");
        // userId is the primary key here but is not declared NOT NULL; the validation block for
        // this table expects exactly that, so adding NOT NULL to only one of the two places makes
        // validation fail.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InstaUserMetadataModel` (`userId` INTEGER, `userName` TEXT, `fullName` TEXT, `profilePictureUrl` TEXT, `isPrivate` INTEGER, `isVerified` INTEGER, `isAccountDeletedOrDisabled` INTEGER, PRIMARY KEY(`userId`))");
        // The composite key (userId, ownerUserId) allows one row per user per owner. For example,
        // rows (7, 1) and (7, 2) can both exist, but a second (7, 1) collides with the first.
        // Every counter and flag column is NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EngagedUserModel` (`userId` INTEGER NOT NULL, `ownerUserId` INTEGER NOT NULL, `isYouFollowing` INTEGER NOT NULL, `isFollower` INTEGER NOT NULL, `likedPostsCount` INTEGER NOT NULL, `commentedPostsCount` INTEGER NOT NULL, `storiesWatchedCount` INTEGER NOT NULL, `youLikedPostsCount` INTEGER NOT NULL, `youCommentedPostsCount` INTEGER NOT NULL, `taggedPostsCount` INTEGER NOT NULL, `taggedYouPostsCount` INTEGER NOT NULL, `isBlockMe` INTEGER NOT NULL, `isUnfollower` INTEGER NOT NULL, `isNewFollower` INTEGER NOT NULL, `isBestFriend` INTEGER NOT NULL, PRIMARY KEY(`userId`, `ownerUserId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EngagedUserBookmarkedModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `userId` INTEGER, `ownerUserId` INTEGER)");
        // Keyed by (userId, dateId), so each user has at most one stats row per dateId.
        // lostFollowers, gainedFollowers, blockingMeFollowers and logDate are NOT NULL; the
        // remaining totals may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `UserStatsModel` (`userId` INTEGER NOT NULL, `dateId` INTEGER NOT NULL, `followers` INTEGER, `followings` INTEGER, `lostFollowers` INTEGER NOT NULL, `gainedFollowers` INTEGER NOT NULL, `blockingMeFollowers` INTEGER NOT NULL, `totalPosts` INTEGER, `totalVideos` INTEGER, `totalPhotos` INTEGER, `totalComments` INTEGER, `totalLikes` INTEGER, `logDate` INTEGER NOT NULL, PRIMARY KEY(`userId`, `dateId`))");
        // Unlike MediaTaggedUsersModel, mediaId here is nullable TEXT and is not a key. The uid
        // surrogate key is the only uniqueness rule, so nothing in the schema stops the same
        // mediaId from appearing in several rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` TEXT, `userId` INTEGER, `ownerUserId` INTEGER, `isTaggedYou` INTEGER NOT NULL, `isSaved` INTEGER NOT NULL, `type` TEXT, `thumbnailUrl` TEXT, `shortcode` TEXT, `likeCount` INTEGER, `commentCount` INTEGER, `viewCount` INTEGER, `isDelete` INTEGER, `lastUpdateDate` INTEGER NOT NULL, `takenAt` INTEGER, `isDeleted` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaTaggedUsersModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` TEXT NOT NULL, `userId` INTEGER NOT NULL, `ownerUserId` INTEGER NOT NULL)");
        // storyId alone is the key, so writing a story with an existing storyId hits the same row.
        // videoDuration is the only REAL column in the schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryModel` (`storyId` TEXT NOT NULL, `userId` INTEGER, `thumbnailUrl` TEXT, `type` INTEGER, `sourceUrl` TEXT, `videoDuration` REAL, `viewCount` INTEGER NOT NULL, `expireAt` INTEGER NOT NULL, `isArchived` INTEGER NOT NULL, `isRefreshViewsAfterArchive` INTEGER NOT NULL, PRIMARY KEY(`storyId`))");
        // The key (storyId, userId) records each viewer at most once per story. logDate is NOT
        // NULL, while ownerUserId may be null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StoryViewerModel` (`storyId` TEXT NOT NULL, `userId` INTEGER NOT NULL, `ownerUserId` INTEGER, `logDate` INTEGER NOT NULL, PRIMARY KEY(`storyId`, `userId`))");
        // The key pairs commentId with userId rather than using commentId alone, so one commentId
        // may appear under different userId values.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaCommenterModel` (`commentId` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `mediaId` TEXT, `commentText` TEXT, `ownerUserId` INTEGER, `isDelete` INTEGER, `createdAt` INTEGER, PRIMARY KEY(`commentId`, `userId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `MediaLikerModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `mediaId` TEXT, `userId` INTEGER, `ownerUserId` INTEGER, `isDelete` INTEGER)");
        // type is NOT NULL while ownerUserId may be null. Rows are told apart only by the
        // autoincrement uid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationEntityModel` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ownerUserId` INTEGER, `type` INTEGER NOT NULL)");
        // Same (userId, ownerUserId) composite key pattern as EngagedUserModel, with logDate and
        // isSeen both required.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `StalkerCandidateEntityModel` (`userId` INTEGER NOT NULL, `ownerUserId` INTEGER NOT NULL, `logDate` INTEGER NOT NULL, `isSeen` INTEGER NOT NULL, PRIMARY KEY(`userId`, `ownerUserId`))");
        // room_master_table holds the identity hash that RoomOpenHelper compares on later opens to
        // decide whether the file matches this schema.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 combined with INSERT OR REPLACE keeps exactly one row in the table:
        // rerunning this statement overwrites the stored hash instead of adding a second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '28cb2cf2099bcdb1e72669cb11c67097')");
      }

      // Used when a migration is destructive. It drops the same thirteen tables createAllTables
      // makes, so a later createAllTables call can rebuild them empty.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AppUserModel`");
        _db.execSQL("DROP TABLE IF EXISTS `InstaUserMetadataModel`");
        _db.execSQL("DROP TABLE IF EXISTS `EngagedUserModel`");
        _db.execSQL("DROP TABLE IF EXISTS `EngagedUserBookmarkedModel`");
        _db.execSQL("DROP TABLE IF EXISTS `UserStatsModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaTaggedUsersModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StoryViewerModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaCommenterModel`");
        _db.execSQL("DROP TABLE IF EXISTS `MediaLikerModel`");
        _db.execSQL("DROP TABLE IF EXISTS `NotificationEntityModel`");
        _db.execSQL("DROP TABLE IF EXISTS `StalkerCandidateEntityModel`");
        // mCallbacks belongs to the RoomDatabase base class and may be null when no callbacks were
        // registered. The callbacks are told only after every table is gone, so any callback that
        // queries sees the post-drop state.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Called after createAllTables on a brand-new database; it only forwards to the registered
      // callbacks, which can seed data into tables that now exist.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after validation has passed.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set before the invalidation tracker is initialised and before callbacks
        // run, so both already see the open database through the base class.
        mDatabase = _db;
        // Sets up the tracker's change bookkeeping on this connection. Without it, observers of
        // the tables listed in createInvalidationTracker would not be notified of writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Called before migration steps run; the DBUtil call removes FTS sync triggers from the
      // database.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty: nothing needs to be restored after a migration for this schema.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Checks each of the thirteen tables in the same order as createAllTables. For each one it
      // builds the expected TableInfo, reads the real one with TableInfo.read, and compares them.
      // The first mismatch returns a failed result right away, so only that table is reported even
      // if later tables differ as well.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity matches the column count, which is 9 for AppUserModel; each later block
        // sizes its map the same way, for example 15 for EngagedUserModel.
        final HashMap<String, TableInfo.Column> _columnsAppUserModel = new HashMap<String, TableInfo.Column>(9);
        // The Column arguments are name, SQL type, not-null flag, primary-key position and default
        // value. Position 1 marks uid as the only key column; 0, as on the following lines, means
        // not part of the key.
        _columnsAppUserModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsAppUserModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsAppUserModel.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsAppUserModel.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsAppUserModel.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
        _columnsAppUserModel.put("profilePictureUrl", new TableInfo.Column("profilePictureUrl", "TEXT", false, 0, null, 1));
        // isDefault is expected to be not-null, which matches the NOT NULL on this column in the
        // CREATE statement for AppUserModel.
        _columnsAppUserModel.put("isDefault", new TableInfo.Column("isDefault", "INTEGER", true, 0, null, 1));
        _columnsAppUserModel.put("cookie", new TableInfo.Column("cookie", "TEXT", false, 0, null, 1));
        _columnsAppUserModel.put("isDataInit", new TableInfo.Column("isDataInit", "INTEGER", true, 0, null, 1));
        // Both sets are empty: no foreign keys or indices are expected for this table, and the
        // same holds for every table below.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppUserModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppUserModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppUserModel = new TableInfo("AppUserModel", _columnsAppUserModel, _foreignKeysAppUserModel, _indicesAppUserModel);
        // Reads the columns, keys and indices the file actually has for this table, for comparison
        // with the expected description.
        final TableInfo _existingAppUserModel = TableInfo.read(_db, "AppUserModel");
        // Equality covers column names, types, not-null flags, key positions, foreign keys and
        // indices, so a change to any of them on either side fails this check.
        if (! _infoAppUserModel.equals(_existingAppUserModel)) {
          // The failure message names the table and its model class, then prints the expected and
          // found descriptions so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "AppUserModel(com.galvotra.insdk.database.models.AppUserModel).\n"
                  + " Expected:\n" + _infoAppUserModel + "\n"
                  + " Found:\n" + _existingAppUserModel);
        }
        final HashMap<String, TableInfo.Column> _columnsInstaUserMetadataModel = new HashMap<String, TableInfo.Column>(7);
        // Not-null is false but key position is 1, mirroring the CREATE statement where userId is
        // the key without NOT NULL.
        _columnsInstaUserMetadataModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 1, null, 1));
        _columnsInstaUserMetadataModel.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
        _columnsInstaUserMetadataModel.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
        _columnsInstaUserMetadataModel.put("profilePictureUrl", new TableInfo.Column("profilePictureUrl", "TEXT", false, 0, null, 1));
        _columnsInstaUserMetadataModel.put("isPrivate", new TableInfo.Column("isPrivate", "INTEGER", false, 0, null, 1));
        _columnsInstaUserMetadataModel.put("isVerified", new TableInfo.Column("isVerified", "INTEGER", false, 0, null, 1));
        _columnsInstaUserMetadataModel.put("isAccountDeletedOrDisabled", new TableInfo.Column("isAccountDeletedOrDisabled", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInstaUserMetadataModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInstaUserMetadataModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInstaUserMetadataModel = new TableInfo("InstaUserMetadataModel", _columnsInstaUserMetadataModel, _foreignKeysInstaUserMetadataModel, _indicesInstaUserMetadataModel);
        final TableInfo _existingInstaUserMetadataModel = TableInfo.read(_db, "InstaUserMetadataModel");
        if (! _infoInstaUserMetadataModel.equals(_existingInstaUserMetadataModel)) {
          return new RoomOpenHelper.ValidationResult(false, "InstaUserMetadataModel(com.galvotra.insdk.database.models.InstaUserMetadataModel).\n"
                  + " Expected:\n" + _infoInstaUserMetadataModel + "\n"
                  + " Found:\n" + _existingInstaUserMetadataModel);
        }
        // EngagedUserModel has 15 columns; the first two form the composite key.
        final HashMap<String, TableInfo.Column> _columnsEngagedUserModel = new HashMap<String, TableInfo.Column>(15);
        // Key positions 1 and 2 give the order of the composite key: userId first, then
        // ownerUserId. Swapping the order in either the CREATE statement or here alone makes
        // validation fail.
        _columnsEngagedUserModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsEngagedUserModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", true, 2, null, 1));
        _columnsEngagedUserModel.put("isYouFollowing", new TableInfo.Column("isYouFollowing", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("isFollower", new TableInfo.Column("isFollower", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("likedPostsCount", new TableInfo.Column("likedPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("commentedPostsCount", new TableInfo.Column("commentedPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("storiesWatchedCount", new TableInfo.Column("storiesWatchedCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("youLikedPostsCount", new TableInfo.Column("youLikedPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("youCommentedPostsCount", new TableInfo.Column("youCommentedPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("taggedPostsCount", new TableInfo.Column("taggedPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("taggedYouPostsCount", new TableInfo.Column("taggedYouPostsCount", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("isBlockMe", new TableInfo.Column("isBlockMe", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("isUnfollower", new TableInfo.Column("isUnfollower", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("isNewFollower", new TableInfo.Column("isNewFollower", "INTEGER", true, 0, null, 1));
        _columnsEngagedUserModel.put("isBestFriend", new TableInfo.Column("isBestFriend", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEngagedUserModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEngagedUserModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEngagedUserModel = new TableInfo("EngagedUserModel", _columnsEngagedUserModel, _foreignKeysEngagedUserModel, _indicesEngagedUserModel);
        final TableInfo _existingEngagedUserModel = TableInfo.read(_db, "EngagedUserModel");
        if (! _infoEngagedUserModel.equals(_existingEngagedUserModel)) {
          return new RoomOpenHelper.ValidationResult(false, "EngagedUserModel(com.galvotra.insdk.database.models.EngagedUserModel).\n"
                  + " Expected:\n" + _infoEngagedUserModel + "\n"
                  + " Found:\n" + _existingEngagedUserModel);
        }
        // Three columns, all nullable apart from the uid key.
        final HashMap<String, TableInfo.Column> _columnsEngagedUserBookmarkedModel = new HashMap<String, TableInfo.Column>(3);
        _columnsEngagedUserBookmarkedModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsEngagedUserBookmarkedModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsEngagedUserBookmarkedModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEngagedUserBookmarkedModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEngagedUserBookmarkedModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEngagedUserBookmarkedModel = new TableInfo("EngagedUserBookmarkedModel", _columnsEngagedUserBookmarkedModel, _foreignKeysEngagedUserBookmarkedModel, _indicesEngagedUserBookmarkedModel);
        final TableInfo _existingEngagedUserBookmarkedModel = TableInfo.read(_db, "EngagedUserBookmarkedModel");
        if (! _infoEngagedUserBookmarkedModel.equals(_existingEngagedUserBookmarkedModel)) {
          return new RoomOpenHelper.ValidationResult(false, "EngagedUserBookmarkedModel(com.galvotra.insdk.database.models.EngagedUserBookmarkedModel).\n"
                  + " Expected:\n" + _infoEngagedUserBookmarkedModel + "\n"
                  + " Found:\n" + _existingEngagedUserBookmarkedModel);
        }
        final HashMap<String, TableInfo.Column> _columnsUserStatsModel = new HashMap<String, TableInfo.Column>(13);
        // userId is key position 1 and dateId position 2, matching PRIMARY KEY(userId, dateId) in
        // createAllTables.
        _columnsUserStatsModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsUserStatsModel.put("dateId", new TableInfo.Column("dateId", "INTEGER", true, 2, null, 1));
        _columnsUserStatsModel.put("followers", new TableInfo.Column("followers", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("followings", new TableInfo.Column("followings", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("lostFollowers", new TableInfo.Column("lostFollowers", "INTEGER", true, 0, null, 1));
        _columnsUserStatsModel.put("gainedFollowers", new TableInfo.Column("gainedFollowers", "INTEGER", true, 0, null, 1));
        _columnsUserStatsModel.put("blockingMeFollowers", new TableInfo.Column("blockingMeFollowers", "INTEGER", true, 0, null, 1));
        _columnsUserStatsModel.put("totalPosts", new TableInfo.Column("totalPosts", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("totalVideos", new TableInfo.Column("totalVideos", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("totalPhotos", new TableInfo.Column("totalPhotos", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("totalComments", new TableInfo.Column("totalComments", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("totalLikes", new TableInfo.Column("totalLikes", "INTEGER", false, 0, null, 1));
        _columnsUserStatsModel.put("logDate", new TableInfo.Column("logDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserStatsModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserStatsModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserStatsModel = new TableInfo("UserStatsModel", _columnsUserStatsModel, _foreignKeysUserStatsModel, _indicesUserStatsModel);
        final TableInfo _existingUserStatsModel = TableInfo.read(_db, "UserStatsModel");
        if (! _infoUserStatsModel.equals(_existingUserStatsModel)) {
          return new RoomOpenHelper.ValidationResult(false, "UserStatsModel(com.galvotra.insdk.database.models.UserStatsModel).\n"
                  + " Expected:\n" + _infoUserStatsModel + "\n"
                  + " Found:\n" + _existingUserStatsModel);
        }
        // MediaModel has 16 columns, the widest table after EngagedUserModel's 15.
        final HashMap<String, TableInfo.Column> _columnsMediaModel = new HashMap<String, TableInfo.Column>(16);
        _columnsMediaModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMediaModel.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0, null, 1));
        _columnsMediaModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("isTaggedYou", new TableInfo.Column("isTaggedYou", "INTEGER", true, 0, null, 1));
        _columnsMediaModel.put("isSaved", new TableInfo.Column("isSaved", "INTEGER", true, 0, null, 1));
        _columnsMediaModel.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsMediaModel.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsMediaModel.put("shortcode", new TableInfo.Column("shortcode", "TEXT", false, 0, null, 1));
        _columnsMediaModel.put("likeCount", new TableInfo.Column("likeCount", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("commentCount", new TableInfo.Column("commentCount", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", false, 0, null, 1));
        // lastUpdateDate is required, while takenAt on the next line may be null.
        _columnsMediaModel.put("lastUpdateDate", new TableInfo.Column("lastUpdateDate", "INTEGER", true, 0, null, 1));
        _columnsMediaModel.put("takenAt", new TableInfo.Column("takenAt", "INTEGER", false, 0, null, 1));
        _columnsMediaModel.put("isDeleted", new TableInfo.Column("isDeleted", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaModel = new TableInfo("MediaModel", _columnsMediaModel, _foreignKeysMediaModel, _indicesMediaModel);
        final TableInfo _existingMediaModel = TableInfo.read(_db, "MediaModel");
        if (! _infoMediaModel.equals(_existingMediaModel)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaModel(com.galvotra.insdk.database.models.MediaModel).\n"
                  + " Expected:\n" + _infoMediaModel + "\n"
                  + " Found:\n" + _existingMediaModel);
        }
        // In this table every column is required, including mediaId, in contrast to the nullable
        // mediaId in MediaModel.
        final HashMap<String, TableInfo.Column> _columnsMediaTaggedUsersModel = new HashMap<String, TableInfo.Column>(4);
        _columnsMediaTaggedUsersModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMediaTaggedUsersModel.put("mediaId", new TableInfo.Column("mediaId", "TEXT", true, 0, null, 1));
        _columnsMediaTaggedUsersModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 0, null, 1));
        _columnsMediaTaggedUsersModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaTaggedUsersModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaTaggedUsersModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaTaggedUsersModel = new TableInfo("MediaTaggedUsersModel", _columnsMediaTaggedUsersModel, _foreignKeysMediaTaggedUsersModel, _indicesMediaTaggedUsersModel);
        final TableInfo _existingMediaTaggedUsersModel = TableInfo.read(_db, "MediaTaggedUsersModel");
        if (! _infoMediaTaggedUsersModel.equals(_existingMediaTaggedUsersModel)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaTaggedUsersModel(com.galvotra.insdk.database.models.MediaTaggedUsersModel).\n"
                  + " Expected:\n" + _infoMediaTaggedUsersModel + "\n"
                  + " Found:\n" + _existingMediaTaggedUsersModel);
        }
        final HashMap<String, TableInfo.Column> _columnsStoryModel = new HashMap<String, TableInfo.Column>(10);
        // storyId is TEXT and the only key column, so the key position is 1 and there is no
        // position 2.
        _columnsStoryModel.put("storyId", new TableInfo.Column("storyId", "TEXT", true, 1, null, 1));
        _columnsStoryModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsStoryModel.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, 1));
        _columnsStoryModel.put("type", new TableInfo.Column("type", "INTEGER", false, 0, null, 1));
        _columnsStoryModel.put("sourceUrl", new TableInfo.Column("sourceUrl", "TEXT", false, 0, null, 1));
        // REAL has to match the column type in the CREATE statement exactly; declaring it as
        // INTEGER in only one of the two places would fail validation.
        _columnsStoryModel.put("videoDuration", new TableInfo.Column("videoDuration", "REAL", false, 0, null, 1));
        _columnsStoryModel.put("viewCount", new TableInfo.Column("viewCount", "INTEGER", true, 0, null, 1));
        _columnsStoryModel.put("expireAt", new TableInfo.Column("expireAt", "INTEGER", true, 0, null, 1));
        _columnsStoryModel.put("isArchived", new TableInfo.Column("isArchived", "INTEGER", true, 0, null, 1));
        _columnsStoryModel.put("isRefreshViewsAfterArchive", new TableInfo.Column("isRefreshViewsAfterArchive", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryModel = new TableInfo("StoryModel", _columnsStoryModel, _foreignKeysStoryModel, _indicesStoryModel);
        final TableInfo _existingStoryModel = TableInfo.read(_db, "StoryModel");
        if (! _infoStoryModel.equals(_existingStoryModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StoryModel(com.galvotra.insdk.database.models.StoryModel).\n"
                  + " Expected:\n" + _infoStoryModel + "\n"
                  + " Found:\n" + _existingStoryModel);
        }
        // The key columns are storyId at position 1 and userId at position 2.
        final HashMap<String, TableInfo.Column> _columnsStoryViewerModel = new HashMap<String, TableInfo.Column>(4);
        _columnsStoryViewerModel.put("storyId", new TableInfo.Column("storyId", "TEXT", true, 1, null, 1));
        _columnsStoryViewerModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
        _columnsStoryViewerModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        _columnsStoryViewerModel.put("logDate", new TableInfo.Column("logDate", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoryViewerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoryViewerModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStoryViewerModel = new TableInfo("StoryViewerModel", _columnsStoryViewerModel, _foreignKeysStoryViewerModel, _indicesStoryViewerModel);
        final TableInfo _existingStoryViewerModel = TableInfo.read(_db, "StoryViewerModel");
        if (! _infoStoryViewerModel.equals(_existingStoryViewerModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StoryViewerModel(com.galvotra.insdk.database.models.StoryViewerModel).\n"
                  + " Expected:\n" + _infoStoryViewerModel + "\n"
                  + " Found:\n" + _existingStoryViewerModel);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaCommenterModel = new HashMap<String, TableInfo.Column>(7);
        // commentId at position 1 and userId at position 2 form the composite key.
        _columnsMediaCommenterModel.put("commentId", new TableInfo.Column("commentId", "INTEGER", true, 1, null, 1));
        _columnsMediaCommenterModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 2, null, 1));
        _columnsMediaCommenterModel.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0, null, 1));
        _columnsMediaCommenterModel.put("commentText", new TableInfo.Column("commentText", "TEXT", false, 0, null, 1));
        _columnsMediaCommenterModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        _columnsMediaCommenterModel.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", false, 0, null, 1));
        _columnsMediaCommenterModel.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaCommenterModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaCommenterModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaCommenterModel = new TableInfo("MediaCommenterModel", _columnsMediaCommenterModel, _foreignKeysMediaCommenterModel, _indicesMediaCommenterModel);
        final TableInfo _existingMediaCommenterModel = TableInfo.read(_db, "MediaCommenterModel");
        if (! _infoMediaCommenterModel.equals(_existingMediaCommenterModel)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaCommenterModel(com.galvotra.insdk.database.models.MediaCommenterModel).\n"
                  + " Expected:\n" + _infoMediaCommenterModel + "\n"
                  + " Found:\n" + _existingMediaCommenterModel);
        }
        // Apart from the uid key, every column here is nullable.
        final HashMap<String, TableInfo.Column> _columnsMediaLikerModel = new HashMap<String, TableInfo.Column>(5);
        _columnsMediaLikerModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsMediaLikerModel.put("mediaId", new TableInfo.Column("mediaId", "TEXT", false, 0, null, 1));
        _columnsMediaLikerModel.put("userId", new TableInfo.Column("userId", "INTEGER", false, 0, null, 1));
        _columnsMediaLikerModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        _columnsMediaLikerModel.put("isDelete", new TableInfo.Column("isDelete", "INTEGER", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaLikerModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaLikerModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaLikerModel = new TableInfo("MediaLikerModel", _columnsMediaLikerModel, _foreignKeysMediaLikerModel, _indicesMediaLikerModel);
        final TableInfo _existingMediaLikerModel = TableInfo.read(_db, "MediaLikerModel");
        if (! _infoMediaLikerModel.equals(_existingMediaLikerModel)) {
          return new RoomOpenHelper.ValidationResult(false, "MediaLikerModel(com.galvotra.insdk.database.models.MediaLikerModel).\n"
                  + " Expected:\n" + _infoMediaLikerModel + "\n"
                  + " Found:\n" + _existingMediaLikerModel);
        }
        // type is the only required non-key column in this table.
        final HashMap<String, TableInfo.Column> _columnsNotificationEntityModel = new HashMap<String, TableInfo.Column>(3);
        _columnsNotificationEntityModel.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
        _columnsNotificationEntityModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", false, 0, null, 1));
        _columnsNotificationEntityModel.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationEntityModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationEntityModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationEntityModel = new TableInfo("NotificationEntityModel", _columnsNotificationEntityModel, _foreignKeysNotificationEntityModel, _indicesNotificationEntityModel);
        final TableInfo _existingNotificationEntityModel = TableInfo.read(_db, "NotificationEntityModel");
        if (! _infoNotificationEntityModel.equals(_existingNotificationEntityModel)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationEntityModel(com.galvotra.insdk.database.models.NotificationEntityModel).\n"
                  + " Expected:\n" + _infoNotificationEntityModel + "\n"
                  + " Found:\n" + _existingNotificationEntityModel);
        }
        // userId and ownerUserId form the key at positions 1 and 2.
        final HashMap<String, TableInfo.Column> _columnsStalkerCandidateEntityModel = new HashMap<String, TableInfo.Column>(4);
        _columnsStalkerCandidateEntityModel.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
        _columnsStalkerCandidateEntityModel.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", true, 2, null, 1));
        _columnsStalkerCandidateEntityModel.put("logDate", new TableInfo.Column("logDate", "INTEGER", true, 0, null, 1));
        _columnsStalkerCandidateEntityModel.put("isSeen", new TableInfo.Column("isSeen", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStalkerCandidateEntityModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStalkerCandidateEntityModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStalkerCandidateEntityModel = new TableInfo("StalkerCandidateEntityModel", _columnsStalkerCandidateEntityModel, _foreignKeysStalkerCandidateEntityModel, _indicesStalkerCandidateEntityModel);
        final TableInfo _existingStalkerCandidateEntityModel = TableInfo.read(_db, "StalkerCandidateEntityModel");
        if (! _infoStalkerCandidateEntityModel.equals(_existingStalkerCandidateEntityModel)) {
          return new RoomOpenHelper.ValidationResult(false, "StalkerCandidateEntityModel(com.galvotra.insdk.database.models.StalkerCandidateEntityModel).\n"
                  + " Expected:\n" + _infoStalkerCandidateEntityModel + "\n"
                  + " Found:\n" + _existingStalkerCandidateEntityModel);
        }
        // Reached only when all thirteen tables matched. The null message signals that there is
        // nothing to report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "28cb2cf2099bcdb1e72669cb11c67097", "e0b5bb089509b81324d4afd14c7e8aa0");
    // The helper configuration takes the file name and context from Room's configuration and
    // routes open events through _openCallback. With a null name, SupportSQLiteOpenHelper opens an
    // in-memory database.
    final  SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory comes from Room's configuration, so the concrete SQLite implementation is chosen
    // by whoever built the database. This class only supplies the callback.
    final  SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Registers the thirteen table names whose writes are tracked, so queries observing them are
   * re-run after changes.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema has no FTS shadow tables and no views. A table
    // missing from the name list below would change without any observer being told.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AppUserModel","InstaUserMetadataModel","EngagedUserModel","EngagedUserBookmarkedModel","UserStatsModel","MediaModel","MediaTaggedUsersModel","StoryModel","StoryViewerModel","MediaCommenterModel","MediaLikerModel","NotificationEntityModel","StalkerCandidateEntityModel");
  }

  /**
   * Removes every row from all thirteen tables while keeping the tables themselves. The work runs
   * in one transaction, and then disk space is reclaimed.
   */
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, because the deletes and the VACUUM can block.
    super.assertNotMainThread();
    // Opens, or creates, the writable database before the transaction starts, so createAllTables
    // and validation have already run by the time the deletes execute.
    final  SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The deletes commit together: if any statement throws, setTransactionSuccessful is skipped
      // and endTransaction rolls back all of them.
      super.beginTransaction();
      // DELETE FROM rather than DROP TABLE leaves the schema and room_master_table as they are, so
      // the next open passes validation without recreating anything.
      _db.execSQL("DELETE FROM `AppUserModel`");
      _db.execSQL("DELETE FROM `InstaUserMetadataModel`");
      _db.execSQL("DELETE FROM `EngagedUserModel`");
      _db.execSQL("DELETE FROM `EngagedUserBookmarkedModel`");
      _db.execSQL("DELETE FROM `UserStatsModel`");
      _db.execSQL("DELETE FROM `MediaModel`");
      _db.execSQL("DELETE FROM `MediaTaggedUsersModel`");
      _db.execSQL("DELETE FROM `StoryModel`");
      _db.execSQL("DELETE FROM `StoryViewerModel`");
      _db.execSQL("DELETE FROM `MediaCommenterModel`");
      _db.execSQL("DELETE FROM `MediaLikerModel`");
      _db.execSQL("DELETE FROM `NotificationEntityModel`");
      _db.execSQL("DELETE FROM `StalkerCandidateEntityModel`");
      // Marks the transaction to commit; endTransaction in the finally block does the actual
      // commit or rollback.
      super.setTransactionSuccessful();
    } finally {
      // Runs on both success and failure, so the transaction is always closed before the
      // checkpoint and VACUUM below.
      super.endTransaction();
      // A FULL checkpoint copies pending write-ahead-log pages into the main database file, so the
      // VACUUM that follows works on the file with the deletes already applied. The cursor is
      // closed at once because no rows are read.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction. If this method was called within an outer
      // transaction, endTransaction above does not end that outer one, so inTransaction stays true
      // and the VACUUM is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked creation: the first read skips locking once the DAO exists, and the second
   * check inside the lock stops two threads that both saw null from each building an instance.
   */
  @Override
  public AppUserDao appUserDao() {
    if (_appUserDao != null) {
      return _appUserDao;
    } else {
      synchronized(this) {
        if(_appUserDao == null) {
          // The DAO gets this database, so its queries use the open helper and invalidation
          // tracker set up above.
          _appUserDao = new AppUserDaoImpl(this);
        }
        return _appUserDao;
      }
    }
  }

  /**
   * Same lazy, lock-guarded pattern as appUserDao. Like every accessor here it synchronizes on
   * this, so the accessors share one lock when their DAOs are first created.
   */
  @Override
  public EngagedUserDao engagedUserDao() {
    if (_engagedUserDao != null) {
      return _engagedUserDao;
    } else {
      synchronized(this) {
        if(_engagedUserDao == null) {
          // Built only once; later calls return this same instance from the unlocked fast path.
          _engagedUserDao = new EngagedUserDaoImpl(this);
        }
        return _engagedUserDao;
      }
    }
  }

  /**
   * Returns the single UserStatsDao, creating it on first call under the shared lock.
   */
  @Override
  public UserStatsDao userStatsDao() {
    if (_userStatsDao != null) {
      return _userStatsDao;
    } else {
      synchronized(this) {
        if(_userStatsDao == null) {
          _userStatsDao = new UserStatsDaoImpl(this);
        }
        return _userStatsDao;
      }
    }
  }

  /**
   * Returns the single MediaDao, created the first time it is needed.
   */
  @Override
  public MediaDao mediaDao() {
    if (_mediaDao != null) {
      return _mediaDao;
    } else {
      synchronized(this) {
        if(_mediaDao == null) {
          _mediaDao = new MediaDaoImpl(this);
        }
        return _mediaDao;
      }
    }
  }

  /**
   * The first call creates StoryDaoImpl; every later call returns that instance without locking.
   */
  @Override
  public StoryDao storyDao() {
    if (_storyDao != null) {
      return _storyDao;
    } else {
      synchronized(this) {
        if(_storyDao == null) {
          _storyDao = new StoryDaoImpl(this);
        }
        return _storyDao;
      }
    }
  }

  /**
   * Follows the same once-only pattern for the notification DAO.
   */
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  /**
   * Last of the seven accessors. It too creates its DaoImpl at most once per database instance.
   */
  @Override
  public StalkerCandidateDao stalkerCandidateDao() {
    if (_stalkerCandidateDao != null) {
      return _stalkerCandidateDao;
    } else {
      synchronized(this) {
        if(_stalkerCandidateDao == null) {
          _stalkerCandidateDao = new StalkerCandidateDaoImpl(this);
        }
        // The return stays inside the synchronized block, so the caller gets the instance this
        // thread or an earlier one stored.
        return _stalkerCandidateDao;
      }
    }
  }
}
