package app.recentfiles.dao;

import java.util.List;

import org.elvinex.models.DownloadsContent;

/**
 * Room DAO of the DownloadsContent table, used by DownloadService. Rows are addressed by tag.
 */
public interface DownloadDao {
    List<DownloadsContent> getAll();

    DownloadsContent getDownloadFileContent(String tag);

    void updateDownloadPath(String filePath, String tag);

    void updateRequestId(int requestId, String tag);

    void setDownloadComplete(boolean downloadComplete, String tag);

    void setError(boolean error, String tag);

    void setCancelled(boolean cancelled, String tag);

    void deleteByTag(String tag);
}
