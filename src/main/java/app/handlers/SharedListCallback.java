/*
 * Observes a request started from SharedScreenActivity and, on code 200, clears the shared list:
 * the adapter gets an empty list, the success message is toasted, the empty state is shown and the
 * path label shows the adapter's item count. Codes 105 and 402 show the message dialog, and other
 * codes change nothing.
 */
package app.handlers;

import android.widget.Toast;

import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import java.util.ArrayList;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.models.RsInfo;
import org.elvinex.models.SharedContentListResponse;

import es.dmoral.toasty.Toasty;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class SharedListCallback extends BaseActivity.RequestObserver {
    private final SharedScreenActivity activity;

    public SharedListCallback(SharedScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(Throwable e) {
        super.c(e);
        // The loader is dismissed here and in a, because RxJava ends a stream with either onError
        // or onComplete, not both.
        activity.dismissLoader();
        if (e instanceof HttpException) {
            e.printStackTrace();
            if (((HttpException) e).code() == 403) {
                // Session Expired
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean dismissed, RsInfo rsInfo) {
                        // Failure or dismissal restarts at ComputerListActivity; success calls
                        // requestAgStatus instead of repeating this request.
                        if (dismissed || !success) {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        } else {
                            SharedScreenActivity.requestAgStatus(activity);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object o) {
        SharedContentListResponse sharedContentListResponse = (SharedContentListResponse) o;
        if (sharedContentListResponse.resp_code == 105 || sharedContentListResponse.resp_code == 402) {
            AppInfo.showMessageDialog(activity, sharedContentListResponse.resp_msg);
        } else if (sharedContentListResponse.resp_code == 200) {
            activity.adapter.setItems(new ArrayList<>());
            Toast toast = Toasty.success(activity, sharedContentListResponse.resp_msg, Toast.LENGTH_SHORT);
            toast.show();
            activity.showEmptyState(true);
            // The label is built from the count right after setItems, so it reflects the emptied
            // adapter.
            activity.pathView.setText(activity.adapter.getItemCount() + " items");
        }
    }

    @Override
    public void a() {
        activity.dismissLoader();
    }
}
