package app.handlers;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import app.network.AccountApi;
import app.network.RetrofitProvider;
import app.shared.AppInfo;
import app.util.HelperClass;

import org.elvinex.activities.ComputerListActivity;
import org.elvinex.activities.DashboardActivity;
import org.elvinex.models.AccessEdgeAgentResponse;
import org.elvinex.models.ConfigSettings;
import org.elvinex.models.MachineModel;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import es.dmoral.toasty.Toasty;

public class ComputerListCallback extends BaseActivity.ApiCallback<AccessEdgeAgentResponse> {

    public final MachineModel machine;
    public final ComputerListActivity activity;

    @Override
    public void onComplete() {
    }

    public ComputerListCallback(ComputerListActivity activity, MachineModel machine) {
        this.activity = activity;
        this.machine = machine;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
                activity.dismissLoader();
                e.printStackTrace();
                if (e instanceof HttpException && ((HttpException) e).code() == 420)
                    AppInfo.showTrustDeviceDialog(activity);
    }


    @Override
    public void onSuccess(AccessEdgeAgentResponse response) {
        RsInfo rsInfo;
        if (response.resp_code != 105 && response.resp_code != 402) {
            if (response.resp_code == 401) {
                AppInfo.showTrustDeviceDialog(activity);
            } else if (response.resp_code == 200) {
                ConfigSettings settings = activity.sessionStore.getConfigSettings();

                RetrofitProvider.reset();
                BaseActivity.apiService = null;
                activity.esService = null;
                activity.elviNexService = null;
                activity.remoteService = null;

                settings.machineName = machine.display_name.trim();
                settings.ag_name = machine.ag_name.trim();
                settings.userName = settings.userName;

                activity.sessionStore.setConfigSettings(settings);
                activity.sessionStore.setAccessEdgeAgentResponse(response);
                    ComputerListActivity activity = this.activity;
                    AccessEdgeAgentResponse agentResponse = activity.sessionStore.getAccessEdgeAgentResponse();
                    if (agentResponse.rs_info.size() > 1) {
                        for (int i = 0; i < agentResponse.rs_info.size(); i++) {
                            rsInfo = agentResponse.rs_info.get(i);
                            if (rsInfo.rs_id.equalsIgnoreCase("local")) {
                                Log.d("ComputerListActivity", "pingEach: " + rsInfo.rs_url);
                                AccountApi api = activity.getRemoteService();
                                activity.executeRequest(api.fetchRawUrl(rsInfo.rs_url + "ping"),
                                        new ComputerListPingObserver(activity, rsInfo));
                            } else {
                                activity.rsInfo = rsInfo;
                            }
                        }
                    } else if (agentResponse.rs_info.size() == 1) {
                        if (!agentResponse.rs_info.get(0).rs_token.equals(activity.sessionStore.getRsInfo().rs_token)) {
                            HelperClass.closeMusicPlayer(activity);
                        }
                        activity.sessionStore.setRsInfo(agentResponse.rs_info.get(0));
                        Log.d("ComputerListActivity", "set public RS");
                        activity.dismissLoader();
                        activity.sessionStore.saveRsInfo(activity.selectedMachine.ag_name, activity.sessionStore.getRsInfo());
                        activity.startActivity(new Intent(activity, DashboardActivity.class));
                    }
            } else if (response.resp_code == 103) {
                Toast.makeText(activity, "Computer is offline.", Toast.LENGTH_LONG).show();
                activity.dismissLoader();
            } else if (response.resp_code == 403) {
                activity.refreshTokenAndConnect(machine, null);
            } else if (response.resp_code == 0) {
                Toasty.error(activity, "Internal Server Error. Please try later.", Toast.LENGTH_LONG).show();
                activity.dismissLoader();
            } else {
                Toasty.error(activity, response.resp_msg, Toast.LENGTH_LONG).show();
                activity.dismissLoader();
            }
        }  else {
            activity.dismissLoader();
            AppInfo.showMessageDialog(activity, response.resp_msg);
        }
    }
}
