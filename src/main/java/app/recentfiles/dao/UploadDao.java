package app.recentfiles.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.elvinex.models.UploadsContent;

import r.a0.a.f.f;
import r.y.b;
import r.y.c;
import r.y.h;
import r.y.j;
import r.y.l;

@SuppressWarnings("unchecked")
public final class UploadDao implements UploadDataSource {
  public final h __db;

  public final c __insertionAdapterOfUploadsContent;

  public final b __deletionAdapterOfUploadsContent;

  public final l __preparedStmtOfDeleteByTag;

  public final l __preparedStmtOfDeleteByMachineName;

  public final l __preparedStmtOfDeleteAll;

  public UploadDao(h __db) {
    this.__db = __db;
    this.__insertionAdapterOfUploadsContent = new c(__db) {
      @Override
      public String b() {
        // INSERT OR REPLACE overwrites a row that clashes on a unique or primary key. Positions 1
        // to 18 follow this column list, and d must bind in the same order.
        return "INSERT OR REPLACE INTO `UploadsContent`(`url`,`tag`,`filePath`,`fileName`,`contentPath`,`ext`,`file`,`requestId`,`isUploadComplete`,`isError`,`isCancelled`,`errorMsg`,`status`,`time`,`progress`,`totalSize`,`percentage`,`machineName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void d(f fs, Object o) {
        final UploadsContent value = (UploadsContent) o;
        if (value.url == null) {
          fs.e.bindNull(1);
        } else {
          fs.e.bindString(1, value.url);
        }
        if (value.tag == null) {
          fs.e.bindNull(2);
        } else {
          fs.e.bindString(2, value.tag);
        }
        if (value.filePath == null) {
          fs.e.bindNull(3);
        } else {
          fs.e.bindString(3, value.filePath);
        }
        if (value.fileName == null) {
          fs.e.bindNull(4);
        } else {
          fs.e.bindString(4, value.fileName);
        }
        if (value.contentPath == null) {
          fs.e.bindNull(5);
        } else {
          fs.e.bindString(5, value.contentPath);
        }
        if (value.ext == null) {
          fs.e.bindNull(6);
        } else {
          fs.e.bindString(6, value.ext);
        }
        if (value.file == null) {
          fs.e.bindNull(7);
        } else {
          fs.e.bindString(7, value.file);
        }
        fs.e.bindLong(8, value.requestId);
        // isUploadComplete, isError and isCancelled are stored as 1 or 0. getAllUploads reads any
        // nonzero value back as true.
        final int _tmp;
        _tmp = value.isUploadComplete ? 1 : 0;
        fs.e.bindLong(9, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isError ? 1 : 0;
        fs.e.bindLong(10, _tmp_1);
        final int _tmp_2;
        _tmp_2 = value.isCancelled ? 1 : 0;
        fs.e.bindLong(11, _tmp_2);
        if (value.errorMsg == null) {
          fs.e.bindNull(12);
        } else {
          fs.e.bindString(12, value.errorMsg);
        }
        if (value.status == null) {
          fs.e.bindNull(13);
        } else {
          fs.e.bindString(13, value.status);
        }
        if (value.time == null) {
          fs.e.bindNull(14);
        } else {
          fs.e.bindString(14, value.time);
        }
        fs.e.bindLong(15, value.progress);
        fs.e.bindLong(16, value.totalSize);
        fs.e.bindLong(17, value.percentage);
        if (value.machineName == null) {
          fs.e.bindNull(18);
        } else {
          fs.e.bindString(18, value.machineName);
        }
      }
    };
    this.__deletionAdapterOfUploadsContent = new b(__db) {
      @Override
      public String b() {
        // The delete is keyed on url alone, so every row with that url goes. A null url binds
        // NULL, which matches no row.
        return "DELETE FROM `UploadsContent` WHERE `url` = ?";
      }

      @Override
      public void d(f fs, Object o) {
        final UploadsContent value = (UploadsContent) o;
        if (value.url == null) {
          fs.e.bindNull(1);
        } else {
          fs.e.bindString(1, value.url);
        }
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteByTag = new l(__db) {
      @Override
      public String b() {
        final String _query = "Delete from uploadscontent where tag=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByMachineName = new l(__db) {
      @Override
      public String b() {
        final String _query = "Delete from uploadscontent where machineName=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new l(__db) {
      @Override
      public String b() {
        // There is no WHERE clause, so this removes every row in the table.
        final String _query = "Delete from UploadsContent";
        return _query;
      }
    };
  }

  /**
   * count(*) without GROUP BY always yields exactly one row. The result is therefore the row
   * count, and 0 for an empty table.
   */
  public int countUploads() {
    final String _sql = "select count(*) from UploadsContent";
    final j _statement = j.h(_sql, 0);
    final Cursor _cursor = __db.k(_statement, null);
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
      _statement.o();
    }
  }

  public int countByStatus(final String complete) {
    final String _sql = "select count(*) from UploadsContent where status=?";
    final j _statement = j.h(_sql, 1);
    _statement.l(1, complete);
    final Cursor _cursor = __db.k(_statement, null);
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
      _statement.o();
    }
  }

  public List<UploadsContent> getAllUploads() {
    // time is bound as a string, so ORDER BY compares text. In descending order "9" comes before
    // "10". Rows appear newest first only if the stored text sorts the same way as the times, as a
    // fixed-width format does.
    final String _sql = "SELECT * FROM uploadscontent order by time desc";
    final j _statement = j.h(_sql, 0);
    final Cursor _cursor = __db.k(_statement, null);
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
      // Capacity comes from getCount. An empty table gives an empty list, never null.
      final List<UploadsContent> _result = new ArrayList<UploadsContent>(_cursor.getCount());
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
      _statement.o();
    }
  }

  /**
   * A null tag binds NULL, which matches nothing, so no row is removed. The statement is handed
   * back after g even when binding or executing throws.
   */
  public void deleteByTag(final String tag) {
    final f _stmt = __preparedStmtOfDeleteByTag.a();
    __db.c();
    try {
      if (tag == null) {
        _stmt.e.bindNull(1);
      } else {
        _stmt.e.bindString(1, tag);
      }
      _stmt.g();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfDeleteByTag.c(_stmt);
    }
  }

  /**
   * This deletes every row inside the same c/l/g bracket. The statement is returned in the finally
   * block.
   */
  public void deleteAll() {
    final f _stmt = __preparedStmtOfDeleteAll.a();
    __db.c();
    try {
      _stmt.g();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfDeleteAll.c(_stmt);
    }
  }

  /**
   * refId is compared with machineName, not with any id column. A null value deletes nothing.
   */
  public void deleteByMachineName(final String refId) {
    final f _stmt = __preparedStmtOfDeleteByMachineName.a();
    __db.c();
    try {
      if (refId == null) {
        _stmt.e.bindNull(1);
      } else {
        _stmt.e.bindString(1, refId);
      }
      _stmt.g();
      __db.l();
    } finally {
      __db.g();
      __preparedStmtOfDeleteByMachineName.c(_stmt);
    }
  }
}
