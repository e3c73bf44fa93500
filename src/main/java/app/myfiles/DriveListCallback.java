/*
 * Handles the response to the drive list request started by FilesFragment.loadDrives. Drives fill
 * the fragment's driveAdapter, failures show the fragment's error layout, and a 403 opens a
 * re-login dialog whose DriveRetryCallback either reloads the drives or leaves for the computer
 * list.
 */
package app.myfiles;

import android.view.View;
import android.widget.Toast;

import app.handlers.BaseActivity;
import app.auth.ReauthDialog;
import app.shared.AppInfo;

import org.elvinex.models.ListDrive;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class DriveListCallback extends BaseFragment.ApiCallback {
    public final FilesFragment fragment;
    public final String url;

    public DriveListCallback(FilesFragment fragment, String url) {
        // The callback is an inner class of BaseFragment, so it must be bound to the fragment
        // instance.
        fragment.super();
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void onSuccess(Object obj) {
        ListDrive listDrive = (ListDrive) obj;
        int respCode = listDrive.resp_code;
        // For response codes 105 and 402 only the server message is shown. The adapter and error
        // layout are left as they are.
        if (respCode == 105 || respCode == 402) {
            AppInfo.showMessageDialog(fragment.U(), listDrive.resp_msg);
            return;
        }
        if (listDrive.httpStatusCode == 200) {
            // An empty drive list leaves the adapter's current contents unchanged.
            if (listDrive.drivesInfo.size() > 0) {
                fragment.driveAdapter.setDrives(listDrive.drivesInfo);
                if (listDrive.drivesInfo.size() == 1)
                {
                    listDrive.drivesInfo.get(0).volumeLabel.equalsIgnoreCase("Root");
                }
            }
        } else {
            // A non-200 status shows the error layout and a toast with the server's error text.
            FilesFragment.showError(fragment, "No Internet Connection");
            Toast.makeText(fragment.b1(), listDrive.errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onComplete() {
        // Runs after a successful response, so any error layout left by an earlier failure is
        // hidden again.
        fragment.loader.setVisibility(View.GONE);
        if (fragment.errorLayout != null) {
            fragment.errorLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onError(Throwable t) {
        super.onError(t);
        fragment.loader.setVisibility(View.GONE);
        FilesFragment.showError(fragment, "No Internet Connection");

        if(t instanceof HttpException) {
            t.printStackTrace();

            int statusCode = ((HttpException) t).code();

            switch (statusCode) {
                case 403:
                    // Only HTTP 403 gets a recovery path. The URL is kept so the retry callback
                    // can log the failure against it.
                    new ReauthDialog((BaseActivity) fragment.U(), false, new DriveRetryCallback(this, t));
                    break;
            }
        }
    }
}
