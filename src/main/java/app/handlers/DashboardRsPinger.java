/*
 * Periodic task that re-reads the access-edge response from the session and pings every RS entry
 * whose rs_id is local, ignoring case. Every other entry is written to the activity's rsInfo, so
 * the last non-local entry in list order is the one DashboardPingCallback falls back to.
 */
package app.handlers;

import android.util.Log;

import app.network.AccountApi;
import app.util.HelperClass;

import org.elvinex.activities.DashboardActivity;
import org.elvinex.models.RsInfo;

public class DashboardRsPinger implements Runnable {

    private static final String CLASS_NAME = "DashboardActivity";

    private final DashboardActivity activity;

    public DashboardRsPinger(DashboardActivity activity) {
        this.activity = activity;

    }

    @Override
    public void run() {
        // Rescheduling first keeps the cycle running every refreshInterval, even when the network
        // is down or a later step throws.
        activity.handler.postDelayed(this, activity.refreshInterval);
        if (HelperClass.isNetworkAvailable(activity)) {
            activity.accessEdgeResponse = activity.session.getAccessEdgeAgentResponse();
            for (int i = 0; i < activity.accessEdgeResponse.rs_info.size(); i++) {
                RsInfo currentRsInfo = activity.accessEdgeResponse.rs_info.get(i);
                if (currentRsInfo.rs_id.equalsIgnoreCase("local")) {
                    Log.d(CLASS_NAME, "pingEach: " + currentRsInfo.rs_url);
                    AccountApi api = activity.getRemoteService();
                    activity.executeRequest(api.ping(currentRsInfo.rs_url + "ping"),
                            new DashboardPingCallback(activity, currentRsInfo));
                } else {
                    activity.rsInfo = currentRsInfo;
                }
            }
        }
    }
}
