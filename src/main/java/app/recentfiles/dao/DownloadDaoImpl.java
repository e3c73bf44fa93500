package app.recentfiles.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import org.elvinex.models.DownloadsContent;

/**
 * Room implementation of DownloadDao over the DownloadsContent table. Each update is keyed by tag:
 * it binds the new value first and the tag second, and runs in its own transaction. A null tag
 * matches no row.
 */
public final class DownloadDaoImpl implements DownloadDao {
  public final RoomDatabase database;

  public final SharedSQLiteStatement deleteStatement;

  public final SharedSQLiteStatement updateCancelledStatement;

  public final SharedSQLiteStatement updatePathStatement;

  public final SharedSQLiteStatement updateRequestIdStatement;

  public final SharedSQLiteStatement updateCompleteStatement;

  public final SharedSQLiteStatement updateErrorStatement;

  public DownloadDaoImpl(RoomDatabase database) {
    this.database = database;
    this.deleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM DownloadsContent WHERE tag=?";
      }
    };
    this.updateCancelledStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadsContent SET isCancelled=? WHERE tag=?";
      }
    };
    this.updatePathStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadsContent SET filePath=? WHERE tag=?";
      }
    };
    this.updateRequestIdStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadsContent SET requestId=? WHERE tag=?";
      }
    };
    this.updateCompleteStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadsContent SET isDownloadComplete=? WHERE tag=?";
      }
    };
    this.updateErrorStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "UPDATE DownloadsContent SET isError=? WHERE tag=?";
      }
    };
  }

  /**
   * Every stored download. An empty table gives an empty list, never null.
   */
  @Override
  public List<DownloadsContent> getAll() {
    final String _sql = "SELECT * FROM DownloadsContent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement, null);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentPath = _cursor.getColumnIndexOrThrow("contentPath");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfIsDownloadComplete = _cursor.getColumnIndexOrThrow("isDownloadComplete");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("isError");
      final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("isCancelled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final List<DownloadsContent> _result = new ArrayList<DownloadsContent>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DownloadsContent _item;
        _item = new DownloadsContent();
        _item.url = _cursor.getString(_cursorIndexOfUrl);
        _item.tag = _cursor.getString(_cursorIndexOfTag);
        _item.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _item.fileName = _cursor.getString(_cursorIndexOfFileName);
        _item.contentPath = _cursor.getString(_cursorIndexOfContentPath);
        _item.ext = _cursor.getString(_cursorIndexOfExt);
        _item.file = _cursor.getString(_cursorIndexOfFile);
        _item.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _item.isDownloadComplete = _cursor.getInt(_cursorIndexOfIsDownloadComplete) != 0;
        _item.isError = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _item.isCancelled = _cursor.getInt(_cursorIndexOfIsCancelled) != 0;
        _item.time = _cursor.getLong(_cursorIndexOfTime);
        _item.status = _cursor.getString(_cursorIndexOfStatus);
        _item.progress = _cursor.getInt(_cursorIndexOfProgress);
        _item.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _item.percentage = _cursor.getLong(_cursorIndexOfPercentage);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The first row with this tag, or null when none matches.
   */
  @Override
  public DownloadsContent getDownloadFileContent(final String tag) {
    final String _sql = "SELECT * FROM DownloadsContent WHERE tag=? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (tag == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, tag);
    }
    final Cursor _cursor = database.query(_statement, null);
    try {
      final int _cursorIndexOfUrl = _cursor.getColumnIndexOrThrow("url");
      final int _cursorIndexOfTag = _cursor.getColumnIndexOrThrow("tag");
      final int _cursorIndexOfFilePath = _cursor.getColumnIndexOrThrow("filePath");
      final int _cursorIndexOfFileName = _cursor.getColumnIndexOrThrow("fileName");
      final int _cursorIndexOfContentPath = _cursor.getColumnIndexOrThrow("contentPath");
      final int _cursorIndexOfExt = _cursor.getColumnIndexOrThrow("ext");
      final int _cursorIndexOfFile = _cursor.getColumnIndexOrThrow("file");
      final int _cursorIndexOfRequestId = _cursor.getColumnIndexOrThrow("requestId");
      final int _cursorIndexOfIsDownloadComplete = _cursor.getColumnIndexOrThrow("isDownloadComplete");
      final int _cursorIndexOfIsError = _cursor.getColumnIndexOrThrow("isError");
      final int _cursorIndexOfIsCancelled = _cursor.getColumnIndexOrThrow("isCancelled");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfProgress = _cursor.getColumnIndexOrThrow("progress");
      final int _cursorIndexOfTotalSize = _cursor.getColumnIndexOrThrow("totalSize");
      final int _cursorIndexOfPercentage = _cursor.getColumnIndexOrThrow("percentage");
      final DownloadsContent _result;
      if (_cursor.moveToFirst()) {
        _result = new DownloadsContent();
        _result.url = _cursor.getString(_cursorIndexOfUrl);
        _result.tag = _cursor.getString(_cursorIndexOfTag);
        _result.filePath = _cursor.getString(_cursorIndexOfFilePath);
        _result.fileName = _cursor.getString(_cursorIndexOfFileName);
        _result.contentPath = _cursor.getString(_cursorIndexOfContentPath);
        _result.ext = _cursor.getString(_cursorIndexOfExt);
        _result.file = _cursor.getString(_cursorIndexOfFile);
        _result.requestId = _cursor.getInt(_cursorIndexOfRequestId);
        _result.isDownloadComplete = _cursor.getInt(_cursorIndexOfIsDownloadComplete) != 0;
        _result.isError = _cursor.getInt(_cursorIndexOfIsError) != 0;
        _result.isCancelled = _cursor.getInt(_cursorIndexOfIsCancelled) != 0;
        _result.time = _cursor.getLong(_cursorIndexOfTime);
        _result.status = _cursor.getString(_cursorIndexOfStatus);
        _result.progress = _cursor.getInt(_cursorIndexOfProgress);
        _result.totalSize = _cursor.getLong(_cursorIndexOfTotalSize);
        _result.percentage = _cursor.getLong(_cursorIndexOfPercentage);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Stores filePath for the download with this tag.
   */
  @Override
  public void updateDownloadPath(final String value, final String tag) {
    final SupportSQLiteStatement _stmt = updatePathStatement.acquire();
    database.beginTransaction();
    try {
      if (value == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, value);
      }
      if (tag == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, tag);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updatePathStatement.release(_stmt);
    }
  }

  /**
   * Stores the download engine's request id for this tag.
   */
  @Override
  public void updateRequestId(final int value, final String tag) {
    final SupportSQLiteStatement _stmt = updateRequestIdStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, value);
      if (tag == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, tag);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateRequestIdStatement.release(_stmt);
    }
  }

  @Override
  public void setDownloadComplete(final boolean value, final String tag) {
    updateFlag(updateCompleteStatement, value, tag);
  }

  @Override
  public void setError(final boolean value, final String tag) {
    updateFlag(updateErrorStatement, value, tag);
  }

  @Override
  public void setCancelled(final boolean value, final String tag) {
    updateFlag(updateCancelledStatement, value, tag);
  }

  @Override
  public void deleteByTag(final String tag) {
    final SupportSQLiteStatement _stmt = deleteStatement.acquire();
    database.beginTransaction();
    try {
      if (tag == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, tag);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteStatement.release(_stmt);
    }
  }

  /** Runs one of the "set flag where tag = ?" statements: the flag is stored as 1 or 0. */
  private void updateFlag(final SharedSQLiteStatement statement, final boolean value, final String tag) {
    final SupportSQLiteStatement _stmt = statement.acquire();
    database.beginTransaction();
    try {
      _stmt.bindLong(1, value ? 1 : 0);
      if (tag == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, tag);
      }
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      statement.release(_stmt);
    }
  }
}
