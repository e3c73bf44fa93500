package app.handlers;

import okhttp3.ResponseBody;

import app.shared.AppInfo;

import org.elvinex.appController.App;
import org.elvinex.activities.ComputerListActivity;
import org.elvinex.models.RsInfo;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

public class RsSwitchCallback extends BaseActivity.ApiCallback<ResponseBody> {

    public final ComputerListActivity activity;
    public final RsInfo rsInfo;
    public final String rsKey;

    public RsSwitchCallback(ComputerListActivity activity, String rsKey, RsInfo rsInfo) {
        this.activity = activity;
        this.rsKey = rsKey;
        this.rsInfo = rsInfo;
    }

    @Override
    public void onComplete() { }

    @Override
    public void onError(Throwable e) {
        // Fall back to the remote RS when the local one cannot be reached
        if (activity.remoteRsInfo != null) {
            activity.dismissLoader();
            activity.sessionStore.saveRsInfo(rsKey, activity.remoteRsInfo);
            activity.requestPending = false;
            activity.agentReady = true;
            activity.startUploadIfPermitted();
        }
        if (e instanceof HttpException)
            if (((HttpException) e).code() == 420)
                AppInfo.showTrustDeviceDialog(activity);
    }

    @Override
    public void onSuccess(ResponseBody t) {
        RsInfo rsInfo = activity.sessionStore.getRsInfo();
        this.rsInfo.rs_url.equals(rsInfo.rs_url);
        activity.sessionStore.saveRsInfo(rsKey, this.rsInfo);
        activity.requestPending = false;
        activity.agentReady = true;
        activity.startUploadIfPermitted();
    }
}
