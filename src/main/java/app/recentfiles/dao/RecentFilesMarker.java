package app.recentfiles.dao;

/**
 * Declares no members; only the type itself can be referred to.
 */
public interface RecentFilesMarker {
}
