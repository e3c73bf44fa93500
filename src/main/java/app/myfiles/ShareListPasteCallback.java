package app.myfiles;

import android.widget.Toast;

import app.adapter.FileRecyclerAdapter;
import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import java.util.List;

import org.elvinex.models.BaseResponse;
import org.elvinex.models.ListContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

/**
 * Handles the result of a paste, which is either a copy or a move.
 */
public class ShareListPasteCallback extends BaseFragment.ApiCallback {

    public final ShareListFragment fragment;

    public ShareListPasteCallback(ShareListFragment fragment)
    {
        fragment.super();
        this.fragment = fragment;
    }

    @Override
    public void a() {
        ShareListFragment.hideLoaderWrapper(fragment);
        fragment.dismissProgress();
    }

    @Override
    public void c(Throwable th) {
        super.c(th);
        // The copy error is shown for every failure, including one that goes on to open reauth.
        ShareListFragment.showCopyErrorWrapper(fragment);
        fragment.dismissProgress();
        fragment.hideLoader();
        if (th instanceof HttpException) {
            ((Throwable) th).printStackTrace();
            int errCode=((HttpException) th).code();
            if (errCode==403){
                new ReauthDialog((BaseActivity) fragment.U(), false, new PasteRetryCallback(this, th));
            }

        }
    }

    @Override
    public void d(Object obj) {
        BaseResponse baseResponse = (BaseResponse) obj;
        // Codes 105 and 402 show the account status, and nothing is inserted into the list.
        if (baseResponse.resp_code == 105 || baseResponse.resp_code == 402) {
            AppInfo.showMessageDialog(fragment.U(), baseResponse.resp_msg);
        } else {
            if (baseResponse.httpStatusCode != 200) {
                Toasty.error(fragment.b1(), baseResponse.errorMsg, Toast.LENGTH_SHORT).show();
                return;
            }
            String msg = "Content ";
            // isCopy picks the toast wording, so a false value reports a move.
            if (!fragment.isCopy) {
                msg = msg + "moved";
            } else {
                msg = msg + "copied";
            }
            Toasty.success(fragment.b1(), msg + " " + "successfully.", Toast.LENGTH_SHORT).show();
            FileRecyclerAdapter fileRecyclerAdapter = fragment.adapter;
            // pendingContent goes to index 0 of both the adapter and the top stack entry, so the
            // two lists stay aligned by position.
            fileRecyclerAdapter.addItem(0, fragment.pendingContent);
            List<ListContent> list = fragment.pathStack;
            list.get(list.size() - 1).contents.add(0, fragment.pendingContent);
            if (fragment.adapter.getItemCount() > 0) {
                fragment.hideLoader();
                fragment.hideEmptyView();
                fragment.hideErrorState();
                fragment.showRecycler();

            }
        }
    }
}
