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

import r.y.i;

public final class AppDB_Impl extends AppDB {
    public volatile RecentFilesMarker _recentFilesMarker;
    public volatile ContentDao _contentDao;
    public volatile DownloadDao _shortcutDao;
    public volatile DownloadsDao _downloadsDao;
    public volatile UploadDataSource _uploadsDao;

    @Override
    public r.y.f e() {
        Object lock = r.y.f.l;
        // These names must match the tables created and dropped below; a table missing from this
        // list is not tracked by the returned object.
        String[] tableNames = new String[]{"Shortcuts", "RecentFilesModel", "DownloadsContent", "FileItem", "UploadsContent", "Content"};
        HashMap<String, String> shadowTablesMap = new HashMap<>();
        Map<String, Set<String>> viewTables = Collections.emptyMap();
        return new r.y.f(this, shadowTablesMap, viewTables, tableNames);
    }

    @Override
    public r.a0.a.c f(r.y.a config) {
        // The value passed to i.a is the schema version. Changing any table definition without
        // raising it makes the check in h fail on existing databases.
        i openCallback = new i(config, new i.a(12) {
            @Override
            public void a(r.a0.a.b db) {
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `Shortcuts` (`name` TEXT, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `machineName` TEXT, `user` TEXT, `fileType` TEXT, `isFolder` INTEGER NOT NULL, `size` INTEGER NOT NULL, `path` TEXT, `fullPath` TEXT NOT NULL, `id` INTEGER NOT NULL, `systemTime` INTEGER NOT NULL, PRIMARY KEY(`fullPath`))");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `RecentFilesModel` (`name` TEXT, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `machineName` TEXT, `user` TEXT, `fileType` TEXT, `isFolder` INTEGER NOT NULL, `size` INTEGER NOT NULL, `path` TEXT, `fullPath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `DownloadsContent` (`url` TEXT NOT NULL, `tag` TEXT, `filePath` TEXT, `fileName` TEXT, `contentPath` TEXT, `ext` TEXT, `file` TEXT, `requestId` INTEGER NOT NULL, `isDownloadComplete` INTEGER NOT NULL, `isError` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, `time` INTEGER NOT NULL, `status` TEXT, `progress` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `FileItem` (`reasonMessage` TEXT, `fileSize` INTEGER NOT NULL, `speed` REAL NOT NULL, `time` INTEGER NOT NULL, `token` TEXT NOT NULL, `percent` INTEGER NOT NULL, `downloadId` INTEGER NOT NULL, `downloadedBytes` INTEGER NOT NULL, `totalBytes` INTEGER NOT NULL, `status` INTEGER NOT NULL, `reason` INTEGER NOT NULL, `localUri` TEXT, `localFilePath` TEXT, `description` TEXT, `lastTimeModified` INTEGER NOT NULL, `mediaType` TEXT, `title` TEXT, `uri` TEXT, PRIMARY KEY(`token`))");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `UploadsContent` (`url` TEXT NOT NULL, `tag` TEXT, `filePath` TEXT, `fileName` TEXT, `contentPath` TEXT, `ext` TEXT, `file` TEXT, `requestId` INTEGER NOT NULL, `isUploadComplete` INTEGER NOT NULL, `isError` INTEGER NOT NULL, `isCancelled` INTEGER NOT NULL, `errorMsg` TEXT, `status` TEXT, `time` TEXT, `progress` INTEGER NOT NULL, `totalSize` INTEGER NOT NULL, `percentage` INTEGER NOT NULL, `machineName` TEXT, PRIMARY KEY(`url`))");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`name` TEXT NOT NULL, `creationTime` TEXT, `lastAccessTime` TEXT, `lastWriteTime` TEXT, `attributes` TEXT, `path` TEXT, `fileType` TEXT, `is_hidden` INTEGER NOT NULL, `isFolder` INTEGER NOT NULL, `isHeader` INTEGER NOT NULL, `isActive` INTEGER NOT NULL, `isPlaying` INTEGER NOT NULL, `isFromGallery` INTEGER NOT NULL, `size` INTEGER NOT NULL, PRIMARY KEY(`name`))");
                ((r.a0.a.f.a) db).e.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                ((r.a0.a.f.a) db).e.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"26801bb95464fe7b25fddc86c5028f0e\")");
            }

