package app.myfiles;

import app.handlers.BaseActivity;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.BaseResponse;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles the response to a move or copy into the current folder, chosen by fragment.pasteIsCopy.
 */
public class MainFragment2PasteCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;

    public MainFragment2PasteCallback(MainFragment2 fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Throwable error1) {
        super.onFailure(error1);
        // Paste state is reset on failure before any re-auth, so PasteRetry relies on retryPaste
        // working with what is left.
        MainFragment2.resetPasteState(fragment);
        fragment.dismissProgress();
        fragment.hideLoaderView();

        if (error1 instanceof HttpException) {
            error1.printStackTrace();

            if (((HttpException) error1).code() == 403) {
                BaseActivity activity = (BaseActivity) fragment.U();
                ReauthCallback callback = new PasteRetry(this, error1);

                new ReauthDialog(activity, false, callback);
            }
        }
    }

    @Override
    public void onFinish() {
        MainFragment2.resetProgress(fragment);
        fragment.dismissProgress();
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
                    // pasteIsCopy false means a move.
                    String successMsg = !fragment.pasteIsCopy ? "moved" : "copied";
                    Toasty.success(fragment.b1(), "Content " + successMsg + " successfully.", 0).show();
                    // The pasted item goes at the top of both the adapter and the last cached
                    // listing so the two stay in the same order.
                    fragment.contentAdapter.addItem(0, fragment.pasteContent);
                    // also add it to the cached listing of the current folder
                    fragment.pathStack.get(fragment.pathStack.size()-1).contents.add(0, fragment.pasteContent);

                    // The views only change when the list has items, which is always true after
                    // the insert above.
                    if (fragment.contentAdapter.getItemCount() > 0) {
                        fragment.hideLoaderView();
                        fragment.hideEmptyView();
                        fragment.hideErrorView();
                        fragment.showRecyclerView();
                    }

                } else {
                    Toasty.error(fragment.b1(), response.errorMsg, 0).show();
                }
                break;
        }
    }
}
