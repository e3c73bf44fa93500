/*
 * Acts on the choice picked from a drive's action sheet in MyFilesFragment. Position 0 turns the
 * drive into a Content and opens the share screen. Position 1 turns the drive into a Shortcuts
 * record stamped with the configured machine name, user and current time, stores it through the
 * favourites DAO and shows a short success toast. Any other position does nothing.
 */
package app.myfiles;

import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.FavoritesDaoImpl;
import app.util.HelperClass;
import app.shared.DateFormatter;

import org.elvinex.models.Content;
import org.elvinex.models.DriveInfo;
import org.elvinex.models.Shortcuts;

import app.dialog.ItemClickCallback;
import app.dialog.ActionItem;

import es.dmoral.toasty.Toasty;

public class ShortcutChoiceListener implements ItemClickCallback {
    public final MyFilesFragment fragment;
    public final DriveInfo drive;
    public final String path;

    public ShortcutChoiceListener(MyFilesFragment fragment, DriveInfo drive, String path) {
        this.fragment = fragment;
        this.drive = drive;
        this.path = path;
    }

    @Override
    public void onItemClick(ActionItem sheet, int position) {
        Content content;

        switch (position) {
            case 0:
                content = HelperClass.driveToContent(drive, path);

                // A drive labelled Root, compared without case, is shared as the folder "/"
                // instead of its drive path.
                if (drive.volumeLabel.equalsIgnoreCase("Root")) {
                    content.fileType = "folder";
                    content.path = "/";
                }
                MyFilesFragment.openShareScreen(fragment, content);
                break;

            case 1:
                Shortcuts shortcuts = HelperClass.driveToShortcut(drive, path);

                shortcuts.isFolder = true;
                shortcuts.machineName = fragment.configStore.getConfig().ag_name;
                shortcuts.user = fragment.configStore.getConfig().userName;
                shortcuts.creationTime = DateFormatter.now();

                if (drive.volumeLabel.equalsIgnoreCase("Root")) {
                    shortcuts.fileType = "folder";
                    shortcuts.path = "/";
                    shortcuts.fullPath = "/";
                }
                shortcuts.fileType = "drive";
                // The DAO comes from the app-wide AppDatabase instance obtained with the
                // fragment's a1() context, and the cast requires getFileItemDao to return a
                // FavoritesDaoImpl.
                FavoritesDaoImpl dao = (FavoritesDaoImpl) AppDatabase.getInstance(fragment.a1()).database.getFileItemDao();
                dao.insert(shortcuts);

                Toasty.success(fragment.a1(), "Successfully added to your favourite list.", 0).show();
                break;
        }
    }
}
