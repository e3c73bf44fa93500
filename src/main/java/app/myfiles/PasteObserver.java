/*
 * Handles the reply to a paste into the current folder. On HTTP 200 it shows a toast, inserts the
 * fragment's selectedContent at the top of the adapter and of the top pathStack entry, and then
 * reveals the list. Response codes 105 and 402 only show the server's message, and any other
 * status shows errorMsg in an error toast. An HTTP 403 failure opens a ReauthDialog with a retry
 * callback.
 */
package app.myfiles;

import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import java.util.List;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

class PasteObserver extends BaseFragment.ApiCallback {
    final FileListFragment2 fragment;

    PasteObserver(FileListFragment2 fragment) {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void onComplete() {
        FileListFragment2.hideLoaderView(this.fragment);
        this.fragment.dismissProgress();
    }

    @Override
    public void onError(Throwable th) {
        super.onError(th);
        // Every error shows the copy error and hides the progress dialog and the loader before the
        // 403 check.
        FileListFragment2.showCopyError(this.fragment);
        this.fragment.dismissProgress();
        this.fragment.hideLoader();
        if (th instanceof HttpException) {
            th.printStackTrace();
            HttpException retrofitException = (HttpException) th;
            if (retrofitException.code() == 403) {
                BaseActivity activity = (BaseActivity) this.fragment.U();
                new ReauthDialog(activity, false, new FileListPasteRetryCallback(this, th));
            }
        }
    }

    @Override
    public void onNext(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showResponseMessage(this.fragment.U(), baseResponse.resp_msg);
            return;
        }

        if (baseResponse.httpStatusCode == 200) {
            String str = "moved";
            if (this.fragment.isCut) {
                str = "copied";
            }
            Toasty.success(this.fragment.b1(), "Content " + str + " successfully.", Toast.LENGTH_SHORT).show();
            // selectedContent is inserted as it stands, so the new entry shows the fields of the
            // item that was picked for pasting.
            this.fragment.adapter.addItem(0, this.fragment.selectedContent);
            List<ListContent> list = this.fragment.pathStack;
            // list.size() - 1 is the top entry; pathStack must be non-empty here, or get throws
            // IndexOutOfBoundsException.
            list.get(list.size() - 1).contents.add(0, this.fragment.selectedContent);
            if (this.fragment.adapter.getItemCount() > 0) {
                this.fragment.hideLoader();
                this.fragment.hideEmptyView();
                this.fragment.hideErrorLayout();
                this.fragment.showRecycler();
            }

        } else {
            // Non-200 replies leave the adapter and pathStack untouched.
            Toasty.error(this.fragment.b1(), baseResponse.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }
}
