package app.recentfiles.dao;

import java.util.List;

import org.elvinex.models.RecentFilesModel;

/**
 * Room DAO of the RecentFilesModel table (recently opened files per machine and user).
 */
public interface ContentDao {
    List<RecentFilesModel> getAllByMachineAndUser(String machineName, String user);

    List<RecentFilesModel> getRecentByMachineAndUser(String machineName, String user, int limit);

    RecentFilesModel findByFullPathMachineAndUser(String fullPath, String machineName, String user);

    int countByMachineAndUser(String machineName, String user);

    void insertModel(RecentFilesModel model);

    void deleteModel(RecentFilesModel model);

    void deleteByFullPath(String fullPath);

    // Other names the callers use for the queries above.

    default RecentFilesModel findByPath(String fullPath, String machineName, String user) {
        return findByFullPathMachineAndUser(fullPath, machineName, user);
    }

    default void insert(RecentFilesModel model) {
        insertModel(model);
    }

    default void delete(RecentFilesModel model) {
        deleteModel(model);
    }
}
