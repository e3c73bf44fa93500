package app.myfiles;

import android.content.Context;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;
import org.elvinex.models.ListContent;

import app.util.StringUtils;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles a rename, updating the Content in place at its adapter position.
 */
public class ShareListRenameCallback extends BaseFragment.ApiCallback{

    public final ShareListFragment fragment;
    public final Content content;
    public final String newName;
    public final int position;

    public ShareListRenameCallback(ShareListFragment fragment, Content content, String newName, int position)
    {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
        this.newName = newName;
        this.position = position;
    }

    @Override
    public void a() {
        ShareListFragment.hideLoaderWrapper(fragment);
        fragment.dismissProgress();
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        ShareListFragment.hideLoaderWrapper(fragment);
        fragment.dismissProgress();
        if (error instanceof HttpException) {
            ((Throwable) error).printStackTrace();
            int errCode=((HttpException) error).code();
            if (errCode==403){
                // A 403 opens reauth, which retries with the same content, name and position.
                new ReauthDialog((BaseActivity) fragment.U(), false, new RenameRetryCallback(this, error));
            }

        }
    }

    @Override
    public void d(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // Codes 105 and 402 show the account status, and the name stays unchanged.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402)
            AppInfo.showMessageDialog(fragment.U(), baseResponse.resp_msg);
        else {
            if (baseResponse.httpStatusCode != 200) {
                Context context = fragment.b1();
                StringUtils.showAppended(StringUtils.newBuilder("Error :"), baseResponse.errorMsg, context, 0);
                return;
            }
            String name = (content.isFolder) ? "Folder " : "File ";
            Toasty.success(fragment.b1(), name + "renamed successfully.", Toast.LENGTH_LONG).show();
            // The name is changed only after a 200, and position must match in both the adapter
            // and the top stack entry.
            content.name = newName;
            fragment.adapter.updateItem(position, content);
            ((ListContent) StringUtils.lastOf(fragment.pathStack, 1)).contents.set(position, content);

        }
    }
}
