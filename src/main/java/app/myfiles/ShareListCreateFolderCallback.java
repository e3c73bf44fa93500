package app.myfiles;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles creation of a new folder or file, and on success inserts a local entry without reloading
 * the list.
 */
public class ShareListCreateFolderCallback extends BaseFragment.ApiCallback{

    public final ShareListFragment fragment;
    public final String folderName;
    public final boolean isFolder;

    public ShareListCreateFolderCallback(ShareListFragment fragment, String folderName, boolean isFolder)
    {
        fragment.super();
        this.fragment = fragment;
        this.folderName = folderName;
        this.isFolder = isFolder;
    }

    @Override
    public void a() {
        fragment.dismissProgress();
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        fragment.dismissProgress();
        if (error instanceof HttpException) {
            ((Throwable) error).printStackTrace();
            int errCode=((HttpException) error).code();
            // Only 403 leads to reauth, after which the create request is sent again with the same
            // name and type.
            if (errCode==403){
                new ReauthDialog((BaseActivity) fragment.U(), false, new CreateFolderRetryCallback(this, error));
            }

        }
    }

    @Override
    public void d(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // Codes 105 and 402 show the account status, and nothing is added.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402)
            AppInfo.showMessageDialog(fragment.U(), baseResponse.resp_msg);
        else {
            if (baseResponse.httpStatusCode != 200) {
                Context context = fragment.b1();
                StringUtils.showAppended(StringUtils.newBuilder("Error :"), baseResponse.errorMsg, context, 0);
                return;
            }
            Toasty.success(fragment.b1(), "New " + ((this.isFolder) ? "folder " : "file ") + "has been created.", Toast.LENGTH_LONG).show();
            // The entry is built locally with all three timestamps set to now and size 0.
            Content content = new Content();
            content.name = folderName;
            content.path = fragment.currentPath;
            content.isFolder = isFolder;
            String currentTime = DateFormatter.currentIsoTimestamp();
            content.creationTime = currentTime;
            content.lastAccessTime = currentTime;
            content.lastWriteTime = currentTime;
            content.size = 0L;
            fragment.adapter.addItem(0, content);
            fragment.showRecycler();
            fragment.hideEmptyView();
            fragment.hideErrorState();
            // Scrolls to the top so the new item at index 0 is visible. The top stack entry also
            // gets it at 0 to keep positions aligned.
            fragment.recyclerView.smoothScrollToPosition(0);
            ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).contents.add(0, content);
        }
    }
}
