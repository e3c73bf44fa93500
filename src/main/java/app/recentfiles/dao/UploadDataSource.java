package app.recentfiles.dao;

/**
 * Data source for uploads content.
 */
public interface UploadDataSource {

}
