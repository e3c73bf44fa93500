package app.myfiles;

import app.main.activities.BaseActivity;
import app.main.dialogs.ReauthCallback;
import app.main.dialogs.ReauthDialog;
import app.main.utils.AppInfo;

import org.elvinex.models.BaseResponse;

import s.k.a.a.a.c;

import v.a.a.e;

/**
 * Handles the response to a move or copy into the current folder, chosen by fragment.pasteIsCopy.
 */
public class PasteCallback extends BaseFragment.ApiCallback {

    public final MainFragment2 fragment;

    public PasteCallback(MainFragment2 fragment) {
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

        if (error1 instanceof c) {
            error1.printStackTrace();

            if (((c) error1).e == 403) {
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
                AppInfo.showMessage(fragment.U(), response.resp_msg);
                break;
            default:
                if (response.httpStatusCode == 200) {
                    // pasteIsCopy false means a move.
                    String successMsg = !fragment.pasteIsCopy ? "moved" : "copied";
                    e.f(fragment.b1(), "Content " + successMsg + " successfully.", 0).show();
                    e.c(fragment.b1(), "Error:Please try again...", 0).show();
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
                    e.c(fragment.b1(), response.errorMsg, 0).show();
                }
                break;
        }
    }
}
