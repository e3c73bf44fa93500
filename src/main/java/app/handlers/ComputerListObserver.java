/*
 * Handles the computer-list response for ComputerListActivity. A successful response fills the
 * machine list or shows the empty view, updates bandwidth, and may save the selected machine
 * before uploads are handled. Errors clear requestPending and react to HTTP 420 and 403. Because
 * it extends the raw RequestObserver type, d receives an Object and casts it to LoginResponse.
 */
package app.handlers;

import android.view.View;

import com.idrive.elvinex.R;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import app.shared.AppInfo;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.LoginResponse;

public class ComputerListObserver extends BaseActivity.RequestObserver {

  public final ComputerListActivity activity;

  public ComputerListObserver(ComputerListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void a() {
    activity.loaderView.setVisibility(View.GONE);
  }

  /**
   * Overrides c without super, so the shared handleError toasts do not appear; errors other than
   * 420 and 403 only clear requestPending.
   */
  @Override
  public void c(Throwable e) {
    activity.requestPending = false;
    if (e instanceof HttpException && ((HttpException) e).code() == 420) {
      AppInfo.showTrustDeviceDialog(activity);
    }
    if (e instanceof HttpException && ((HttpException) e).code() == 403)
      activity.refreshTokenAndReload();
  }

  @Override
  public void d(Object o) {
    LoginResponse response = (LoginResponse) o;
    activity.loaderView.setVisibility(View.GONE);
    // A 401 in the body stops polling and asks for device trust instead of showing the list.
    if (response.resp_code == 401) {
      activity.stopPolling();
      AppInfo.showTrustDeviceDialog(activity);
    } else {
      if (response.ag_list.size() > 0) {
        ComputerListActivity.updateBandwidthUsage(activity, response.FreeAccount,response.Bandwidth, response.MaxBandwidth);
        activity.errorLayout.setVisibility(View.GONE);
        activity.recyclerView.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.emptyView).setVisibility(View.GONE);

        activity.adapter.setMachines(response.ag_list);
        // The follow-up runs only when no request is pending and agentReady is false. Example: the
        // selected machine "Office" is flagged agentMissing and the list holds only "Home", so it
        // is not found, agentMissing is cleared and "Office" is saved. With "office" in the list,
        // the case-insensitive match finds it and nothing is saved.
        if (!activity.requestPending) {
          if (!activity.agentReady) {
            if (activity.selectedMachineName != null && activity.agentMissing) {
              boolean found = false;
              for (int i = 0; i < response.ag_list.size(); i++) {
                if (response.ag_list.get(i).ag_name.equalsIgnoreCase(activity.selectedMachineName)) {
                  found = true;
                }
              }
              if (!found) {
                activity.agentMissing = false;
                ComputerListActivity.saveSelectedMachine(activity, activity.selectedMachineName);
              }
            }

            ComputerListActivity.handleUploads(activity);
          }
        }
      } else {
        activity.errorLayout.setVisibility(View.GONE);
        activity.findViewById(R.id.emptyView).setVisibility(View.VISIBLE);
        activity.recyclerView.setVisibility(View.GONE);
      }
      // Checked for every non-401 response, whether or not the list was empty.
      if (!response.bes_active) {
        activity.showError("Interval Server Error. Retrying...", false, response.bes_active);
      }
    }
  }

}
