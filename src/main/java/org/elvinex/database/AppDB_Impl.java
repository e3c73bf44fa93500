/*
 * Implements AppDB for Room: it creates, drops and validates six tables, tracks changes to the
 * same six names, and hands out the DAOs. createOpenHelper wraps a RoomOpenHelper delegate in the
 * platform open helper. On creation, the delegate builds the tables and stamps room_master_table.
 * On each open, it stores the connection and starts the invalidation tracker. validateMigration
 * compares each live table column by column with its expected layout. The five DAO getters share
 * one lock on this and build each DAO at most once, and clearAllTables empties all six tables in a
 * single transaction.
 */
package org.elvinex.database;

import android.content.Context;

import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.DownloadComponent;
import app.recentfiles.dao.DownloadDao;
import app.recentfiles.dao.DownloadDaoImpl;
import app.recentfiles.dao.DownloadsDao;
import app.recentfiles.dao.FavoritesDaoImpl;
import app.recentfiles.dao.RecentFilesDaoImpl;
import app.recentfiles.dao.RecentFilesMarker;
import app.recentfiles.dao.UploadDao;
import app.recentfiles.dao.UploadDataSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AppDB_Impl extends AppDB {
    /**
     * Each field caches one DAO and stays null until its getter first runs; volatile lets the
     * unlocked first check in that getter see a fully built object published by another thread.
     */
    public volatile RecentFilesMarker _recentFilesMarker;
    public volatile ContentDao _contentDao;
    public volatile DownloadDao _shortcutDao;
    public volatile DownloadsDao _downloadsDao;
    public volatile UploadDataSource _uploadsDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // These six names must match the tables made in createAllTables; a table that is written
        // to but absent here triggers no observer refresh.
        String[] tableNames = new String[]{"Shortcuts", "RecentFilesModel", "DownloadsContent", "FileItem", "UploadsContent", "Content"};
        // Empty because none of these tables is a full-text table with shadow tables, and the
        // empty view map below means no views need tracking.
        HashMap<String, String> shadowTablesMap = new HashMap<>();
        Map<String, Set<String>> viewTables = Collections.emptyMap();
        return new InvalidationTracker(this, shadowTablesMap, viewTables, tableNames);
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The value passed to Delegate is the schema version. Changing any table definition without
        // raising it makes the check in validateMigration fail on existing databases.
        RoomOpenHelper openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(12) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // Shortcuts is keyed by fullPath, declared NOT NULL, so two rows with the same
                // full path collide while every other column may repeat; IF NOT EXISTS leaves an
                // already present table as it is.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Shortcuts` (`name` TEXT, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `machineName` TEXT, `user` TEXT, `fileType` TEXT, `isFolder` INTEGER NOT NULL, `size` INTEGER NOT NULL, `path` TEXT, `fullPath` TEXT NOT NULL, `id` INTEGER NOT NULL, `systemTime` INTEGER NOT NULL, PRIMARY KEY(`fullPath`))");
                // Here id is an INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite issues ids from its
                // sqlite_sequence counter and never reuses the id of a deleted row; fullPath is a
                // plain nullable column in this table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `RecentFilesModel` (`name` TEXT, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `machineName` TEXT, `user` TEXT, `fileType` TEXT, `isFolder` INTEGER NOT NULL, `size` INTEGER NOT NULL, `path` TEXT, `fullPath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                // DownloadsContent is keyed by url; its is* columns are NOT NULL INTEGER, and time
                // here is INTEGER, unlike UploadsContent, where it is TEXT.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadsContent` (`url` TEXT NOT NULL, `tag` TEXT, `filePath` TEXT, `fileName` TEXT, `contentPath` TEXT, `ext` TEXT, `file` TEXT, `requestId` INTEGER NOT NULL, `isDownloadComplete` INTEGER NOT NULL, `isError` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, `time` INTEGER NOT NULL, `status` TEXT, `progress` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                // FileItem is keyed by the NOT NULL token rather than by downloadId, and speed is
                // the only REAL column in the whole schema.
                db.execSQL("CREATE TABLE IF NOT EXISTS `FileItem` (`reasonMessage` TEXT, `fileSize` INTEGER NOT NULL, `speed` REAL NOT NULL, `time` INTEGER NOT NULL, `token` TEXT NOT NULL, `percent` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL, `downloadedBytes` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `status` INTEGER NOT NULL, `reason` INTEGER NOT NULL, `localUri` TEXT, `localFilePath` TEXT, `description` TEXT, `lastTimeModified` INTEGER NOT NULL, `mediaType` TEXT, `title` TEXT, `uri` TEXT, PRIMARY KEY(`token`))");
                // UploadsContent shares most columns and the url key with DownloadsContent, but
                // adds errorMsg and machineName and stores time as TEXT; validateMigration expects
                // exactly these types.
                db.execSQL("CREATE TABLE IF NOT EXISTS `UploadsContent` (`url` TEXT NOT NULL, `tag` TEXT, `filePath` TEXT, `fileName` TEXT, `contentPath` TEXT, `ext` TEXT, `file` TEXT, `requestId` INTEGER NOT NULL, `isUploadComplete` INTEGER NOT NULL, `isError` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, `errorMsg` TEXT, `status` TEXT, `time` TEXT, `progress` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `machineName` TEXT, PRIMARY KEY(`url`))");
                // Content is keyed by name, which must be unique and non-null; is_hidden is the
                // only snake_case column, so queries must use that exact spelling.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`name` TEXT NOT NULL, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `path` TEXT, `fileType` TEXT, `is_hidden` INTEGER NOT NULL, `isFolder` INTEGER NOT NULL, `isHeader` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `isPlaying` INTEGER NOT NULL, `isFromGallery` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                // room_master_table holds a single row whose identity_hash Room reads back on
                // later opens; INSERT OR REPLACE with the same id overwrites that row instead of
                // adding a second one.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"26801bb95464fe7b25fddc86c5028f0e\")");
            }

            // Drops every table listed in createInvalidationTracker, leaving no user data behind, so
            // that createAllTables, which runs next, can rebuild them from nothing.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // No foreign keys link these tables, so the drop order is free.
                db.execSQL("DROP TABLE IF EXISTS `Shortcuts`");
                db.execSQL("DROP TABLE IF EXISTS `RecentFilesModel`");
                db.execSQL("DROP TABLE IF EXISTS `DownloadsContent`");
                db.execSQL("DROP TABLE IF EXISTS `FileItem`");
                db.execSQL("DROP TABLE IF EXISTS `UploadsContent`");
                db.execSQL("DROP TABLE IF EXISTS `Content`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                // mCallbacks holds the callbacks added on the Room builder and is null when none
                // were added.
                List<RoomDatabase.Callback> callbacks = AppDB_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        // Each entry is cast and tested, and only a null entry stops the loop,
                        // with the NullPointerException that throw null raises.
                        if ((RoomDatabase.Callback) AppDB_Impl.this.mCallbacks.get(i) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored before internalInitInvalidationTracker(db) runs, so whatever
                // it reaches through mDatabase already sees this connection.
                AppDB_Impl.this.mDatabase = db;
                AppDB_Impl.this.internalInitInvalidationTracker(db);
                // The same null test as in onCreate runs here, after the tracker is initialised,
                // so a null entry fails the open only once the connection is already stored.
                List<RoomDatabase.Callback> callbacks = AppDB_Impl.this.mCallbacks;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        if ((RoomDatabase.Callback) AppDB_Impl.this.mCallbacks.get(i) == null) {
                            throw null;
                        }
                    }
                }
            }

            // Checks every table in the opened database against the expected schema.
            @Override
            public void validateMigration(SupportSQLiteDatabase db) {
                // The capacity of 14 equals the Shortcuts column count, and each block below sizes
                // its map the same way; the map still grows if a column is added.
                HashMap<String, TableInfo.Column> columns1 = new HashMap<>(14);
                columns1.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                columns1.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0));
                columns1.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "TEXT", false, 0));
                columns1.put("lastWriteTime", new TableInfo.Column("lastWriteTime", "TEXT", false, 0));
                columns1.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0));
                columns1.put("machineName", new TableInfo.Column("machineName", "TEXT", false, 0));
                columns1.put("user", new TableInfo.Column("user", "TEXT", false, 0));
                columns1.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
                columns1.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0));
                columns1.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                columns1.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                // Each TableInfo.Column takes the name, declared type, whether the column is NOT
                // NULL, and its position in the primary key, with 0 meaning not a key column; here
                // (TEXT, true, 1) matches `fullPath` TEXT NOT NULL and PRIMARY KEY(`fullPath`).
                columns1.put("fullPath", new TableInfo.Column("fullPath", "TEXT", true, 1));
                columns1.put("id", new TableInfo.Column("id", "INTEGER", true, 0));
                columns1.put("systemTime", new TableInfo.Column("systemTime", "INTEGER", true, 0));
                // Both sets are empty, matching the CREATE statement, which declares no foreign
                // keys or indices.
                HashSet<TableInfo.ForeignKey> foreignKeys1 = new HashSet<>(0);
                HashSet<TableInfo.Index> indices1 = new HashSet<>(0);
                TableInfo expected1 = new TableInfo("Shortcuts", columns1, foreignKeys1, indices1);
                // TableInfo.read loads the live table's columns, keys and indices from the opened
                // connection, and equals compares them with the expected definition.
                TableInfo found1 = TableInfo.read(db, "Shortcuts");
                // The checks nest, so they run in the order Shortcuts, RecentFilesModel,
                // DownloadsContent, FileItem, UploadsContent, Content and stop at the first
                // mismatch, whose message prints both the expected and the found layout.
                if (!expected1.equals(found1)) {
                    throw new IllegalStateException("Migration didn't properly handle Shortcuts(org.elvinex.models.Shortcuts).\n Expected:\n" + expected1 + "\n Found:\n" + found1);
                } else {
                    HashMap<String, TableInfo.Column> columns2 = new HashMap<>(13);
                    columns2.put("name", new TableInfo.Column("name", "TEXT", false, 0));
                    columns2.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0));
                    columns2.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "TEXT", false, 0));
                    columns2.put("lastWriteTime", new TableInfo.Column("lastWriteTime", "TEXT", false, 0));
                    columns2.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0));
                    columns2.put("machineName", new TableInfo.Column("machineName", "TEXT", false, 0));
                    columns2.put("user", new TableInfo.Column("user", "TEXT", false, 0));
                    columns2.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
                    columns2.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0));
                    columns2.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                    columns2.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                    // Unlike in Shortcuts, fullPath here is nullable and outside the key, while id
                    // is (INTEGER, true, 1); the AUTOINCREMENT keyword plays no part in this
                    // comparison.
                    columns2.put("fullPath", new TableInfo.Column("fullPath", "TEXT", false, 0));
                    columns2.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
                    HashSet<TableInfo.ForeignKey> foreignKeys2 = new HashSet<>(0);
                    HashSet<TableInfo.Index> indices2 = new HashSet<>(0);
                    TableInfo expected2 = new TableInfo("RecentFilesModel", columns2, foreignKeys2, indices2);
                    TableInfo found2 = TableInfo.read(db, "RecentFilesModel");
                    if (!expected2.equals(found2)) {
                        throw new IllegalStateException("Migration didn't properly handle RecentFilesModel(org.elvinex.models.RecentFilesModel).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                    } else {
                        HashMap<String, TableInfo.Column> columns3 = new HashMap<>(16);
                        columns3.put("url", new TableInfo.Column("url", "TEXT", true, 1));
                        columns3.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                        columns3.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                        columns3.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                        columns3.put("contentPath", new TableInfo.Column("contentPath", "TEXT", false, 0));
                        columns3.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
                        columns3.put("file", new TableInfo.Column("file", "TEXT", false, 0));
                        columns3.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 0));
                        columns3.put("isDownloadComplete", new TableInfo.Column("isDownloadComplete", "INTEGER", true, 0));
                        columns3.put("isError", new TableInfo.Column("isError", "INTEGER", true, 0));
                        columns3.put("isCancelled", new TableInfo.Column("isCancelled", "INTEGER", true, 0));
                        // This time is INTEGER to match DownloadsContent's CREATE statement; the
                        // UploadsContent block expects TEXT for the column of the same name.
                        columns3.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                        columns3.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                        columns3.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
                        columns3.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0));
                        columns3.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0));
                        HashSet<TableInfo.ForeignKey> foreignKeys3 = new HashSet<>(0);
                        HashSet<TableInfo.Index> indices3 = new HashSet<>(0);
                        TableInfo expected3 = new TableInfo("DownloadsContent", columns3, foreignKeys3, indices3);
                        TableInfo found3 = TableInfo.read(db, "DownloadsContent");
                        if (!expected3.equals(found3)) {
                            throw new IllegalStateException("Migration didn't properly handle DownloadsContent(org.elvinex.models.DownloadsContent).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
                        } else {
                            HashMap<String, TableInfo.Column> columns4 = new HashMap<>(18);
                            columns4.put("reasonMessage", new TableInfo.Column("reasonMessage", "TEXT", false, 0));
                            columns4.put("fileSize", new TableInfo.Column("fileSize", "INTEGER", true, 0));
                            // REAL with NOT NULL matches the FileItem CREATE statement; changing
                            // the type in only one of the two places fails this comparison.
                            columns4.put("speed", new TableInfo.Column("speed", "REAL", true, 0));
                            columns4.put("time", new TableInfo.Column("time", "INTEGER", true, 0));
                            columns4.put("token", new TableInfo.Column("token", "TEXT", true, 1));
                            columns4.put("percent", new TableInfo.Column("percent", "INTEGER", true, 0));
                            columns4.put("downloadId", new TableInfo.Column("downloadId", "INTEGER", true, 0));
                            columns4.put("downloadedBytes", new TableInfo.Column("downloadedBytes", "INTEGER", true, 0));
                            columns4.put("totalBytes", new TableInfo.Column("totalBytes", "INTEGER", true, 0));
                            columns4.put("status", new TableInfo.Column("status", "INTEGER", true, 0));
                            columns4.put("reason", new TableInfo.Column("reason", "INTEGER", true, 0));
                            columns4.put("localUri", new TableInfo.Column("localUri", "TEXT", false, 0));
                            columns4.put("localFilePath", new TableInfo.Column("localFilePath", "TEXT", false, 0));
                            columns4.put("description", new TableInfo.Column("description", "TEXT", false, 0));
                            columns4.put("lastTimeModified", new TableInfo.Column("lastTimeModified", "INTEGER", true, 0));
                            columns4.put("mediaType", new TableInfo.Column("mediaType", "TEXT", false, 0));
                            columns4.put("title", new TableInfo.Column("title", "TEXT", false, 0));
                            columns4.put("uri", new TableInfo.Column("uri", "TEXT", false, 0));
                            HashSet<TableInfo.ForeignKey> foreignKeys4 = new HashSet<>(0);
                            HashSet<TableInfo.Index> indices4 = new HashSet<>(0);
                            TableInfo expected4 = new TableInfo("FileItem", columns4, foreignKeys4, indices4);
                            TableInfo found4 = TableInfo.read(db, "FileItem");
                            if (!expected4.equals(found4)) {
                                throw new IllegalStateException("Migration didn't properly handle FileItem(com.amir.downloadmanager.models.FileItem).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
                            } else {
                                HashMap<String, TableInfo.Column> columns5 = new HashMap<>(18);
                                columns5.put("url", new TableInfo.Column("url", "TEXT", true, 1));
                                columns5.put("tag", new TableInfo.Column("tag", "TEXT", false, 0));
                                columns5.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0));
                                columns5.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0));
                                columns5.put("contentPath", new TableInfo.Column("contentPath", "TEXT", false, 0));
                                columns5.put("ext", new TableInfo.Column("ext", "TEXT", false, 0));
                                columns5.put("file", new TableInfo.Column("file", "TEXT", false, 0));
                                columns5.put("requestId", new TableInfo.Column("requestId", "INTEGER", true, 0));
                                columns5.put("isUploadComplete", new TableInfo.Column("isUploadComplete", "INTEGER", true, 0));
                                columns5.put("isError", new TableInfo.Column("isError", "INTEGER", true, 0));
                                columns5.put("isCancelled", new TableInfo.Column("isCancelled", "INTEGER", true, 0));
                                columns5.put("errorMsg", new TableInfo.Column("errorMsg", "TEXT", false, 0));
                                columns5.put("status", new TableInfo.Column("status", "TEXT", false, 0));
                                // TEXT and nullable, unlike time in DownloadsContent and FileItem,
                                // where it is NOT NULL INTEGER.
                                columns5.put("time", new TableInfo.Column("time", "TEXT", false, 0));
                                columns5.put("progress", new TableInfo.Column("progress", "INTEGER", true, 0));
                                columns5.put("totalSize", new TableInfo.Column("totalSize", "INTEGER", true, 0));
                                columns5.put("percentage", new TableInfo.Column("percentage", "INTEGER", true, 0));
                                columns5.put("machineName", new TableInfo.Column("machineName", "TEXT", false, 0));
                                HashSet<TableInfo.ForeignKey> foreignKeys5 = new HashSet<>(0);
                                HashSet<TableInfo.Index> indices5 = new HashSet<>(0);
                                TableInfo expected5 = new TableInfo("UploadsContent", columns5, foreignKeys5, indices5);
                                TableInfo found5 = TableInfo.read(db, "UploadsContent");
                                if (!expected5.equals(found5)) {
                                    throw new IllegalStateException("Migration didn't properly handle UploadsContent(org.elvinex.models.UploadsContent).\n Expected:\n" + expected5 + "\n Found:\n" + found5);
                                } else {
                                    HashMap<String, TableInfo.Column> columns6 = new HashMap<>(14);
                                    // name is (TEXT, true, 1): it is the whole Content primary
                                    // key, so its key position is 1.
                                    columns6.put("name", new TableInfo.Column("name", "TEXT", true, 1));
                                    columns6.put("creationTime", new TableInfo.Column("creationTime", "TEXT", false, 0));
                                    columns6.put("lastAccessTime", new TableInfo.Column("lastAccessTime", "TEXT", false, 0));
                                    columns6.put("lastWriteTime", new TableInfo.Column("lastWriteTime", "TEXT", false, 0));
                                    columns6.put("attributes", new TableInfo.Column("attributes", "TEXT", false, 0));
                                    columns6.put("path", new TableInfo.Column("path", "TEXT", false, 0));
                                    columns6.put("fileType", new TableInfo.Column("fileType", "TEXT", false, 0));
                                    columns6.put("is_hidden", new TableInfo.Column("is_hidden", "INTEGER", true, 0));
                                    columns6.put("isFolder", new TableInfo.Column("isFolder", "INTEGER", true, 0));
                                    columns6.put("isHeader", new TableInfo.Column("isHeader", "INTEGER", true, 0));
                                    columns6.put("isActive", new TableInfo.Column("isActive", "INTEGER", true, 0));
                                    columns6.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0));
                                    columns6.put("isFromGallery", new TableInfo.Column("isFromGallery", "INTEGER", true, 0));
                                    columns6.put("size", new TableInfo.Column("size", "INTEGER", true, 0));
                                    HashSet<TableInfo.ForeignKey> foreignKeys6 = new HashSet<>(0);
                                    HashSet<TableInfo.Index> indices6 = new HashSet<>(0);
                                    TableInfo expected6 = new TableInfo("Content", columns6, foreignKeys6, indices6);
                                    TableInfo found6 = TableInfo.read(db, "Content");
                                    if (!expected6.equals(found6)) {
                                        // This is the last table, so when it matches the method
                                        // returns normally and the open goes on.
                                        throw new IllegalStateException("Migration didn't properly handle Content(org.elvinex.models.Content).\n Expected:\n" + expected6 + "\n Found:\n" + found6);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, "26801bb95464fe7b25fddc86c5028f0e", "05435fafba3108fbf2c980de66999d50");
        Context context = config.context;
        // config.name goes to the helper unchanged; the platform open helper treats a null name as
        // an in-memory database.
        String name = config.name;
        // A null context is rejected before any helper exists, so in that case the delegate above
        // is built but never used.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            // The RoomOpenHelper becomes the callback that the platform helper invokes on create,
            // upgrade and open, and that is how the delegate methods above get run.
            SupportSQLiteOpenHelper.Configuration configuration = SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openCallback).build();
            // The factory comes from the Room builder configuration, so the concrete helper class
            // is chosen there, not here.
            return config.sqliteOpenHelperFactory.create(configuration);
        }
    }

    @Override
    public DownloadDao getShortcutDao() {
        // Double-checked locking: after the first call, the unlocked read returns the cached DAO,
        // and only a null field leads into the lock.
        if (this._shortcutDao != null) {
            return this._shortcutDao;
        } else {
            synchronized(this) {
                // The null test repeats inside the lock because another thread may have built the
                // DAO between the first check and taking the monitor; without it, two instances
                // could be created and one lost.
                if (this._shortcutDao == null) {
                    // The DAO is built with this database as its only argument.
                    this._shortcutDao = new DownloadDaoImpl(this);
                }

                return this._shortcutDao;
            }
        }
    }

    @Override
    public DownloadsDao getDownloadsDao() {
        if (this._downloadsDao != null) {
            return this._downloadsDao;
        } else {
            synchronized(this) {
                if (this._downloadsDao == null) {
                    // All five getters lock on this, so building one DAO briefly blocks threads
                    // that are building any other.
                    this._downloadsDao = new DownloadComponent(this);
                }

                return this._downloadsDao;
            }
        }
    }

    @Override
    public ContentDao getContentDao() {
    if (_contentDao != null)
    {
        return _contentDao;
    }
    else
    {
        synchronized (this)
        {
            if (_contentDao == null)
            {
                // getContentDao, and through AppDB the aliases getRecentDao, getRecentFilesDao,
                // contentDao and recentFilesDao, all return this one RecentFilesDaoImpl.
                _contentDao = new RecentFilesDaoImpl(this);
            }
            return _contentDao;
        }
    }
    }

    @Override
    public RecentFilesMarker getFileItemDao() {
    if (_recentFilesMarker != null)
    {
        return _recentFilesMarker;
    }
    else
    {
        synchronized (this)
        {
            if (_recentFilesMarker == null)
            {
                // getFileItemDao and the aliases getRecentFilesMarker, getFavoriteDao,
                // favoritesDao and getFavoritesDao all share this single FavoritesDaoImpl.
                _recentFilesMarker = new FavoritesDaoImpl(this);
            }
            return _recentFilesMarker;
        }
    }
    }

    @Override
    public UploadDataSource getUploadsDao() {
        if (this._uploadsDao != null) {
            return this._uploadsDao;
        } else {
            synchronized(this) {
                if (this._uploadsDao == null) {
                    // uploadDao and uploadDataSource forward here, so they get this same UploadDao
                    // instance.
                    this._uploadsDao = new UploadDao(this);
                }

                return this._uploadsDao;
            }
        }
    }

    /**
     * Empties every table of the schema in one transaction, then checkpoints the WAL and, outside
     * a transaction, compacts the file.
     */
    @Override
    public void clearAllTables() {
        // Room's assertNotMainThread throws on the main thread unless the builder allowed
        // main-thread queries; the deletes and VACUUM below can take long.
        super.assertNotMainThread();
        // The writable connection is taken once and used both inside the transaction and for the
        // checkpoint and VACUUM after it.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // Going through RoomDatabase's beginTransaction and endTransaction, not _db directly,
            // syncs the invalidation tracker's triggers, so observers of these tables are
            // refreshed after the deletes.
            super.beginTransaction();
            // No foreign keys exist, so the delete order does not matter. DELETE leaves
            // sqlite_sequence untouched, so if RecentFilesModel last issued id 57, the next insert
            // still gets 58, not 1.
            _db.execSQL("DELETE FROM `Shortcuts`");
            _db.execSQL("DELETE FROM `RecentFilesModel`");
            _db.execSQL("DELETE FROM `DownloadsContent`");
            _db.execSQL("DELETE FROM `FileItem`");
            _db.execSQL("DELETE FROM `UploadsContent`");
            _db.execSQL("DELETE FROM `Content`");
            // If any DELETE throws, this line is skipped and endTransaction rolls all six deletes
            // back, so no table is left half cleared.
            super.setTransactionSuccessful();
        } finally {
            // endTransaction runs even on failure and commits only when the transaction was marked
            // successful; if the caller already had a transaction open, it closes just the nested
            // level.
            super.endTransaction();
            // A FULL checkpoint copies the WAL contents into the main database file; the returned
            // cursor is closed at once and its status row is ignored.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so while an outer transaction is still
            // open the compaction is skipped and the file keeps its current size.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
