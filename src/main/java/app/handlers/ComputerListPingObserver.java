/*
 * Handles the result of pinging one candidate RsInfo and, however the ping ends, records which
 * RsInfo the session should use before opening the dashboard. A successful response makes the
 * pinged RsInfo primary and keeps the activity's own rsInfo as relay. A failure falls back to the
 * activity's rsInfo with no relay. The handler works directly on the activity's sessionStore,
 * selectedMachine and loader.
 */
package app.handlers;

import android.content.Intent;
import android.util.Log;

import okhttp3.ResponseBody;

import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class ComputerListPingObserver extends BaseActivity.ApiCallback<ResponseBody> {

    private static final String CLASS_NAME = "ComputerListActivity";

    /**
     * The activity whose session state and navigation this callback drives.
     */
    private final ComputerListActivity activity;
    /**
     * The pinged address; it is installed only when the ping succeeds.
     */
    private final RsInfo rsInfo;

    public ComputerListPingObserver(ComputerListActivity activity, RsInfo rsInfo) {
        this.activity = activity;
        this.rsInfo = rsInfo;
    }

    /**
     * No work here; every state change happens in onNext or onError.
     */
    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        Log.d(CLASS_NAME, "onError: ping" + rsInfo.rs_url);
        // Any failure, HTTP or not, leads here. Without the activity's own rsInfo, the loader is
        // only closed and the user stays on the list.
        if (activity.rsInfo != null) {
            ComputerListActivity.checkRsToken(activity, activity.rsInfo);
            activity.sessionStore.setRsInfo(activity.rsInfo);
            // Clearing the relay leaves the fallback as the only address.
            activity.sessionStore.setRsInfoRelay(null);
            Log.d(CLASS_NAME, "set public RS");
            activity.dismissLoader();
            // Must follow setRsInfo so the entry saved under the selected machine is the value
            // just set.
            activity.sessionStore.saveRsInfo(activity.selectedMachine.ag_name,
                    activity.sessionStore.getRsInfo());
            activity.startActivity(new Intent(activity, DashboardActivity.class));
            ComputerListActivity.requestAccess(activity);
        } else {
            Log.d(CLASS_NAME, "onError: null public RS");
            activity.dismissLoader();
        }
        // This check runs after the fallback and navigation, so the trust-device dialog can appear
        // even after the dashboard was started.
        if (e instanceof HttpException httpException) {
            if (httpException.code() == 420) {
                AppInfo.showTrustDeviceDialog(activity);
            }
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        RsInfo preferenceRsInfo = activity.sessionStore.getRsInfo();
        // Both branches make the same changes, with the pinged RsInfo primary and the activity's
        // rsInfo as relay, and differ only in their log lines.
        if (rsInfo.rs_url.equals(preferenceRsInfo.rs_url)) {
            ComputerListActivity.checkRsToken(activity, rsInfo);
            activity.sessionStore.setRsInfo(rsInfo);
            activity.sessionStore.setRsInfoRelay(activity.rsInfo);
            Log.d(CLASS_NAME, "onNext: getting same rs local");
            activity.dismissLoader();
            activity.sessionStore.saveRsInfo(activity.selectedMachine.ag_name,
                    activity.sessionStore.getRsInfo());
            activity.startActivity(new Intent(activity, DashboardActivity.class));
            ComputerListActivity.requestAccess(activity);
        } else {
            Log.d(CLASS_NAME, "onNext: rs has changed local");
            ComputerListActivity.checkRsToken(activity, rsInfo);
            activity.sessionStore.setRsInfo(rsInfo);
            activity.sessionStore.setRsInfoRelay(activity.rsInfo);
            activity.dismissLoader();
            activity.sessionStore.saveRsInfo(activity.selectedMachine.ag_name,
                    activity.sessionStore.getRsInfo());
            activity.startActivity(new Intent(activity, DashboardActivity.class));
            ComputerListActivity.requestAccess(activity);
            Log.d(CLASS_NAME, "onNext: ping " + rsInfo.rs_url);
            Log.d(CLASS_NAME, "onNext: ping" + responseBody.toString());
        }
    }
}
