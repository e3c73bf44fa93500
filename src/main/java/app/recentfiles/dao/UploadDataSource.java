/*
 * Declares the upload-record operations that UploadDao implements: counts, a full listing, inserts
 * and deletions.
 */
package app.recentfiles.dao;

import java.util.List;

import org.elvinex.models.UploadsContent;

/**
 * Data source for uploads content.
 */
public interface UploadDataSource {
    int countUploads();

    int countByStatus(String status);

    List<UploadsContent> getAllUploads();

    void insert(UploadsContent content);

    void insertAll(List<UploadsContent> contents);

    void delete(UploadsContent content);

    void deleteByTag(String tag);

    void deleteByMachineName(String machineName);

    void deleteAll();
}
