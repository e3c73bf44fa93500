/*
 * Finishes unsharing one item on SharedScreenActivity. a and c dismiss the loader, and c also
 * shows an error toast and, on HTTP 403, opens ReauthDialog, which repeats unshareContent for the
 * same item and position or restarts at ComputerListActivity. In d, code 200 removes the item from
 * the adapter, updates the count and shows the empty state when no rows remain.
 */
package app.handlers;

import android.widget.Toast;

import app.adapter.SharedContentAdapter;
import app.auth.ReauthCallback;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.SharedScreenActivity;
import org.elvinex.models.BaseAppResponse;
import org.elvinex.models.RsInfo;
import org.elvinex.models.SharedContent;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class SharedContentRemoveCallback extends BaseActivity.ApiCallback {
    public final SharedScreenActivity activity;
    /**
     * Used only to call unshareContent again on a retry; d finds the row again with indexOf.
     */
    public final int position;
    public final SharedContent sharedContent;

    public SharedContentRemoveCallback(SharedScreenActivity activity, SharedContent sharedContent, int position) {
        this.activity = activity;
        this.sharedContent = sharedContent;
        this.position = position;
    }

    @Override
    public void a() {
        activity.dismissLoader();
    }

    @Override
    public void c(Throwable error) {
        super.c(error);
        activity.dismissLoader();
        // This toast shows for every error, including the 403 case that goes on to open
        // ReauthDialog.
        Toast.makeText(activity, "Error: Please try again...", Toast.LENGTH_SHORT).show();
        if (error instanceof HttpException) {
            error.printStackTrace();
            if (((HttpException) error).code() == 403) {
                new ReauthDialog(activity, false, new ReauthCallback() {
                    @Override
                    public void onResult(boolean success, boolean reselectComputer, RsInfo rsInfo) {
                        if (reselectComputer || !success) {
                            BaseActivity.startFreshActivity(activity, ComputerListActivity.class);
                        } else {
                            SharedScreenActivity.unshareContent(activity, SharedContentRemoveCallback.this.sharedContent, SharedContentRemoveCallback.this.position);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void d(Object obj) {
        BaseAppResponse response = (BaseAppResponse) obj;
        int code = response.resp_code;
        // Success here is resp_code 200 in the body, not an HTTP status as in the delete
        // callbacks.
        if (code == 105 || code == 402) {
            AppInfo.showMessageDialog(activity, response.resp_msg);
            return;
        } else if (code == 200) {
            SharedContentAdapter adapter = activity.adapter;
            SharedContent item = sharedContent;
            // The index is read before removal so notifyItemRemoved gets the row the item held; an
            // item stored at position 3 sits at index 2 once an earlier row is removed.
            int index = adapter.sharedContents.indexOf(item);
            adapter.sharedContents.remove(item);
            adapter.notifyItemRemoved(index);
            // The label is rebuilt from the new count, e.g. "4 items".
            activity.pathView.setText(activity.adapter.getItemCount() + " items");
            if (activity.adapter.getItemCount() <= 0) {
                activity.showEmptyState(true);
                return;
            }
            return;
        } else {
            Toasty.error(activity, response.resp_msg, Toast.LENGTH_SHORT).show();
            return;
        }
    }
}
