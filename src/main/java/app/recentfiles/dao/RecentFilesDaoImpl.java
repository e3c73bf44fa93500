/*
 * Maps RecentFilesModel rows to and from an SQLite table through a Room RoomDatabase. The
 * constructor builds three reusable write statements: an insert adapter, a delete-by-id adapter
 * and a delete-by-fullPath statement. The write methods run these inside a transaction on the
 * shared __db. Each read method acquires a pooled RoomSQLiteQuery, binds its arguments by
 * position, copies every column of the matching rows into new model objects, then closes the
 * cursor and releases the query in a finally block. Every read filters on both machineName and
 * user, while deleteByFullPath matches on fullPath alone.
 */
package app.recentfiles.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.elvinex.models.RecentFilesModel;

/**
 * Implements ContentDao by binding query parameters by hand in positional order. Each call blocks
 * the calling thread until the database work is done.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class RecentFilesDaoImpl implements ContentDao {
    // The database shared by every statement below. Queries run through it, and the write methods
    // begin and end their transactions on it.
    public final RoomDatabase __db;

    // Compiled against __db and reused by insertModel. Its bind method writes the model's fields
    // in the same order as the column list in createQuery.
    public final EntityInsertionAdapter<RecentFilesModel> insertAdapter;

    // Used by deleteModel. It matches rows on id alone, so the other fields of the passed model
    // play no part in which row is removed.
    public final EntityDeletionOrUpdateAdapter<RecentFilesModel> deleteAdapter;

    // A reusable one-parameter delete used by deleteByFullPath. Every acquire must be paired with
    // a release so the compiled statement can be handed out again.
    public final SharedSQLiteStatement deleteByFullPathStatement;

    public RecentFilesDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.insertAdapter = new EntityInsertionAdapter<RecentFilesModel>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL, so a model whose id was never set is
                // not written with the key 0. OR ABORT makes a constraint violation fail the
                // statement with an exception rather than replacing or skipping the row.
                return "INSERT OR ABORT INTO `RecentFilesModel`(`name`,`creationTime`,`lastAccessTime`,`lastWriteTime`,`attributes`,`machineName`,`user`,`fileType`,`isFolder`,`size`,`path`,`fullPath`,`id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0))";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentFilesModel value) {
                // A null String field takes the bindNull branch and is stored as SQL NULL.
                // Positions 1 to 12 follow the column order in createQuery, so adding a column
                // means shifting the later indexes.
                if (value.name == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.name);
                }
                if (value.creationTime == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.creationTime);
                }
                if (value.lastAccessTime == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.lastAccessTime);
                }
                if (value.lastWriteTime == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.lastWriteTime);
                }
                if (value.attributes == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.attributes);
                }
                if (value.machineName == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.machineName);
                }
                if (value.user == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.user);
                }
                if (value.fileType == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.fileType);
                }
                final int _tmp;
                // The boolean is stored as 1 or 0. The readers turn any non-zero value back into
                // true.
                _tmp = value.isFolder ? 1 : 0;
                stmt.bindLong(9, _tmp);
                stmt.bindLong(10, value.size);
                if (value.path == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.path);
                }
                if (value.fullPath == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.fullPath);
                }
                // The id is bound as a plain number. It is the nullif in the query, not this line,
                // that maps 0 to NULL.
                stmt.bindLong(13, value.id);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<RecentFilesModel>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `RecentFilesModel` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RecentFilesModel value) {
                // Only the id is bound. A model whose id matches no row deletes nothing and raises
                // no error.
                stmt.bindLong(1, value.id);
            }
        };
        new AtomicBoolean(false);
        this.deleteByFullPathStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unlike the queries, this delete has no machineName or user condition. It
                // therefore removes rows with this path for every machine and every user.
                final String _query = "Delete from recentfilesmodel where fullPath=?";
                return _query;
            }
        };
        new AtomicBoolean(false);
    }

    // Returns every row for the given machine and user, with the highest id first.
    @Override
    public List<RecentFilesModel> getAllByMachineAndUser(String machineName,
            String user) {
        // Both filters use =, so passing null for either argument binds NULL. In SQL, NULL never
        // equals anything, so the result is then an empty list.
        final String _sql = "SELECT * FROM recentfilesmodel where machineName=? and user=?  order by id desc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (machineName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, machineName);
        }
        _argIndex = 2;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        // The null second argument means no cancellation signal, so the query cannot be cancelled
        // once it has started.
        final Cursor _cursor = __db.query(_statement, null);
        try {
            // Column positions are looked up by name once, before the loop. A missing column
            // throws IllegalArgumentException instead of silently reading the wrong field.
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("lastWriteTime");
            final int _cursorIndexOfAttributes = _cursor.getColumnIndexOrThrow("attributes");
            final int _cursorIndexOfMachineName = _cursor.getColumnIndexOrThrow("machineName");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            final int _cursorIndexOfIsFolder = _cursor.getColumnIndexOrThrow("isFolder");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFullPath = _cursor.getColumnIndexOrThrow("fullPath");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // The list is presized to the row count. When no rows match, the method returns an
            // empty list, never null.
            final List<RecentFilesModel> _result = new ArrayList<RecentFilesModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentFilesModel _item;
                _item = new RecentFilesModel();
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.creationTime = _cursor.getString(_cursorIndexOfCreationTime);
                _item.lastAccessTime = _cursor.getString(_cursorIndexOfLastAccessTime);
                _item.lastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
                _item.attributes = _cursor.getString(_cursorIndexOfAttributes);
                _item.machineName = _cursor.getString(_cursorIndexOfMachineName);
                _item.user = _cursor.getString(_cursorIndexOfUser);
                _item.fileType = _cursor.getString(_cursorIndexOfFileType);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                // Any non-zero stored value reads as true. For example, 1 gives true and 0 gives
                // false.
                _item.isFolder = _tmp != 0;
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            // This runs on both a normal return and an exception. It closes the cursor and returns
            // the query object to RoomSQLiteQuery's pool, so _statement must not be used after
            // this point.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<RecentFilesModel> getRecentByMachineAndUser(String machineName,
            String user, int limit) {
        // Uses the same filter and order as getAllByMachineAndUser, but keeps only the first limit
        // rows. For example, limit 5 over 12 matches returns the 5 highest ids. SQLite treats a
        // negative limit as no limit and a limit of 0 as no rows.
        final String _sql = "SELECT * FROM recentfilesmodel where machineName=? and user=?  order by id desc limit ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (machineName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, machineName);
        }
        _argIndex = 2;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        _argIndex = 3;
        // The int limit is widened to long for binding.
        _statement.bindLong(_argIndex, limit);
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("lastWriteTime");
            final int _cursorIndexOfAttributes = _cursor.getColumnIndexOrThrow("attributes");
            final int _cursorIndexOfMachineName = _cursor.getColumnIndexOrThrow("machineName");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            final int _cursorIndexOfIsFolder = _cursor.getColumnIndexOrThrow("isFolder");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFullPath = _cursor.getColumnIndexOrThrow("fullPath");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final List<RecentFilesModel> _result = new ArrayList<RecentFilesModel>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final RecentFilesModel _item;
                _item = new RecentFilesModel();
                _item.name = _cursor.getString(_cursorIndexOfName);
                _item.creationTime = _cursor.getString(_cursorIndexOfCreationTime);
                _item.lastAccessTime = _cursor.getString(_cursorIndexOfLastAccessTime);
                _item.lastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
                _item.attributes = _cursor.getString(_cursorIndexOfAttributes);
                _item.machineName = _cursor.getString(_cursorIndexOfMachineName);
                _item.user = _cursor.getString(_cursorIndexOfUser);
                _item.fileType = _cursor.getString(_cursorIndexOfFileType);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _item.isFolder = _tmp != 0;
                _item.size = _cursor.getLong(_cursorIndexOfSize);
                _item.path = _cursor.getString(_cursorIndexOfPath);
                _item.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                _item.id = _cursor.getLong(_cursorIndexOfId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public RecentFilesModel findByFullPathMachineAndUser(String fullPath,
            String machineName, String user) {
        // Several rows may match the same path, machine and user. Only the first row the cursor
        // yields is used, and no ORDER BY decides which row that is.
        final String _sql = "SELECT * FROM recentfilesmodel where (fullPath=? and machineName=? and user=?)";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (fullPath == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, fullPath);
        }
        _argIndex = 2;
        if (machineName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, machineName);
        }
        _argIndex = 3;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            final int _cursorIndexOfCreationTime = _cursor.getColumnIndexOrThrow("creationTime");
            final int _cursorIndexOfLastAccessTime = _cursor.getColumnIndexOrThrow("lastAccessTime");
            final int _cursorIndexOfLastWriteTime = _cursor.getColumnIndexOrThrow("lastWriteTime");
            final int _cursorIndexOfAttributes = _cursor.getColumnIndexOrThrow("attributes");
            final int _cursorIndexOfMachineName = _cursor.getColumnIndexOrThrow("machineName");
            final int _cursorIndexOfUser = _cursor.getColumnIndexOrThrow("user");
            final int _cursorIndexOfFileType = _cursor.getColumnIndexOrThrow("fileType");
            final int _cursorIndexOfIsFolder = _cursor.getColumnIndexOrThrow("isFolder");
            final int _cursorIndexOfSize = _cursor.getColumnIndexOrThrow("size");
            final int _cursorIndexOfPath = _cursor.getColumnIndexOrThrow("path");
            final int _cursorIndexOfFullPath = _cursor.getColumnIndexOrThrow("fullPath");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final RecentFilesModel _result;
            // When no row matches, _result is set to null, so callers must handle a null return.
            if(_cursor.moveToFirst()) {
                _result = new RecentFilesModel();
                _result.name = _cursor.getString(_cursorIndexOfName);
                _result.creationTime = _cursor.getString(_cursorIndexOfCreationTime);
                _result.lastAccessTime = _cursor.getString(_cursorIndexOfLastAccessTime);
                _result.lastWriteTime = _cursor.getString(_cursorIndexOfLastWriteTime);
                _result.attributes = _cursor.getString(_cursorIndexOfAttributes);
                _result.machineName = _cursor.getString(_cursorIndexOfMachineName);
                _result.user = _cursor.getString(_cursorIndexOfUser);
                _result.fileType = _cursor.getString(_cursorIndexOfFileType);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsFolder);
                _result.isFolder = _tmp != 0;
                _result.size = _cursor.getLong(_cursorIndexOfSize);
                _result.path = _cursor.getString(_cursorIndexOfPath);
                _result.fullPath = _cursor.getString(_cursorIndexOfFullPath);
                _result.id = _cursor.getLong(_cursorIndexOfId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Counts the rows for a machine and user. As in the other reads, a null argument matches
    // nothing and gives 0.
    @Override
    public int countByMachineAndUser(String machineName, String user) {
        // count(*) without GROUP BY always yields exactly one row. The 0 fallback below only
        // covers an unexpectedly empty cursor.
        final String _sql = "select count(*) from recentfilesmodel where machineName=? and user=?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (machineName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, machineName);
        }
        _argIndex = 2;
        if (user == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, user);
        }
        final Cursor _cursor = __db.query(_statement, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Index 0 is the only column the query returns, which is the count.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertModel(RecentFilesModel model) {
        // setTransactionSuccessful is reached only if insert returns normally. An aborted insert
        // is therefore rolled back by endTransaction, and its exception reaches the caller.
        __db.beginTransaction();
        try {
            insertAdapter.insert(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteModel(RecentFilesModel model) {
        __db.beginTransaction();
        try {
            // handle binds the model's id and runs the delete. The row count it yields is
            // discarded here.
            deleteAdapter.handle(model);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByFullPath(String fullPath) {
        // The statement is acquired before the transaction begins and released in the finally
        // block after endTransaction. This way it goes back for reuse even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByFullPathStatement.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (fullPath == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, fullPath);
            }
            // The number of deleted rows is not returned, and deleting a path that has no rows is
            // not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            deleteByFullPathStatement.release(_stmt);
        }
    }
}
