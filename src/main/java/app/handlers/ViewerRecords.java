package app.handlers;

import android.content.Context;
import android.widget.ImageView;

import com.idrive.elvinex.R;

import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.FavoritesDao;
import app.util.HelperClass;

import org.elvinex.models.Content;
import org.elvinex.models.RecentFilesModel;
import org.elvinex.models.Shortcuts;

/**
 * The favourite and recent-file rows of the viewer screens (ImageSliderActivity, OfficeActivity),
 * kept as the players keep theirs: one row per full path, machine and user.
 */
public final class ViewerRecords {

    private ViewerRecords() {
    }

    /**
     * Records content as the file opened last: an older row for it is replaced, so the new one
     * comes first in the recent list.
     */
    public static void addRecent(Context context, Content content) {
        RecentFilesModel recent = HelperClass.toRecentFile(content, context);
        ContentDao dao = AppDatabase.getInstance(context).database.getContentDao();
        RecentFilesModel stored = dao.findByFullPathMachineAndUser(recent.fullPath, recent.machineName, recent.user);
        if (stored != null) {
            dao.deleteModel(stored);
        }
        dao.insertModel(recent);
    }

    public static boolean isFavorite(Context context, Content content) {
        Shortcuts shortcut = HelperClass.toShortcuts(content, context);
        return AppDatabase.getInstance(context).database.favoritesDao()
                .findByFullPathMachineUser(shortcut.fullPath, shortcut.machineName, shortcut.user) != null;
    }

    /**
     * Adds content to the favourites, or removes it when it is one; true when it is one now.
     */
    public static boolean toggleFavorite(Context context, Content content) {
        Shortcuts shortcut = HelperClass.toShortcuts(content, context);
        FavoritesDao dao = AppDatabase.getInstance(context).database.favoritesDao();
        if (dao.findByFullPathMachineUser(shortcut.fullPath, shortcut.machineName, shortcut.user) != null) {
            dao.deleteByFullPath(shortcut.fullPath);
            return false;
        }
        dao.insert(shortcut);
        return true;
    }

    /**
     * Shows the favourite state on the toolbar button and the details sheet's button, with the
     * icons ImageSliderFragment uses.
     */
    public static void showFavorite(boolean favorite, ImageView toolbarButton, ImageView sheetButton) {
        toolbarButton.setImageResource(favorite ? R.drawable.ic_fav_new_add : R.drawable.ic_ed_addfev_icon_new);
        sheetButton.setImageResource(favorite ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_fav_blue);
    }
}
