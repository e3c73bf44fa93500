/*
 * Keeps Shortcuts rows in a Room database and reads them back by machine and user. The constructor
 * builds three reusable pieces: an insert-or-replace adapter, a delete-by-fullPath adapter and a
 * shared DELETE statement. Each write method runs one of these between beginTransaction,
 * setTransactionSuccessful and endTransaction. The read methods bind their string arguments and
 * query through __db, then copy rows into new Shortcuts objects by column name, or take the single
 * count value. Each read closes its cursor and releases its query in a finally block, and a null
 * argument binds SQL NULL, which no = test matches.
 */
package app.recentfiles.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.elvinex.models.Shortcuts;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every field is final and set once in the constructor from the single RoomDatabase passed in, and
 * all reads and writes go through that database.
 */
@SuppressWarnings("unchecked")
public final class FavoritesDaoImpl implements RecentFilesMarker {
  /**
   * Database that every adapter and statement is compiled against and on which every transaction
   * is opened.
   */
  public final RoomDatabase __db;

  /**
   * Writes a whole Shortcuts object, used both by insert for one object and by insertAll for a
   * list.
   */
  public final EntityInsertionAdapter __insertionAdapterOfShortcuts;

  /**
   * Deletes by the passed object's fullPath alone, and the object's other fields play no part in
   * the match.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfShortcuts;

  /**
   * Compiled DELETE that deleteByFullPath takes with acquire and hands back with release.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByFullPath;

  /**
   * Only builds the statement holders around __db, and no query is sent to the database here.
   */
  public FavoritesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfShortcuts = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // On a clash with an existing row on a unique or primary key, INSERT OR REPLACE overwrites
        // that row instead of failing, so re-adding a shortcut replaces the stored copy. Positions
        // 1 to 14 follow this column list, and bind must use exactly this order.
        return "INSERT OR REPLACE INTO `Shortcuts`(`name`,`creationTime`,`lastAccessTime`,`lastWriteTime`,`attributes`,`machineName`,`user`,`fileType`,`isFolder`,`size`,`path`,`fullPath`,`id`,`systemTime`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement fs, Object o) {
        // The cast means the adapter must be handed Shortcuts objects, and any other type throws
        // ClassCastException.
        final Shortcuts value = (Shortcuts) o;
        // Each nullable text field is bound as SQL NULL when it is null, because bindString does
        // not accept a null value.
        if (value.name == null) {
          fs.bindNull(1);
        } else {
          fs.bindString(1, value.name);
        }
        if (value.creationTime == null) {
          fs.bindNull(2);
        } else {
          fs.bindString(2, value.creationTime);
        }
        if (value.lastAccessTime == null) {
          fs.bindNull(3);
        } else {
          fs.bindString(3, value.lastAccessTime);
        }
        if (value.lastWriteTime == null) {
          fs.bindNull(4);
        } else {
          fs.bindString(4, value.lastWriteTime);
        }
        if (value.attributes == null) {
          fs.bindNull(5);
        } else {
          fs.bindString(5, value.attributes);
        }
        if (value.machineName == null) {
          fs.bindNull(6);
        } else {
          fs.bindString(6, value.machineName);
        }
        if (value.user == null) {
          fs.bindNull(7);
        } else {
          fs.bindString(7, value.user);
        }
        if (value.fileType == null) {
          fs.bindNull(8);
        } else {
          fs.bindString(8, value.fileType);
        }
        final int _tmp;
        // The boolean is stored as 1 or 0, and the readers below turn any non-zero value back into
        // true.
        _tmp = value.isFolder ? 1 : 0;
        fs.bindLong(9, _tmp);
        // size, id and systemTime are primitives, so they are bound directly with no null branch.
        fs.bindLong(10, value.size);
        if (value.path == null) {
          fs.bindNull(11);
        } else {
          fs.bindString(11, value.path);
        }
        if (value.fullPath == null) {
          fs.bindNull(12);
        } else {
          fs.bindString(12, value.fullPath);
        }
        fs.bindLong(13, value.id);
        fs.bindLong(14, value.systemTime);
      }
    };
    this.__deletionAdapterOfShortcuts = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        // Because the match is on fullPath alone, every row with that path is removed, whichever
        // machine or user it belongs to.
        return "DELETE FROM `Shortcuts` WHERE `fullPath` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement fs, Object o) {
        final Shortcuts value = (Shortcuts) o;
        if (value.fullPath == null) {
          // A null fullPath binds NULL, which the = test never matches, so the call removes no
          // row.
          fs.bindNull(1);
        } else {
          fs.bindString(1, value.fullPath);
        }
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByFullPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The lowercase name still reaches the Shortcuts table, because SQLite table names are not
        // case-sensitive.
        final String _query = "Delete from shortcuts where fullPath=?";
        return _query;
      }
    };
    new AtomicBoolean(false);
  }

  /**
   * The write runs between beginTransaction() and endTransaction(). setTransactionSuccessful() is
   * reached only when the adapter call returns without throwing, and the finally block ends the
   * transaction on every path.
   */
  public void insert(final Shortcuts shortcut) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfShortcuts.insert(shortcut);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle binds the object's fullPath and runs the delete inside the transaction, and a path that
   * is not stored changes nothing and raises no error.
   */
  public void delete(final Shortcuts shortcut) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfShortcuts.handle(shortcut);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Has the same effect as delete with an object carrying this fullPath, but takes the path string
   * directly.
   */
  public void deleteByFullPath(final String refId) {
    // The statement is taken before the transaction and handed back through release(_stmt) after
    // it ends, in the finally block. It is returned even when binding or executing throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFullPath.acquire();
    __db.beginTransaction();
    try {
      // A null path binds NULL, so nothing is deleted.
      if (refId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, refId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFullPath.release(_stmt);
    }
  }

  /**
   * The whole list is written inside one transaction. If writing any element throws, it is not
   * marked successful, so the entire batch is rolled back.
   */
  public void insertAll(final List<Shortcuts> results) {
    __db.beginTransaction();
    try {
      // Inside one batch, an element that clashes on a key with an earlier element replaces it.
      // For example, a list A, B, A2, where A2 shares A's key, leaves B and A2 stored.
      __insertionAdapterOfShortcuts.insert(results);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one matching row, or null when none matches. All three values must be equal exactly,
   * and a null argument matches no row. The SQL has no ORDER BY, so when several rows match, which
   * one comes first is not fixed.
   */
  public Shortcuts findByFullPathMachineUser(final String refId, final String machineName,
      final String user) {
    final String _sql = "SELECT * FROM shortcuts where (fullPath=? and machineName=? and user=?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    if (refId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, refId);
    }
    if (machineName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, machineName);
    }
    if (user == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, user);
    }
    // The null second argument runs the query with no cancellation signal.
    final Cursor _cursor = __db.query(_statement, null);
    try {
      // Column positions are looked up by name once, before any row is read, and
      // getColumnIndexOrThrow throws IllegalArgumentException if the result lacks one of these
      // columns.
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
      final int _cursorIndexOfSystemTime = _cursor.getColumnIndexOrThrow("systemTime");
      final Shortcuts _result;
      // moveToFirst returns false on an empty result, which leads to the null return, and only the
      // first row is read.
      if (_cursor.moveToFirst()) {
        _result = new Shortcuts();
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
        _result.systemTime = _cursor.getLong(_cursorIndexOfSystemTime);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the normal and the exceptional
      // path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * searchTerm is bound as the whole LIKE pattern with nothing added, so the caller supplies any %
   * or _ wildcards. For example, "%rep%" matches the name "Q3 report", while "rep" matches only a
   * name equal to rep, apart from ASCII letter case. Results are limited to one machine and user,
   * with the highest id first.
   */
  public List<Shortcuts> searchByName(final String searchTerm, final String machineName,
      final String user) {
    final String _sql = "SELECT * FROM shortcuts where ( machineName=? and user=?) and name LIKE ?  order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // Bind positions follow the order of ? in the SQL, so machineName is 1 and the search term is
    // 3, which differs from the parameter order.
    if (machineName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, machineName);
    }
    if (user == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, user);
    }
    if (searchTerm == null) {
      _statement.bindNull(3);
    } else {
      _statement.bindString(3, searchTerm);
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
      final int _cursorIndexOfSystemTime = _cursor.getColumnIndexOrThrow("systemTime");
      // getCount sizes the list up front, and an empty result gives an empty list, never null.
      final List<Shortcuts> _result = new ArrayList<Shortcuts>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Shortcuts _item;
        _item = new Shortcuts();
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
        _item.systemTime = _cursor.getLong(_cursorIndexOfSystemTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists every shortcut of one machine and user, newest systemTime first, or an empty list when
   * none match.
   */
  public List<Shortcuts> findByMachineAndUser(final String machineName, final String user) {
    final String _sql = "SELECT * FROM shortcuts where machineName=? and user=?  order by systemTime desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (machineName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, machineName);
    }
    if (user == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, user);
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
      final int _cursorIndexOfSystemTime = _cursor.getColumnIndexOrThrow("systemTime");
      final List<Shortcuts> _result = new ArrayList<Shortcuts>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Shortcuts _item;
        _item = new Shortcuts();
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
        _item.systemTime = _cursor.getLong(_cursorIndexOfSystemTime);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * count(*) always yields one row, so the result is the number of shortcuts of that machine and
   * user, 0 when there are none.
   */
  public int countByMachineAndUser(final String machineName, final String user) {
    final String _sql = "select count(*) from shortcuts where machineName=? and user=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (machineName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, machineName);
    }
    if (user == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, user);
    }
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
      // If the cursor has no row at all, the else branch gives 0.
      if (_cursor.moveToFirst()) {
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
}
