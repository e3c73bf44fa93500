package app.myfiles;

import android.content.Context;

import app.handlers.BaseActivity;
import app.adapter.FileListAdapter;
import app.recentfiles.dao.AppDatabase;
import app.recentfiles.dao.ContentDao;
import app.recentfiles.dao.FavoritesDaoImpl;
import app.recentfiles.dao.RecentFilesDaoImpl;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.util.HelperClass;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles the rename response; on success it moves favourites and recent-file entries to the new
 * name and updates the list in place at pos.
 */
public class MainFragment2RenameCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;
    public final Content content;
    public final String newName;
    public final int pos;

    public MainFragment2RenameCallback(MainFragment2 fragment, Content content, String newName, int pos) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
        this.newName = newName;
        this.pos = pos;
    }

    @Override
    public void onFailure(Throwable error1) {
        super.onFailure(error1);
        MainFragment2.resetProgress(fragment);

        if (error1 instanceof HttpException) {
            error1.printStackTrace();

            // A 403 opens the re-auth dialog, and RenameRetry repeats the rename after it.
            if (((HttpException) error1).code() == 403) {
                BaseActivity activity = (BaseActivity) fragment.U();
                ReauthCallback callback = new RenameRetry(this, error1);

                new ReauthDialog(activity, false, callback);
            }
        }
    }

    @Override
    public void onSuccess(Object o) {
        BaseResponse response = (BaseResponse) o;
        switch (response.resp_code) {
            case 105:
            case 402:
                AppInfo.showMessageDialog(fragment.U(), response.resp_msg);
                break;
            default:
                if (response.httpStatusCode == 200) {
                    fragment.setSelectionMode(false);
                    String renamedText = content.isFolder ? "Folder " : "File ";
                    Toasty.success(fragment.b1(), renamedText + "renamed successfully.", 1).show();

                    FavoritesDaoImpl dao = (FavoritesDaoImpl) AppDatabase.getInstance(fragment.a1()).database.getFileItemDao();
                    // The full path is built from content while it still has the old name, so the
                    // old entry is found and removed.
                    dao.deleteByFullPath(HelperClass.toShortcuts(content, fragment.b1()).fullPath); // remove the entry stored under the old name

                    // Works on a copy so content keeps its old name for the recent-files delete
                    // below.
                    Content renamedContent = HelperClass.copyContent(content);
                    renamedContent.name = newName;
                    FavoritesDaoImpl dao1 = (FavoritesDaoImpl) AppDatabase.getInstance(fragment.a1()).database.getFileItemDao();
                    // Re-adds the favourite under the new name, for example "a.txt" becomes
                    // "b.txt" in the same folder.
                    dao1.insert(HelperClass.toShortcuts(renamedContent, fragment.b1()));

                    //recent files
                    ContentDao dao2 = AppDatabase.getInstance(fragment.a1()).database.getContentDao();
                    RecentFilesDaoImpl dao3 = (RecentFilesDaoImpl) dao2;
                    dao3.deleteByFullPath(HelperClass.toRecentFile(content, fragment.b1()).fullPath);   // remove the entry stored under the old name

                    // Another fresh copy is needed because content must still have the old name
                    // when the recent file is deleted just above.
                    Content renamedContent2 = HelperClass.copyContent(content);
                    renamedContent2.name = newName;
                    ContentDao dao4 = AppDatabase.getInstance(fragment.a1()).database.getContentDao();
                    RecentFilesDaoImpl dao5 = (RecentFilesDaoImpl) dao4;
                    dao5.insertModel(HelperClass.toRecentFile(renamedContent2, fragment.b1()));

                    // Only now is the shared object renamed; doing it earlier would make both
                    // deletes look up the new path.
                    content.name = newName;
                    FileListAdapter adapter = fragment.contentAdapter;
                    // pos must still match the item in both the adapter and the cached listing; a
                    // list changed since the request would overwrite a different item.
                    adapter.displayedContents.set(pos, content);
                    adapter.notifyDataSetChanged();
                    // also update the cached listing of the current folder
                    ListContent topResponse = (ListContent) StringUtils.lastOf(fragment.pathStack, 1);
                    topResponse.contents.set(pos, content);
                } else {
                    Context context = fragment.b1();
                    StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, context, 0);
                }

                break;
        }
    }

    @Override
    public void onFinish() {
        MainFragment2.resetProgress(fragment);
    }
}
