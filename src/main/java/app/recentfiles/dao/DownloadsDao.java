package app.recentfiles.dao;

import com.amir.downloadmanager.models.FileItem;

import java.util.List;

/**
 * Room DAO of the FileItem table, the download manager's queue. Rows are keyed by token.
 */
public interface DownloadsDao {
    List<FileItem> getAll();

    int count();

    void insert(FileItem item);

    void delete(FileItem item);

    void deleteAll();
}
