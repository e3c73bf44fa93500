package app.recentfiles.dao;

import java.util.List;

import org.elvinex.models.Shortcuts;

/**
 * Room DAO of the Shortcuts table (favourites). A row is keyed by fullPath and belongs to one
 * machineName and user.
 */
public interface FavoritesDao {
    void insert(Shortcuts shortcut);

    void insertAll(List<Shortcuts> results);

    void delete(Shortcuts shortcut);

    void deleteByFullPath(String refId);

    Shortcuts findByFullPathMachineUser(String refId, String machineName, String user);

    List<Shortcuts> searchByName(String searchTerm, String machineName, String user);

    List<Shortcuts> findByMachineAndUser(String machineName, String user);

    int countByMachineAndUser(String machineName, String user);

    // Other names the callers use for the queries above.

    default Shortcuts findByPath(String refId, String machineName, String user) {
        return findByFullPathMachineUser(refId, machineName, user);
    }

    default void deleteByPath(String refId) {
        deleteByFullPath(refId);
    }

    default Shortcuts findByFullPathMachineAndUser(String refId, String machineName, String user) {
        return findByFullPathMachineUser(refId, machineName, user);
    }

    default void insertFavorite(Shortcuts shortcut) {
        insert(shortcut);
    }

    default Shortcuts find(String refId, String machineName, String user) {
        return findByFullPathMachineUser(refId, machineName, user);
    }

    default void insertShortcut(Shortcuts shortcut) {
        insert(shortcut);
    }
}
