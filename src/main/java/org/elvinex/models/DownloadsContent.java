package org.elvinex.models;

/**
 * One row of the DownloadsContent table: a remote file downloaded by DownloadService. url is the
 * primary key; tag identifies the download in the service and the DAO.
 */
public class DownloadsContent {
    public String url;
    public String tag;
    public String filePath;
    public String fileName;
    public String contentPath;
    public String ext;
    public String file;
    public int requestId;
    public boolean isDownloadComplete;
    public boolean isError;
    public boolean isCancelled;
    public long time;
    public String status;
    public int progress;
    public long totalSize;
    public long percentage;

    public DownloadsContent() {
    }

    public String getUrl() {
        return url;
    }

    public String getTag() {
        return tag;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isDownloadComplete() {
        return isDownloadComplete;
    }
}
