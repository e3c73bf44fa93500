/*
 * Handles the reply to copying or moving content into the current folder; the fragment's isCopy
 * flag chooses which word the message uses. On success the fragment's pendingItem is put at the
 * top of both the adapter and the newest navigation-stack entry. A 403 opens a reauth dialog whose
 * listener runs the paste again.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class PasteCallback extends BaseFragment.ApiCallback {

    public final MainFragment fragment;

    public PasteCallback(MainFragment f) {
        f.super();
        fragment = f;
    }

    @Override
    public void onFinish() {
        MainFragment.runHideLoader(fragment);
        fragment.hideProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        super.onFailure(t);
        // The upload error is shown and the loaders are hidden before the 403 check, so these
        // steps run whether or not reauth follows.
        MainFragment.showUploadError(fragment);
        fragment.hideProgress();
        fragment.hideLoader();
        if (t instanceof HttpException) {
            t.printStackTrace();
            int errorCode = ((HttpException) t).code();
            if (errorCode == 403) {
                // Re-authenticate before retrying
                new ReauthDialog((BaseActivity) this.fragment.U(), false,

                        new PasteAuthListener(PasteCallback.this, t));

                return;
            }
        }
    }

    @Override
    public void onSuccess(Object responseBody) {
        BaseResponse baseResponse = (BaseResponse) responseBody;
        // Codes 105 and 402 show the server message and leave the list unchanged.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showMessage(this.fragment.U(), baseResponse.resp_msg);
        } else if (baseResponse.httpStatusCode == 200) {
            String successMsg;
            successMsg = fragment.isCopy ? "copied" : "moved";
            Toasty.success(fragment.b1(), "Content " + successMsg + " successfully.", Toast.LENGTH_SHORT).show();

            // pendingItem must already be set on the fragment, and the same object is added to
            // both the adapter and the newest stack entry.
            fragment.adapter.addItem(0, fragment.pendingItem);
            fragment.navStack.get(fragment.navStack.size() - 1).contents.add(0, fragment.pendingItem);
            if (fragment.adapter.getItemCount() > 0) {
                fragment.hideLoader();
                fragment.hideEmptyView();
                fragment.hideErrorView();
                fragment.showRecycler();
            }
        } else {
            Toasty.error(fragment.b1(),
                    baseResponse.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
