/*
 * Handles the reply to renaming one item in the current folder. On success it leaves selection
 * mode, shows a toast, sets the new name on the Content object and writes that object back at the
 * same position in the adapter and in the newest navigation-stack entry. A 403 opens a reauth
 * dialog whose listener repeats the rename.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.util.HelperClass;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.Content;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class RenameCallback extends BaseFragment.ApiCallback {
    /**
     * The fragment from which the callback is being called
     */
    public final MainFragment fragment;

    public final Content content;

    public final String newName;

    /**
     * The item's index in the adapter, also used as its index in the newest stack entry's
     * contents, so both lists must be in the same order.
     */
    public final int position;

    public RenameCallback(MainFragment fragment, Content content, String newName, int position

    ) {
        fragment.super();
        this.fragment = fragment;
        this.content = content;
        this.newName = newName;
        this.position = position;
    }

    @Override
    public void onFinish() {
        MainFragment.runHideLoader(fragment);
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        t.printStackTrace();
        MainFragment.runHideLoader(fragment);
        if (t instanceof HttpException) {
            t.printStackTrace();
            int errorCode = ((HttpException) t).code();
            if (errorCode == 403) {
                // Re-authenticate before retrying
                new ReauthDialog((BaseActivity) this.fragment.U(), false,

                        new RenameAuthListener(RenameCallback.this, t));

                return;
            }
        }
    }

    @Override
    public void onSuccess(Object responseBody) {
        BaseResponse baseResponse = (BaseResponse) responseBody;
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), baseResponse.resp_msg);
        } else if (baseResponse.httpStatusCode == 200) {
            fragment.setSelectionMode(false);
            // The toast is built before content.name changes, so it shows the old name followed by
            // the new one.
            Toasty.success(this.fragment.b1(), content.name + "has been renamed to " + newName, Toast.LENGTH_LONG).show();
            HelperClass.copyContent(content).name = newName;
            HelperClass.copyContent(content).name = newName;
            // The Content object itself is renamed, so every list holding that same object also
            // sees the new name.
            content.name = newName;
            fragment.adapter.updateItem(position, content);
            fragment.navStack.get(fragment.navStack.size() - 1).contents.set(position, content);
        } else {
            Toast.makeText(fragment.b1(), "Error :" + baseResponse.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
