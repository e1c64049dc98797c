/*
 * Implements a Room database at schema version 1 over three tables: SearchHistoryEntityModel,
 * DownloadedPostEntityModel and DownloadEntity. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, drops and validates those tables and runs registered callbacks on create, open and
 * destructive migration. onOpen also hands the live database to the invalidation tracker. The DAO
 * getters build their implementations lazily, once per instance. clearAllTables empties all three
 * tables in one transaction and then compacts the file.
 */
package com.eldedor.app.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import app.storage.dao.DownloadDao;
import app.storage.dao.DownloadDaoImpl;
import app.storage.dao.SearchHistoryDao;
import app.storage.dao.SearchHistoryDaoImpl;

import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class FollowerStatisticsDatabase_Impl extends FollowerStatisticsDatabase {
    /**
     * Volatile so the unlocked read in searchHistoryDao sees a fully built instance; that getter
     * fills it with a SearchHistoryDaoImpl.
     */
    private volatile SearchHistoryDao searchHistoryDao;
    /**
     * Filled by downloadDao with a DownloadDaoImpl; volatile for the same unlocked read.
     */
    private volatile DownloadDao downloadDao;

    @Override
    public void clearAllTables() {
        // Room's check rejects calls on the main thread unless the database allows main-thread
        // queries, because the deletes and VACUUM below block on disk work.
        super.assertNotMainThread();
        SupportSQLiteDatabase database = super.getOpenHelper().getWritableDatabase();
        try {
            // The three DELETEs share one transaction. Either all tables are emptied, or, if any
            // statement throws, none are and the exception propagates after the finally block.
            super.beginTransaction();
            database.execSQL("DELETE FROM `SearchHistoryEntityModel`");
            database.execSQL("DELETE FROM `DownloadedPostEntityModel`");
            database.execSQL("DELETE FROM `DownloadEntity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            database.query("PRAGMA wal_checkpoint(FULL)").close();
            // VACUUM cannot run inside a transaction.
            if (!database.inTransaction()) {
                database.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Observes the three table names for change notifications; the two empty maps mean there
        // are no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "SearchHistoryEntityModel", "DownloadedPostEntityModel", "DownloadEntity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Delegate version 1 is the schema version this helper expects. The two hash strings after
        // the delegate are checked against the value stored in room_master_table when an existing
        // file is opened.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // userId and ownerUserId together form the primary key, so the same userId can
                // appear once per ownerUserId, and inserting an equal pair conflicts.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SearchHistoryEntityModel` (`userId` INTEGER NOT NULL, `userName` TEXT, `fullName` TEXT, `profilePictureUrl` TEXT, `ownerUserId` INTEGER NOT NULL, `isBlockCheckSearch` INTEGER, PRIMARY KEY(`userId`, `ownerUserId`))");
                // uid is an AUTOINCREMENT row id, so ids of deleted rows are not reused; every
                // other column allows NULL.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadedPostEntityModel` (`user_id` INTEGER, `username` TEXT, `full_name` TEXT, `profile_picture` TEXT, `post_id` TEXT, `thumbnail_url` TEXT, `thumbnail_path` TEXT, `thumbnail_fetch_id` INTEGER, `text` TEXT, `type` TEXT, `entry_url` TEXT, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadEntity` (`post_id` INTEGER, `source_url` TEXT, `sourcePath` TEXT, `type` TEXT, `fetch_request_id` INTEGER, `uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed row id 42 with INSERT OR REPLACE keeps exactly one identity row. Its
                // hash must equal the first string passed to RoomOpenHelper, or opening fails the
                // identity check.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cef95a44457186955ca8d22aa04a9b41')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `SearchHistoryEntityModel`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadedPostEntityModel`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadEntity`");
                // mCallbacks may be null when no callbacks were registered. Each registered
                // callback is told about the destructive migration after the tables are dropped.
                if (FollowerStatisticsDatabase_Impl.this.mCallbacks != null) {
                    int size = FollowerStatisticsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {

                        FollowerStatisticsDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
                if (FollowerStatisticsDatabase_Impl.this.mCallbacks != null) {
                    int size = FollowerStatisticsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {

                        FollowerStatisticsDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The database is stored and the invalidation tracker initialised before user
                // callbacks run, so a callback that queries or observes tables finds both ready.
                FollowerStatisticsDatabase_Impl.this.mDatabase = db;
                FollowerStatisticsDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (FollowerStatisticsDatabase_Impl.this.mCallbacks != null) {
                    int size = FollowerStatisticsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {

                        FollowerStatisticsDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                HashMap hashMap = new HashMap(6);
                // Column arguments are name, type, notNull, primary-key position, default and a
                // source flag (1 here). userId is NOT NULL at key position 1 and ownerUserId at
                // position 2, matching the composite key created above, while nullable columns use
                // position 0.
                hashMap.put("userId", new TableInfo.Column("userId", "INTEGER", true, 1, null, 1));
                hashMap.put("userName", new TableInfo.Column("userName", "TEXT", false, 0, null, 1));
                hashMap.put("fullName", new TableInfo.Column("fullName", "TEXT", false, 0, null, 1));
                hashMap.put("profilePictureUrl", new TableInfo.Column("profilePictureUrl", "TEXT", false, 0, null, 1));
                hashMap.put("ownerUserId", new TableInfo.Column("ownerUserId", "INTEGER", true, 2, null, 1));
                hashMap.put("isBlockCheckSearch", new TableInfo.Column("isBlockCheckSearch", "INTEGER", false, 0, null, 1));
                TableInfo expected = new TableInfo("SearchHistoryEntityModel", hashMap, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(db, "SearchHistoryEntityModel");
                // Each table is read from the live file and compared in full: its columns plus the
                // empty foreign-key and index sets. The first mismatch returns a failure whose
                // message shows the expected and found schemas, and later tables are not checked.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "SearchHistoryEntityModel(com.eldedor.app.models.SearchHistoryEntityModel).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap hashMap2 = new HashMap(12);
                hashMap2.put("user_id", new TableInfo.Column("user_id", "INTEGER", false, 0, null, 1));
                hashMap2.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, 1));
                hashMap2.put("full_name", new TableInfo.Column("full_name", "TEXT", false, 0, null, 1));
                hashMap2.put("profile_picture", new TableInfo.Column("profile_picture", "TEXT", false, 0, null, 1));
                hashMap2.put("post_id", new TableInfo.Column("post_id", "TEXT", false, 0, null, 1));
                hashMap2.put("thumbnail_url", new TableInfo.Column("thumbnail_url", "TEXT", false, 0, null, 1));
                hashMap2.put("thumbnail_path", new TableInfo.Column("thumbnail_path", "TEXT", false, 0, null, 1));
                hashMap2.put("thumbnail_fetch_id", new TableInfo.Column("thumbnail_fetch_id", "INTEGER", false, 0, null, 1));
                hashMap2.put("text", new TableInfo.Column("text", "TEXT", false, 0, null, 1));
                hashMap2.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                hashMap2.put("entry_url", new TableInfo.Column("entry_url", "TEXT", false, 0, null, 1));
                hashMap2.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                TableInfo expected2 = new TableInfo("DownloadedPostEntityModel", hashMap2, new HashSet(0), new HashSet(0));
                TableInfo found2 = TableInfo.read(db, "DownloadedPostEntityModel");
                if (!expected2.equals(found2)) {
                    return new RoomOpenHelper.ValidationResult(false, "DownloadedPostEntityModel(com.eldedor.app.models.DownloadedPostEntityModel).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                }
                HashMap hashMap3 = new HashMap(6);
                hashMap3.put("post_id", new TableInfo.Column("post_id", "INTEGER", false, 0, null, 1));
                hashMap3.put("source_url", new TableInfo.Column("source_url", "TEXT", false, 0, null, 1));
                hashMap3.put("sourcePath", new TableInfo.Column("sourcePath", "TEXT", false, 0, null, 1));
                hashMap3.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                hashMap3.put("fetch_request_id", new TableInfo.Column("fetch_request_id", "INTEGER", false, 0, null, 1));
                hashMap3.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                TableInfo expected3 = new TableInfo("DownloadEntity", hashMap3, new HashSet(0), new HashSet(0));
                TableInfo found3 = TableInfo.read(db, "DownloadEntity");
                // The last comparison is inverted: a match here means all three tables passed, so
                // success is returned with no message.
                if (expected3.equals(found3)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "DownloadEntity(com.eldedor.app.models.DownloadEntity).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
            }
        }, "cef95a44457186955ca8d22aa04a9b41", "81b615bfa8a8dc448520acc29cb102a4");
        // The RoomOpenHelper becomes the SQLite callback, so its create, open and migrate logic
        // runs when the factory's helper opens the file under configuration.name.
        SupportSQLiteOpenHelper.Configuration openHelperConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(helper).build();
        return configuration.sqliteOpenHelperFactory.create(openHelperConfiguration);
    }

    @Override
    public DownloadDao downloadDao() {
        DownloadDao result;
        // This is an unlocked fast path: nothing here clears the field once it is set, so a
        // non-null read can be returned directly.
        if (this.downloadDao != null) {
            return this.downloadDao;
        }
        // Locks on this, the same monitor that searchHistoryDao uses, and re-checks the field so
        // two racing threads build only one DownloadDaoImpl.
        synchronized (this) {
            if (this.downloadDao == null) {
                this.downloadDao = new DownloadDaoImpl(this);
            }
            result = this.downloadDao;
        }
        return result;
    }

    @Override
    public SearchHistoryDao searchHistoryDao() {
        SearchHistoryDao result;
        if (this.searchHistoryDao != null) {
            return this.searchHistoryDao;
        }
        synchronized (this) {
            // Uses the same double-checked pattern as downloadDao: only the first caller under the
            // lock creates the SearchHistoryDaoImpl.
            if (this.searchHistoryDao == null) {
                this.searchHistoryDao = new SearchHistoryDaoImpl(this);
            }
            result = this.searchHistoryDao;
        }
        return result;
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps each DAO interface to the converter classes its implementation declares as
        // required.
        hashMap.put(SearchHistoryDao.class, SearchHistoryDaoImpl.getRequiredConverters());
        hashMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
        return hashMap;
    }
}
