/*
 * Declares the abstract Room database: five abstract getters hand out the DAOs, and each remaining
 * public method is an alias that forwards to one of those getters. The aliases keep no state of
 * their own, so every name for a DAO returns whatever object the matching abstract getter yields.
 * In AppDB_Impl, that is one lazily built instance per DAO.
 */
package org.elvinex.database;

import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.DownloadDao;
import app.recentfiles.dao.DownloadsDao;
import app.recentfiles.dao.RecentFilesMarker;
import app.recentfiles.dao.UploadDataSource;

import androidx.room.RoomDatabase;

public abstract class AppDB extends RoomDatabase {
    /**
     * Go by the return type, not the method name, to see what this gives: AppDB_Impl answers it
     * with a DownloadDaoImpl.
     */
    public abstract DownloadDao getShortcutDao();

    public abstract DownloadsDao getDownloadsDao();

    public abstract ContentDao getContentDao();

    public abstract RecentFilesMarker getFileItemDao();

    public abstract UploadDataSource getUploadsDao();

    // Other names the callers use for the DAOs above.

    public ContentDao getRecentDao() {
        return getContentDao();
    }

    public ContentDao getRecentFilesDao() {
        return getContentDao();
    }

    public ContentDao contentDao() {
        return getContentDao();
    }

    public RecentFilesMarker getRecentFilesMarker() {
        return getFileItemDao();
    }

    public RecentFilesMarker getFavoriteDao() {
        return getFileItemDao();
    }

    public DownloadsDao downloadsDao() {
        return getDownloadsDao();
    }

    public UploadDataSource uploadDao() {
        return getUploadsDao();
    }

    public UploadDataSource uploadDataSource() {
        return getUploadsDao();
    }

    public ContentDao recentFilesDao() {
        return getContentDao();
    }

    public RecentFilesMarker favoritesDao() {
        return getFileItemDao();
    }

    public RecentFilesMarker getFavoritesDao() {
        return getFileItemDao();
    }
}
