package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.util.HelperClass;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import app.util.StringUtils;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import es.dmoral.toasty.Toasty;

/**
 * Result handler for renaming one item at a known adapter position.
 */
public class PropertiesSheetRenameCallback extends BaseFragment.ApiCallback {
    public final Content content;
    public final PropertiesSheetFragment fragment;
    public final String newName;
    public final int position;

    public PropertiesSheetRenameCallback(PropertiesSheetFragment propertiesSheetFragment, Content content, String newName, int position) {
        propertiesSheetFragment.super();
        this.fragment = propertiesSheetFragment;
        this.content = content;
        this.newName = newName;
        this.position = position;
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        // The content is refreshed on every failure. Only a 403 from the API then starts re-auth.
        PropertiesSheetFragment.refreshContent(fragment);
        if (error instanceof HttpException) {
            if (((HttpException) error).code() == 403) {
                new ReauthDialog((BaseActivity) fragment.U(), false, new RenamePermissionCallback(PropertiesSheetRenameCallback.this, error));
            }
        }
    }

    @Override
    public void d(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // For codes 105 and 402 this returns early, so the dialog and progress stay as they are.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), baseResponse.resp_msg);
            return;
        }
        // Every other outcome closes the dialog and progress before the HTTP status is checked.
        fragment.dismissDialog();
        fragment.hideProgress();
        if (baseResponse.httpStatusCode == 200) {
            HelperClass.hideKeyboard(fragment.a1());
            fragment.setBusy(false);
            Toasty.success(fragment.b1(), new StringBuilder().append(content.isFolder ? "Folder " : "File ").append("renamed successfully.").toString(), 1).show();
            Content content = this.content;
            // The same Content object is changed in place. Position must match in both the adapter
            // and the top stack list, or set() will replace the wrong entry.
            content.name = newName;
            fragment.adapter.updateItem(position, content);
            ((ListContent) StringUtils.lastOf(fragment.contentStack, 1)).contents.set(position, content);
            return;
        }
        // A status other than 200 shows the server error message after "Error :".
        StringUtils.showAppended(StringUtils.newBuilder("Error :"), baseResponse.errorMsg, fragment.b1(), 0);
    }

    @Override
    public void a() {
        PropertiesSheetFragment.refreshContent(fragment);
        // On completion the content is refreshed and the dialog is closed.
        fragment.dismissDialog();
    }
}
