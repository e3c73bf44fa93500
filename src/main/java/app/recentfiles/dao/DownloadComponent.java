package app.recentfiles.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.amir.downloadmanager.models.FileItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Room implementation of DownloadsDao over the FileItem table. Rows are keyed by token; inserting
 * an item whose token is already stored replaces that row.
 */
public final class DownloadComponent implements DownloadsDao {
  public final RoomDatabase database;

  public final EntityInsertionAdapter<FileItem> insertAdapter;

  public final EntityDeletionOrUpdateAdapter<FileItem> deleteAdapter;

  public final SharedSQLiteStatement deleteAllStatement;

  public DownloadComponent(RoomDatabase database) {
    this.database = database;
    this.insertAdapter = new EntityInsertionAdapter<FileItem>(database) {
      @Override
      public String createQuery() {
        // Positions 1 to 18 follow this column list, and bind must use the same order.
        return "INSERT OR REPLACE INTO `FileItem`(`reasonMessage`,`fileSize`,`speed`,`time`,`token`,`percent`,`downloadId`,`downloadedBytes`,`totalBytes`,`status`,`reason`,`localUri`,`localFilePath`,`description`,`lastTimeModified`,`mediaType`,`title`,`uri`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileItem value) {
        if (value.getReasonMessage() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReasonMessage());
        }
        stmt.bindLong(2, value.getFileSize());
        stmt.bindDouble(3, value.getSpeed());
        stmt.bindLong(4, value.getTime());
        if (value.getToken() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getToken());
        }
        stmt.bindLong(6, value.getPercent());
        stmt.bindLong(7, value.getDownloadId());
        stmt.bindLong(8, value.getDownloadedBytes());
        stmt.bindLong(9, value.getTotalBytes());
        stmt.bindLong(10, value.getStatus());
        stmt.bindLong(11, value.getReason());
        if (value.getLocalUri() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getLocalUri());
        }
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getLocalFilePath());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getDescription());
        }
        stmt.bindLong(15, value.getLastTimeModified());
        if (value.getMediaType() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getMediaType());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getTitle());
        }
        if (value.getUri() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getUri());
        }
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<FileItem>(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM `FileItem` WHERE `token` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FileItem value) {
        if (value.getToken() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getToken());
        }
      }
    };
    this.deleteAllStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        return "DELETE FROM FileItem";
      }
    };
  }

  /**
   * Every queued item. An empty table gives an empty list, never null.
   */
  @Override
  public List<FileItem> getAll() {
    final String _sql = "SELECT * FROM FileItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement, null);
    try {
      final int _cursorIndexOfReasonMessage = _cursor.getColumnIndexOrThrow("reasonMessage");
      final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
      final int _cursorIndexOfSpeed = _cursor.getColumnIndexOrThrow("speed");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfToken = _cursor.getColumnIndexOrThrow("token");
      final int _cursorIndexOfPercent = _cursor.getColumnIndexOrThrow("percent");
      final int _cursorIndexOfDownloadId = _cursor.getColumnIndexOrThrow("downloadId");
      final int _cursorIndexOfDownloadedBytes = _cursor.getColumnIndexOrThrow("downloadedBytes");
      final int _cursorIndexOfTotalBytes = _cursor.getColumnIndexOrThrow("totalBytes");
      final int _cursorIndexOfStatus = _cursor.getColumnIndexOrThrow("status");
      final int _cursorIndexOfReason = _cursor.getColumnIndexOrThrow("reason");
      final int _cursorIndexOfLocalUri = _cursor.getColumnIndexOrThrow("localUri");
      final int _cursorIndexOfLocalFilePath = _cursor.getColumnIndexOrThrow("localFilePath");
      final int _cursorIndexOfDescription = _cursor.getColumnIndexOrThrow("description");
      final int _cursorIndexOfLastTimeModified = _cursor.getColumnIndexOrThrow("lastTimeModified");
      final int _cursorIndexOfMediaType = _cursor.getColumnIndexOrThrow("mediaType");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfUri = _cursor.getColumnIndexOrThrow("uri");
      final List<FileItem> _result = new ArrayList<FileItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FileItem _item = new FileItem();
        _item.setReasonMessage(_cursor.getString(_cursorIndexOfReasonMessage));
        _item.setFileSize(_cursor.getLong(_cursorIndexOfFileSize));
        _item.setSpeed(_cursor.getFloat(_cursorIndexOfSpeed));
        _item.setTime(_cursor.getLong(_cursorIndexOfTime));
        _item.setToken(_cursor.getString(_cursorIndexOfToken));
        _item.setPercent(_cursor.getInt(_cursorIndexOfPercent));
        _item.setDownloadId(_cursor.getLong(_cursorIndexOfDownloadId));
        _item.setDownloadedBytes(_cursor.getInt(_cursorIndexOfDownloadedBytes));
        _item.setTotalBytes(_cursor.getInt(_cursorIndexOfTotalBytes));
        _item.setStatus(_cursor.getInt(_cursorIndexOfStatus));
        _item.setReason(_cursor.getInt(_cursorIndexOfReason));
        _item.setLocalUri(_cursor.getString(_cursorIndexOfLocalUri));
        _item.setLocalFilePath(_cursor.getString(_cursorIndexOfLocalFilePath));
        _item.setDescription(_cursor.getString(_cursorIndexOfDescription));
        _item.setLastTimeModified(_cursor.getLong(_cursorIndexOfLastTimeModified));
        _item.setMediaType(_cursor.getString(_cursorIndexOfMediaType));
        _item.setTitle(_cursor.getString(_cursorIndexOfTitle));
        _item.setUri(_cursor.getString(_cursorIndexOfUri));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int count() {
    final String _sql = "select count(*) from FileItem";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = database.query(_statement, null);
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

  @Override
  public void insert(final FileItem item) {
    database.beginTransaction();
    try {
      insertAdapter.insert(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(final FileItem item) {
    database.beginTransaction();
    try {
      deleteAdapter.handle(item);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * There is no WHERE clause: every queued item is removed.
   */
  @Override
  public void deleteAll() {
    final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteAllStatement.release(_stmt);
    }
  }
}
