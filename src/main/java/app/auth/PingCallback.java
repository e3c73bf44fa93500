/*
 * Handles the outcome of pinging the RS at rsInfo.rs_url and records which RsInfo the manager's
 * agent should use. On failure, c falls back to manager.publicRs when it is set, saving it for
 * agentName, syncing access and notifying success; otherwise it notifies failure. On success, d
 * saves rsInfo for the agent and also sets it as the current RsInfo when none was stored for that
 * agent. It then syncs access and notifies success.
 */
package app.auth;

import android.util.Log;


import app.handlers.BaseActivity;

import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;

import okhttp3.ResponseBody;

public class PingCallback extends BaseActivity.ApiCallback<ResponseBody> {
    public final SessionManager manager;
    public final RsInfo rsInfo;

    public PingCallback(SessionManager manager, RsInfo rsInfo) {
        this.manager = manager;
        this.rsInfo = rsInfo;
}

@Override
public void c(Throwable e) {
    Log.d(manager.logTag, "onError: ping" + rsInfo.rs_url);
    if (manager.publicRs != null) {
        manager.tokenStore.saveRsInfo(manager.agentName, manager.publicRs);
        Log.d(manager.logTag, "set public RS");
        manager.syncAccess();
        SessionManager.notifyListener(manager, true, false);
    } else {
        Log.d(manager.logTag, "onError: null public RS");
        SessionManager.notifyListener(manager, false, false);
    }
}

@Override
public void d(ResponseBody pingResponse) {
    RsInfo mRsInfo = manager.tokenStore.getRsInfoFor(manager.agentName);
    if (mRsInfo == null) {
        Log.d(manager.logTag, "onNext: set Local RS");
        manager.tokenStore.saveRsInfo(manager.agentName, rsInfo);
        manager.tokenStore.setRsInfo(rsInfo);
    } else {
        // When the URL matches the stored one, the early return does the same save, syncAccess and
        // notify as the shared path below, but it skips the ping logs.
        if (rsInfo.rs_url.equals(mRsInfo.rs_url)) {
            manager.tokenStore.saveRsInfo(manager.agentName, rsInfo);
            Log.d(manager.logTag, "onNext: getting same rs local");
            manager.syncAccess();
            SessionManager.notifyListener(manager, true, false);
            return;
        } else {
            Log.d(manager.logTag, "onNext: rs has changed local");
            manager.tokenStore.saveRsInfo(manager.agentName, rsInfo);
        }
    }
    manager.syncAccess();
    SessionManager.notifyListener(manager, true, false);
    Log.d(manager.logTag, "onNext: ping " + rsInfo.rs_url);
    Log.d(manager.logTag, "onNext: ping" + pingResponse.toString());
}

@Override
public void a() {

}
}
