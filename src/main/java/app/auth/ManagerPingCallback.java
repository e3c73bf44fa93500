/*
 * Handles the outcome of checking one RsInfo for an RsConnectionManager. When d is handed a
 * response body, rs goes to checkRs, is saved in the manager's agentStore, an access update is
 * sent, and the listener is notified with true, false. When c is handed a Throwable, the manager's
 * publicRs takes that same path if it is non-null; otherwise the listener gets false, false.
 */
package app.auth;

import android.util.Log;


import app.handlers.BaseActivity;

import org.elvinex.appController.App;
import org.elvinex.models.RsInfo;

import okhttp3.ResponseBody;

public class ManagerPingCallback extends BaseActivity.ApiCallback {

    public final RsConnectionManager manager;
    public final RsInfo rs;

    public ManagerPingCallback(RsConnectionManager manager, RsInfo rs) {
        this.manager = manager;
        this.rs = rs;
    }

    @Override
    public void d(Object obj) {
        // The cast throws ClassCastException for anything but a ResponseBody, and rs1 must be
        // non-null because its rs_url is read below.
        ResponseBody o = (ResponseBody) obj;
        RsInfo rs1 = manager.agentStore.getRsInfo();

        // Both branches store rs and notify the same way, so this comparison only changes what is
        // logged.
        if (rs.rs_url.equals(rs1.rs_url)) {
            RsConnectionManager.checkRs(manager, rs);
            manager.agentStore.setRsInfo(rs);
            Log.d(manager.logTag, "onNext: getting same rs local");
            manager.sendAccessUpdate();
            RsConnectionManager.notifyListener(manager, true, false);
        } else {
            Log.d(manager.logTag, "onNext: rs has changed local");
            RsConnectionManager.checkRs(manager, rs);
            manager.agentStore.setRsInfo(rs);
            manager.sendAccessUpdate();
            RsConnectionManager.notifyListener(manager, true, false);
            Log.d(manager.logTag, "onNext: ping " + rs.rs_url);
            Log.d(manager.logTag, "onNext: ping" + o.toString());

        }
    }

    @Override
    public void c(Throwable th) {
        Log.d(manager.logTag, "onError: ping" + rs.rs_url);
        // A failed check still reports true if a publicRs is available.
        if (manager.publicRs != null) {
            RsConnectionManager.checkRs(manager, manager.publicRs);
            manager.agentStore.setRsInfo(manager.publicRs);
            Log.d(manager.logTag, "set public RS");
            manager.sendAccessUpdate();
            RsConnectionManager.notifyListener(manager, true, false);
        } else {
            Log.d(manager.logTag, "onError: null public RS");
            RsConnectionManager.notifyListener(manager, false, false);

        }

    }

    @Override
    public void a() {
    }
}
