package app.recentfiles.dao;

/**
 * Declares no members of its own; they come from FavoritesDao.
 */
public interface RecentFilesMarker extends FavoritesDao {
}
