/*
 * Handles the reply to the dashboard's periodic ping of a local RS entry and records which RsInfo
 * the session should use. A successful ping makes the pinged entry current. A failed ping falls
 * back to the activity's rsInfo, which DashboardRsPinger sets to the last non-local entry it saw.
 * Every stored value is persisted under the ag_name from the session's config settings.
 */
package app.handlers;

import android.util.Log;

import okhttp3.ResponseBody;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;

public class DashboardPingCallback extends ApiBaseActivity.ErrorHandlingObserver<ResponseBody> {

    private static final String CLASS_NAME = "DashboardActivity";

    private final DashboardActivity activity;
    private final RsInfo rsInfo;

    public DashboardPingCallback(DashboardActivity activity, RsInfo rsInfo) {
        // ErrorHandlingObserver is an inner class of ApiBaseActivity, so the dashboard activity is
        // passed as its enclosing instance.
        activity.super();
        this.activity = activity;
        this.rsInfo = rsInfo;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        Log.d(CLASS_NAME, "onError: ping " + rsInfo.rs_url);
        e.printStackTrace();
        if (activity.rsInfo != null) {
            activity.session.setRsInfo(activity.rsInfo);
            activity.session.saveRsInfo(activity.session.getConfigSettings().ag_name,
                    activity.session.getRsInfo());
            Log.d(CLASS_NAME, "set public RS");
        } else {
            Log.d(CLASS_NAME, "onError: null public RS");
        }
    }

    @Override
    public void onNext(ResponseBody responseBody) {
        RsInfo preferenceRsInfo = activity.session.getRsInfo();
        // Both branches store and persist the pinged entry; the comparison with the stored URL
        // only changes the log output.
        if (rsInfo.rs_url.equals(preferenceRsInfo.rs_url)) {
            activity.session.setRsInfo(rsInfo);
            activity.session.saveRsInfo(activity.session.getConfigSettings().ag_name,
                    activity.session.getRsInfo());
            Log.d(CLASS_NAME, "onNext: getting same rs local");
        } else {
            Log.d(CLASS_NAME, "onNext: rs has changed local");
            activity.session.setRsInfo(rsInfo);
            activity.session.saveRsInfo(activity.session.getConfigSettings().ag_name,
                    activity.session.getRsInfo());
            Log.d(CLASS_NAME, "onNext: ping " + rsInfo.rs_url);
            Log.d(CLASS_NAME, "onNext: ping" + responseBody.toString());
        }
    }
}
