/*
 * Keeps UploadsContent rows in a Room database and serves them through UploadDataSource. The
 * constructor builds an insert-or-replace adapter, a delete-by-url adapter and three shared DELETE
 * statements: by tag, by machineName and for all rows. Each write method runs one of these inside
 * a begin, successful, end transaction. The reads query through __db and either take the single
 * count(*) value or copy every row into a new UploadsContent by column name, closing the cursor
 * and releasing the query in finally. getAll and countActive just forward to getAllUploads and
 * countUploads.
 */
package app.recentfiles.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.elvinex.models.UploadsContent;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

@SuppressWarnings("unchecked")
public final class UploadDao implements UploadDataSource {
  /**
   * Shared by every adapter, statement and transaction in this class.
   */
  public final RoomDatabase __db;

  /**
   * Writes whole UploadsContent objects, used by both insert and insertAll.
   */
  public final EntityInsertionAdapter __insertionAdapterOfUploadsContent;

  /**
   * Removes rows by url alone, whatever the other fields of the passed object hold.
   */
  public final EntityDeletionOrUpdateAdapter __deletionAdapterOfUploadsContent;

  /**
   * Each shared DELETE serves one method, which takes it with acquire and hands it back with
   * release after the transaction ends.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteByTag;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByMachineName;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public UploadDao(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadsContent = new EntityInsertionAdapter(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique or primary key. Positions 1
        // to 18 follow this column list, and bind must use the same order.
        return "INSERT OR REPLACE INTO `UploadsContent`(`url`,`tag`,`filePath`,`fileName`,`contentPath`,`ext`,`file`,`requestId`,`isUploadComplete`,`isError`,`isCancelled`,`errorMsg`,`status`,`time`,`progress`,`totalSize`,`percentage`,`machineName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement fs, Object o) {
        final UploadsContent value = (UploadsContent) o;
        if (value.url == null) {
          fs.bindNull(1);
        } else {
          fs.bindString(1, value.url);
        }
        if (value.tag == null) {
          fs.bindNull(2);
        } else {
          fs.bindString(2, value.tag);
        }
        if (value.filePath == null) {
          fs.bindNull(3);
        } else {
          fs.bindString(3, value.filePath);
        }
        if (value.fileName == null) {
          fs.bindNull(4);
        } else {
          fs.bindString(4, value.fileName);
        }
        if (value.contentPath == null) {
          fs.bindNull(5);
        } else {
          fs.bindString(5, value.contentPath);
        }
        if (value.ext == null) {
          fs.bindNull(6);
        } else {
          fs.bindString(6, value.ext);
        }
        if (value.file == null) {
          fs.bindNull(7);
        } else {
          fs.bindString(7, value.file);
        }
        // requestId, the three flags and the numeric fields are primitives, so they never bind as
        // NULL, and each flag is stored as 1 or 0.
        fs.bindLong(8, value.requestId);
        final int _tmp;
        _tmp = value.isUploadComplete ? 1 : 0;
        fs.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isError ? 1 : 0;
        fs.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isCancelled ? 1 : 0;
        fs.bindLong(11, _tmp_2);
        if (value.errorMsg == null) {
          fs.bindNull(12);
        } else {
          fs.bindString(12, value.errorMsg);
        }
        if (value.status == null) {
          fs.bindNull(13);
        } else {
          fs.bindString(13, value.status);
        }
        if (value.time == null) {
          fs.bindNull(14);
        } else {
          fs.bindString(14, value.time);
        }
        // Read back later with getInt for progress and getLong for totalSize and percentage.
        fs.bindLong(15, value.progress);
        fs.bindLong(16, value.totalSize);
        fs.bindLong(17, value.percentage);
        if (value.machineName == null) {
          fs.bindNull(18);
        } else {
          fs.bindString(18, value.machineName);
        }
      }
    };
    this.__deletionAdapterOfUploadsContent = new EntityDeletionOrUpdateAdapter(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `UploadsContent` WHERE `url` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement fs, Object o) {
        final UploadsContent value = (UploadsContent) o;
        // A null url binds NULL, which the = test never matches, so nothing is deleted.
        if (value.url == null) {
          fs.bindNull(1);
        } else {
          fs.bindString(1, value.url);
        }
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByTag = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from uploadscontent where tag=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMachineName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from uploadscontent where machineName=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "Delete from UploadsContent";
        return _query;
      }
    };
  }

  /**
   * Writes one row in its own transaction, and a stored row that clashes on a key is replaced.
   */
  public void insert(final UploadsContent content) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUploadsContent.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction; if one row fails, none is kept.
   */
  public void insertAll(final List<UploadsContent> contents) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfUploadsContent.insert(contents);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes rows whose url equals the content's url, and a url with no stored row is not an error.
   */
  public void delete(final UploadsContent content) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfUploadsContent.handle(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts every row, whatever its status or machine, and gives 0 for an empty table.
   */
  public int countUploads() {
    final String _sql = "select count(*) from UploadsContent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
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

  /**
   * Counts rows whose status equals the argument exactly. For example, with two rows of status
   * "done" and one of "failed", passing "done" returns 2.
   */
  public int countByStatus(final String complete) {
    final String _sql = "select count(*) from UploadsContent where status=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindString(1, complete);
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _result;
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

  public List<UploadsContent> getAllUploads() {
    // Returns every row across all machines, ordered by the time column with the largest value
    // first. The list is empty, not null, when the table has no rows.
    final String _sql = "SELECT * FROM uploadscontent order by time desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement, null);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentPath = _cursor.getColumnIndexOrThrow("contentPath");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfIsUploadComplete = _cursor.getColumnIndexOrThrow("isUploadComplete");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("isError");
      final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("isCancelled");
      final int _cursorIndexOfErrorMsg = _cursor.getColumnIndexOrThrow("errorMsg");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final int _cursorIndexOfMachineName = _cursor.getColumnIndexOrThrow("machineName");
      final List<UploadsContent> _result = new ArrayList<UploadsContent>(_cursor.getCount());
      // Each row becomes a new UploadsContent, and each flag column becomes true for any non-zero
      // value.
      while (_cursor.moveToNext()) {
        final UploadsContent _item;
        _item = new UploadsContent();
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.contentPath = _cursor.getString(_cursorIndexOfContentPath);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsUploadComplete);
        _item.isUploadComplete = _tmp != 0;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfIsError);
        _item.isError = _tmp_1 != 0;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfIsCancelled);
        _item.isCancelled = _tmp_2 != 0;
        _item.errorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.time = _cursor.getString(_cursorIndexOfTime);
        _item.progress = _cursor.getInt(_cursorIndexOfProgress);
        _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.percentage = _cursor.getLong(_cursorIndexOfPercentage);
        _item.machineName = _cursor.getString(_cursorIndexOfMachineName);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * A null tag binds NULL, which matches nothing, so no row is removed. The statement is handed
   * back after endTransaction even when binding or executing throws.
   */
  public void deleteByTag(final String tag) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTag.acquire();
    __db.beginTransaction();
    try {
      if (tag == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, tag);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTag.release(_stmt);
    }
  }

  /**
   * This deletes every row inside one transaction. The statement is returned in the finally
   * block.
   */
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Removes every upload row of one machine, and a null name binds NULL and removes nothing. The
   * statement goes back through release even when executing throws.
   */
  public void deleteByMachineName(final String refId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByMachineName.acquire();
    __db.beginTransaction();
    try {
      if (refId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, refId);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByMachineName.release(_stmt);
    }
  }

  // Other names the callers use for the queries above.

  public List<UploadsContent> getAll() {
    // Gives the same rows in the same order as getAllUploads.
    return getAllUploads();
  }

  /**
   * Returns countUploads unchanged, so rows of every status are counted.
   */
  public int countActive() {
    return countUploads();
  }
}