            // Drops every table listed in e, leaving no user data behind, so that a, which runs
            // next, can rebuild them from nothing.
            @Override
            public void b(r.a0.a.b db) {
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `Shortcuts`");
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `RecentFilesModel`");
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `DownloadsContent`");
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `FileItem`");
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `UploadsContent`");
                ((r.a0.a.f.a) db).e.execSQL("DROP TABLE IF EXISTS `Content`");
            }

            @Override
            public void c(r.a0.a.b db) {
                // This loop only checks registered callbacks for null and throws on the first null
                // entry; it never invokes any of them.
                List<r.y.h.b> callbacks = AppDB_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        if ((r.y.h.b) AppDB_Impl.this.g.get(i) == null) {
                            throw null;
                        }
                    }
                }
            }

            @Override
            public void d(r.a0.a.b db) {
                // The opened handle is stored before i(db) runs, so anything i reaches through a_5
                // already sees this connection.
                AppDB_Impl.this.a_5 = db;
                AppDB_Impl.this.i(db);
                List<r.y.h.b> callbacks = AppDB_Impl.this.g;
                if (callbacks != null) {
                    int size = callbacks.size();
                    for (int i = 0; i < size; i++) {
                        if ((r.y.h.b) AppDB_Impl.this.g.get(i) == null) {
                            throw null;
                        }
                    }
                }
            }

            // Checks every table in the opened database against the expected schema.
            @Override
            public void h(r.a0.a.b db) {
                // Expected schema of Shortcuts, matching the CREATE statement above: fullPath is
                // the only primary-key column (position 1), and isFolder, size, id and systemTime
                // are the NOT NULL integers. Any edit to the CREATE statement must be mirrored
                // here, or every open throws.
                HashMap<String, r.y.n.c.a> columns1 = new HashMap<>(14);
                columns1.put("name", new r.y.n.c.a("name", "TEXT", false, 0));
                columns1.put("creationTime", new r.y.n.c.a("creationTime", "TEXT", false, 0));
                columns1.put("lastAccessTime", new r.y.n.c.a("lastAccessTime", "TEXT", false, 0));
                columns1.put("lastWriteTime", new r.y.n.c.a("lastWriteTime", "TEXT", false, 0));
                columns1.put("attributes", new r.y.n.c.a("attributes", "TEXT", false, 0));
                columns1.put("machineName", new r.y.n.c.a("machineName", "TEXT", false, 0));
                columns1.put("user", new r.y.n.c.a("user", "TEXT", false, 0));
                columns1.put("fileType", new r.y.n.c.a("fileType", "TEXT", false, 0));
                columns1.put("isFolder", new r.y.n.c.a("isFolder", "INTEGER", true, 0));
                columns1.put("size", new r.y.n.c.a("size", "INTEGER", true, 0));
                columns1.put("path", new r.y.n.c.a("path", "TEXT", false, 0));
                columns1.put("fullPath", new r.y.n.c.a("fullPath", "TEXT", true, 1));
                columns1.put("id", new r.y.n.c.a("id", "INTEGER", true, 0));
                columns1.put("systemTime", new r.y.n.c.a("systemTime", "INTEGER", true, 0));
                HashSet<r.y.n.c.b> foreignKeys1 = new HashSet<>(0);
                HashSet<r.y.n.c.d> indices1 = new HashSet<>(0);
                r.y.n.c expected1 = new r.y.n.c("Shortcuts", columns1, foreignKeys1, indices1);
                r.y.n.c found1 = r.y.n.c.a(db, "Shortcuts");
                // Tables are checked one at a time in a fixed order, and the first mismatch
                // throws, so later tables are never inspected once an earlier one fails.
                if (!expected1.equals(found1)) {
                    // Thrown with both descriptions so the differing column, type, nullability or
                    // key position can be read straight off the message.
                    throw new IllegalStateException("Migration didn't properly handle Shortcuts(org.elvinex.models.Shortcuts).\n Expected:\n" + expected1 + "\n Found:\n" + found1);
                } else {
                    HashMap<String, r.y.n.c.a> columns2 = new HashMap<>(13);
                    columns2.put("name", new r.y.n.c.a("name", "TEXT", false, 0));
                    columns2.put("creationTime", new r.y.n.c.a("creationTime", "TEXT", false, 0));
                    columns2.put("lastAccessTime", new r.y.n.c.a("lastAccessTime", "TEXT", false, 0));
                    columns2.put("lastWriteTime", new r.y.n.c.a("lastWriteTime", "TEXT", false, 0));
                    columns2.put("attributes", new r.y.n.c.a("attributes", "TEXT", false, 0));
                    columns2.put("machineName", new r.y.n.c.a("machineName", "TEXT", false, 0));
                    columns2.put("user", new r.y.n.c.a("user", "TEXT", false, 0));
                    columns2.put("fileType", new r.y.n.c.a("fileType", "TEXT", false, 0));
                    columns2.put("isFolder", new r.y.n.c.a("isFolder", "INTEGER", true, 0));
                    columns2.put("size", new r.y.n.c.a("size", "INTEGER", true, 0));
                    columns2.put("path", new r.y.n.c.a("path", "TEXT", false, 0));
                    columns2.put("fullPath", new r.y.n.c.a("fullPath", "TEXT", false, 0));
                    // Here id is the primary key and fullPath is nullable, the reverse of
                    // Shortcuts, even though both tables share most column names.
                    columns2.put("id", new r.y.n.c.a("id", "INTEGER", true, 1));
                    HashSet<r.y.n.c.b> foreignKeys2 = new HashSet<>(0);
                    HashSet<r.y.n.c.d> indices2 = new HashSet<>(0);
                    r.y.n.c expected2 = new r.y.n.c("RecentFilesModel", columns2, foreignKeys2, indices2);
                    r.y.n.c found2 = r.y.n.c.a(db, "RecentFilesModel");
                    if (!expected2.equals(found2)) {
                        throw new IllegalStateException("Migration didn't properly handle RecentFilesModel(org.elvinex.models.RecentFilesModel).\n Expected:\n" + expected2 + "\n Found:\n" + found2);
                    } else {
                        HashMap<String, r.y.n.c.a> columns3 = new HashMap<>(16);
                        // url is the primary key, so a second row with the same url conflicts with
                        // the first instead of being added.
                        columns3.put("url", new r.y.n.c.a("url", "TEXT", true, 1));
                        columns3.put("tag", new r.y.n.c.a("tag", "TEXT", false, 0));
                        columns3.put("filePath", new r.y.n.c.a("filePath", "TEXT", false, 0));
                        columns3.put("fileName", new r.y.n.c.a("fileName", "TEXT", false, 0));
                        columns3.put("contentPath", new r.y.n.c.a("contentPath", "TEXT", false, 0));
                        columns3.put("ext", new r.y.n.c.a("ext", "TEXT", false, 0));
                        columns3.put("file", new r.y.n.c.a("file", "TEXT", false, 0));
                        columns3.put("requestId", new r.y.n.c.a("requestId", "INTEGER", true, 0));
                        columns3.put("isDownloadComplete", new r.y.n.c.a("isDownloadComplete", "INTEGER", true, 0));
                        columns3.put("isError", new r.y.n.c.a("isError", "INTEGER", true, 0));
                        columns3.put("isCancelled", new r.y.n.c.a("isCancelled", "INTEGER", true, 0));
                        // time is INTEGER here but TEXT in UploadsContent; the two tables look
                        // alike yet are not interchangeable.
                        columns3.put("time", new r.y.n.c.a("time", "INTEGER", true, 0));
                        columns3.put("status", new r.y.n.c.a("status", "TEXT", false, 0));
                        columns3.put("progress", new r.y.n.c.a("progress", "INTEGER", true, 0));
                        columns3.put("totalSize", new r.y.n.c.a("totalSize", "INTEGER", true, 0));
                        columns3.put("percentage", new r.y.n.c.a("percentage", "INTEGER", true, 0));
                        HashSet<r.y.n.c.b> foreignKeys3 = new HashSet<>(0);
                        HashSet<r.y.n.c.d> indices3 = new HashSet<>(0);
                        r.y.n.c expected3 = new r.y.n.c("DownloadsContent", columns3, foreignKeys3, indices3);
                        r.y.n.c found3 = r.y.n.c.a(db, "DownloadsContent");
                        if (!expected3.equals(found3)) {
                            throw new IllegalStateException("Migration didn't properly handle DownloadsContent(org.elvinex.models.DownloadsContent).\n Expected:\n" + expected3 + "\n Found:\n" + found3);
                        } else {
                            HashMap<String, r.y.n.c.a> columns4 = new HashMap<>(18);
                            columns4.put("reasonMessage", new r.y.n.c.a("reasonMessage", "TEXT", false, 0));
                            columns4.put("fileSize", new r.y.n.c.a("fileSize", "INTEGER", true, 0));
                            // speed is the only REAL column in the whole schema.
                            columns4.put("speed", new r.y.n.c.a("speed", "REAL", true, 0));
                            columns4.put("time", new r.y.n.c.a("time", "INTEGER", true, 0));
                            // token is a NOT NULL TEXT primary key; a row without a token cannot
                            // be stored.
                            columns4.put("token", new r.y.n.c.a("token", "TEXT", true, 1));
                            columns4.put("percent", new r.y.n.c.a("percent", "INTEGER", true, 0));
                            columns4.put("downloadId", new r.y.n.c.a("downloadId", "INTEGER", true, 0));
                            columns4.put("downloadedBytes", new r.y.n.c.a("downloadedBytes", "INTEGER", true, 0));
                            columns4.put("totalBytes", new r.y.n.c.a("totalBytes", "INTEGER", true, 0));
                            columns4.put("status", new r.y.n.c.a("status", "INTEGER", true, 0));
                            columns4.put("reason", new r.y.n.c.a("reason", "INTEGER", true, 0));
                            columns4.put("localUri", new r.y.n.c.a("localUri", "TEXT", false, 0));
                            columns4.put("localFilePath", new r.y.n.c.a("localFilePath", "TEXT", false, 0));
                            columns4.put("description", new r.y.n.c.a("description", "TEXT", false, 0));
                            columns4.put("lastTimeModified", new r.y.n.c.a("lastTimeModified", "INTEGER", true, 0));
                            columns4.put("mediaType", new r.y.n.c.a("mediaType", "TEXT", false, 0));
                            columns4.put("title", new r.y.n.c.a("title", "TEXT", false, 0));
                            columns4.put("uri", new r.y.n.c.a("uri", "TEXT", false, 0));
                            HashSet<r.y.n.c.b> foreignKeys4 = new HashSet<>(0);
                            HashSet<r.y.n.c.d> indices4 = new HashSet<>(0);
                            r.y.n.c expected4 = new r.y.n.c("FileItem", columns4, foreignKeys4, indices4);
                            r.y.n.c found4 = r.y.n.c.a(db, "FileItem");
                            if (!expected4.equals(found4)) {
                                throw new IllegalStateException("Migration didn't properly handle FileItem(com.amir.downloadmanager.models.FileItem).\n Expected:\n" + expected4 + "\n Found:\n" + found4);
                            } else {
                                HashMap<String, r.y.n.c.a> columns5 = new HashMap<>(18);
                                columns5.put("url", new r.y.n.c.a("url", "TEXT", true, 1));
                                columns5.put("tag", new r.y.n.c.a("tag", "TEXT", false, 0));
                                columns5.put("filePath", new r.y.n.c.a("filePath", "TEXT", false, 0));
                                columns5.put("fileName", new r.y.n.c.a("fileName", "TEXT", false, 0));
                                columns5.put("contentPath", new r.y.n.c.a("contentPath", "TEXT", false, 0));
                                columns5.put("ext", new r.y.n.c.a("ext", "TEXT", false, 0));
                                columns5.put("file", new r.y.n.c.a("file", "TEXT", false, 0));
                                columns5.put("requestId", new r.y.n.c.a("requestId", "INTEGER", true, 0));
                                columns5.put("isUploadComplete", new r.y.n.c.a("isUploadComplete", "INTEGER", true, 0));
                                columns5.put("isError", new r.y.n.c.a("isError", "INTEGER", true, 0));
                                columns5.put("isCancelled", new r.y.n.c.a("isCancelled", "INTEGER", true, 0));
                                columns5.put("errorMsg", new r.y.n.c.a("errorMsg", "TEXT", false, 0));
                                columns5.put("status", new r.y.n.c.a("status", "TEXT", false, 0));
                                // Unlike DownloadsContent, time is nullable TEXT in this table.
                                columns5.put("time", new r.y.n.c.a("time", "TEXT", false, 0));
                                columns5.put("progress", new r.y.n.c.a("progress", "INTEGER", true, 0));
                                columns5.put("totalSize", new r.y.n.c.a("totalSize", "INTEGER", true, 0));
                                columns5.put("percentage", new r.y.n.c.a("percentage", "INTEGER", true, 0));
                                columns5.put("machineName", new r.y.n.c.a("machineName", "TEXT", false, 0));
                                HashSet<r.y.n.c.b> foreignKeys5 = new HashSet<>(0);
                                HashSet<r.y.n.c.d> indices5 = new HashSet<>(0);
                                r.y.n.c expected5 = new r.y.n.c("UploadsContent", columns5, foreignKeys5, indices5);
                                r.y.n.c found5 = r.y.n.c.a(db, "UploadsContent");
                                if (!expected5.equals(found5)) {
                                    throw new IllegalStateException("Migration didn't properly handle UploadsContent(org.elvinex.models.UploadsContent).\n Expected:\n" + expected5 + "\n Found:\n" + found5);
                                } else {
                                    HashMap<String, r.y.n.c.a> columns6 = new HashMap<>(14);
                                    // name alone is the primary key of Content, so two entries
                                    // with the same name but different paths cannot both be
                                    // stored.
                                    columns6.put("name", new r.y.n.c.a("name", "TEXT", true, 1));
                                    columns6.put("creationTime", new r.y.n.c.a("creationTime", "TEXT", false, 0));
                                    columns6.put("lastAccessTime", new r.y.n.c.a("lastAccessTime", "TEXT", false, 0));
                                    columns6.put("lastWriteTime", new r.y.n.c.a("lastWriteTime", "TEXT", false, 0));
                                    columns6.put("attributes", new r.y.n.c.a("attributes", "TEXT", false, 0));
                                    columns6.put("path", new r.y.n.c.a("path", "TEXT", false, 0));
                                    columns6.put("fileType", new r.y.n.c.a("fileType", "TEXT", false, 0));
                                    columns6.put("is_hidden", new r.y.n.c.a("is_hidden", "INTEGER", true, 0));
                                    columns6.put("isFolder", new r.y.n.c.a("isFolder", "INTEGER", true, 0));
                                    columns6.put("isHeader", new r.y.n.c.a("isHeader", "INTEGER", true, 0));
                                    columns6.put("isActive", new r.y.n.c.a("isActive", "INTEGER", true, 0));
                                    columns6.put("isPlaying", new r.y.n.c.a("isPlaying", "INTEGER", true, 0));
                                    columns6.put("isFromGallery", new r.y.n.c.a("isFromGallery", "INTEGER", true, 0));
                                    columns6.put("size", new r.y.n.c.a("size", "INTEGER", true, 0));
                                    HashSet<r.y.n.c.b> foreignKeys6 = new HashSet<>(0);
                                    HashSet<r.y.n.c.d> indices6 = new HashSet<>(0);
                                    r.y.n.c expected6 = new r.y.n.c("Content", columns6, foreignKeys6, indices6);
                                    r.y.n.c found6 = r.y.n.c.a(db, "Content");
                                    if (!expected6.equals(found6)) {
                                        throw new IllegalStateException("Migration didn't properly handle Content(org.elvinex.models.Content).\n Expected:\n" + expected6 + "\n Found:\n" + found6);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, "26801bb95464fe7b25fddc86c5028f0e", "05435fafba3108fbf2c980de66999d50");
        // The context is checked before the helper is built, so a missing context fails here with
        // a clear message rather than later inside the factory.
        Context context = config.b;
        String name = config.c;
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            r.a0.a.c.b configuration = new r.a0.a.c.b(context, name, openCallback);
            // Creating the helper is left to the factory held in config.a.
            return config.a.a(configuration);
        }
    }

    @Override
    public DownloadDao getShortcutDao() {
        // Double-checked lazy init. The volatile field makes the unsynchronized first read see a
        // fully built instance, and the second check under the lock keeps two threads from each
        // creating one.
        if (this._shortcutDao != null) {
            return this._shortcutDao;
        } else {
            synchronized(this) {
                if (this._shortcutDao == null) {
                    // The implementation class is not named after the getter or its return type;
                    // check this line before assuming which class backs it.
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
                    // Same double-checked pattern. Exactly one DownloadComponent exists per
                    // database instance.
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
                // A RecentFilesDaoImpl is what stands behind ContentDao here.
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
                // A FavoritesDaoImpl is what stands behind RecentFilesMarker here.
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
                    // Same double-checked pattern, so exactly one UploadDao exists per database
                    // instance.
                    this._uploadsDao = new UploadDao(this);
                }

                return this._uploadsDao;
            }
        }
    }
}
