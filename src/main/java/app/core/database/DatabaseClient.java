package app.core.database;

import android.content.Context;

import app.recentfiles.dao.AppDatabase;

import org.elvinex.database.AppDB;

/**
 * Hands out the app's Room database. It is the same database as AppDatabase's, so both see the
 * same rows.
 */
public class DatabaseClient {
    private static DatabaseClient instance;

    public final AppDB database;

    private DatabaseClient(Context context) {
        database = AppDatabase.getInstance(context).database;
    }

    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }
}
