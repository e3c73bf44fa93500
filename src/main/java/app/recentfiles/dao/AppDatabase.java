package app.recentfiles.dao;

import android.content.Context;

import androidx.room.Room;

import org.elvinex.database.AppDB;

/**
 * Holds the one Room database of the app. The DAOs are reached through its field database:
 * getShortcutDao() (DownloadsContent rows), getDownloadsDao() (FileItem rows), getContentDao()
 * (RecentFilesModel rows), getFileItemDao() (Shortcuts rows) and getUploadsDao() (UploadsContent
 * rows).
 */
public class AppDatabase {
    public static final String DATABASE_NAME = "app_database";

    private static AppDatabase instance;

    public final AppDB database;
    /** The name some callers use for database. */
    public final AppDB uploadSource;

    private AppDatabase(Context context) {
        // Callers query from the main thread as well as from tasks, so main-thread queries are
        // allowed.
        database = Room.databaseBuilder(context.getApplicationContext(), AppDB.class, DATABASE_NAME)
                .allowMainThreadQueries()
                .build();
        uploadSource = database;
    }

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    /**
     * Same instance as getInstance.
     */
    public static AppDatabase getDatabase(Context context) {
        return getInstance(context);
    }
}
