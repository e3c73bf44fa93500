package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.shared.AppInfo;
import app.shared.DateFormatter;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

/**
 * Result handler for creating a folder or file. On success the new entry is added to the list
 * without reloading it.
 */
public class PropertiesSheetCreateFolderCallback extends BaseFragment.ApiCallback {
    public final PropertiesSheetFragment fragment;
    public final boolean isFolder;
    public final String name;

    public PropertiesSheetCreateFolderCallback(PropertiesSheetFragment propertiesSheetFragment, String name, boolean isFolder) {
        propertiesSheetFragment.super();
        this.fragment = propertiesSheetFragment;
        this.name = name;
        this.isFolder = isFolder;
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        // The content is refreshed on every failure, before checking whether re-auth is needed.
        PropertiesSheetFragment.refreshContent(fragment);
        if (error instanceof HttpException) {
            // Only a 403 from the API opens the re-auth dialog. Other errors stop after the
            // refresh.
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new CreateFolderPermissionCallback(PropertiesSheetCreateFolderCallback.this, error));
            }
        }
    }

    @Override
    public void d(Object o) {
        BaseResponse response = (BaseResponse) o;
        // Response codes 105 and 402 show the server message and leave the list unchanged.
        if (response.resp_code == 105 || response.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), response.resp_msg);
        } else if (response.httpStatusCode == 200) {
            Toasty.success(fragment.b1(), new StringBuilder().append(isFolder ? "New folder " : "New file ").append("has been created.").toString(), 1).show();
            // The new entry is built on the client with size 0 and all three timestamps set to the
            // same current time.
            Content content = new Content();
            content.isFolder = isFolder;
            content.name = name;
            content.path = fragment.currentPath;
            String str = DateFormatter.currentIsoTimestamp();
            content.lastAccessTime = str;
            content.lastWriteTime = str;
            content.creationTime = str;
            content.size = 0l;
            // The entry goes in at index 0 of the adapter. The line after this step also puts it
            // at index 0 of the top stack list, which keeps the two in the same order.
            fragment.adapter.addItem(0, content);
            fragment.showList();
            fragment.hideLoader();
            fragment.updateHeader();
            ((ListContent) StringUtils.lastOf(fragment.contentStack, 1)).contents.add(0, content);
        } else {
            // Any other HTTP status shows the server error message after "Error :".
            StringUtils.showAppended(StringUtils.newBuilder("Error :"), response.errorMsg, fragment.b1(), 0);
        }
    }

    @Override
    public void a() {
        PropertiesSheetFragment.refreshContent(fragment);
    }
}
